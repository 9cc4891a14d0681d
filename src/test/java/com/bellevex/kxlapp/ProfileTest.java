/*
 * The profile jobs, run through the app's own screens against the stand-in server, on the
 * sample data of stubs/data: the mine tab of the main screen (points, check-in, latest parcel, its
 * shortcuts, the beginner guide, a logged-out user), personal info (nickname, photo, WeChat
 * binding, logout), personal archives and student status, settings and WeChat learning, and
 * sharing the app.
 */
package com.bellevex.kxlapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.bellevex.kxlapp.activitys.GuideMineActivity;
import com.bellevex.kxlapp.activitys.MainActivity;
import com.bellevex.kxlapp.activitys.PersonalActivity;
import com.bellevex.kxlapp.activitys.PersonalArchivesActivity;
import com.bellevex.kxlapp.activitys.PersonalStudentStatusActivity;
import com.bellevex.kxlapp.activitys.UpdateNickActivity;
import com.bellevex.kxlapp.event.SendPersonalStatusEvent;
import com.bellevex.kxlapp.fragments.MineFragment;
import com.bellevex.kxlapp.standin.ApiStandIn;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Each test drives the app's screens through host against the canned answers and asserts on the
 * screen read as text. setUp resets those answers and the request log, and closeScreens finishes
 * every screen still open, so each test starts with no screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private final Host host = new Host();
    /**
     * Collects each SendPersonalStatusEvent posted while this test is registered, so a test can
     * count them.
     */
    private final List<Object> events = new ArrayList<>();
    private App app;

    @Before
    public void setUp() throws Exception {
        Host.serve(null);
        Host.clearAnswers();
        // Emptied here so that called() and the request filters below see only this test's
        // requests.
        ApiStandIn.REQUESTS.clear();
        // The sample data of the start command: the user, points, check-in, parcel, OSS token.
        Host.answerSamples("user", "point", "jfsc", "express", "common");
        // Cast to App so tests can reach the stored user, the login type and a rerun of onCreate.
        app = (App) RuntimeEnvironment.getApplication();
        EventBus.getDefault().register(this);
    }

    @After
    public void closeScreens() {
        EventBus.getDefault().unregister(this);
        // Finishes the top screen and advances the clock by zero so the finish takes effect before
        // top() is read again; the loop ends once top() returns null.
        while (host.top() != null) {
            host.top().finish();
            host.advance(0);
        }
    }

    @Subscribe
    public void onSendPersonalStatusEvent(SendPersonalStatusEvent event) {
        events.add(event);
    }

    /** The main screen on the mine tab, for the stored user (null: nobody logged in). */
    private void openMineTab(String user, boolean guideSeen) {
        // Clears every stored value first, then writes the user JSON with token "t1", or empty
        // strings for both when user is null, plus the flag for whether the tab's guide was
        // already seen.
        app.getSharedPreferences("jswApp", Context.MODE_PRIVATE).edit().clear()
                .putString("user", user == null ? "" : user).putString("token", user == null ? "" : "t1")
                .putBoolean("beginners_guide_mine", guideSeen).apply();
        // Reruns the app's start-up after the preferences are written, so it starts from the
        // values just stored.
        app.onCreate();
        host.launch(MainActivity.class, new Intent(app, MainActivity.class));
        host.settle();
        // Calls host.tap directly, without tap()'s 600 ms wait, because this is the first tap on
        // the new screen.
        host.tap("我的");
        host.settle();
    }

    /**
     * The stored user. Its insertDate's day and registerDays make the mine tab's line
     * "从2026-09-01，我们认识108天了".
     */
    private static final String USER = "{\"id\":\"1001\",\"phone\":\"13800000000\",\"nickname\":\"小开\",\"tag\":\"12\",\"insertDate\":\"2026-09-01 10:00:00\",\"registerDays\":108}";

    private String shown() {
        return host.describe(host.top());
    }

    private boolean shows(String... texts) {
        return host.await(() -> {
            for (String text : texts) if (!shown().contains(text)) return false;
            return true;
        });
    }

    /**
     * Matches by prefix under the list's lock. For example, "POST /user/bindWechat [code=wx-"
     * matches whatever code follows "wx-".
     */
    private static boolean called(String call) {
        synchronized (ApiStandIn.REQUESTS) {
            return ApiStandIn.REQUESTS.stream().anyMatch(r -> r.startsWith(call));
        }
    }

    private void tap(String text) {
        // Waits 600 ms of clock time so that taps are never back to back, then settles so the
        // calls the tap starts can finish.
        host.advance(600);
        host.tap(text);
        host.settle();
    }

    /** Taps text and checks the screen it opens, then goes back. */
    private void opens(String text, String screen) {
        tap(text);
        // The tapped text is the failure message, so a failed check names the shortcut. Comparing
        // simple names lets screens be checked without importing their classes.
        assertEquals(text, screen, host.top().getClass().getSimpleName());
        // Closes the opened screen and advances so the mine tab is on top again before the next
        // shortcut.
        host.top().finish();
        host.advance(0);
    }

    @Test
    public void mineTabShowsPointsCheckInAndParcelAndOpensItsShortcuts() {
        // guideSeen is false here, so the beginner guide is expected over the tab.
        openMineTab(USER, false);
        // The latest parcel comes with the first use: the tab's guide shows over it, once.
        assertTrue(host.await(() -> host.top() instanceof GuideMineActivity));
        tap("我知道了");
        MainActivity main = (MainActivity) host.top();
        // shown() is the failure message, so a failed check prints the whole screen.
        assertTrue(shown(), main.getFragments().get(main.getCurrent()) instanceof MineFragment);
        assertTrue(shown(), shows("小开", "从2026-09-01，我们认识108天了", "[120]", "[派送中]", "快件已到达福田区营业点"));
        // Checked in but not on a streak ("0"): the plain card.
        android.widget.ImageView card = host.top().findViewById(R.id.doCardIv);
        assertEquals(R.drawable.icon_card_bg, shadowOf(card.getDrawable()).getCreatedFromResId());
        // Teacher rows are for teachers only (userType 2 or 4).
        assertFalse(shown().contains("学员问答"));
        opens("派送中", "LogisticsActivity");
        // host.started records launch intents; the last one carries the parcel's order id "o2".
        assertEquals("o2", host.started.get(host.started.size() - 1).getStringExtra("orderId"));
        opens("我的订单", "MyOrderListActivity");
        opens("优惠券", "MyDiscountCouponActivity");
        opens("我的收藏", "CollectionClassActivity");
        opens("收货地址", "ChooseOrderAddressActivity");
        opens("我的下载", "DownLoadActivity");
        opens("意见反馈", "FeedBackListActivity");
        // Both "积分" and "签到" lead to IntegralCenterActivity.
        opens("积分", "IntegralCenterActivity");
        opens("积分商城", "IntegralExChangeActivity");
        opens("签到", "IntegralCenterActivity");
        opens("小开", "PersonalActivity");
    }

    @Test
    public void aLoggedOutUserIsSentToSmsLogin() {
        // No stored user and an empty token: the tab shows "未登录" and zero points.
        openMineTab(null, true);
        assertTrue(shows("未登录", "[0]"));
        tap("我的订单");
        assertEquals("SmsLoginActivity", host.top().getClass().getSimpleName());
        // After the redirect, the app's login type is expected to be 1.
        assertEquals(1, app.getLoginType());
    }

    @Test
    public void personalInfoChangesNicknameAndPhotoUnbindsWeChatAndLogsOut() throws Exception {
        // A getUser answer carrying unionId "u1", which personal info shows as "已绑定".
        Host.answer("user/getUser", "{\"code\":0,\"data\":{\"id\":\"1001\",\"phone\":\"13800000000\",\"nickname\":\"小开\",\"unionId\":\"u1\"}}");
        openMineTab(USER, true);
        tap("小开");
        assertTrue(host.top() instanceof PersonalActivity);
        assertTrue(shows("[13800000000]", "[已绑定]"));

        tap("昵称");
        assertTrue(host.top() instanceof UpdateNickActivity);
        // An empty nickname is refused with a toast and the screen stays open.
        tap("保存");
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof UpdateNickActivity);
        // Taps the field by its hint text so that host.type has a field to type into.
        tap("请输入昵称");
        host.type("小明");
        tap("保存");
        assertTrue(called("POST /user/updatePersonInfo [nickname=小明]"));
        assertTrue(host.top() instanceof PersonalActivity);
        assertTrue(shows("[小明]"));
        assertTrue(app.getSharedPreferences("jswApp", Context.MODE_PRIVATE).getString("user", "").contains("小明"));

        // The file the photo picker will return; Host.ALLOW then answers the permission prompt.
        host.photo = new File("stubs/data/files/question.png");
        tap("头像");
        tap(Host.ALLOW);
        tap("从相册选择");
        assertTrue(host.await(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(called("POST /user/updatePhotoUrl [photoUrl=http://"));
        // The stored photo URL is expected to end with the upload folder and the picked file's
        // name.
        assertTrue(app.user.getPhotoUrl().endsWith("/uploads/android/photo/question.png"));

        tap("已绑定");
        tap("解除");
        assertTrue(shows("[未绑定]"));
        assertTrue(called("POST /user/unBindWechat [token=t1]"));

        tap("退出登录");
        tap("确定");
        assertTrue(host.top() instanceof MainActivity);
        assertNull(app.user);
        // The default "?" tells an absent key from the empty token that logout should leave.
        assertEquals("", app.getSharedPreferences("jswApp", Context.MODE_PRIVATE).getString("token", "?"));
        // The logout call carries the old token "t1", and the test waits until it is logged.
        assertTrue(host.await(() -> called("POST /login/loginOut [token=t1]")));
        tap("我的订单");
        assertEquals("SmsLoginActivity", host.top().getClass().getSimpleName());
    }

    @Test
    public void weChatIsBoundFromPersonalInfo() throws Exception {
        // WeChat is installed before the tab opens, so tapping "未绑定" completes a binding whose
        // code starts with "wx-".
        Host.installWeChat();
        openMineTab(USER, true);
        tap("小开");
        assertTrue(shows("[未绑定]"));
        tap("未绑定");
        assertTrue(shows("[已绑定]"));
        assertTrue(called("POST /user/bindWechat [code=wx-"));
    }

    @Test
    public void studentStatusIsCompletedAndSaved() {
        openMineTab(USER, true);
        tap("小开");
        tap("学员状况");
        assertTrue(host.top() instanceof PersonalStudentStatusActivity);
        // The saved status: name, gender, birth date and education, 4 of 7.
        assertTrue(shows("张三", "[男]", "[1995-06-01]", "[本科]", "57%"));
        tap("保存");
        // Major is the first missing field the save reports.
        assertEquals("请输入专业", ShadowToast.getTextOfLatestToast());
        tap("请输入专业");
        host.type("汉语言文学");
        tap("职业");
        tap("中小学教师");
        tap("确定");
        tap("所在地区");
        tap("广东省");
        tap("深圳市");
        tap("福田区");
        tap("确定");
        assertTrue(shows("[教育培训/中小学教师]", "[广东省深圳市福田区]", "100%"));
        tap("保存");
        assertTrue(called("POST /jfsc/updateJfscArchives"));
        String sent = ApiStandIn.REQUESTS.stream().filter(r -> r.startsWith("POST /jfsc/updateJfscArchives")).findFirst().get();
        // The request is expected to send codes, not labels: gender "1" for 男, degree "5" for 本科
        // and occupationId "w11" for 中小学教师.
        assertTrue(sent, sent.contains("\"major\":\"汉语言文学\"") && sent.contains("\"occupationId\":\"w11\"")
                && sent.contains("\"gender\":\"1\"") && sent.contains("\"degree\":\"5\"") && sent.contains("\"nameCity\":\"深圳市\""));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Saving posts exactly one SendPersonalStatusEvent.
        assertEquals(1, events.size());
        assertTrue(host.top() instanceof PersonalActivity);
    }

    @Test
    public void personalArchivesAreFilledWithAPhotoAndSaved() throws Exception {
        // sex "1" and education "3" are expected on screen as 男 and 本科. Choosing 女 and 在职 should
        // send sex=2 and workStatus=1.
        Host.answer("user/getUser", "{\"code\":0,\"data\":{\"id\":\"1001\",\"nickname\":\"小开\",\"realname\":\"张三\",\"sex\":\"1\",\"education\":\"3\"}}");
        app.onCreate();
        // Launches the archives screen directly, without the main screen, and without a settle
        // because shows() waits anyway.
        host.launch(PersonalArchivesActivity.class, new Intent(app, PersonalArchivesActivity.class));
        assertTrue(shows("[男]", "[本科]"));
        tap("性别");
        tap("女");
        tap("工作状态");
        tap("在职");
        host.photo = new File("stubs/data/files/question.png");
        tap("添加证件照");
        tap(Host.ALLOW);
        tap("从相册选择");
        PersonalArchivesActivity archives = (PersonalArchivesActivity) host.top();
        // The upload finishes later, so the test polls until the photo URL ends with the personal
        // folder path.
        assertTrue(host.await(() -> archives.getElectPhoto().endsWith("/uploads/android/personal/question.png")));
        tap("确定");
        assertTrue(host.await(() -> called("POST /user/updateUserInfo")));
        String sent = ApiStandIn.REQUESTS.stream().filter(r -> r.startsWith("POST /user/updateUserInfo")).findFirst().get();
        assertTrue(sent, sent.contains("education=3") && sent.contains("realname=张三") && sent.contains("sex=2")
                && sent.contains("workStatus=1") && sent.contains("electPhoto=http://"));
        // Saved: the user is read again and the screen closes.
        assertTrue(host.await(() -> archives.isFinishing() || archives.isDestroyed()));
    }

    @Test
    public void settingsAndWeChatLearningOpen() {
        openMineTab(USER, true);
        tap("设置");
        assertEquals("SettingActivity", host.top().getClass().getSimpleName());
        tap("隐私政策");
        assertEquals("WebsActivity", host.top().getClass().getSimpleName());
        assertTrue(host.top().getIntent().getStringExtra("webUrl").endsWith("PrivacyProtocol.html"));
        // The two finishes close the policy page and then the settings screen, back to the mine
        // tab.
        host.top().finish();
        host.advance(0);
        host.top().finish();
        host.advance(0);
        tap("微信学习");
        assertEquals("WechatLearningActivity", host.top().getClass().getSimpleName());
        tap("复制微信号并打开微信");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("开学啦", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // WeChat is not installed in this test, so the copy is followed by the install prompt.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAppIsSharedFromTheSharePopUp() throws Exception {
        openMineTab(USER, true);
        // Installed after the tab is open, before sharing starts.
        Host.installWeChat();
        tap("分享APP");
        tap(Host.ALLOW);
        assertTrue(host.await(() -> host.popup() != null));
        tap("朋友圈");
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // A finished share leaves no pop-up open.
        assertNull(host.popup());
    }
}
