/*
 * The start and onboarding jobs, run through the app's own screens against the stand-in server.
 */
package com.bellevex.kxlapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellevex.kxlapp.activitys.ChooseGuideActivity;
import com.bellevex.kxlapp.activitys.GuideOneActivity;
import com.bellevex.kxlapp.activitys.GuideOrderActivity;
import com.bellevex.kxlapp.activitys.GuideRecordingActivity;
import com.bellevex.kxlapp.activitys.LoadingActivity;
import com.bellevex.kxlapp.activitys.LoginOutDialogActivity;
import com.bellevex.kxlapp.activitys.MainActivity;
import com.bellevex.kxlapp.activitys.SmsLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each test drives the app's own screens through one Host and checks two things: which screen ends
 * on top, and what lands in the jswApp preferences. Server answers are set per test with
 * Host.answer, keyed by request path.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * A stored user in JSON form, with %s taking its tag. storeUser("12") gives a user with a
     * chosen tag, and storeUser("") gives one with an empty tag, and the tests expect these two to
     * route differently.
     */
    private static final String USER = "{\"id\":\"7\",\"nickname\":\"老用户\",\"tag\":\"%s\"}";
    /**
     * JUnit builds a new test object for each test method, so each test gets its own Host and does
     * not reuse the one an earlier test launched screens on.
     */
    private final Host host = new Host();
    private App app;
    /**
     * This is the same preferences file the app reads. Values written here before app.onCreate are
     * what the app starts from, and the app's own writes are asserted on through it afterwards.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Host.serve and Host.clearAnswers run before any test calls Host.answer, so each test
        // sets its answers from the same starting point.
        Host.serve(null);
        Host.clearAnswers();
        app = (App) RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("jswApp", Context.MODE_PRIVATE);
    }

    /**
     * The user and token are written first, and then app.onCreate runs again so the app starts
     * from the preferences as they now are. The user is only picked up if it is stored before that
     * call.
     */
    private void storeUser(String tag) {
        prefs.edit().putString("user", String.format(USER, tag)).putString("token", "t1").apply();
        app.onCreate();
    }

    /**
     * The clock moves on 2000 ms after launch; each test that calls this treats that as past the
     * splash delay and checks the next screen directly.
     */
    private void splash() {
        host.launch(LoadingActivity.class, new Intent(app, LoadingActivity.class));
        host.advance(2000);
    }

    @Test
    public void newUserConsentsThenGoesToGuideOrLogin() {
        // With nothing stored, the splash leads to the guide chooser. The extra 500 ms lets its
        // consent pop-up show, and 同意 both stores isAgree and closes that pop-up.
        splash();
        assertTrue(host.top() instanceof ChooseGuideActivity);
        host.advance(500);
        assertNotNull(host.popup());
        host.tap("同意");
        assertTrue(prefs.getBoolean("isAgree", false));
        assertNull(host.popup());
        host.tap("开始选择");
        assertTrue(host.top() instanceof GuideOneActivity);
        // Finishing the first guide step returns to the chooser. The 600 ms wait comes before
        // tapping the chooser's login link, which opens SMS login.
        host.top().finish();
        host.advance(600);
        host.tap("登录/注册");
        assertTrue(host.top() instanceof SmsLoginActivity);
    }

    @Test
    public void decliningConsentClosesTheApp() {
        splash();
        host.advance(500);
        // Tapping 不同意 leaves no screen on top, and isAgree is never written.
        host.tap("不同意");
        assertNull(host.top());
        assertFalse(prefs.getBoolean("isAgree", false));
    }

    @Test
    public void storedUserIsReloadedAndOpensMain() throws Exception {
        // The stored tag 12 is not empty, so the splash asks user/getUser. The answer's nickname
        // 新昵称 replaces the stored user, while the token t1 stays as stored.
        storeUser("12");
        Host.answer("user/getUser", "{\"code\":0,\"data\":{\"id\":\"7\",\"nickname\":\"新昵称\",\"tag\":\"12\"}}");
        splash();
        // The reload is answered away from the test's own calls, so the test waits until
        // MainActivity is on top instead of checking at once.
        assertTrue(host.await(() -> host.top() instanceof MainActivity));
        assertTrue(prefs.getString("user", "").contains("新昵称"));
        assertEquals("t1", prefs.getString("token", ""));
    }

    @Test
    public void reloadedUserWithoutTagsGoesToGuide() throws Exception {
        // The stored tag is 12, but the reloaded user's tag is empty, so it goes to the first
        // guide step with isLogin set to true.
        storeUser("12");
        Host.answer("user/getUser", "{\"code\":0,\"data\":{\"id\":\"7\",\"tag\":\"\"}}");
        splash();
        assertTrue(host.await(() -> host.top() instanceof GuideOneActivity));
        assertTrue(host.top().getIntent().getBooleanExtra("isLogin", false));
    }

    @Test
    public void serverFailureRoutesOnStoredUser() throws Exception {
        storeUser("12");
        // An answer that is not JSON fails the reload, and routing then falls back on the stored
        // tag 12, which still leads to MainActivity.
        Host.answer("user/getUser", "not json");
        splash();
        assertTrue(host.await(() -> host.top() instanceof MainActivity));
    }

    @Test
    public void storedUserWithoutTagsSkipsTheServer() {
        // No user/getUser answer is set and there is no await here: with an empty stored tag the
        // chooser is on top right after the splash.
        storeUser("");
        splash();
        assertTrue(host.top() instanceof ChooseGuideActivity);
    }

    @Test
    public void endedSessionOpensLoginOutDialogWhichLogsOut() throws Exception {
        storeUser("12");
        // Code 401 on reload opens the notice screen instead of any route from the stored user,
        // which the count of MainActivity starts below checks.
        Host.answer("user/getUser", "{\"code\":401,\"message\":\"expired\"}");
        splash();
        assertTrue(host.await(() -> host.top() instanceof LoginOutDialogActivity));
        host.settle();
        // The notice alone: the stored user routes nowhere behind it.
        assertEquals(0, host.started.stream().filter(i -> i.getComponent().getClassName().endsWith("MainActivity")).count());
        assertEquals("当前帐号已过期\n请重新登录", ((TextView) host.top().findViewById(R.id.btn_title)).getText().toString());
        // 确定 leaves token and user as empty strings, not removed, so getString returns "" and not
        // the null default. It also clears app.user, sets login type 1, and opens SMS login.
        host.tap("确定");
        assertTrue(host.top() instanceof SmsLoginActivity);
        assertEquals("", prefs.getString("token", null));
        assertEquals("", prefs.getString("user", null));
        assertNull(app.user);
        assertEquals(1, app.getLoginType());
    }

    @Test
    public void pickingAStudyDirectionSavesTheLeafAndClosesTheGuide() throws Exception {
        // Each tap asks for the children of the tapped tag at path pid=<id>. 公务员 (id 1) loads
        // pid=1, whose only child 国考 (id 11) ends the choice: 11 is saved as guideId, and
        // MainActivity starts exactly once.
        Host.answer("tag/getGuideListPage/pid=0", "{\"code\":0,\"data\":[{\"id\":\"1\",\"tagName\":\"公务员\"}]}");
        Host.answer("tag/getGuideListPage/pid=1", "{\"code\":0,\"data\":[{\"id\":\"11\",\"tagName\":\"国考\"}]}");
        host.launch(GuideOneActivity.class, new Intent(app, GuideOneActivity.class).putExtra("isLogin", true));
        assertTrue(host.await(() -> itemCount() == 1));
        host.advance(600);
        host.tap("公务员");
        // The second level shows in a screen whose intent carries guideList. The wait covers both
        // that screen and its one-item list, since the first screen also had one item.
        assertTrue(host.await(() -> host.top() != null && itemCount() == 1 && host.top().getIntent().hasExtra("guideList")));
        host.advance(600);
        host.tap("国考");
        assertTrue(host.await(() -> host.top() instanceof MainActivity));
        assertEquals("11", prefs.getString("guideId", ""));
        assertEquals(1, host.started.stream().filter(i -> i.getComponent().getClassName().endsWith("MainActivity")).count());
        // Finishing MainActivity leaves no screen, so neither guide screen is still open behind
        // it.
        host.top().finish();
        host.advance(0);
        assertNull(host.top());
    }

    @Test
    public void loggedInLeafIsSavedOnTheServer() throws Exception {
        // With a stored user, the tapped tag's id 5 becomes the user's tag, both on app.user and
        // inside the stored user JSON.
        storeUser("");
        Host.answer("tag/getGuideListPage/pid=0", "{\"code\":0,\"data\":[{\"id\":\"5\",\"tagName\":\"教师招聘\"}]}");
        host.launch(GuideOneActivity.class, new Intent(app, GuideOneActivity.class).putExtra("isLogin", true));
        assertTrue(host.await(() -> itemCount() == 1));
        host.advance(600);
        host.tap("教师招聘");
        assertTrue(host.await(() -> host.top() instanceof MainActivity));
        assertEquals("5", app.user.getTag());
        assertTrue(prefs.getString("user", "").contains("\"tag\":\"5\""));
    }

    @Test
    public void moreThanFiveTagsShowInTwoColumns() throws Exception {
        StringBuilder tags = new StringBuilder();
        // Six tags are built here, t1 to t6 with ids 1 to 6, one more than five, and they must
        // show in a grid with a span count of 2.
        for (int i = 1; i <= 6; i++) tags.append(i > 1 ? "," : "").append("{\"id\":\"").append(i).append("\",\"tagName\":\"t").append(i).append("\"}");
        Host.answer("tag/getGuideListPage/pid=0", "{\"code\":0,\"data\":[" + tags + "]}");
        host.launch(GuideOneActivity.class, new Intent(app, GuideOneActivity.class).putExtra("isLogin", true));
        assertTrue(host.await(() -> itemCount() == 6));
        RecyclerView list = host.top().findViewById(R.id.guideRv);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
    }

    @Test
    public void failedTagLoadOffersRetry() throws Exception {
        Host.answer("tag/getGuideListPage/pid=0", "{\"code\":0,\"data\":[{\"id\":\"1\",\"tagName\":\"公务员\"}]}");
        // The second level answers "broken", and the screen then offers the no-network text. Only
        // after a good answer is set does tapping that text load the list into a screen with
        // guideList.
        Host.answer("tag/getGuideListPage/pid=1", "broken");
        host.launch(GuideOneActivity.class, new Intent(app, GuideOneActivity.class).putExtra("isLogin", true));
        assertTrue(host.await(() -> itemCount() == 1));
        host.advance(600);
        host.tap("公务员");
        host.settle();
        Host.answer("tag/getGuideListPage/pid=1", "{\"code\":0,\"data\":[{\"id\":\"11\",\"tagName\":\"国考\"}]}");
        host.tap(app.getString(R.string.status_no_network));
        assertTrue(host.await(() -> host.top().getIntent().hasExtra("guideList")));
    }

    @Test
    public void guideOverlaySavesItsFlagOnlyThroughSure() {
        GuideRecordingActivity guide = host.launch(GuideRecordingActivity.class, new Intent(app, GuideRecordingActivity.class));
        // Back alone does not finish the overlay. Only 我知道了 stores beginners_guide_recording and
        // closes it.
        guide.onBackPressed();
        assertFalse(guide.isFinishing());
        host.tap("我知道了");
        assertTrue(prefs.getBoolean("beginners_guide_recording", false));
        assertNull(host.top());
    }

    @Test
    public void orderGuideShowsItsSecondPageBeforeClosing() {
        host.launch(GuideOrderActivity.class, new Intent(app, GuideOrderActivity.class));
        // The first 我知道了 keeps the screen open with the flag unset. The second one stores
        // beginners_guide_order and closes the screen.
        host.tap("我知道了");
        assertNotNull(host.top());
        assertFalse(prefs.getBoolean("beginners_guide_order", false));
        host.tap("我知道了");
        assertTrue(prefs.getBoolean("beginners_guide_order", false));
        assertNull(host.top());
    }

    /**
     * This returns -1 when there is no screen, no guideRv, or no adapter yet, so an await on a
     * count of 1 or 6 stays false until the list is filled.
     */
    private int itemCount() {
        RecyclerView list = host.top() == null ? null : host.top().findViewById(R.id.guideRv);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }
}
