/*
 * The Q&A jobs, run through the app's own screens against the stand-in server: asking a teacher
 * (text, photo uploaded through OSS, refusing an empty message), taking, ending and rating a
 * question, the user's questions by answer state, buying packages with WeChat Pay, the purchases
 * page by page, and the students' question hall with a photo full screen.
 */
package com.bellevex.kxlapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.bellevex.kxlapp.activitys.AskBuyActivity;
import com.bellevex.kxlapp.activitys.AskBuyRecordActivity;
import com.bellevex.kxlapp.activitys.AskQaActivity;
import com.bellevex.kxlapp.activitys.AskQuestionActivity;
import com.bellevex.kxlapp.activitys.AskStudentHallActivity;
import com.bellevex.kxlapp.activitys.AskStudentRecordActivity;
import com.bellevex.kxlapp.standin.ApiStandIn;
import com.bellevex.kxlapp.standin.PayStandIn;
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

@RunWith(RobolectricTestRunner.class)
public class QaTest {
    /**
     * JUnit builds a new QaTest for each test method, so each test gets its own Host.
     */
    private final Host host = new Host();
    /**
     * This is the directory Host.serve returns. The photo test looks under it for the uploaded
     * file at bucket/android/ask/<photo name>.
     */
    private File data;

    @Before
    public void setUp() throws Exception {
        data = Host.serve(null);
        // Answers are cleared before the shared getAskUser answer is set again, so an answer kept
        // from an earlier test cannot reach this one.
        Host.clearAnswers();
        // REQUESTS is static. Emptying it keeps called() from matching a request that an earlier
        // test made.
        ApiStandIn.REQUESTS.clear();
        Host.answer("ask/getAskUser", "{\"code\":0,\"data\":{\"timesSurplus\":3}}");
    }

    @After
    public void closeScreens() {
        // PayStandIn.paid is static, and the payment test sets it to true. Putting it back to
        // false keeps later tests from starting as if already paid.
        PayStandIn.paid = false;
        // Each finish is followed by advance(0) so that it takes effect before top() is read
        // again. The loop stops once top() returns null.
        while (host.top() != null) {
            host.top().finish();
            host.advance(0);
        }
    }

    /**
     * askIntentType is always put on the intent. The tests pass 0 to ask, 1 for the asker's own
     * question and 2 for a question seen by another user. settle() runs after launch so the
     * screen's first answers are shown before any assertion.
     */
    private void open(Class<? extends android.app.Activity> screen, int askIntentType, String askId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("askIntentType", askIntentType);
        // A new question is opened without mAskId. It gets its id from the answer to its first
        // addAskMeg.
        if (askId != null) intent.putExtra("mAskId", askId);
        host.launch(screen, intent);
        host.settle();
    }

    /**
     * Matching by prefix lets a test check only the start of a logged request, for example
     * "content=http" without the full upload address. The stream runs while holding the list's
     * lock, so a writer that also locks it cannot change it mid-scan.
     */
    private boolean called(String call) {
        synchronized (ApiStandIn.REQUESTS) {
            return ApiStandIn.REQUESTS.stream().anyMatch(r -> r.startsWith(call));
        }
    }

    /** Taps text as a user does, a moment after the last tap (a quick second tap is ignored). */
    private void tap(String text) {
        // 600 ms passes before each tap.
        host.advance(600);
        host.tap(text);
    }

    private String shown() {
        return host.describe(host.top());
    }

    @Test
    public void askTeacherWithTextAndPhoto() throws Exception {
        // The answer's data "q-9" is the new question's id, which later shows up as ask.mAskId.
        Host.answer("ask/addAskMeg", "{\"code\":0,\"data\":\"q-9\"}");
        Host.answer("ask/getAskDetail", "{\"code\":0,\"data\":{\"state\":1,\"answerUserId\":\"\"}}");
        // The token's endpoint is the {{server}} template, so the upload should land in the served
        // directory held in data.
        Host.answer("common/ossTokenGet", "{\"code\":0,\"data\":{\"accessKeyId\":\"k\",\"accessKeySecret\":\"s\","
                + "\"securityToken\":\"t\",\"bucketName\":\"bucket\",\"endpoint\":\"{{server}}\"}}");
        open(AskQuestionActivity.class, 0, null);
        AskQuestionActivity ask = (AskQuestionActivity) host.top();

        // Sending with nothing typed must show only the toast, with no addAskMeg request.
        tap("发送");
        assertTrue(host.newToasts().contains("消息不能为空"));
        assertFalse(called("POST /ask/addAskMeg"));

        tap("请输入您的问题");
        host.type("这道题怎么做？");
        tap("发送");
        host.settle();
        // askId is empty because this first message is what creates the question.
        assertTrue(called("POST /ask/addAskMeg [content=这道题怎么做？, isShowDate=1, msgType=1, type=1, askId=, specs=]"));
        assertEquals("q-9", ask.mAskId);
        assertTrue(shown().contains("这道题怎么做？"));
        assertTrue(shown().contains("已通知老师尽快回复"));

        // A temp copy named IMG_…png is used, and the stored path is then built from this file's
        // name.
        File photo = File.createTempFile("IMG_", ".png");
        Files.copy(new File("stubs/data/files/question.png").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // host.photo is set before the album is chosen, and the upload is then looked for under
        // this file's name.
        host.photo = photo;
        tap("图片");
        tap(Host.ALLOW);
        tap("从相册选择");
        // The upload runs asynchronously, so this waits for the message whose content is the
        // uploaded address.
        assertTrue(host.await(() -> called("POST /ask/addAskMeg [content=http")));
        host.settle();
        File kept = new File(data, "bucket/android/ask/" + photo.getName());
        assertTrue(kept.isFile());
        // Equal lengths show that the whole file was stored, not part of it.
        assertEquals(photo.length(), kept.length());
        // the second message goes into the question just created, with the photo's size
        String sent = ask.getQaList().get(ask.getQaList().size() - 1).getContent();
        assertTrue(sent, sent.endsWith("/bucket/android/ask/" + photo.getName()));
        assertEquals("48*64", ask.getQaList().get(ask.getQaList().size() - 1).getSpecs());
        // The list's last entry is read after settle(), so it is the photo message and not the
        // earlier text.
        assertEquals(3, ask.getQaList().get(ask.getQaList().size() - 1).getType());
    }

    @Test
    public void teacherTakesQuestion() throws Exception {
        // State 1 with an empty answerUserId means no one has taken the question yet. Opened with
        // type 2, the screen offers to take it and has no end button.
        Host.answer("ask/getAskDetail", "{\"code\":0,\"data\":{\"state\":1,\"answerUserId\":\"\"}}");
        open(AskQuestionActivity.class, 2, "q-3");
        assertTrue(shown().contains("学生问题"));
        assertFalse(shown().contains("结束提问"));

        // After taking, the detail reports this user with answerTime set to now, so the countdown
        // starts from the current time.
        Host.answer("ask/getAskDetail", "{\"code\":0,\"data\":{\"state\":1,\"answerUserId\":\"t-1\",\"answerTime\":\""
                + com.bellevex.kxlapp.utils.ToolUtils.getCurrentTime(System.currentTimeMillis()) + "\"}}");
        tap("接取问题");
        host.settle();
        // Taking a question sends only its id.
        assertTrue(called("POST /ask/updateAnswerUser [id=q-3]"));
        assertTrue(shown().contains("结束提问"));
        // Only the first digit of the seconds is matched. A few seconds passing between answerTime
        // and this check do not break it.
        assertTrue(shown(), shown().contains("本次问答剩余时长47:5"));
    }

    @Test
    public void endAndRateAnswer() throws Exception {
        Host.answer("ask/getAskDetail", "{\"code\":0,\"data\":{\"state\":2,\"answerUserId\":\"t-1\",\"answerTime\":\"2026-01-01 09:00:00\"}}");
        // This is one message of type 2. It is the only message in the list before the rating row
        // is added.
        Host.answer("ask/getAskMegList", "{\"code\":0,\"data\":{\"records\":[{\"id\":\"m-1\",\"type\":2,\"msgType\":1,\"content\":\"先列出已知条件。\",\"isShowDate\":\"1\",\"insertDate\":\"2026-01-01 09:05:00\",\"sendNickname\":\"王老师\"}]}}");
        open(AskQuestionActivity.class, 1, "q-1");
        assertTrue(shown().contains("先列出已知条件。"));

        // The detail is re-answered in state 3 before tapping, so the reload after the update
        // shows the ended question.
        Host.answer("ask/getAskDetail", "{\"code\":0,\"data\":{\"state\":3,\"answerUserId\":\"t-1\",\"endType\":1}}");
        tap("结束提问");
        assertTrue(shown().contains("还没有到问答结束时间"));
        tap("确认");
        host.settle();
        // Ending leaves every rating field empty. state=3 and endType=1 are the only values sent.
        assertTrue(called("POST /ask/updateAskMeg [endType=1, evaluate=, id=q-1, satisfaction=, isSolve=, state=3, remark=]"));
        assertTrue(shown().contains("本次问答已结束"));
        assertTrue(shown().contains("再次提问"));

        // The next detail carries state 4 with the rating, which the screen shows after
        // submitting.
        Host.answer("ask/getAskDetail", "{\"code\":0,\"data\":{\"state\":4,\"answerUserId\":\"t-1\",\"endType\":1,"
                + "\"satisfaction\":2,\"isSolve\":2,\"evaluate\":\"讲得清楚\"}}");
        tap("评价");
        tap("满意");
        tap("未解决");
        tap("说说您对本次问答的评价（选填）");
        host.type("讲得清楚");
        tap("提交");
        host.settle();
        // The tapped choices are sent as numbers: satisfaction=2 and isSolve=2.
        assertTrue(called("POST /ask/updateAskMeg [endType=1, evaluate=讲得清楚, id=q-1, satisfaction=2, isSolve=2, state=4, remark=]"));
        String rated = shown();
        // No "dialog:" text means the rating dialog closed after submitting.
        assertFalse(rated, rated.contains("dialog:"));
        assertTrue(rated, rated.contains("满意") && rated.contains("未解决") && rated.contains("讲得清楚"));
        // the rating row is shown once, however often the detail loads again
        host.pull(true);
        ((AskQuestionActivity) host.top()).getAskDetail();
        host.settle();
        // The two entries are the teacher's one message plus one rating row. A repeated load must
        // not add a second row.
        assertEquals(2, ((AskQuestionActivity) host.top()).getQaList().size());
    }

    @Test
    public void myQuestionsByAnswerState() throws Exception {
        String waiting = "{\"id\":\"q-3\",\"state\":1,\"askContent\":\"资料分析怎么提速？\",\"askNickname\":\"小开\"}";
        String answered = "{\"id\":\"q-1\",\"state\":2,\"askContent\":\"这道行测题怎么做？\",\"askNickname\":\"小开\",\"answerUserId\":\"t-1\",\"answerNickname\":\"王老师\",\"answerNewMsg\":1}";
        // The unfiltered answer holds both questions. The state=2 answer holds only the answered
        // one, so the tab's filter shows by the waiting question disappearing.
        Host.answer("ask/getMineAskList", "{\"code\":0,\"data\":{\"records\":[" + waiting + "," + answered + "]}}");
        Host.answer("ask/getMineAskList/state=2", "{\"code\":0,\"data\":{\"records\":[" + answered + "]}}");
        Host.answer("ask/getAskProductList", "{\"code\":0,\"data\":[]}");
        open(AskQaActivity.class, 0, null);
        assertTrue(shown().contains("资料分析怎么提速？"));
        assertTrue(shown().contains("待老师解答"));
        tap("已回答");
        host.settle();
        // The answered tab asks for page 1 of size 10 with state=2.
        assertTrue(called("GET /ask/getMineAskList [size=10, current=1, state=2, type=1]"));
        assertFalse(shown().contains("资料分析怎么提速？"));
        tap("这道行测题怎么做？");
        host.settle();
        assertTrue(host.top() instanceof AskQuestionActivity);
        // The intent of the last started screen shows the tapped question's id and type 1.
        assertEquals("q-1", host.started.get(host.started.size() - 1).getStringExtra("mAskId"));
        assertEquals(1, host.started.get(host.started.size() - 1).getIntExtra("askIntentType", -1));
        // Only the question screen is closed, so the next open() starts above the list screen.
        host.top().finish();
        host.advance(0);

        open(AskStudentRecordActivity.class, 0, null);
        tap("已回答");
        host.settle();
        assertTrue(shown().contains("查看回答"));
        tap("小开");
        host.settle();
        assertTrue(host.top() instanceof AskQuestionActivity);
        // From the students' record list, the question opens with type 3.
        assertEquals(3, host.started.get(host.started.size() - 1).getIntExtra("askIntentType", -1));
        assertTrue(shown().contains("问答记录"));
    }

    @Test
    public void buyPackageWithWeChatPay() throws Exception {
        // WeChat is installed before the buy screen opens.
        Host.installWeChat();
        Host.answer("ask/getAskProductList", "{\"code\":0,\"data\":[{\"id\":\"p-1\",\"title\":\"单次答疑\",\"priceSale\":\"9.90\",\"priceView\":\"12.90\",\"times\":1},"
                + "{\"id\":\"p-5\",\"title\":\"五次答疑套餐\",\"priceSale\":\"39.90\",\"times\":5}]}");
        Host.answer("ask/addAskOrder", "{\"code\":0,\"data\":{\"id\":\"o-1\"}}");
        Host.answer("ask/askOrderPay/type=WX", "{\"code\":0,\"data\":{\"id\":\"o-1\",\"appid\":\"YOUR_WECHAT_APP_ID\",\"partnerid\":\"1900000109\","
                + "\"prepayid\":\"wx-o-1\",\"package\":\"Sign=WXPay\",\"noncestr\":\"n\",\"timestamp\":\"1766044800\",\"sign\":\"s\"}}");
        Host.answer("ask/getAskOrder", "{\"code\":0,\"data\":{\"id\":\"o-1\"}}");
        open(AskBuyActivity.class, 0, null);
        // Two taps on p-1 give 2 × 9.90 = ¥19.80. 6.00 equals 2 × (12.90 − 9.90).
        tap("加");
        tap("加");
        assertTrue(shown(), shown().contains("¥19.80") && shown().contains("6.00"));
        tap("立即支付");
        host.settle();
        // The order carries only the chosen product's id with count 2.
        assertTrue(called("POST /ask/addAskOrder [productIds=p-1, buyNumbers=2, payType=0]"));
        assertTrue(host.await(() -> called("POST /ask/askOrderPay [orderId=o-1, type=WX, payWay=ANDROID")));
        host.settle();
        // With paid false, the payment ends with the cancel toast and the order is never looked
        // up.
        assertTrue(host.newToasts().contains("您取消了支付"));
        assertFalse(called("GET /ask/getAskOrder"));

        // Waiting 1000 ms before the second attempt keeps it from following the first too soon.
        PayStandIn.paid = true;
        host.advance(1000);
        tap("立即支付");
        host.settle();
        assertTrue(host.newToasts().contains("支付成功"));
        // Only after success is the order fetched by the id from addAskOrder.
        assertTrue(host.await(() -> called("GET /ask/getAskOrder [id=o-1]")));
    }

    @Test
    public void purchasesPageByPage() throws Exception {
        // Without a current key this answers page 1. Pages 2 and 3 have their own answers, and the
        // empty third page ends the list.
        Host.answer("ask/getAskOrderPage", "{\"code\":0,\"data\":{\"records\":[{\"payType\":2,\"payTime\":\"2026-12-01 10:00:00\",\"totalPayPrice\":\"9.90\","
                + "\"askOrderTerms\":[{\"productTitle\":\"单次答疑\",\"priceSingle\":\"9.90\",\"buyNumber\":1}]}]}}");
        Host.answer("ask/getAskOrderPage/current=2", "{\"code\":0,\"data\":{\"records\":[{\"payType\":1,\"payTime\":\"2026-11-20 10:00:00\",\"totalPayPrice\":\"39.90\","
                + "\"askOrderTerms\":[{\"productTitle\":\"五次答疑套餐\",\"priceSingle\":\"39.90\",\"buyNumber\":1}]}]}}");
        Host.answer("ask/getAskOrderPage/current=3", "{\"code\":0,\"data\":{\"records\":[]}}");
        open(AskBuyRecordActivity.class, 0, null);
        // payType 2 is shown as WeChat here, and payType 1 as Alipay on the second page.
        assertTrue(shown(), shown().contains("支付方式：微信") && shown().contains("单次答疑") && shown().contains("X1"));
        assertFalse(shown().contains("五次答疑套餐"));
        // pull(false) loads the next page, which is added below the first rather than replacing
        // it.
        host.pull(false);
        host.settle();
        assertTrue(shown(), shown().contains("支付方式：支付宝") && shown().contains("五次答疑套餐"));
        host.advance(1500); // the list closes its loading footer before it loads on
        host.pull(false);
        host.settle();
        assertTrue(host.await(() -> called("GET /ask/getAskOrderPage [size=10, current=3]")));
        // After the empty page 3 the first page's item is still shown, so an empty page does not
        // clear the list.
        assertTrue(shown().contains("单次答疑"));
    }

    @Test
    public void studentsHallPageByPageAndPhotoFullScreen() throws Exception {
        // The first question has two photos. Only the first is checked in full screen.
        Host.answer("ask/pageHome", "{\"code\":0,\"data\":{\"records\":[{\"id\":\"q-3\",\"state\":1,\"askNickname\":\"学员甲\",\"askMsgOldText\":{\"content\":\"资料分析怎么提速？\"},"
                + "\"askMsgOldImgs\":[{\"content\":\"{{server}}/files/q.png\"},{\"content\":\"{{server}}/files/a.png\"}]}]}}");
        Host.answer("ask/pageHome/current=2", "{\"code\":0,\"data\":{\"records\":[{\"id\":\"q-4\",\"state\":1,\"askNickname\":\"学员乙\",\"askMsgOldText\":{\"content\":\"常识判断有什么技巧？\"}}]}}");
        open(AskStudentHallActivity.class, 0, null);
        assertTrue(shown().contains("资料分析怎么提速？"));
        assertFalse(shown().contains("学员乙"));
        host.pull(false);
        host.settle();
        assertTrue(shown().contains("学员乙"));

        // The full-screen viewer is added as the last child of the content view.
        tap("图片");
        ViewGroup content = host.top().findViewById(android.R.id.content);
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof ImageWatcher);
        // The viewer's description names q.png, the first of the two photos.
        assertTrue(shown().contains("/files/q.png]"));
        // Tapping the viewer by its own description closes it and removes it from the content
        // view.
        tap(content.getChildAt(content.getChildCount() - 1).getContentDescription().toString());
        assertFalse(content.getChildAt(content.getChildCount() - 1) instanceof ImageWatcher);

        tap("资料分析怎么提速？");
        host.settle();
        assertTrue(host.top() instanceof AskQuestionActivity);
        // Questions opened from the hall use type 2.
        assertEquals(2, host.started.get(host.started.size() - 1).getIntExtra("askIntentType", -1));
    }
}
