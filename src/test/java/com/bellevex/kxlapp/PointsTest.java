/*
 * The points jobs, run through the app's own screens against the stand-in server, on the
 * sample data of stubs/data: the points centre, checking in and answering the day's question, the
 * card centre, point history, redeeming goods, redeemed goods, the lottery and its prizes, and the
 * check-in rules.
 */
package com.bellevex.kxlapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellevex.kxlapp.activitys.CardListActivity;
import com.bellevex.kxlapp.activitys.ChooseOrderAddressActivity;
import com.bellevex.kxlapp.activitys.DoCardActivity;
import com.bellevex.kxlapp.activitys.IntegralCenterActivity;
import com.bellevex.kxlapp.activitys.IntegralDetailActivity;
import com.bellevex.kxlapp.activitys.IntegralExChangeActivity;
import com.bellevex.kxlapp.activitys.IntegralLuckDrawActivity;
import com.bellevex.kxlapp.activitys.IntegralMineActivity;
import com.bellevex.kxlapp.activitys.IntegralMinePrizeActivity;
import com.bellevex.kxlapp.activitys.IntegralPointsDetailActivity;
import com.bellevex.kxlapp.activitys.IntegralRuleActivity;
import com.bellevex.kxlapp.activitys.IntegralSubmitActivity;
import com.bellevex.kxlapp.activitys.IntegralSuccessActivity;
import com.bellevex.kxlapp.event.IntegralDoCardEvent;
import com.bellevex.kxlapp.event.IntegralSuccessEvent;
import com.bellevex.kxlapp.standin.ApiStandIn;
import com.bellevex.kxlapp.views.smartRefreshLayout.SmartRefreshLayout;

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

@RunWith(RobolectricTestRunner.class)
public class PointsTest {
    private final Host host = new Host();
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Host.serve(null);
        Host.clearAnswers();
        // The sample data of the start command: the points calls and the delivery addresses.
        Host.answerSamples("jfsc", "point", "draw", "userAddress");
        EventBus.getDefault().register(this);
    }

    @After
    public void closeScreens() {
        EventBus.getDefault().unregister(this);
        while (host.top() != null) {
            host.top().finish();
            host.advance(0);
        }
    }

    @Subscribe
    public void onIntegralDoCardEvent(IntegralDoCardEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onIntegralSuccessEvent(IntegralSuccessEvent event) {
        events.add(event);
    }

    private void open(Class<? extends Activity> cls, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        host.launch(cls, intent);
        host.settle();
    }

    /** Taps as a user would, a moment after the last tap, and lets the calls it starts finish. */
    private void tap(String text) {
        host.advance(600);
        host.tap(text);
        host.settle();
    }

    private String shown() {
        return host.describe(host.top());
    }

    private boolean shows(String... texts) {
        return host.await(() -> {
            for (String text : texts) if (!shown().contains(text)) return false;
            return true;
        });
    }

    private int items(int list) {
        return ((RecyclerView) host.top().findViewById(list)).getAdapter().getItemCount();
    }

    @Test
    public void pointsCentreShowsPointsTasksAndGoods() {
        open(IntegralCenterActivity.class);
        host.advance(2000); // the balance counts up to its value
        assertTrue(shows("120", "完善学籍信息", "去完成", "已完成", "定制笔记本", "已兑完"));
        // Two days in a row done (5 and 10 points from the log's list), then one card for each
        // day left in the month, the first week's days at numDay.
        RecyclerView days = host.top().findViewById(R.id.dayRv);
        assertTrue(days.getAdapter().getItemCount() > 2);
        assertTrue(shown().contains("[10]\n  [2天]"));
        // The lottery's banner shows when the lottery has one; the rules open from the centre.
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.activityIv).getVisibility());
        tap("签到规则");
        assertTrue(host.top() instanceof IntegralRuleActivity);
    }

    @Test
    public void checkInAndAnswerTodaysQuestionRight() {
        open(IntegralCenterActivity.class);
        tap("立即签到");
        assertTrue(host.top() instanceof DoCardActivity);
        assertEquals(1, events.size());
        // The week's grid: days done, days missed (补) and days to come; the streak pop-up.
        assertTrue(shows("[补]", "“不积跬步，无以至千里”出自哪部作品？", "已连续打卡3天"));
        tap("知道了");
        assertFalse(shown().contains("已连续打卡"));
        tap("《荀子·劝学》");
        assertTrue(shows("正确答案：", "出自《荀子·劝学》。"));
        assertEquals("[B]\n  [  我的答案：]\n  [B]", between("[正确答案：]\n  ", "\n  [出自"));
        // Answered: the options no longer answer a tap.
        tap("《论语》");
        assertEquals(2, items(R.id.examRv));
    }

    private String between(String from, String to) {
        String text = shown();
        int start = text.indexOf(from) + from.length();
        return text.substring(start, text.indexOf(to, start));
    }

    @Test
    public void cardCentreShowsAWrongAnswerAndLeadsOn() {
        open(DoCardActivity.class);
        tap("打卡中心");
        assertTrue(host.top() instanceof CardListActivity);
        assertTrue(shows("“不积跬步，无以至千里”出自哪部作品？"));
        tap("《论语》");
        host.advance(600);
        assertEquals("答案解析", ((android.widget.TextView) host.top().findViewById(R.id.baseTitleTv)).getText().toString());
        assertEquals(3, items(R.id.examRv));
        RecyclerView options = ((RecyclerView) host.top().findViewById(R.id.examRv)).getLayoutManager()
                .findViewByPosition(0).findViewById(R.id.optionsRv);
        // The choice A shows the wrong mark, the answer B the right one, C its letter.
        assertEquals(View.VISIBLE, options.getChildAt(0).findViewById(R.id.optionIv).getVisibility());
        assertEquals(View.VISIBLE, options.getChildAt(1).findViewById(R.id.optionIv).getVisibility());
        assertEquals(View.VISIBLE, options.getChildAt(2).findViewById(R.id.optionsTv).getVisibility());
        // The last card leads on: no next question, so redo; the one before is already answered.
        ((RecyclerView) host.top().findViewById(R.id.examRv)).scrollToPosition(2);
        host.advance(100);
        assertTrue(shows("[上一题]", "[重做]", "[结束]"));
        assertFalse(shown().contains("[下一题]"));
        tap("上一题");
        assertTrue(shows("“学而时习之”的下一句是？"));
        assertEquals(3, items(R.id.examRv));
        ((RecyclerView) host.top().findViewById(R.id.examRv)).scrollToPosition(2);
        host.advance(100);
        tap("结束");
        assertTrue(host.top() instanceof DoCardActivity);
    }

    /** A pull up at the end of the list: the layout hands it to the screen's listener. */
    private void loadMore(SmartRefreshLayout refresh) throws ReflectiveOperationException {
        java.lang.reflect.Field listener = com.scwang.smart.refresh.layout.SmartRefreshLayout.class.getDeclaredField("mLoadMoreListener");
        listener.setAccessible(true);
        ((com.scwang.smart.refresh.layout.listener.OnLoadMoreListener) listener.get(refresh)).onLoadMore(refresh);
        host.settle();
    }

    @Test
    public void pointHistoryPageByPage() throws Exception {
        open(IntegralDetailActivity.class);
        assertTrue(shows("每日签到", "+5", "兑换帆布包", "-80"));
        SmartRefreshLayout refresh = host.top().findViewById(R.id.refreshLayout);
        loadMore(refresh);
        assertTrue(shows("完善学籍信息", "+10"));
        assertEquals(3, items(R.id.integralRv));
        // An empty page ends the list and keeps what was read.
        loadMore(refresh);
        assertEquals(3, items(R.id.integralRv));
        java.lang.reflect.Field noMore = com.scwang.smart.refresh.layout.SmartRefreshLayout.class.getDeclaredField("mFooterNoMoreData");
        noMore.setAccessible(true);
        assertTrue(noMore.getBoolean(refresh));
    }

    @Test
    public void redeemGoodsWithPoints() throws Exception {
        open(IntegralExChangeActivity.class);
        tap("定制笔记本");
        assertTrue(host.top() instanceof IntegralPointsDetailActivity);
        assertTrue(shows("12人已兑", "[立即兑换]"));
        tap("立即兑换");
        assertTrue(host.top() instanceof IntegralSubmitActivity);
        assertTrue(shows("收货人：张三", "地址：北京市北京市海淀区中关村大街1号"));
        tap("收货人：张三");
        assertTrue(host.top() instanceof ChooseOrderAddressActivity);
        tap("李四");
        assertTrue(shows("收货人：李四"));
        // The redemption goes out with the address chosen.
        Host.answer("point/exchangeAppPointGoods", "{\"code\":1,\"message\":\"wrong goods\"}");
        Host.answer("point/exchangeAppPointGoods/goodsId=g1", "{\"code\":0}");
        tap("确认兑换");
        assertTrue(host.await(() -> host.top() instanceof IntegralSuccessActivity));
        assertTrue(events.get(0) instanceof IntegralSuccessEvent);
        tap("查看我的兑换");
        assertTrue(host.top() instanceof IntegralMineActivity);
    }

    @Test
    public void tooFewPointsOrNoStockIsRefused() {
        open(IntegralPointsDetailActivity.class, "id", "g2");
        assertTrue(shows("[积分不足]"));
        assertFalse(host.top().findViewById(R.id.scoreGoTv).isEnabled());
        open(IntegralPointsDetailActivity.class, "id", "g3");
        assertTrue(shows("[补货中]"));
        assertFalse(host.top().findViewById(R.id.scoreGoTv).isEnabled());
    }

    @Test
    public void goodsIRedeemed() {
        open(IntegralMineActivity.class);
        assertTrue(shows("帆布包", "快递单号：SF1234567890", "课程优惠券", "已添加到您的账户中"));
    }

    @Test
    public void playTheLotteryAndClaimThePrize() throws Exception {
        open(IntegralLuckDrawActivity.class);
        assertTrue(shows("每次抽奖消耗10积分", "恭喜138****0000刚刚抽中了保温杯"));
        assertEquals(9, items(R.id.luckRv));
        // The centre cell draws; the highlight runs its laps and stops on the prize drawn (p5).
        RecyclerView grid = host.top().findViewById(R.id.luckRv);
        // A second tap before the draw is answered draws nothing more.
        ApiStandIn.REQUESTS.clear();
        View draw = grid.getLayoutManager().findViewByPosition(4).findViewById(R.id.bg);
        draw.performClick();
        draw.performClick();
        // The laps run once the draw is answered, which a busy machine may bring late.
        assertTrue(host.await(() -> {
            host.advance(1000);
            return shown().contains("恭喜您抽中了保温杯");
        }));
        assertEquals(1, new ArrayList<>(ApiStandIn.REQUESTS).stream().filter(r -> r.startsWith("POST /draw/drawApp")).count());
        Host.answer("draw/saveAppMyDrawRecordAdress", "{\"code\":1,\"message\":\"wrong record\"}");
        Host.answer("draw/saveAppMyDrawRecordAdress/drawRecordId=d1", "{\"code\":0}");
        tap("填写收货地址");
        assertTrue(host.top() instanceof ChooseOrderAddressActivity);
        tap("李四");
        assertTrue(host.await(() -> "地址填写成功".equals(ShadowToast.getTextOfLatestToast())));

        // My prizes: a shipped prize without an address takes one.
        tap("我的奖品");
        assertTrue(host.top() instanceof IntegralMinePrizeActivity);
        assertTrue(shows("填写收货地址", "已添加到您的账户中"));
        tap("填写收货地址");
        tap("李四");
        assertTrue(host.await(() -> host.top() instanceof IntegralMinePrizeActivity
                && "地址填写成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aPrizeWonStaysShownWhenTheScreenIsRebuilt() {
        open(IntegralLuckDrawActivity.class);
        assertTrue(shows("每次抽奖消耗10积分"));
        RecyclerView grid = host.top().findViewById(R.id.luckRv);
        grid.getLayoutManager().findViewByPosition(4).findViewById(R.id.bg).performClick();
        assertTrue(host.await(() -> {
            host.advance(1000);
            return shown().contains("恭喜您抽中了保温杯");
        }));
        host.recreate();
        assertTrue(shows("恭喜您抽中了保温杯", "填写收货地址"));
    }

    @Test
    public void checkInRules() {
        open(IntegralRuleActivity.class);
        WebView web = host.top().findViewById(R.id.ruleWeb);
        assertTrue(host.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("第7天起每天20积分"));
    }
}
