/*
 * Collects a shipping address and submits a points-goods exchange. The goods id, image, name and
 * point cost arrive as intent extras through ARouter injection; initData displays them and asks
 * the server for the user's default address. The chosen address lives in addressBean, which is
 * filled by the address picker's result or, while it is still empty, by that request.
 * Pressing sureTv builds an AppIntegralSubmitBean from goodsId and addressBean and posts it. On
 * code 0 it broadcasts an IntegralSuccessEvent, opens the success route and closes this screen.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.kxlapp.Glide.GlideImageLoader
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.entity.RespDefaultAddressBean
import com.bellevex.kxlapp.entity.UserAddressBean
import com.bellevex.kxlapp.entity.requestbean.AppIntegralSubmitBean
import com.bellevex.kxlapp.event.IntegralSuccessEvent
import com.bellevex.kxlapp.utils.ButtonUtils
import com.bellevex.kxlapp.utils.http.ApiService
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.activity_integral_submit.*

import org.greenrobot.eventbus.EventBus

/**
 * 描    述：提交兑换界面
 */
class IntegralSubmitActivity : BaseActivity() {
    /**
     * Null until an address is loaded or picked; submission is refused while it stays null.
     */
    private var addressBean: UserAddressBean? = null
    @Autowired
    @JvmField
    var goodsId: String? = ""//商品id
    @Autowired
    @JvmField
    var goodsImg: String? = ""//商品图片
    @Autowired
    @JvmField
    var goodsName: String? = ""//商品名字
    @Autowired
    @JvmField
    var pointNum: Int = 0//商品需要积分

    override fun initView() {
        setTitle("填写收货地址")
        isVisibleBack(true)
        // Fills the four @Autowired fields from the intent; initData reads them, so this injection
        // must happen before initData runs.
        ARouter.getInstance().inject(this)
    }

    override fun initListener() {
        rl_address.setOnClickListener(this)
        sureTv.setOnClickListener(this)
    }

    override fun initData() {
        //加载图片
        if (!goodsImg.isNullOrBlank()) {
            GlideImageLoader().displayRoundedCornersTransformation(this, pictureIv, goodsImg
                    , 5.0f, RoundedCornersTransformation.CornerType.ALL)
        }
        //名字
        if (!goodsName.isNullOrBlank()) {
            nameTv.text = goodsName
        }
        //分数
        scoreTv.text = "$pointNum"
        // The request is asynchronous; until it answers with data, addressBean stays null and
        // pressing submit only shows a toast.
        getDefaultAddress()
    }

    override fun getContentView(): Int = R.layout.activity_integral_submit

    override fun onClick(view: View) {
        if (ButtonUtils.isFastDoubleClick()) return
        when (view.id) {
            //编辑收货地址
            R.id.rl_address -> {
                //跳转选择收货地址
                startActivityForResult(Intent(this, ChooseOrderAddressActivity::class.java)
                        .putExtra("selectAddress", true), 101)
            }
            //确认提交
            R.id.sureTv -> {
                if (addressBean == null) {
                    toast("请先添加收货地址")
                    return
                }
                // addressBean is a mutable property, so Kotlin cannot smart-cast it after the null
                // check and each field is read with !!; the guard just above is what keeps these
                // reads from hitting null.
                var demo = AppIntegralSubmitBean(goodsId, addressBean!!.id
                        , addressBean!!.name, addressBean!!.phone
                        , addressBean!!.provinceName, addressBean!!.cityName
                        , addressBean!!.areaName, addressBean!!.addressMsg)
                exchangeAppPointGoods(demo)
            }
            else -> {
            }
        }
    }

    //兑换商品按钮
    private fun exchangeAppPointGoods(demo: AppIntegralSubmitBean) {
        val mApiService = RetrofitFactory.getFactory().createService()
        mApiService.exchangeAppPointGoods(RetrofitFactory.getBody(demo))
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onSuccess(respBean: RespBaseInfo?) {
                        // A null response body does nothing; a non-zero code shows the server
                        // message when it is not blank.
                        respBean?.let {
                            when (it.code) {
                            //0成功
                                0 -> {
                                    //发送兑换成功事件
                                    EventBus.getDefault().post(IntegralSuccessEvent())
                                    //跳转成功页面
                                    ARouter.getInstance().build("/app/integral/IntegralSuccessActivity").navigation()
                                    // finish removes this form from the back stack, so leaving the
                                    // success screen does not return to an order that was already
                                    // submitted.
                                    finish()
                                }
                                else -> {
                                    if (!it.message.isNullOrBlank()) toast(it.message)
                                }
                            }
                        }
                    }

                    override fun onFail(e: ApiException) {
                    }
                })
    }

    /**
     * 获取默认用户收件地址
     */
    private fun getDefaultAddress() {
        val mApiService = RetrofitFactory.getFactory().createService()
        mApiService.getDefaultAddress()
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespDefaultAddressBean>(this) {
                    override fun onSuccess(respBean: RespDefaultAddressBean?) {
                        respBean?.let {
                            when (it.code) {
                            //0成功
                                0 -> {
                                    // Only code 0 with non-null data, while addressBean is still
                                    // null, fills addressBean and switches the panel from the
                                    // no-address hint to the address details; other codes are
                                    // ignored without any message.
                                    if (addressBean == null) it.data?.let {
                                        addressBean = it
                                        tv_phone.text = it.phone
                                        tv_userName.text = "收货人：${it.name}"
                                        // The parts are joined without separators, e.g. 广东省, 深圳市,
                                        // 南山区 and X路1号 give 地址：广东省深圳市南山区X路1号.
                                        tv_address.text = "地址：${it.provinceName}${it.cityName}${it.areaName}${it.addressMsg}"
                                        rl_address_msg.visibility = View.VISIBLE
                                        tv_no_address.visibility = View.GONE
                                    }
                                }
                                else -> {}
                            }
                        }
                    }

                    override fun onFail(e: ApiException) {
                    }
                })
    }

    /**
     * Only a result with request code 101, result code 102 and an address extra is used; any other
     * result, including a cancel, keeps the current address.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //选择地址成功
        if (requestCode == 101 && resultCode == 102 && data != null && data.hasExtra("address")) {
            //修改操作
            addressBean = data.getParcelableExtra("address")
            // Same display steps as the default-address response plus a confirmation toast; a
            // default-address response arriving after a pick leaves the picked address in place.
            addressBean?.let {
                tv_phone.text = it.phone
                tv_userName.text = "收货人：${it.name}"
                tv_address.text = "地址：${it.provinceName}${it.cityName}${it.areaName}${it.addressMsg}"
                rl_address_msg.visibility = View.VISIBLE
                tv_no_address.visibility = View.GONE
                toast("收货地址设置成功")
            }
        }
    }

}
