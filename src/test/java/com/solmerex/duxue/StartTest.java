/*
 * Tests where SplashActivity sends the user. With no stored login it starts LoginActivity. After
 * loginAs it starts MainActivity, and building that intent shows the home fragment visible under
 * the tag "home".
 */
package com.solmerex.duxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.solmerex.duxue.main.activity.LoginActivity;
import com.solmerex.duxue.main.activity.MainActivity;
import com.solmerex.duxue.main.activity.SplashActivity;
import com.solmerex.duxue.main.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J1: the launcher's splash opens the login screen, or the main screen with its home tab. */
public class StartTest extends AppTest {

    @Test
    public void withoutStoredLoginTheSplashOpensTheLoginScreen() {
        // No loginAs call here, so no session is stored when the splash runs.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void withStoredLoginTheSplashOpensTheMainScreenOnTheHomeTab() {
        loginAs(TEACHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The splash's own intent is used, so any extras it sets reach MainActivity as they would
        // on a device.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("home");
        assertTrue(home instanceof HomeFragment);
        assertTrue(home.isVisible());
    }
}
