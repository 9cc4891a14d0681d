/*
 * The download jobs, run through the app's own screens against the stand-in server: a sku's
 * lessons and courseware chosen and downloaded, the download screens with what is under way and
 * what is finished, and a downloaded lesson watched offline.
 */
package com.bellevex.kxlapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.Aria;
import com.bellevex.kxlapp.activitys.ChooseCourseDownLoadActivity;
import com.bellevex.kxlapp.activitys.DownLoadActivity;
import com.bellevex.kxlapp.activitys.DownLoadListActivity;
import com.bellevex.kxlapp.activitys.PdfActivity;
import com.bellevex.kxlapp.activitys.RePlayLocalActivity;
import com.bellevex.kxlapp.activitys.RePlayLocalRecordingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import cn.jzvd.JzvdStd;

/**
 * Every download runs through ChooseCourseDownLoadActivity with storage already granted;
 * afterwards the tests read the download screens, the stored files and the offline player. setUp
 * clears Aria's tasks and sets the server's answers: one reachable video, one unreachable one, and
 * one courseware PDF.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private final Host host = new Host();
    private App app;
    /**
     * The server's base address, from api.base.url. Answers join it to "files/...", so it has to
     * end in "/" for those to become paths under the served directory.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        File data = Host.serve(null);
        Host.clearAnswers();
        app = (App) RuntimeEnvironment.getApplication();
        base = System.getProperty("api.base.url");
        // Aria's task records outlive a test in the sandbox: each test starts with none.
        Aria.download(app).removeAllTask(true);
        // Removing tasks may not take effect at once, so the test waits for Aria's list to be
        // empty. orNone turns a null list into an empty one.
        assertTrue(host.await(() -> orNone(Aria.download(app).getTaskList()).isEmpty()));
        new File(data, "files").mkdirs();
        // The served PDF is a copy of the sample agreement.pdf. Its downloaded copy is later
        // loaded by PdfActivity.
        Files.copy(Paths.get("stubs/data/files/agreement.pdf"), new File(data, "files/notes.pdf").toPath());
        // The bytes are plain text, so the downloaded file can be compared byte for byte.
        Files.write(new File(data, "files/lesson1.mp4").toPath(), "not really a video".getBytes(StandardCharsets.UTF_8));
        Host.answer("sku/getAppSkuDetail", "{\"code\":0,\"data\":{\"skuName\":\"国考笔试班\",\"image\":\"\",\"keyValJson\":\"{}\"}}");
        Host.answer("sku/getKvTexts", "{\"code\":0,\"data\":[\"2027\",\"笔试\"]}");
        // l1 and l2 have type "2" and l3 type "1". The chooser must list 第二课 but not 直播课, so only
        // type "2" lessons are expected to be offered.
        Host.answer("lesperiod/listLesperiodBySkuIdAndUserId", "{\"code\":0,\"data\":[{\"id\":\"l1\",\"name\":\"第一课\",\"type\":\"2\"},"
                + "{\"id\":\"l2\",\"name\":\"第二课\",\"type\":\"2\"},{\"id\":\"l3\",\"name\":\"直播课\",\"type\":\"1\"}]}");
        Host.answer("lesperiod/getLesperiod/id=l1", "{\"code\":0,\"data\":{\"id\":\"l1\",\"urlVideoHd\":\"" + base + "files/lesson1.mp4\"}}");
        Host.answer("lesperiod/getLesperiod/id=l2", "{\"code\":0,\"data\":{\"id\":\"l2\",\"urlVideoBd\":\"http://127.0.0.1:1/lesson2.mp4\"}}");
        Host.answer("material/listCourseMaterialBySkuId", "{\"code\":0,\"data\":[{\"name\":\"讲义\",\"skuTeacherMaterialList\":"
                + "[{\"id\":\"m1\",\"name\":\"讲义一\",\"url\":\"" + base + "files/notes.pdf\"}]}]}");
    }

    private int rows(int id) {
        RecyclerView list = host.top().findViewById(id);
        // Gives -1 when the list or its adapter is missing, so that case is kept apart from an
        // empty list's 0.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static <T> List<T> orNone(List<T> list) {
        // Aria's task lists are handled as possibly null, so counting them never throws.
        return list == null ? Collections.emptyList() : list;
    }

    /**
     * Downloads the lessons named (lesson 2's server can't be reached: Aria keeps retrying it for a
     * while) and the courseware file, from the screen;
     * the user granted storage access on the course screen that opens it.
     */
    private void downloadFromTheChooser(String... chosen) {
        // Granting both storage permissions directly stands for the grant made on the course
        // screen, so the chooser is never blocked by a request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        host.launch(ChooseCourseDownLoadActivity.class, new Intent(app, ChooseCourseDownLoadActivity.class).putExtra("skuId", "s1"));
        assertTrue(host.await(() -> host.describe(host.top()).contains("国考笔试班") && host.describe(host.top()).contains("第一课")));
        String lessons = host.describe(host.top());
        assertTrue(lessons, lessons.contains("第二课") && !lessons.contains("直播课"));
        // Each tap selects a lesson row before 下载 queues the ones chosen.
        for (String lesson : chosen) host.tap(lesson);
        host.tap("下载");
        host.tap("课件");
        // 600 ms passes after switching to the courseware tab, before its list is awaited.
        host.advance(600);
        assertTrue(host.await(() -> host.describe(host.top()).contains("讲义一")));
        host.tap("全选");
        host.tap("下载");
        // The two downloads that can finish are lesson 1 and notes.pdf; lesson 2 never completes.
        // Both tests end here with exactly 2 complete.
        assertTrue(host.await(() -> orNone(Aria.download(app).getAllCompleteTask()).size() == 2));
    }

    @Test
    public void chosenLessonsAndCoursewareDownloadAndShowInTheDownloadScreens() throws Exception {
        downloadFromTheChooser("第一课", "第二课");
        String storage = ((TextView) host.top().findViewById(R.id.tv_size)).getText().toString();
        assertTrue(storage, storage.startsWith("手机容量：") && storage.endsWith("离线中心 >"));
        // The storage line is also the link to the download centre, so it is tapped by its full
        // text.
        host.tap(storage);
        assertTrue(host.top() instanceof DownLoadActivity);
        String centre = host.describe(host.top());
        assertTrue(centre, centre.contains("第一课") && centre.contains("讲义一") && centre.contains("正在下载（1）"));
        assertTrue(centre, centre.contains("国考笔试班 2027笔试"));
        // Stored files are named skuId_lessonId_fileName, so s1, l1 and lesson1.mp4 give
        // s1_l1_lesson1.mp4.
        File video = new File(com.bellevex.kxlapp.utils.ToolUtils.getDir(app), "s1_l1_lesson1.mp4");
        assertEquals("not really a video", new String(Files.readAllBytes(video.toPath()), StandardCharsets.UTF_8));

        host.tap("正在下载（1）");
        assertTrue(host.top() instanceof DownLoadListActivity);
        String running = host.describe(host.top());
        // The only task under way is lesson 2, shown at 0% because its address can't be reached.
        assertTrue(running, running.contains("第二课") && running.contains("0%"));
        host.top().finish();
        // advance(0) lets the finish take effect before the centre is tapped again.
        host.advance(0);

        host.tap("讲义一");
        assertTrue(host.top() instanceof PdfActivity);
        // The courseware follows the same naming: s1, m1 and notes.pdf give s1_m1_notes.pdf,
        // loaded in the WebView.
        assertTrue(shadowOf((android.webkit.WebView) host.top().findViewById(R.id.pdfView)).getLastLoadedUrl().endsWith("s1_m1_notes.pdf"));
    }

    @Test
    public void downloadedLessonPlaysOffline() {
        downloadFromTheChooser("第一课");
        // disableList names the expired skus; with s1 in it, tapping its lesson only shows a toast
        // and the screen stays.
        java.util.ArrayList<String> expired = new java.util.ArrayList<>(Collections.singletonList("s1"));
        host.launch(DownLoadActivity.class, new Intent(app, DownLoadActivity.class).putStringArrayListExtra("disableList", expired));
        host.tap("第一课");
        assertTrue(host.top() instanceof DownLoadActivity);
        assertEquals("课程已过期", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        host.top().finish();
        // Opened again without disableList, the same lesson is no longer treated as expired.
        host.launch(DownLoadActivity.class, new Intent(app, DownLoadActivity.class));
        host.tap("第一课");
        assertTrue(host.top() instanceof RePlayLocalActivity);
        String stored = host.describe(host.top());
        // The local replay screen lists this course's video lessons only, so the courseware 讲义一 is
        // absent.
        assertTrue(stored, stored.contains("国考笔试班 2027笔试") && stored.contains("第一课") && !stored.contains("讲义一"));
        host.advance(600);
        host.tap("第一课");
        assertTrue(host.top() instanceof RePlayLocalRecordingActivity);
        assertEquals("第一课", ((TextView) host.top().findViewById(R.id.baseTitleTv)).getText().toString());
        JzvdStd player = host.top().findViewById(R.id.jz_video);
        // The player's source is the stored file, not the server address, which is what makes
        // playback offline.
        assertTrue(player.jzDataSource.getCurrentUrl().toString().endsWith("s1_l1_lesson1.mp4"));
    }
}
