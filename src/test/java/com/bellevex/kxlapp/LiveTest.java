/*
 * The live jobs, run through the app's own screens against the stand-in server and the CC
 * and LiteAV stand-ins: a class's lessons by kind, each entered (live lesson with its chat,
 * questions and lines; replay and recorded lesson that resume and save the position; the
 * interactive classroom joined and left; a lesson not started yet), the lesson calendar, the watch
 * history, the alert of a lesson about to start and the public courses.
 */
package com.bellevex.kxlapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellevex.kxlapp.activitys.AlertActivity;
import com.bellevex.kxlapp.activitys.CcLoginActivity;
import com.bellevex.kxlapp.activitys.LesperiodObserver;
import com.bellevex.kxlapp.activitys.LoginToCcLiveListener;
import com.bellevex.kxlapp.activitys.LoginToCcReplayListener;
import com.bellevex.kxlapp.activitys.LoginToCcRoomObserver;
import com.bellevex.kxlapp.activitys.MyVideoLivePlayerActivity;
import com.bellevex.kxlapp.activitys.ClassRoomActivity;
import com.bellevex.kxlapp.activitys.LiveActivity;
import com.bellevex.kxlapp.activitys.LiveListActivity;
import com.bellevex.kxlapp.activitys.RePlayActivity;
import com.bellevex.kxlapp.activitys.RePlayRecordingActivity;
import com.bellevex.kxlapp.activitys.ShortNoticeActivity;
import com.bellevex.kxlapp.activitys.TodayCourseActivity;
import com.bellevex.kxlapp.activitys.ViewRecordActivity;
import com.bellevex.kxlapp.entity.RespTodayCourseBean;
import com.bellevex.kxlapp.utils.http.RetrofitFactory;
import com.bellevex.kxlapp.views.loadingview.CustomWaitDialog;
import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.pojo.LoginInfo;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo;
import com.bokecc.sskt.base.CCAtlasClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class LiveTest {
    private final Host host = new Host();
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final PrintStream out = System.out;

    @Before
    public void setUp() throws Exception {
        Host.serve(null);
        Host.clearAnswers();
        App app = (App) RuntimeEnvironment.getApplication();
        app.getSharedPreferences("jswApp", Context.MODE_PRIVATE).edit()
                .putString("user", "{\"id\":\"1001\",\"nickname\":\"小开\"}").putString("token", "t").apply();
        app.onCreate();
        String student = "\"urlLiveStudent\":\"https://live.example/?roomid=room-a&userid=cc-1\"";
        Host.answer("lesperiod/getLesperiod/id=live-1", "{\"code\":0,\"data\":{\"id\":\"live-1\",\"name\":\"直播课\",\"type\":\"1\",\"status\":\"20\",\"teacherId\":\"t1\"," + student + "}}");
        Host.answer("lesperiod/getLesperiod/id=replay-1", "{\"code\":0,\"data\":{\"id\":\"replay-1\",\"name\":\"回放课\",\"type\":\"1\",\"status\":\"40\",\"teacherId\":\"t1\"," + student
                + ",\"urlLivePlayback\":\"https://live.example/?userid=cc-1&roomid=room-a&liveid=lv-1&recordid=rc-1\"}}");
        Host.answer("lesperiod/getLesperiod/id=rec-1", "{\"code\":0,\"data\":{\"id\":\"rec-1\",\"name\":\"录播课\",\"type\":\"2\",\"urlVideoHd\":\"https://media.example/rec-1.mp4\"}}");
        Host.answer("lesperiod/getLesperiod/id=soon-1", "{\"code\":0,\"data\":{\"id\":\"soon-1\",\"name\":\"明日课\",\"type\":\"1\",\"status\":\"10\",\"beginDate\":\"2099-01-01 09:00:00\"," + student + "}}");
        Host.answer("lesperiod/getLesperiod/id=room-1", "{\"code\":0,\"data\":{\"id\":\"room-1\",\"name\":\"小班课\",\"type\":\"4\",\"status\":\"20\",\"role\":\"1\",\"teacherId\":\"t3\"," + student + "}}");
        Host.answer("teacher/getTeacherInfoById", "{\"code\":0,\"data\":{\"nickname\":\"王老师\",\"photoUrl\":\"\"}}");
        Host.answer("course/getUserCourseProgresByRelationId", "{\"code\":0,\"data\":{\"videoCoordinate\":\"30\"}}");
        Host.answer("cc/yunCreateSessionid", "{\"code\":0,\"data\":{\"sessionid\":\"session-1\"}}");
        System.setOut(new PrintStream(printed, true, "UTF-8"));
    }

    @After
    public void tearDown() {
        System.setOut(out);
    }

    private String requests() {
        return new String(printed.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Opens the class's written lessons, here the one lesson given, and taps it. */
    private void enter(String lesson, String id) throws Exception {
        Host.answer("lesperiod/listMiniLesperiodNow/liveType=1", "{\"code\":0,\"data\":[{\"lesName\":\"" + lesson
                + "\",\"lesperiod\":{\"id\":\"" + id + "\"}}]}");
        host.launch(LiveListActivity.class, new Intent(RuntimeEnvironment.getApplication(), LiveListActivity.class)
                .putExtra("skuId", "s1").putExtra("hasWritten", true));
        host.settle();
        host.tap(lesson);
        host.settle();
    }

    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    private String messages() {
        RecyclerView list = host.top().findViewById(R.id.messageRv);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) all.append(((TextView) list.getChildAt(i)).getText()).append('\n');
        return all.toString();
    }

    /** A live lesson: logged into its room with the lesson's ids, the teacher, the chat, a question, another line and audio only. */
    @Test
    public void liveLesson() throws Exception {
        enter("直播课", "live-1");
        assertTrue(host.top() instanceof LiveActivity);
        assertEquals("room-a", host.started.get(host.started.size() - 1).getStringExtra("roomId"));
        assertEquals("王老师", text(R.id.teacherNameTv));
        assertEquals("1人在线", text(R.id.numberTv));
        host.tap("说点什么");
        host.type("老师好");
        host.tap("发送");
        host.settle();
        host.tap("说点什么");
        host.type("怎么列式");
        host.tap("提问");
        host.settle();
        assertEquals("小开：老师好\n问 小开：怎么列式\n", messages());
        host.tap("线路");
        host.tap("线路2");
        host.tap("音频");
        assertEquals(1, DWLive.getInstance().getLine());
        assertEquals(DWLive.PlayMode.SOUND, DWLive.getInstance().getPlayMode());
        assertEquals("音频模式", text(R.id.audioTv));
    }

    /** A replay: logged in, resumed at the saved 30 s, and the position saved on the server when left. */
    @Test
    public void replayLesson() throws Exception {
        enter("回放课", "replay-1");
        assertTrue(host.top() instanceof RePlayActivity);
        // The saved position comes with the server's answer, which a busy machine may bring late.
        assertTrue(text(R.id.timeTv), host.await(() -> text(R.id.timeTv).startsWith("00:30/10:00")));
        host.tap("1.0x");
        host.advance(600);
        host.tap("1.5x");
        host.advance(600);
        assertEquals("1.5x", text(R.id.speedTv));
        host.advance(10_000);
        host.top().onBackPressed();
        host.settle();
        assertTrue(host.top() instanceof LiveListActivity);
        assertTrue(requests(), requests().contains("/course/addUserCourseActionLog [relationId=replay-1, skuId=s1, videoCoordinate=4"));
    }

    /** A recorded lesson: plays its quality from the saved 30 s and saves the position when left. */
    @Test
    public void recordedLesson() throws Exception {
        enter("录播课", "rec-1");
        assertTrue(host.top() instanceof RePlayRecordingActivity);
        host.advance(5_000);
        assertTrue(text(R.id.timeTv), text(R.id.timeTv).startsWith("00:3"));
        assertEquals("高清", text(R.id.qualityTv));
        host.top().onBackPressed();
        host.settle();
        assertTrue(host.top() instanceof LiveListActivity);
        assertTrue(requests(), requests().contains("/course/addUserCourseActionLog [relationId=rec-1, skuId=s1, videoCoordinate=3"));
    }

    /** An interactive small class: the session the server gives is joined, the teacher's stream shows, its watch points are taken, and leaving leaves the room. */
    @Test
    public void classroom() throws Exception {
        enter("小班课", "room-1");
        assertTrue(host.top() instanceof ClassRoomActivity);
        assertEquals("session-1", CCAtlasClient.getInstance().getInteractBean().getSessionId());
        assertEquals(1, ((ClassRoomActivity) host.top()).getMVideoStreamViews().size());
        host.tap("领取观看积分");
        host.settle();
        assertTrue(((ClassRoomActivity) host.top()).getDoScare());
        host.tap("退出课堂");
        host.settle();
        assertTrue(host.top() instanceof LiveListActivity);
        assertNull(CCAtlasClient.getInstance().getInteractBean());
    }

    /** A lesson more than ten minutes from its start says so and opens nothing. */
    @Test
    public void lessonNotStarted() throws Exception {
        enter("明日课", "soon-1");
        assertTrue(host.top() instanceof LiveListActivity);
        assertTrue(host.newToasts().contains("老师还未开课，请等待"));
    }

    /** A replay that the room can't log into (no record id) stays on the list and says why. */
    @Test
    public void replayLoginFails() throws Exception {
        Host.answer("lesperiod/getLesperiod/id=replay-1", "{\"code\":0,\"data\":{\"id\":\"replay-1\",\"name\":\"回放课\",\"type\":\"1\",\"status\":\"40\","
                + "\"urlLiveStudent\":\"https://live.example/\",\"urlLivePlayback\":\"https://live.example/?userid=cc-1&roomid=room-a&liveid=lv-1\"}}");
        enter("回放课", "replay-1");
        assertTrue(host.top() instanceof LiveListActivity);
        assertNotNull(host.newToasts().stream().filter(t -> t.startsWith("登录失败")).findFirst().orElse(null));
    }

    private static final String TODAY = "{\"code\":0,\"data\":[{\"id\":\"live-1\",\"name\":\"今日直播课\",\"skuId\":\"s1\",\"type\":\"1\","
            + "\"status\":\"20\",\"teacherId\":\"t1\",\"beginDate\":\"2020-01-01 09:00:00\",\"endDate\":\"2020-01-01 11:00:00\","
            + "\"urlLiveStudent\":\"https://live.example/?roomid=room-a&userid=cc-1\"}]}";

    /** The lesson calendar: the month's lesson days marked, a day's lessons listed, one entered. */
    @Test
    public void lessonCalendar() throws Exception {
        Host.answer("lesperiod/getMonthDay", "{\"code\":0,\"data\":[{\"dayTime\":\"2020-01-01\"}]}");
        Host.answer("lesperiod/listUserLesperiodByDayTime", TODAY);
        host.launch(TodayCourseActivity.class, new Intent(RuntimeEnvironment.getApplication(), TodayCourseActivity.class));
        host.settle();
        host.tap("下月");
        host.settle();
        assertTrue(requests(), requests().contains("/lesperiod/getMonthDay [month="));
        host.tap("今日直播课");
        host.settle();
        assertTrue(host.top() instanceof LiveActivity);
        assertEquals("live-1", host.started.get(host.started.size() - 1).getStringExtra("lesperiodId"));
    }

    /** The watch history: a recorded lesson resumes where the server says it stopped; an expired class says so. */
    @Test
    public void watchHistory() throws Exception {
        Host.answer("record/getListPage", "{\"code\":0,\"data\":{\"records\":[{\"lesperiodId\":\"rec-1\",\"lesperiodName\":\"录播课\","
                + "\"skuId\":\"s1\",\"skuName\":\"笔试班\",\"videoCoordinate\":\"300\"}]}}");
        Host.answer("course/getUserCourseProgresByRelationId", "{\"code\":0,\"data\":{\"videoCoordinate\":\"300\"}}");
        Host.answer("sku/isStudySku", "{\"code\":0,\"data\":false}");
        host.launch(ViewRecordActivity.class, new Intent(RuntimeEnvironment.getApplication(), ViewRecordActivity.class));
        host.settle();
        assertEquals("观看至00:05:00", text(R.id.recordTvProgress));
        host.tap("录播课");
        host.settle();
        assertTrue(host.newToasts().contains("班级已过期，有问题请联系开学啦哟~"));
        Host.answer("sku/isStudySku", "{\"code\":0,\"data\":true}");
        host.advance(1000);
        host.tap("录播课");
        host.settle();
        assertTrue(host.top() instanceof RePlayRecordingActivity);
        host.advance(1000);
        assertTrue(text(R.id.timeTv), text(R.id.timeTv).startsWith("05:0"));
    }

    /** A lesson about to start, handed to the alert: tapped, it opens the live lesson and the alert closes. */
    @Test
    public void lessonAboutToStart() throws Exception {
        RespTodayCourseBean today = new com.google.gson.Gson().fromJson(TODAY, RespTodayCourseBean.class);
        AlertActivity alert = host.launch(AlertActivity.class, new Intent(RuntimeEnvironment.getApplication(), AlertActivity.class)
                .putParcelableArrayListExtra("alertList", new java.util.ArrayList<>(today.data)));
        host.settle();
        host.tap("今日直播课");
        host.settle();
        assertTrue(host.top() instanceof LiveActivity);
        assertTrue(alert.isFinishing());
    }

    /** Public courses: one reserved (its count goes up), one on now entered. */
    @Test
    public void publicCourses() throws Exception {
        Host.answer("pcourse/appPcourseListNew/current=1", "{\"code\":0,\"data\":{\"records\":["
                + "{\"lesperodId\":\"live-1\",\"skuId\":\"p1\",\"skuName\":\"行测速算\",\"beginLesperiod\":\"2020-01-01 09:00:00\",\"endLesperiod\":\"2099-01-01 09:00:00\",\"buyers\":5,\"isOrderFlag\":true},"
                + "{\"lesperodId\":\"soon-1\",\"skuId\":\"p2\",\"skuName\":\"申论破题\",\"beginLesperiod\":\"2099-01-02 09:00:00\",\"endLesperiod\":\"2099-01-02 11:00:00\",\"buyers\":8,\"isOrderFlag\":false}]}}");
        host.launch(ShortNoticeActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShortNoticeActivity.class));
        host.settle();
        host.tap("预约");
        host.settle();
        assertTrue(requests(), requests().contains("/pcourse/orderPcourse [skuId=p2]"));
        host.tap("9人已预约");
        host.tap("进入直播");
        host.advance(1500);
        host.settle();
        assertTrue(host.top() instanceof LiveActivity);
    }

    /**
     * A screen that enters lessons through the CC login layer, as the mock exam and class detail
     * screens do (their areas bring them): its wait dialog, its record of a mock exam's lesson and
     * the mock exam's form of the live login.
     */
    public static class LoginScreen extends CcLoginActivity {
        CustomWaitDialog dialog;
        final List<String> recorded = new ArrayList<>();

        @Override protected int getContentView() { return R.layout.activity_placeholder; }
        @Override protected void initView() { dialog = new CustomWaitDialog(this, true); dialog.show(); }
        @Override protected void initListener() { }
        @Override protected void initData() { }
        @Override public CustomWaitDialog getCustomeDialog() { return dialog; }
        @Override public void setCustomeDialog(CustomWaitDialog d) { dialog = d; }
        @Override public void submitUserLespriodRecord(String lesperiodId, String mockExamId) { recorded.add(lesperiodId + "/" + mockExamId); }

        @Override
        public void loginToCcLive(String roomId, String userId, String viewerToken, String teacherId, String lesperiodId, boolean isMiniClass, String id, String mockExamId) {
            LoginInfo info = new LoginInfo();
            info.setRoomId(roomId);
            info.setUserId(userId);
            info.setViewerToken(viewerToken);
            DWLive.getInstance().startLogin(info, new LoginToCcLiveListener(this, id, mockExamId, teacherId, roomId, userId, lesperiodId, isMiniClass, null, false));
        }

        /** The mock exam sign-up's form: a small class's room, logged into as a video lesson. */
        @Override
        public void loginToCcRoom(String roomId, String userAcount, String teacherId, String lesperiodId, String classTitle, String id, String mockExamId) {
            LoginInfo info = new LoginInfo();
            info.setRoomId(roomId);
            info.setUserId(userAcount);
            DWLive.getInstance().startLogin(info, new MyVideoLivePlayerActivity.MyVideoLivePlayerLoginListener(this,
                    new android.os.Handler(android.os.Looper.getMainLooper()), lesperiodId, teacherId, roomId, userAcount, classTitle, id, mockExamId));
        }
    }

    private LoginScreen loginScreen() {
        return host.launch(LoginScreen.class, new Intent(RuntimeEnvironment.getApplication(), LoginScreen.class));
    }

    /** A mock exam's live lesson: routed by its reply to the screen's login, recorded, and opened as a mock exam's. */
    @Test
    public void ccLoginMockExamLive() throws Exception {
        LoginScreen screen = loginScreen();
        RetrofitFactory.getFactory().createService().getLesperiod("live-1").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new LesperiodObserver(screen, "exam-lesson", "mock-1", screen));
        assertTrue(host.await(() -> host.top() instanceof LiveActivity));
        Intent live = host.started.get(host.started.size() - 1);
        assertEquals("room-a", live.getStringExtra("roomId"));
        assertEquals("live-1", live.getStringExtra("lesperiodId"));
        assertTrue(live.getBooleanExtra("isMock", false));
        assertEquals("[exam-lesson/mock-1]", screen.recorded.toString());
        assertTrue(!screen.dialog.isShowing());
    }

    /** A mock exam's small class: its room logged into as a video lesson, opened as a small class with its title. */
    @Test
    public void mockExamVideoLesson() throws Exception {
        LoginScreen screen = loginScreen();
        RetrofitFactory.getFactory().createService().getLesperiod("room-1").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new LesperiodObserver(screen, "exam-lesson", "mock-1", screen));
        assertTrue(host.await(() -> host.top() instanceof LiveActivity));
        assertEquals("小班课", text(R.id.titleTv));
        Intent live = host.started.get(host.started.size() - 1);
        assertTrue(live.getBooleanExtra("isMiniClass", false));
        assertEquals("cc-1", live.getStringExtra("userId"));
        assertTrue(!screen.dialog.isShowing());
    }

    /** A class's classroom: the session joined, the classroom opened with the screen's class, not as a mock exam's. */
    @Test
    public void ccLoginClassRoom() throws Exception {
        LoginScreen screen = loginScreen();
        screen.setSkuId("s1");
        RetrofitFactory.getFactory().createService().yunCreateSessionid("1", "小开", "t", "1", "room-a").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new LoginToCcRoomObserver(screen, "room-a", "cc-1", "t3", "小班课", "room-1", screen));
        assertTrue(host.await(() -> host.top() instanceof ClassRoomActivity));
        Intent room = host.started.get(host.started.size() - 1);
        assertEquals("s1", room.getStringExtra("skuId"));
        assertTrue(!room.getBooleanExtra("isMock", true));
        assertTrue(screen.recorded.isEmpty());
        assertTrue(!screen.dialog.isShowing());
    }

    /** A classroom session that the server refuses: the wait dialog closes, and nothing opens. */
    @Test
    public void ccLoginClassRoomRefused() throws Exception {
        Host.answer("cc/yunCreateSessionid", "{\"code\":1}");
        LoginScreen screen = loginScreen();
        RetrofitFactory.getFactory().createService().yunCreateSessionid("1", "小开", "t", "1", "room-a").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new LoginToCcRoomObserver(screen, "room-a", "cc-1", "t3", "小班课", "room-1", screen));
        assertTrue(host.await(() -> !screen.dialog.isShowing()));
        assertTrue(host.top() == screen);
    }

    /** A replay whose recording is not given: the login fails, says why and closes the dialog, and nothing opens. */
    @Test
    public void ccLoginReplayFails() throws Exception {
        LoginScreen screen = loginScreen();
        ReplayLoginInfo info = new ReplayLoginInfo();
        info.setUserId("cc-1");
        info.setRoomId("room-a");
        DWLiveReplay.getInstance().startLogin(info, new LoginToCcReplayListener(screen, "t1", "replay-1", "回放课", "1", "s1"));
        assertTrue(host.await(() -> !screen.dialog.isShowing()));
        assertEquals("[登录失败：缺少回放信息]", host.newToasts().toString());
        assertTrue(host.top() == screen);
    }
}
