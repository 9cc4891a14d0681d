/*
 * The community jobs, run through the app's own screens against the stand-in server: posts browsed
 * by tag page by page, praised and collected in the feed and undone in my collection, a post read
 * and commented on, teacher news read page by page, praised and shared. The community tab shows in
 * a plain activity until the main screen holds it.
 */
package com.bellevex.kxlapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.bellevex.kxlapp.activitys.NewsDetailActivity;
import com.bellevex.kxlapp.activitys.NewsListActivity;
import com.bellevex.kxlapp.activitys.SayCollectActivity;
import com.bellevex.kxlapp.activitys.SayDetailActivity;
import com.bellevex.kxlapp.standin.ApiStandIn;
import com.bellevex.kxlapp.fragments.SayFragment;
import com.bellevex.kxlapp.views.smartRefreshLayout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    private final Host host = new Host();
    private App app;

    @Before
    public void setUp() throws Exception {
        // The answers are cleared before every test, so an answer set by one test can't leak into
        // the next.
        Host.serve(null);
        Host.clearAnswers();
        app = (App) RuntimeEnvironment.getApplication();
        // The token and user go in before app.onCreate, so the app starts as user 1001 with tag
        // 12. openTab's tag lookup is keyed on that 12, and COMMENTS' c2 belongs to that same id.
        app.getSharedPreferences("jswApp", Context.MODE_PRIVATE).edit()
                .putString("token", "t1").putString("user", "{\"id\":\"1001\",\"tag\":\"12\"}").apply();
        app.onCreate();
        // Requests made while the app starts are dropped here, so called() only sees what the test
        // itself caused.
        ApiStandIn.REQUESTS.clear();
    }

    /**
     * Matches by prefix, so a call string names the method and path plus just the leading
     * arguments the test cares about.
     */
    private static boolean called(String call) {
        synchronized (ApiStandIn.REQUESTS) {
            return ApiStandIn.REQUESTS.stream().anyMatch(r -> r.startsWith(call));
        }
    }

    /**
     * Two comments with a total of "2". c2's userId is the logged-in user's, so it is the only one
     * the user can delete. Tests swap the total so they can see when the count is read back again.
     */
    private static final String COMMENTS = "{\"code\":0,\"data\":{\"total\":\"2\",\"records\":["
            + "{\"id\":\"c1\",\"userId\":\"2002\",\"userName\":\"刘老师\",\"content\":\"先用一首诗导入\",\"numPraiseReal\":\"3\",\"okPraise\":\"1\"},"
            + "{\"id\":\"c2\",\"userId\":\"1001\",\"userName\":\"小开\",\"content\":\"谢谢，我试试\",\"numPraiseReal\":\"0\",\"okPraise\":\"1\"}]}}";

    private String shown() {
        return host.describe(host.top());
    }

    /**
     * In these tests praised and collected take "1" or "2". p1, built with "1", is praised by a
     * tap (7 becomes [8], with addJssUserPraise). p2, built with "2", is unpraised (12 becomes
     * [11], with delJssUserPraise), and it shows 已收藏.
     */
    private static String post(String id, String type, String title, String praises, String praised, String collected) {
        return "{\"id\":\"" + id + "\",\"type\":\"" + type + "\",\"title\":\"" + title + "\",\"content\":\"正文" + id
                + "\",\"authorName\":\"王老师\",\"numPraiseReal\":\"" + praises + "\",\"numCollectionReal\":\"3\",\"numComment\":\"2\",\"okPraise\":\""
                + praised + "\",\"okCollection\":\"" + collected + "\",\"jssLabelNames\":\"说课,语文\"}";
    }

    /**
     * A page holds records only, with no total.
     */
    private static String page(String... posts) {
        return "{\"code\":0,\"data\":{\"records\":[" + String.join(",", posts) + "]}}";
    }

    /** The community tab for the user's tag 12: its labels 说课 and 试讲, behind 动态. */
    private SayFragment openTab() throws Exception {
        // Every answer the tab loads must be in place before host.show, because the fragment asks
        // for them as it is made.
        Host.answer("tag/getTagTreeListById/id=12", "{\"code\":0,\"data\":[{\"id\":\"t12\",\"tagName\":\"教师招聘\"}]}");
        Host.answer("jss/getjsList", "{\"code\":0,\"data\":{\"records\":[{\"id\":\"L1\",\"name\":\"说课\"},{\"id\":\"L2\",\"name\":\"试讲\"}]}}");
        Host.answer("jss/getjssContentList", page(post("p1", "3", "说课怎么准备", "7", "1", "1"), post("p2", "1", "试讲时间分配", "12", "2", "2")));
        SayFragment tab = host.show(new SayFragment());
        assertTrue(host.await(() -> shown().contains("说课怎么准备")));
        host.advance(1000);
        return tab;
    }

    @Test
    public void postsAreBrowsedByTagPageByPage() throws Exception {
        // Answers keyed with a query part serve only the request that carries it: page 2 brings
        // p3, and the L1 label list brings only p1.
        Host.answer("jss/getjssContentList/current=2", page(post("p3", "3", "面试答题思路", "1", "1", "1")));
        Host.answer("jss/getjssContentList/jssLabelId=L1", page(post("p1", "3", "说课怎么准备", "7", "1", "1")));
        openTab();
        String tab = shown();
        assertTrue(tab, tab.contains("教师招聘") && tab.contains("动态") && tab.contains("说课") && tab.contains("试讲"));
        assertTrue(tab, tab.contains("试讲时间分配") && tab.contains("#说课") && tab.contains("已收藏"));

        // pull(false) asks for more. Only the page-2 answer holds 面试答题思路, so seeing it proves that
        // the next page was requested.
        host.pull(false);
        host.pull(false);
        host.pull(false);
        assertTrue(host.await(() -> shown().contains("面试答题思路")));

        host.tap("说课");
        host.advance(1000);
        // The pager's page 0 is 动态, so the first label, 说课, is page 1.
        assertEquals(1, ((ViewPager) host.top().findViewById(R.id.sayVp)).getCurrentItem());
        // The answer changes after the label page has loaded, so 新帖子 can only come from pull(true)
        // asking again for the label's list.
        Host.answer("jss/getjssContentList/jssLabelId=L1", page(post("p9", "3", "新帖子", "0", "1", "1")));
        host.pull(true);
        assertTrue(host.await(() -> shown().contains("新帖子")));
    }

    @Test
    public void newsArePagedPraisedOpenedAndShared() throws Exception {
        Host.answer("cms/getNewsListPage", "{\"code\":0,\"data\":{\"records\":[{\"id\":\"n1\",\"title\":\"招聘公告\",\"praiseTotal\":12,\"readTotal\":340},{\"id\":\"n2\",\"title\":\"面试时间\",\"praiseTotal\":5,\"readTotal\":120}]}}");
        // Page 2 first answers with something that isn't JSON, so the first load-more fails.
        Host.answer("cms/getNewsListPage/current=2", "not json");
        Host.answer("cms/getCmsConsult/id=n1", "{\"code\":0,\"data\":{\"title\":\"招聘公告全文\",\"readTotal\":\"341\",\"praiseTotal\":\"12\",\"descDetail\":\"<p>正文</p>\"}}");
        host.launch(NewsListActivity.class, new Intent(app, NewsListActivity.class));
        assertTrue(host.await(() -> shown().contains("招聘公告")));
        assertTrue(shown(), shown().contains("340人阅读") && shown().contains("面试时间"));

        // A failed load-more asks for the same page again.
        ((SmartRefreshLayout) host.top().findViewById(R.id.refreshLayout)).autoLoadMore();
        host.settle();
        host.advance(1000);
        // The real page 2 is answered only after the failure, so 备考清单 can show only if the retry
        // asks for current=2 again.
        Host.answer("cms/getNewsListPage/current=2", "{\"code\":0,\"data\":{\"records\":[{\"id\":\"n3\",\"title\":\"备考清单\",\"praiseTotal\":1,\"readTotal\":30}]}}");
        ((SmartRefreshLayout) host.top().findViewById(R.id.refreshLayout)).autoLoadMore();
        host.advance(1000);
        assertTrue(host.await(() -> shown().contains("备考清单")));
        host.advance(1000);

        // The first 点赞 is n1's: its 12 becomes 13, and n1 is remembered in the app's news praise
        // list, which the detail screen below relies on.
        host.tap("点赞");
        assertTrue(shown(), shown().contains("13赞"));
        assertTrue(app.getNewsPraiseList().contains("n1"));
        host.tap("招聘公告");
        assertTrue(host.top() instanceof NewsDetailActivity);
        assertTrue(host.await(() -> shown().contains("招聘公告全文")));
        // The detail screen shows the server's counts: 341 readers and 12 praises for n1.
        assertTrue(shown(), shown().contains("341人阅读") && shown().contains("12点赞"));
        // n1 was praised in the list: a second praise changes nothing; n2's is counted.
        host.tap("12");
        assertTrue(shown(), shown().contains("12点赞"));
        host.top().finish();
        host.advance(1000);
        Host.answer("cms/getCmsConsult/id=n2", "{\"code\":0,\"data\":{\"title\":\"面试时间全文\",\"readTotal\":\"121\",\"praiseTotal\":\"5\",\"descDetail\":\"<p>正文</p>\"}}");
        host.tap("面试时间");
        assertTrue(host.await(() -> shown().contains("面试时间全文")));
        // n2 wasn't praised in the list, so its detail count goes from 5 to 6.
        host.tap("5");
        assertTrue(shown(), shown().contains("6点赞"));

        // WeChat is installed and the storage permissions are granted before 分享, so sharing to
        // 微信好友 can end in the 分享成功 toast.
        Host.installWeChat();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        host.tap("分享");
        assertTrue(host.await(() -> host.popup() != null));
        host.tap("微信好友");
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void postsArePraisedAndCollectedInTheFeedAndUndoneInMyCollection() throws Exception {
        openTab();
        // "7" is p1's praise count in the feed.
        host.tap("7");
        assertTrue(host.await(() -> shown().contains("[8]")));
        assertTrue(called("POST /jss/addJssUserPraise [jssContentId=p1]"));
        host.advance(600);
        host.tap("收藏");
        assertTrue(host.await(() -> called("POST /jss/addJssUserCollection [jssContentId=p1]")));
        // p2 already shows [已收藏], so a [已收藏] that comes before p2's title must be p1's row after
        // the tap.
        assertTrue(host.await(() -> shown().indexOf("[已收藏]") < shown().indexOf("试讲时间分配")));

        Host.answer("jss/jssUserCollection", page(post("p2", "1", "试讲时间分配", "12", "2", "2")));
        host.tap("我的收藏");
        assertTrue(host.top() instanceof SayCollectActivity);
        assertTrue(host.await(() -> shown().contains("试讲时间分配")));
        // "12" is p2's praise count in my collection. p2 is praised, so the tap removes the
        // praise.
        host.tap("12");
        assertTrue(host.await(() -> shown().contains("[11]")));
        assertTrue(called("POST /jss/delJssUserPraise [jssContentId=p2]"));
        host.advance(600);
        // Tapping p2's 已收藏 removes it from the collection.
        host.tap("已收藏");
        assertTrue(host.await(() -> called("POST /jss/delJssUserCollection [jssContentId=p2]")));
    }

    @Test
    public void aPostWhoseCommentsHaveNoDataOpens() throws Exception {
        Host.answer("jss/getJssContent", "{\"code\":0,\"data\":{\"id\":\"p1\",\"type\":\"3\",\"title\":\"说课怎么准备\",\"content\":\"开头导入用什么好？\"}}");
        // The comment list answers with no data at all. The post still opens and counts 0
        // comments.
        Host.answer("jss/jssUserCommentList", "{\"code\":0}");
        openTab();
        host.tap("说课怎么准备");
        assertTrue(host.await(() -> shown().contains("开头导入用什么好？") && shown().contains("全部评论(0)")));
    }

    @Test
    public void aPostIsReadAndCommentedOn() throws Exception {
        Host.answer("jss/getJssContent", "{\"code\":0,\"data\":{\"id\":\"p1\",\"type\":\"3\",\"title\":\"说课怎么准备\",\"content\":\"开头导入用什么好？\",\"jssLabelNames\":\"说课,语文\",\"numPraiseReal\":\"7\",\"okPraise\":\"1\",\"okCollection\":\"1\"}}");
        Host.answer("jss/jssUserCommentList", COMMENTS);
        Host.answer("jss/addJssUserComment", "{\"code\":0}");
        openTab();
        host.tap("说课怎么准备");
        assertTrue(host.top() instanceof SayDetailActivity);
        assertTrue(host.await(() -> shown().contains("开头导入用什么好？") && shown().contains("先用一首诗导入")));
        assertTrue(shown(), shown().contains("帖子详情") && shown().contains("#语文") && shown().contains("全部评论(2)"));
        host.tap("写评论…");
        host.type("好的");
        // The total becomes 5 before sending, so 全部评论(5) proves that the list is read again after
        // the comment.
        Host.answer("jss/jssUserCommentList", COMMENTS.replace("\"total\":\"2\"", "\"total\":\"5\""));
        host.tap("发送");
        assertTrue(host.await(() -> called("POST /jss/addJssUserComment [content=好的, jssContentId=p1]")));
        // "3" is c1's praise count.
        host.tap("3");
        assertTrue(host.await(() -> called("POST /jss/addJssUserCommentPraise [jssCommentId=c1]") && shown().contains("全部评论(5)")));
        host.top().finish();
        host.advance(1000);
        // The feed's row takes the count read back after the comment.
        assertTrue(shown(), shown().contains("[5]"));

        // The feed's comment button opens the pop-up: an empty comment is refused, the user's own is deleted.
        host.tap("2");
        // The feed's "2" is the comment count of p1's row, and it opens a dialog listing the
        // comments.
        assertTrue(host.await(() -> host.dialog() != null && shown().contains("谢谢，我试试")));
        host.tap("发送");
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        // c1 belongs to user 2002, not to the logged-in user, so tapping it offers no delete
        // pop-up.
        host.tap("先用一首诗导入");
        assertTrue(host.popup() == null);
        // c2 is the user's own comment, so tapping it offers 删除.
        host.tap("谢谢，我试试");
        // The total becomes 4 before the delete, so [4] in the row shows the count read back after
        // deleting.
        Host.answer("jss/jssUserCommentList", COMMENTS.replace("\"total\":\"2\"", "\"total\":\"4\""));
        host.tap("删除");
        assertTrue(host.await(() -> called("POST /jss/delJssUserComment [id=c2]")));
        assertTrue(host.await(() -> !shown().contains("谢谢，我试试") && shown().contains("[4]")));
    }
}
