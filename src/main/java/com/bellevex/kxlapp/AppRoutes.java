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
import com.bellevex.kxlapp.activitys.CourseLessonListActivity;
import com.bellevex.kxlapp.activitys.AskBuyActivity;
import com.bellevex.kxlapp.activitys.AskBuyRecordActivity;
import com.bellevex.kxlapp.activitys.AskQaActivity;
import com.bellevex.kxlapp.activitys.AskQuestionActivity;
import com.bellevex.kxlapp.activitys.AskStudentHallActivity;
import com.bellevex.kxlapp.activitys.AskStudentRecordActivity;
import com.bellevex.kxlapp.activitys.JsInvalidActivity;
import com.bellevex.kxlapp.activitys.LiveListActivity;
import com.bellevex.kxlapp.activitys.OrderChooseGiftActicity;
import com.bellevex.kxlapp.activitys.SlkbActivity;
import com.bellevex.kxlapp.activitys.SmsLoginActivity;
import com.bellevex.kxlapp.activitys.SystemClassActivity;

import java.util.Map;

public class AppRoutes implements IRouteGroup {

    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // login area
        atlas.put("/app/login/SmsLoginActivity", RouteMeta.build(RouteType.ACTIVITY, SmsLoginActivity.class, "/app/login/SmsLoginActivity", "app", null, -1, Integer.MIN_VALUE));
        atlas.put("/app/login/JsInvalidActivity", RouteMeta.build(RouteType.ACTIVITY, JsInvalidActivity.class, "/app/login/JsInvalidActivity", "app", null, -1, Integer.MIN_VALUE));
        atlas.put("/app/personal/AccountCancelNextActivity", RouteMeta.build(RouteType.ACTIVITY, AccountCancelNextActivity.class, "/app/personal/AccountCancelNextActivity", "app", null, -1, Integer.MIN_VALUE));
        atlas.put("/app/personal/AccountCancelSuccessActivity", RouteMeta.build(RouteType.ACTIVITY, AccountCancelSuccessActivity.class, "/app/personal/AccountCancelSuccessActivity", "app", null, -1, Integer.MIN_VALUE));
        // orders area (the gift screen's class is spelt OrderChooseGiftActicity)
        atlas.put("/app/user/order/OrderChooseGiftActivity", RouteMeta.build(RouteType.ACTIVITY, OrderChooseGiftActicity.class,
                "/app/user/order/OrderChooseGiftActivity", "app", null, -1, Integer.MIN_VALUE));
        atlas.put("/app/slkb/SlkbActivity", RouteMeta.build(RouteType.ACTIVITY, SlkbActivity.class,
                "/app/slkb/SlkbActivity", "app", null, -1, Integer.MIN_VALUE));
        // live area
        atlas.put("/app/class/LiveListActivity", RouteMeta.build(RouteType.ACTIVITY, LiveListActivity.class, "/app/class/LiveListActivity", "app", null, -1, Integer.MIN_VALUE));
        // courses area
        atlas.put("/app/home/SystemClassActivity", RouteMeta.build(RouteType.ACTIVITY, SystemClassActivity.class, "/app/home/SystemClassActivity", "app", null, -1, Integer.MIN_VALUE));
        // exams area
        atlas.put("/app/class/course/CourseLessonListActivity", RouteMeta.build(RouteType.ACTIVITY, CourseLessonListActivity.class,
                "/app/class/course/CourseLessonListActivity", "app", null, -1, Integer.MIN_VALUE));

        // Q&A area
        atlas.put("/app/gather/AskQaActivity", RouteMeta.build(RouteType.ACTIVITY, AskQaActivity.class, "/app/gather/AskQaActivity", "app", null, -1, Integer.MIN_VALUE));
        atlas.put("/app/gather/AskQuestionActivity", RouteMeta.build(RouteType.ACTIVITY, AskQuestionActivity.class, "/app/gather/AskQuestionActivity", "app", null, -1, Integer.MIN_VALUE));
        atlas.put("/app/gather/AskBuyActivity", RouteMeta.build(RouteType.ACTIVITY, AskBuyActivity.class, "/app/gather/AskBuyActivity", "app", null, -1, Integer.MIN_VALUE));
        atlas.put("/app/gather/AskBuyRecordActivity", RouteMeta.build(RouteType.ACTIVITY, AskBuyRecordActivity.class, "/app/gather/AskBuyRecordActivity", "app", null, -1, Integer.MIN_VALUE));
        atlas.put("/app/gather/AskStudentHallActivity", RouteMeta.build(RouteType.ACTIVITY, AskStudentHallActivity.class, "/app/gather/AskStudentHallActivity", "app", null, -1, Integer.MIN_VALUE));
        atlas.put("/app/gather/AskStudentRecordActivity", RouteMeta.build(RouteType.ACTIVITY, AskStudentRecordActivity.class, "/app/gather/AskStudentRecordActivity", "app", null, -1, Integer.MIN_VALUE));
    }
}
