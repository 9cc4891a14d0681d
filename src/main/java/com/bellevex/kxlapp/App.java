/*
 * The application: holds the logged-in user and tokens for every screen (App.instance or
 * App.getInstance()), restores them from the "jswApp" preferences at start, and starts the push,
 * analytics and classroom SDKs once the user has agreed to the service and privacy terms.
 */
package com.bellevex.kxlapp;

import android.app.Application;

import com.bellevex.kxlapp.entity.RespUserBean;
import com.bokecc.sskt.base.CCAtlasClient;
import com.google.gson.Gson;
import com.umeng.commonsdk.UMConfigure;

import cn.jiguang.api.utils.JCollectionAuth;
import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils;

public class App extends Application {
    public static App instance;

    /** A field, not a getter: ContextWrapper has a hidden getUser() of its own. */
    public RespUserBean.DataBean user;
    private String token = "";
    private String ccToken = "";
    private int loginType = 0;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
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

    public void initJiGuang() {
        JCollectionAuth.setAuth(this, true);
    }

    public void initUmeng() {
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "app", UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    public void initCc() {
        CCAtlasClient.getInstance();
    }

    /** The same user as the field user: most screens read it under this name. */
    public RespUserBean.DataBean getUser_2() {
        return user;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCcToken() {
        return ccToken;
    }

    public void setCcToken(String ccToken) {
        this.ccToken = ccToken;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
}
