package com.ellalio.healthbus.activity.base;

import static com.ellalio.healthbus.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ellalio.healthbus.R;
import com.ellalio.healthbus.common.util.AppUtil;
import com.ellalio.healthbus.common.util.ConfigCache;
import com.ellalio.healthbus.common.util.Md5Util;
import com.ellalio.healthbus.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import androidx.test.platform.app.InstrumentationRegistry;

/** The Mine tab header and its login gate, login, registration, password reset, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Header texts shown while nobody is logged in.
     */
    private static final String NO_NAME = "未登录";
    private static final String NO_SIGNATURE = "这个人很懒，什么都没写";

    /**
     * Set by mineTab; every helper below that touches the Mine tab reads it.
     */
    private MainActivity main;

    @Test
    public void mineHeaderShowsUserOrDefaultsAndRowsGateToLogin() {
        mineTab();
        assertHeader(NO_NAME, NO_SIGNATURE);
        // While logged out, each of these rows must open the login screen; after login, the
        // personal row opens PersonalCenterActivity instead.
        int[] gated = {R.id.personal_layout, R.id.address_manage_layout, R.id.people_manage_layout,
                R.id.all_order_layout, R.id.shoppingcart_layout, R.id.contact_us_layout};
        for (int row : gated) {
            assertEquals(LoginActivity.class.getName(), clickRow(row).getComponent().getClassName());
        }
        // The user is stored with the MD5 of the password, while login types the plain text, so
        // this login succeeds only if the login screen sends the same hash.
        registerUser("13810100045", Md5Util.md5("123456"));
        login(main, "13810100045", "123456");
        // The header is checked only after main is paused and resumed, as when the login screen on
        // top of it closes.
        backToMain();
        // The registered phone number shows as the name, and the signature keeps its default.
        assertHeader("13810100045", NO_SIGNATURE);
        assertEquals(PersonalCenterActivity.class.getName(), clickRow(R.id.personal_layout).getComponent().getClassName());
    }

    @Test
    public void loginWithPhoneAndPassword() {
        registerUser("13810100046", Md5Util.md5("123456"));
        mineTab();
        LoginActivity login = open(clickRow(R.id.personal_layout));
        assertText("登录", login.getWindow().getDecorView(), R.id.titleText);
        // A wrong password first: the answer comes back from the server, so the test waits for the
        // toast, and the screen stays open with no session.
        submitLogin(login, "13810100046", "654321");
        waitFor(() -> "账号或密码错误".equals(toast()));
        assertFalse(login.isFinishing());
        assertFalse(AppUtil.isLoggedIn());
        submitLogin(login, "13810100046", "123456");
        waitFor(login::isFinishing);
        assertTrue(AppUtil.isLoggedIn());
        backToMain();
        assertHeader("13810100046", NO_SIGNATURE);
    }

    @Test
    public void loginChecksAccountPasswordAndPhoneBeforeSending() {
        mineTab();
        LoginActivity login = open(clickRow(R.id.personal_layout));
        // Each check fires before any request: empty account, then empty password, then a 10-digit
        // number that fails the phone check. No progress dialog ever appears.
        submitLogin(login, "", "123456");
        assertEquals("请输入账号", toast());
        submitLogin(login, "13810100046", "");
        assertEquals("请输入密码", toast());
        submitLogin(login, "1381010004", "123456");
        assertEquals("请输入正确的手机号码", toast());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginWithWeChat() {
        mineTab();
        LoginActivity login = open(clickRow(R.id.personal_layout));
        login.findViewById(R.id.wechat_login_layout).performClick();
        // WeChat answers with an auth code, through the SDK's message channel, at the app's WXEntryActivity
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // A successful answer carries an auth code. After it, the login screen closes, a session
        // exists and the header name begins with 微信用户.
        resp.code = "wechat-code-47";
        resp.state = "wechat_sdk_demo_test";
        WXEntryActivity entry = open(weChatAnswer(resp));
        // WXEntryActivity finishes at once; the login screen closes later, once the server has
        // answered.
        assertTrue(entry.isFinishing());
        waitFor(login::isFinishing);
        assertTrue(AppUtil.isLoggedIn());
        backToMain();
        assertTrue(text(main.getWindow().getDecorView(), R.id.user_name_value).startsWith("微信用户"));
    }

    @Test
    public void weChatCancelShowsToastAndStaysLoggedOut() {
        mineTab();
        LoginActivity login = open(clickRow(R.id.personal_layout));
        SendAuth.Resp resp = new SendAuth.Resp();
        // A cancelled answer: the entry screen still finishes, but the login screen stays open and
        // no session is stored.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        WXEntryActivity entry = open(weChatAnswer(resp));
        assertTrue(entry.isFinishing());
        assertEquals("已取消", toast());
        assertFalse(login.isFinishing());
        assertFalse(AppUtil.isLoggedIn());
    }

    @Test
    public void registerWithVerificationCode() {
        mineTab();
        LoginActivity login = open(clickRow(R.id.personal_layout));
        login.findViewById(R.id.register_button).performClick();
        // The register button closes the login screen and starts RegisterActivity.
        assertTrue(login.isFinishing());
        RegisterActivity register = open(nextStarted(login));
        View screen = register.getWindow().getDecorView();
        setText(register, R.id.user_account, "13810100048");
        register.findViewById(R.id.get_verification_button).performClick();
        // Asking for a code hides the button and shows a countdown from 60. One second of looper
        // time below brings it to 59.
        waitFor(() -> register.findViewById(R.id.countdown_textview).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, register.findViewById(R.id.get_verification_button).getVisibility());
        assertText("60秒后重新获取", screen, R.id.countdown_textview);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertText("59秒后重新获取", screen, R.id.countdown_textview);
        setText(register, R.id.user_password, "123456");
        setText(register, R.id.verification_code, server().lastCode("13810100048"));
        ((CheckBox) register.findViewById(R.id.user_protocal_checkbox)).setChecked(true);
        register.findViewById(R.id.register_button).performClick();
        waitFor(register::isFinishing);
        assertEquals("注册成功", toast());
        // On success, the register screen starts a login screen with the new phone already filled
        // in.
        LoginActivity next = open(nextStarted(register));
        assertText("13810100048", next.getWindow().getDecorView(), R.id.user_account);
        submitLogin(next, "13810100048", "123456");
        waitFor(next::isFinishing);
        assertTrue(AppUtil.isLoggedIn());
    }

    @Test
    public void registerChecksFieldsInOrderBeforeSending() {
        mineTab();
        LoginActivity login = open(clickRow(R.id.personal_layout));
        login.findViewById(R.id.register_button).performClick();
        RegisterActivity register = open(nextStarted(login));
        // Asking for a code with an empty phone is refused with a toast.
        register.findViewById(R.id.get_verification_button).performClick();
        assertEquals("请输入手机号码", toast());
        // Each row holds phone, password, code and the toast expected. Only row 0 leaves the
        // agreement unchecked (i > 0 below), and its error wins over every empty field. So the
        // order is agreement, phone, password, length under 6, code, and phone format last. The
        // 10-digit 1381010004 passes every earlier check and fails only the last.
        String[][] steps = {
                {"", "", "", "请阅读并同意用户协议"},
                {"", "", "", "请输入手机号码"},
                {"1381010004", "", "", "请输入密码"},
                {"1381010004", "12345", "", "密码长度不能少于6位"},
                {"1381010004", "123456", "", "请输入验证码"},
                {"1381010004", "123456", "123456", "请输入正确的手机号码"}};
        for (int i = 0; i < steps.length; i++) {
            ((CheckBox) register.findViewById(R.id.user_protocal_checkbox)).setChecked(i > 0);
            setText(register, R.id.user_account, steps[i][0]);
            setText(register, R.id.user_password, steps[i][1]);
            setText(register, R.id.verification_code, steps[i][2]);
            register.findViewById(R.id.register_button).performClick();
            assertEquals(steps[i][3], toast());
        }
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(register.isFinishing());
    }

    @Test
    public void userAgreementOpensInWebView() {
        mineTab();
        // The agreement URL comes from the config loaded at start, so the test waits for it before
        // opening the page.
        waitFor(() -> ConfigCache.getInstance().getUserProtocolUrl() != null);
        LoginActivity login = open(clickRow(R.id.personal_layout));
        login.findViewById(R.id.register_button).performClick();
        RegisterActivity register = open(nextStarted(login));
        register.findViewById(R.id.user_protocal_text).performClick();
        WebViewActivity page = open(nextStarted(register));
        assertText("用户协议", page.getWindow().getDecorView(), R.id.titleText);
        assertEquals(server().baseUrl().replace("hc/", "h5/protocol"),
                shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void resetForgottenPasswordFromLogin() {
        registerUser("13810100050", Md5Util.md5("123456"));
        mineTab();
        LoginActivity login = open(clickRow(R.id.personal_layout));
        login.findViewById(R.id.forget_password_textview).performClick();
        ForgetPasswordActivity reset = open(nextStarted(login));
        View screen = reset.getWindow().getDecorView();
        assertText("忘记密码", screen, R.id.titleText);
        setText(reset, R.id.user_account, "13810100050");
        reset.findViewById(R.id.get_verification_button).performClick();
        waitFor(() -> reset.findViewById(R.id.countdown_textview).getVisibility() == View.VISIBLE);
        assertText("60秒后重新获取", screen, R.id.countdown_textview);
        // The new password is sent as plain text, as a user types it.
        setText(reset, R.id.user_password, "abcdef");
        setText(reset, R.id.verification_code, server().lastCode("13810100050"));
        reset.findViewById(R.id.deliver_button).performClick();
        waitFor(reset::isFinishing);
        assertEquals("修改成功", toast());
        // The reset screen has closed, so the earlier login screen takes both attempts: the old
        // password now fails and the new one logs in.
        submitLogin(login, "13810100050", "123456");
        waitFor(() -> "账号或密码错误".equals(toast()));
        submitLogin(login, "13810100050", "abcdef");
        waitFor(login::isFinishing);
        assertTrue(AppUtil.isLoggedIn());
    }

    @Test
    public void logoutThroughWarningDialog() {
        registerUser("13810100056", Md5Util.md5("123456"));
        mineTab();
        login(main, "13810100056", "123456");
        backToMain();
        PersonalCenterActivity center = open(clickRow(R.id.personal_layout));
        center.findViewById(R.id.logo_button).performClick();
        // Logout first asks in a warning dialog, and its left button confirms.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertText("确定退出当前账号吗？", dialog, R.id.warning_content);
        assertText("退出登录", dialog, R.id.left_action);
        dialog.findViewById(R.id.left_action).performClick();
        // Confirming closes the personal centre, clears the session and restores the default
        // header; the personal row is gated again.
        waitFor(center::isFinishing);
        assertFalse(AppUtil.isLoggedIn());
        assertHeader(NO_NAME, NO_SIGNATURE);
        assertEquals(LoginActivity.class.getName(), clickRow(R.id.personal_layout).getComponent().getClassName());
    }

    // ---- helpers ---------------------------------------------------------------------------------

    /** Starts the app and shows the Mine tab. */
    private void mineTab() {
        // Every call starts a new app and replaces main, so the helpers then act on the new main
        // screen.
        main = startApp();
        ((ViewGroup) main.findViewById(R.id.main_page_indicator)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a Mine row and returns the screen it starts. */
    private Intent clickRow(int id) {
        main.findViewById(id).performClick();
        // nextStarted fails the test if the tap started no screen.
        return nextStarted(main);
    }

    /** The main screen comes back to the front (paused while another screen was on top). */
    private void backToMain() {
        // Pausing main, then calling Activity's non-public performResume(boolean, String) through
        // reflection, runs main's resume callbacks as when a screen on top of it closes. Idling
        // then lets any posted UI work finish.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "test"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertHeader(String name, String signature) {
        View screen = main.getWindow().getDecorView();
        assertText(name, screen, R.id.user_name_value);
        assertText(signature, screen, R.id.user_signature);
    }

    /**
     * Fills both fields and taps login. Callers wait for or check the outcome themselves, since a
     * valid submit is answered only through the looper.
     */
    private static void submitLogin(LoginActivity login, String account, String password) {
        setText(login, R.id.user_account, account);
        setText(login, R.id.user_password, password);
        login.findViewById(R.id.login_button).performClick();
    }

    private static void setText(Activity screen, int id, String value) {
        ((TextView) screen.findViewById(id)).setText(value);
    }
}
