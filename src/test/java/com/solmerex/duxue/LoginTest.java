/*
 * Robolectric tests for the login screen, its agreement link and the forced logout. `typeLogin`
 * enters a phone number, asks for a code, waits until the countdown disables the code button and
 * ticks the agreement. The tests then type either the code the server records for that number, via
 * `lastSmsCode`, or a code that cannot match it. The other tests check the checks made before any
 * request, the phone field's digit grouping, the agreement page, and the logout dialog for a
 * rejected token.
 */
package com.solmerex.duxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.solmerex.duxue.main.activity.LoginActivity;
import com.solmerex.duxue.main.activity.LogoutDialogActivity;
import com.solmerex.duxue.main.activity.MainActivity;
import com.solmerex.duxue.mine.activity.X5WebActivity;
import com.solmerex.duxue.views.CleanPhoneNoEditText;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.session.UserSession;
import duxue.server.StubServer;

/** J2 log in by SMS code, J3 agreement pages, J6 forced logout. */
public class LoginTest extends AppTest {

    /**
     * Returns a screen ready for login: the code has been sent and the agreement is ticked. The
     * verify field is still empty.
     */
    private LoginActivity typeLogin(String mobile) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CleanPhoneNoEditText) login.findViewById(R.id.quickPhoneNoEdt)).getEditText().setText(mobile);
        login.findViewById(R.id.quickGetVerifyCodeTv).performClick();
        // the code is sent, and the app has the answer (its toast is out), once the countdown runs
        waitUntil("the countdown", () -> !login.findViewById(R.id.quickGetVerifyCodeTv).isEnabled());
        ((CheckBox) login.findViewById(R.id.cbAgreeAgreement)).setChecked(true);
        return login;
    }

    @Test
    public void theSmsCodeLogsInAndOpensTheMainScreen() {
        LoginActivity login = typeLogin(TEACHER);
        ((CleanPhoneNoEditText) login.findViewById(R.id.quickVerifyEdt)).getEditText().setText(server.lastSmsCode(TEACHER));
        // With the code the server recorded, login starts the main screen, and the session holds
        // the teacher's phone.
        login.findViewById(R.id.btnQuickLogin).performClick();

        Intent next = nextStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(UserSession.isUserLogin());
        assertEquals(TEACHER, UserSession.getUserPhone());
    }

    @Test
    public void aWrongCodeStaysOnTheLoginScreenWithTheServersMessage() {
        LoginActivity login = typeLogin(TEACHER);
        ((CleanPhoneNoEditText) login.findViewById(R.id.quickVerifyEdt)).getEditText().setText("000000".equals(server.lastSmsCode(TEACHER)) ? "111111" : "000000");
        // The wrong code is whichever of "000000" and "111111" differs from the recorded one, so
        // it can never match by chance.
        login.findViewById(R.id.btnQuickLogin).performClick();

        // The toast carries the server's own message. No screen is started and the session stays
        // logged out.
        waitUntil("the error toast", () -> "验证码错误或已过期".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(!UserSession.isUserLogin());
    }

    @Test
    public void aBadPhoneAndAnUncheckedAgreementAreRefusedLocally() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CleanPhoneNoEditText) login.findViewById(R.id.quickPhoneNoEdt)).getEditText().setText("12345");
        // A five-digit number is refused with a toast, and the server records no code for it.
        login.findViewById(R.id.quickGetVerifyCodeTv).performClick();
        assertEquals("手机号输入有误", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastSmsCode("12345"));

        // The login button is enabled by hand so the tap reaches the agreement check; the expected
        // toast text includes "提示" and the quotes literally.
        login.findViewById(R.id.btnQuickLogin).setEnabled(true);
        login.findViewById(R.id.btnQuickLogin).performClick();
        assertEquals("提示“请勾选用户协议”", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePhoneFieldGroupsItsDigitsAgainAfterADeletionAndTakesTheKeyboardsAction() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = ((CleanPhoneNoEditText) login.findViewById(R.id.quickPhoneNoEdt)).getEditText();
        for (String digit : new String[]{"1", "3", "8"}) {
            phone.getText().append(digit);
        }
        // The field adds a space after the third digit.
        assertEquals("138 ", phone.getText().toString());
        // Traced: "138 " loses its space to give "138", then its "8" to give "13". Appending "8"
        // makes "138", and the field groups it again as "138 ".
        phone.getText().delete(3, 4);
        phone.getText().delete(2, 3);
        phone.getText().append("8");
        assertEquals("138 ", phone.getText().toString());
        // the login screen sets no listener on the field: the keyboard's action key is taken quietly
        phone.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void theAgreementLinkOpensTheServersPage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The user agreement link opens the web activity.
        login.findViewById(R.id.tvUserAgreement).performClick();
        Intent next = nextStarted(login);
        assertEquals(X5WebActivity.class.getName(), next.getComponent().getClassName());

        X5WebActivity web = Robolectric.buildActivity(X5WebActivity.class, next).setup().get();
        WebView webView = web.findViewById(R.id.webView);
        // The web view wraps a platform WebView, whose shadow reports the loaded address: the
        // server's account page.
        String url = shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:" + StubServer.PORT + "/h5/account.html", url);
        // Fetches that address to check the page really contains the agreement title.
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("用户协议"));
        }
    }

    @Test
    public void aTokenTheServerNoLongerAcceptsOpensTheLogoutDialog() throws Exception {
        // Restarting the server makes it reject the token saved by this login.
        loginAs(TEACHER);
        server.stop();
        server = StubServer.start(StubServer.PORT);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen's first request is rejected, so it starts the logout dialog with the
        // expiry message and clears the session.
        Intent next = nextStarted(main);
        assertEquals(LogoutDialogActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("登录已过期，请重新登录", next.getStringExtra("intent_event_tag_msg"));
        assertTrue(!UserSession.isUserLogin());

        LogoutDialogActivity dialog = Robolectric.buildActivity(LogoutDialogActivity.class, next).setup().get();
        assertEquals("登录已过期，请重新登录", ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
        // The dialog's positive button leads back to the login screen.
        dialog.findViewById(R.id.btn_pos).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
    }
}
