/*
 * Wraps the platform CountDownTimer so a TickListener gets whole remaining seconds. Callers can
 * also poll running and remainingSeconds: running turns true on the first tick and false after
 * finish.
 */
package app.ui;

import android.os.CountDownTimer;

public class CountdownTimer extends CountDownTimer {

    public TickListener listener;
    public boolean running = false;
    public int remainingSeconds;

    public CountdownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setListener(TickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onFinish();
        }
        running = false;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        running = true;
        // Integer division truncates, so 2999 ms left gives 2, not 3.
        remainingSeconds = (int) (millisUntilFinished / 1000);
        if (listener != null) {
            listener.onTick(remainingSeconds);
        }
    }


    public interface TickListener {
        void onTick(int remainingSeconds);

        void onFinish();
    }
}
