/*
 * Robolectric tests of the account flows: the first-start agreement, login, automatic login,
 * registration, password reset and an expired session. Each test works the screens through their
 * views, then checks what the Backend received, the toasts shown, the activities started and the
 * values saved with PrefsUtils. Calls that reach the server run off the main thread, so the tests
 * poll with waitUntil before asserting. Timers and delayed work are advanced with idleFor. The
 * private helpers below start the splash screen, type into fields, click dialog buttons and fake
 * the soft keyboard.
 */
package com.melterel.yswatches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.melterel.tcp.TcpService;
import com.melterel.yswatches.ui.CheckCodeActivity;
import com.melterel.yswatches.ui.ForgotPwdActivity;
import com.melterel.yswatches.ui.LoginActivity;
import com.melterel.yswatches.ui.PrivacyActivity;
import com.melterel.yswatches.ui.RegisterActivity;
import com.melterel.yswatches.ui.SplashActivity;
import com.melterel.yswatches.ui.home.AppHomeActivity;
import com.melterel.yswatches.util.PrefsUtils;
import com.melterel.yswatches.wedgit.UserProtocolDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowProcess;


import standin.backend.Backend;

public class AccountTest extends AppTestBase {

    /**
     * Covers the agreement dialog's two links, the effect of agreeing, and cancelling on a later
     * start, which ends the process.
     */
    @Test
    public void firstStartShowsAgreementThenLogin() {
        // AMap keeps its privacy state for the whole JVM: start from "not agreed", as on a new phone
        ServiceSettings.updatePrivacyShow(app(), false, false);
        // Until privacy is agreed, creating a GeocodeSearch throws AMapException, which
        // amapSearchUsable reports as false.
        ServiceSettings.updatePrivacyAgree(app(), false);
        assertFalse(amapSearchUsable());

        SplashActivity splash = splash();
        Dialog dialog = lastDialog();
        assertTrue(dialog instanceof UserProtocolDialog && dialog.isShowing());
        TextView content = dialog.findViewById(R.id.tv_protocol_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The agreement text holds exactly two clickable spans, one for each document.
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            String title = text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
            link.onClick(content);
            PrivacyActivity privacy = next(splash, PrivacyActivity.class);
            // The "《用户协议》" (user agreement) link opens the page with type 1, and the other link
            // with type 0. substring(1, 5) drops the opening 《 mark, so "《用户协议》" gives the title
            // "用户协议".
            assertEquals(title.equals("《用户协议》") ? 1 : 0, privacy.getIntent().getIntExtra("type", -1));
            assertEquals(title.substring(1, 5), text(privacy, R.id.tv_title));
        }

        // Agreeing must save the flag and enable AMap search, in that order, before the login
        // screen opens.
        click(dialog, R.id.btn_argee_ok);
        assertEquals(true, PrefsUtils.getValue(app(), "AGREE_BOOK", false));
        assertTrue(amapSearchUsable());
        next(splash, LoginActivity.class);

        // cancel on a first start ends the app
        PrefsUtils.putValue(app(), "AGREE_BOOK", false);
        SplashActivity again = splash();
        // The same dialog appears again because the flag was reset to false.
        click(lastDialog(), R.id.btn_protocol_cancel);
        // Gives delayed work up to a second to run before checking that the process was killed.
        idleFor(1000);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Nothing is started after cancelling, and the flag stays false.
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(false, PrefsUtils.getValue(app(), "AGREE_BOOK", false));
    }

    /**
     * Login checks run in order: empty phone, then phone format, then empty password. None of
     * these failures sends a request.
     */
    @Test
    public void loginChecksSendsMd5AndKeepsPhone() {
        LoginActivity login = loginScreen();
        click(login, R.id.btn_login);
        assertEquals("手机号码不能为空", lastToast());
        // Seven digits fail the format check.
        type(login, R.id.et_phone, "1380013");
        click(login, R.id.btn_login);
        assertEquals("请输入正确的手机号码", lastToast());
        type(login, R.id.et_phone, Backend.PHONE);
        click(login, R.id.btn_login);
        assertEquals("密码不能为空", lastToast());
        assertTrue(Backend.received("user/login").isEmpty());

        EditText pwd = login.findViewById(R.id.et_pwd);
        // The eye button toggles between showing and masking the password, and two clicks bring
        // the mask back.
        click(login, R.id.ib_pwd_control);
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(login, R.id.ib_pwd_control);
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

        // the keyboard takes the lower part of the window: logo and form move up, and back when it hides
        float dp = app().getResources().getDisplayMetrics().density;
        // Expected offsets with the keyboard shown: the logo moves up 40 dp and scales to 0.7, and
        // the form box and login button move up 72 dp. The tolerance is half a pixel.
        keyboard(login, true);
        assertEquals(-40 * dp, login.findViewById(R.id.iv_app_icon).getTranslationY(), 0.5f);
        assertEquals(0.7f, login.findViewById(R.id.iv_app_icon).getScaleX(), 0.01f);
        assertEquals(-72 * dp, login.findViewById(R.id.ll_box).getTranslationY(), 0.5f);
        assertEquals(-72 * dp, login.findViewById(R.id.btn_login).getTranslationY(), 0.5f);
        keyboard(login, false);
        assertEquals(0f, login.findViewById(R.id.ll_box).getTranslationY(), 0.5f);

        type(login, R.id.et_pwd, Backend.PASSWORD);
        click(login, R.id.btn_login);
        // The login request runs off the main thread, so the test polls until the next activity is
        // queued.
        waitUntil("the home screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        // The body must contain the quoted PASSWORD_MD5 value, not the plain password.
        assertTrue(Backend.received("user/login").get(0).contains("\"" + Backend.PASSWORD_MD5 + "\""));
        AppHomeActivity home = next(login, AppHomeActivity.class);
        waitUntil("the device card", () -> Backend.WATCH_NICK.equals(homeText(home, R.id.tv_nick)));

        // the phone number is offered next time, the password is not
        LoginActivity later = open(LoginActivity.class, new Intent(app(), LoginActivity.class));
        // A new login screen fills in the saved phone and leaves the password empty.
        assertEquals(Backend.PHONE, text(later, R.id.et_phone));
        assertEquals("", text(later, R.id.et_pwd));
    }

    @Test
    public void autoLoginOpensHomeOrLoginWithMessage() {
        // a refused login (the password was changed elsewhere) opens the login screen with the message
        PrefsUtils.putValue(app(), "AGREE_BOOK", true);
        // Agreed, with a saved phone and a saved password value that the backend refuses. The
        // splash therefore tries an automatic login, shows "密码错误" (wrong password) and opens the
        // login screen.
        PrefsUtils.putValue(app(), "phone_number", Backend.PHONE);
        PrefsUtils.putValue(app(), "password", "0123456789abcdef0123456789abcdef");
        SplashActivity splash = splash();
        waitUntil("the login screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals("密码错误", lastToast());
        next(splash, LoginActivity.class);

        AppHomeActivity home = login();
        // Index 1 is the manual login. Index 0 was the refused automatic attempt.
        assertTrue(Backend.received("user/login").get(1).contains("\"" + Backend.PASSWORD_MD5 + "\""));
        waitUntil("the device card", () -> Backend.WATCH_NICK.equals(homeText(home, R.id.tv_nick)));
    }

    @Test
    public void registerWithSmsCodeLogsIn() {
        String phone = "13600136000";
        LoginActivity login = loginScreen();
        click(login, R.id.tv_register);
        CheckCodeActivity check = next(login, CheckCodeActivity.class);
        type(check, R.id.et_phone, phone);
        click(check, R.id.btn_reg_submit);
        waitUntil("the register screen", () -> shadowOf(check).peekNextStartedActivity() != null);
        // Registration asks for a code with type 1. The \b stops a longer number such as 12 from
        // matching.
        assertTrue(Backend.received("register/getAuthCode").get(0).matches(".*\"type\":1\\b.*"));
        RegisterActivity register = next(check, RegisterActivity.class);
        assertEquals(phone, text(register, R.id.et_phone));

        // Picks a code that is sure to differ from the one issued: "111111" if the issued code is
        // "000000", otherwise "000000".
        type(register, R.id.et_check_code, "000000".equals(Backend.lastAuthCode(phone)) ? "111111" : "000000");
        type(register, R.id.et_pwd, "abc123");
        click(register, R.id.btn_reg_submit);
        // Exactly one submission reached the server and was refused with "验证码错误" (wrong code).
        waitUntil("the refusal", () -> Backend.received("register/submit").size() == 1 && "验证码错误".equals(lastToast()));

        type(register, R.id.et_check_code, Backend.lastAuthCode(phone));
        click(register, R.id.btn_reg_submit);
        waitUntil("the home screen", () -> shadowOf(register).peekNextStartedActivity() != null);
        // The second submission, made with the correct code, must carry this exact quoted value.
        assertTrue(Backend.received("register/submit").get(1).contains("\"e99a18c428cb38d5f260853678922e03\""));
        next(register, AppHomeActivity.class);
        // After registering, the new phone is saved for the next login.
        assertEquals(phone, PrefsUtils.getValue(app(), "phone_number", ""));
    }

    @Test
    public void forgotPasswordResetsWithSmsCode() {
        LoginActivity login = loginScreen();
        click(login, R.id.tv_forgot_pwd);
        ForgotPwdActivity forgot = next(login, ForgotPwdActivity.class);
        type(forgot, R.id.et_phone, Backend.PHONE);
        click(forgot, R.id.btn_get_check_code);
        waitUntil("the SMS code", () -> "验证码已发送".equals(lastToast()));
        assertTrue(Backend.received("register/getAuthCode").get(0).matches(".*\"type\":2\\b.*"));
        TextView button = forgot.findViewById(R.id.btn_get_check_code);
        idleFor(1000);
        // After 1 s the button reads 59 seconds and is disabled. At 31 s it is still counting
        // down. By 61 s it reads "获取验证码" (get code) again and is enabled.
        assertEquals("59秒后重新获取", button.getText().toString());
        assertFalse(button.isEnabled());
        idleFor(30_000);
        assertTrue(button.getText().toString().endsWith("秒后重新获取"));
        assertFalse(button.isEnabled());
        idleFor(30_000);
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isEnabled());

        String code = Backend.lastAuthCode(Backend.PHONE);
        type(forgot, R.id.et_check_code, code.equals("000000") ? "111111" : "000000");
        type(forgot, R.id.et_pwd, "654321");
        click(forgot, R.id.btn_reset_pwd);
        waitUntil("the refusal", () -> "验证码错误".equals(lastToast()));
        // A wrong code keeps the screen open.
        assertFalse(forgot.isFinishing());

        type(forgot, R.id.et_check_code, code);
        click(forgot, R.id.btn_reset_pwd);
        // A right code closes the screen with "密码重置成功" (password reset). The login screen is still
        // underneath and takes the new password.
        waitUntil("the reset", forgot::isFinishing);
        assertEquals("密码重置成功", lastToast());

        type(login, R.id.et_phone, Backend.PHONE);
        type(login, R.id.et_pwd, "654321");
        click(login, R.id.btn_login);
        waitUntil("the home screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        next(login, AppHomeActivity.class);
    }

    @Test
    public void expiredSessionReturnsToLogin() {
        AppHomeActivity home = login();
        // Clears the activities the login queued, so the next one checked is the redirect.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Backend.reset(); // the server forgets the token
        // Opening the location tab and its panel sends a request, which now fails because the
        // server no longer knows the token.
        click(home, R.id.tab_position);
        click(home, R.id.fr_location);
        waitUntil("the login screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // The login screen starts in a fresh task, with the old screens cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
        assertEquals(TcpService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        // The default "x" tells a missing key apart from a saved empty password. The phone must
        // survive.
        assertEquals("", PrefsUtils.getValue(app(), "password", "x"));
        assertEquals(Backend.PHONE, PrefsUtils.getValue(app(), "phone_number", ""));
    }

    // ---- helpers ----

    private static SplashActivity splash() {
        // setup() drives the activity through creation to resumed, and the 300 ms idle lets its
        // delayed start-up work run.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(300);
        return splash;
    }

    /** The launcher after the agreement, with no saved password: the login screen. */
    private static LoginActivity loginScreen() {
        // With the agreement saved and no saved password, the splash goes straight to login.
        PrefsUtils.putValue(app(), "AGREE_BOOK", true);
        return next(splash(), LoginActivity.class);
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** The soft keyboard shows or hides: the window's visible frame loses or gets back its lower 300 px. */
    private static void keyboard(Activity activity, boolean shown) {
        View decor = activity.getWindow().getDecorView();
        // Shrinks the reported display height, then relays out and idles 500 ms so the screen's
        // keyboard handling and animations can finish.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(decor.getHeight() - (shown ? 300 : 0));
        decor.requestLayout();
        idleFor(500);
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Runs the work the click posted before the caller continues.
        idleFor(0);
    }

    private static String homeText(AppHomeActivity home, int id) {
        // Reads a view inside the home screen's fragment tagged "home".
        return ((TextView) home.getSupportFragmentManager().findFragmentByTag("home").getView().findViewById(id))
                .getText().toString();
    }

    private static boolean amapSearchUsable() {
        // Creating a GeocodeSearch succeeds only after AMap privacy has been agreed. Before that
        // it throws AMapException, as the first test shows.
        try {
            new GeocodeSearch(app());
            return true;
        } catch (AMapException e) {
            return false;
        }
    }
}
