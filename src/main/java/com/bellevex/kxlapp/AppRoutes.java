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
import com.bellevex.kxlapp.activitys.MockAnswerCardActivity;
import com.bellevex.kxlapp.activitys.MockExamListActivity;
import com.bellevex.kxlapp.activitys.MockExamReportActivity;
import com.bellevex.kxlapp.activitys.MockExamSignActivity;
import com.bellevex.kxlapp.activitys.MockSuspendActivity;
import com.bellevex.kxlapp.activitys.MockTakingExamActivity;
import com.bellevex.kxlapp.activitys.AskBuyActivity;
import com.bellevex.kxlapp.activitys.AskBuyRecordActivity;
import com.bellevex.kxlapp.activitys.AskQaActivity;
import com.bellevex.kxlapp.activitys.AskQuestionActivity;
import com.bellevex.kxlapp.activitys.AskStudentHallActivity;
import com.bellevex.kxlapp.activitys.AskStudentRecordActivity;
import com.bellevex.kxlapp.activitys.ChooseAddressActivity;
import com.bellevex.kxlapp.activitys.IncreaseAddressActivity;
import com.bellevex.kxlapp.activitys.CardListActivity;
import com.bellevex.kxlapp.activitys.FeedBackDetailActivity;
import com.bellevex.kxlapp.activitys.FeedBackWriteActivity;
import com.bellevex.kxlapp.activitys.JsInvalidActivity;
import com.bellevex.kxlapp.activitys.SayCollectActivity;
import com.bellevex.kxlapp.activitys.SayDetailActivity;
import com.bellevex.kxlapp.activitys.IntegralCenterActivity;
import com.bellevex.kxlapp.activitys.IntegralDetailActivity;
import com.bellevex.kxlapp.activitys.IntegralExChangeActivity;
import com.bellevex.kxlapp.activitys.IntegralLuckDrawActivity;
import com.bellevex.kxlapp.activitys.IntegralMineActivity;
import com.bellevex.kxlapp.activitys.IntegralMinePrizeActivity;
import com.bellevex.kxlapp.activitys.IntegralPointsDetailActivity;
import com.bellevex.kxlapp.activitys.IntegralRuleActivity;
import com.bellevex.kxlapp.activitys.IntegralSubmitActivity;
import com.bellevex.kxlapp.activitys.IntegralSuccessActivity;
import com.bellevex.kxlapp.activitys.LiveListActivity;
import com.bellevex.kxlapp.activitys.OrderChooseGiftActicity;
import com.bellevex.kxlapp.activitys.SlkbActivity;
import com.bellevex.kxlapp.activitys.SmsLoginActivity;
import com.bellevex.kxlapp.activitys.SystemClassActivity;
import com.bellevex.kxlapp.activitys.InvoiceAgreementActivity;
import com.bellevex.kxlapp.activitys.InvoiceChooseOrderActivity;
import com.bellevex.kxlapp.activitys.InvoiceEnterpriseActivity;
import com.bellevex.kxlapp.activitys.InvoicePersonalActivity;
import com.bellevex.kxlapp.activitys.InvoiceQueryActivity;
import com.bellevex.kxlapp.activitys.RefundRecordListActivity;
import com.bellevex.kxlapp.activitys.ClassNoticeActivity;
import com.bellevex.kxlapp.activitys.InterviewDetailActivity;
import com.bellevex.kxlapp.activitys.PersonalStudentStatusActivity;

import java.util.Map;

/**
 * Implements ARouter's IRouteGroup by hand, so it loads the same way a generated group class
 * would; App hands an instance to addRouteGroup right after ARouter.init.
 */
public class AppRoutes implements IRouteGroup {

    /**
     * Fills the map from path to RouteMeta that ARouter looks routes up in. A caller's build(path)
     * is matched against the key as an exact string, so the key must equal the path argument in
     * the same put; a second put with the same key would replace the first, and no key here
     * repeats.
     */
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // login
        atlas.put("/app/login/SmsLoginActivity", RouteMeta.build(RouteType.ACTIVITY, SmsLoginActivity.class, "/app/login/SmsLoginActivity", "app", null, -1, Integer.MIN_VALUE));
        // Every entry ends with the same four values: group "app", no parameter-type map, priority
        // -1 and extra Integer.MIN_VALUE, which are what ARouter's annotation processor writes for
        // a @Route that sets none of them. Copy them unchanged when adding a screen.
        atlas.put("/app/login/JsInvalidActivity", RouteMeta.build(RouteType.ACTIVITY, JsInvalidActivity.class, "/app/login/JsInvalidActivity", "app", null, -1, Integer.MIN_VALUE));
        // Only the first segment, app, is the group; personal and the segments after it only make
        // the key unique, so moving a screen to another middle segment changes nothing but the
        // string callers must use.
        atlas.put("/app/personal/AccountCancelNextActivity", RouteMeta.build(RouteType.ACTIVITY, AccountCancelNextActivity.class, "/app/personal/AccountCancelNextActivity", "app", null, -1, Integer.MIN_VALUE));
        // Differs from the key above only in its last word; a mistyped path finds no entry here,
        // and ARouter then reports the route as lost instead of opening anything.
        atlas.put("/app/personal/AccountCancelSuccessActivity", RouteMeta.build(RouteType.ACTIVITY, AccountCancelSuccessActivity.class, "/app/personal/AccountCancelSuccessActivity", "app", null, -1, Integer.MIN_VALUE));
        // community
        atlas.put("/app/say/SayCollectActivity", RouteMeta.build(RouteType.ACTIVITY, SayCollectActivity.class, "/app/say/SayCollectActivity", "app", null, -1, Integer.MIN_VALUE));
        // Most keys end in the simple name of the class they open, but nothing ties the two
        // together: renaming SayDetailActivity leaves this route working, while changing the key
        // breaks every caller that builds the old one.
        atlas.put("/app/say/SayDetailActivity", RouteMeta.build(RouteType.ACTIVITY, SayDetailActivity.class, "/app/say/SayDetailActivity", "app", null, -1, Integer.MIN_VALUE));
        // points; the card centre's path names no class: it is the check-in record's cards
        atlas.put("/app/class/course/CardCenterActivity", RouteMeta.build(RouteType.ACTIVITY, CardListActivity.class, "/app/class/course/CardCenterActivity", "app", null, -1, Integer.MIN_VALUE));
        // Ten points screens follow, one key each under the integral segment; ARouter receives the
        // whole group in one loadInto call, so adding one here needs no other registration.
        atlas.put("/app/integral/IntegralCenterActivity", RouteMeta.build(RouteType.ACTIVITY, IntegralCenterActivity.class, "/app/integral/IntegralCenterActivity", "app", null, -1, Integer.MIN_VALUE));
        // IntegralDetailActivity and IntegralPointsDetailActivity, a few lines down, are separate
        // screens whose keys differ only by the word Points.
        atlas.put("/app/integral/IntegralDetailActivity", RouteMeta.build(RouteType.ACTIVITY, IntegralDetailActivity.class, "/app/integral/IntegralDetailActivity", "app", null, -1, Integer.MIN_VALUE));
        // The capital C in ExChange is part of the key; a caller writing IntegralExchangeActivity
        // would find no route.
        atlas.put("/app/integral/IntegralExChangeActivity", RouteMeta.build(RouteType.ACTIVITY, IntegralExChangeActivity.class, "/app/integral/IntegralExChangeActivity", "app", null, -1, Integer.MIN_VALUE));
        atlas.put("/app/integral/IntegralLuckDrawActivity", RouteMeta.build(RouteType.ACTIVITY, IntegralLuckDrawActivity.class, "/app/integral/IntegralLuckDrawActivity", "app", null, -1, Integer.MIN_VALUE));
        atlas.put("/app/integral/IntegralMineActivity", RouteMeta.build(RouteType.ACTIVITY, IntegralMineActivity.class, "/app/integral/IntegralMineActivity", "app", null, -1, Integer.MIN_VALUE));
        // My prizes and my points (IntegralMineActivity, one line up) have separate keys under the
        // same segment.
        atlas.put("/app/integral/IntegralMinePrizeActivity", RouteMeta.build(RouteType.ACTIVITY, IntegralMinePrizeActivity.class, "/app/integral/IntegralMinePrizeActivity", "app", null, -1, Integer.MIN_VALUE));
        atlas.put("/app/integral/IntegralPointsDetailActivity", RouteMeta.build(RouteType.ACTIVITY, IntegralPointsDetailActivity.class, "/app/integral/IntegralPointsDetailActivity", "app", null, -1, Integer.MIN_VALUE));
        atlas.put("/app/integral/IntegralRuleActivity", RouteMeta.build(RouteType.ACTIVITY, IntegralRuleActivity.class, "/app/integral/IntegralRuleActivity", "app", null, -1, Integer.MIN_VALUE));
        atlas.put("/app/integral/IntegralSubmitActivity", RouteMeta.build(RouteType.ACTIVITY, IntegralSubmitActivity.class, "/app/integral/IntegralSubmitActivity", "app", null, -1, Integer.MIN_VALUE));
        // Last of the points screens; the card centre entry above them belongs to the same heading
        // though its key lies under class/course.
        atlas.put("/app/integral/IntegralSuccessActivity", RouteMeta.build(RouteType.ACTIVITY, IntegralSuccessActivity.class, "/app/integral/IntegralSuccessActivity", "app", null, -1, Integer.MIN_VALUE));
        // orders (the gift screen's class is spelt OrderChooseGiftActicity)
        atlas.put("/app/user/order/OrderChooseGiftActivity", RouteMeta.build(RouteType.ACTIVITY, OrderChooseGiftActicity.class,
                "/app/user/order/OrderChooseGiftActivity", "app", null, -1, Integer.MIN_VALUE));
        // SlkbActivity alone uses the slkb segment; as with every entry, the group stays app,
        // since a lookup that takes the group from the path's first segment would not find a route
        // stored under any other group.
        atlas.put("/app/slkb/SlkbActivity", RouteMeta.build(RouteType.ACTIVITY, SlkbActivity.class,
                "/app/slkb/SlkbActivity", "app", null, -1, Integer.MIN_VALUE));
        // home: an order's address paths name no class; they open the new-address form and the
        // order's address choice, whose extras they carry
        atlas.put("/app/address/AddressEditActivity", RouteMeta.build(RouteType.ACTIVITY, IncreaseAddressActivity.class, "/app/address/AddressEditActivity", "app", null, -1, Integer.MIN_VALUE));
        // As with the entry above, the key's last word is not the class's name: a caller asking
        // for AddressOrderActivity gets ChooseAddressActivity, so renaming that class leaves the
        // route working but the key must stay as callers spell it.
        atlas.put("/app/address/AddressOrderActivity", RouteMeta.build(RouteType.ACTIVITY, ChooseAddressActivity.class, "/app/address/AddressOrderActivity", "app", null, -1, Integer.MIN_VALUE));
        // live
        atlas.put("/app/class/LiveListActivity", RouteMeta.build(RouteType.ACTIVITY, LiveListActivity.class, "/app/class/LiveListActivity", "app", null, -1, Integer.MIN_VALUE));
        // courses
        atlas.put("/app/class/course/InterviewDetailActivity", RouteMeta.build(RouteType.ACTIVITY, InterviewDetailActivity.class, "/app/class/course/InterviewDetailActivity", "app", null, -1, Integer.MIN_VALUE));
        // Class notices sit one level higher than the course screens, under class rather than
        // class/course; the depth of a path makes no difference to the lookup.
        atlas.put("/app/class/ClassNoticeActivity", RouteMeta.build(RouteType.ACTIVITY, ClassNoticeActivity.class, "/app/class/ClassNoticeActivity", "app", null, -1, Integer.MIN_VALUE));
        // The system class screen is keyed under home though listed with the courses here; the
        // headings in this table do not affect the keys.
        atlas.put("/app/home/SystemClassActivity", RouteMeta.build(RouteType.ACTIVITY, SystemClassActivity.class, "/app/home/SystemClassActivity", "app", null, -1, Integer.MIN_VALUE));
        // messages
        atlas.put("/app/feedback/FeedBackDetailActivity", RouteMeta.build(RouteType.ACTIVITY, FeedBackDetailActivity.class, "/app/feedback/FeedBackDetailActivity", "app", null, -1, Integer.MIN_VALUE));
        // Writing and detail of feedback share the feedback segment, the only entries under the
        // messages heading.
        atlas.put("/app/feedback/FeedBackWriteActivity", RouteMeta.build(RouteType.ACTIVITY, FeedBackWriteActivity.class, "/app/feedback/FeedBackWriteActivity", "app", null, -1, Integer.MIN_VALUE));
        // exams
        atlas.put("/app/class/course/CourseLessonListActivity", RouteMeta.build(RouteType.ACTIVITY, CourseLessonListActivity.class,
                "/app/class/course/CourseLessonListActivity", "app", null, -1, Integer.MIN_VALUE));
        // the mock exam's callers name its screen TakingMockExamActivity
        atlas.put("/app/exam/mock/TakingMockExamActivity", RouteMeta.build(RouteType.ACTIVITY, MockTakingExamActivity.class, "/app/exam/mock/TakingMockExamActivity", "app", null, -1, Integer.MIN_VALUE));
        // The answer card, suspend, report, list and sign-up screens share exam/mock with the
        // taking screen above, whose key differs from its class name.
        atlas.put("/app/exam/mock/MockAnswerCardActivity", RouteMeta.build(RouteType.ACTIVITY, MockAnswerCardActivity.class, "/app/exam/mock/MockAnswerCardActivity", "app", null, -1, Integer.MIN_VALUE));
        atlas.put("/app/exam/mock/MockSuspendActivity", RouteMeta.build(RouteType.ACTIVITY, MockSuspendActivity.class, "/app/exam/mock/MockSuspendActivity", "app", null, -1, Integer.MIN_VALUE));
        // MockExamReportActivity is reached by two keys, this one and mockExamAnalyzeActivity
        // below; both entries carry the same class and values apart from the path, so the route
        // adds nothing that tells them apart and any difference must come from the caller's
        // extras.
        atlas.put("/app/exam/mock/MockExamReportActivity", RouteMeta.build(RouteType.ACTIVITY, MockExamReportActivity.class, "/app/exam/mock/MockExamReportActivity", "app", null, -1, Integer.MIN_VALUE));
        // Lower-case m: build("/app/exam/mock/MockExamAnalyzeActivity") would not match this key,
        // because ARouter compares the whole path as an exact string.
        atlas.put("/app/exam/mock/mockExamAnalyzeActivity", RouteMeta.build(RouteType.ACTIVITY, MockExamReportActivity.class, "/app/exam/mock/mockExamAnalyzeActivity", "app", null, -1, Integer.MIN_VALUE));
        atlas.put("/app/exam/mock/MockExamListActivity", RouteMeta.build(RouteType.ACTIVITY, MockExamListActivity.class, "/app/exam/mock/MockExamListActivity", "app", null, -1, Integer.MIN_VALUE));
        atlas.put("/app/exam/mock/MockExamSignActivity", RouteMeta.build(RouteType.ACTIVITY, MockExamSignActivity.class, "/app/exam/mock/MockExamSignActivity", "app", null, -1, Integer.MIN_VALUE));

        // Q&A
        atlas.put("/app/gather/AskQaActivity", RouteMeta.build(RouteType.ACTIVITY, AskQaActivity.class, "/app/gather/AskQaActivity", "app", null, -1, Integer.MIN_VALUE));
        // The Q&A screens share the gather segment; asking, buying and the two record lists are
        // separate keys, so a caller chooses the screen by path alone.
        atlas.put("/app/gather/AskQuestionActivity", RouteMeta.build(RouteType.ACTIVITY, AskQuestionActivity.class, "/app/gather/AskQuestionActivity", "app", null, -1, Integer.MIN_VALUE));
        atlas.put("/app/gather/AskBuyActivity", RouteMeta.build(RouteType.ACTIVITY, AskBuyActivity.class, "/app/gather/AskBuyActivity", "app", null, -1, Integer.MIN_VALUE));
        // Buy record and student record, two lines down, are distinct screens whose keys share the
        // Record ending.
        atlas.put("/app/gather/AskBuyRecordActivity", RouteMeta.build(RouteType.ACTIVITY, AskBuyRecordActivity.class, "/app/gather/AskBuyRecordActivity", "app", null, -1, Integer.MIN_VALUE));
        atlas.put("/app/gather/AskStudentHallActivity", RouteMeta.build(RouteType.ACTIVITY, AskStudentHallActivity.class, "/app/gather/AskStudentHallActivity", "app", null, -1, Integer.MIN_VALUE));
        atlas.put("/app/gather/AskStudentRecordActivity", RouteMeta.build(RouteType.ACTIVITY, AskStudentRecordActivity.class, "/app/gather/AskStudentRecordActivity", "app", null, -1, Integer.MIN_VALUE));
        // refund; the invoice history's path opens the orders to invoice, the one invoice list there is
        atlas.put("/app/refund/RefundRecordListActivity", RouteMeta.build(RouteType.ACTIVITY, RefundRecordListActivity.class, "/app/refund/RefundRecordListActivity", "app", null, -1, Integer.MIN_VALUE));
        // Personal and enterprise invoice forms have separate keys, so a caller picks the form by
        // the path it builds rather than by an extra.
        atlas.put("/app/invoice/InvoicePersonalActivity", RouteMeta.build(RouteType.ACTIVITY, InvoicePersonalActivity.class, "/app/invoice/InvoicePersonalActivity", "app", null, -1, Integer.MIN_VALUE));
        atlas.put("/app/invoice/InvoiceEnterpriseActivity", RouteMeta.build(RouteType.ACTIVITY, InvoiceEnterpriseActivity.class, "/app/invoice/InvoiceEnterpriseActivity", "app", null, -1, Integer.MIN_VALUE));
        atlas.put("/app/invoice/InvoiceQueryActivity", RouteMeta.build(RouteType.ACTIVITY, InvoiceQueryActivity.class, "/app/invoice/InvoiceQueryActivity", "app", null, -1, Integer.MIN_VALUE));
        // The invoice agreement has its own key beside the forms that precede it, opened by path
        // like every other entry.
        atlas.put("/app/invoice/InvoiceAgreementActivity", RouteMeta.build(RouteType.ACTIVITY, InvoiceAgreementActivity.class, "/app/invoice/InvoiceAgreementActivity", "app", null, -1, Integer.MIN_VALUE));
        // The key says InvoiceHistoryActivity but the class opened is InvoiceChooseOrderActivity;
        // renaming that class leaves the route working, while changing the key breaks callers that
        // build it.
        atlas.put("/app/invoice/InvoiceHistoryActivity", RouteMeta.build(RouteType.ACTIVITY, InvoiceChooseOrderActivity.class, "/app/invoice/InvoiceHistoryActivity", "app", null, -1, Integer.MIN_VALUE));
        // Profile: the student status, which the points centre's task opens
        atlas.put("/app/person/PersonalStudentStatusActivity", RouteMeta.build(RouteType.ACTIVITY, PersonalStudentStatusActivity.class, "/app/person/PersonalStudentStatusActivity", "app", null, -1, Integer.MIN_VALUE));
    }
}
