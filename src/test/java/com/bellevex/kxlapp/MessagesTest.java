/*
 * The messages jobs, run through the app's own screens against the stand-in server: my inbox page
 * by page, a message marked read and one deleted, a message opening its lesson (live, replay,
 * classroom) or its order (detail, contract); my feedback
 * page by page, one entry with its reply and photos, its reply rated; a new entry sent with a
 * photo uploaded through OSS, then seen in the list.
 */
package com.bellevex.kxlapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.bellevex.kxlapp.activitys.FeedBackDetailActivity;
import com.bellevex.kxlapp.activitys.FeedBackListActivity;
import com.bellevex.kxlapp.activitys.FeedBackWriteActivity;
import com.bellevex.kxlapp.activitys.ClassRoomActivity;
import com.bellevex.kxlapp.activitys.LiveActivity;
import com.bellevex.kxlapp.activitys.MessageActivity;
import com.bellevex.kxlapp.activitys.OrderDetailActivity;
import com.bellevex.kxlapp.activitys.PaySuccessAgreementActivity;
import com.bellevex.kxlapp.activitys.RePlayActivity;
import com.bellevex.kxlapp.standin.ApiStandIn;
import com.github.ielse.imagewatcher.ImageWatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Every test starts with no canned answers, an empty request log and a signed-in user. The
 * after-hook finishes screens until none is left, so no screen carries over into the next test.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private final Host host = new Host();
    private File data;

    @Before
    public void setUp() throws Exception {
        data = Host.serve(null);
        // Both the answers and the request log are cleared. Without that, counts such as "exactly
        // one call" would also include requests made by earlier tests in the same run.
        Host.clearAnswers();
        ApiStandIn.REQUESTS.clear();
        App app = (App) RuntimeEnvironment.getApplication();
        // The user JSON and the token go into the "jswApp" preferences before onCreate runs again.
        // This lets the app read a logged-in user during its start-up. apply() makes the values
        // visible in memory at once, even though the disk write is deferred.
        app.getSharedPreferences("jswApp", Context.MODE_PRIVATE).edit()
                .putString("user", "{\"id\":\"1001\",\"nickname\":\"小开\"}").putString("token", "t").apply();
        app.onCreate();
    }

    @After
    public void closeScreens() {
        // Each pass finishes the top screen and then advances the clock by zero, so the finish is
        // processed before top() is asked again. The loop ends once no screen is on top.
        while (host.top() != null) {
            host.top().finish();
            host.advance(0);
        }
    }

    private void open(Class<? extends android.app.Activity> screen) {
        host.launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
        host.settle();
    }

    /**
     * Counts logged requests that start with the given text. The bracketed arguments are part of
     * the prefix. For example, "POST /msg/saveMsgInboxUser []" does not match "POST
     * /msg/saveMsgInboxUserByIds [ids=m1]", because the two differ right after "User". The stream
     * runs while the list's monitor is held.
     */
    private long calls(String call) {
        synchronized (ApiStandIn.REQUESTS) {
            return ApiStandIn.REQUESTS.stream().filter(r -> r.startsWith(call)).count();
        }
    }

    /** Taps text as a user does, a moment after the last tap, once nothing is loading. */
    private void tap(String text) {
        host.await(() -> host.dialog() == null);
        host.advance(600);
        host.tap(text);
    }

    /**
     * Returns the text description of the top screen. Assertions search it for visible strings and
     * for markers such as "pop-up:" or a bracketed button label like "[评价]".
     */
    private String shown() {
        return host.describe(host.top());
    }

    /**
     * Builds one feedback record with type and handleState as strings. In the list test, type "2"
     * shows as 投诉类, "1" as 建议类 and "7" as 其他.
     */
    private static String entry(String id, String type, String text, String state) {
        return "{\"id\":\"" + id + "\",\"type\":\"" + type + "\",\"questionContent\":\"" + text
                + "\",\"timeQuestionStr\":\"2026-12-01 09:30:00\",\"handleState\":\"" + state + "\"}";
    }

    /**
     * read is written as a bare number. When title is non-null, one listMsgSkip link is added
     * whose parameters field is the params JSON embedded as a string. Its quotes are escaped, so
     * {"type":"1"} is sent as {\"type\":\"1\"}. params is read only when title is non-null.
     */
    private static String message(String id, String text, int read, String title, String params) {
        return "{\"id\":\"" + id + "\",\"content\":\"" + text + "\",\"sendTime\":\"2026-12-01 10:00\",\"readStatus\":" + read
                + (title == null ? "" : ",\"listMsgSkip\":[{\"title\":\"" + title + "\",\"type\":\"1\",\"parameters\":\"" + params.replace("\"", "\\\"") + "\"}]") + "}";
    }

    /**
     * Wraps the records in a code-0 page. Called with no arguments, it gives an empty records
     * array, which the inbox test uses as its last page.
     */
    private static String messages(String... messages) {
        return "{\"code\":0,\"data\":{\"records\":[" + String.join(",", messages) + "]}}";
    }

    @Test
    public void inboxPageByPageReadAndDeleted() throws Exception {
        // The unsuffixed key answers the first page, and the keys ending in current=2 and
        // current=3 answer the later pages. Page 3 is empty, so the list stops growing there.
        Host.answer("msg/listMsgInboxUser", messages(message("m1", "您的订单已支付成功", 1, null, null), message("m2", "新的一期模考开始报名", 1, null, null)));
        Host.answer("msg/listMsgInboxUser/current=2", messages(message("m3", "讲义已更新", 1, null, null)));
        Host.answer("msg/listMsgInboxUser/current=3", messages());
        open(MessageActivity.class);
        // Opening the inbox posts saveMsgInboxUser exactly once, with no arguments.
        assertEquals(1, calls("POST /msg/saveMsgInboxUser []"));
        assertTrue(shown(), shown().contains("消息") && shown().contains("您的订单已支付成功") && shown().contains("新的一期模考开始报名"));
        assertFalse(shown().contains("讲义已更新"));
        // Pulling up loads page 2, which adds m3 under the first two rows.
        host.pull(false);
        host.settle();
        assertTrue(shown().contains("讲义已更新"));
        // The clock moves 1.5 s before the second pull. That pull must then request page 3 with
        // the inbox's page size of 10.
        host.advance(1500);
        host.pull(false);
        host.settle();
        assertEquals(1, calls("GET /msg/listMsgInboxUser [current=3, size=10]"));

        // Every row shows the same send time. Tapping it is expected to hit the first row, so m1
        // alone is marked read.
        tap("2026-12-01 10:00");
        host.settle();
        assertEquals(1, calls("POST /msg/saveMsgInboxUserByIds [ids=m1]"));
        // A long press on m2 opens a pop-up, and its 删除 action posts the delete for m2 only. The
        // other two rows stay.
        host.hold("新的一期模考开始报名");
        assertTrue(shown().contains("pop-up:"));
        tap("删除");
        host.settle();
        assertEquals(1, calls("POST /msg/deleteMsgInboxUserByIds [ids=m2]"));
        assertFalse(shown().contains("新的一期模考开始报名"));
        assertTrue(shown().contains("您的订单已支付成功") && shown().contains("讲义已更新"));
    }

    @Test
    public void messageOpensItsLessonOrOrder() throws Exception {
        // All three lesson answers share this student URL. The replay answer also adds a playback
        // URL, and the classroom answer uses type "4" with a role.
        String student = "\"urlLiveStudent\":\"https://live.example/?roomid=room-a&userid=cc-1\"";
        Host.answer("lesperiod/getLesperiod/id=live-1", "{\"code\":0,\"data\":{\"id\":\"live-1\",\"type\":\"1\",\"status\":\"20\",\"teacherId\":\"t1\"," + student + "}}");
        Host.answer("lesperiod/getLesperiod/id=replay-1", "{\"code\":0,\"data\":{\"id\":\"replay-1\",\"type\":\"1\",\"status\":\"40\",\"teacherId\":\"t1\"," + student
                + ",\"urlLivePlayback\":\"https://live.example/?userid=cc-1&roomid=room-a&liveid=lv-1&recordid=rc-1\"}}");
        Host.answer("lesperiod/getLesperiod/id=room-1", "{\"code\":0,\"data\":{\"id\":\"room-1\",\"type\":\"4\",\"status\":\"20\",\"role\":\"1\",\"teacherId\":\"t3\"," + student + "}}");
        Host.answer("cc/yunCreateSessionid", "{\"code\":0,\"data\":{\"sessionid\":\"session-1\"}}");
        // Each of the five messages carries one link. The test pairs each link's title with the
        // screen that tapping it must open, as listed in the opens table.
        Host.answer("msg/listMsgInboxUser", messages(
                message("m1", "直播开始", 0, "直播课", "{\"type\":\"1\",\"lesperiodId\":\"live-1\",\"skuId\":\"c1\"}"),
                message("m2", "回放已生成", 0, "回放课", "{\"type\":\"2\",\"lesperiodId\":\"replay-1\",\"skuId\":\"c1\"}"),
                message("m3", "小班上课", 0, "小班课", "{\"type\":\"1\",\"lesperiodId\":\"room-1\",\"skuId\":\"c1\"}"),
                message("m4", "订单已支付", 0, "订单详情", "{\"type\":\"8\",\"orderId\":\"o2\"}"),
                message("m5", "请签署协议", 0, "签署协议", "{\"type\":\"7\",\"orderId\":\"o2\",\"spuType\":\"1\"}")));
        open(MessageActivity.class);
        Object[][] opens = {{"直播课", LiveActivity.class}, {"回放课", RePlayActivity.class}, {"小班课", ClassRoomActivity.class},
                {"订单详情", OrderDetailActivity.class}, {"签署协议", PaySuccessAgreementActivity.class}};
        for (int i = 0; i < opens.length; i++) {
            Object[] open = opens[i];
            ((androidx.recyclerview.widget.RecyclerView) host.top().findViewById(R.id.rv_message)).scrollToPosition(i);
            tap((String) open[0]);
            host.settle();
            assertEquals(open[1], host.top().getClass());
            // The opened screen is closed and the inbox must be back on top before the next row is
            // tried. Otherwise the next findViewById would search the wrong screen.
            host.top().finish();
            host.advance(0);
            assertTrue(host.top() instanceof MessageActivity);
        }
        // The last intent started comes from the contract link of m5. It must carry the order id
        // and fromType "1".
        assertEquals("o2", host.started.get(host.started.size() - 1).getStringExtra("orderId"));
        assertEquals("1", host.started.get(host.started.size() - 1).getStringExtra("fromType"));
    }

    @Test
    public void feedbackPageByPageReadAndRated() throws Exception {
        // Page 1 holds two entries, one of type 2 and one of type 1. Page 2, keyed on current=2,
        // adds a type-7 entry.
        Host.answer("zcyx/getZcyxQuestionlist", "{\"code\":0,\"data\":{\"records\":[" + entry("f1", "2", "直播课卡顿", "40") + ","
                + entry("f2", "1", "希望增加夜间模式", "10") + "]}}");
        Host.answer("zcyx/getZcyxQuestionlist/current=2", "{\"code\":0,\"data\":{\"records\":[" + entry("f3", "7", "讲义下载慢", "10") + "]}}");
        // The detail lists two comma-separated photo addresses, so the photo list later has two
        // children. replyOk "2" with a reply is what this test pairs with a visible reply and a
        // rating button.
        Host.answer("zcyx/getZcyxQuestionDetail/id=f1", "{\"code\":0,\"data\":{\"id\":\"f1\",\"type\":2,\"questionContent\":\"直播课卡顿\","
                + "\"timeQuestionStr\":\"2026-12-01 09:30:00\",\"phoneZcyx\":\"13800000000\",\"questionPhoto\":\"{{server}}/files/q.png,{{server}}/files/a.png\","
                + "\"handleState\":\"40\",\"replyOk\":\"2\",\"replyContent\":\"已为您切换线路\",\"handleTimeStr\":\"2026-12-02 10:00:00\",\"startOk\":\"1\"}}");
        open(FeedBackListActivity.class);
        assertTrue(shown(), shown().contains("投诉类") && shown().contains("直播课卡顿") && shown().contains("发送时间：2026-12-01"));
        assertTrue(shown().contains("建议类"));
        assertFalse(shown().contains("讲义下载慢"));
        host.pull(false);
        host.settle();
        // Feedback pages are asked for 20 at a time, unlike the inbox's 10.
        assertTrue(calls("POST /zcyx/getZcyxQuestionlist [current=2, size=20]") == 1);
        assertTrue(shown(), shown().contains("讲义下载慢") && shown().contains("其他"));

        tap("直播课卡顿");
        host.settle();
        assertTrue(host.top() instanceof FeedBackDetailActivity);
        String detail = shown();
        assertTrue(detail, detail.contains("反馈详情") && detail.contains("投诉类") && detail.contains("联系方式：13800000000"));
        // The handling time must appear reformatted to month, day, hour and minute, without the
        // year or seconds.
        assertTrue(detail, detail.contains("已为您切换线路") && detail.contains("12月02日 10:00"));
        ViewGroup photos = host.top().findViewById(R.id.pictureRv);
        assertEquals(2, photos.getChildCount());
        // Tapping a photo adds an ImageWatcher as the last child of the content view. Tapping that
        // viewer by its content description closes it again.
        tap("图片");
        ViewGroup content = host.top().findViewById(android.R.id.content);
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof ImageWatcher);
        tap(content.getChildAt(content.getChildCount() - 1).getContentDescription().toString());

        tap("评价");
        assertTrue(shown().contains("评价本次回复"));
        // One tap on the star control must give a rating of 3, since startNum=3 is what the submit
        // is expected to post.
        tap("星级");
        tap("说说您的评价（选填）");
        host.type("处理很快");
        tap("提交");
        host.settle();
        // The detail arrived with startOk "1", and the submit sends startOk=2 along with the
        // rating and the optional text.
        assertEquals(1, calls("POST /zcyx/updateZcyxQuestion [id=f1, startNum=3, startContent=处理很快, startOk=2]"));
        assertTrue(host.newToasts().contains("感谢您的反馈，祝您生活愉快。"));
        assertFalse(shown().contains("pop-up:"));
        assertFalse(shown().contains("[评价]"));
        // the list behind reads its first page again
        assertEquals(2, calls("POST /zcyx/getZcyxQuestionlist [current=1, size=20]"));
    }

    @Test
    public void feedbackNotRepliedHasNoRatingAndAnErrorIsShown() throws Exception {
        // This entry has handleState "10", replyOk "1", no phone and no photos. So the contact
        // line, the rating button and the photo label must all be absent.
        Host.answer("zcyx/getZcyxQuestionDetail/id=f2", "{\"code\":0,\"data\":{\"id\":\"f2\",\"type\":1,\"questionContent\":\"希望增加夜间模式\","
                + "\"timeQuestionStr\":\"2026-12-01 09:30:00\",\"handleState\":\"10\",\"replyOk\":\"1\"}}");
        // A non-zero code with a message must surface that message as a toast.
        Host.answer("zcyx/getZcyxQuestionDetail/id=f9", "{\"code\":1,\"message\":\"反馈不存在\"}");
        host.launch(FeedBackDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), FeedBackDetailActivity.class).putExtra("id", "f2"));
        host.settle();
        assertTrue(shown().contains("希望增加夜间模式"));
        assertFalse(shown().contains("联系方式") || shown().contains("评价") || shown().contains("图片"));
        // The second detail screen is launched on top of the first, and only the toast is checked
        // for it.
        host.launch(FeedBackDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), FeedBackDetailActivity.class).putExtra("id", "f9"));
        host.settle();
        assertTrue(host.newToasts().contains("反馈不存在"));
    }

    @Test
    public void feedbackSentWithPhotoAndSeenInList() throws Exception {
        // The list starts empty. This answer is swapped out before submitting, so the reload after
        // the submit shows the new entry.
        Host.answer("zcyx/getZcyxQuestionlist", "{\"code\":0,\"data\":{\"records\":[]}}");
        Host.answer("common/ossTokenGet", "{\"code\":0,\"data\":{\"accessKeyId\":\"k\",\"accessKeySecret\":\"s\","
                + "\"securityToken\":\"t\",\"bucketName\":\"bucket\",\"endpoint\":\"{{server}}\"}}");
        open(FeedBackListActivity.class);
        assertFalse(shown().contains("投诉类"));
        tap("写反馈");
        host.settle();
        assertTrue(host.top() instanceof FeedBackWriteActivity);
        tap("投诉类");
        tap("请描述您的问题或建议");
        host.type("回放没有声音");
        tap("联系方式（选填）");
        host.type("13800000000");
        // The photo is a temp copy of the stub image, so its name is unique per run. The test then
        // expects the upload under that exact name.
        File photo = File.createTempFile("IMG_", ".png");
        Files.copy(new File("stubs/data/files/question.png").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // host.photo is set before 加 is tapped. The photo row then has to reach two children, and
        // the bucket file must match the source length byte for byte.
        host.photo = photo;
        tap("加");
        ViewGroup photos = host.top().findViewById(R.id.photosLl);
        assertTrue(host.await(() -> photos.getChildCount() == 2));
        File kept = new File(data, "bucket/android/ask/" + photo.getName());
        assertEquals(photo.length(), kept.length());

        Host.answer("zcyx/getZcyxQuestionlist", "{\"code\":0,\"data\":{\"records\":[" + entry("f4", "2", "回放没有声音", "10") + "]}}");
        tap("提交");
        host.settle();
        synchronized (ApiStandIn.REQUESTS) {
            // Takes the first add request, or an empty string if none was sent. The assertion then
            // fails and prints the request instead of throwing.
            String sent = ApiStandIn.REQUESTS.stream().filter(r -> r.startsWith("POST /zcyx/addZcyxQuestion")).findFirst().orElse("");
            // Type 2 is the 投诉类 chosen above. The photo goes as a full http address ending in the
            // bucket path, and the contact number closes the argument list.
            assertTrue(sent, sent.startsWith("POST /zcyx/addZcyxQuestion [type=2, questionContent=回放没有声音, questionPhoto=http")
                    && sent.contains("/bucket/android/ask/" + photo.getName() + ", phoneZcyx=13800000000]"));
        }
        assertTrue(host.top() instanceof FeedBackListActivity);
        assertTrue(shown(), shown().contains("投诉类") && shown().contains("回放没有声音"));
    }
}
