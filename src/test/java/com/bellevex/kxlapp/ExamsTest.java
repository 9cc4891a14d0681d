/*
 * The exams jobs, run through the app's own screens against the stand-in server with the
 * sample data in stubs/data: chapter practice with its answer card and report, a course's
 * homework, the practice records, the exam date, and the mock exams: taking one (its timer,
 * pause and night mode, answer card, self-scoring, hand-in), its report, and signing up for one
 * and entering its lesson from the mock exam list.
 */
package com.bellevex.kxlapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellevex.kxlapp.activitys.AnswerCardActivity;
import com.bellevex.kxlapp.activitys.ChooseExamTimeActivity;
import com.bellevex.kxlapp.activitys.CorrectionErrorActivity;
import com.bellevex.kxlapp.activitys.CourseLessonListActivity;
import com.bellevex.kxlapp.activitys.CourseListActivity;
import com.bellevex.kxlapp.activitys.ExamReportActivity;
import com.bellevex.kxlapp.activitys.ExercisesItemListActivity;
import com.bellevex.kxlapp.activitys.LiveActivity;
import com.bellevex.kxlapp.activitys.MockAnswerCardActivity;
import com.bellevex.kxlapp.activitys.MockExamListActivity;
import com.bellevex.kxlapp.activitys.MockExamReportActivity;
import com.bellevex.kxlapp.activitys.MockExamSignActivity;
import com.bellevex.kxlapp.activitys.MockSuspendActivity;
import com.bellevex.kxlapp.activitys.MockTakingExamActivity;
import com.bellevex.kxlapp.activitys.QuestionRecordActivity;
import com.bellevex.kxlapp.activitys.RePlayActivity;
import com.bellevex.kxlapp.activitys.TakingExamActivity;
import com.bellevex.kxlapp.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class ExamsTest {
    private final Host host = new Host();

    /** The sample answers (stubs/data/exam, homework, mock, the lessons' lesperiod) are the stand-in's. */
    @Before
    public void setUp() throws Exception {
        Host.serve(null);
        Host.clearAnswers();
        for (String folder : new String[]{"exam", "homework", "mock", "lesperiod"}) {
            Path root = Paths.get("stubs/data");
            try (java.util.stream.Stream<Path> files = Files.walk(root.resolve(folder))) {
                for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                    String path = root.relativize(file).toString().replace(File.separatorChar, '/');
                    Host.answer(path.substring(0, path.length() - ".json".length()),
                            new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
                }
            }
        }
    }

    @After
    public void closeScreens() {
        while (host.top() != null) {
            host.top().finish();
            host.advance(0);
        }
    }

    private void open(Class<? extends android.app.Activity> cls, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        host.launch(cls, intent);
        host.settle();
    }

    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    private int rows(int list) {
        return ((RecyclerView) host.top().findViewById(list)).getAdapter().getItemCount();
    }

    /** Chapter practice: answer, move on, report an error, the answer card, hand in, the report. */
    @Test
    public void practiseByChapter() {
        open(ExercisesItemListActivity.class, "id", "b1", "title", "数学题库", "subjectId", "sub1", "catg", "11", "relationType", "1");
        // A paid chapter not bought asks to buy first.
        host.tap("第二章 方程");
        assertTrue(host.popup() != null);
        host.tap("再看看");
        host.tap("第一章 数与式");
        host.tap("我知道了");
        assertTrue(host.top() instanceof TakingExamActivity);
        // A single choice moves on to the next question.
        host.tap("B. 2");
        host.advance(1000);
        assertEquals("2/3", text(R.id.exercises_progressTv));
        host.tap("A. 2");
        host.advance(100);
        host.tap("D. 5");

        host.tap("更多");
        host.tap("纠错");
        assertTrue(host.top() instanceof CorrectionErrorActivity);
        host.tap("答案有误");
        host.tap("请描述错误");
        host.type("选项重复");
        host.tap("提交");
        host.settle();
        assertEquals("感谢您的纠错", ShadowToast.getTextOfLatestToast());
        assertTrue(ApiStandIn.REQUESTS.stream().anyMatch(r -> r.startsWith("POST /exam/addTopicCorrection [topicId=q2, ")));
        assertTrue(host.top() instanceof TakingExamActivity);

        host.tap("答题卡");
        assertTrue(host.top() instanceof AnswerCardActivity);
        assertEquals(3, rows(R.id.rv_card));
        host.tap("交卷");
        host.tap("交卷");
        // The paper is sent a second after the last answer is saved.
        host.advance(1500);
        assertTrue(host.await(() -> host.top() instanceof ExamReportActivity && text(R.id.scoreTv).equals("2")));
        assertEquals("满分10分", text(R.id.totalTv));
        assertEquals("正确率33%", text(R.id.accuracyTv));
        assertEquals("答对1题  答错1题  未答1题", text(R.id.countTv));
    }

    /** The answer card of a paper handed in (optStatus 3) offers no 交卷. */
    @Test
    public void answerCardOfAHandedInPaperOffersNoSubmit() {
        host.launch(AnswerCardActivity.class, new Intent(RuntimeEnvironment.getApplication(), AnswerCardActivity.class)
                .putExtra("answers", new int[]{1, 3}).putExtra("optStatus", "3"));
        assertEquals(2, rows(R.id.rv_card));
        assertEquals(android.view.View.GONE, host.top().findViewById(R.id.tv_submit).getVisibility());
    }

    /** A course's homework: to do, marked (its analysis), being marked. */
    @Test
    public void doHomework() {
        open(CourseListActivity.class);
        host.tap("行测系统班");
        host.settle();
        assertTrue(host.top() instanceof CourseLessonListActivity);
        // Taps on a list count once in half a second.
        host.advance(600);
        host.tap("第3讲 资料分析");
        host.settle();
        assertEquals("老师批注中", ShadowToast.getTextOfLatestToast());
        host.advance(600);
        host.tap("第1讲 言语理解");
        host.settle();
        if (!(host.top() instanceof TakingExamActivity)) host.tap("我知道了");
        assertTrue(host.top() instanceof TakingExamActivity);
        assertTrue(host.describe(host.top()).contains("“守株待兔”比喻的是？"));
        host.top().finish();
        host.advance(0);
        host.advance(600);
        host.tap("第2讲 判断推理");
        host.settle();
        assertEquals("查看解析", text(R.id.tv_title));
    }

    /** The practice records by category, and a record's report. */
    @Test
    public void reviewRecords() {
        open(QuestionRecordActivity.class, "subjectId", "sub1", "catgStringMap", "{\"11\":\"章节练习\",\"27\":\"课后作业\"}");
        assertTrue(host.describe(host.top()), host.describe(host.top()).contains("全部记录"));
        host.tap("课后作业");
        host.settle();
        host.advance(600);
        host.tap("第一章 数与式");
        host.settle();
        assertTrue(host.top() instanceof ExamReportActivity);
        assertEquals("2", text(R.id.scoreTv));
    }

    /** The exam date: days to a date, the month of a month, and the choice is saved. */
    @Test
    public void setExamDate() {
        open(ChooseExamTimeActivity.class, "EXAM_MONTH", "2027-06");
        assertEquals("6", text(R.id.dayTv));
        assertEquals("月", text(R.id.dayHintTv));
        host.tap("2027-03-15");
        host.settle();
        assertEquals("考试日期已设定", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() == null || !(host.top() instanceof ChooseExamTimeActivity));
    }

    /** A mock exam of mockType (0 sat, 1 resumed), ending in half an hour. */
    private void openMock(int mockType) {
        String end = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA)
                .format(new java.util.Date(System.currentTimeMillis() + 30 * 60 * 1000));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MockTakingExamActivity.class)
                .putExtra("mockType", mockType).putExtra("examPaperId", "mp1").putExtra("mockExamPaperId", "mep1")
                .putExtra("examPaperTitle", "2027 模拟考试 数学").putExtra("endTime", end);
        host.launch(MockTakingExamActivity.class, intent);
        host.settle();
    }

    /** Taking a mock exam: the countdown, a single choice moves on, hand-in asks, self-scoring, the report. */
    @Test
    public void takeMockExam() {
        openMock(0);
        host.advance(1000);
        assertTrue(text(R.id.timerTv), text(R.id.timerTv).startsWith("00:29:"));
        host.tap("B. 6");
        host.advance(500);
        assertEquals("2", text(R.id.positionNubTv));
        host.tap("答题卡");
        assertTrue(host.top() instanceof MockAnswerCardActivity);
        // Two questions are unanswered: handing in asks first, naming the 13 points at stake.
        host.tap("提交作答，开始主观题自评");
        assertTrue(host.popup() != null);
        host.tap("交卷");
        // The subjective question is scored by the user, after the guide.
        assertTrue(host.top() instanceof MockTakingExamActivity);
        host.tap("我知道了");
        host.advance(1000);
        assertEquals("3", text(R.id.positionNubTv));
        host.tap("评分");
        assertEquals("请输入0到10之间的分数", ShadowToast.getTextOfLatestToast());
        host.tap("请输入自评分数");
        host.type("6");
        host.tap("评分");
        assertTrue(host.top() instanceof MockAnswerCardActivity);
        host.tap("交卷查看报告");
        assertTrue(host.await(() -> host.top() instanceof MockExamReportActivity && host.dialog() == null && text(R.id.scoreTv).equals("8分")));
    }

    /** A subjective answer with a photo: picked, uploaded, shown, and its address sent with the answer. */
    @Test
    public void answerMockExamWithPhoto() throws Exception {
        Host.answer("common/ossTokenGet", new String(Files.readAllBytes(Paths.get("stubs/data/common/ossTokenGet.json")), StandardCharsets.UTF_8));
        File photo = File.createTempFile("IMG_", ".png");
        Files.copy(Paths.get("stubs/data/files/question.png"), photo.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        host.photo = photo;
        openMock(0);
        host.tap("答题卡");
        host.tap("3");
        host.tap("拍照作答");
        String key = "uploads/android/mockExam/" + photo.getName();
        assertTrue(host.await(() -> host.top().getWindow().getDecorView().findViewById(R.id.picture_iv) != null));
        assertTrue(new File(Host.serve(null), key).isFile());
        host.tap("答题卡");
        host.tap("提交作答，开始主观题自评");
        host.tap("交卷");
        host.tap("我知道了");
        host.advance(1000);
        host.tap("请输入自评分数");
        host.type("6");
        host.tap("评分");
        assertTrue(host.await(() -> ApiStandIn.REQUESTS.stream().anyMatch(r -> r.startsWith("POST /exam/saveUserExamTopic")
                && r.contains("examId=m3, userAnswer=, ") && r.contains("userImg=http://") && r.endsWith("/" + key + "]"))));
    }

    /** Pausing a resumed mock exam: night mode, then leaving from the pause screen. */
    @Test
    public void pauseMockExam() {
        openMock(1);
        host.tap("暂停");
        assertTrue(host.top() instanceof MockSuspendActivity);
        host.tap("夜间模式");
        assertTrue(host.top() instanceof MockTakingExamActivity);
        assertTrue(((MockTakingExamActivity) host.top()).isNight());
        host.tap("暂停");
        assertEquals("日间模式", text(R.id.nightTv));
        host.tap("退出考试");
        assertTrue(host.top() == null || !(host.top() instanceof MockTakingExamActivity));
    }

    /** A mock exam report: the scores, the class's figures, the wrong answers, sharing. */
    @Test
    public void readMockReport() {
        open(MockExamReportActivity.class, "id", "mr1", "examPaperTitle", "2027 模拟考试 数学", "mockExamPaperId", "mep1",
                "startTime", "2027-03-01 09:00:00", "endTime", "2027-03-01 11:00:00");
        assertEquals("8分", text(R.id.scoreTv));
        assertEquals("3题", text(R.id.tvAll));
        assertEquals("1题", text(R.id.tvAgree));
        assertEquals("7.5", text(R.id.tvAverageScore));
        assertEquals(3, rows(R.id.scoreRv));
        host.tap("错题解析");
        host.settle();
        assertTrue(host.top() instanceof MockTakingExamActivity);
        assertEquals("1", text(R.id.allNumTv));
        host.top().finish();
        host.advance(0);
        host.tap("分享");
        host.tap("微信好友");
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    /** Mock exams: sign up for one, browse the list with its papers' lessons, enter the live lesson. */
    @Test
    public void signUpAndEnterMockLesson() {
        open(MockExamSignActivity.class, "mockId", "m1");
        host.tap("立即报名");
        host.settle();
        assertEquals("已报名人数   |   129人", text(R.id.buyNumTv));
        assertEquals("报名成功", text(R.id.signTv));
        host.tap("全部模考");
        host.settle();
        assertTrue(host.top() instanceof MockExamListActivity);
        assertTrue(host.describe(host.top()).contains("资料：模考讲义"));
        host.tap("课程：模考讲评直播课");
        assertTrue(host.await(() -> host.top() instanceof LiveActivity));
        assertEquals("room-mock-1", host.top().getIntent().getStringExtra("roomId"));
        assertTrue(host.top().getIntent().getBooleanExtra("isMock", false));
    }

    /** A closed mock exam the user signed up for: its paper is made up through its lesson's replay. */
    @Test
    public void makeUpMockExam() {
        open(MockExamSignActivity.class, "mockId", "m2");
        assertTrue(!host.top().findViewById(R.id.signTv).isEnabled());
        host.tap("去补考");
        assertTrue(host.await(() -> host.top() instanceof RePlayActivity));
        assertEquals("mock-l2", host.top().getIntent().getStringExtra("relationId"));
    }

    /** A finished paper's analysis (its route names no screen of its own) opens the user's report. */
    @Test
    public void analyzeMockPaper() {
        open(MockExamSignActivity.class, "mockId", "m3");
        host.tap("查看解析");
        host.settle();
        assertTrue(host.top() instanceof MockExamReportActivity);
        assertTrue(host.await(() -> text(R.id.scoreTv).equals("8分")));
    }
}
