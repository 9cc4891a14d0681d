/*
 * The web page and PDF jobs, run through the app's own screens against the stand-in server: a web
 * page with its title and back button, a pay link handed on, an H5 page shared, a course PDF read
 * from a file or downloaded first, an agreement PDF read and accepted.
 */
package com.bellevex.kxlapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.bellevex.kxlapp.activitys.AgreePdfActivity;
import com.bellevex.kxlapp.activitys.ChooseGuideActivity;
import com.bellevex.kxlapp.activitys.PdfActivity;
import com.bellevex.kxlapp.activitys.WebsActivity;
import com.bellevex.kxlapp.activitys.WebsInfoActivity;
import com.bellevex.kxlapp.event.AgreePdfEvent;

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
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Screens are launched straight with the extras they read, without passing through the app's
 * menus. AgreePdfEvent posts are collected by subscribing this test object on the default
 * EventBus.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPdfTest {
    /**
     * The URL prefix the PDF screens load: the viewer page from the assets, followed by the file
     * path. For example, /sdcard/a.pdf gives this prefix plus /sdcard/a.pdf, making three slashes
     * after file:.
     */
    private static final String VIEWER = "file:///android_asset/pdfjs/web/viewer.html?file=file://";
    private final Host host = new Host();
    /**
     * Events are kept in the order they are posted, so index 0 is the first screen's answer and
     * index 1 the second's.
     */
    private final List<AgreePdfEvent> agreements = new ArrayList<>();
    private App app;

    @Before
    public void setUp() throws Exception {
        Host.serve(null);
        Host.clearAnswers();
        app = (App) RuntimeEnvironment.getApplication();
        // EventBus.getDefault is one bus for the whole process. Registering here and unregistering
        // in tearDown keeps this object from collecting events posted during other tests.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onAgreePdfEvent(AgreePdfEvent event) {
        agreements.add(event);
    }

    /**
     * This looks on the screen now on top, so it only works after a launch and finds the view of
     * whichever screen came last.
     */
    private WebView web(int id) {
        return host.top().findViewById(id);
    }

    /**
     * A main-frame GET with a gesture, built by hand so shouldOverrideUrlLoading can be called
     * directly with any URL.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
    }

    @Test
    public void termsLinkOpensThePageWithTitleAndBackCloses() {
        host.launch(ChooseGuideActivity.class, new Intent(app, ChooseGuideActivity.class));
        host.advance(500);
        // The terms link on the chooser opens WebsActivity. It loads exactly its webUrl extra,
        // titled 服务协议, and 返回 brings the chooser back.
        host.tap("《服务协议》");
        assertTrue(host.top() instanceof WebsActivity);
        assertEquals(host.top().getIntent().getStringExtra("webUrl"), shadowOf(web(R.id.web_load)).getLastLoadedUrl());
        assertEquals("服务协议", ((TextView) host.top().findViewById(R.id.baseTitleTv)).getText().toString());
        host.tap("返回");
        assertTrue(host.top() instanceof ChooseGuideActivity);
    }

    @Test
    public void payAndLoginLinksAreHandedOn() {
        host.launch(WebsActivity.class, new Intent(app, WebsActivity.class).putExtra("webUrl", "https://h5.example/pay"));
        WebView view = web(R.id.web_load);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, request("weixin://wap/pay?prepayid=9")));
        Intent pay = shadowOf(host.top()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals("weixin://wap/pay?prepayid=9", pay.getDataString());
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, request("https://h5.example/a?jswapptype=1")));
        assertTrue(shadowOf(host.top()).getNextStartedActivity().getComponent().getClassName().endsWith("SmsLoginActivity"));
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, request("https://h5.example/next")));
    }

    @Test
    public void h5PageSharesThroughThePopUp() {
        host.launch(WebsInfoActivity.class, new Intent(app, WebsInfoActivity.class).putExtra("webUrl", "https://h5.example/active"));
        WebView view = web(R.id.web_load);
        assertEquals("https://h5.example/active", shadowOf(view).getLastLoadedUrl());
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, request("app://share+h5.example/group/7+%E5%A5%BD%E8%AF%BE"));
        assertTrue(host.await(() -> host.popup() != null));
        String shown = host.describe(host.top());
        for (String target : new String[]{"微信好友", "朋友圈", "QQ", "微博"}) assertTrue(shown, shown.contains("[" + target + "]"));
        host.tap("微信好友");
        assertNull(host.popup());
        // Sharing to 微信好友 fails in this run; the pop-up still closes, and the failure shows as the
        // latest toast.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFilePickedForTheH5PageReachesItWithoutAReload() {
        // The screen is built through its controller so it can be paused and stopped while the
        // chooser is open, just as leaving for a file picker does.
        org.robolectric.android.controller.ActivityController<WebsInfoActivity> screen = org.robolectric.Robolectric.buildActivity(WebsInfoActivity.class,
                new Intent(app, WebsInfoActivity.class).putExtra("webUrl", "https://h5.example/active")).setup();
        WebView view = screen.get().findViewById(R.id.web_load);
        Uri[][] picked = new Uri[1][];
        // The callback stores the URIs it is given into the array, so the test can read what
        // reached the page.
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, uris -> picked[0] = uris, null);
        Intent chooser = shadowOf(screen.get()).getNextStartedActivity();
        // The reload count is taken before leaving. Returning with the chooser's result must leave
        // it unchanged, while a plain pause and resume adds one.
        int reloads = shadowOf(view).getReloadInvocations();
        screen.pause().stop();
        shadowOf(screen.get()).receiveResult(chooser, android.app.Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
        screen.restart().resume();
        assertEquals("content://media/7", picked[0][0].toString());
        assertEquals(reloads, shadowOf(view).getReloadInvocations());
        // Coming back from anywhere else still reloads the page.
        screen.pause().resume();
        assertEquals(reloads + 1, shadowOf(view).getReloadInvocations());
    }

    @Test
    public void coursePdfShowsALocalFileOrDownloadsFirst() throws Exception {
        // A play_path is loaded straight into the viewer, with the title extra shown as the screen
        // title.
        host.launch(PdfActivity.class, new Intent(app, PdfActivity.class).putExtra("play_path", "/sdcard/a.pdf").putExtra("title", "讲义"));
        assertEquals(VIEWER + "/sdcard/a.pdf", shadowOf(web(R.id.pdfView)).getLastLoadedUrl());
        assertEquals("讲义", ((TextView) host.top().findViewById(R.id.baseTitleTv)).getText().toString());

        // The file copied to files/notes.pdf under the folder Host.serve returns is the one
        // downloaded from the api.base.url address below.
        File served = new File(Host.serve(null), "files/notes.pdf");
        served.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/data/files/agreement.pdf"), served.toPath());
        // Both storage permissions are granted before the download screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        String url = System.getProperty("api.base.url") + "files/notes.pdf";
        host.launch(PdfActivity.class, new Intent(app, PdfActivity.class).putExtra("url_path", url).putExtra("title", "讲义"));
        assertTrue(host.await(() -> String.valueOf(shadowOf(web(R.id.pdfView)).getLastLoadedUrl()).startsWith(VIEWER)));
        // The saved path is the loaded URL minus the viewer prefix. Its length must equal the
        // served file's, so the whole file was written.
        String saved = shadowOf(web(R.id.pdfView)).getLastLoadedUrl().substring(VIEWER.length());
        assertTrue(saved, saved.endsWith("notes.pdf"));
        assertEquals(served.length(), new File(saved).length());
    }

    @Test
    public void agreementCountsDownBeforeItCanBeAccepted() {
        AgreePdfActivity pdf = host.launch(AgreePdfActivity.class,
                new Intent(app, AgreePdfActivity.class).putExtra("play_path", "/sdcard/agree.pdf"));
        TextView submit = pdf.findViewById(R.id.tvSubmit);
        assertEquals(VIEWER + "/sdcard/agree.pdf", shadowOf(web(R.id.pdfView)).getLastLoadedUrl());
        assertFalse(submit.isEnabled());
        // The button starts disabled with a five-second countdown. At 4000 ms it is still
        // disabled, and at 5000 ms it is enabled.
        assertEquals("（5秒）请阅读协议后进行支付", submit.getText().toString());
        host.advance(4000);
        assertFalse(submit.isEnabled());
        host.advance(1000);
        assertTrue(submit.isEnabled());
        // Accepting closes the screen and posts exactly one event, with agree true and first
        // false.
        host.tap("同意本条款，继续支付");
        assertNull(host.top());
        assertEquals(1, agreements.size());
        assertTrue(agreements.get(0).isAgree());
        assertFalse(agreements.get(0).isFirst());
    }

    @Test
    public void leavingEarlyDeclinesAndARepeatReadSkipsTheCountdown() {
        host.launch(AgreePdfActivity.class, new Intent(app, AgreePdfActivity.class).putExtra("play_path", "/sdcard/agree.pdf"));
        // Back after 2000 ms, before the countdown ends, posts an event with agree false and first
        // true.
        host.advance(2000);
        host.top().onBackPressed();
        host.advance(0);
        assertFalse(agreements.get(0).isAgree());
        assertTrue(agreements.get(0).isFirst());

        // A second read launched with isFirst false has its button enabled at once, and accepting
        // it posts agree true as the second event.
        AgreePdfActivity again = host.launch(AgreePdfActivity.class,
                new Intent(app, AgreePdfActivity.class).putExtra("play_path", "/sdcard/agree.pdf").putExtra("isFirst", false));
        assertTrue(((TextView) again.findViewById(R.id.tvSubmit)).isEnabled());
        host.tap("同意本条款，继续支付");
        assertTrue(agreements.get(1).isAgree());
    }
}
