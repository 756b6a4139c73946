package com.solmerex.duxue;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvonor.common_lib.common.LoginBean;
import com.jalvonor.common_lib.common.UserInfoInstance;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.api.DuxueApi;
import app.network.ApiResponse;
import app.network.api.RetrofitClient;
import app.network.util.ParamsEncryptor;
import app.session.UserSession;
import app.util.ActivityStack;
import app.util.PrefsUtils;
import duxue.server.StubServer;

/**
 * Runs each test against the replacement server, started in-process on the port UrlConfig names.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {

    /** A class teacher of the seed data (role 2, campuses 1 and 2). */
    public static final String TEACHER = "13800138001";

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(StubServer.PORT);
        ActivityStack.getInstance().activities.clear();
    }

    @After
    public void stopServer() {
        EventBus.getDefault().removeAllStickyEvents();
        server.stop();
    }

    /** Idles the main looper until the condition holds (requests answer on other threads). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The next activity that the given one starts. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitUntil("an activity to start", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The last shown dialog that holds the given view (dialog fragments show once the looper runs). */
    protected static Dialog dialogWith(int viewId) {
        Dialog[] dialog = new Dialog[1];
        waitUntil("a dialog", () -> (dialog[0] = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(viewId) != null).reduce((x, y) -> y).orElse(null)) != null);
        return dialog[0];
    }

    /** The view of a list's row, scrolled to and laid out. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static HashMap<String, Object> params(Object... keysAndValues) {
        Map<String, Object> fields = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            fields.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        HashMap<String, Object> wrapped = new HashMap<>();
        wrapped.put("params", ParamsEncryptor.encryptParams(fields).trim().replace("\n", ""));
        return wrapped;
    }

    /** Logs the teacher in through the app's API and stores the session as the login screen does. */
    protected LoginBean loginAs(String mobile) {
        DuxueApi api = RetrofitClient.getInstance().createService(DuxueApi.class);
        api.sendDuxueSms(params("mobile", mobile, "type", "2")).blockingFirst();
        ApiResponse<LoginBean> answer = api.loginBySms(params("mobile", mobile, "code", server.lastSmsCode(mobile))).blockingFirst();
        LoginBean bean = answer.getData();
        assertNotNull(answer.getMessage(), bean.getToken());
        UserSession.saveLogin(bean.getMemberId(), bean.getToken());
        UserSession.setUserPhone(bean.getMember().getTeacherMobile());
        PrefsUtils.put("isLogin", true);
        UserInfoInstance.instance.updateUserInfo(bean);
        return bean;
    }
}
