/*
 * Shows one news article and lets the user praise or share it. initData reads the article id and
 * title from the intent and checks the app-wide praised list. It then calls getDetail, which
 * fetches the article and renders its HTML body in the WebView. A praise tap updates the counters
 * on screen, records the id and notifies the server. A share tap first asks for storage
 * permission, then loads a thumbnail with Glide and opens a popup whose WeChat-friend option
 * shares a web link through UMeng, with this activity receiving the share outcome.
 */
package com.bellevex.kxlapp.activitys

import android.Manifest
import android.graphics.Bitmap
import android.os.Build
import android.view.Gravity
import android.view.View
import android.webkit.WebSettings
import android.widget.AdapterView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.entity.RespNewsDetailBean
import com.bellevex.kxlapp.event.NewsPraiseEvent
import com.bellevex.kxlapp.utils.MPermissionUtils
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.popwindow.ChooseShareWindow
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_news_detail.*

import org.greenrobot.eventbus.EventBus

/**
 * The activity itself is the UMShareListener passed to ShareAction, so the share result callbacks
 * below belong to it.
 */
class NewsDetailActivity : BaseActivity(), AdapterView.OnItemClickListener, UMShareListener {

    /**
     * Created in showSharePop once the thumbnail is ready, checked there so a second tap while it
     * is showing does nothing, and dismissed in onDestroy.
     */
    var popWindow: ChooseShareWindow? = null
    private var msgApi: IWXAPI? = null
    /**
     * Seeded from the server's praiseTotal in getDetail and raised by one on each praise tap, so
     * both praise labels change without a new request.
     */
    var praiseNum = 0

    /**
     * Article id from the "id" extra and an empty string when that extra is absent; used for the
     * detail and praise requests, the praised-list check, analytics and the share link.
     */
    var id = ""
    /**
     * Taken from the "title" extra; used as the analytics tagName and as the share description.
     */
    var shareTitle = ""
    /**
     * Registers the WeChat API, then sets the header text and shows the back button and the share
     * icon on the right.
     */
    override fun initView() {
        //向微信(WX_APP_ID应用号)注册
        msgApi = WXAPIFactory.createWXAPI(this, null)
        msgApi?.registerApp("YOUR_WX_APP_ID")
        setTitle("资讯详情")
        isVisibleBack(true, 0, this)
        isVisibleRight(true, R.drawable.icon_share, this)
    }

    /**
     * Only the praise row and the right-hand share button are wired here; both go to onClick.
     */
    override fun initListener() {
        bottomPraiseLl.setOnClickListener(this)
        ll_right.setOnClickListener(this)
    }

    override fun getContentView(): Int {
        return R.layout.activity_news_detail
    }

    /**
     * The extras must be read first because the praised-list scan and getDetail both use id.
     */
    override fun initData() {
        if (intent.hasExtra("id")) {
            id = intent.getStringExtra("id")
        }
        if (intent.hasExtra("title")) {
            shareTitle = intent.getStringExtra("title")
        }
        // For example, with the list ["12", "15"] and id "15" the praise icon is switched to its
        // checked image; nothing here switches it back.
        val list = App.instance.newsPraiseList
        if (list != null && list.isNotEmpty()) {
            for (s in list) {
                if (s == id) {
                    praiseIv.setImageResource(R.drawable.icon_news_detail_praise_check)
                }
            }
        }
        getDetail()
    }

    /**
     * Every tap on a wired view sends an analytics event tagged with the title and id before its
     * own action.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_right -> {
                val map = HashMap<String, String>()
                map["tagName"] = shareTitle // 标题
                map["mid"] = id // id
                MobclickAgent.onEvent(this, "event077", map)
                // The share popup opens only after storage permission is granted; MPermissionUtils
                // receives the result through onRequestPermissionsResult below, under request code
                // 3.
                val permissions = arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                MPermissionUtils.requestPermissionsResult(this, 3, permissions, object : MPermissionUtils.OnPermissionListener {
                    override fun onPermissionGranted() {
                        showSharePop()
                    }

                    override fun onPermissionDenied() {
                        // On refusal, a tips dialog names the permissions the user should enable.
                        MPermissionUtils.showTipsDialog(this@NewsDetailActivity, "开启相机、获取手机信息、读写手机存储")
                    }
                })
            }
            // The local update does not wait for the server: with praiseNum 7 the bottom label
            // becomes "8" and the top label "8点赞".
            R.id.bottomPraiseLl -> {
                val map = HashMap<String, String>()
                map["tagName"] = shareTitle // 标题
                map["mid"] = id // id
                MobclickAgent.onEvent(this, "event078", map)
                if (App.instance.newsPraiseList?.contains(id) == true) {
                    return
                }
                setPraise()
                praiseIv.setImageResource(R.drawable.icon_news_detail_praise_check)
                praiseNum += 1
                bottomPraiseTv.text = "${praiseNum}"
                praiseTv.text = "${praiseNum}点赞"
            }
            // Sends its analytics event and closes the screen.
            R.id.titleTv -> {
                val map = HashMap<String, String>()
                map["tagName"] = shareTitle // 标题
                map["mid"] = id // id
                MobclickAgent.onEvent(this, "event076", map)
                finish()
            }
        }
    }

    /**
     * bindToLifecycle ties the request to the activity's lifecycle. The call runs on the io
     * scheduler and the result is handled on the main thread, because the callback updates views.
     */
    private fun getDetail() {
        RetrofitFactory.getFactory().createService().getCmsConsult(id)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespNewsDetailBean>(this) {
                    override fun onSuccess(t: RespNewsDetailBean?) {
                        // The views are filled only when the response has code 0 and non-null
                        // data; onFail leaves the screen unchanged.
                        if (t != null && t.code == 0 && t.data != null) {
                            val data = t.data
                            // praiseTotal is a string parsed here into the counter; the labels
                            // below fall back to "0" when it is null.
                            praiseNum = data.praiseTotal?.toIntOrNull() ?: 0
                            titleTv.text = if (data.title != null) data.title else ""
                            timeTv.text = if (data.lastUpdateDate != null) data.lastUpdateDate else ""
                            readTv.text = if (data.readTotal != null) "${data.readTotal}人阅读" else "0人阅读"
                            praiseTv.text = if (data.praiseTotal != null) "${data.praiseTotal}点赞" else "0点赞"
                            bottomPraiseTv.text = if (data.praiseTotal != null) data.praiseTotal else "0"

                            // The body HTML comes from ToolUtils.getNewContent and is loaded with
                            // no base URL as UTF-8 text/html.
                            descriptionWeb.loadDataWithBaseURL(null,
                                    ToolUtils.getNewContent(data.descDetail), "text/html",
                                    "utf-8", null)
                            val webSettings = descriptionWeb.settings
                            webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
                            webSettings.setSupportZoom(true)
                            //设置WebView属性。可以进行JavaScript交互，其默认为false
                            webSettings.javaScriptEnabled = true
                            webSettings.domStorageEnabled = true
                            // mixedContentMode is set only on Lollipop (API 21) and above, the
                            // level where this setting was added.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                //5.0以上开启混合模式加载
                                webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                            }
                            //禁用DrawingCache节约内存
                            descriptionWeb.setDrawingCacheEnabled(false)
                            //背景
                            descriptionWeb.setBackgroundColor(ContextCompat.getColor(App.instance, R.color.white))
                            descriptionWeb.setBackgroundResource(R.color.white)
                            // refreshLayout is made visible only on this successful path.
                            refreshLayout.visibility = View.VISIBLE
                        }
                    }

                    override fun onFail(e: ApiException) {
                    }
                })
    }

    /**
     * Adding the id to the app-wide list makes initData show the checked icon when this article is
     * reopened. The EventBus post lets other subscribers refresh, and the server reply is ignored.
     */
    private fun setPraise() {
        App.instance.newsPraiseList.add(id)
        EventBus.getDefault().post(NewsPraiseEvent())
        RetrofitFactory.getFactory().createService().updateCmsConsultPraise(id)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onSuccess(t: RespBaseInfo?) {

                    }

                    override fun onFail(e: ApiException) {
                    }
                })
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

    }

    /**
     * The share link carries the article id. The popup is built only inside the Glide callback,
     * because the thumbnail has to be ready before the UMWeb object is complete.
     */
    private fun showSharePop() {
        val web = UMWeb("https://news.example/#/newsdetail?id=" + id)
        web.title = ("这个对你很有帮助，不容错过哦～") //标题
        web.description = shareTitle //描述
        Glide.with(this).asBitmap().load(R.drawable.icon_share_one)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                        // ToolUtils.bitmap2Bytes turns the loaded drawable into bytes, which are
                        // used as the share thumbnail.
                        val umImage = UMImage(this@NewsDetailActivity, ToolUtils.bitmap2Bytes(bitmap, 32))
                        web.setThumb(umImage) //网络缩略图
                        // If the popup is already showing, this returns, so repeated share taps do
                        // not stack popups.
                        if (popWindow != null && popWindow!!.isShowing) {
                            return
                        }
                        // Each option closes the popup. The WeChat-friend option also starts a
                        // ShareAction, with this activity as the callback for the result.
                        popWindow = ChooseShareWindow(this@NewsDetailActivity, View.OnClickListener {
                            when (it.id) {
                                R.id.ll_wxCircleFriends -> {// 发送微信朋友圈
                                    popWindow?.dismiss()
                                }
                                R.id.ll_sendWxFriend -> {// 发送给微信好友
                                    ShareAction(this@NewsDetailActivity)
                                            .setPlatform(SHARE_MEDIA.WEIXIN)
                                            .withMedia(web)
                                            .setCallback(this@NewsDetailActivity)
                                            .share()
                                    popWindow?.dismiss()
                                }
                                R.id.ll_microblog -> {// 发送给微博好友
                                    popWindow?.dismiss()
                                }
                            }
                        })
                        // The popup is centered and moved up by the navigation bar height when
                        // there is room for one.
                        popWindow?.run {
                            showAtLocation(ll_parent, Gravity.CENTER, 0,
                                    -ToolUtils.getNavigationBarHeightIfRoom(this@NewsDetailActivity))
                        }
                    }
                })
    }

    /**
     * Passes the result on to MPermissionUtils, which calls the granted or denied listener
     * registered in onClick.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * 以下是分享的回调
     * onStart onResult onError onCancel
     */
    override fun onStart(p0: SHARE_MEDIA?) {
    }

    //分享成功
    override fun onResult(p0: SHARE_MEDIA?) {
        // Called by UMeng when a share completes.
        ToastUtil.showShort(this, "分享成功")
    }

    //分享失败
    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
        // Called by UMeng when a share fails; the Throwable is not inspected.
        ToastUtil.showShort(this, "分享失败")
    }

    //取消分享
    override fun onCancel(p0: SHARE_MEDIA?) {
        // Hides any soft keyboard on the root layout before showing the cancel message.
        ToolUtils.HideKeyboard(ll_parent)
        ToastUtil.showShort(this, "取消了分享")
    }

    /**
     * Dismisses a popup that is still showing, then destroys the WebView; the safe call tolerates
     * a null view reference.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (popWindow != null && popWindow?.isShowing!!) {
            popWindow?.dismiss()
        }
        descriptionWeb?.destroy()
    }
}
