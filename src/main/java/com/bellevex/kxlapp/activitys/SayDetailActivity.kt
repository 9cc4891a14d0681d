/*
 * Shows one article or post with its author, body, pictures and tags, plus a paged comment list.
 * From this screen the user can praise or collect the item, and can add, praise or delete
 * comments. The id and type come from the launch intent through the ARouter injection in initView,
 * and initData reads both. Each action calls a server endpoint through RetrofitFactory on an io
 * thread and handles the reply on the main thread. Most handlers act only when the reply's code is
 * 0 and otherwise toast its message. Praise, collect and comment changes are posted on EventBus so
 * other screens can follow the counts. okPraise, okCollection and numPraiseReal hold the item's
 * state between a reply and the next tap. sayCommentList is the one list the comment adapter
 * shows.
 */
package com.bellevex.kxlapp.activitys

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.github.ielse.imagewatcher.ImageWatcherHelper
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.Glide.GlideImageLoader
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.RefreshState
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.entity.RespJsContentDetailBean
import com.bellevex.kxlapp.entity.RespSayCommentListBean
import com.bellevex.kxlapp.entity.requestbean.AddJsCommentBean
import com.bellevex.kxlapp.entity.requestbean.AddJsUserCommentBean
import com.bellevex.kxlapp.entity.requestbean.AppJsCommentListBean
import com.bellevex.kxlapp.entity.requestbean.AppJsContentBean
import com.bellevex.kxlapp.entity.requestbean.AppJsContentPraiseBean
import com.bellevex.kxlapp.entity.requestbean.DealJsCommentBean
import com.bellevex.kxlapp.event.SayCollectEvent
import com.bellevex.kxlapp.event.SayCommentEvent
import com.bellevex.kxlapp.event.SayPraiseEvent
import com.bellevex.kxlapp.event.SayUnCollectEvent
import com.bellevex.kxlapp.event.SayUnPraiseEvent
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.FlowLayoutManager
import com.bellevex.kxlapp.views.GlideSimpleLoader
import com.bellevex.kxlapp.views.decoration.DividerGridItemDecoration
import com.bellevex.kxlapp.views.popwindow.ChooseDelSayCommentWindow
import com.bellevex.kxlapp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.kxlapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.DeviceUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.activity_say_detail.*

import org.greenrobot.eventbus.EventBus

class SayDetailActivity : BaseActivity() {
    /**
     * Filled from the "id" extra by the injector. It is the item key sent in every item request
     * and carried in every EventBus event posted here, and it stays "" when the extra is absent.
     */
    @Autowired(name = "id")
    @JvmField
    //文章id
    var id: String = ""
    /**
     * Only "1" and "3" change the title in initData; any other value keeps the title set in
     * initView.
     */
    @Autowired(name = "type")
    @JvmField
    var type: String = ""//类型（1是文章，3是帖子）
    /**
     * Comment page number, starting at 1. jssUserCommentList resets it to 1 on refresh, raises it
     * before a load more, and lowers it again when that load more fails.
     */
    var mPage = 1
    /**
     * Built once in initView so that pictureRv can remove this same instance before adding it
     * again.
     */
    private var dividerGridItemDecoration: DividerGridItemDecoration? = null
    /**
     * Full-screen image viewer, opened when a post picture is tapped.
     */
    private var iwHelper: ImageWatcherHelper? = null

    /**
     * Backing list for sayCommentAdapter. Pages are appended in the order they arrive, the list is
     * cleared on refresh, and deleted comments are removed from it by id.
     */
    private var sayCommentList: MutableList<RespSayCommentListBean.Data.Record> = mutableListOf()

    /**
     * Built in initView. Its bind code and the comment praise and delete handlers all update rows
     * through it.
     */
    private var sayCommentAdapter: BaseRecyclerAdapter<RespSayCommentListBean.Data.Record>? = null

    /**
     * 1 means not collected and 2 means collected. It is set from the detail reply, where "2"
     * gives 2 and any other value gives 1, and flipped by the collect calls; onClick picks add or
     * delete from it.
     */
    private var okCollection = 1

    /**
     * 1 means not praised and 2 means praised. It follows the same rules as okCollection and
     * decides whether a praise tap adds or removes the praise.
     */
    private var okPraise = 1

    /**
     * Int copy of the item's praise count shown in praiseTv. The praise calls add or subtract one
     * locally instead of reloading the detail.
     */
    private var numPraiseReal = 0

    //删除弹框
    private var popWindow: ChooseDelSayCommentWindow? = null
    /**
     * Layout that holds the views reached through the synthetic imports, such as commentRv,
     * refreshLayout, commentEt and descriptionWeb.
     */
    override fun getContentView(): Int = R.layout.activity_say_detail

    /**
     * Sets a default title, runs the intent injection, and builds the picture decoration, image
     * viewer and comment adapter that later handlers use.
     */
    override fun initView() {
        setTitle("文章详情")
        isVisibleBack(true, 0)

        // Fills id and type from the intent through the generated injector. initData and every
        // request read these fields, so the injection has to have run before them.
        ARouter.getInstance().inject(this)

        dividerGridItemDecoration = DividerGridItemDecoration.Builder(this)
                .setHorizontalSpan(R.dimen.common_feedback_vew_column_padding)
                .setVerticalSpan(R.dimen.common_feedback_vew_column_padding)
                .setColorResource(R.color.white)
                .setShowLastLine(true)
                .build()
        iwHelper = ImageWatcherHelper.with(this, GlideSimpleLoader())

        // Binds one comment row: avatar, name, praise count and icon, text and time. Both click
        // listeners capture this row's model and position for the request callbacks.
        sayCommentAdapter = object : BaseRecyclerAdapter<RespSayCommentListBean.Data.Record>(sayCommentList, R.layout.item_say_comment, null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: RespSayCommentListBean.Data.Record, position: Int) {
                GlideImageLoader().displayCircleCrop(this@SayDetailActivity, model.userPhoto, holder?.findViewById(R.id.userHeaderIv) as ImageView)

                holder?.text(R.id.userNameTv, model.userName ?: "")

                // The count string is shown exactly as the server sent it, and as "0" when it is
                // null.
                holder?.text(R.id.numPraiseTv, model.numPraiseReal ?: "0")
                // A praise state of "2" means the current user has praised this comment; null or
                // any other value shows the unchecked icon.
                if (model.okPraise != null && model.okPraise == "2") {
                    holder?.image(R.id.praiseIv, R.drawable.icon_say_comment_praise_check)
                } else {
                    holder?.image(R.id.praiseIv, R.drawable.icon_say_comment_praise_un_check)
                }
                holder?.text(R.id.commentTv, model.content ?: "")
                holder?.text(R.id.timeTv, model.commentTimeStr ?: "")

                //点赞
                holder?.findViewById(R.id.praiseLl)!!.setOnClickListener {
                    ToolUtils.HideKeyboard(holder?.findViewById(R.id.praiseLl))
                    if (model.okPraise != null && model.okPraise == "2") {
                        delJssUserCommentPraise(model, position)
                    } else {
                        addJssUserCommentPraise(model, position)
                    }
                }
                //删除自己的评论
                holder?.findViewById(R.id.commentTv)!!.setOnClickListener {
                    if (App.instance.user != null && model.userId == App.instance.user!!.id) {
                        showdelCommentWindow(model.id!!, position)
                    }
                }
            }

        }
        commentRv.layoutManager = LinearLayoutManager(this)
        commentRv.adapter = sayCommentAdapter
    }

    /**
     * Wires the bottom bar buttons to onClick, the load-more listener, and the text watcher that
     * swaps the send button with the collect and praise icons.
     */
    override fun initListener() {
        collectIv.setOnClickListener(this)
        praiseIv.setOnClickListener(this)
        sendTv.setOnClickListener(this)
        // Pull-to-refresh is turned off, so onRefresh below is never used and the list only grows
        // by load more.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {}

            // Each load-more gesture requests the page after mPage.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                jssUserCommentList(RefreshState.LOADMORE)
            }

        })
        commentEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Text that is empty or only whitespace shows collect and praise and hides send. Any
            // other text shows only send, so a comment can be sent only when it has some non-blank
            // character.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val mAdviceTv = commentEt.text.toString()
                if (mAdviceTv.isBlank()) {
                    sendTv.visibility = View.GONE
                    collectIv.visibility = View.VISIBLE
                    praiseIv.visibility = View.VISIBLE
                } else {
                    sendTv.visibility = View.VISIBLE
                    collectIv.visibility = View.GONE
                    praiseIv.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    /**
     * Sets the title by type, then starts two independent requests whose replies may arrive in
     * either order.
     */
    override fun initData() {
        if (type == "1") {
            setTitle("文章详情")
        } else if (type == "3") {
            setTitle("帖子详情")
        }
        // 查询文章详情
        getJssContent(id)

        //评论列表
        jssUserCommentList(RefreshState.REFRESH)
    }

    /**
     * Hides the keyboard for every click. Collect and praise choose add or delete from the flags,
     * which reflect the last successful reply.
     */
    override fun onClick(v: View?) {
        ToolUtils.HideKeyboard(v)
        when (v?.id) {
        //发送评论
            R.id.sendTv -> {
                // The text is sent as typed, including any leading or trailing whitespace.
                addJssUserComment(commentEt.text.toString())
            }
        //收藏
            R.id.collectIv ->
                if (okCollection == 1) {
                    addJssUserCollection()
                } else {
                    delJssUserCollection()
                }
        //点赞
            R.id.praiseIv ->
                if (okPraise == 1) {
                    addJssUserPraise()
                } else {
                    delJssUserPraise()
                }
        }
    }

    /**
     * One request fills the header, the body by type, the tags, the praise count and both flags.
     * bindToLifecycle ties the subscription to this activity's lifecycle, as it does for every
     * request here.
     */
    private fun getJssContent(id: String) {
        RetrofitFactory.getFactory().createService().getJssContent(AppJsContentBean(id))
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespJsContentDetailBean>(this) {
                    override fun onSuccess(t: RespJsContentDetailBean?) {
                        // The screen is filled only when the code is 0 and data is present.
                        // Otherwise a non-blank message is toasted, and onFail leaves the screen
                        // as it is.
                        if (t != null && t.code == 0 && t.data != null) {
                            sayTitleTv.text = t.data.title ?: ""
                            GlideImageLoader().displayCircleCrop(this@SayDetailActivity, t.data.authorPhoto, headerIv)
                            nameTv.text = t.data.authorName ?: ""
                            timeTv.text = t.data.publishTimeStr ?: ""

                            // This branch uses the type from the reply, not the intent. "1" shows
                            // HTML in the web view, "3" shows plain text and pictures, and any
                            // other type shows no body.
                            if (t.data.type == "1") {
                                //文章
                                descriptionWeb.visibility = View.VISIBLE
                                // The content passes through ToolUtils.getNewContent and is loaded
                                // as an HTML string with a null base URL.
                                descriptionWeb.loadDataWithBaseURL(null, ToolUtils.getNewContent(t.data.content), "text/html", "utf-8", null)
                                // 对图片进行重置大小，宽度就是手机屏幕宽度，高度根据实际比例自适应
                                descriptionWeb.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
                                // 设置双缩放
                                descriptionWeb.settings.setSupportZoom(true)
                                //设置webView可以与JavaScript交互
                                descriptionWeb.settings.javaScriptEnabled = true
                                descriptionWeb.settings.domStorageEnabled = true
                                // 适配5.0不允许http和https混合使用的问题
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    descriptionWeb.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                                }
                                descriptionWeb.isDrawingCacheEnabled = false
                                //这个属性用于设置网页背景
                                descriptionWeb.setBackgroundColor(ContextCompat.getColor(App.instance, R.color.white))
                                descriptionWeb.setBackgroundResource(R.color.white)
                            } else if (t.data.type == "3") {
                                //帖子
                                contentTv.visibility = View.VISIBLE
                                contentTv.text = t.data.content

                                // cover is a comma-separated list of picture URLs. For example,
                                // "a,b,c" gives three entries and "a" gives one.
                                if (!t.data.cover.isNullOrBlank()) {
                                    pictureRv.visibility = View.VISIBLE
                                    val pictureList = mutableListOf<String>()
                                    val pictureStr = t.data.cover!!
                                    if (pictureStr.contains(",")) {
                                        pictureList.addAll(pictureStr.split(","))
                                    } else {
                                        pictureList.add(pictureStr)
                                    }
                                    // Three columns when there are more than two pictures,
                                    // otherwise two. So one or two pictures use two columns, and
                                    // three or more use three.
                                    val spanCount = if (pictureList.size > 2) {
                                        3
                                    } else {
                                        2
                                    }
                                    // Removing before adding keeps a single copy of the decoration
                                    // if this reply is handled again.
                                    pictureRv.removeItemDecoration(dividerGridItemDecoration!!)
                                    pictureRv.addItemDecoration(dividerGridItemDecoration!!)
                                    pictureRv.layoutManager = GridLayoutManager(this@SayDetailActivity, spanCount)

                                    pictureRv.adapter = object : BaseRecyclerAdapter<String>(pictureList, R.layout.item_say_picture, null) {
                                        override fun onBindViewHolder(holder: SmartViewHolder?, modelItem: String, position: Int) {
                                            //动态计算高度
                                            val lp: ViewGroup.LayoutParams? = holder?.findViewById(R.id.pictureItemIv)?.layoutParams

                                            // The height is (screen width − 32dp −
                                            // (spanCount−1)·5dp) × 80 / 106 / spanCount, in
                                            // integer math. For example, on a 1080px screen where
                                            // dip2px gives 96 and 15, three columns give
                                            // (1080−96−30)×80/106/3 = 240px, about 80/106 of each
                                            // cell's width.
                                            lp?.height = (DeviceUtils.getScreenSize(this@SayDetailActivity).x - ToolUtils.dip2px(this@SayDetailActivity, 32f) - (spanCount - 1) * ToolUtils.dip2px(this@SayDetailActivity, 5f)) * 80 / 106 / spanCount
                                            holder?.findViewById(R.id.pictureItemIv)?.layoutParams = lp

                                            GlideImageLoader().displayRoundedCornersTransformation(this@SayDetailActivity, holder?.findViewById(R.id.pictureItemIv) as ImageView, modelItem, 5f, RoundedCornersTransformation.CornerType.ALL)
                                            holder?.findViewById(R.id.pictureItemIv)!!.setOnClickListener {
                                                // The viewer gets only the tapped view, keyed by its
                                                // position, together with every picture URL, so it
                                                // opens at this picture and can page through the
                                                // rest.
                                                val array = SparseArray<ImageView>()
                                                val imageView = holder?.findViewById(R.id.pictureItemIv) as ImageView
                                                array.put(position, imageView)
                                                val list = ArrayList<Uri>()
                                                pictureList.forEach { item ->
                                                    list.add(Uri.parse(item))
                                                }
                                                iwHelper!!.show(imageView, array, list)
                                            }
                                        }
                                    }

                                }
                            }
                            // Label names are comma-separated, and each one is shown with a "#"
                            // prefix. For example, "a,b" shows "#a" and "#b".
                            val tagStr = t.data.jssLabelNames
                            if (!tagStr.isNullOrBlank()) {
                                tagRv.visibility = View.VISIBLE
                                val tagList = mutableListOf<String>()
                                if (tagStr.contains(",")) {
                                    tagList.addAll(tagStr.split(","))
                                } else {
                                    tagList.add(tagStr)
                                }
                                val flowLayoutManager = FlowLayoutManager()
                                tagRv.layoutManager = flowLayoutManager
                                tagRv.adapter = object : BaseRecyclerAdapter<String>(tagList, R.layout.item_say_tag, null) {
                                    override fun onBindViewHolder(holder: SmartViewHolder, model: String?, position: Int) {
                                        holder.text(R.id.nameTv, "#${model}")
                                    }
                                }
                            }
                            // The count string is shown as received, or "0" when it is null.
                            praiseTv.text = "${t.data.numPraiseReal ?: "0"}赞"
                            // A blank or missing count becomes 0; otherwise the string is parsed
                            // so later praise taps can add or subtract one.
                            numPraiseReal = if (t.data.numPraiseReal.isNullOrBlank()) {
                                0
                            } else {
                                t.data.numPraiseReal!!.toInt()
                            }

                            //收藏和点赞
                            if (t.data.okCollection != null && t.data.okCollection == "2") {
                                okCollection = 2
                                collectIv.setImageResource(R.drawable.icon_collect_say_check)
                            } else {
                                okCollection = 1
                                collectIv.setImageResource(R.drawable.icon_collect_say_un_check)
                            }
                            if (t.data.okPraise != null && t.data.okPraise == "2") {
                                okPraise = 2
                                praiseIv.setImageResource(R.drawable.icon_say_praise_check)
                            } else {
                                okPraise = 1
                                praiseIv.setImageResource(R.drawable.icon_say_praise_un_check)
                            }
                        } else {
                            if (!t?.message.isNullOrBlank()) {
                                ToastUtil.showShort(this@SayDetailActivity, t?.message)
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    /**
     * REFRESH clears the list and returns to page 1 before the request, while LOADMORE moves to
     * the next page. The page size is always "20" and the item id selects the comments.
     */
    private fun jssUserCommentList(refreshState: RefreshState) {
        if (refreshState == RefreshState.REFRESH) {
            sayCommentList.clear()
            mPage = 1
        } else {// LOADMORE
            mPage += 1
        }
        RetrofitFactory.getFactory().createService()
                .jssUserCommentList(AppJsCommentListBean(mPage.toString(), "20", id))
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespSayCommentListBean>(this) {
                    override fun onSuccess(t: RespSayCommentListBean?) {
                        if (t != null && t.code == 0) {
                            // The lists that show the post take the count read back.
                            EventBus.getDefault().post(SayCommentEvent(id, t.data?.total ?: "0"))
                            // The header shows the server total, not the number of loaded rows, so
                            // it can be larger than the list while pages remain.
                            if (t.data?.total != null) {
                                commentNumTv.text = "全部评论(${t.data?.total})"
                            } else {
                                commentNumTv.text = "全部评论(0)"
                            }
                            // Only a non-empty page is appended, and then the adapter is given the
                            // whole list again.
                            if (t.data != null && t.data.records != null && t.data.records!!.isNotEmpty()) {
                                sayCommentList.addAll(t.data.records!!)
                                sayCommentAdapter!!.refresh(sayCommentList)
                            }
                        }
                        // A refresh always finishes the refresh animation. A load more marks no
                        // more data when the reply is missing, has a non-zero code or brings an
                        // empty page, and that stops further load-more requests.
                        if (refreshState == RefreshState.REFRESH) {
                            refreshLayout.finishRefresh()
                        } else {
                            if (t == null || t.code != 0 || t.data == null || t.data.records == null || t.data.records!!.isEmpty()) {
                                refreshLayout.finishLoadMoreWithNoMoreData()
                            } else {
                                refreshLayout.finishLoadMore()
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                        // After a failed REFRESH the list was already cleared, so this shows an
                        // empty list.
                        sayCommentAdapter!!.refresh(sayCommentList)
                        if (refreshState == RefreshState.REFRESH) {
                            refreshLayout.finishRefresh()
                        } else {// LOADMORE
                            // Lowering the page again makes the next load more ask for the same
                            // page.
                            mPage -= 1
                            refreshLayout.finishLoadMore()
                        }
                    }
                })
    }

    /**
     * On success it marks the item praised, raises the local count and posts SayPraiseEvent with
     * the id and new count. Failures change nothing.
     */
    private fun addJssUserPraise() {
        RetrofitFactory.getFactory().createService().addJssUserPraise(AppJsContentPraiseBean(id))
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onSuccess(t: RespBaseInfo?) {
                        if (t != null && t.code == 0) {
                            // 已点赞
                            okPraise = 2
                            praiseIv.setImageResource(R.drawable.icon_say_praise_check)

                            // The count is adjusted locally, not reread from the server. For
                            // example, 5 becomes 6 and the view shows "6赞".
                            numPraiseReal += 1
                            praiseTv.text = "${numPraiseReal}赞"
                            //发送EventBus
                            EventBus.getDefault().post(SayPraiseEvent(id, numPraiseReal.toString()))
                        } else {
                            if (!t?.message.isNullOrBlank()) {
                                ToastUtil.showShort(this@SayDetailActivity, t?.message)
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    /**
     * Mirror of addJssUserPraise. On success it marks the item unpraised, lowers the count (for
     * example 6 to 5) and posts SayUnPraiseEvent.
     */
    private fun delJssUserPraise() {
        RetrofitFactory.getFactory().createService().delJssUserPraise(AppJsContentPraiseBean(id))
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onSuccess(t: RespBaseInfo?) {
                        if (t != null && t.code == 0) {
                            //取消点赞
                            okPraise = 1
                            praiseIv.setImageResource(R.drawable.icon_say_praise_un_check)

                            numPraiseReal -= 1
                            praiseTv.text = "${numPraiseReal}赞"
                            //发送EventBus
                            EventBus.getDefault().post(SayUnPraiseEvent(id, numPraiseReal.toString()))
                        } else {
                            if (!t?.message.isNullOrBlank()) {
                                ToastUtil.showShort(this@SayDetailActivity, t?.message)
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    /**
     * On success it marks the item collected, switches the icon and posts SayCollectEvent with the
     * id. Failures change nothing.
     */
    private fun addJssUserCollection() {
        RetrofitFactory.getFactory().createService().addJssUserCollection(AppJsContentPraiseBean(id))
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onSuccess(t: RespBaseInfo?) {
                        if (t != null && t.code == 0) {
                            // 已收藏
                            okCollection = 2
                            collectIv.setImageResource(R.drawable.icon_collect_say_check)
                            //发送EventBus
                            EventBus.getDefault().post(SayCollectEvent(id))
                        } else {
                            if (!t?.message.isNullOrBlank()) {
                                ToastUtil.showShort(this@SayDetailActivity, t?.message)
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    /**
     * Mirror of addJssUserCollection. On success it resets the flag to 1, restores the unchecked
     * icon and posts SayUnCollectEvent.
     */
    private fun delJssUserCollection() {
        RetrofitFactory.getFactory().createService().delJssUserCollection(AppJsContentPraiseBean(id))
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onSuccess(t: RespBaseInfo?) {
                        if (t != null && t.code == 0) {
                            // 取消收藏
                            okCollection = 1
                            collectIv.setImageResource(R.drawable.icon_collect_say_un_check)
                            //发送EventBus
                            EventBus.getDefault().post(SayUnCollectEvent(id))
                        } else {
                            if (!t?.message.isNullOrBlank()) {
                                ToastUtil.showShort(this@SayDetailActivity, t?.message)
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    //重新获取总评论数
    internal fun getCommentTotal() {
        // Requests page 1 only to read its total. The records are ignored, and sayCommentList and
        // mPage are left untouched.
        RetrofitFactory.getFactory().createService()
                .jssUserCommentList(AppJsCommentListBean("1", "20", id))
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespSayCommentListBean>(this) {
                    override fun onSuccess(t: RespSayCommentListBean?) {
                        if (t != null && t.code == 0) {
                            // The lists that show the post take the count read back.
                            EventBus.getDefault().post(SayCommentEvent(id, t.data?.total ?: "0"))
                            if (t.data?.total != null) {
                                commentNumTv.text = "全部评论(${t.data?.total})"
                            } else {
                                commentNumTv.text = "全部评论(0)"
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    /**
     * 添加评论
     */
    @SuppressLint("CheckResult")
    private fun addJssUserComment(comment: String) {
        // Posts the comment for this item. On success the whole list is reloaded from page 1, so
        // the new comment appears as the server returns it.
        RetrofitFactory.getFactory().createService().addJssUserComment(AddJsCommentBean(comment, id))
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onSuccess(t: RespBaseInfo?) {
                        if (t != null && t.code == 0) {
                            // Clearing the text fires the text watcher, which hides send and shows
                            // the collect and praise icons again.
                            commentEt.setText("")
                            //刷新评论列表
                            jssUserCommentList(RefreshState.REFRESH)
                        } else {
                            if (!t?.message.isNullOrBlank()) {
                                ToastUtil.showShort(this@SayDetailActivity, t?.message)
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    /**
     * 删除评论
     *
     * @param commentId
     */
    @SuppressLint("CheckResult")
    private fun delJssUserComment(commentId: String, index: Int) {
        // On success the comment is found by its id in the current list rather than by the adapter
        // position. If it is no longer there, nothing else happens, including no count update.
        RetrofitFactory.getFactory().createService().delJssUserComment(DealJsCommentBean(commentId))
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onSuccess(t: RespBaseInfo?) {
                        if (t != null && t.code == 0) {
                            val delIndex = sayCommentList.indexOfFirst { it.id == commentId }
                            if (delIndex >= 0) {
                                sayCommentList.removeAt(delIndex)
                                // Only the local list shrinks; the other pages are not reloaded.
                                sayCommentAdapter!!.refresh(sayCommentList)
                                // Rereads the total so the header and the EventBus listeners get
                                // the count after the deletion.
                                getCommentTotal()
                            }
                        } else {
                            if (!t?.message.isNullOrBlank()) {
                                ToastUtil.showShort(this@SayDetailActivity, t?.message)
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    /**
     * 评论点赞
     */
    internal fun addJssUserCommentPraise(model: RespSayCommentListBean.Data.Record, index: Int) {
        // Updates the row's model object in place and redraws only the row at index. No list
        // reload or EventBus event follows.
        RetrofitFactory.getFactory().createService().addJssUserCommentPraise(AddJsUserCommentBean(model.id))
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onSuccess(t: RespBaseInfo?) {
                        if (t != null && t.code == 0) {
                            model.okPraise = "2"
                            // The count string is parsed and raised by one. For example, "3"
                            // becomes "4", and a null count becomes "1".
                            model.numPraiseReal = "${(model.numPraiseReal ?: "0").toInt() + 1}"
                            sayCommentAdapter!!.notifyItemChanged(index)
                        } else {
                            if (!t?.message.isNullOrBlank()) {
                                ToastUtil.showShort(this@SayDetailActivity, t?.message)
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    /**
     * 取消评论点赞
     */
    internal fun delJssUserCommentPraise(model: RespSayCommentListBean.Data.Record, index: Int) {
        // Mirror of addJssUserCommentPraise. It sets the state to "1" and lowers the count on the
        // same model object.
        RetrofitFactory.getFactory().createService().delJssUserCommentPraise(AddJsUserCommentBean(model.id))
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onSuccess(t: RespBaseInfo?) {
                        if (t != null && t.code == 0) {
                            model.okPraise = "1"
                            // The count string is lowered by one. For example, "4" becomes "3",
                            // and a null count becomes "-1".
                            model.numPraiseReal = "${(model.numPraiseReal ?: "0").toInt() - 1}"
                            sayCommentAdapter!!.notifyItemChanged(index)
                        } else {
                            if (!t?.message.isNullOrBlank()) {
                                ToastUtil.showShort(this@SayDetailActivity, t?.message)
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    /**
     * Builds a new full-screen confirm window each time. Only the tv_confirm_del click deletes the
     * comment with this id; any other click reaching the listener does nothing here.
     */
    internal fun showdelCommentWindow(id: String, index: Int) {
        popWindow = ChooseDelSayCommentWindow(this, View.OnClickListener { view ->
            when (view.id) {
                R.id.tv_confirm_del -> {
                    //要执行的操作
                    delJssUserComment(id, index)
                    // The window closes as soon as the delete request starts, before the reply
                    // arrives.
                    popWindow!!.dismiss()
                }
                else -> {
                }
            }
        })
        //显示窗口
        popWindow!!.width = ViewGroup.LayoutParams.MATCH_PARENT
        popWindow!!.height = ViewGroup.LayoutParams.MATCH_PARENT
        // Centered on the root layout and moved up by the height returned for the navigation bar.
        popWindow?.showAtLocation(sayDetailAllLl, Gravity.CENTER, 0, -ToolUtils.getNavigationBarHeightIfRoom(this))
    }
}
