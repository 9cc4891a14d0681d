/*
 * The refund jobs, run through the app's own screens against the stand-in server: a
 * refund seen, cancelled and completed, its history, the after-sale detail, textbooks sent again,
 * invoices applied for (personal and company) and seen with their shipping and PDF. An answer
 * kept for one parameter value, with an error for any other, shows that the screen sent that value.
 */
package com.bellevex.kxlapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellevex.kxlapp.activitys.ChooseOrderAddressActivity;
import com.bellevex.kxlapp.activitys.InvoiceAgreementActivity;
import com.bellevex.kxlapp.activitys.InvoiceChooseOrderActivity;
import com.bellevex.kxlapp.activitys.InvoiceEnterpriseActivity;
import com.bellevex.kxlapp.activitys.InvoicePersonalActivity;
import com.bellevex.kxlapp.activitys.InvoiceQueryActivity;
import com.bellevex.kxlapp.activitys.InvoiceQueryEnterpriseActivity;
import com.bellevex.kxlapp.activitys.InvoiceQueryPersonalActivity;
import com.bellevex.kxlapp.activitys.InvoiceSignActivity;
import com.bellevex.kxlapp.activitys.OrderReturnDetailActivity;
import com.bellevex.kxlapp.activitys.RefundDetailActivity;
import com.bellevex.kxlapp.activitys.RefundRecordListActivity;
import com.bellevex.kxlapp.activitys.RefundSubmitActivity;
import com.bellevex.kxlapp.activitys.SupplyAgainActivity;
import com.bellevex.kxlapp.entity.InvoiceHistoryBean;
import com.bellevex.kxlapp.entity.RespOrderListBean.DataBean.RecordsBean.OrderItemListBean;
import com.bellevex.kxlapp.standin.ApiStandIn;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RefundTest {
    /**
     * Code 1 is the answer kept for a path in general. An answer for one parameter value of the
     * same path is kept beside it.
     */
    private static final String ERROR = "{\"code\":1,\"message\":\"参数错误\"}";
    /**
     * The five %s are filled in order: status, refundRightShowStatus, payeeName, bankNo, msgImg.
     */
    private static final String REFUND = "{\"code\":0,\"data\":{\"id\":\"TK2\",\"status\":\"%s\",\"refundRightShowStatus\":\"%s\",\"refundWay\":\"2\","
            + "\"refundAmt\":\"99.00\",\"bookWay\":\"4\",\"billWay\":\"1\",\"isdiffer\":\"0\",\"payeeName\":\"%s\",\"receiveBank\":\"中国银行\","
            + "\"branchBankProvice\":\"北京市\",\"branchBankCity\":\"北京市\",\"branchBank\":\"海淀支行\",\"bankNo\":\"%s\",\"msgImg\":\"%s\"}}";
    /**
     * o11 (笔试课, delFlag 1) can be invoiced online and o13 (面试课, delFlag 0) cannot. The invoice
     * tests select o11, which the screens send as "o11,".
     */
    private static final String ORDERS = "{\"code\":0,\"data\":{\"records\":["
            + "{\"id\":\"o11\",\"spocOrderNumber\":\"DD1\",\"payAmt\":\"199.00\",\"delFlag\":\"1\",\"orderItemList\":[{\"skuName\":\"笔试课\",\"productSkuPicture\":\"\"}]},"
            + "{\"id\":\"o13\",\"spocOrderNumber\":\"DD3\",\"payAmt\":\"99.00\",\"delFlag\":\"0\",\"orderItemList\":[{\"skuName\":\"面试课\",\"productSkuPicture\":\"\"}]}]}}";
    private final Host host = new Host();

    @Before
    public void setUp() throws Exception {
        // The returned directory is not needed here. The PDF test calls serve again to place a
        // file in it.
        Host.serve(null);
        Host.clearAnswers();
        // Every test starts with page 1 of the orders that can be invoiced.
        Host.answer("invoice/getBeInvoiceOrderListPage/current=1", ORDERS);
    }

    @After
    public void closeScreens() {
        while (host.top() != null) {
            host.top().finish();
            host.advance(0);
        }
    }

    /**
     * Extras are name/value pairs and must come in an even count, since an odd one reads past the
     * end of the array and throws.
     */
    private void open(Class<? extends android.app.Activity> cls, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        host.launch(cls, intent);
        host.settle();
    }

    private String shown() {
        return host.describe(host.top());
    }

    /** A tap a moment after the last, as a finger gives: the screens drop a tap that comes too soon. */
    private void tap(String text) {
        host.advance(600);
        host.tap(text);
    }

    /**
     * The field is found by its hint or current text and tapped so that the typed text goes into
     * it.
     */
    private void type(String field, String text) {
        tap(field);
        host.type(text);
    }

    private void assertToast(String text) throws ReflectiveOperationException {
        List<String> toasts = host.newToasts();
        // The failure message lists every new toast, showing what appeared instead.
        assertTrue(toasts.toString(), toasts.contains(text));
    }

    /** How often the orders list has been asked for. */
    private static long orderLists() {
        synchronized (ApiStandIn.REQUESTS) {
            // Tests compare this count before and after an action to show that the orders list
            // loaded again.
            return ApiStandIn.REQUESTS.stream().filter(r -> r.startsWith("GET /order/getUserOrderList")).count();
        }
    }

    @Test
    public void refundIsSeenAndCancelled() throws Exception {
        // Status 2 is filled in twice, with an empty image.
        Host.answer("refund/getRefundByOrderId/orderId=o2", String.format(REFUND, "2", "2", "张三", "6216600000000000001", ""));
        Host.answer("refund/cancelRefund", ERROR);
        // The cancel succeeds only when the screen sends id TK2. Any other id gets the error.
        Host.answer("refund/cancelRefund/id=TK2", "{\"code\":0}");
        // The orders list is opened first so that its reload after the cancel can be counted.
        open(com.bellevex.kxlapp.activitys.MyOrderListActivity.class);
        // The count is taken once the list has loaded, so any later request is a reload.
        long lists = orderLists();
        // The order's one item is a gift without a picture: it shows by its name.
        host.launch(RefundDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), RefundDetailActivity.class)
                .putExtra("orderId", "o2").putExtra("payAmt", "99.00").putExtra("courseNum", "1").putExtra("orderItemList", new java.util.ArrayList<>(
                        java.util.Collections.singletonList(new Gson().fromJson("{\"skuName\":\"定制笔记本\",\"itemType\":\"2\"}", OrderItemListBean.class)))));
        host.settle();
        String shown = shown();
        // The province and city are joined with no separator, giving "北京市北京市".
        for (String text : new String[]{"退款审核中", "指定账号", "张三", "北京市北京市", "6216600000000000001", "定制笔记本"}) assertTrue(shown, shown.contains(text));
        tap("取消退款");
        tap("确定");
        host.settle();
        assertToast("取消成功");
        // After a successful cancel the detail screen closes.
        assertTrue(!(host.top() instanceof RefundDetailActivity));
        // The orders list below reads the orders again.
        assertTrue(host.await(() -> orderLists() > lists));
    }

    @Test
    public void refundHistoryOfAnOrder() throws Exception {
        // The second record has no payee or receipt, but it still counts as a row.
        Host.answer("refund/getRecordsByOrderId/orderId=o2", "{\"code\":0,\"data\":[{\"id\":\"TK2\",\"refundWay\":\"2\",\"refundAmt\":\"99.00\",\"payeeName\":\"张三\","
                + "\"refundRightShowStatus\":\"4\",\"payReceiptList\":[{\"imageUrl\":\"x.png\"}]},{\"id\":\"TK1\",\"refundWay\":\"1\",\"refundAmt\":\"50.00\"}]}");
        open(RefundRecordListActivity.class, "orderId", "o2", "payAmt", "99.00", "courseNum", "1");
        String shown = shown();
        for (String text : new String[]{"TK2", "指定账号", "张三", "打款凭证"}) assertTrue(shown, shown.contains(text));
        assertEquals(2, ((RecyclerView) host.top().findViewById(R.id.rvRecord)).getAdapter().getItemCount());
    }

    @Test
    public void afterSaleDetailOfAnOrder() throws Exception {
        // remitterVoucher is split at the comma into two file names, each turned into a full
        // address by file/wholeUrl.
        Host.answer("order/getUserOrder/orderId=o3", "{\"code\":0,\"data\":{\"productSkuId\":\"s1\",\"payType\":\"ZFB\",\"orderItemList\":[{\"skuName\":\"笔试课\",\"valText\":\"小学\"}],"
                + "\"refundList\":[{\"status\":\"2\",\"amount\":\"299.00\",\"refundOutNum\":\"SH1\"}],\"remitVoucher\":{\"remitterVoucher\":\"v1.png,v2.png\"}}}");
        Host.answer("file/wholeUrl/fileName=v1.png", "{\"code\":0,\"data\":\"{{server}}/v1.png\"}");
        Host.answer("file/wholeUrl/fileName=v2.png", "{\"code\":0,\"data\":\"{{server}}/v2.png\"}");
        // The bare wholeUrl path errors, so only the two listed names can produce images.
        Host.answer("file/wholeUrl", ERROR);
        open(OrderReturnDetailActivity.class, "orderId", "o3");
        String shown = shown();
        // payType ZFB is shown as "退回支付宝", and valText as "已选：小学".
        for (String text : new String[]{"退款成功", "￥299.00", "SH1", "退回支付宝", "已选：小学"}) assertTrue(shown, shown.contains(text));
        assertEquals(2, ((RecyclerView) host.top().findViewById(R.id.imgRv)).getAdapter().getItemCount());
        tap("复制售后单号");
        assertToast("复制成功");
    }

    @Test
    public void refundFormChecksItsSectionsUploadsTheScreenshotAndSends() throws Exception {
        // The bank number here has 15 digits, one short of the 16 that the form asks for.
        Host.answer("refund/getRefundByOrderId/orderId=o1", String.format(REFUND, "1", "1", "", "621660000000000", ""));
        Host.answer("common/ossTokenGet", "{\"code\":0,\"data\":{\"accessKeyId\":\"k\",\"accessKeySecret\":\"s\",\"securityToken\":\"t\",\"bucketName\":\"bucket\",\"endpoint\":\"{{server}}\"}}");
        Host.answer("refund/perfectRefundWorkData", ERROR);
        // Submitting succeeds only with the 15 prefilled digits plus the "9" typed below, which
        // makes 16 digits.
        Host.answer("refund/perfectRefundWorkData/bankNo=6216600000000009", "{\"code\":0}");
        open(com.bellevex.kxlapp.activitys.MyOrderListActivity.class);
        long lists = orderLists();
        // The form is opened above the orders list so that its reload after submitting can be
        // counted.
        open(RefundSubmitActivity.class, "orderId", "o1", "payAmt", "199.00", "courseNum", "1");
        // Each submit reports the first missing section in order: payee, card number, return
        // tracking number, screenshot.
        tap("提交");
        assertToast("请填写收款人姓名");
        type("请填写收款人姓名", "李四");
        tap("提交");
        assertToast("请填写16-19位银行卡号");
        // The prefilled number is tapped by its own text, and the typed "9" goes after it.
        tap("621660000000000");
        host.type("9");
        tap("提交");
        assertToast("请填写书籍寄回快递单号");
        type("请填写书籍寄回快递单号", "SF1001");
        tap("提交");
        assertToast("请选择短信截图");
        host.photo = new File("stubs/data/files/sms.png");
        tap("短信截图图片");
        tap("从相册选择");
        // The screenshot upload is asynchronous, so this waits until the screen holds its address.
        assertTrue(host.await(() -> !((RefundSubmitActivity) host.top()).getRefundImg().isEmpty()));
        String image = ((RefundSubmitActivity) host.top()).getRefundImg();
        assertTrue(image, image.contains("/bucket/img/IMG_"));
        // The part of the address from "bucket/" on must exist as a file in the served directory.
        assertTrue(new File(Host.serve(null), image.substring(image.indexOf("bucket/"))).isFile());
        tap("提交");
        host.settle();
        assertToast("提交成功");
        assertTrue(host.await(() -> orderLists() > lists));
    }

    @Test
    public void textbooksSentAgainWithAReasonAndAnAddress() throws Exception {
        Host.answer("userAddress/getAddressList", "{\"code\":0,\"data\":{\"records\":[{\"id\":\"a1\",\"name\":\"张三\",\"phone\":\"13800000000\","
                + "\"provinceName\":\"北京市\",\"cityName\":\"北京市\",\"areaName\":\"海淀区\",\"addressMsg\":\"中关村大街1号\"}]}}");
        Host.answer("orderReturn/addOrderReturnApply", ERROR);
        // Only addressId=a1 is accepted, so success shows the chosen address was sent.
        Host.answer("orderReturn/addOrderReturnApply/addressId=a1", "{\"code\":0}");
        open(SupplyAgainActivity.class, "courseUrl", "", "courseTitle", "笔试课", "courseType", "教材", "orderId", "o1", "orderSn", "DD1",
                "orderItemId", "i1", "skuId", "s1", "productId", "p1", "proofPics", "{{server}}/p.png");
        // The reason is checked before the address, and the explanation text is not checked at
        // all.
        tap("提交");
        assertToast("请先选择补发原因");
        tap("请选择补发原因");
        tap("教材漏发");
        tap("提交");
        assertToast("请先选择收货地址");
        tap("请选择收货地址");
        // Choosing an address opens a separate list, and tapping an entry returns the full address
        // to the form.
        assertTrue(host.top() instanceof ChooseOrderAddressActivity);
        tap("张三");
        assertTrue(shown(), shown().contains("北京市北京市海淀区中关村大街1号"));
        type("请填写换货说明", "教材缺了一本");
        tap("提交");
        host.settle();
        assertToast("提交成功");
    }

    @Test
    public void personalInvoiceIsAppliedFor() throws Exception {
        // orderIds ends in a comma even for one order, so the key must include it.
        Host.answer("invoice/getSubmitInvoiceBeforeInfo/orderIds=o11,", "{\"code\":0,\"data\":{\"beReadyStatus\":1,\"invoiceCategory\":\"培训费\"}}");
        Host.answer("invoice/submitPersonInvoice", ERROR);
        // Only this email is accepted, so success shows the corrected email was sent.
        Host.answer("invoice/submitPersonInvoice/email=a@example.com", "{\"code\":0}");
        open(InvoiceChooseOrderActivity.class);
        // o13 is refused with a dialog, and canceling it leaves the selection open for o11.
        tap("面试课");
        assertTrue(shown(), shown().contains("该笔订单暂不支持线上开票"));
        tap("取消");
        tap("笔试课");
        tap("开票");
        host.settle();
        assertTrue(host.top() instanceof InvoicePersonalActivity);
        assertTrue(shown(), shown().contains("培训费") && shown().contains("199.00"));
        type("请输入手机号码", "13800000000");
        type("请输入电子邮箱", "a@example");
        tap("提交申请");
        assertToast("请填写正确的邮箱号码");
        // ".com" is appended to the email field, which still holds "a@example".
        host.type(".com");
        tap("提交申请");
        tap("确认提交");
        host.settle();
        assertTrue(host.top() instanceof InvoiceChooseOrderActivity);
        // The choose screen was started once, so returning to it reuses the first one rather than
        // launching it again.
        assertEquals(1, host.started.stream().filter(i -> i.getComponent().getClassName().endsWith("InvoiceChooseOrderActivity")).count());
    }

    @Test
    public void companyInvoiceIsAppliedFor() throws Exception {
        Host.answer("invoice/getSubmitInvoiceBeforeInfo/orderIds=o11,", "{\"code\":0,\"data\":{\"beReadyStatus\":2,\"invoiceCategory\":\"培训费\"}}");
        // The default address supplies the area code 440305, which is the only regionCode that
        // submitting accepts.
        Host.answer("userAddress/getDefaultAddress", "{\"code\":0,\"data\":{\"name\":\"李四\",\"phone\":\"13900000000\",\"provinceCode\":\"440000\",\"provinceName\":\"广东省\","
                + "\"cityCode\":\"440300\",\"cityName\":\"深圳市\",\"areaCode\":\"440305\",\"areaName\":\"南山区\",\"addressMsg\":\"科技园2栋\"}}");
        Host.answer("invoice/submitCompanyInvoice", ERROR);
        Host.answer("invoice/submitCompanyInvoice/regionCode=440305", "{\"code\":0}");
        open(InvoiceChooseOrderActivity.class);
        tap("企业");
        tap("笔试课");
        tap("开票");
        host.settle();
        assertTrue(host.top() instanceof InvoiceEnterpriseActivity);
        host.advance(1000);
        // The 1000 ms wait comes before dismissing the notice that shows on this screen.
        tap("我知道了");
        String[][] fields = {{"请输入发票抬头名称", "某某科技有限公司"}, {"请输入纳税人识别号", "91110000MA0000000X"}, {"请输入公司开户行", "中国银行"},
                {"请输入开户行账号", "6216600000000000002"}, {"请输入公司注册地址", "北京市海淀区1号"}, {"请输入公司联系电话", "01088888888"}};
        for (String[] field : fields) type(field[0], field[1]);
        tap("提交申请");
        // All six company fields are filled, yet submitting still stops at the missing email.
        assertToast("请输入电子邮箱");
        type("请输入电子邮箱", "finance@example.com");
        tap("提交申请");
        // The confirmation shows the default address, joined with no separators.
        assertTrue(shown(), shown().contains("收件地址：广东省深圳市南山区科技园2栋"));
        tap("确认提交");
        host.settle();
        assertTrue(host.top() instanceof InvoiceChooseOrderActivity);
    }

    @Test
    public void ordersWithoutAGuaranteeGoToTheSignature() throws Exception {
        // o11 is listed as unsigned, so invoicing it leads to the guarantee first.
        Host.answer("invoice/getSubmitInvoiceBeforeInfo/orderIds=o11,", "{\"code\":0,\"data\":{\"beReadyStatus\":2,\"invoiceCategory\":\"培训费\","
                + "\"notSignOrderList\":[{\"id\":\"o11\",\"productSkuId\":\"s1\"}]}}");
        // The guarantee first: the name and ID number, then the first unsigned order's sign record.
        Host.answer("contract/ContractSign/orderId=o11", "{\"code\":0,\"data\":{\"id\":\"sg1\"}}");
        // Requests are cleared here, after the answers are set, so the later modifyContractSign
        // check sees only this test's requests.
        ApiStandIn.REQUESTS.clear();
        open(InvoiceChooseOrderActivity.class);
        tap("笔试课");
        tap("开票");
        host.settle();
        assertTrue(host.top() instanceof InvoiceAgreementActivity);
        tap("去签字");
        assertToast("请输入姓名");
        type("请输入姓名", "张三");
        type("请输入身份证号码", "110101199001011234");
        tap("去签字");
        assertTrue(host.await(() -> host.top() instanceof InvoiceSignActivity));
        // The signature screen receives the same "o11," ids and the unsigned list from the invoice
        // info.
        assertEquals("o11,", ((InvoiceSignActivity) host.top()).orderIds);
        assertEquals("o11", ((InvoiceSignActivity) host.top()).notSignOrderList.get(0).id);
        tap("确认签名");
        // Confirming with nothing drawn is refused.
        assertToast("请签字");

        // Signed and uploaded, the order may be invoiced: the popup leads on to the personal invoice.
        Host.answer("common/ossTokenGet", "{\"code\":0,\"data\":{\"accessKeyId\":\"k\",\"accessKeySecret\":\"s\",\"securityToken\":\"t\",\"bucketName\":\"bucket\",\"endpoint\":\"{{server}}\"}}");
        // This tap on the pad draws the signature before confirming.
        host.tapAt(160, 200);
        tap("确认签名");
        // host.tap is used directly, without the 600 ms wait, for the permission prompt.
        host.tap(Host.ALLOW);
        assertTrue(shown(), host.await(() -> host.popup() != null && shown().contains("保证书已签署")));
        synchronized (ApiStandIn.REQUESTS) {
            // The sign record's id sg1 comes from the ContractSign answer, sent with the name, ID
            // number and cardType 1.
            assertTrue(ApiStandIn.REQUESTS.toString(), ApiStandIn.REQUESTS.stream().anyMatch(r -> r.startsWith(
                    "POST /contract/modifyContractSign [number=110101199001011234, name=张三, cardType=1, id=sg1, signImg=")));
        }
        // The info is re-answered with beReadyStatus 1 and no unsigned orders before the popup's
        // button is tapped.
        Host.answer("invoice/getSubmitInvoiceBeforeInfo/orderIds=o11,", "{\"code\":0,\"data\":{\"beReadyStatus\":1,\"invoiceCategory\":\"培训费\"}}");
        tap("申请开票");
        assertTrue(host.await(() -> host.top() instanceof InvoicePersonalActivity));
    }

    @Test
    public void invoicesAreSeenWithTheirShippingAndPdf() throws Exception {
        // The PDF goes into the served directory under files/, matching the address that wholeUrl
        // answers.
        File pdf = new File(Host.serve(null), "files/invoice.pdf");
        pdf.getParentFile().mkdirs();
        Files.copy(new File("stubs/data/files/invoice.pdf").toPath(), pdf.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Host.answer("invoice/getExpressIno/invoiceId=i2", "{\"code\":0,\"data\":{\"provinceName\":\"广东省\",\"cityName\":\"深圳市\",\"expressDetail\":[{\"time\":\"03-05 18:00\",\"context\":\"已签收\"}]}}");
        Host.answer("file/wholeUrl/fileName=i1.pdf", "{\"code\":0,\"data\":\"{{server}}/files/invoice.pdf\"}");
        // Storage permissions are granted before the PDF is opened, so the screen's permission
        // check passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        InvoiceHistoryBean.DataBean.RecordsBean company = new Gson().fromJson("{\"id\":\"i2\",\"status\":4,\"invoiceType\":2,\"invoiceCustName\":\"某某科技有限公司\",\"expressNum\":\"SF1\"}",
                InvoiceHistoryBean.DataBean.RecordsBean.class);
        host.launch(InvoiceQueryEnterpriseActivity.class, new Intent(RuntimeEnvironment.getApplication(), InvoiceQueryEnterpriseActivity.class).putExtra("invoiceBean", company));
        // Status 4 and invoiceType 2 are shown as "待邮寄" and "纸质发票".
        assertTrue(shown(), shown().contains("待邮寄") && shown().contains("纸质发票"));
        tap("查看物流");
        host.settle();
        // The tracking screen joins province and city and shows each entry as time：text.
        assertTrue(shown(), shown().contains("收件地址：广东省深圳市") && shown().contains("03-05 18:00：已签收"));
        InvoiceHistoryBean.DataBean.RecordsBean personal = new Gson().fromJson("{\"id\":\"i1\",\"status\":5,\"invoiceType\":1,\"invoicePdf\":\"i1.pdf\"}",
                InvoiceHistoryBean.DataBean.RecordsBean.class);
        host.launch(InvoiceQueryPersonalActivity.class, new Intent(RuntimeEnvironment.getApplication(), InvoiceQueryPersonalActivity.class).putExtra("invoiceBean", personal));
        // Status 5 and invoiceType 1 are shown as "开票完成" and "电子发票".
        assertTrue(shown(), shown().contains("开票完成") && shown().contains("电子发票"));
        tap("查看发票");
        assertTrue(host.top() instanceof InvoiceQueryActivity);
        WebView page = host.top().findViewById(R.id.pdfView);
        // The PDF is fetched asynchronously, so this waits until the page has loaded a URL.
        assertTrue(host.await(() -> shadowOf(page).getLastLoadedUrl() != null));
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/pdfjs/web/viewer.html?file=file://") && url.endsWith("invoice.pdf"));
        assertTrue(new File(url.substring(url.lastIndexOf("file://") + 7)).length() > 0);
    }
}
