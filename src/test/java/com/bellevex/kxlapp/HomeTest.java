/*
 * The home area's jobs, run through the app's own screens against the stand-in server: the main
 * screen's tabs, from a fresh start and from a stored user.
 */
package com.bellevex.kxlapp;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.bellevex.kxlapp.activitys.GuideMyClassActivity;
import com.bellevex.kxlapp.activitys.LoadingActivity;
import com.bellevex.kxlapp.activitys.MainActivity;
import com.bellevex.kxlapp.fragments.CourseFragment;
import com.bellevex.kxlapp.fragments.SayFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Host host = new Host();
    private App app;

    @Before
    public void setUp() throws Exception {
        Host.serve(null);
        Host.clearAnswers();
        app = (App) RuntimeEnvironment.getApplication();
    }

    private void start() {
        app.onCreate();
        host.launch(LoadingActivity.class, new Intent(app, LoadingActivity.class));
        host.advance(2500);
        host.settle();
    }

    /** The tab showing on the main screen on top. */
    private Object tab() {
        MainActivity main = (MainActivity) host.top();
        return main.getFragments().get(main.getCurrent());
    }

    /** Taps through the tabs there and back, each shown alone. */
    private void switchTabs() {
        host.tap("学习");
        host.settle();
        // The study tab's beginner guide shows over it on first use.
        if (host.top() instanceof GuideMyClassActivity) host.tap("我知道了");
        assertTrue(host.await(() -> host.top() instanceof MainActivity && tab() instanceof CourseFragment));
        MainActivity main = (MainActivity) host.top();
        assertTrue(main.getFragments().get(1).isHidden());
        host.tap("社区");
        assertTrue(tab() instanceof SayFragment && !((SayFragment) tab()).isHidden());
        assertTrue(main.getFragments().get(2).isHidden());
    }

    @Test
    public void tabsSwitchFromAFreshStartAndFromAStoredUser() throws Exception {
        Host.answer("tag/getGuideListPage/pid=0", "{\"code\":0,\"data\":[{\"id\":\"5\",\"tagName\":\"教师招聘\"}]}");
        start();
        host.advance(500);
        host.tap("同意");
        host.tap("开始选择");
        assertTrue(host.await(() -> host.dialog() == null));
        host.advance(600);
        host.tap("教师招聘");
        assertTrue(host.await(() -> host.top() instanceof MainActivity));
        switchTabs();

        host.top().finish();
        host.advance(0);
        app.getSharedPreferences("jswApp", Context.MODE_PRIVATE).edit()
                .putString("user", "{\"id\":\"7\",\"tag\":\"5\"}").putString("token", "t1").apply();
        Host.answer("user/getUser", "{\"code\":0,\"data\":{\"id\":\"7\",\"tag\":\"5\"}}");
        start();
        assertTrue(host.top() instanceof MainActivity);
        switchTabs();
    }
}
