/*
 * The app's ARouter route table: each path that the code navigates to, with the screen it opens.
 * App hands it to ARouter at start, since ARouter finds no generated tables here. The paths all
 * lie in the group "app", their first segment.
 */
package com.bellevex.kxlapp;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.bellevex.kxlapp.activitys.AccountCancelNextActivity;
import com.bellevex.kxlapp.activitys.AccountCancelSuccessActivity;
import com.bellevex.kxlapp.activitys.JsInvalidActivity;
import com.bellevex.kxlapp.activitys.SmsLoginActivity;

import java.util.Map;

public class AppRoutes implements IRouteGroup {

    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // login area
        screen(atlas, "/app/login/SmsLoginActivity", SmsLoginActivity.class);
        screen(atlas, "/app/login/JsInvalidActivity", JsInvalidActivity.class);
        screen(atlas, "/app/personal/AccountCancelNextActivity", AccountCancelNextActivity.class);
        screen(atlas, "/app/personal/AccountCancelSuccessActivity", AccountCancelSuccessActivity.class);
    }

    private static void screen(Map<String, RouteMeta> atlas, String path, Class<?> screen) {
        atlas.put(path, RouteMeta.build(RouteType.ACTIVITY, screen, path, "app", null, -1,
                Integer.MIN_VALUE));
    }
}
