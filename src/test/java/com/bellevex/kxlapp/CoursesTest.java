/*
 * The courses jobs, run through the app's own screens against the stand-in server and the
 * sample data in stubs/data: a course's detail (buy, free enrolment, collect, share, logged out),
 * the catalogue, collected classes and class upgrades, an enrolled class's tabs (lessons,
 * courseware, materials, homework, progress, 1v1 interviews, rating) and a course package.
 */
package com.bellevex.kxlapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.bellevex.kxlapp.activitys.CollectionClassActivity;
import com.bellevex.kxlapp.activitys.CourseDetailActivity;
import com.bellevex.kxlapp.activitys.ExamCourseActivity;
import com.bellevex.kxlapp.activitys.MiniClassActivity;
import com.bellevex.kxlapp.activitys.SystemClassActivity;
import com.bellevex.kxlapp.activitys.UpdateClassActivity;
import com.bellevex.kxlapp.entity.RespUserBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/**
 * Each test opens a screen with open(), taps visible text through host, and checks the top
 * screen's text, the intents started, or the latest toast. setUp gives every test a fresh data
 * directory and an empty logged-in user. closeScreens finishes whatever is left open.
 */
@RunWith(RobolectricTestRunner.class)
public class CoursesTest {
    /**
     * One Host per test object. Its started list is read newest-last by lastStarted() and
     * started(), so what a test checks is the last intent matching its query.
     */
    private final Host host = new Host();
    /**
     * The Robolectric application cast to App, so that user can be set. A non-null user is how
     * these tests stand for a logged-in user, and null for a logged-out one.
     */
    private App app;

    @Before
    public void setUp() throws Exception {
        // serve(null) hands back the directory the sample data is copied into. clearAnswers runs
        // before any test sets its own answer(), so an answer set in one test does not carry into
        // the next.
        File dir = Host.serve(null);
        Host.clearAnswers();
        // The sample data that the start command serves, here for every test alike.
        Path data = Paths.get("stubs/data");
        // Files.walk keeps directory handles open, so its stream sits in try-with-resources to be
        // closed even when a copy throws.
        try (Stream<Path> files = Files.walk(data)) {
            // Casting the stream's iterator method to Iterable allows a plain for-each loop. The
            // IOException from createDirectories and copy can then leave setUp directly instead of
            // being wrapped inside a lambda.
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                // The path relative to stubs/data is re-rooted under dir, so
                // stubs/data/files/agreement.pdf becomes dir/files/agreement.pdf. Going through
                // toString lets a path from one file system be resolved against another.
                Path to = dir.toPath().resolve(data.relativize(file).toString());
                // Files.copy creates no parent folders, so each file's folder is made first. This
                // does nothing when the folder is already there.
                Files.createDirectories(to.getParent());
                // Without REPLACE_EXISTING this throws FileAlreadyExistsException when the target
                // exists, so setUp counts on serve giving a directory that does not hold these
                // files yet.
                Files.copy(file, to);
            }
        }
        app = (App) RuntimeEnvironment.getApplication();
        // An empty DataBean is enough for the screens to treat the user as logged in.
        // loggedOutUserIsSentToSmsLogin sets it back to null before opening its screen.
        app.user = new RespUserBean.DataBean();
    }

    @After
    public void closeScreens() {
        // Clearing user here means no login state outlives the test that set it.
        app.user = null;
        // Finishing the top screen can uncover another one below it, so the loop runs until top()
        // is null. advance(0) runs the posted work that makes the finish take effect before top()
        // is read again.
        while (host.top() != null) {
            host.top().finish();
            host.advance(0);
        }
    }

    /**
     * extras are read in key-value pairs: open(X, "skuId", "c1") puts skuId=c1. An odd count
     * throws ArrayIndexOutOfBoundsException on extras[i + 1].
     */
    private void open(Class<? extends Activity> screen, String... extras) {
        Intent intent = new Intent(app, screen);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        host.launch(screen, intent);
        // settle() comes after launch so that the screen's first loads are shown before the caller
        // checks what is on screen.
        host.settle();
    }

    private Intent lastStarted() {
        // Returns the newest intent of any kind. With nothing started, size() - 1 is -1 and get
        // throws.
        return host.started.get(host.started.size() - 1);
    }

    /** The last start of a screen (a class detail starts its guide over itself at once). */
    private Intent started(String screen) {
        // Scans from the newest back, because a class detail starts its guide over itself, so the
        // last start is not always the screen wanted.
        for (int i = host.started.size() - 1; i >= 0; i--) {
            // Matching on "." + screen keeps near names apart: ".ClassDetailActivity" is not a
            // suffix of "...MyClassDetailActivity", so started("ClassDetailActivity") does not
            // pick up that screen.
            if (host.started.get(i).getComponent().getClassName().endsWith("." + screen)) return host.started.get(i);
        }
        throw new AssertionError(screen + " was not started");
    }

    private String shown() {
        // A text snapshot of the top screen. Tests use it both for the check and as the failure
        // message, so a failing assert prints what was on screen.
        return host.describe(host.top());
    }

    private static void answer(String path, String json) throws IOException {
        Host.answer(path, json);
    }

    @Test
    public void courseIsBoughtThroughItsSkuPopUp() {
        open(CourseDetailActivity.class, "skuId", "c1");
        assertTrue(shown(), shown().contains("2027国考系统班") && shown().contains("[立刻报名]") && shown().contains("[第一章 行测]"));
        host.tap("立刻报名");
        assertTrue(shown(), shown().contains("pop-up:") && shown().contains("[确定]"));
        host.tap("确定");
        host.settle();
        // replaceAll(".*\\.", "") drops everything up to the last dot, so both
        // ".activitys.SubmitOrderActivity" and a fully qualified name reduce to
        // "SubmitOrderActivity".
        assertEquals("SubmitOrderActivity", lastStarted().getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals("c1", lastStarted().getStringExtra("skuId"));
        // An absent updateClass defaults to false, which marks a plain purchase, unlike the
        // upgrade path in classIsUpgradedToOneNotBoughtYet.
        assertTrue(!lastStarted().getBooleanExtra("updateClass", false));
    }

    @Test
    public void freeCourseEnrolsAndThenOpensTheClass() throws Exception {
        open(CourseDetailActivity.class, "skuId", "c2");
        host.tap("0元加入");
        // Once enrolled, the server answers that the user has the course.
        answer("sku/isBySku/skuId=c2", "{\"code\":0,\"data\":true}");
        // The ownership answer was set just before this tap, so only the check made after
        // confirming sees the course as owned.
        host.tap("确定");
        // The "报名成功" pop-up grows in and closes (animations run at once here), leaving the way in.
        assertTrue(host.await(() -> shown().contains("[进入班级]") && !shown().contains("0元加入")));
        host.tap("进入班级");
        // started() is used rather than lastStarted() because the class detail may start its own
        // guide straight after itself.
        assertEquals("c2", started("MyClassDetailActivity").getStringExtra("skuId"));
    }

    @Test
    public void courseIsCollectedAndUncollected() throws Exception {
        open(CourseDetailActivity.class, "skuId", "c1");
        host.tap("收藏");
        host.settle();
        assertTrue(shown(), shown().contains("[已收藏]"));
        // The clock moves a second before the same button is tapped again; the test counts on that
        // gap for the second tap to register.
        host.advance(1000);
        host.tap("已收藏");
        host.settle();
        assertTrue(shown(), shown().contains("[收藏]"));
        // A refused collect shows the server's word and changes nothing.
        answer("collection/userCollectClass", "{\"code\":1,\"message\":\"收藏失败\"}");
        // The refusal is set only now, so the two taps above still went through. The state check
        // below proves a code of 1 leaves the button as it was.
        host.advance(1000);
        host.tap("收藏");
        host.settle();
        assertEquals("收藏失败", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(), shown().contains("[收藏]"));
    }

    @Test
    public void courseIsShared() {
        open(CourseDetailActivity.class, "skuId", "c1");
        host.tap("分享");
        // Sharing asks for a permission first; ALLOW answers that request before the share pop-up
        // is awaited.
        host.tap(Host.ALLOW);
        assertTrue(host.await(() -> host.popup() != null));
        host.tap("微信好友");
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast()); // no WeChat on this device
        host.advance(1000);
        host.tap("分享");
        assertTrue(host.await(() -> host.popup() != null));
        // Unlike 微信好友, this choice copies the course link to the clipboard, which is read back
        // below.
        host.tap("微博");
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The link ends in the opened skuId c1, so a different sku would fail here.
        assertTrue(link, link.endsWith("/clazzCourseDetail/c1/p1/1"));
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggedOutUserIsSentToSmsLogin() {
        app.user = null;
        open(CourseDetailActivity.class, "skuId", "c1");
        host.tap("立刻报名");
        // With user null, the buy button leads to SmsLoginActivity instead of the SKU pop-up.
        assertTrue(lastStarted().getComponent().getClassName().endsWith("SmsLoginActivity"));
        // from carries the calling screen's class name.
        assertEquals("CourseDetailActivity", lastStarted().getStringExtra("from"));
    }

    @Test
    public void myClassesShowTheirNextLessonAndEnterIt() {
        // The fragment is shown on its own host screen, and on first use that screen is covered by
        // GuideMyClassActivity.
        host.show(new com.bellevex.kxlapp.fragments.CourseFragment());
        host.settle();
        // First use: the beginner guide shows over the tab.
        assertTrue(shown(), host.top() instanceof com.bellevex.kxlapp.activitys.GuideMyClassActivity);
        host.tap("我知道了");
        host.settle();
        assertTrue(shown(), shown().contains("[正在直播：19:00-21:00 言语理解]") && shown().contains("[已结束：19:00-21:00 大作文]"));
        host.tap("正在直播");
        host.settle();
        assertTrue(shown(), host.top() instanceof com.bellevex.kxlapp.activitys.LiveActivity);
        // l11 and r1 come from the sample data's live lesson. The check is on the intent the live
        // screen was started with.
        assertEquals("l11", host.top().getIntent().getStringExtra("lesperiodId"));
        assertEquals("r1", host.top().getIntent().getStringExtra("roomId"));
        host.top().finish();
        // After finishing LiveActivity, a second passes before the class card is tapped.
        host.advance(1000);
        host.tap("申论专项班");
        assertEquals("c5", started("MyClassDetailActivity").getStringExtra("skuId"));
    }

    @Test
    public void classNoticesShowTheirText() {
        open(com.bellevex.kxlapp.activitys.ClassNoticeActivity.class, "skuId", "c1");
        assertTrue(shown(), shown().contains("班级公告") && shown().contains("本周六晚七点加课：申论大作文专题。") && shown().contains("2026-12-18"));
    }

    @Test
    public void interviewLessonIsBookedAndCancelled() throws Exception {
        open(com.bellevex.kxlapp.activitys.InterviewDetailActivity.class, "lesperiodId", "i1", "skuId", "m1");
        // 3次 is the interview's remaining count as the sample data shows it.
        assertTrue(shown(), shown().contains("申论1v1面试模拟") && shown().contains("3次") && shown().contains("[预约互动]"));
        host.tap("预约互动");
        assertTrue(shown(), shown().contains("预约互动提醒") && shown().contains("[确定]"));
        // Once booked, the server answers that the user holds a seat.
        answer("miniClazz/getMiniClazzDayLesInfoById/lesperiodId=i1", "{\"code\":0,\"data\":{\"lesName\":\"申论1v1面试模拟\","
                + "\"appointFlag\":\"1\",\"remainAppointNum\":1,\"remainlineNum\":1}}");
        // The day's lesson info was replaced just before this tap, with appointFlag "1" and one
        // seat left, so the reload after booking shows 取消预约.
        host.tap("确定");
        host.settle();
        assertEquals("恭喜您预约成功，请等待上课通知！", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(), shown().contains("[取消预约]"));
        host.tap("取消预约");
        assertTrue(shown(), shown().contains("取消预约提醒"));
        // Cancelling is answered with appointFlag "0" and remainAppointNum 2, so the screen goes
        // back to 预约互动.
        answer("miniClazz/getMiniClazzDayLesInfoById/lesperiodId=i1", "{\"code\":0,\"data\":{\"lesName\":\"申论1v1面试模拟\","
                + "\"appointFlag\":\"0\",\"remainAppointNum\":2,\"remainlineNum\":1}}");
        host.tap("确定");
        host.settle();
        assertTrue(shown(), shown().contains("[预约互动]") && !shown().contains("取消预约"));
        // With seats left, the queue is refused.
        host.tap("申请候补");
        // remainAppointNum is still 2, so asking for a waiting place is refused with this toast.
        assertEquals("无法申请候补！当前仍有互动席位哦~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void catalogueListsClassesAndOpensOne() {
        open(SystemClassActivity.class);
        assertTrue(shown(), shown().contains("2027国考系统班") && shown().contains("申论0元体验课") && shown().contains("￥2980"));
        host.tap("申论0元体验课");
        assertTrue(host.top() instanceof CourseDetailActivity);
        // The tapped row's skuId c2 travels in the started intent.
        assertEquals("c2", lastStarted().getStringExtra("skuId"));
    }

    @Test
    public void examCoursesAreThoseOfTheExam() throws Exception {
        // The answer is set before open because the screen loads its list as it opens. The path
        // carries relationId=e1 from the extras.
        answer("sku/listExamClass/relationId=e1", "{\"code\":0,\"data\":{\"records\":[{\"id\":\"c9\",\"skuName\":\"省考专项班\",\"spuType\":2}]}}");
        open(ExamCourseActivity.class, "relationId", "e1", "relationType", "1");
        // The record's spuType 2 is expected to show as 专题课. 2027国考系统班 must be absent, so the list
        // is this answer's only.
        assertTrue(shown(), shown().contains("省考专项班") && shown().contains("专题课") && !shown().contains("2027国考系统班"));
    }

    @Test
    public void miniClassesOpenTheirClass() {
        open(MiniClassActivity.class);
        host.tap("申论1v1小班");
        // started() skips any guide that MyClassDetailActivity starts after itself.
        assertEquals("m1", started("MyClassDetailActivity").getStringExtra("skuId"));
    }

    @Test
    public void collectedClassesOpenTheirCourse() {
        open(CollectionClassActivity.class);
        assertTrue(shown(), shown().contains("2027国考系统班"));
        host.tap("2027国考系统班");
        assertTrue(host.top() instanceof CourseDetailActivity);
        assertEquals("c1", lastStarted().getStringExtra("skuId"));
    }

    @Test
    public void classIsUpgradedToOneNotBoughtYet() {
        // skuIds c1 is the class owned; the row shown is its upgrade c3, and 已购升级班 must not
        // appear.
        open(UpdateClassActivity.class, "skuIds", "c1");
        assertTrue(shown(), shown().contains("2027国考系统班（面试升级）") && !shown().contains("已购升级班"));
        host.tap("2027国考系统班（面试升级）");
        assertEquals("c3", lastStarted().getStringExtra("skuId"));
        // baseSkuId names the class being upgraded, and updateClass true marks the checkout as an
        // upgrade.
        assertEquals("c1", lastStarted().getStringExtra("baseSkuId"));
        assertTrue(lastStarted().getBooleanExtra("updateClass", false));
        // The checkout asks the upgrade's price.
        assertTrue(shown(), host.await(() -> shown().contains("￥2980")));
    }

    /** Opens the enrolled class c5 past its first-use guide (and, if asked, past its resume alert, which closes itself). */
    private void openClass(boolean pastAlert) {
        open(com.bellevex.kxlapp.activitys.MyClassDetailActivity.class, "skuId", "c5");
        // The guide covers the class screen on first use and has to be dismissed before anything
        // else is tapped.
        assertTrue(shown(), host.top() instanceof com.bellevex.kxlapp.activitys.GuideClassDetailActivity);
        host.tap("我知道了");
        host.settle();
        if (pastAlert) {
            // The resume alert only comes after the clock moves. The extra 3000 ms is the wait
            // this helper allows for it to close by itself.
            host.advance(1000);
            assertTrue(host.await(() -> host.popup() != null));
            host.advance(3000);
        }
    }

    @Test
    public void enrolledClassShowsItsLessonsAndEntersOne() {
        openClass(false);
        assertTrue(shown(), shown().contains("申论专项班") && shown().contains("[笔试课程]") && shown().contains("[面试1v1]")
                && shown().contains("[学习总记录]") && shown().contains("[1个直播]"));
        // The last lesson watched is offered first (the order check finds no order to finish).
        host.advance(1000);
        // openClass(false) left the alert in place, so it can be awaited and its 继续学习 tapped here.
        assertTrue(host.await(() -> host.popup() != null));
        host.tap("继续学习");
        assertTrue(host.await(() -> host.top() instanceof com.bellevex.kxlapp.activitys.LiveActivity));
        assertEquals("l11", host.top().getIntent().getStringExtra("lesperiodId"));
        host.top().finish();
        host.settle();
        // A course opens on a tap; one whose lessons aren't in yet loads them first.
        host.tap("申论提高");
        // A course whose lessons aren't loaded shows a loading dialog; its closing marks the load
        // as done.
        assertTrue(host.await(() -> host.dialog() == null));
        // 100 ms lets the list redraw before the screen text is read.
        host.advance(100);
        assertTrue(shown(), shown().contains("[归纳概括]"));
        host.tap("申论基础");
        host.advance(100);
        // 50% is 言语理解's progress from the sample data. 归纳概括 being absent shows the other course's
        // lessons were replaced, not added.
        assertTrue(shown(), shown().contains("[言语理解]") && shown().contains("[50%]") && !shown().contains("归纳概括"));
        // The live card opens the class's lesson list.
        host.tap("1个直播");
        assertTrue(host.top() instanceof com.bellevex.kxlapp.activitys.LiveListActivity);
    }

    @Test
    public void lessonCoursewareAndHomeworkOpen() {
        openClass(true);
        host.tap("申论基础");
        host.advance(100);
        // A lesson whose progress came with the list shows it whole, with its courseware.
        host.tap("课件");
        assertTrue(host.await(() -> host.top() instanceof com.bellevex.kxlapp.activitys.PdfActivity));
        // url_path must end in the sample file's path; the host part is left unchecked.
        assertTrue(host.top().getIntent().getStringExtra("url_path").endsWith("/files/agreement.pdf"));
        host.top().finish();
        host.settle();
        // The homework shows once the lesson's progress is in: to do, so a new paper opens.
        host.tap("查看学习进度");
        // 查看学习进度 loads the lesson's progress behind a dialog, and the homework button is shown
        // only once that dialog is gone.
        assertTrue(host.await(() -> host.dialog() == null));
        host.settle();
        assertTrue(shown(), shown().contains("[写作业]"));
        host.tap("写作业");
        // relationId p1 is the homework paper, opened as a new paper because it is still to do.
        assertEquals("p1", started("TakingExamActivity").getStringExtra("relationId"));
    }

    @Test
    public void classMaterialOpensAsAWebPage() {
        openClass(true);
        host.tap("教辅资料");
        host.advance(1000);
        host.tap("申论资料");
        host.advance(100);
        host.tap("大作文范文");
        assertTrue(host.await(() -> host.top() instanceof com.bellevex.kxlapp.activitys.WebsActivity));
        String url = host.top().getIntent().getStringExtra("webUrl");
        // Both ends are checked: the material's file path and an https scheme on the address
        // handed to WebsActivity.
        assertTrue(url, url.endsWith("/files/essay.docx") && url.startsWith("https://"));
    }

    @Test
    public void classRecordAndRatingFromItsMenu() {
        openClass(true);
        host.tap("学习总记录");
        // The result is ignored here; the assert below repeats the condition so a failure prints
        // the screen.
        host.await(() -> shown().contains("已学 1/3") && shown().contains("已交作业：1/1"));
        assertTrue(shown(), shown().contains("已学 1/3") && shown().contains("已交作业：1/1"));
        // baseRightIv is the title bar's right icon. Clicking it opens the menu that holds 课程评价
        // and 课程下载.
        host.top().findViewById(com.bellevex.kxlapp.R.id.baseRightIv).performClick();
        host.tap("课程评价");
        assertTrue(shown(), host.top() instanceof com.bellevex.kxlapp.activitys.CourseAppraiseActivity);
        host.tap("提交评价");
        // Submitting with an empty text is refused with this toast, and the screen stays open.
        assertEquals("请写下您的评价", ShadowToast.getTextOfLatestToast());
        host.tap("说说您对这门课程的评价吧");
        host.type("讲得清楚");
        host.tap("提交评价");
        // A successful submit closes CourseAppraiseActivity; the toast is read only after that.
        assertTrue(host.await(() -> !(host.top() instanceof com.bellevex.kxlapp.activitys.CourseAppraiseActivity)));
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
    }

    /** Downloads ask for storage; refused, a second tap asks again, and a request cut short grants nothing. */
    @Test
    public void downloadsAskAgainAfterARefusal() {
        openClass(true);
        host.top().findViewById(com.bellevex.kxlapp.R.id.baseRightIv).performClick();
        host.tap("课程下载");
        // The storage request is refused, and the screen answers with a 提示 dialog.
        host.tap(Host.DENY);
        assertTrue(shown(), host.dialog() != null && shown().contains("提示"));
        host.tap("取消");
        host.top().findViewById(com.bellevex.kxlapp.R.id.baseRightIv).performClick();
        host.tap("课程下载");
        // After the refusal and 取消, a second tap still raises a new permission request.
        assertTrue(shown(), host.permissionRequest() != null);
        // Empty permission and result arrays stand for a request cut short; nothing is granted.
        com.bellevex.kxlapp.utils.MPermissionUtils.onRequestPermissionsResult(host.permissionRequest().requestCode, new String[0], new int[0]);
        host.advance(0);
        // With nothing granted, a dialog is shown again and the class screen stays on top.
        assertTrue(shown(), host.dialog() != null && host.top() instanceof com.bellevex.kxlapp.activitys.MyClassDetailActivity);
    }

    @Test
    public void interviewTabBooksALesson() {
        openClass(true);
        host.tap("面试1v1");
        // The first day with seats is chosen, and its lessons listed.
        host.await(() -> shown().contains("[申论1v1面试模拟]") && shown().contains("[有剩余]"));
        // The wait above may end early or time out; a further second passes before the tab's text
        // is checked.
        host.advance(1000);
        assertTrue(shown(), shown().contains("当前共1节课") && shown().contains("[申论1v1面试模拟]") && shown().contains("[有剩余]"));
        host.tap("预约");
        assertTrue(host.await(() -> host.top() instanceof com.bellevex.kxlapp.activitys.InterviewDetailActivity));
        assertEquals("i1", host.top().getIntent().getStringExtra("lesperiodId"));
        // The booking screen gets the lesson i1 and the class c5 it was opened from.
        assertEquals("c5", host.top().getIntent().getStringExtra("skuId"));
    }

    @Test
    public void coursePackageListsItsLessonsAndOpensThem() {
        open(com.bellevex.kxlapp.activitys.MySpecialClassDetailActivity.class, "skuId", "p5");
        assertTrue(shown(), shown().contains("申论全程录播与直播。") && shown().contains("[观看直播]") && shown().contains("[直播中]"));
        host.tap("课件");
        assertTrue(host.await(() -> host.top() instanceof com.bellevex.kxlapp.activitys.PdfActivity));
        host.top().finish();
        host.advance(1000);
        host.tap("课后作业");
        assertEquals("p1", started("TakingExamActivity").getStringExtra("relationId"));
        // Homework may have opened more than one screen, so screens are finished, a second apart,
        // until the package detail is back on top.
        while (!(host.top() instanceof com.bellevex.kxlapp.activitys.MySpecialClassDetailActivity)) {
            host.top().finish();
            host.advance(1000);
        }
        host.tap("直播中");
        assertTrue(host.await(() -> host.top() instanceof com.bellevex.kxlapp.activitys.LiveActivity));
        // p51 is the package's live lesson from the sample data.
        assertEquals("p51", host.top().getIntent().getStringExtra("lesperiodId"));
    }
}
