/*
 * Tests the main screen after a teacher login, building MainActivity through Robolectric and
 * polling with waitUntil because server answers arrive asynchronously. The first test follows one
 * activity through its whole life: the base form lists are stored under sp_base_form_info, the red
 * dot appears, the chosen tab survives a recreate, and a second back press finishes it. The second
 * test stops the stub server so the form lists must come from the stored JSON, then starts the
 * shared server again on its fixed port for later tests. The third test turns notifications off
 * before setup so that the prompt dialog appears.
 */
package com.solmerex.duxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.solmerex.duxue.main.activity.MainActivity;
import com.solmerex.duxue.main.bean.FormListBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.network.util.GsonUtils;
import app.storage.prefs.SpUtils;
import duxue.server.StubServer;

/** J4: the main screen's tabs, base form lists, red dot, notification prompt and back twice to leave. */
public class MainShellTest extends AppTest {

    @Test
    public void theMainScreenStoresTheFormListsShowsTheRedDotAndKeepsItsTab() {
        loginAs(TEACHER);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The lists are written only after the server answers, so the store is polled instead of
        // being read right after setup.
        waitUntil("the form lists", () -> !SpUtils.get("sp_base_form_info", "").isEmpty());
        FormListBean forms = GsonUtils.fromJson(SpUtils.get("sp_base_form_info", ""), FormListBean.class);
        assertTrue(forms.getMajors().contains("临床医学"));
        waitUntil("the red dot", () -> main.findViewById(R.id.isMsgRed).getVisibility() == View.VISIBLE);

        main.findViewById(R.id.rbMine).performClick();
        // The mine fragment must exist before recreate(), or there would be no tab selection to
        // save and restore.
        waitUntil("the mine tab", () -> main.getSupportFragmentManager().findFragmentByTag("mine") != null);
        // recreate() runs the save and restore cycle, so the next two checks show that the tab
        // selection comes back rather than falling back to home.
        FragmentManager fragments = controller.recreate().get().getSupportFragmentManager();
        assertTrue(fragments.findFragmentByTag("mine").isVisible());
        assertTrue(fragments.findFragmentByTag("home").isHidden());

        // After recreate() the controller holds the new instance, so main would point at the
        // destroyed activity.
        MainActivity restored = controller.get();
        // The first back press only shows the exit toast and leaves the activity running; the
        // second press finishes it.
        restored.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(restored.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(restored.isFinishing());
        restored.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(restored.isFinishing());
    }

    @Test
    public void withoutTheServersAnswerTheFormListsComeFromTheStore() throws Exception {
        loginAs(TEACHER);
        // A major that differs from the server's list, so the assertion below can only pass if the
        // stored copy was used.
        SpUtils.put("sp_base_form_info", "{\"majors\":[\"护理学\"]}");
        server.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("the stored form lists", () -> main.getFormInfo() != null);
        assertEquals("护理学", main.getFormInfo().getMajors().get(0));
        // The server is started again so that later tests, which share the field, can reach it.
        server = StubServer.start(StubServer.PORT);
    }

    @Test
    public void withNotificationsOffThePromptOpensTheNotificationSettings() {
        loginAs(TEACHER);
        // The shadow reports notifications as disabled, so MainActivity shows the prompt during
        // setup.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog prompt = dialogWith(R.id.tv_message_confirm);
        assertEquals(main.getString(R.string.dialog_notification_prompt),
                ((TextView) prompt.findViewById(R.id.tv_message_title)).getText().toString());
        prompt.findViewById(R.id.tv_message_confirm).performClick();
        // Confirming the prompt starts the system's per-app notification settings screen.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, nextStarted(main).getAction());
    }
}
