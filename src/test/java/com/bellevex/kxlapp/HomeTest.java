/*
 * The home jobs, run through the app's own screens against the stand-in server: the main
 * screen's tabs from a fresh start and from a stored user; the home page from the server; a public
 * course reserved and cancelled, and lessons entered from the home page; the start-up pop-ups; the
 * home page's shortcuts to the other areas.
 */
package com.bellevex.kxlapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.bellevex.kxlapp.activitys.CourseDetailActivity;
import com.bellevex.kxlapp.activitys.FeedBackListActivity;
import com.bellevex.kxlapp.activitys.GuideMineActivity;
import com.bellevex.kxlapp.activitys.GuideMyClassActivity;
import com.bellevex.kxlapp.activitys.IdentifyingCodeActivity;
import com.bellevex.kxlapp.activitys.IntegralCenterActivity;
import com.bellevex.kxlapp.activitys.JsInvalidActivity;
import com.bellevex.kxlapp.activitys.LoadingActivity;
import com.bellevex.kxlapp.activitys.MainActivity;
import com.bellevex.kxlapp.activitys.MyOrderListActivity;
import com.bellevex.kxlapp.activitys.RefundSubmitActivity;
import com.bellevex.kxlapp.fragments.CourseFragment;
import com.bellevex.kxlapp.fragments.MainFragment;
import com.bellevex.kxlapp.fragments.MineFragment;
import com.bellevex.kxlapp.fragments.SayFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * JUnit creates a new test-class instance for each test method, so each test gets its own
     * Host, with its own record of started screens.
     */
    private final Host host = new Host();
    private App app;

    @Before
    public void setUp() throws Exception {
        // Runs before every test so that no served folder or recorded answers carry over from an
        // earlier test. Each test then registers only the answers its own flow needs.
        Host.serve(null);
        Host.clearAnswers();
        // The application object is shared by every screen the tests launch; start() calls its
        // onCreate again before each launch.
        app = (App) RuntimeEnvironment.getApplication();
    }

    private void start(Intent intent) {
        // onCreate is called explicitly so the app's start-up work runs before the loading screen.
        // The clock then moves 2500 ms so the loading screen's delayed steps can fire, and
        // settle() lets the resulting work finish before the caller taps anything.
        app.onCreate();
        host.launch(LoadingActivity.class, intent);
        host.advance(2500);
        host.settle();
    }

    /** A user who logged in before (tag 12, agreed to the terms, guide seen) opens the app. */
    private void startStored(String alertBean) throws Exception {
        // The values must be written (apply) before start() launches the loading screen, because
        // that screen reads them. The stored tag 12 is what selects the tag-specific answers keyed
        // "id=12" and "tagId=12" in answerHomePage.
        app.getSharedPreferences("jswApp", Context.MODE_PRIVATE).edit()
                .putString("user", "{\"id\":\"7\",\"nickname\":\"小开\",\"tag\":\"12\"}").putString("token", "t1")
                .putBoolean("isAgree", true).putBoolean("beginners_guide_main", true).apply();
        // The user answer repeats the stored user, so a refresh from the server leaves the same
        // id, nickname and tag 12 in place.
        Host.answer("user/getUser", "{\"code\":0,\"data\":{\"id\":\"7\",\"nickname\":\"小开\",\"tag\":\"12\"}}");
        Intent intent = new Intent(app, LoadingActivity.class);
        if (alertBean != null) intent.putExtra("alertBean", alertBean);
        start(intent);
        // The check matches on the class-name suffix of every started intent, not on the screen on
        // top. A guide or pop-up may cover MainActivity at this point and still pass.
        assertTrue(host.await(() -> host.started.stream().anyMatch(i -> i.getComponent().getClassName().endsWith("MainActivity"))));
    }

    private String shown() {
        return host.describe(host.top());
    }

    private String lastStarted() {
        // Short class names are relative to the package, which is why the expected values
        // elsewhere read ".activitys.X". The call throws when no screen has been started yet.
        return host.started.get(host.started.size() - 1).getComponent().getShortClassName();
    }

    /** The tab showing on the main screen on top. */
    private Object tab() {
        // The cast fails if any other screen is on top, so callers first wait for MainActivity.
        MainActivity main = (MainActivity) host.top();
        return main.getFragments().get(main.getCurrent());
    }

    /** Taps through the four tabs and back home, each shown alone. */
    private void switchTabs() {
        // Fragment indexes as the asserts show them: 0 is home, 2 is the study tab
        // (CourseFragment) and 1 is the community tab (SayFragment). Each hidden-check confirms
        // that the tab shown just before was hidden.
        assertTrue(tab() instanceof MainFragment);
        host.tap("学习");
        host.settle();
        // The study tab's beginner guide shows over it on first use.
        if (host.top() instanceof GuideMyClassActivity) host.tap("我知道了");
        assertTrue(host.await(() -> host.top() instanceof MainActivity && tab() instanceof CourseFragment));
        MainActivity main = (MainActivity) host.top();
        assertTrue(main.getFragments().get(0).isHidden());
        host.tap("社区");
        assertTrue(tab() instanceof SayFragment && !((SayFragment) tab()).isHidden());
        assertTrue(main.getFragments().get(2).isHidden());
        host.tap("我的");
        host.settle();
        if (host.top() instanceof GuideMineActivity) host.tap("我知道了");
        assertTrue(host.await(() -> host.top() instanceof MainActivity && tab() instanceof MineFragment));
        assertTrue(main.getFragments().get(1).isHidden());
        host.tap("首页");
        assertTrue(tab() instanceof MainFragment && !((MainFragment) tab()).isHidden());
    }

    @Test
    public void tabsSwitchFromAFreshStartAndFromAStoredUser() throws Exception {
        // On a fresh start the exam-type picker lists the tags that this answer gives. Tapping the
        // one tag it offers finishes onboarding and leads to MainActivity.
        Host.answer("tag/getGuideListPage/pid=0", "{\"code\":0,\"data\":[{\"id\":\"5\",\"tagName\":\"教师招聘\"}]}");
        start(new Intent(app, LoadingActivity.class));
        host.advance(500);
        host.tap("同意");
        host.tap("开始选择");
        // Waiting for the dialog to close before the 600 ms advance keeps the tag tap from landing
        // on the old dialog.
        assertTrue(host.await(() -> host.dialog() == null));
        host.advance(600);
        host.tap("教师招聘");
        assertTrue(host.await(() -> host.top() instanceof MainActivity));
        switchTabs();

        // The main screen is finished and pending work is run, so the second start begins from a
        // launch rather than from a screen already on top.
        host.top().finish();
        host.advance(0);
        startStored(null);
        switchTabs();
        // Another screen switches the tab: the check-in's "go study" posts position 2.
        EventBus.getDefault().post(new com.bellevex.kxlapp.event.MainCheckItemEvent(2));
        host.advance(0);
        assertTrue(tab() instanceof CourseFragment);
    }

    /** The home page's sections as the server gives them. */
    private void answerHomePage() throws Exception {
        Host.answer("tag/getTagTreeListById/id=12", "{\"code\":0,\"data\":[{\"id\":\"t12\",\"tagName\":\"教师资格证\"}]}");
        // Six entries are sent but the row shows five. The assert checks that the sixth name,
        // "第六个", is absent.
        Host.answer("cms/getNavigationList", "{\"code\":0,\"data\":[{\"name\":\"智能题库\",\"type\":0},{\"name\":\"课程目录\",\"type\":1},"
                + "{\"name\":\"资讯\",\"type\":3},{\"name\":\"问答\",\"type\":6},{\"name\":\"打卡中心\",\"type\":7},{\"name\":\"第六个\",\"type\":8}]}");
        // The middle banner has an empty imageUrl and is dropped, so three entries give an adapter
        // count of 2. The first banner's link carries skuId c1, which the click test expects.
        Host.answer("cms/getCmsHurdlesIndex", "{\"code\":0,\"data\":[{\"imageUrl\":\"a.png\",\"name\":\"笔试班\",\"jumpType\":4,\"link\":\"JswApp://classDetail?skuId=c1\"},"
                + "{\"imageUrl\":\"\",\"name\":\"无图\"},{\"imageUrl\":\"b.png\",\"name\":\"公告\",\"jumpType\":1,\"link\":\"https://public.example/n.html\"}]}");
        // The courses arrive out of order. p1 (status 20, orderFlag true) must come first, then
        // p2, which begins before p3. The assert on getPublicList checks that final order.
        Host.answer("pcourse/getIndexPcourseNew", "{\"code\":0,\"data\":["
                + "{\"skuId\":\"p3\",\"lesperiodId\":\"l3\",\"description\":\"后天的公开课\",\"beginDate\":\"2099-01-03 09:00:00\",\"status\":\"10\",\"buyers\":2},"
                + "{\"skuId\":\"p2\",\"lesperiodId\":\"soon-1\",\"description\":\"数量关系公开课\",\"beginDate\":\"2099-01-01 09:00:00\",\"status\":\"10\",\"buyers\":8},"
                + "{\"skuId\":\"p1\",\"lesperiodId\":\"live-1\",\"description\":\"行测公开课\",\"beginDate\":\"2026-01-01 09:00:00\",\"status\":\"20\",\"buyers\":30,\"orderFlag\":true}]}");
        Host.answer("sku/getIndexCScourse/tagId=12", "{\"code\":0,\"timestamp\":\"1780000000000\",\"data\":[{\"skuId\":\"c1\",\"skuName\":\"教师招聘笔试班\",\"price\":\"199.00\",\"buyers\":120}]}");
        Host.answer("cms/getRmdList", "{\"code\":0,\"data\":{\"records\":[{\"id\":\"n1\",\"title\":\"招聘公告发布\",\"praiseTotal\":12,\"readTotal\":340}]}}");
        // data true is what makes the unread dot (iv_message_tips) visible.
        Host.answer("msg/exitNewMsgInbox", "{\"code\":0,\"data\":true}");
    }

    @Test
    public void homePageShowsTheServersSections() throws Exception {
        answerHomePage();
        startStored(null);
        String home = shown();
        // The tag's title; the navigation row's first five (Q&A kept under 教师资格证); the public
        // courses live first, then the soonest; the recommended course; the news; the unread dot.
        assertTrue(home, home.contains("[教师资格证]"));
        assertTrue(home, home.contains("[问答]") && home.contains("[打卡中心]") && !home.contains("第六个"));
        java.util.List<String> order = new java.util.ArrayList<>();
        for (com.bellevex.kxlapp.entity.PublicCourseBean.DataBean course : ((MainFragment) tab()).getPublicList()) order.add(course.description);
        assertEquals(java.util.Arrays.asList("行测公开课", "数量关系公开课", "后天的公开课"), order);
        // Status 20 gives the live button and status 10 gives the reserve button. The count shown
        // for p1 is its buyers value of 30.
        assertTrue(home, home.contains("[进入直播]") && home.contains("[预约]") && home.contains("[30人已预约]"));
        assertTrue(home, home.contains("[教师招聘笔试班]") && home.contains("[¥199.00]") && home.contains("[招聘公告发布]"));
        MainActivity main = (MainActivity) host.top();
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.iv_message_tips).getVisibility());
        // Banners without a picture are left out; a tap on one opens its course.
        ViewPager banner = (ViewPager) ((android.view.ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        // Page 0 is the first banner that was kept, whose link sends skuId c1 to
        // CourseDetailActivity.
        banner.getChildAt(0).performClick();
        host.advance(0);
        assertEquals(".activitys.CourseDetailActivity", lastStarted());
        assertEquals("c1", host.started.get(host.started.size() - 1).getStringExtra("skuId"));
    }

    @Test
    public void publicCourseIsReservedAndCancelledAndLessonsAreEntered() throws Exception {
        answerHomePage();
        // Type 1 with status 20 counts as a live lesson. The roomid parameter of urlLiveStudent
        // becomes the roomId extra, "room-1".
        Host.answer("lesperiod/getLesperiod/id=live-1", "{\"code\":0,\"data\":{\"id\":\"live-1\",\"name\":\"直播课\",\"type\":\"1\",\"status\":\"20\",\"teacherId\":\"t1\","
                + "\"urlLiveStudent\":\"https://view.example/?roomid=room-1&userid=u1\"}}");
        startStored(null);
        // "预约" matches p2's button, since p2 comes before p3. Its buyers value of 8 becomes 9
        // after reserving, and cancelling takes it back to 8 without a dialog.
        host.tap("预约");
        assertTrue(shown(), host.await(() -> host.dialog() != null));
        assertTrue(shown(), shown().contains("预约成功，2099-01-01 09:00:00 开课"));
        host.tap("我知道了");
        assertTrue(shown(), shown().contains("[已预约]") && shown().contains("[9人已预约]"));
        host.tap("已预约");
        assertTrue(shown(), host.await(() -> shown().contains("[8人已预约]")));
        assertTrue(shown(), !shown().contains("[已预约]") && host.dialog() == null);
        // The live public course opens the live lesson, as a public one.
        host.tap("进入直播");
        assertTrue(host.await(() -> lastStarted().equals(".activitys.LiveActivity")));
        Intent live = host.started.get(host.started.size() - 1);
        assertEquals("room-1", live.getStringExtra("roomId"));
        // The isPublic flag defaults to false in the read, so the assert only passes if the home
        // page set it.
        assertTrue(live.getBooleanExtra("isPublic", false));
    }

    @Test
    public void replayAndClassroomLessonsAreEnteredFromAlerts() throws Exception {
        String student = "\"teacherId\":\"t1\",\"urlLiveStudent\":\"https://view.example/?roomid=room-1&userid=u1\"";
        // Status 40 together with a playback URL sends the alert to RePlayActivity. The lesson id
        // is passed on as relationId.
        Host.answer("lesperiod/getLesperiod/id=replay-1", "{\"code\":0,\"data\":{\"id\":\"replay-1\",\"name\":\"回放课\",\"type\":\"1\",\"status\":\"40\","
                + student + ",\"urlLivePlayback\":\"https://view.example/?userid=u1&roomid=room-1&liveid=v1&recordid=r1\"}}");
        // Type 4 with role 1 is the classroom case. The sessionid answer below serves a call that
        // this case needs.
        Host.answer("lesperiod/getLesperiod/id=room-1", "{\"code\":0,\"data\":{\"id\":\"room-1\",\"name\":\"小班课\",\"type\":\"4\",\"status\":\"20\",\"role\":\"1\"," + student + "}}");
        Host.answer("cc/yunCreateSessionid", "{\"code\":0,\"data\":{\"sessionid\":\"session-1\"}}");
        // The alert JSON rides on the launch intent as the "alertBean" extra, which startStored
        // adds only when the value is non-null.
        startStored("{\"type\":\"1\",\"lesperiodId\":\"replay-1\",\"skuId\":\"s1\"}");
        assertTrue(host.started.toString(), host.await(() -> lastStarted().equals(".activitys.RePlayActivity")));
        assertEquals("replay-1", host.started.get(host.started.size() - 1).getStringExtra("relationId"));

        host.top().finish();
        host.advance(0);
        // Another screen's lesson alert enters a classroom lesson through the home tab.
        EventBus.getDefault().post(new com.bellevex.kxlapp.event.AlertLiveEvent("room-1", "s1", false));
        assertTrue(host.await(() -> lastStarted().equals(".activitys.ClassRoomActivity")));
        assertEquals("room-1", host.started.get(host.started.size() - 1).getStringExtra("lesperiodId"));
    }

    @Test
    public void startUpVideoNoticeThenTheBalanceToPay() throws Exception {
        // A video link makes the start-up notice a dialog. The unpaid-balance list with one order
        // later shows the pay popup.
        Host.answer("popup/informationLink", "{\"code\":0,\"data\":\"https://media.example/notice.mp4\"}");
        Host.answer("order/userNotPayActivityTailList", "{\"code\":0,\"data\":[{\"orderId\":\"o1\"}]}");
        startStored(null);
        assertTrue(host.await(() -> host.dialog() != null));
        host.tap("不再提示");
        // "不再提示" stores AlertAnti as true; the read defaults to false, so only a write passes.
        assertTrue(app.getSharedPreferences("jswApp", Context.MODE_PRIVATE).getBoolean("AlertAnti", false));
        // The check runs at once and again a second later: a busy machine may show the notice twice.
        host.tap("关闭");
        host.settle();
        if (host.dialog() != null) host.tap("关闭");
        // The balance reminder is a popup rather than a dialog, so both conditions are awaited
        // together.
        assertTrue(host.await(() -> host.dialog() == null && host.popup() != null));
        assertTrue(shown(), shown().contains("您有预付的班级待支付尾款"));
        host.tap("去支付");
        assertTrue(host.await(() -> lastStarted().equals(".activitys.MyOrderListActivity")));
    }

    @Test
    public void hoverCardOpensItsCourse() throws Exception {
        // A type 4 hover card whose link has skuId k1 is expected to open SlkbActivity with that
        // id.
        Host.answer("popup/popupForHover", "{\"code\":0,\"data\":[{\"id\":\"h1\",\"type\":4,\"title\":\"师来考编\",\"popImgUrl\":\"a.png\","
                + "\"link\":\"JswApp://slkb?skuId=k1\",\"jumpType\":\"1\"}]}");
        startStored(null);
        // The view is found once and reused inside the await, which works only while the same
        // activity stays on top.
        android.view.View hover = host.top().findViewById(com.bellevex.kxlapp.R.id.hoverRv);
        assertTrue(host.await(() -> hover.getVisibility() == android.view.View.VISIBLE));
        hover.performClick();
        assertTrue(host.await(() -> lastStarted().equals(".activitys.SlkbActivity")));
        assertEquals("k1", host.started.get(host.started.size() - 1).getStringExtra("skuId"));
    }

    @Test
    public void startUpOrderRemindersAndMockNotice() throws Exception {
        // The gift note names order o2 and product k1. The k1 gift list answer is what lets the
        // gift popup appear.
        Host.answer("giveaway/chooseSkuNote", "{\"code\":0,\"data\":{\"id\":\"o2\",\"productSkuId\":\"k1\",\"skuName\":\"笔试班\"}}");
        Host.answer("giveaway/getGiveawayOptionalBySkuId/skuId=k1", "{\"code\":0,\"data\":[{\"skuId\":\"g1\",\"skuName\":\"教材\"}]}");
        startStored(null);
        // Gifts to choose for an order.
        assertTrue(host.await(() -> host.popup() != null));
        assertTrue(shown(), shown().contains("您购买的笔试班有赠品可以选择"));
        host.tap("去选择");
        assertTrue(host.await(() -> lastStarted().equals(".activitys.OrderChooseGiftActicity")));
        assertEquals("o2", host.started.get(host.started.size() - 1).getStringExtra("orderId"));
        host.top().finish();
        host.advance(0);

        // No gifts left: an order without a delivery address, once a day.
        Host.answer("giveaway/chooseSkuNote", "{\"code\":0}");
        Host.answer("order/userNotAddressOrderList", "{\"code\":0,\"data\":[{\"id\":\"o3\",\"skuName\":\"面试班\"}]}");
        // The address list is answered so the address step has a record to offer.
        Host.answer("userAddress/getAddressList", "{\"code\":0,\"data\":{\"records\":[{\"id\":\"a1\",\"name\":\"张三\"}]}}");
        host.pull(true);
        assertTrue(host.await(() -> host.popup() != null));
        assertTrue(shown(), shown().contains("请及时填写您购买的面试班班级的收货地址"));
        host.tap("去填写");
        assertTrue(host.await(() -> lastStarted().equals(".activitys.ChooseAddressActivity")));
        assertEquals("o3", host.started.get(host.started.size() - 1).getStringExtra("orderId"));
        host.top().finish();
        host.advance(0);

        // The address reminder was today: a contract to sign; and a mock exam open for sign-up.
        Host.answer("order/userNotSignOrderList", "{\"code\":0,\"data\":[{\"id\":\"o4\",\"productType\":\"1\",\"signType\":\"1\"}]}");
        host.pull(true);
        assertTrue(host.await(() -> host.popup() != null));
        assertTrue(shown(), shown().contains("请及时签订您购买的班级协议"));
        host.tap("去签约");
        assertTrue(host.await(() -> lastStarted().equals(".activitys.PaySuccessAgreementActivity")));
        assertEquals("o4", host.started.get(host.started.size() - 1).getStringExtra("orderId"));
        host.top().finish();
        host.advance(0);
        // The contract answer is emptied in turn, leaving the mock-exam popup as the next one to
        // show.
        Host.answer("order/userNotSignOrderList", "{\"code\":0}");
        Host.answer("mock/mockPopup", "{\"code\":0,\"data\":[{\"mockId\":\"m1\",\"title\":\"全省教师招聘模考\"}]}");
        host.pull(true);
        assertTrue(host.await(() -> host.popup() != null && shown().contains("全省教师招聘模考")));
        // "我再想想" closes the popup without starting a screen.
        host.tap("我再想想");
        assertTrue(host.await(() -> host.popup() == null));
    }

    @Test
    public void homePageShortcutsLeadToTheOtherAreas() throws Exception {
        answerHomePage();
        // This entry fills bannerMock, whose first page carries mockId m1.
        Host.answer("mock/getUserMockEntry", "{\"code\":0,\"data\":{\"image\":\"a.png\",\"mockId\":\"m1\"}}");
        startStored(null);
        // Each pair is a tap label and the short class name it should start. Two pairs lead to the
        // same screen: 课程目录 and 全部课程 both reach SystemClassActivity, and 资讯 and 更多资讯 both reach
        // NewsListActivity.
        String[][] shortcuts = {{"消息", ".activitys.MessageActivity"}, {"签到", ".activitys.IntegralCenterActivity"},
                {"打卡中心", ".activitys.CardListActivity"}, {"资讯", ".activitys.NewsListActivity"}, {"问答", ".activitys.AskQaActivity"},
                {"课程目录", ".activitys.SystemClassActivity"}, {"全部课程", ".activitys.SystemClassActivity"},
                {"全部公开课", ".activitys.ShortNoticeActivity"}, {"更多资讯", ".activitys.NewsListActivity"}};
        for (String[] shortcut : shortcuts) {
            host.tap(shortcut[0]);
            assertTrue(shortcut[0], host.await(() -> lastStarted().equals(shortcut[1])));
            host.top().finish();
            host.advance(0);
            // Each pass returns to the home page with no dialog, so the next label is found on
            // that page.
            assertTrue(host.await(() -> host.top() instanceof MainActivity && host.dialog() == null));
        }
        // The mock exam banner opens the sign-up of the mock exam on offer.
        ViewPager mock = (ViewPager) ((android.view.ViewGroup) host.top().findViewById(R.id.bannerMock)).getChildAt(0);
        mock.getChildAt(0).performClick();
        assertTrue(host.await(() -> lastStarted().equals(".activitys.MockExamSignActivity")));
        // The mock id is read from the intent of the screen now on top, not from the record of
        // started intents.
        assertEquals("m1", host.top().getIntent().getStringExtra("mockId"));
        host.top().finish();
        host.advance(0);
        // The question bank with no exam subject chosen yet goes to a tab to choose one.
        host.tap("智能题库");
        // The assert runs without await, so the tab change has to be done by the time the tap
        // returns.
        assertTrue(tab() instanceof SayFragment);
    }

    /** Taps text and waits for the screen it opens. */
    private void open(String text, Class<?> screen) {
        host.tap(text);
        // The await accepts subclasses of the screen class too, because it uses isInstance.
        assertTrue(text, host.await(() -> screen.isInstance(host.top())));
    }

    private void back() {
        host.top().onBackPressed();
        // Screens opened from the order list go back to it, so either MainActivity or
        // MyOrderListActivity on top counts as a return.
        assertTrue(host.await(() -> host.top() instanceof MainActivity || host.top() instanceof MyOrderListActivity));
    }

    @Test
    public void everyAreaIsReachedByTapsFromAFreshStart() throws Exception {
        // The sample data that the start command serves.
        java.nio.file.Path data = java.nio.file.Paths.get("stubs/data");
        // The stream is closed by try-with-resources. Each sample file is copied under the folder
        // that Host.serve(null) returns, keeping its relative path. Files.copy throws if a target
        // already exists.
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(data)) {
            // The method reference to iterator is cast to Iterable so the stream can be walked
            // with a for-each loop.
            for (java.nio.file.Path file : (Iterable<java.nio.file.Path>) files.filter(java.nio.file.Files::isRegularFile)::iterator) {
                java.nio.file.Path to = Host.serve(null).toPath().resolve(data.relativize(file).toString());
                java.nio.file.Files.createDirectories(to.getParent());
                java.nio.file.Files.copy(file, to);
            }
        }
        start(new Intent(app, LoadingActivity.class));
        host.advance(500);
        host.tap("同意");
        // An SMS login: the code screen opens past the captcha page.
        host.tap("登录/注册");
        host.advance(600);
        host.tap("请输入手机号");
        host.type("13800000000");
        host.tap("获取短信验证码");
        assertTrue(host.await(() -> host.top() instanceof JsInvalidActivity));
        // The page call hands the captcha result (ret 0 with a ticket and randstr) back to the
        // app, and the code screen follows.
        host.page("jsBridge", "getData", "{\"ret\":\"0\",\"ticket\":\"t-1\",\"randstr\":\"r-1\"}");
        assertTrue(host.await(() -> host.top() instanceof IdentifyingCodeActivity));
        host.advance(600);
        host.tap("请输入6位验证码");
        // Once six digits are typed, login completes and the main screen opens on the home tab.
        host.type("123456");
        assertTrue(host.await(() -> host.top() instanceof MainActivity && tab() instanceof MainFragment));

        // The course title and the community post come from the copied sample data, not from
        // registered answers.
        open("教师招聘笔试班", CourseDetailActivity.class);
        back();
        host.tap("社区");
        assertTrue(host.await(() -> tab() instanceof SayFragment && shown().contains("[第一次说课怎么准备？]")));
        host.tap("首页");
        open("签到", IntegralCenterActivity.class);
        back();
        // The profile tab (its guide first) leads to the orders, an order's refund and the feedback.
        open("我的", GuideMineActivity.class);
        host.tap("我知道了");
        assertTrue(host.await(() -> host.top() instanceof MainActivity && tab() instanceof MineFragment));
        open("我的订单", MyOrderListActivity.class);
        // The refund screen is opened from an order, so it takes two back presses to return to the
        // profile tab.
        open("完善退款信息", RefundSubmitActivity.class);
        back();
        back();
        // This last step asserts only that the feedback list opens.
        open("意见反馈", FeedBackListActivity.class);
    }
}
