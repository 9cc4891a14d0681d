/*
 * The start command (see README): runs the app in Robolectric, its host here. The real App and
 * LoadingActivity from the manifest start against the stand-in API server and its data folder
 * (-Ddata, stubs/data by default); the main looper runs on past the splash delay. Each screen that
 * shows is printed, with its visible texts and [buttons]; -Dtaps="A,B" taps those texts in turn ("back": the back key);
 * the last screen is saved as a PNG (-Dpng, target/last-screen.png by default). A device that has
 * a user stored from an earlier login is set up by -Dstored.user=<user JSON file>, and one whose
 * user has agreed to the terms by -Dagreed=true.
 * A tap "=text" types text into the field in focus, and "js:bridge.method:argument"
 * does what the web page on top does (calls its JavaScript interface); -Dwechat=true puts WeChat
 * on the device; -Dopen="Screen?name=value&..." then opens a screen that other screens, not in
 * the build yet, would open (whole numbers that fit an int go as int extras, true and false as
 * boolean ones, @file a server answer's lessons of the day as a parcelable list).
 * -Dopen=SayFragment shows that tab (on the main screen when that is on
 * top and holds it, else in a plain activity); "pull:down" pulls the list on screen to refresh, "pull:up" scrolls it on (past
 * its end: loads more); an icon is tapped by what it is said to be ("点赞").
 * -Dgranted=WRITE_EXTERNAL_STORAGE,... : the user has granted those permissions earlier; {{server}}
 * in -Dopen stands for the stand-in's address, as in its answers. A tap "text…" taps the text
 * that starts so. Each toast is printed as it shows; every pop-up still showing, the dialog on top,
 * a permission request with the system's two answers (允许, 拒绝) and the text of a page written
 * into a web view are printed with the screen, and a tap answers the one on top. A start of another
 * app's screen prints as "-- starts". A tap "@x:y" taps the screen at that point
 * (pixels from its top left), where no text shows, and "~ms" waits that long, as a user watching.
 * An extra that fills a screen's public field takes its type: a String stays text,
 * and a Parcelable is read from its JSON.
 * -Dphoto=<image file> is the photo the user picks when a screen opens the photo picker.
 * A tap "hold:text" holds a finger on that text (a long press).
 */
package com.bellevex.kxlapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.bellevex.kxlapp.activitys.LoadingActivity;
import com.bellevex.kxlapp.activitys.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.serve(new File(System.getProperty("data", "stubs/data")).getAbsoluteFile());
        App app = (App) RuntimeEnvironment.getApplication();
        String storedUser = System.getProperty("stored.user", "");
        if (!storedUser.isEmpty()) {
            app.getSharedPreferences("jswApp", Context.MODE_PRIVATE).edit()
                    .putString("user", new String(Files.readAllBytes(new File(storedUser).toPath()), StandardCharsets.UTF_8))
                    .putString("token", "stored-token").apply();
        }
        if (Boolean.getBoolean("agreed")) {
            app.getSharedPreferences("jswApp", Context.MODE_PRIVATE).edit().putBoolean("isAgree", true).apply();
        }
        if (Boolean.getBoolean("wechat")) Host.installWeChat();
        for (String permission : System.getProperty("granted", "").split(",")) {
            if (!permission.isEmpty()) shadowOf(app).grantPermissions("android.permission." + permission);
        }
        app.onCreate(); // the app starts on the device as it is now

        Host host = new Host();
        if (!System.getProperty("photo", "").isEmpty()) host.photo = new File(System.getProperty("photo")).getAbsoluteFile();
        Intent start = new Intent(app, LoadingActivity.class);
        // -Dalert=<push JSON> opens the app as a tapped lesson notification does.
        if (!System.getProperty("alert", "").isEmpty()) start.putExtra("alertBean", System.getProperty("alert"));
        host.launch(LoadingActivity.class, start);
        String shown = show(host, "");
        host.advance(2500);
        host.settle();
        shown = show(host, shown);
        String open = System.getProperty("open", "");
        if (!open.isEmpty()) {
            System.out.println("-- open " + open);
            if (open.endsWith("Fragment") && host.top() instanceof MainActivity && tab((MainActivity) host.top(), open) >= 0) {
                ((MainActivity) host.top()).checkItem(tab((MainActivity) host.top(), open));
            } else if (open.endsWith("Fragment")) {
                host.show((androidx.fragment.app.Fragment) Class.forName("com.bellevex.kxlapp.fragments." + open).getConstructor().newInstance());
            } else {
                host.launch(screen(open), intent(app, open));
            }
            host.advance(0);
            host.settle();
            shown = show(host, shown);
        }
        for (String text : System.getProperty("taps", "").split(",(?![^{]*})")) {
            if (text.trim().isEmpty()) continue;
            host.advance(600);
            shown = show(host, shown);
            if (text.trim().startsWith("=")) {
                System.out.println("-- type \"" + text.trim().substring(1) + "\"");
                host.type(text.trim().substring(1));
            } else if (text.trim().matches("pull:(up|down)")) {
                System.out.println("-- " + text.trim());
                host.pull(text.trim().endsWith("down"));
            } else if (text.trim().startsWith("js:")) {
                String[] call = text.trim().substring(3).split("[.:]", 3);
                System.out.println("-- page calls " + call[0] + "." + call[1] + "(" + call[2] + ")");
                host.page(call[0], call[1], call[2]);
            } else if (text.trim().matches("@\\d+:\\d+")) {
                String[] at = text.trim().substring(1).split(":");
                System.out.println("-- tap at " + at[0] + "," + at[1]);
                host.tapAt(Float.parseFloat(at[0]), Float.parseFloat(at[1]));
            } else if (text.trim().matches("~\\d+")) {
                System.out.println("-- wait " + text.trim().substring(1) + " ms");
                // The app's time, and as long on the clock, as calls on other threads take it.
                long end = System.currentTimeMillis() + Long.parseLong(text.trim().substring(1));
                host.advance(Long.parseLong(text.trim().substring(1)));
                host.await(() -> System.currentTimeMillis() >= end);
            } else if (text.trim().startsWith("hold:")) {
                System.out.println("-- hold \"" + text.trim().substring(5) + "\"");
                host.hold(text.trim().substring(5));
            } else if (text.trim().equals("back")) {
                System.out.println("-- back");
                host.top().onBackPressed();
            } else {
                System.out.println("-- tap \"" + text.trim() + "\"");
                host.tap(text.trim());
            }
            host.settle();
            shown = show(host, shown);
        }
        host.advance(600);
        show(host, shown);
        if (host.top() == null) return; // the user has closed the app
        File png = new File(System.getProperty("png", "target/last-screen.png"));
        host.savePng(png);
        System.out.println("-- saved " + png.getAbsolutePath());
    }

    /** The main screen's tab that shows the fragment named, or -1. */
    private static int tab(MainActivity main, String fragment) {
        for (int i = 0; i < main.getFragments().size(); i++) {
            if (main.getFragments().get(i) != null && main.getFragments().get(i).getClass().getSimpleName().equals(fragment)) return i;
        }
        return -1;
    }

    private static Class<? extends android.app.Activity> screen(String open) throws ClassNotFoundException {
        return Class.forName("com.bellevex.kxlapp.activitys." + open.split("\\?")[0]).asSubclass(android.app.Activity.class);
    }

    private static Intent intent(Context context, String open) throws ClassNotFoundException, java.io.IOException {
        Intent intent = new Intent(context, screen(open));
        String[] parts = open.split("\\?", 2);
        for (String pair : parts.length > 1 ? parts[1].split("&") : new String[0]) {
            String[] nameValue = pair.replace("{{server}}/", System.getProperty("api.base.url")).split("=", 2);
            if (nameValue[1].startsWith("@")) { // A day's lessons, as the home tab hands them on
                String json = new String(Files.readAllBytes(new File(nameValue[1].substring(1)).toPath()), StandardCharsets.UTF_8);
                intent.putParcelableArrayListExtra(nameValue[0], new java.util.ArrayList<>(
                        new com.google.gson.Gson().fromJson(json, com.bellevex.kxlapp.entity.RespTodayCourseBean.class).data));
                continue;
            }
            Class<?> type = fieldType(screen(open), nameValue[0]);
            if (android.os.Parcelable.class.isAssignableFrom(type)) {
                intent.putExtra(nameValue[0], (android.os.Parcelable) new com.google.gson.Gson().fromJson(nameValue[1], type));
                continue;
            }
            try {
                if (type == String.class) throw new NumberFormatException();
                intent.putExtra(nameValue[0], Integer.parseInt(nameValue[1]));
            } catch (NumberFormatException text) {
                if (nameValue[1].equals("true") || nameValue[1].equals("false")) {
                    intent.putExtra(nameValue[0], Boolean.parseBoolean(nameValue[1]));
                    continue;
                }
                intent.putExtra(nameValue[0], nameValue[1]);
            }
        }
        return intent;
    }

    /** The type of the screen's public field that an extra fills, else Object. */
    private static Class<?> fieldType(Class<?> screen, String name) {
        try {
            return screen.getField(name).getType();
        } catch (NoSuchFieldException none) {
            return Object.class;
        }
    }

    private static String show(Host host, String before) throws ReflectiveOperationException {
        for (String toast : host.newToasts()) System.out.println("-- toast \"" + toast + "\"");
        String now = host.top() == null ? "(no screen open)" : host.describe(host.top());
        if (!now.equals(before)) System.out.println("== screen: " + now);
        return now;
    }
}
