/*
 * Shows one course SKU's details in three tabbed fragments and drives a bottom bar for buying,
 * upgrading, free enrolment, collecting and sharing. Each server call follows the same path: a
 * Retrofit request bound to the activity lifecycle, run on the io scheduler and observed on the
 * main thread, with results going to an observer that receives this activity. Most state fields
 * are public and never assigned in this class, so the click handlers act on whatever values other
 * code stores in them, or on their defaults. EventBus events for payment, login, class change and
 * SKU switch re-run the queries; the subscription opened in initView ends in onDestroy.
 */
package com.bellevex.kxlapp.activitys

import android.Manifest
import android.animation.Animator
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.os.Parcelable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import classcool_enterprise.zhixing.com.classcool_enterprise.adapter.PagerFragmentAdapter

import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.entity.RespClassDetailBean
import com.bellevex.kxlapp.entity.RespCollectStateBean
import com.bellevex.kxlapp.event.ChangeClassEvent
import com.bellevex.kxlapp.event.CourseDetailSkuRefreshEvent
import com.bellevex.kxlapp.event.LoginSuccessEvent
import com.bellevex.kxlapp.event.PaySuccessEvent
import com.bellevex.kxlapp.fragments.CourseAnswerFragment
import com.bellevex.kxlapp.fragments.CourseDescriptionFragment
import com.bellevex.kxlapp.fragments.CourseTasksFragment
import com.bellevex.kxlapp.utils.ActicitvCountDownTimer
import com.bellevex.kxlapp.utils.ButtonUtils
import com.bellevex.kxlapp.utils.MPermissionUtils
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.popwindow.ChooseNormalWindow
import com.bellevex.kxlapp.views.popwindow.ChooseShareWindow
import com.bellevex.kxlapp.views.popwindow.FreeClassALertWindow
import com.bellevex.kxlapp.views.tabLayout.XTabLayout
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Also acts as the Umeng share listener; its four share callbacks near the end only give feedback
 * to the user.
 */
class CourseDetailActivity : BaseActivity(), UMShareListener {

    /**
     * Only touched in onDestroy, where it is dismissed if it is still showing.
     */
    var popWindow: ChooseShareWindow? = null
    /**
     * Tab titles, in the same order as the fragments added in initView: description, tasks,
     * answers. onPageSelected assumes this order when it picks an analytics event per position.
     */
    private var tabList = arrayOf("介绍", "课表", "答疑")
    private var fragmentList = ArrayList<Fragment>()//fragment容器
    var courseDescriptionFragment: CourseDescriptionFragment? = null
    var courseTaskFragment: CourseTasksFragment? = null
    var courseAnswerFragment: CourseAnswerFragment? = null
    /**
     * Stays null until set from outside this class. The share URL, the order intents and
     * setCollect read it, and setCollect dereferences it with !!, so collecting requires it to be
     * set.
     */
    var courseBean: RespClassDetailBean.DataBean? = null
    var spuId = ""//课程的id
    var baseSkuId = ""//课程的base的skuId
    /**
     * Compared with "8" to send the buy button to free enrolment, and with "12" to force
     * isSelectToBuy on a SKU switch.
     */
    var spuType = ""//课程的spuType;
    override fun getContentView(): Int {
        return R.layout.activity_course_detail
    }

    /**
     * Builds the pager before any data arrives. Both tv_buy and updateLl start disabled, and
     * tv_buy is disabled again on every SKU switch before the new detail request.
     */
    override fun initView() {
        // Required for the @Subscribe handlers below to receive events. It is paired with
        // unregister in onDestroy.
        EventBus.getDefault().register(this)
        setTitle("课程详情")
        isVisibleBack(true)
        findViewById<ImageView>(R.id.iv_right).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_right).setImageResource(R.drawable.icon_share2)
        courseTaskFragment = CourseTasksFragment()
        courseDescriptionFragment = CourseDescriptionFragment()
        courseAnswerFragment = CourseAnswerFragment()
        fragmentList.add(courseDescriptionFragment!!)
        fragmentList.add(courseTaskFragment!!)
        fragmentList.add(courseAnswerFragment!!)
        val adapter = PagerFragmentAdapter(supportFragmentManager, fragmentList, tabList)
        // viewPager加载adapter
        findViewById<ViewPager>(R.id.vp_courseDetial).adapter = adapter
        // Links the tab strip to the pager so tab taps and swipes stay in step.
        findViewById<XTabLayout>(R.id.tab_courseDetial).setupWithViewPager(findViewById(R.id.vp_courseDetial))
        findViewById<TextView>(R.id.tv_buy).isEnabled = false
        findViewById<LinearLayout>(R.id.updateLl).isEnabled = false
    }


    /**
     * Every clickable view uses this activity as its listener, so onClick must dispatch on view
     * id.
     */
    override fun initListener() {
        findViewById<ImageView>(R.id.iv_right).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_buy).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.collectLl).setOnClickListener(this)
        findViewById<TextView>(R.id.goTv).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.updateLl).setOnClickListener(this)
        findViewById<ImageView>(R.id.imageSubmit).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layoutActPri).setOnClickListener(this)
        findViewById<ViewPager>(R.id.vp_courseDetial).addOnPageChangeListener(object :
                ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Logs one analytics event per tab and tags it with the current skuId. A position
            // outside 0..2 logs nothing.
            override fun onPageSelected(position: Int) {
                var map = HashMap<String, String>()
                map["skuid"] = skuId
                when (position) {
                    0 -> {
                        MobclickAgent.onEvent(this@CourseDetailActivity, "event030", map)
                    }
                    1 -> {
                        MobclickAgent.onEvent(this@CourseDetailActivity, "event031", map)
                    }
                    2 -> {
                        MobclickAgent.onEvent(this@CourseDetailActivity, "event032", map)
                    }
                }
            }

        })
    }

    /**
     * Empty until initData reads the extra or a SKU-switch event replaces it. Every request and
     * analytics tag below uses its current value.
     */
    var skuId = ""

    /**
     * Without a "skuId" extra no request is made, and the buttons keep their disabled start state.
     */
    override fun initData() {
        if (intent.hasExtra("skuId")) {
            skuId = intent.getStringExtra("skuId")
            getDetail(skuId, false)
        }
    }

    /**
     * setCollect always sends the opposite of this value. isSkuCollection sets it to 1 only on a
     * code-0 response whose isData is true.
     */
    var collectType = 2//收藏状态  1  已收藏  2  未收藏

    //点击事件
    override fun onClick(v: View?) {
        // This global guard runs before any branch. Some branches then also apply a per-view guard
        // of their own.
        if (ButtonUtils.isFastDoubleClick()) return
        when (v?.id) {
            //分享
            R.id.iv_right -> {
                val map = HashMap<String, String>()
                map["skuid"] = skuId
                MobclickAgent.onEvent(this, "event029", map)
                // Asks for storage permissions with request code 3. The listener fires once
                // onRequestPermissionsResult hands the grant results to MPermissionUtils.
                MPermissionUtils.requestPermissionsResult(
                        this, 3, arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE), object : MPermissionUtils.OnPermissionListener {
                    override fun onPermissionGranted() {
                        showPhotoPop()
                    }

                    override fun onPermissionDenied() {
                        MPermissionUtils.showTipsDialog(
                                this@CourseDetailActivity,
                                "开启相机、获取手机信息、读写手机存储"
                        )
                    }

                })
            }
            // The checks run in this order: shelf state, analytics, double click, login, first-tap
            // SKU popup, then spuType. For a logged-in user with courseBean set, the first tap
            // only opens the SKU popup and the second tap goes on to purchase.
            R.id.tv_buy -> {
                if (shelfFlag)//已经下架了
                    return
                //跳转到   报名缴费页
                var map = HashMap<String, String>()
                map["skuid"] = skuId
                MobclickAgent.onEvent(this, "event037", map)
                // The analytics event above is recorded even when this guard then rejects the tap.
                if (ButtonUtils.isFastDoubleClick(R.id.tv_buy)) return

                // Each login launch in this class sets loginType to 1 first. Most launches also
                // pass a "from" extra naming this activity.
                if (App.instance.user == null) {
                    App.instance.loginType = 1
                    startActivity(Intent(this, SmsLoginActivity::class.java).putExtra("from", "CourseDetailActivity"))
                    return
                }
                // isFirst is cleared even when courseBean is null. In that case no popup shows and
                // the next tap goes straight to purchase.
                if (isFirst && courseDescriptionFragment != null) {
                    isFirst = false
                    if (courseBean != null)
                        courseDescriptionFragment!!.showSkuPop()
                    return
                }
                if (spuType == "8") {
                    joinZeroPcourse()
                } else {
                    signUp()
                }
            }
            // Toggles the collection state on the server. This login launch passes no "from"
            // extra, unlike the others.
            R.id.collectLl -> {
                val map = HashMap<String, String>()
                map["skuid"] = skuId
                MobclickAgent.onEvent(this, "event036", map)
                if (ButtonUtils.isFastDoubleClick(R.id.collectLl)) return

                if (App.instance.user == null) {
                    App.instance.loginType = 1
                    startActivity(Intent(this, SmsLoginActivity::class.java))
                    return
                }
                // Collected (1) sends "2" and anything else sends "1", matching the 1/2 coding of
                // collectType.
                if (collectType == 1)
                    setCollect("2")
                else
                    setCollect("1")
            }
            // Opens the learner's own class page with the current skuId and spuType, after a login
            // check.
            R.id.goTv -> {
                val map = HashMap<String, String>()
                map["skuid"] = skuId
                MobclickAgent.onEvent(this, "event038", map)
                if (ButtonUtils.isFastDoubleClick(R.id.goTv)) return
                if (App.instance.user == null) {
                    App.instance.loginType = 1
                    startActivity(Intent(this, SmsLoginActivity::class.java).putExtra("from", "CourseDetailActivity"))
                    return
                }
                startActivity(Intent(this, MyClassDetailActivity::class.java).putExtra("skuId", skuId).putExtra("spuType", spuType))
            }
            // Has no per-view guard. buyToUpdate performs the login check itself.
            R.id.updateLl -> {
                val map = HashMap<String, String>()
                map["skuid"] = skuId
                MobclickAgent.onEvent(this, "event037", map)
                buyToUpdate()
            }
            // Shows the login prompt popup whatever the current login state is.
            R.id.layoutActPri -> {
                showActPop()
            }
            // Follows the same login and first-tap steps as tv_buy, but skips the shelf and
            // spuType checks and always ends in signUp.
            R.id.imageSubmit -> {
                if (ButtonUtils.isFastDoubleClick(R.id.imageSubmit)) return
                if (App.instance.user == null) {
                    App.instance.loginType = 1
                    startActivity(Intent(this, SmsLoginActivity::class.java).putExtra("from", "CourseDetailActivity"))
                    return
                }
                if (isFirst && courseDescriptionFragment != null) {
                    isFirst = false
                    if (courseBean != null)
                        courseDescriptionFragment!!.showSkuPop()
                    return
                }
                signUp()
            }
        }
    }

    /**
     * Shared by tv_buy and imageSubmit, so only the first of them to be tapped gets the SKU popup.
     */
    var isFirst = true
    private var popAct: ChooseNormalWindow? = null
    /**
     * Creates a new window on every call. tvTitle2 only dismisses it, while tvConfirm dismisses it
     * and opens login.
     */
    fun showActPop() {
        popAct = ChooseNormalWindow(this@CourseDetailActivity, "登录后即可查看您的专属优惠价格哦",
                "再逛逛", ContextCompat.getColor(this, R.color.color_666666),
                "立即登录", ContextCompat.getColor(this, R.color.color_FF4E00),
                false, object : View.OnClickListener {
            override fun onClick(v: View) {
                when (v.id) {
                    R.id.leftTv -> {
                        if (popAct != null)
                            popAct!!.dismiss()
                    }
                    R.id.rightTv -> {
                        if (popAct != null)
                            popAct!!.dismiss()
                        App.instance.loginType = 1
                        startActivity(Intent(this@CourseDetailActivity, SmsLoginActivity::class.java).putExtra("from", "CourseDetailActivity"))
                    }
                }
            }
        })
        if (popAct != null)
            popAct!!.showAtLocation(findViewById<View>(R.id.ll_parent), Gravity.CENTER, 0, 0)
    }

    var buyFlag = false//是否已购买
    var shelfFlag = false//是否已下架

    /**
     * Passed through unchanged to SubmitOrderActivity by both order paths.
     */
    var hasAddress = false
    /**
     * Controls the bottom activity bar in the app-bar listener and makes a login re-fetch the
     * detail.
     */
    var actFlag = false//是否是活动中
    var actPrice = ""//活动价格
    /**
     * The upgrade order path. It differs from signUp's intent by adding updateClass=true, price
     * and baseSkuId. Any exception thrown while building or launching the intent is caught and
     * printed, so the tap then does nothing visible.
     */
    fun buyToUpdate() {
        try {
            if (App.instance.user == null) {
                App.instance.loginType = 1
                startActivity(Intent(this, SmsLoginActivity::class.java).putExtra("from", "CourseDetailActivity"))
                return
            }
            startActivity(Intent(this, SubmitOrderActivity::class.java)
                    .putExtra("courseInfo", courseBean as Parcelable?)
                    .putExtra("price", price)
                    .putExtra("baseSkuId", baseSkuId)
                    .putExtra("hasAddress", hasAddress)
                    .putExtra("updateClass", true)
                    .putExtra("skuId", skuId)
                    .putExtra("actFlag", actFlag)
                    .putExtra("actPrice", actPrice))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Sent as "price" only on the upgrade path, and stays "0" unless it is set from outside.
     */
    var price = "0"//自购的价格
    /**
     * compose(bindToLifecycle()) ties the subscription to this activity's lifecycle.
     * observeOn(main) lets the observer touch views. The observer gets skuId and isSelectToBuy so
     * it can act on the response for that SKU.
     */
    private fun getDetail(skuId: String, isSelectToBuy: Boolean) {//获取课程详情
        RetrofitFactory.getFactory().createService()
                .getAppSkuDetail(skuId).compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CourseDetailGetDetailObserver(this, isSelectToBuy, this))
    }

    //判断课程是否是Vip
    fun getVipSku(skuId: String, isSelectToBuy: Boolean) {
        // Uses the same request pattern as getDetail, with its own observer factory carrying
        // isSelectToBuy.
        RetrofitFactory.getFactory().createService().getVipSku(skuId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CourseDetailVipSkuObserver(this, isSelectToBuy, this))
    }

    //收藏
    private fun setCollect(praise: String) {
        // praise is "1" or "2" as chosen in onClick. The other arguments are fixed apart from
        // skuId and courseBean's spuType.
        RetrofitFactory.getFactory().createService()
                .userCollectClass(praise, skuId, "2", "", "2", courseBean!!.spuType)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CourseDetailSetCollectObserver(this, praise, this))
    }

    //点击报名
    fun signUp() {
        if (App.instance.user == null) {
            App.instance.loginType = 1
            startActivity(Intent(this, SmsLoginActivity::class.java).putExtra("from", "CourseDetailActivity"))
            return
        }
        // The visibility of updateLl picks the path. When it is visible the tap becomes an upgrade
        // order, and otherwise it becomes a plain order without price or baseSkuId.
        if (findViewById<LinearLayout>(R.id.updateLl).visibility == View.VISIBLE) {//去升级
            buyToUpdate()
        } else {
            startActivity(Intent(this, SubmitOrderActivity::class.java)
                    .putExtra("courseInfo", courseBean as Parcelable?)
                    .putExtra("skuId", skuId).putExtra("hasAddress", hasAddress)
                    .putExtra("actFlag", actFlag)
                    .putExtra("actPrice", actPrice))
        }
    }

    //零p班免费报名
    fun joinZeroPcourse() {
        // Only a non-null response with code 0 counts as success and opens the success window. Any
        // other response shows the server message, and a network failure shows a generic toast.
        RetrofitFactory.getFactory().createService().joinZeroPcourse(skuId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onSuccess(examBean: RespBaseInfo?) {
                        if (examBean != null && examBean.code == 0) {
                            showClassALertWindow()
                        } else {
                            toast(examBean?.message.toString())
                        }
                    }

                    override fun onFail(e: ApiException?) {
                        toast("请求失败")
                    }
                })
    }

    //报名成功
    private var popWindowFree: FreeClassALertWindow? = null
    /**
     * When the window's animation ends, the listener dismisses the window, re-queries purchase
     * rights and switches the bottom bar to show only goTv. The delayed message asks the window to
     * end its animation after 1000 ms if it is still showing.
     */
    private fun showClassALertWindow() {
        popWindowFree = FreeClassALertWindow(this@CourseDetailActivity,
                object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {}

                    override fun onAnimationEnd(animation: Animator?) {//放大动画结束
                        if (popWindowFree != null)
                            popWindowFree!!.dismiss()
                        isBySku(false)
                        findViewById<TextView>(R.id.goTv).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.collectLl).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_buy).visibility = View.GONE
                        findViewById<TextView>(R.id.goTv).background = ContextCompat.getDrawable(this@CourseDetailActivity, R.color.color_FA911B)
                    }

                    override fun onAnimationCancel(animation: Animator?) {}

                    override fun onAnimationStart(animation: Animator?) {}
                })
        if (popWindowFree != null)
            popWindowFree!!.showAtLocation(findViewById<View>(R.id.ll_parent), Gravity.CENTER, 0, 0)
        handler.sendEmptyMessageDelayed(1, 1000)
    }

    /**
     * Created during construction, so it runs on the thread that built the activity. Only messages
     * with what == 1 are acted on.
     */
    private var handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg!!.what == 1) {
                if (popWindowFree != null && popWindowFree!!.isShowing()) {
                    popWindowFree!!.animatorEnd()
                }
            }
        }

    }

    /**
     * Each null course field becomes an empty path segment in the share URL. The cover image falls
     * back to the app logo resource. Both target sizes are Integer.MIN_VALUE, the value Glide uses
     * for SIZE_ORIGINAL, and umImage is passed as null.
     */
    private fun showPhotoPop() {
        var umImage: UMImage? = null
        //构建一个分享条目
        var url = "https://share.example/#/clazzCourseDetail/${courseBean?.id
                ?: ""}/${courseBean?.spuId ?: ""}/${courseBean?.spuType ?: ""}"
        var umWeb = UMWeb(url)
        umWeb.title = "我发现了一个不错的课程，进来看看吧～"//标题
        umWeb.setDescription(courseBean?.skuName ?: "")//描述
        val target = ShowPhotoTarget(this, umImage, umWeb, url, Integer.MIN_VALUE, Integer.MIN_VALUE)
        Glide.with(this)
                .asBitmap()
                .load(courseBean?.image ?: R.mipmap.icon_logo)
                .into(target)
    }

    /**
     * Re-run after a free enrolment, a payment, a login and a class change, always with
     * isSelectToBuy false.
     */
    fun isBySku(isSelectToBuy: Boolean) {//判断是否有购买该课程的权限
        RetrofitFactory.getFactory().createService()
                .isBySku(skuId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CourseDetailIsBySkuObserver(this, isSelectToBuy, this))

    }


    //判断是否收藏
    fun isSkuCollection() {
        RetrofitFactory.getFactory().createService()
                .isSkuCollection(skuId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespCollectStateBean>(this) {
                    // Any response other than code 0 with isData true resets the view to
                    // uncollected (2). onFail leaves both the state and the view unchanged.
                    override fun onSuccess(t: RespCollectStateBean?) {
                        if (t != null && t.code == 0) {
                            if (t.isData) {
                                collectType = 1
                                findViewById<ImageView>(R.id.collectIv).setImageResource(R.drawable.icon_collect_check)
                                findViewById<TextView>(R.id.collectTv).text = "已收藏"
                            } else {
                                collectType = 2
                                findViewById<ImageView>(R.id.collectIv).setImageResource(R.drawable.icon_collect_uncheck)
                                findViewById<TextView>(R.id.collectTv).text = "收藏"
                            }
                        } else {
                            collectType = 2
                            findViewById<ImageView>(R.id.collectIv).setImageResource(R.drawable.icon_collect_uncheck)
                            findViewById<TextView>(R.id.collectTv).text = "收藏"
                        }
                    }

                    override fun onFail(e: ApiException?) {

                    }
                })
    }

    /**
     * The permission listener set up in onClick only fires through this forwarding.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        /**通过辅助工具类，判断授权结果*/
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)

    }

    override fun onStart(p0: SHARE_MEDIA?) {

    }


    /**
     * Shows the success, cancel and error toasts for the share. On cancel the keyboard is also
     * hidden from the root layout.
     */
    override fun onResult(p0: SHARE_MEDIA?) {
        ToastUtil.showShort(this, "分享成功")
    }

    override fun onCancel(p0: SHARE_MEDIA?) {
        ToolUtils.HideKeyboard(findViewById(R.id.ll_parent))
        ToastUtil.showShort(this, "取消了分享")
    }

    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
        ToastUtil.showShort(this, "分享失败")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the result on so the Umeng share SDK receives the results of the platform screens
        // it launched.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * After a payment only the purchase rights are re-checked. The detail and collection state are
     * not re-fetched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaySuccessEvent(event: PaySuccessEvent) {
        //购买   支付成功刷新界面
        isBySku(false)
    }

    /**
     * Re-fetches the detail only when actFlag is set. getSkuActivityConfig sends the token once
     * one exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccessEvent(event: LoginSuccessEvent) {
        //登录成功刷新界面
        if (actFlag) {
            getDetail(skuId, false)
        }
        isBySku(false)
        isSkuCollection()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeClassEvent(event: ChangeClassEvent) {
        //切换课程刷新界面
        isBySku(false)
        isSkuCollection()
    }

    /**
     * With spuType "8" it enrols in the current skuId and ignores event.id. Otherwise it adopts
     * event.id and re-fetches; for example, spuType "12" with event.isBuy false still passes true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCourseDetailSkuRefreshEvent(event: CourseDetailSkuRefreshEvent) {
        //切换SKU
        if (spuType == "8") {
            joinZeroPcourse()
        } else {
            findViewById<TextView>(R.id.tv_buy).isEnabled = false
            skuId = event.id
            getDetail(skuId, if (spuType == "12") true else event.isBuy)
        }
    }

    /**
     * Dismisses the share and enrolment windows, drops pending handler messages, cancels and drops
     * both timers and unregisters from EventBus before the base class tears down.
     */
    override fun onDestroy() {
        if ((popWindow != null) && (popWindow!!.isShowing())) {
            if (popWindow != null) popWindow!!.dismiss()
        }
        handler.removeCallbacksAndMessages(null)
        if ((popWindowFree != null) && (popWindowFree!!.isShowing())) {
            popWindowFree!!.dismiss()
        }
        if (countDownTimer != null) {
            if (countDownTimer != null) countDownTimer!!.cancel()
            countDownTimer = null
        }
        if (countDownTimer1 != null) {
            if (countDownTimer1 != null) countDownTimer1!!.cancel()
            countDownTimer1 = null
        }
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Both timers are only cancelled and cleared here, in onDestroy.
     */
    var countDownTimer: ActicitvCountDownTimer? = null
    var countDownTimer1: ActicitvCountDownTimer? = null
    private var animaltorFlag = false
    /**
     * True while the app bar is expanded and false after it collapses. It lets the IDLE branch
     * tell a bar leaving the collapsed state from one leaving the expanded state.
     */
    private var offState = true

    fun getSkuActivityConfig(actId: String, skuId: String, data: RespClassDetailBean.DataBean, isSelectToBuy: Boolean) {
        // An empty token is sent as "". The detail data and flag are handed to the observer
        // unchanged.
        RetrofitFactory.getFactory().createService().getSkuActivityConfig(actId, skuId, "2", if (TextUtils.isEmpty(App.instance.token)) "" else App.instance.token)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CourseDetailSkuActivityConfigObserver(this, isSelectToBuy, this))
    }

    /**
     * Shows the bottom activity bar only when the app bar is collapsed and actFlag is set. For
     * example, collapsing with actFlag true shows it, and dragging back partway then reaches IDLE
     * with offState false and hides it.
     */
    private fun setAppBarOffLister() {
        findViewById<AppBarLayout>(R.id.appbar).addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State?) {
                when (state) {
                    State.EXPANDED -> {//展开状态
                        offState = true
                        if (actFlag) {
                            if (findViewById<LinearLayout>(R.id.layoutActicitBottom) != null)
                                findViewById<LinearLayout>(R.id.layoutActicitBottom).visibility = View.GONE
                        }

                    }
                    State.COLLAPSED -> {//折叠状态
                        offState = false
                        if (actFlag) {
                            if (findViewById<LinearLayout>(R.id.layoutActicitBottom) != null)
                                findViewById<LinearLayout>(R.id.layoutActicitBottom).visibility = View.VISIBLE
                        } else {
                            if (findViewById<LinearLayout>(R.id.layoutActicitBottom) != null)
                                findViewById<LinearLayout>(R.id.layoutActicitBottom).visibility = View.GONE
                        }

                    }
                    else -> {
                        if (!offState) {
                            if (actFlag) {//中间状态
                                if (findViewById<LinearLayout>(R.id.layoutActicitBottom) != null)
                                    findViewById<LinearLayout>(R.id.layoutActicitBottom).visibility = View.GONE
                            }
                        }

                    }
                }
            }
        })
    }

    /**
     * Turns raw offsets into three states and calls onStateChanged only when the state changes.
     * For example, with totalScrollRange 300, an offset of 0 gives EXPANDED, -300 gives COLLAPSED
     * and -120 gives IDLE.
     */
    abstract class AppBarStateChangeListener : AppBarLayout.OnOffsetChangedListener {

        enum class State {
            EXPANDED,
            COLLAPSED,
            IDLE
        }

        /**
         * Starts as IDLE, so the first offset of 0 reports EXPANDED, while a first partial offset
         * reports nothing.
         */
        private var mCurrentState = State.IDLE

        override fun onOffsetChanged(appBarLayout: AppBarLayout, i: Int) {
            mCurrentState = if (i == 0) {
                if (mCurrentState != State.EXPANDED) {
                    onStateChanged(appBarLayout, State.EXPANDED)
                }
                State.EXPANDED
            } else if (Math.abs(i) >= appBarLayout.totalScrollRange) {
                if (mCurrentState != State.COLLAPSED) {
                    onStateChanged(appBarLayout, State.COLLAPSED)
                }
                State.COLLAPSED
            } else {
                if (mCurrentState != State.IDLE) {
                    onStateChanged(appBarLayout, State.IDLE)
                }
                State.IDLE
            }
        }

        /**
         * Declared nullable, but onOffsetChanged always passes a non-null state.
         */
        abstract fun onStateChanged(appBarLayout: AppBarLayout, state: State?)
    }

}
