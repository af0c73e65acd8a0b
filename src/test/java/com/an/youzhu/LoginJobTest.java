/*
 * Drives the login screen against the test backend. Each test marks the privacy prompt as
 * accepted, starts the app at LoginActivity, and acts on its views through shared helpers.
 * Requesting a code needs both the agreement toggle and a phone; the test server records the code
 * it issued, so the test can type it back. The tests cover a successful login with the resend
 * countdown, a refused code, the input checks, and the agreement, privacy and guest links.
 */
package com.an.youzhu;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.an.youzhu.activity.LoginActivity;
import com.an.youzhu.base.activity.CommonActivity;
import com.an.youzhu.utils.PrefUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginJobTest extends AppTestBase {

    /**
     * Clicks the agreement toggle and idles so its effect lands before the next action. Each call
     * flips the toggle, so call it once per screen.
     */
    private static void toggleAgreement(Activity login) {
        login.findViewById(R.id.tb_agree).performClick();
        idle();
    }

    private static Activity loginScreen() {
        // This preference is set before startApp, and the next line asserts that the app opens at
        // LoginActivity.
        PrefUtils.putString(RuntimeEnvironment.getApplication(), "PRIVACY_AGREEN_KEY", "1");
        Activity login = startApp();
        assertTrue(login instanceof LoginActivity);
        return login;
    }

    private static String newPhone() {
        // 137 plus the last eight digits of nanoTime, zero-padded. A remainder of 4521 gives
        // 13700004521, so the result is always 11 digits.
        return "137" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    private static String requestCode(Activity login, String phone) {
        toggleAgreement(login);
        type(login.findViewById(R.id.usercode), phone);
        click(login.findViewById(R.id.btn_yzm));
        // Polls the test server until it has issued a code for this phone.
        waitUntil("the code for " + phone, () -> server.lastCode(phone) != null);
        return server.lastCode(phone);
    }

    /** Code request with countdown, then login with the right code stores the user and opens the main screen. */
    @Test
    public void loginWithRequestedCodeStoresUserAndOpensMainScreen() {
        Activity login = loginScreen();
        String phone = newPhone();
        String code = requestCode(login, phone);
        Button yzm = login.findViewById(R.id.btn_yzm);
        assertFalse(yzm.isEnabled());
        // While the countdown runs, the button is disabled and its label ends with 后重新发送.
        assertTrue(yzm.getText().toString().endsWith("后重新发送"));
        // Advancing the main looper by 61 seconds lets the countdown finish and restores the
        // original label.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(yzm.isEnabled());
        assertEquals("获取手机动态码", yzm.getText().toString());
        Button button = login.findViewById(R.id.login);
        // Login stays disabled until the code field has text.
        assertFalse(button.isEnabled());
        type(login.findViewById(R.id.password), code);
        assertTrue(button.isEnabled());
        click(button);
        // LoginActivity finishing marks success; follow then yields the activity it started.
        waitUntil("login", login::isFinishing);
        assertTrue(follow() instanceof MainActivity);
        assertFalse(BFClassApp.getToken().isEmpty());
        assertFalse(BFClassApp.getLoginUserId().isEmpty());
        assertEquals(phone, PrefUtils.getString(login, "mobile", ""));
    }

    /** A wrong code is refused with the backend's message; nothing is stored and the screen stays. */
    @Test
    public void wrongCodeIsRefusedAndLoginStays() {
        Activity login = loginScreen();
        String phone = newPhone();
        String code = requestCode(login, phone);
        // Types whichever of 000000 and 111111 differs from the real code, so the typed code is
        // always wrong.
        type(login.findViewById(R.id.password), code.equals("000000") ? "111111" : "000000");
        click(login.findViewById(R.id.login));
        // The toast carries the backend's refusal text.
        waitUntil("the refusal", () -> "验证码错误".equals(lastToast()));
        assertFalse(login.isFinishing());
        assertEquals("", BFClassApp.getLoginUserId());
        assertEquals("", PrefUtils.getString(login, "mobile", ""));
    }

    /** Without the agreement toggle no button acts; without a phone no code is asked; login needs both fields. */
    @Test
    public void agreementPhoneAndFieldChecks() {
        Activity login = loginScreen();
        String phone = newPhone();
        EditText usercode = login.findViewById(R.id.usercode);
        Button yzm = login.findViewById(R.id.btn_yzm);
        type(usercode, phone);
        // Before the toggle is set, both the code button and the guest link only toast the
        // agreement reminder.
        click(yzm);
        assertEquals("请先同意用户协议和隐私政策", lastToast());
        click(login.findViewById(R.id.tv_yk));
        assertEquals("请先同意用户协议和隐私政策", lastToast());
        assertFalse(login.isFinishing());
        toggleAgreement(login);
        // With the toggle on and the phone empty, the code button asks for a phone, stays enabled,
        // and no code is issued.
        type(usercode, "");
        click(yzm);
        assertEquals("请输入手机号", lastToast());
        assertTrue(yzm.isEnabled());
        assertNull(server.lastCode(phone));
        Button button = login.findViewById(R.id.login);
        type(login.findViewById(R.id.password), "123456");
        // A code alone leaves login disabled; it turns on once the phone is typed too.
        assertFalse(button.isEnabled());
        type(usercode, phone);
        assertTrue(button.isEnabled());
    }

    /** The two text links open the agreement and privacy pages; 游客 opens the main screen with no user. */
    @Test
    public void linksOpenPagesAndGuestEntersWithoutUser() {
        Activity login = loginScreen();
        click(login.findViewById(R.id.tv_user));
        assertWebPage("用户协议", "https://test.app.example/autumn/user/view/userAgreement");
        click(login.findViewById(R.id.tv_privacy));
        assertWebPage("隐私政策", "https://test.app.example/autumn/user/view/userPrivacy");
        // The guest link needs the toggle like the other buttons, and a guest gets an empty user
        // id.
        toggleAgreement(login);
        click(login.findViewById(R.id.tv_yk));
        assertTrue(login.isFinishing());
        assertTrue(follow() instanceof MainActivity);
        assertEquals("", BFClassApp.getLoginUserId());
    }

    private static void assertWebPage(String title, String url) {
        // Checks that the next started activity is a CommonActivity with the given title and that
        // its WebView last loaded the given URL.
        Activity page = follow();
        assertTrue(page instanceof CommonActivity);
        assertEquals(title, ((TextView) page.findViewById(R.id.center_title)).getText().toString());
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
