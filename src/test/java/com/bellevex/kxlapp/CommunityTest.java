/*
 * The community jobs, run through the app's own screens against the stand-in server: teacher news
 * read page by page, praised and shared.
 */
package com.bellevex.kxlapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bellevex.kxlapp.activitys.NewsDetailActivity;
import com.bellevex.kxlapp.activitys.NewsListActivity;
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
        Host.serve(null);
        Host.clearAnswers();
        app = (App) RuntimeEnvironment.getApplication();
        app.getSharedPreferences("jswApp", Context.MODE_PRIVATE).edit()
                .putString("token", "t1").putString("user", "{\"id\":\"1001\",\"tag\":\"12\"}").apply();
        app.onCreate();
    }

    private String shown() {
        return host.describe(host.top());
    }

    @Test
    public void newsArePagedPraisedOpenedAndShared() throws Exception {
        Host.answer("cms/getNewsListPage", "{\"code\":0,\"data\":{\"records\":[{\"id\":\"n1\",\"title\":\"招聘公告\",\"praiseTotal\":12,\"readTotal\":340},{\"id\":\"n2\",\"title\":\"面试时间\",\"praiseTotal\":5,\"readTotal\":120}]}}");
        Host.answer("cms/getNewsListPage/current=2", "{\"code\":0,\"data\":{\"records\":[{\"id\":\"n3\",\"title\":\"备考清单\",\"praiseTotal\":1,\"readTotal\":30}]}}");
        Host.answer("cms/getCmsConsult/id=n1", "{\"code\":0,\"data\":{\"title\":\"招聘公告全文\",\"readTotal\":\"341\",\"praiseTotal\":\"12\",\"descDetail\":\"<p>正文</p>\"}}");
        host.launch(NewsListActivity.class, new Intent(app, NewsListActivity.class));
        assertTrue(host.await(() -> shown().contains("招聘公告")));
        assertTrue(shown(), shown().contains("340人阅读") && shown().contains("面试时间"));

        ((SmartRefreshLayout) host.top().findViewById(R.id.refreshLayout)).autoLoadMore();
        host.advance(1000);
        assertTrue(host.await(() -> shown().contains("备考清单")));
        host.advance(1000);

        host.tap("点赞");
        assertTrue(shown(), shown().contains("13赞"));
        assertTrue(app.getNewsPraiseList().contains("n1"));
        host.tap("招聘公告");
        assertTrue(host.top() instanceof NewsDetailActivity);
        assertTrue(host.await(() -> shown().contains("招聘公告全文")));
        assertTrue(shown(), shown().contains("341人阅读") && shown().contains("12点赞"));
        host.tap("12");
        assertTrue(shown(), shown().contains("13点赞"));

        ComponentName weChatShare = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(weChatShare);
        IntentFilter sends = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        sends.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(weChatShare, sends);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        host.tap("分享");
        assertTrue(host.await(() -> host.popup() != null));
        host.tap("微信好友");
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
