/*
 * The application: holds the logged-in user and tokens for every screen (App.instance or
 * App.getInstance()), restores them from the "jswApp" preferences at start, and starts the push,
 * analytics and classroom SDKs once the user has agreed to the service and privacy terms.
 */
package com.bellevex.kxlapp;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bellevex.kxlapp.entity.RespUserBean;
import com.bellevex.kxlapp.event.SmsTimerEvent;
import com.bellevex.kxlapp.event.SmsTimerTwoEvent;
import com.bokecc.sskt.base.CCAtlasClient;
import com.google.gson.Gson;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.IntFunction;

import cn.jiguang.api.utils.JCollectionAuth;
import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;

public class App extends Application {
    public static App instance;

    /** A field, not a getter: ContextWrapper has a hidden getUser() of its own. */
    public RespUserBean.DataBean user;
    private String token = "";
    private String ccToken = "";
    private int loginType = 0;

    private final long startTime = System.currentTimeMillis();

    /** When the app started, in milliseconds. */
    public long getStartTime() {
        return startTime;
    }

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initRouter();
        String json = SPUtils.getStringPreference(this, "jswApp", "user", "");
        if (json != null && !json.isEmpty()) {
            user = new Gson().fromJson(json, RespUserBean.DataBean.class);
        }
        token = SPUtils.getStringPreference(this, "jswApp", "token", "");
        ccToken = SPUtils.getStringPreference(this, "jswApp", "ccToken", "");
        if (SPUtils.getBooleanPreference(this, "jswApp", "isAgree", false)) {
            initJiGuang();
            initUmeng();
            initCc();
        }
    }

    /**
     * ARouter looks for its tables in the app's dex files, which a JVM host doesn't have; it then
     * reads them from its cache, which this fills with ARouter's own tables (its services) before
     * init. The app's routes are handed in afterwards.
     */
    private void initRouter() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            getSharedPreferences("SP_AROUTER_CACHE", MODE_PRIVATE).edit()
                    .putStringSet("ROUTER_MAP", new HashSet<>(Arrays.asList(
                            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
                            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi")))
                    .putString("LAST_VERSION_NAME", info.versionName)
                    .putInt("LAST_VERSION_CODE", info.versionCode)
                    .commit();
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ARouter.init(this);
        ARouter.getInstance().addRouteGroup(new AppRoutes());
    }

    public void initJiGuang() {
        JCollectionAuth.setAuth(this, true);
    }

    public void initUmeng() {
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "app", UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    public void initCc() {
        CCAtlasClient.getInstance();
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /** The time now, in epoch milliseconds. */
    public long getTime() {
        return System.currentTimeMillis();
    }

    public String getCcToken() {
        return ccToken;
    }

    public void setCcToken(String ccToken) {
        this.ccToken = ccToken;
    }

    /** An answer that says the session has ended asks the user to log in again (LoginOutDialogActivity). */
    public void loginOut(android.app.Activity activity) {
        activity.startActivity(new android.content.Intent(activity, com.bellevex.kxlapp.activitys.LoginOutDialogActivity.class)
                .putExtra("code", 401));
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    // ---- login: SMS resend countdowns, the code screen's start, the praises to forget ----
    private final Countdown timer = new Countdown(SmsTimerEvent::new);
    private final Countdown timer2 = new Countdown(SmsTimerTwoEvent::new);
    private long codeTime;
    private final List<String> newsPraiseList = new ArrayList<>();

    /** Seconds left before an SMS code may be asked for again; 60 while no countdown runs. */
    public int getSecond() {
        return timer.second;
    }

    /** The same for the new phone number of a phone change. */
    public int getSecond2() {
        return timer2.second;
    }

    public void startTimer() {
        timer.start();
    }

    public void initTimer2() {
        timer2.start();
    }

    public long getCodeTime() {
        return codeTime;
    }

    public void setCodeTime(long codeTime) {
        this.codeTime = codeTime;
    }

    public List<String> getNewsPraiseList() {
        return newsPraiseList;
    }

    // ---- home: the study direction the home tab shows ----
    private String sayTagName = "";
    private String sayTagId = "";

    public void setSayTagName(String sayTagName) {
        this.sayTagName = sayTagName;
    }

    public void setSayTagId(String sayTagId) {
        this.sayTagId = sayTagId;
    }

    /** A 60-second countdown on the main thread that posts each second left, and 60 at its end. */
    private static class Countdown implements Runnable {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final IntFunction<Object> event;
        int second = 60;

        Countdown(IntFunction<Object> event) {
            this.event = event;
        }

        void start() {
            handler.removeCallbacks(this);
            second = 60;
            run();
        }

        @Override
        public void run() {
            second = second <= 1 ? 60 : second - 1;
            EventBus.getDefault().post(event.apply(second));
            if (second != 60) handler.postDelayed(this, 1000);
        }
    }
}
