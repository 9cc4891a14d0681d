/*
 * The host's part under Robolectric, shared by the start command (StartApp) and the tests: the
 * stand-in API server on 127.0.0.1, the stack of open screens (each started activity is created, or
 * the open one takes the start where its launch mode says so; each finished one destroyed), the
 * main looper run on while calls are under way, taps by visible text, typing into the field in
 * focus, calls of a web page's JavaScript interface, WeChat on the device, and a print-out and PNG
 * of what a screen shows.
 */
package com.bellevex.kxlapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellevex.kxlapp.standin.ApiStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public class Host {
    private static File dataDir;
    /** The system's two answers to a permission request, as a device in Chinese shows them. */
    public static final String ALLOW = "允许", DENY = "拒绝";
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private final java.util.Set<Object> answeredRequests = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    private int toastsSeen;
    /** Every screen asked for, in order, including those not in the build. */
    public final List<Intent> started = new ArrayList<>();
    /** Each screen started for a result, with the screen that asked and its request code. */
    private final java.util.Map<Activity, Object[]> resultTo = new java.util.HashMap<>();

    /** Serves dir (a fresh temporary folder when null); the one server lives as long as the JVM. */
    public static synchronized File serve(File dir) throws IOException {
        if (dataDir == null) {
            dataDir = dir != null ? dir : Files.createTempDirectory("api-data").toFile();
            System.setProperty("api.base.url", new ApiStandIn(dataDir).start());
        }
        return dataDir;
    }

    /** Keeps json as the answer of path (see ApiStandIn for parameter variants). */
    public static void answer(String path, String json) throws IOException {
        File file = new File(serve(null), path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** Keeps the answers of the sample data's folders dirs (stubs/data/<dir>), as the start command serves them. */
    public static void answerSamples(String... dirs) throws IOException {
        java.nio.file.Path root = new File("stubs/data").toPath();
        for (String dir : dirs) {
            try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(root.resolve(dir))) {
                for (java.nio.file.Path file : (Iterable<java.nio.file.Path>) files.filter(Files::isRegularFile)::iterator) {
                    answer(root.relativize(file).toString().replaceAll("\\.json$", ""), new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
                }
            }
        }
    }

    /** Forgets every kept answer. */
    public static void clearAnswers() throws IOException {
        File dir = serve(null);
        Files.walk(dir.toPath()).sorted(java.util.Comparator.reverseOrder())
                .filter(p -> !p.equals(dir.toPath())).forEach(p -> p.toFile().delete());
    }

    /**
     * The app's statics outlive a test in Robolectric's sandbox, while the clock starts again: the
     * last-click time goes back to "long ago", as in a new process.
     */
    public Host() {
        try {
            java.lang.reflect.Field last = com.bellevex.kxlapp.utils.ButtonUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, Long.MIN_VALUE / 2);
            // ARouter starts screens from the application it was first given: this test's, as in a
            // new process.
            java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, RuntimeEnvironment.getApplication());
            // A fresh default EventBus, as in a new process, so that the screens an
            // earlier test left open (the main screen's tabs) don't act on this test's events.
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            // No screen of an earlier test counts as open (AppManager's stack), as in a new process.
            java.lang.reflect.Field open = com.bellevex.kxlapp.utils.AppManager.class.getDeclaredField("activities");
            open.setAccessible(true);
            ((java.util.Collection<?>) open.get(com.bellevex.kxlapp.utils.AppManager.getInstance())).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The manifest's normal permissions, granted at install as on a device, and the
        // device's storage, mounted, its figures the host disk's.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE);
        File disk = new File(System.getProperty("java.io.tmpdir"));
        org.robolectric.shadows.ShadowStatFs.registerStats("/", (int) (disk.getTotalSpace() / 4096),
                (int) (disk.getFreeSpace() / 4096), (int) (disk.getUsableSpace() / 4096));
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /**
     * Shows a tab fragment in a plain AndroidX activity, as the screen that holds
     * it (not in the build yet) would.
     */
    public <F extends androidx.fragment.app.Fragment> F show(F fragment) {
        androidx.appcompat.app.AppCompatActivity activity = launch(androidx.appcompat.app.AppCompatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), androidx.appcompat.app.AppCompatActivity.class));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /** Builds the top screen again from its saved state, as a device does when it rotates. */
    public void recreate() {
        screens.get(screens.size() - 1).recreate();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen on top. */
    public Activity top() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
    }

    /** Runs the main looper for the given app time, then follows screen changes. */
    public void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        drawFrame();
        follow();
    }

    /**
     * Draws the top screen as the display would after that time, so that what moves
     * on drawing (a pager sliding to the tab tapped) gets where it goes.
     */
    private void drawFrame() {
        if (top() == null) return;
        View decor = top().getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 2; i++) decor.draw(new Canvas(frame));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (calls on other threads deliver there) until done holds; 20 s at most (a busy machine is slow). */
    public boolean await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Lets calls under way finish: runs on until nothing changes for half a second. */
    public void settle() {
        String[] last = {""};
        long[] since = {System.currentTimeMillis()};
        await(() -> {
            String now = screens.size() + ":" + (top() == null ? "" : describe(top()));
            if (!now.equals(last[0])) {
                last[0] = now;
                since[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - since[0] > 500;
        });
    }

    private void follow() {
        boolean changed = true;
        while (changed) {
            changed = false;
            // A screen started for a result hands it to the screen that asked, as it closes.
            // (Robolectric keeps each start in two lists, with and without its request code: both are taken.)
            Activity caller = top();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            org.robolectric.shadows.ShadowActivity.IntentForResult asked = caller == null ? null : shadowOf(caller).getNextStartedActivityForResult();
            ActivityController<? extends Activity> single = next != null && next.getComponent() != null ? existing(next) : null;
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().startsWith("com.luck.picture.lib.")) {
                started.add(next);
                pickPhoto(caller, asked);
                changed = true;
            } else if (single != null) {
                started.add(next);
                // The screens above it close, and it takes the new start (as its launch mode says).
                for (ActivityController<? extends Activity> above : screens.subList(screens.indexOf(single) + 1, screens.size())) above.get().finish();
                single.newIntent(next);
                changed = true;
            } else if (next != null && next.getComponent() != null) {
                started.add(next);
                try {
                    launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
                    if (asked != null && asked.requestCode >= 0) resultTo.put(top(), new Object[]{caller, asked.requestCode});
                } catch (ClassNotFoundException notInBuild) {
                    System.out.println(next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())
                            ? "-- not in the build yet: " + next.getComponent().getClassName() : "-- starts " + android.net.Uri.decode(next.toUri(0)));
                }
                changed = true;
            } else if (next != null && !android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                // Another app's screen (the dialer, WeChat): it leaves the app.
                started.add(next);
                System.out.println("-- starts " + android.net.Uri.decode(next.toUri(0)));
                changed = true;
            }
            for (ActivityController<? extends Activity> c : new ArrayList<>(screens)) {
                if (c.get().isFinishing()) {
                    c.pause().stop().destroy();
                    screens.remove(c);
                    Object[] to = resultTo.remove(c.get());
                    if (to != null && !((Activity) to[0]).isFinishing()) {
                        shadowOf((Activity) to[0]).callOnActivityResult((Integer) to[1],
                                shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                    }
                    changed = true;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The open screen that a start goes to instead of a new one, as the manifest's launch mode
     * says (singleTask: any such screen; singleTop: the top one), or null.
     */
    private ActivityController<? extends Activity> existing(Intent next) {
        int mode;
        try {
            mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(next.getComponent(), 0).launchMode;
        } catch (android.content.pm.PackageManager.NameNotFoundException notDeclared) {
            return null;
        }
        for (int i = screens.size() - 1; i >= 0; i--) {
            boolean same = screens.get(i).get().getClass().getName().equals(next.getComponent().getClassName()) && !screens.get(i).get().isFinishing();
            if (same && (mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK || mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_INSTANCE
                    || mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP && i == screens.size() - 1)) return screens.get(i);
        }
        return null;
    }

    /**
     * The photo the user picks in the photo picker (PictureSelector's album or camera),
     * or null to leave it unpicked.
     */
    public File photo;

    /** Does what the user does in the photo picker: picks photo (its size read from the file), or cancels. */
    private void pickPhoto(Activity caller, org.robolectric.shadows.ShadowActivity.IntentForResult asked) {
        if (caller == null || asked == null) return;
        if (photo == null) {
            System.out.println("-- photo picker: nothing picked");
            shadowOf(caller).callOnActivityResult(asked.requestCode, Activity.RESULT_CANCELED, null);
            return;
        }
        java.awt.image.BufferedImage size;
        try {
            size = javax.imageio.ImageIO.read(photo);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        com.luck.picture.lib.entity.LocalMedia media = new com.luck.picture.lib.entity.LocalMedia();
        media.setPath(photo.getAbsolutePath());
        media.setCompressPath(photo.getAbsolutePath());
        media.setCompressed(true);
        media.setMimeType("image/png");
        media.setWidth(size.getWidth());
        media.setHeight(size.getHeight());
        System.out.println("-- photo picker: picked " + photo);
        shadowOf(caller).callOnActivityResult(asked.requestCode, Activity.RESULT_OK,
                com.luck.picture.lib.PictureSelector.putIntentResult(new ArrayList<>(java.util.Collections.singletonList(media))));
    }

    /** The pop-up window on top over the top screen, or null. */
    public PopupWindow popup() {
        List<PopupWindow> popups = popups();
        return popups.isEmpty() ? null : popups.get(popups.size() - 1);
    }

    /** Every pop-up window showing over the top screen, the one on top last. */
    public List<PopupWindow> popups() {
        List<PopupWindow> popups = new ArrayList<>();
        android.view.WindowManager windows = (android.view.WindowManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WINDOW_SERVICE);
        for (View window : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(windows)).getViews()) {
            if (!window.getClass().getName().equals("android.widget.PopupWindow$PopupDecorView")) continue;
            try {
                java.lang.reflect.Field owner = window.getClass().getDeclaredField("this$0");
                owner.setAccessible(true);
                PopupWindow p = (PopupWindow) owner.get(window);
                // A pop-up left open on a screen below (another screen opened over it) is hidden.
                if (p.isShowing() && p.getContentView().getContext() == top()) popups.add(p);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return popups;
    }

    /**
     * A finger drawn down the middle of the top screen (down: pulls a list to
     * refresh) or up it (scrolls a list on, and past its end to load more), then the time the
     * list's animations take.
     */
    public void pull(boolean down) {
        View root = top().getWindow().getDecorView();
        float x = root.getWidth() / 2f, from = root.getHeight() * (down ? 0.2f : 0.85f), step = root.getHeight() * (down ? 0.065f : -0.065f);
        long now = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 16 * i, android.view.MotionEvent.ACTION_MOVE, x, from + step * i, 0));
        }
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 200, android.view.MotionEvent.ACTION_UP, x, from + step * 10, 0));
        advance(1000);
    }

    /** What is on top to tap: a dialog, a pop-up (over the dialog when the dialog anchors it), else the screen. */
    private View tapRoot() {
        return dialog() != null && !popupOverDialog() ? dialog().getWindow().getDecorView()
                : popup() != null ? popup().getContentView().getRootView() : top().getWindow().getDecorView();
    }

    /** A pop-up that a dialog's view anchors shows over that dialog. */
    private boolean popupOverDialog() {
        if (popup() == null) return false;
        android.view.ViewGroup.LayoutParams params = popup().getContentView().getRootView().getLayoutParams();
        return params instanceof android.view.WindowManager.LayoutParams
                && ((android.view.WindowManager.LayoutParams) params).token == dialog().getWindow().getDecorView().getWindowToken();
    }

    /** The dialog showing over the top screen (the latest shown), or null. */
    public android.app.Dialog dialog() {
        List<android.app.Dialog> dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            android.content.Context c = dialogs.get(i).getContext();
            while (!(c instanceof Activity) && c instanceof android.content.ContextWrapper) c = ((android.content.ContextWrapper) c).getBaseContext();
            if (dialogs.get(i).isShowing() && c == top()) return dialogs.get(i);
        }
        return null;
    }

    /** The top screen's permission request that the user hasn't answered yet, or null. */
    public org.robolectric.shadows.ShadowActivity.PermissionsRequest permissionRequest() {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = top() == null ? null : shadowOf(top()).getLastRequestedPermission();
        return request == null || answeredRequests.contains(request) ? null : request;
    }

    /** Answers the permission request as the system's dialog would: grants or refuses them all. */
    public void answerPermissions(boolean allow) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = permissionRequest();
        answeredRequests.add(request);
        String[] permissions = request.requestedPermissions;
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        else shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permissions);
        try { // Android no longer counts the request as pending once it is answered.
            java.lang.reflect.Field pending = Activity.class.getDeclaredField("mHasCurrentPermissionsRequest");
            pending.setAccessible(true);
            pending.setBoolean(top(), false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        int[] results = new int[permissions.length];
        java.util.Arrays.fill(results, allow ? android.content.pm.PackageManager.PERMISSION_GRANTED : android.content.pm.PackageManager.PERMISSION_DENIED);
        top().onRequestPermissionsResult(request.requestCode, permissions, results);
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    /** The texts of the toasts shown since the last call. */
    public List<String> newToasts() throws ReflectiveOperationException {
        List<android.widget.Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        java.lang.reflect.Field text = org.robolectric.shadows.ShadowToast.class.getDeclaredField("text");
        text.setAccessible(true);
        List<String> texts = new ArrayList<>();
        for (; toastsSeen < toasts.size(); toastsSeen++) texts.add(String.valueOf(text.get(shadowOf(toasts.get(toastsSeen)))));
        return texts;
    }

    /**
     * Taps the visible view that shows text (or an icon said to be text), as a finger would: a
     * touch at its centre; on what is on top, a permission request's answer, a dialog or a pop-up,
     * else the screen.
     */
    public void tap(String text) {
        if (permissionRequest() != null && (text.equals(ALLOW) || text.equals(DENY))) {
            answerPermissions(text.equals(ALLOW));
            return;
        }
        // A text that a call under way is still to bring is waited for, as a user would.
        if (find(tapRoot(), text, false) == null) await(() -> find(tapRoot(), text, false) != null);
        View root = tapRoot();
        View view = find(root, text, true);
        View below = view == null ? find(root, text, false) : null;
        if (below != null) {
            // A view below the fold of a scrolling screen is scrolled to first, as a user would.
            below.requestRectangleOnScreen(new android.graphics.Rect(0, 0, below.getWidth(), below.getHeight()), true);
            shadowOf(Looper.getMainLooper()).idle();
            view = find(root, text, true);
        }
        // One that shows only in part (cut below or at the side) is scrolled wholly into sight.
        android.graphics.Rect part = new android.graphics.Rect();
        if (view != null && view.getGlobalVisibleRect(part) && (part.height() < view.getHeight() || part.width() < view.getWidth())) {
            view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (view == null) throw new AssertionError("nothing shows \"" + text + "\" on " + describe(top()));
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        for (View v = view; v != root; v = (View) v.getParent()) {
            // A view's place moves with its parent's scroll (not its own: a
            // single-line text scrolls its text) and with its own translation.
            View parent = (View) v.getParent();
            x += v.getLeft() + v.getTranslationX() - parent.getScrollX();
            y += v.getTop() + v.getTranslationY() - parent.getScrollY();
        }
        touch(root, x, y);
    }

    /** Holds a finger on the visible view that shows text (a long press). */
    public void hold(String text) {
        View view = find(top().getWindow().getDecorView(), text, true);
        if (view == null) throw new AssertionError("nothing shows \"" + text + "\" on " + describe(top()));
        view.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    /** Taps the top screen at a point (pixels from its top left), where no text shows. */
    public void tapAt(float x, float y) {
        touch(top().getWindow().getDecorView(), x, y);
    }

    private void touch(View root, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    private static View find(View view, String text, boolean seen) {
        // A view scrolled out of sight (a pager's other page) can't be tapped either.
        if (view.getVisibility() != View.VISIBLE || seen && !view.getGlobalVisibleRect(new android.graphics.Rect())) return null;
        // An icon is tapped by what it is said to be (its content description).
        if (!(view instanceof TextView) && view.getContentDescription() != null && text.contentEquals(view.getContentDescription())) return view;
        if (view instanceof TextView && (text.contentEquals(shown((TextView) view))
                || text.endsWith("…") && shown((TextView) view).toString().startsWith(text.substring(0, text.length() - 1)))) return view;
        // A picture button is tapped by its description.
        if (!(view instanceof TextView) && view.isClickable() && view.getContentDescription() != null && text.contentEquals(view.getContentDescription())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text, seen);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The text a TextView shows: its own, or the hint of an empty field. */
    private static CharSequence shown(TextView view) {
        return view.getText().length() == 0 && view.getHint() != null ? view.getHint() : view.getText();
    }

    /** Types text into the field in focus (tap it first), one key at a time. */
    public void type(String text) {
        // Or into the pop-up's field.
        View focus = (dialog() != null ? dialog().getWindow().getDecorView() : popup() != null
                ? popup().getContentView().getRootView() : top().getWindow().getDecorView()).findFocus();
        if (!(focus instanceof EditText)) throw new AssertionError("no field in focus on " + describe(top()));
        for (char c : text.toCharArray()) {
            ((EditText) focus).getText().append(c);
            shadowOf(Looper.getMainLooper()).idle();
        }
        follow();
    }

    /** Does what the top screen's web page does: calls method of its JavaScript interface name. */
    public void page(String name, String method, String argument) throws ReflectiveOperationException {
        WebView web = webView(top().getWindow().getDecorView());
        if (web == null) throw new AssertionError("no web page on " + describe(top()));
        Object bridge = shadowOf(web).getJavascriptInterface(name);
        bridge.getClass().getMethod(method, String.class).invoke(bridge, argument);
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    /**
     * Puts WeChat on the device: its package, signed as the WeChat SDK checks (the SDK holds the
     * certificate), whose entry is the stand-in in stubs/server.
     */
    public static void installWeChat() throws IOException {
        byte[] sdk;
        try (java.io.InputStream in = Host.class.getClassLoader().getResourceAsStream("com/tencent/mm/opensdk/openapi/WXApiImplComm.class")) {
            sdk = in.readAllBytes();
        }
        java.util.regex.Matcher cert = java.util.regex.Pattern.compile("3082[0-9a-f]{200,}").matcher(new String(sdk, StandardCharsets.ISO_8859_1));
        if (!cert.find()) throw new IllegalStateException("no certificate in the WeChat SDK");
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature(cert.group())};
        // WeChat names its pay entry (its stand-in in stubs/server) for the SDK's pay requests.
        weChat.applicationInfo = new android.content.pm.ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.applicationInfo.metaData = new android.os.Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        // Its launch screen, and the screen that takes a text or a picture shared to it (neither is rebuilt).
        android.content.ComponentName launch = new android.content.ComponentName(weChat.packageName, "com.tencent.mm.standin.Launch");
        android.content.ComponentName share = new android.content.ComponentName(weChat.packageName, "com.tencent.mm.standin.Share");
        android.content.IntentFilter launches = new android.content.IntentFilter(Intent.ACTION_MAIN);
        launches.addCategory(Intent.CATEGORY_LAUNCHER);
        android.content.IntentFilter sends = new android.content.IntentFilter(Intent.ACTION_SEND);
        sends.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            sends.addDataType("text/plain");
            sends.addDataType("image/*");
        } catch (android.content.IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launch);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launch, launches);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(share);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(share, sends);
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The activity's name, then each visible text; clickable ones are shown as [buttons]. */
    public String describe(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName());
        texts(activity.getWindow().getDecorView(), out);
        for (PopupWindow p : popups()) {
            out.append("\n  pop-up:");
            texts(p.getContentView(), out);
        }
        if (dialog() != null) {
            out.append("\n  dialog:");
            texts(dialog().getWindow().getDecorView(), out);
        }
        if (permissionRequest() != null) {
            out.append("\n  permission request: ").append(String.join(", ", permissionRequest().requestedPermissions))
                    .append("\n  [" + ALLOW + "]\n  [" + DENY + "]");
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && shown((TextView) view).length() > 0) {
            View v = view;
            while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
            String text = shown((TextView) view).toString().replace('\n', ' ');
            out.append(v.isClickable() && !(v instanceof android.widget.AdapterView) ? "\n  [" + text + "]" : "\n  " + text);
        }
        if (!(view instanceof TextView) && view.isClickable() && view.getContentDescription() != null) {
            out.append("\n  [").append(view.getContentDescription()).append("]");
        }
        // A page that the app writes into a web view shows its text (one loaded by address, nothing).
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
            String page = android.text.Html.fromHtml(shadowOf((WebView) view).getLastLoadDataWithBaseURL().data
                    .replaceAll("(?is)<(style|script)\\b.*?</\\1>", ""), android.text.Html.FROM_HTML_MODE_COMPACT).toString();
            out.append("\n  page: ").append(page.trim().replaceAll("\\s*\n\\s*", " "));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), out);
        }
    }

    /** Draws the top screen, and a pop-up over it, to a PNG file. */
    public void savePng(File file) throws IOException {
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (popup() != null) {
            View content = popup().getContentView().getRootView();
            content.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
            content.layout(0, 0, decor.getWidth(), decor.getHeight());
            content.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
