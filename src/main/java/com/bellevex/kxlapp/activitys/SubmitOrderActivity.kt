/*
 * Checking out a course: the course (the "courseInfo" extra, else fetched by "skuId") and its
 * price (the activity price with "actFlag"; with "updateClass", the price of the upgrade in
 * "updateBean"), a coupon chosen in ChooseDiscountCouponActivity, and, where the course is sent by
 * post ("hasAddress"), a delivery address chosen in ChooseOrderAddressActivity. Submitting places
 * the order and opens its payment.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import android.view.View

import com.bellevex.kxlapp.Glide.GlideImageLoader
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.ChooseDiscountBean
import com.bellevex.kxlapp.entity.RespClassDetailBean
import com.bellevex.kxlapp.entity.RespSaveOrderBean
import com.bellevex.kxlapp.entity.RespUpdateClassBean
import com.bellevex.kxlapp.entity.UserAddressBean
import com.bellevex.kxlapp.utils.ButtonUtils
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_submit_order.*

class SubmitOrderActivity : BaseActivity() {
    // The course being bought. It goes to the detail fetch, the coupon screen, saveOrder and the
    // payment screen.
    private var skuId = ""
    // Used only by saveOrder. It is an empty string when the extra is missing.
    private var baseSkuId = ""
    // When true, the address row is shown and submitting needs a chosen address.
    private var hasAddress = false
    private var courseBean: RespClassDetailBean.DataBean? = null
    // Holds the list the coupon screen returns. Only its first element is shown and sent with the
    // order. The whole list goes back to that screen as "selectList".
    private var coupons = arrayListOf<ChooseDiscountBean.DataBean>()
    // Stays null until a result with code 102 brings an address.
    private var address: UserAddressBean? = null

    override fun getContentView(): Int = R.layout.activity_submit_order

    override fun initView() {
        setTitle("确认订单")
        isVisibleBack(true)
    }

    override fun initListener() {
        addressLl.setOnClickListener(this)
        couponLl.setOnClickListener(this)
        submitTv.setOnClickListener(this)
    }

    override fun initData() {
        skuId = intent.getStringExtra("skuId") ?: ""
        baseSkuId = intent.getStringExtra("baseSkuId") ?: ""
        hasAddress = intent.getBooleanExtra("hasAddress", false)
        addressLl.visibility = if (hasAddress) View.VISIBLE else View.GONE
        courseBean = intent.getParcelableExtra("courseInfo")
        // A course passed in is shown at once. Without one, the detail is fetched by skuId and
        // shown when it arrives.
        if (courseBean != null) showCourse() else getDetail()
    }

    private fun getDetail() {
        RetrofitFactory.getFactory().createService()
            .getAppSkuDetail(skuId)
            .compose(bindToLifecycle<RespClassDetailBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespClassDetailBean>(this) {
                // The course is kept and shown only for code 0 with data. Otherwise the server's
                // message is shown, if any. onFail does nothing itself.
                override fun onSuccess(t: RespClassDetailBean?) {
                    if (t != null && t.code == 0 && t.data != null) {
                        courseBean = t.data
                        showCourse()
                    } else t?.message?.let { toast(it) }
                }

                override fun onFail(e: ApiException?) {}
            })
    }

    private fun showCourse() {
        val course = courseBean ?: return
        courseNameTv.text = course.skuName ?: ""
        GlideImageLoader().displayImageView(this, course.image, courseIv)
        // Price rules, in order: the upgrade price needs both updateClass true and an updateBean
        // extra, then actPrice when actFlag is true, else the course's priceSale. For example,
        // updateClass true with no updateBean and actFlag true shows actPrice.
        val price = when {
            intent.getBooleanExtra("updateClass", false) && intent.hasExtra("updateBean") ->
                (intent.getSerializableExtra("updateBean") as RespUpdateClassBean.DataBean).priceSale
            intent.getBooleanExtra("actFlag", false) -> intent.getStringExtra("actPrice")
            else -> course.priceSale
        }
        priceTv.text = "￥" + ToolUtils.getRateStr(price)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // This request code and 104 below match the result codes that onActivityResult checks.
            R.id.addressLl -> startActivityForResult(Intent(this, ChooseOrderAddressActivity::class.java).putExtra("selectAddress", true), 102)
            R.id.couponLl -> startActivityForResult(Intent(this, ChooseDiscountCouponActivity::class.java)
                .putExtra("skuId", skuId).putParcelableArrayListExtra("selectList", coupons), 104)
            R.id.submitTv -> {
                // Rapid repeat taps are dropped before any check, so one tap places at most one
                // order.
                if (ButtonUtils.isFastDoubleClick()) return
                if (hasAddress && address == null) {
                    toast("请选择收货地址")
                    return
                }
                saveOrder()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are told apart by resultCode (104 for coupons, 102 for address); requestCode is
        // not checked. A missing coupon extra empties the list, and the label goes back to
        // "选择优惠券".
        if (resultCode == 104 && data != null) {
            coupons = data.getParcelableArrayListExtra("coupon") ?: arrayListOf()
            val coupon = coupons.firstOrNull()
            couponTv.text = when {
                coupon == null -> "选择优惠券"
                // couponType "2" shows its amount as a discount rate: "8.5" becomes "8.5折". Any
                // other type shows money off, such as "-￥20".
                coupon.couponType == "2" -> coupon.couponAmt + "折"
                else -> "-￥" + coupon.couponAmt
            }
        } else if (resultCode == 102 && data != null) {
            address = data.getParcelableExtra("address")
            // The label takes two lines: name and phone, then province, city, area and street run
            // together.
            address?.let { addressTv.text = "${it.name} ${it.phone}\n${it.provinceName}${it.cityName}${it.areaName}${it.addressMsg}" }
        }
    }

    private fun saveOrder() {
        // An empty string is sent for no coupon or no address. Only the first coupon is used.
        RetrofitFactory.getFactory().createService()
            .saveOrder(skuId, coupons.firstOrNull()?.id ?: "", address?.id ?: "", baseSkuId)
            .compose(bindToLifecycle<RespSaveOrderBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespSaveOrderBean>(this) {
                override fun onSuccess(t: RespSaveOrderBean?) {
                    if (t != null && t.code == 0 && t.data != null) {
                        // The payment screen gets sign true only when signType is "1". finish()
                        // then removes this screen, so going back from payment does not return
                        // here.
                        startActivity(Intent(this@SubmitOrderActivity, OrderPayActivity::class.java)
                            .putExtra("skuId", skuId).putExtra("orderId", t.data.orderId)
                            .putExtra("price", t.data.payAmt).putExtra("sign", t.data.signType == "1"))
                        finish()
                    } else t?.message?.let { toast(it) }
                }

                override fun onFail(e: ApiException?) {}
            })
    }
}
