package app.router.launch;

import android.content.Context;
import android.content.Intent;

public class ActivityLauncher implements Launcher {

    public Context context;

    public ActivityLauncher(Context context) {
        this.context = context;
    }

    @Override
    public void startActivity(Intent intent) {
        // The intent goes through unchanged. From a non-Activity context, Android requires
        // FLAG_ACTIVITY_NEW_TASK on it.
        context.startActivity(intent);
    }

    @Override
    public Context getContext() {
        return context;
    }
}
