/*
 * Drives the app's update flow under Robolectric against the stub server, after logging in as the
 * teacher account. Building MainActivity makes the server's newer version appear in a dialog;
 * accepting it must start an install request and leave on disk the same bytes the version's apk
 * URL serves. The settings page's check must offer the same version and allow declining. A version
 * passed straight to showVersion must show a dialog that neither a cancel button nor the back key
 * can close. The inherited helpers find dialogs by a view id and poll for asynchronous results.
 */
package com.solmerex.duxue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalvonor.common_lib.common.Constants;
import com.solmerex.duxue.main.activity.MainActivity;
import com.solmerex.duxue.main.bean.VersionBean;
import com.solmerex.duxue.mine.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import app.api.DuxueApi;
import app.network.api.RetrofitClient;

/** J5: a newer version on the server is offered at start and from the settings; accepting downloads and installs it. */
public class UpdateTest extends AppTest {

    /**
     * Reads the text of one view in the dialog; the view must be a TextView, and a missing id ends
     * in a NullPointerException.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void atStartTheNewerVersionIsDownloadedFromTheServerAndHandedToTheInstaller() throws Exception {
        loginAs(TEACHER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog is looked up only after setup, because the version check runs as the activity
        // starts.
        Dialog dialog = dialogWith(R.id.tvUpdateTitle);
        assertEquals("发现新版本", text(dialog, R.id.tvUpdateTitle));
        // The expected text is built from the same string resource with the version filled in, so
        // it follows the resource's wording.
        assertEquals(main.getString(R.string.update_now_highest_version_label, "1.0.1"), text(dialog, R.id.tvUpdateContent));

        dialog.findViewById(R.id.btn_update_sure).performClick();
        // A one-element array lets the lambda keep the intent it polled; getNextStartedActivity
        // removes the intent it returns, so a second call would not return the same one.
        Intent[] started = new Intent[1];
        waitUntil("the install request", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent install = started[0];
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is handed over as a content URI rather than a file path.
        assertEquals("content", install.getData().getScheme());
        // Asks the server for the version again, only to learn the apk URL; blockingFirst waits
        // for the first response.
        VersionBean version = RetrofitClient.getInstance().createService(DuxueApi.class).getNewVersion().blockingFirst().getData();
        // The stream is closed by try-with-resources; the saved file must match the served bytes
        // exactly.
        try (InputStream served = new URL(version.getApkUrl()).openStream()) {
            assertArrayEquals(served.readAllBytes(),
                    Files.readAllBytes(new File(Constants.DOWNLOAD.getDownloadPath(), "duxue_release.apk").toPath()));
        }
    }

    @Test
    public void theSettingsCheckOffersTheSameUpdateWhichCanBeDeclined() {
        loginAs(TEACHER);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Closes the start-up offer so that only the dialog opened from the settings page is in
        // play.
        dialogWith(R.id.tvUpdateTitle).dismiss();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rlUpdate).performClick();
        Dialog dialog = dialogWith(R.id.update_title);
        assertEquals("V1.0.1", text(dialog, R.id.update_new_version_tv));
        dialog.findViewById(R.id.btn_update_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aMandatoryUpdateCannotBeDismissed() {
        loginAs(TEACHER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        dialogWith(R.id.tvUpdateTitle).dismiss();
        // A hand-built bean goes straight to showVersion, so no server call decides what this
        // dialog shows.
        main.showVersion(new VersionBean("", true, "", "必须更新", 200, "2.0.0"));
        Dialog dialog = dialogWith(R.id.tvUpdateTitle);
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_update_cancel).getVisibility());
        // With the cancel button gone and the back key ignored, the user has no way to close the
        // dialog.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }
}
