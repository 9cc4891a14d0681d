/*
 * The orders jobs, run through the app's own screens against the stand-in server: my orders,
 * an order's detail and class change, checkout and payment (WeChat Pay through its stand-in,
 * unpaid unless a test sets paid), bank transfer with its voucher uploaded to the stand-in's OSS
 * endpoint, free gifts, delivery addresses, coupons, parcels, the contract and the daily-quota
 * course.
 */
package com.bellevex.kxlapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.bellevex.kxlapp.activitys.ChooseAddressActivity;
import com.bellevex.kxlapp.activitys.ChooseDiscountCouponActivity;
import com.bellevex.kxlapp.activitys.ChooseOrderAddressActivity;
import com.bellevex.kxlapp.activitys.IncreaseAddressActivity;
import com.bellevex.kxlapp.activitys.LogisticsActivity;
import com.bellevex.kxlapp.activitys.MyDiscountCouponActivity;
import com.bellevex.kxlapp.activitys.MyOrderListActivity;
import com.bellevex.kxlapp.activitys.OrderChooseGiftActicity;
import com.bellevex.kxlapp.activitys.OrderDetailActivity;
import com.bellevex.kxlapp.activitys.OrderPayActivity;
import com.bellevex.kxlapp.activitys.PayErrorActivity;
import com.bellevex.kxlapp.activitys.PaySuccessAgreementActivity;
import com.bellevex.kxlapp.activitys.RefundSubmitActivity;
import com.bellevex.kxlapp.activitys.SignActivity;
import com.bellevex.kxlapp.activitys.SignSuccessActivity;
import com.bellevex.kxlapp.activitys.SlkbActivity;
import com.bellevex.kxlapp.activitys.SlkbPaySuccessActivity;
import com.bellevex.kxlapp.activitys.SubmitOrderActivity;
import com.bellevex.kxlapp.activitys.SystemClassActivity;
import com.bellevex.kxlapp.activitys.UploadCertificatesPayActivity;
import com.bellevex.kxlapp.standin.ApiStandIn;
import com.bellevex.kxlapp.standin.PayStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * setUp installs the two-address answer for every test and marks payments unpaid. There are two
 * after-hooks: one resets the paid flag again and one closes the screens. JUnit does not fix the
 * order in which they run, and neither depends on the other.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * Two addresses, the first with defaultFlag "1". Several tests assert two address rows.
     * manageAddresses appends a third record by replacing the final "]}}".
     */
    private static final String ADDRESSES = "{\"code\":0,\"data\":{\"records\":["
            + "{\"id\":\"a1\",\"name\":\"张三\",\"phone\":\"13800000000\",\"provinceName\":\"北京市\",\"cityName\":\"北京市\",\"areaName\":\"海淀区\",\"addressMsg\":\"中关村大街1号\",\"defaultFlag\":\"1\"},"
            + "{\"id\":\"a2\",\"name\":\"李四\",\"phone\":\"13900000000\",\"provinceName\":\"广东省\",\"cityName\":\"深圳市\",\"areaName\":\"南山区\",\"addressMsg\":\"科技园2栋\",\"defaultFlag\":\"0\"}]}}";
    private static final String ITEM = "\"orderItemList\":[{\"itemType\":\"1\",\"skuName\":\"省考笔试系统班\",\"valText\":\"周末班\",\"productSkuPicture\":\"\"}]";
    /**
     * UNPAID has orderState "1" and backs the 待付款 tab. PAID has orderState "3" plus the sign,
     * gift, refund and delivery fields that myOrders expects to turn into the 选择赠品, 填写收货地址, 签订协议
     * and 完善退款信息 buttons.
     */
    private static final String UNPAID = "{\"id\":\"o1\",\"spocOrderNumber\":\"SP1001\",\"productSkuId\":\"k1\",\"payAmt\":\"1980\",\"orderState\":\"1\",\"orderModel\":\"1\"," + ITEM + "}";
    private static final String PAID = "{\"id\":\"o2\",\"spocOrderNumber\":\"SP1002\",\"productSkuId\":\"k1\",\"payAmt\":\"1980\",\"orderState\":\"3\",\"orderModel\":\"1\",\"signType\":\"1\",\"sarsType\":\"2\",\"chooseGiveaway\":\"0\",\"refundButtonStatus\":\"1\"," + ITEM + "}";
    /**
     * Payment parameters that the pay screen receives for the WX pay method.
     */
    private static final String WX_PAY = "{\"code\":0,\"data\":{\"id\":\"o1\",\"appid\":\"YOUR_WECHAT_APP_ID\",\"partnerid\":\"1900000109\","
            + "\"prepayid\":\"wx-o1\",\"package\":\"Sign=WXPay\",\"noncestr\":\"n\",\"timestamp\":\"1766044800\",\"sign\":\"s\"}}";
    /**
     * The OSS token names the server as its endpoint, so uploads land under the served data
     * directory in the "bucket" folder.
     */
    private static final String OSS = "{\"code\":0,\"data\":{\"accessKeyId\":\"k\",\"accessKeySecret\":\"s\",\"securityToken\":\"t\",\"bucketName\":\"bucket\",\"endpoint\":\"{{server}}\"}}";
    /**
     * Three gifts, the third flagged have:1. chooseGifts submits the first two.
     */
    private static final String GIFTS = "{\"code\":0,\"data\":[{\"id\":\"g1\",\"skuName\":\"申论精讲课\",\"priceView\":\"299\"},{\"id\":\"g2\",\"skuName\":\"行测题库\",\"priceView\":\"199\"},{\"id\":\"g3\",\"skuName\":\"时政热点\",\"priceView\":\"99\",\"have\":1}]}";
    private final Host host = new Host();

    @Before
    public void setUp() throws Exception {
        // Only the side effect is needed here. Tests that look for uploaded files call
        // Host.serve(null) again to get the directory.
        Host.serve(null);
        Host.clearAnswers();
        Host.answer("userAddress/getAddressList", ADDRESSES);
        // Every test begins unpaid, so a payment fails unless the test sets paid itself.
        PayStandIn.paid = false;
    }

    @After
    public void unpaid() {
        PayStandIn.paid = false;
    }

    /**
     * Same prefix rule as a count, but it only asks whether any logged request starts with the
     * text.
     */
    private static boolean called(String call) {
        synchronized (ApiStandIn.REQUESTS) {
            return ApiStandIn.REQUESTS.stream().anyMatch(r -> r.startsWith(call));
        }
    }

    /**
     * Builds the pay screen intent with sku k1 and price 1980 fixed. sign decides whether a
     * successful payment is expected to lead to the contract screen.
     */
    private Intent pay(String orderId, boolean sign) {
        return screen(OrderPayActivity.class).putExtra("orderId", orderId).putExtra("skuId", "k1").putExtra("price", "1980").putExtra("sign", sign);
    }

    @After
    public void closeScreens() {
        while (host.top() != null) {
            host.top().finish();
            host.advance(0);
        }
    }

    /**
     * host.launch needs the Activity class, so the class is loaded from the intent's component
     * name. A missing class becomes an AssertionError and fails the test.
     */
    private void open(Intent intent) {
        try {
            host.launch(Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        host.settle();
    }

    private Intent screen(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    private int rows() {
        return rows(R.id.addressRv);
    }

    /**
     * Reads the adapter's item count, so rows scrolled out of view still count.
     */
    private int rows(int list) {
        return ((RecyclerView) host.top().findViewById(list)).getAdapter().getItemCount();
    }

    /**
     * Every page carries the same server timestamp. myCoupons computes its coupon end time from
     * this value so that the count-down can be predicted.
     */
    private static String page(String... records) {
        return "{\"code\":0,\"timestamp\":\"1766000000000\",\"data\":{\"records\":[" + String.join(",", records) + "]}}";
    }

    private String shown() {
        return host.describe(host.top());
    }

    /** Closes the top screen, as the back key does. */
    private void back() {
        host.top().finish();
        host.advance(0);
    }

    /**
     * Taps the field by its hint first, so the typed text goes into that field.
     */
    private void fill(String hint, String text) {
        host.tap(hint);
        host.type(text);
    }

    @Test
    public void manageAddresses() throws Exception {
        open(screen(ChooseOrderAddressActivity.class));
        assertEquals(2, rows());

        // A new address: the name and the phone are asked for first, then it is saved with the
        // region chosen in the picker, and the list is fetched again.
        Host.answer("userAddress/addUserAddress", "{\"code\":1,\"message\":\"wrong region\"}");
        // The general add answer fails. Only a request whose areaCode is 440304 succeeds, so the
        // save passes only if the picker's choice sends that code.
        Host.answer("userAddress/addUserAddress/areaCode=440304", "{\"code\":0,\"data\":{\"id\":\"a3\"}}");
        host.tap("新增收货地址");
        assertTrue(host.top() instanceof IncreaseAddressActivity);
        // Validation runs in order: name first, then phone, each with its own toast.
        host.tap("保存");
        assertEquals("请填写收货人姓名", ShadowToast.getTextOfLatestToast());
        fill("收货人姓名", "王五");
        host.tap("保存");
        assertEquals("请填写收货人电话", ShadowToast.getTextOfLatestToast());
        fill("收货人电话", "13700000000");
        host.settle();
        // The picker is walked in order: open it, then province, city, district, and confirm.
        for (String tap : new String[]{"请选择", "广东省", "深圳市", "福田区", "确定"}) host.tap(tap);
        fill("详细地址，如小区/楼道/门牌号等", "深南大道3号");
        // The list answer gains the new record before saving, so the list fetched after the save
        // shows three rows.
        Host.answer("userAddress/getAddressList", ADDRESSES.replace("]}}", ",{\"id\":\"a3\",\"name\":\"王五\"}]}}"));
        host.tap("保存");
        assertTrue(host.await(() -> host.top() instanceof ChooseOrderAddressActivity && rows() == 3));

        // Deleting asks first.
        host.tap("删除");
        // The delete is confirmed in a dialog, and the list must drop back to two rows.
        host.tap("确定");
        assertTrue(host.await(() -> rows() == 2));
    }

    @Test
    public void attachAddressToOrder() throws Exception {
        // Only addressId=a2 is accepted, so the second address must be the one sent.
        Host.answer("order/addActOrderAddr", "{\"code\":1,\"message\":\"wrong address\"}");
        Host.answer("order/addActOrderAddr/addressId=a2", "{\"code\":0}");
        open(screen(ChooseAddressActivity.class).putExtra("orderId", "o1"));
        // Confirming with nothing chosen gives a toast, and the screen stays open.
        host.tap("确定");
        assertEquals("请先选择收货地址", ShadowToast.getTextOfLatestToast());
        host.tap("李四");
        host.tap("确定");
        // After a successful save the screen closes itself. Nothing lies beneath it, so top()
        // becomes null.
        assertTrue(host.await(() -> host.top() == null));
        assertEquals("收货地址设置成功", ShadowToast.getTextOfLatestToast());
    }
    @Test
    public void myOrders() throws Exception {
        // Each tab's filter is keyed by orderState. The unfiltered answer lists both orders.
        Host.answer("order/getUserOrderList", page(UNPAID, PAID));
        Host.answer("order/getUserOrderList/orderState=1", page(UNPAID));
        Host.answer("order/getUserOrderList/orderState=3", page(PAID));
        Host.answer("giveaway/getGiveawayOptionalBySkuId", GIFTS);
        open(screen(MyOrderListActivity.class));
        assertEquals(2, rows(R.id.orderRv));

        // An unpaid order: pay it, or cancel it and then delete it.
        host.tap("待付款");
        // The 待付款 tab narrows the list to the one unpaid order.
        assertTrue(host.await(() -> rows(R.id.orderRv) == 1));
        host.tap("立即支付");
        assertTrue(host.top() instanceof OrderPayActivity);
        // The pay screen receives the order id and UNPAID's payAmt as its price.
        assertEquals("o1", host.top().getIntent().getStringExtra("orderId"));
        assertEquals("1980", host.top().getIntent().getStringExtra("price"));
        back();
        host.tap("取消订单");
        // After cancelling, the row swaps the pay button for the cancelled label and a delete
        // button.
        assertTrue(host.await(() -> shown().contains("[订单取消]") && shown().contains("[删除订单]")));
        assertFalse(shown().contains("[立即支付]"));
        host.tap("删除订单");
        assertTrue(host.await(() -> rows(R.id.orderRv) == 0));

        // A paid order whose gifts are to be chosen, posted to an address not given yet, whose
        // contract is to be signed and whose refund is to be completed.
        host.tap("已付款");
        // The 已付款 tab shows PAID, whose gift button appears once the rows load.
        assertTrue(host.await(() -> shown().contains("[选择赠品]")));
        host.tap("选择赠品");
        assertTrue(host.top() instanceof OrderChooseGiftActicity);
        back();
        host.tap("填写收货地址");
        assertTrue(host.await(() -> host.top() instanceof ChooseAddressActivity));
        assertEquals("o2", host.top().getIntent().getStringExtra("orderId"));
        back();
        host.tap("签订协议");
        assertTrue(host.top() instanceof PaySuccessAgreementActivity);
        back();
        host.tap("完善退款信息");
        assertTrue(host.top() instanceof RefundSubmitActivity);
        assertEquals("o2", host.top().getIntent().getStringExtra("orderId"));
        back();
        host.tap("查看详情");
        assertTrue(host.top() instanceof OrderDetailActivity);
        assertEquals("o2", host.top().getIntent().getStringExtra("orderId"));
    }

    @Test
    public void orderDetailAndClassChange() throws Exception {
        // The order's item has keyValJson "A", which ties it to class k1.
        Host.answer("order/getUserOrder/orderId=o2", "{\"code\":0,\"data\":{\"id\":\"o2\",\"spocOrderNumber\":\"SP1002\",\"orderState\":\"3\",\"payAmt\":\"1980\",\"productSkuId\":\"k1\","
                + "\"orderItemList\":[{\"spuId\":\"p1\",\"keyValJson\":\"A\",\"skuName\":\"省考笔试系统班\"}]}}");
        // Three classes, A, B and C. Only A and B come back as still open, so C is never offered
        // and A is marked as the current class.
        Host.answer("sku/getKeyListPage", "{\"code\":0,\"data\":[{\"id\":\"k1\",\"skuName\":\"周末班\",\"keyValJson\":\"A\",\"priceSale\":\"1980\"},"
                + "{\"id\":\"k2\",\"skuName\":\"全日制班\",\"keyValJson\":\"B\",\"priceSale\":\"2980\"},{\"id\":\"k3\",\"skuName\":\"晚班\",\"keyValJson\":\"C\",\"priceSale\":\"1680\"}]}");
        Host.answer("sku/getAbleValSet", "{\"code\":0,\"data\":[\"A\",\"B\"]}");
        // Changing to k2 returns a new order o9 to pay.
        Host.answer("order/changeClazz/skuId=k2", "{\"code\":0,\"data\":{\"orderId\":\"o9\",\"originalSkuId\":\"k1\"}}");
        open(screen(OrderDetailActivity.class).putExtra("orderId", "o2"));
        assertTrue(shown().contains("订单号：SP1002"));
        assertTrue(shown().contains("已支付"));

        // Only the classes still open are offered, the order's own one marked.
        host.tap("调班");
        assertTrue(shown().contains("周末班（当前班级）"));
        assertFalse(shown().contains("晚班"));
        host.tap("全日制班");
        assertTrue(host.await(() -> host.top() instanceof OrderPayActivity));
        assertEquals("o9", host.top().getIntent().getStringExtra("orderId"));
        // The price passed on is the difference between the new class and the current one: 2980
        // minus 1980 gives 1000.
        assertEquals("1000", host.top().getIntent().getStringExtra("price"));
    }

    @Test
    public void checkOut() throws Exception {
        Host.answer("sku/getAppSkuDetail/skuId=k1", "{\"code\":0,\"data\":{\"id\":\"k1\",\"skuName\":\"省考笔试系统班\",\"priceSale\":\"1980\"}}");
        Host.answer("coupon/findAllAvailableListBySpuId", "{\"code\":0,\"timestamp\":\"1766000000000\",\"data\":[{\"id\":\"c1\",\"couponAmt\":\"200\",\"couponType\":\"1\",\"ranges\":\"1\",\"useState\":\"1\"}]}");
        // Saving fails unless the request carries couponId c1, so the order must go out with the
        // chosen coupon.
        Host.answer("order/saveOrder", "{\"code\":1,\"message\":\"no coupon\"}");
        Host.answer("order/saveOrder/couponId=c1", "{\"code\":0,\"data\":{\"orderId\":\"o7\",\"payAmt\":\"1780\",\"signType\":\"1\"}}");
        open(screen(SubmitOrderActivity.class).putExtra("skuId", "k1").putExtra("hasAddress", true));
        assertTrue(shown().contains("￥1980.00"));
        host.tap("提交订单");
        // Submitting before an address is chosen only gives a toast.
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

        host.tap("选择优惠券");
        assertTrue(host.await(() -> host.top() instanceof ChooseDiscountCouponActivity && shown().contains("[立即使用]")));
        host.tap("立即使用");
        assertTrue(host.top() instanceof SubmitOrderActivity);
        // Using the 200 coupon shows a 200 reduction on the order.
        assertTrue(shown().contains("-￥200"));
        host.tap("请选择收货地址");
        assertTrue(host.await(() -> host.top() instanceof ChooseOrderAddressActivity && rows() == 2));
        host.tap("李四");
        assertTrue(shown().contains("李四 13900000000"));
        // The clock advances before submitting, spacing this tap from the address tap.
        host.advance(600);
        host.tap("提交订单");
        assertTrue(host.await(() -> host.top() instanceof OrderPayActivity));
        assertEquals("o7", host.top().getIntent().getStringExtra("orderId"));
        // The saveOrder answer has signType "1", and the pay screen must receive sign=true.
        assertTrue(host.top().getIntent().getBooleanExtra("sign", false));
    }

    @Test
    public void chooseGifts() throws Exception {
        Host.answer("giveaway/getGiveawayOptionalBySkuId/skuId=k1", GIFTS);
        // Three gifts in all with two to choose, shown as "3选2".
        Host.answer("sku/getAppSkuDetail/skuId=k1", "{\"code\":0,\"data\":{\"giveawayAllNumber\":\"3\",\"giveawayOptionalNumber\":\"2\"}}");
        Host.answer("giveaway/setGiveawayOptional", "{\"code\":1}");
        Host.answer("giveaway/setGiveawayOptional/skuIds=g1,g2", "{\"code\":0}");
        open(screen(OrderChooseGiftActicity.class).putExtra("orderId", "o2").putExtra("skuId", "k1"));
        assertTrue(shown().contains("3选2"));
        host.tap("申论精讲课");
        host.tap("提交");
        // With only one gift chosen, the submit is refused with a toast naming the required count.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("必选2项"));
        host.tap("行测题库");
        assertTrue(shown().contains("申论精讲课、行测题库、"));
        host.tap("提交");
        // With two chosen, the save posts skuIds=g1,g2 and the screen closes.
        assertTrue(host.await(() -> host.top() == null));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("赠品选课成功"));
    }

    @Test
    public void myCoupons() throws Exception {
        // The end time is written in the same pattern the coupon's vaildEndTime uses.
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA);
        // The end time is the page timestamp plus 2 h 30 s. After the clock moves 2 s, the
        // remaining time is 2 h 28 s, so the count-down reads 02:00:2 and the last digit is not
        // checked.
        String end = format.format(new java.util.Date(1766000000000L + 2 * 3600_000L + 30_000L));
        Host.answer("coupon/getListPage", page("{\"id\":\"c1\",\"couponAmt\":\"200\",\"couponType\":\"1\",\"ranges\":\"1\",\"useState\":\"1\",\"vaildEndTime\":\"" + end + "\"}",
                "{\"id\":\"c2\",\"couponAmt\":\"8.5\",\"couponType\":\"2\",\"ranges\":\"2\",\"useState\":\"3\"}"));
        open(screen(MyDiscountCouponActivity.class));
        // Type "1" shows as 抵价券 and type "2" as 折扣券. useState "3" marks the second coupon as used.
        assertTrue(shown().contains("抵价券") && shown().contains("折扣券") && shown().contains("[已使用]"));
        // Each coupon shows its amount: ￥200, 8.5折.
        assertTrue(shown(), shown().contains("[￥]\n  [200]\n  [抵价券]") && shown().contains("[8.5]\n  [折]"));
        // The count-down runs on the server's time.
        host.advance(2000);
        assertTrue(shown().contains("[02]\n  [:]\n  [00]\n  [:]\n  [2"));
        // Using a coupon opens the class list.
        host.tap("立即使用");
        assertTrue(host.top() instanceof SystemClassActivity);
    }

    @Test
    public void trackParcels() throws Exception {
        // Two parcels, of which only the first has a detail answer. Its state and its one trace
        // line show, along with the empty-info text.
        Host.answer("express/findListPage/orderId=o2", "{\"code\":0,\"data\":{\"records\":[{\"expressCode\":\"SF100\",\"expressType\":\"顺丰速运\"},{\"expressCode\":\"YT200\",\"expressType\":\"圆通速递\"}]}}");
        Host.answer("express/expressDetailsByCode/expressCode=SF100", "{\"code\":0,\"data\":{\"expressCode\":\"SF100\",\"expressType\":\"顺丰速运\",\"state\":\"运输中\",\"list\":[{\"date\":\"12-02\",\"time\":\"09:00\",\"msg\":\"到达北京转运中心\"}]}}");
        open(screen(LogisticsActivity.class).putExtra("orderId", "o2"));
        assertTrue(shown().contains("运输中") && shown().contains("到达北京转运中心"));
        assertTrue(shown().contains("暂无物流信息"));
        host.tap("下一个");
        // Moving to the next parcel sets the index label to 2.
        assertEquals("2", ((android.widget.TextView) host.top().findViewById(R.id.nowTv)).getText().toString());
    }

    @Test
    public void dailyQuotaCourse() throws Exception {
        Host.answer("sku/getAppSkuDetail/skuId=k1", "{\"code\":0,\"data\":{\"id\":\"k1\",\"skuName\":\"师来考编班\",\"priceSale\":\"99\"}}");
        // A buy count of 1 is refused with an already-bought toast. After the answer changes to 0,
        // the same button leads to the order screen.
        Host.answer("sku/getSlkbBuyNum", "{\"code\":0,\"data\":1}");
        open(screen(SlkbActivity.class).putExtra("skuId", "k1").putExtra("hoverTitle", "师来考编"));
        assertTrue(shown().contains("每日限量100个名额"));
        host.tap("立即抢购");
        assertTrue(host.await(() -> "您已购买成功，不可重复购买".equals(ShadowToast.getTextOfLatestToast())));
        Host.answer("sku/getSlkbBuyNum", "{\"code\":0,\"data\":0}");
        // The clock advances between the two 抢购 taps.
        host.advance(600);
        host.tap("立即抢购");
        assertTrue(host.await(() -> host.top() instanceof SubmitOrderActivity && shown().contains("师来考编班")));

        // Paid, the course bought from its own page shows its own success screen.
        Host.installWeChat();
        Host.answer("order/saveOrder", "{\"code\":0,\"data\":{\"orderId\":\"o1\",\"payAmt\":\"99\"}}");
        Host.answer("order/orderPay/payWay=WX", WX_PAY);
        // With paid set, payment succeeds and this course's own success screen is expected.
        PayStandIn.paid = true;
        host.tap("提交订单");
        assertTrue(host.await(() -> host.top() instanceof OrderPayActivity));
        host.advance(600);
        host.tap("确认支付");
        assertTrue(host.await(() -> host.top() instanceof SlkbPaySuccessActivity));
    }

    @Test
    public void payByWeChat() throws Exception {
        Host.installWeChat();
        Host.answer("order/orderPay/payWay=WX", WX_PAY);
        open(pay("o1", true));
        assertTrue(shown().contains("￥1980.00"));
        // Unpaid (the stand-in's answer): the purchase failed.
        host.tap("确认支付");
        // Unpaid, the pay request is still sent. The error screen opens carrying the sku id.
        assertTrue(host.await(() -> host.top() instanceof PayErrorActivity));
        assertTrue(called("POST /order/orderPay [orderId=o1, payWay=WX]"));
        assertTrue(shown().contains("课程购买失败！"));
        assertEquals("k1", host.top().getIntent().getStringExtra("skuId"));
        back();

        // Paid: the contract of an order to be signed.
        PayStandIn.paid = true;
        // Same intent with sign=true, now paid. The contract screen opens for o1.
        open(pay("o1", true));
        host.advance(600);
        host.tap("确认支付");
        assertTrue(host.await(() -> host.top() instanceof PaySuccessAgreementActivity));
        assertEquals("o1", host.top().getIntent().getStringExtra("orderId"));
        assertTrue(shown().contains("支付成功，请签订课程协议"));
    }

    @Test
    public void payByBankTransfer() throws Exception {
        // Bank details for o4, an OSS token, an address lookup for the uploaded file and a voucher
        // submit that accepts anything.
        Host.answer("order/getDgzzByOrderId/orderId=o4", "{\"code\":0,\"data\":{\"gatheringName\":\"某教育科技有限公司\",\"gatheringNumber\":\"1100223344\",\"openingBank\":\"中国银行\"}}");
        Host.answer("common/ossTokenGet", OSS);
        Host.answer("file/wholeUrl", "{\"code\":0,\"data\":\"{{server}}/files/question.png\"}");
        Host.answer("order/submitRemitVoucher", "{\"code\":0}");
        java.io.File photo = java.io.File.createTempFile("IMG_", ".png");
        java.nio.file.Files.copy(new java.io.File("stubs/data/files/question.png").toPath(), photo.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        host.photo = photo;
        // The user and token are set directly on the app before the pay screen opens. The voucher
        // key is expected to contain this user's id.
        App.instance.user = new com.google.gson.Gson().fromJson("{\"id\":\"1001\"}", com.bellevex.kxlapp.entity.RespUserBean.DataBean.class);
        App.instance.setToken("t1");
        open(pay("o4", false));
        host.tap("对公转账");
        host.tap("确认支付");
        assertTrue(host.top() instanceof UploadCertificatesPayActivity);
        // The wait lasts until the account number shows and no loading dialog remains, so the next
        // taps are not swallowed by a dialog.
        assertTrue(host.await(() -> shown().contains("1100223344") && host.dialog() == null));
        host.tap("提交凭证");
        // Submitting checks the remitter name first, then the voucher.
        assertEquals("请输入转账人姓名", ShadowToast.getTextOfLatestToast());
        fill("请输入转账人姓名", "王五");
        host.tap("提交凭证");
        assertEquals("请上传支付凭证", ShadowToast.getTextOfLatestToast());

        // The voucher goes to the OSS endpoint that the stand-in names, then its address is asked.
        host.tap("添加凭证");
        // The permission prompt is allowed before choosing from the album.
        host.tap(Host.ALLOW);
        host.tap("从相册选择");
        // The voucher's key names the user by id, not by the session token.
        assertTrue(host.await(() -> called("GET /file/wholeUrl [fileName=android/payVoucher/1001/" + photo.getName() + "]")));
        // Host.serve(null) gives the data directory again. The voucher must land there under
        // bucket/android/payVoucher/1001 with its original size.
        java.io.File kept = new java.io.File(Host.serve(null), "bucket/android/payVoucher/1001/" + photo.getName());
        assertTrue(host.await(kept::isFile));
        assertEquals(photo.length(), kept.length());
        assertTrue(host.await(() -> rows(R.id.imgRv) == 1));
        host.tap("提交凭证");
        assertTrue(host.await(() -> host.top() instanceof OrderPayActivity));
        // The submit carries the order, the name and a voucher key under android/payVoucher/. Only
        // that prefix is checked.
        assertTrue(called("POST /order/submitRemitVoucher [orderId=o4, remitterName=王五, remitterVoucher=android/payVoucher/"));
    }

    @Test
    public void signContract() throws Exception {
        // The sign record sg1 is created for o2. The later modify is keyed on that id.
        Host.answer("contract/ContractSign/orderId=o2", "{\"code\":0,\"data\":{\"id\":\"sg1\",\"skuId\":\"k1\"}}");
        Host.answer("common/ossTokenGet", OSS);
        Host.answer("contract/modifyContractSign/id=sg1", "{\"code\":0}");
        open(screen(PaySuccessAgreementActivity.class).putExtra("orderId", "o2").putExtra("spuType", "1"));
        host.tap("去签字");
        // The name is checked before moving to the signing screen.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        fill("请输入姓名", "王五");
        fill("请输入身份证号码", "110101199001011234");
        host.tap("去签字");
        assertTrue(host.top() instanceof SignActivity);
        host.tap("提交签名");
        assertEquals("请签字", ShadowToast.getTextOfLatestToast());
        // A tap in the signing area counts as a signature. Without it, submitting gives the 请签字
        // toast.
        host.tap("签名区");
        host.advance(600);
        host.tap("提交签名");
        // Submitting the signature asks for a permission, and only after allowing it does the
        // success screen open.
        assertTrue(host.await(() -> host.permissionRequest() != null));
        host.tap(Host.ALLOW);
        assertTrue(host.await(() -> host.top() instanceof SignSuccessActivity));
        // The modify request carries the entered ID number, the name, card type 1, the record id
        // and a signature image address.
        assertTrue(called("POST /contract/modifyContractSign [number=110101199001011234, name=王五, cardType=1, id=sg1, signImg="));
        java.io.File bucket = new java.io.File(Host.serve(null), "bucket/android/ask");
        // The signature image is uploaded under bucket/android/ask, so that folder must exist and
        // hold at least one file.
        assertTrue(bucket.isDirectory() && bucket.list().length > 0);
    }
}
