/*
 * The login and account jobs, run through the app's own screens against the stand-in server:
 * SMS, password and WeChat login, passwords, phone change and account cancel.
 */
package com.bellevex.kxlapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.bellevex.kxlapp.activitys.AccountCancelActivity;
import com.bellevex.kxlapp.activitys.AccountCancelSuccessActivity;
import com.bellevex.kxlapp.activitys.BindPhoneActivity;
import com.bellevex.kxlapp.activitys.ChangePhoneActivity;
import com.bellevex.kxlapp.activitys.IdentifyingCodeActivity;
import com.bellevex.kxlapp.activitys.JsInvalidActivity;
import com.bellevex.kxlapp.activitys.MainActivity;
import com.bellevex.kxlapp.activitys.PasswordLoginActivity;
import com.bellevex.kxlapp.activitys.SetPwdActivity;
import com.bellevex.kxlapp.activitys.SmsLoginActivity;
import com.bellevex.kxlapp.activitys.UpdatePwdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The token reply that loggedInWithTokens checks: a1 ends up as the app token and the "token"
     * pref, r1 as "refreshToken" and c1 as "ccToken".
     */
    private static final String TOKENS = "{\"code\":0,\"data\":{\"access_token\":\"a1\",\"refresh_token\":\"r1\",\"cc_token\":\"c1\"}}";
    /**
     * What the captcha page hands back through jsBridge getData in passCaptcha; ret "0" with
     * ticket t1 matches the captcha answer set up in setUp, and randstr r1 is what
     * passwordLoginPassesTheCaptcha keys its login answer on.
     */
    private static final String PASSED = "{\"ret\":\"0\",\"ticket\":\"t1\",\"randstr\":\"r1\"}";
    private static final String PHONE = "13800000000";
    private final Host host = new Host();
    private App app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        Host.serve(null);
        // Drops answers left by an earlier test, so each test starts from only the answers added
        // here and in its own body.
        Host.clearAnswers();
        // This user reply is what puts PHONE into the saved "user" pref that loggedInWithTokens
        // looks for.
        Host.answer("user/getUser", "{\"code\":0,\"data\":{\"id\":\"7\",\"phone\":\"" + PHONE + "\",\"tag\":\"12\"}}");
        // Ticket t1 gets captchaCode "1"; the tests that reach the code step rely on it, while
        // captchaCode "9" for ticket t2 in captchaThatIsClosedOrFailsSendsNoCode leaves the
        // countdown unstarted.
        Host.answer("captcha/getDescribeCaptchaResult/ticket=t1", "{\"code\":0,\"data\":{\"captchaCode\":\"1\"}}");
        app = (App) RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("jswApp", Context.MODE_PRIVATE);
    }

    @After
    public void closeScreens() {
        // Finishes screens from the top down; advance(0) lets each finish take effect so top()
        // moves to the next, and the loop ends once no screen is left.
        while (host.top() != null) {
            host.top().finish();
            host.advance(0);
        }
    }

    private void open(Class<? extends android.app.Activity> screen, int type) {
        // The type extra picks the flow: in these tests type 3 leads on to UpdatePwdActivity and
        // type 4 to ChangePhoneActivity.
        host.launch(screen, new Intent(app, screen).putExtra("type", type).putExtra("phone", PHONE));
        host.advance(0);
    }

    /** The type of the code screen last opened. */
    private int codeType() {
        // Walks the started intents newest first, so the latest code screen's type wins; -1 means
        // no code screen was started.
        for (int i = host.started.size() - 1; i >= 0; i--) {
            Intent intent = host.started.get(i);
            if (intent.getComponent().getClassName().equals(IdentifyingCodeActivity.class.getName())) return intent.getIntExtra("type", -1);
        }
        return -1;
    }

    /** Passes the captcha that the top screen shows, as its page does, and waits for the code screen. */
    private void passCaptcha() throws Exception {
        assertTrue(host.await(() -> host.top() instanceof JsInvalidActivity));
        host.page("jsBridge", "getData", PASSED);
        // Only waits, without asserting; each caller checks for itself which screen should follow.
        host.await(() -> !(host.top() instanceof JsInvalidActivity));
    }

    private void typeInto(String hint, String text) {
        // Moves the clock 600 ms before each tap, so back-to-back calls such as the two in
        // typePasswords are spaced apart.
        host.advance(600);
        host.tap(hint);
        host.type(text);
    }

    private void typePasswords(String password) {
        typeInto("请输入密码", password);
        typeInto("请再次输入密码", password);
    }

    /** Answers path with json only where the request carries param, and with a refusal otherwise. */
    private static void answerOnly(String path, String param, String json) throws java.io.IOException {
        // The catch-all refusal goes in first; the narrower path/param answer below then covers
        // only requests carrying that param, e.g. login/phonePwd with pwd=abc123 gets the tokens
        // and any other password gets code 1.
        Host.answer(path, "{\"code\":1,\"message\":\"no\"}");
        Host.answer(path + "/" + param, json);
    }

    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    private void loggedInWithTokens() {
        assertTrue(host.await(() -> host.top() instanceof MainActivity));
        assertEquals("a1", app.getToken());
        assertEquals("a1", prefs.getString("token", ""));
        assertEquals("r1", prefs.getString("refreshToken", ""));
        assertEquals("c1", prefs.getString("ccToken", ""));
        assertTrue(prefs.getString("user", "").contains(PHONE));
        // One main screen, though the login starts it twice: the second start goes to the first.
        host.top().finish();
        host.advance(0);
        assertFalse(host.top() instanceof MainActivity);
    }

    @Test
    public void smsCodeLogsIn() throws Exception {
        // Keyed on smsCode=123456, so only the code typed at the end of this test logs in.
        Host.answer("login/smsLogin/smsCode=123456", TOKENS);
        host.launch(SmsLoginActivity.class, new Intent(app, SmsLoginActivity.class));
        // Ten of the eleven digits: the login button must still be off, and the final "0" typed
        // next completes PHONE.
        typeInto("请输入手机号", "1380000000");
        assertFalse(host.top().findViewById(R.id.loginTv).isEnabled());
        host.type("0");
        host.tap("获取短信验证码");
        passCaptcha();
        // The countdown starts at 60 once the code is sent, so right after the captcha it reads
        // 59.
        assertEquals("59秒后可重新获取", text(R.id.getCodeTv));
        typeInto("请输入6位验证码", "123456");
        loggedInWithTokens();
    }

    @Test
    public void resendingWaitsOutTheCountdown() throws Exception {
        open(IdentifyingCodeActivity.class, 0);
        passCaptcha();
        // Halfway through the 60 s countdown, tapping the label's own text must leave the code
        // screen in place.
        host.advance(30_000);
        assertTrue(text(R.id.getCodeTv).endsWith("秒后可重新获取"));
        host.tap(text(R.id.getCodeTv));
        assertTrue(host.top() instanceof IdentifyingCodeActivity);
        // Another 30 s, 60 in all, brings the label back, and tapping it opens the captcha again.
        host.advance(30_000);
        host.tap("获取短信验证码");
        assertTrue(host.top() instanceof JsInvalidActivity);
    }

    @Test
    public void captchaThatIsClosedOrFailsSendsNoCode() throws Exception {
        Host.answer("captcha/getDescribeCaptchaResult/ticket=t2", "{\"code\":0,\"data\":{\"captchaCode\":\"9\"}}");
        open(IdentifyingCodeActivity.class, 0);
        // ret "2" is a captcha closed by the user: nothing is checked and the code screen stays.
        host.page("jsBridge", "getData", "{\"ret\":\"2\"}");
        assertTrue(host.top() instanceof IdentifyingCodeActivity);
        host.tap("获取短信验证码");
        host.page("jsBridge", "getData", "{\"ret\":\"0\",\"ticket\":\"t2\",\"randstr\":\"r2\"}");
        assertTrue(host.await(() -> host.top() instanceof IdentifyingCodeActivity));
        // Ticket t2's captchaCode "9" sends no code, so the second counter stays at 60 and the
        // label is unchanged.
        assertEquals(60, app.getSecond());
        assertEquals("获取短信验证码", text(R.id.getCodeTv));
    }

    @Test
    public void passwordLoginPassesTheCaptcha() throws Exception {
        Host.answer("login/phonePwd/randstr=r1", TOKENS);
        open(PasswordLoginActivity.class, 0);
        typeInto("请输入密码", "abc123");
        host.tap("登录");
        passCaptcha();
        loggedInWithTokens();
    }

    @Test
    public void unregisteredNumberOnPasswordLoginGoesToSmsCode() throws Exception {
        // Code 61002 from isSetPwd takes the password screen straight into the captcha for a
        // type-0 code screen, with no password typed.
        Host.answer("user/isSetPwd", "{\"code\":61002}");
        open(PasswordLoginActivity.class, 0);
        assertTrue(host.await(() -> host.top() instanceof JsInvalidActivity));
        assertEquals(0, codeType());
    }

    @Test
    public void weChatLoginBindsAPhone() throws Exception {
        // Code 62002 carries the unionId u1, which the smscode answer below is keyed on, so the
        // login completes only through the bind-phone flow.
        Host.answer("login/wechatLogin", "{\"code\":62002,\"extra\":{\"unionId\":\"u1\"}}");
        Host.answer("login/smscode/unionId=u1", TOKENS);
        host.launch(SmsLoginActivity.class, new Intent(app, SmsLoginActivity.class));
        host.tap("微信登录");
        // Before Host.installWeChat the tap only shows this toast; the second tap then goes on to
        // the login request.
        assertEquals("请先安装微信！", ShadowToast.getTextOfLatestToast());
        Host.installWeChat();
        host.tap("微信登录");
        assertTrue(host.await(() -> host.top() instanceof BindPhoneActivity));
        typeInto("请输入手机号", PHONE);
        host.tap("下一步");
        assertEquals(2, codeType());
        passCaptcha();
        typeInto("请输入6位验证码", "123456");
        loggedInWithTokens();
    }

    @Test
    public void passwordIsSetWhenLoggedOut() throws Exception {
        // Code 1000 from isSetPwd brings up the popup whose "设置密码" leads to a type-1 code screen.
        Host.answer("user/isSetPwd", "{\"code\":1000}");
        // A chain: the code check yields stsToken s1, setPwd4NotLogin answers only with s1, and
        // phonePwd answers only for the new password abc123.
        Host.answer("user/checkPhoneCodeForPwd/smsCode=123456", "{\"code\":0,\"extra\":{\"stsToken\":\"s1\"}}");
        answerOnly("user/setPwd4NotLogin", "stsToken=s1", "{\"code\":0}");
        answerOnly("login/phonePwd", "pwd=abc123", TOKENS);
        open(PasswordLoginActivity.class, 0);
        assertTrue(host.await(() -> host.popup() != null));
        host.tap("设置密码");
        assertEquals(1, codeType());
        passCaptcha();
        typeInto("请输入6位验证码", "123456");
        assertTrue(host.await(() -> host.top() instanceof SetPwdActivity));
        typePasswords("abc123");
        host.tap("登录");
        // After the password is set, logging in passes through a second captcha before the tokens
        // come back.
        assertTrue(host.await(() -> host.top() instanceof JsInvalidActivity));
        passCaptcha();
        loggedInWithTokens();
    }

    @Test
    public void passwordRulesStopTheRequest() {
        host.launch(SetPwdActivity.class, new Intent(app, SetPwdActivity.class));
        // Letters only break the 6 to 18 digits-and-letters rule; the "1" typed after turns the
        // first field into abcdef1, which fits it, and the differing abcdef2 then trips the match
        // check.
        typeInto("请输入密码", "abcdef");
        host.tap("登录");
        assertEquals("为了更好的保障您的账户安全，请输入6-18位数字加字母组合密码", ShadowToast.getTextOfLatestToast());
        host.type("1");
        typeInto("请再次输入密码", "abcdef2");
        host.tap("登录");
        assertEquals("请确认两次输入密码一致", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof SetPwdActivity);
    }

    @Test
    public void passwordIsChangedAfterSmsCheck() throws Exception {
        Host.answer("user/checkPhoneCodeForPwd/smsCode=123456", "{\"code\":0,\"extra\":{\"stsToken\":\"s1\"}}");
        answerOnly("user/setPwd4NotLogin", "stsToken=s1", "{\"code\":0}");
        open(IdentifyingCodeActivity.class, 3);
        passCaptcha();
        typeInto("请输入6位验证码", "123456");
        assertTrue(host.await(() -> host.top() instanceof UpdatePwdActivity));
        typePasswords("xyz789");
        host.tap("确定");
        // No screen left means the flow finished every screen it opened, the code screen included.
        assertTrue(host.await(() -> host.top() == null));
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneIsChangedAfterBothChecks() throws Exception {
        // The old phone's check yields oldSign o1, and updateNewPhone answers only for requests
        // carrying it.
        Host.answer("user/checkOldPhone/code=111111", "{\"code\":0,\"extra\":{\"oldSign\":\"o1\"}}");
        answerOnly("user/updateNewPhone", "oldSign=o1", "{\"code\":0}");
        open(IdentifyingCodeActivity.class, 4);
        passCaptcha();
        typeInto("请输入6位验证码", "111111");
        assertTrue(host.await(() -> host.top() instanceof ChangePhoneActivity));
        typeInto("请输入手机号", "13900000000");
        host.tap("下一步");
        assertTrue(host.await(() -> host.top() instanceof JsInvalidActivity));
        passCaptcha();
        // The new phone's code has its own counter, which reads 59 once that code is sent.
        assertEquals(59, app.getSecond2());
        typeInto("请输入6位验证码", "222222");
        assertTrue(host.await(() -> host.top() == null));
        assertEquals("修改手机号成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registeredNewPhoneIsRefused() throws Exception {
        // Code 1000 from phoneIsReg marks the number as taken, so no captcha or code screen
        // follows.
        Host.answer("user/phoneIsReg", "{\"code\":1000}");
        host.launch(ChangePhoneActivity.class, new Intent(app, ChangePhoneActivity.class));
        typeInto("请输入手机号", "13900000000");
        host.tap("下一步");
        host.settle();
        assertEquals("该手机号已被注册", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof ChangePhoneActivity);
    }

    @Test
    public void accountIsCancelledAfterTheExactSentence() throws Exception {
        prefs.edit().putString("token", "a1").putString("user", "{\"id\":\"7\"}").apply();
        // Rerunning onCreate makes the app load the token and user just stored, so the screen
        // starts logged in.
        app.onCreate();
        host.launch(AccountCancelActivity.class, new Intent(app, AccountCancelActivity.class));
        host.tap("申请注销");
        // The sentence short of its last character must leave the cancel button off; typing "户"
        // completes the exact sentence.
        typeInto("在此输入上面的句子", "我已了解风险并确定注销开学啦账");
        assertFalse(host.top().findViewById(R.id.cancelTv).isEnabled());
        host.type("户");
        host.advance(600);
        host.tap("确认注销");
        assertTrue(host.await(() -> host.top() instanceof AccountCancelSuccessActivity));
        // Logging out after cancel stores empty strings, not removed keys, so the null defaults
        // are never returned.
        assertEquals("", prefs.getString("token", null));
        assertEquals("", prefs.getString("user", null));
        assertEquals("", app.getToken());
        assertNull(app.user);
        host.advance(600);
        host.tap("完成");
        assertNull(host.top());
    }
}
