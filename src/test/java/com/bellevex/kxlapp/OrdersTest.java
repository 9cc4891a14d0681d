/*
 * The orders area's jobs, run through the app's own screens against the stand-in server: delivery
 * addresses and attaching one to an order.
 */
package com.bellevex.kxlapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.bellevex.kxlapp.activitys.ChooseAddressActivity;
import com.bellevex.kxlapp.activitys.ChooseOrderAddressActivity;
import com.bellevex.kxlapp.activitys.IncreaseAddressActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    private static final String ADDRESSES = "{\"code\":0,\"data\":{\"records\":["
            + "{\"id\":\"a1\",\"name\":\"张三\",\"phone\":\"13800000000\",\"provinceName\":\"北京市\",\"cityName\":\"北京市\",\"areaName\":\"海淀区\",\"addressMsg\":\"中关村大街1号\",\"defaultFlag\":\"1\"},"
            + "{\"id\":\"a2\",\"name\":\"李四\",\"phone\":\"13900000000\",\"provinceName\":\"广东省\",\"cityName\":\"深圳市\",\"areaName\":\"南山区\",\"addressMsg\":\"科技园2栋\",\"defaultFlag\":\"0\"}]}}";
    private final Host host = new Host();

    @Before
    public void setUp() throws Exception {
        Host.serve(null);
        Host.clearAnswers();
        Host.answer("userAddress/getAddressList", ADDRESSES);
    }

    @After
    public void closeScreens() {
        while (host.top() != null) {
            host.top().finish();
            host.advance(0);
        }
    }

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
        return ((RecyclerView) host.top().findViewById(R.id.addressRv)).getAdapter().getItemCount();
    }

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
        Host.answer("userAddress/addUserAddress/areaCode=440304", "{\"code\":0,\"data\":{\"id\":\"a3\"}}");
        host.tap("新增收货地址");
        assertTrue(host.top() instanceof IncreaseAddressActivity);
        host.tap("保存");
        assertEquals("请填写收货人姓名", ShadowToast.getTextOfLatestToast());
        fill("收货人姓名", "王五");
        host.tap("保存");
        assertEquals("请填写收货人电话", ShadowToast.getTextOfLatestToast());
        fill("收货人电话", "13700000000");
        host.settle();
        for (String tap : new String[]{"请选择", "广东省", "深圳市", "福田区", "确定"}) host.tap(tap);
        fill("详细地址，如小区/楼道/门牌号等", "深南大道3号");
        Host.answer("userAddress/getAddressList", ADDRESSES.replace("]}}", ",{\"id\":\"a3\",\"name\":\"王五\"}]}}"));
        host.tap("保存");
        assertTrue(host.await(() -> host.top() instanceof ChooseOrderAddressActivity && rows() == 3));

        // Deleting asks first.
        host.tap("删除");
        host.tap("确定");
        assertTrue(host.await(() -> rows() == 2));
    }

    @Test
    public void attachAddressToOrder() throws Exception {
        Host.answer("order/addActOrderAddr", "{\"code\":1,\"message\":\"wrong address\"}");
        Host.answer("order/addActOrderAddr/addressId=a2", "{\"code\":0}");
        open(screen(ChooseAddressActivity.class).putExtra("orderId", "o1"));
        host.tap("确定");
        assertEquals("请先选择收货地址", ShadowToast.getTextOfLatestToast());
        host.tap("李四");
        host.tap("确定");
        assertTrue(host.await(() -> host.top() == null));
        assertEquals("收货地址设置成功", ShadowToast.getTextOfLatestToast());
    }
}
