/*
 * Tests SettingActivity after a teacher login. The first test checks the version label and that
 * the policy row opens X5WebActivity with into_type 2. It then logs out through the confirm
 * dialog, which ends the session, starts LoginActivity and finishes the settings screen. The
 * second test turns push off with the switch, waits for the toast, checks that show_push_notice is
 * stored as false, and checks that a fresh settings screen starts with the switch off.
 */
package com.solmerex.duxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Switch;
import android.widget.TextView;

import com.solmerex.duxue.main.activity.LoginActivity;
import com.solmerex.duxue.mine.activity.SettingActivity;
import com.solmerex.duxue.mine.activity.X5WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.session.UserSession;
import app.storage.prefs.SpUtils;

/** J17 the settings screen, and J23 its push switch through the push SDK. */
public class SettingTest extends AppTest {

    @Test
    public void theSettingsShowTheVersionOpenTheAgreementAndLogOut() {
        loginAs(TEACHER);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("V1.0.0", ((TextView) settings.findViewById(R.id.tvVersion)).getText().toString());
        settings.findViewById(R.id.rlPolicy).performClick();
        Intent web = nextStarted(settings);
        assertEquals(X5WebActivity.class.getName(), web.getComponent().getClassName());
        // into_type 2 is the value the policy row passes to the web page.
        assertEquals(2, web.getExtras().getInt("into_type"));

        settings.findViewById(R.id.btnLogout).performClick();
        // Logging out takes effect only after the dialog's confirm button is pressed.
        dialogWith(R.id.tv_message_confirm).findViewById(R.id.tv_message_confirm).performClick();
        assertFalse(UserSession.isUserLogin());
        assertEquals(LoginActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void thePushSwitchTurnsPushOffAndStaysOff() {
        loginAs(TEACHER);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Switch push = settings.findViewById(R.id.swPushNotice);
        // With nothing stored the switch starts on.
        assertTrue(push.isChecked());
        push.performClick();
        // The toast appears only after the push call completes, so the test waits for it before
        // reading the preference.
        waitUntil("the push toast", () -> "已关闭推送".equals(ShadowToast.getTextOfLatestToast()));
        // The default of true passed to get means false can only come from a stored value.
        assertEquals(false, SpUtils.get("show_push_notice", true));

        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(((Switch) again.findViewById(R.id.swPushNotice)).isChecked());
    }
}
