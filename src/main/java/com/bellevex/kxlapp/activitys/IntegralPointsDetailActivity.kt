/*
 * Shows one points-redeemable goods item: it fetches the item by the routed id, fills the image,
 * name, price, redeem count and two HTML tabs, then decides whether the redeem button is usable.
 * That decision takes two steps. Zero stock disables the button outright; otherwise a second
 * request compares the user's point balance with the item price. A tap on the button either routes
 * to a submit screen with the item fields (goodsType 1) or exchanges directly and closes. Fields
 * filled by the detail response are shared state that the tab switch and the click handler read
 * later.
 */
package com.bellevex.kxlapp.activitys

import android.graphics.Typeface
import android.view.View
import android.webkit.WebSettings

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.Glide.GlideImageLoader
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.PointsDetailRespBean
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.entity.UserPointRespBean
import com.bellevex.kxlapp.entity.requestbean.AppIntegralSubmitBean
import com.bellevex.kxlapp.entity.requestbean.AppPointDetailBean
import com.bellevex.kxlapp.entity.requestbean.BaseRequestBean
import com.bellevex.kxlapp.event.IntegralSuccessEvent
import com.bellevex.kxlapp.utils.ButtonUtils
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.activity_integral_points_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class IntegralPointsDetailActivity : BaseActivity() {

    // Filled from the "id" intent extra by the ARouter syringe
    @JvmField
    var id: String? = ""

    /**
     * ruleExplain and exchangeIntroduction hold the HTML for the two tabs. They stay empty strings
     * when the response leaves them blank, and the WebView then loads empty content.
     */
    var ruleExplain = ""
    var exchangeIntroduction = ""
    /**
     * goodsId, goodsImg, goodsName and pointNum are copied from the detail response and forwarded
     * to the submit screen. Until that response arrives they keep these defaults.
     */
    var goodsId = ""
    var goodsImg = ""
    var goodsName = ""
    var pointNum:Int = 0
    /**
     * A value of 1 sends the click through the submit screen, and any other value triggers an
     * immediate exchange. The default 1 selects the submit path.
     */
    var goodsType = 1
    /**
     * isRule picks which tab is highlighted and which HTML is shown. True means the left tab with
     * ruleExplain.
     */
    private var isRule = true



    override fun getContentView(): Int {
        return R.layout.activity_integral_points_detail
    }

    override fun initView() {
        setTitle("积分商品详情")
        isVisibleBack(true)
        // getAppPointGoodsInfo reads id, so this injection has to happen before that request is
        // built.
        ARouter.getInstance().inject(this)
        // The activity is registered here and unregistered in onDestroy, so that
        // onIntegralSuccessEvent can close this screen.
        EventBus.getDefault().register(this)
        initWebView()
    }

    override fun initListener() {
        leftTv.setOnClickListener(this)
        rightTv.setOnClickListener(this)
        scoreGoTv.setOnClickListener(this)
    }

    override fun initData() {
        getAppPointGoodsInfo()
    }

    override fun onClick(v: View) {
        // Taps that ButtonUtils treats as a rapid repeat are ignored, so a double tap cannot fire
        // two navigations or two exchange requests.
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        when (v.id) {
            R.id.leftTv -> {
                isRule = true
                changeSelect()
            }
            R.id.rightTv -> {
                isRule = false
                changeSelect()
            }
            R.id.scoreGoTv -> {
                if (goodsType == 1){
                    ARouter.getInstance().build("/app/integral/IntegralSubmitActivity")
                            .withString("goodsId", goodsId)
                            .withString("goodsImg", goodsImg)
                            .withString("goodsName", goodsName)
                            .withInt("pointNum", pointNum)
                            .navigation()
                }else{
                    // Only goodsId is sent. The other seven constructor arguments are null because
                    // this path collects no extra details.
                    val appIntegralSubmitBean = AppIntegralSubmitBean(goodsId, null, null, null, null, null, null, null)
                    exchangeAppPointGoods(appIntegralSubmitBean)
                }


            }
        }

    }

    /**
     * Restyles both tab labels from isRule and reloads descriptionWeb with the active tab's HTML.
     * The active label gets bold text, the accent color and the checked background. It reads the
     * current field values, so it must run again after they change, as the detail response does.
     */
    fun changeSelect(){
        if (isRule){
            leftTv.typeface = Typeface.DEFAULT_BOLD
            leftTv.setTextColor(ContextCompat.getColor(this@IntegralPointsDetailActivity, R.color.color_f86734))
            leftTv.setBackgroundResource(R.drawable.icon_points_title_left)

            rightTv.typeface = Typeface.DEFAULT
            rightTv.setTextColor(ContextCompat.getColor(this@IntegralPointsDetailActivity, R.color.color_666666))

            rightTv.setBackgroundResource(R.drawable.icon_points_title_right)
            // A null base URL leaves relative links or images inside the HTML with nothing to
            // resolve against.
            descriptionWeb.loadDataWithBaseURL(null, ToolUtils.getNewContent(ruleExplain), "text/html", "utf-8", null)
        }else{
            leftTv.typeface = Typeface.DEFAULT
            leftTv.setTextColor(ContextCompat.getColor(this@IntegralPointsDetailActivity, R.color.color_666666))
            leftTv.setBackgroundResource(R.drawable.icon_points_title_left_un_check)

            rightTv.typeface = Typeface.DEFAULT_BOLD
            rightTv.setTextColor(ContextCompat.getColor(this@IntegralPointsDetailActivity, R.color.color_f86734))

            rightTv.setBackgroundResource(R.drawable.icon_points_title_right_check)
            descriptionWeb.loadDataWithBaseURL(null, ToolUtils.getNewContent(exchangeIntroduction), "text/html", "utf-8", null)
        }
    }

    fun initWebView(){
        // SINGLE_COLUMN lays the content out in one column that fits the view width.
        descriptionWeb.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        // A textZoom of 100 keeps text at its CSS size, so the system font-size setting does not
        // scale the HTML.
        descriptionWeb.settings.textZoom = 100
        descriptionWeb.settings.setSupportZoom(true)
        descriptionWeb.settings.javaScriptEnabled = true
        descriptionWeb.settings.domStorageEnabled = true
        descriptionWeb.isDrawingCacheEnabled = false
        descriptionWeb.setBackgroundColor(ContextCompat.getColor(App.instance, R.color.white))  //webview背景色
        descriptionWeb.setBackgroundResource(R.color.white)
    }

    /**
     * 获取积分商品详情
     */
    private fun getAppPointGoodsInfo(){
        // id comes from the intent. If the extra was absent it is null here and is sent that
        // way.
        val appPointDetailBean = AppPointDetailBean(id)
        RetrofitFactory.getFactory()
                .createService()
                .getAppPointGoodsInfo(RetrofitFactory.getBody(appPointDetailBean))
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<PointsDetailRespBean>(this) {
                    override fun onSuccess(t: PointsDetailRespBean?) {
                        if (t != null) {
                            // Code 0 means success. Any other code only shows the server message
                            // and leaves every screen field at its default.
                            if (t.code == 0) {
                                val data = t.data
                                if (data != null) {
                                    // Each blank check keeps the field's previous value instead of
                                    // overwriting it with null or blank.
                                    if (!data.goodsImg.isNullOrBlank()) {
                                        goodsImg = data.goodsImg
                                        GlideImageLoader().displayRoundedCornersTransformation(this@IntegralPointsDetailActivity, pointsIv, data.goodsImg, 8.0f, RoundedCornersTransformation.CornerType.TOP)
                                    }
                                    if (!data.goodsName.isNullOrBlank()) {
                                        nameTv.text = data.goodsName
                                        goodsName = data.goodsName
                                    }
                                    if (!data.id.isNullOrBlank()) {
                                        goodsId = data.id
                                    }
                                    // goodsType and pointNum are taken without checks, so the
                                    // response values always replace the defaults.
                                    goodsType = data.goodsType
                                    scoreTv.text = data.pointNum.toString()
                                    scoreBottomTv.text = data.pointNum.toString()
                                    if (!data.exchange.isNullOrBlank()) {
                                        // For example, exchange "12" shows 12 followed by the
                                        // redeemed suffix. A blank value shows 0.
                                        numTv.text = data.exchange+ "人已兑"
                                    }else{
                                        numTv.text =  "0人已兑"
                                    }
                                    if (!data.ruleExplain.isNullOrBlank()) {
                                        ruleExplain = data.ruleExplain
                                    }
                                    if (!data.exchangeIntroduction.isNullOrBlank()) {
                                        exchangeIntroduction = data.exchangeIntroduction
                                    }
                                    // This runs after both HTML fields are set, so the selected
                                    // tab, the rules tab on first load, shows the loaded text.
                                    changeSelect()
                                    pointNum = data.pointNum
                                    // With stockNum 0 the button is disabled with the restocking
                                    // label and pictureBgIv is shown. With stockNum 3 the overlay
                                    // is hidden and the button state is left to the balance
                                    // request. If that request fails, the button keeps whatever
                                    // state it already had.
                                    if (data.stockNum > 0){
                                        getAppUserPointInfo(data.pointNum)
                                        pictureBgIv.visibility= View.GONE
                                    }else{
                                        scoreGoTv.text = "补货中"
                                        pictureBgIv.visibility= View.VISIBLE
                                        scoreGoTv.isEnabled = false
                                        scoreGoTv.setBackgroundResource(R.drawable.shape_ellipse_solid_4d999999_18dp)
                                    }

                                }
                            } else {
                                if (!t.message.isNullOrBlank()) {
                                    toast(t.message)
                                }

                            }
                        }
                    }

                    // On failure nothing on this screen changes.
                    override fun onFail(e: ApiException?) {

                    }
                })
    }


    /**
     * The pointNum parameter shadows the field and carries the price from the detail response.
     */
    private fun getAppUserPointInfo(pointNum :Int){
        // The request body carries only an empty string.
        val infoBean = BaseRequestBean("")
        RetrofitFactory.getFactory()
                .createService()
                .getAppUserPointInfo(RetrofitFactory.getBody(infoBean))
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<UserPointRespBean>(this) {
                    override fun onSuccess(t: UserPointRespBean?) {
                        if (t != null) {
                            if (t.code == 0) {
                                if (t.data != null){
                                    // With a price of 500, a balance of 500 enables the button and
                                    // a balance of 499 disables it with the insufficient-points
                                    // label.
                                    if (t.data.pointNum >= pointNum){
                                        scoreGoTv.isEnabled = true
                                        scoreGoTv.text = "立即兑换"
                                        scoreGoTv.setBackgroundResource(R.drawable.shape_ellipse_solid_f86734_18dp)
                                    }else{
                                        scoreGoTv.text = "积分不足"
                                        scoreGoTv.isEnabled = false
                                        scoreGoTv.setBackgroundResource(R.drawable.shape_ellipse_solid_4d999999_18dp)
                                    }

                                }

                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {

                    }
                })
    }

    /**
     * 兑换积分商品
     */
    private fun exchangeAppPointGoods(appIntegralSubmitBean: AppIntegralSubmitBean){
        RetrofitFactory.getFactory()
                .createService()
                .exchangeAppPointGoods(RetrofitFactory.getBody(appIntegralSubmitBean))
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onSuccess(t: RespBaseInfo?) {
                        if (t != null) {
                            if (t.code == 0) {
                                // This activity is still registered, so the post also reaches
                                // onIntegralSuccessEvent, which calls finish as well.
                                EventBus.getDefault().post(IntegralSuccessEvent())
                                // The success screen is started before finish, so it opens on top
                                // while this screen closes.
                                ARouter.getInstance().build("/app/integral/IntegralSuccessActivity").navigation()
                                finish()
                            }else {
                                if (!t.message.isNullOrBlank()) {
                                    toast(t.message)
                                }

                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {

                    }
                })
    }

    /**
     * Any IntegralSuccessEvent posted while this activity is registered closes it, and delivery
     * happens on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIntegralSuccessEvent(event: IntegralSuccessEvent) {
        finish()
    }

    override fun onDestroy() {
        // The activity unregisters before super.onDestroy, so no event reaches a destroyed
        // activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

}
