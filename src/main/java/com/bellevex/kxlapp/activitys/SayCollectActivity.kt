/*
 * Shows the user's collected posts in a paged, pull-to-refresh list and lets them toggle collect
 * and praise on each row. jssUserCollection fetches pages into the shared sayList, and the
 * anonymous adapter binds from that list. The layout of each row branches on the post type: "1" is
 * an article, "2" a video, "3" a discussion. A collect or praise toggle first calls the server,
 * then changes the matching sayList entry and requests a payload rebind, which refreshes only the
 * icons and counts. EventBus events posted elsewhere update entries by id; initView registers for
 * them and onDestroy unregisters.
 */
package com.bellevex.kxlapp.activitys

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.DeviceUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.github.ielse.imagewatcher.ImageWatcherHelper
import com.bellevex.TVideos.fragments.dialog.SayCommentPopFragment
import com.bellevex.kxlapp.Glide.GlideImageLoader
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SayRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.RefreshState
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.entity.RespJsContentBean
import com.bellevex.kxlapp.entity.RespJsContentRecordBean
import com.bellevex.kxlapp.entity.requestbean.AppJsContentListBean
import com.bellevex.kxlapp.entity.requestbean.AppJsContentPraiseBean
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
import com.bellevex.kxlapp.views.QFolderTextView
import com.bellevex.kxlapp.views.decoration.DividerGridItemDecoration
import com.bellevex.kxlapp.views.jzPlayer.JZMediaAliyun
import com.bellevex.kxlapp.views.jzPlayer.JzPlayer
import com.bellevex.kxlapp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.kxlapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.activity_say_collect.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * sayList is owned here and handed to the adapter. The positions captured at bind time are later
 * used by the toggle methods to index straight into sayList.
 */
class SayCollectActivity : BaseActivity() {

    /**
     * Built once in initView and shared by every row's picture grid. Because all grids share this
     * one instance, rebinding removes it before adding it again.
     */
    private lateinit var dividerGridItemDecoration: DividerGridItemDecoration


    private var mLayoutManager: LinearLayoutManager? = null
    /**
     * 1-based page counter. A refresh resets it to 1, and each load-more increments it before the
     * request is sent, so the first load-more asks for page 2.
     */
    var mPage: Int = 1
    var jssLabelId: String = ""
    /**
     * Accumulates every page loaded so far. It is cleared only at the start of a refresh, so
     * load-more results are appended after earlier pages.
     */
    private var sayList: MutableList<RespJsContentRecordBean> = ArrayList()
    private lateinit var sayAdapter: SayRecyclerAdapter<RespJsContentRecordBean>

    /**
     * Assigned in initView. The picture click handlers in each discussion row use it to open the
     * full-screen image viewer.
     */
    private lateinit var iwHelper: ImageWatcherHelper // 页面中初始化

    override fun getContentView(): Int {
        return R.layout.activity_say_collect
    }

    override fun initView() {
        setTitle("我的收藏")
        isVisibleBack(true, 0)

        // Registration must happen before any of the @Subscribe handlers below can receive events.
        // It is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
        mLayoutManager = LinearLayoutManager(this)
        iwHelper = ImageWatcherHelper.with(this, GlideSimpleLoader())

        //添加分割线
        dividerGridItemDecoration = DividerGridItemDecoration.Builder(this)
                .setHorizontalSpan(R.dimen.common_feedback_vew_column_padding)
                .setVerticalSpan(R.dimen.common_feedback_vew_column_padding)
                .setColorResource(R.color.white)
                .setShowLastLine(true)
                .build()


        // An empty payload list means a full bind that rebuilds media, labels and click listeners.
        // A non-empty payload, sent by the toggle methods and carrying view ids, takes the short
        // path at the end, which refreshes only the collect, comment and praise widgets.
        sayAdapter = object : SayRecyclerAdapter<RespJsContentRecordBean>(sayList, R.layout.item_say_collect_lesson, null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: RespJsContentRecordBean, position: Int, payloads: MutableList<Any>) {

                if (payloads.isEmpty()) {
                    // The topTag view is visible only on the first row of the list.
                    if (position == 0) {
                        holder?.findViewById<View>(R.id.topTag)!!.visibility = View.VISIBLE
                    } else {
                        holder?.findViewById<View>(R.id.topTag)!!.visibility = View.GONE
                    }
                    // Holders are recycled, so every type-specific view is hidden first. Each type
                    // branch then re-shows only its own views; without this step, a row that last
                    // showed a video could keep its player when bound to an article.
                    holder?.findViewById<View>(R.id.coverIv)!!.visibility = View.GONE
                    holder?.findViewById<View>(R.id.coverRv)!!.visibility = View.GONE
                    holder?.findViewById<View>(R.id.contentTv)!!.visibility = View.GONE
                    holder?.findViewById<View>(R.id.videoRl)!!.visibility = View.GONE


                    //设置头像
                    GlideImageLoader().displayCircleCrop(this@SayCollectActivity, model.authorPhoto, holder?.findViewById<ImageView>(R.id.authorIv)!!)
                    //头部名字
                    holder?.text(R.id.authorNameTv, model?.authorName ?: "")
                    //显示插入日期
                    holder?.text(R.id.ifFocusTv, model?.insertDateStr ?: "")
                    //显示发布时间
                    holder?.text(R.id.insertDateTv2, "创建于 " + model?.publishTimeStr)
                    //显示标题
                    holder?.text(R.id.itemTitleTv, model?.title ?: "")

                    // 1文章、2视频、3讨论
                    if (model.type == "1") {
                        // For an article, a single cover image is shown with 5f rounded corners on
                        // all sides.
                        holder?.findViewById<ImageView>(R.id.coverIv)!!.visibility = View.VISIBLE

                        GlideImageLoader().displayRoundedCornersTransformation(this@SayCollectActivity,
                                holder?.findViewById<ImageView>(R.id.coverIv)!!,
                                model.cover, 5f, RoundedCornersTransformation.CornerType.ALL)
                    } else if (model.type == "2") {
                        holder?.findViewById<View>(R.id.videoRl)!!.visibility = View.VISIBLE
                        // This flag is true when the video is wider than it is tall. It is passed
                        // to the player as 1 or 0.
                        var isMaxWeith = true

                        //视频尺寸
                        var videoHeight = 1
                        // Dimensions arrive as strings. A decimal such as "720.5" goes through
                        // toFloat and is truncated to 720, while "720" is parsed directly. A null
                        // or blank value keeps the default of 1.
                        if (!model.videoHeight.isNullOrBlank()) {
                            videoHeight = if (model.videoHeight.contains(".")) {
                                model.videoHeight.toFloat().toInt()
                            } else {
                                model.videoHeight.toInt()
                            }
                        }
                        var videoWidth = 1
                        if (!model.videoWidth.isNullOrBlank()) {
                            videoWidth = if (model.videoWidth.contains(".")) {
                                model.videoWidth.toFloat().toInt()
                            } else {
                                model.videoWidth.toInt()
                            }
                        }
                        // A portrait or square video gets a fixed 338dp height, and its width is
                        // scaled by the aspect ratio. Example at density 3: 338dp is 1014px, so a
                        // 720x1280 video gives 720*1014/1280 = 570px. Multiplying before dividing
                        // keeps integer precision.
                        if (videoHeight >= videoWidth) {
                            isMaxWeith = false
                            val layoutParams = holder!!.findViewById<View>(R.id.videoRl)?.layoutParams
                            layoutParams?.height = ToolUtils.dip2px(this@SayCollectActivity, 338f)
                            val width = videoWidth * ToolUtils.dip2px(this@SayCollectActivity, 338f) / videoHeight
                            layoutParams?.width = width
                            holder.findViewById<View>(R.id.videoRl)?.layoutParams = layoutParams
                        } else {
                            // A landscape video fills the parent width, and its height is derived
                            // from the screen width minus 32dp of margins. Example: on a 1080px
                            // screen at density 3, a 1920x1080 video gives (1080-96)*1080/1920 =
                            // 553px.
                            isMaxWeith = true
                            val layoutParams = holder!!.findViewById<View>(R.id.videoRl)?.layoutParams
                            layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT

                            val screenWidth = DeviceUtils.getScreenSize(this@SayCollectActivity).x
                            val height = (screenWidth - ToolUtils.dip2px(this@SayCollectActivity, 32f)) * videoHeight / videoWidth
                            layoutParams?.height = height
                            holder.findViewById<View>(R.id.videoRl)?.layoutParams = layoutParams
                        }


                        // The player receives the parsed URL with one host prefix replaced by
                        // another, an empty title and a fixed 0. It also receives JZMediaAliyun as
                        // the media class, videoTime multiplied by 1000 and the orientation flag.
                        holder.findViewById<JzPlayer>(R.id.jzPlayer).setUp(model.videoParsingNew.replace("https://APP_ID.vod2.myqcloud.com", "http://media.example"), "",
                                0, JZMediaAliyun::class.java, (model.videoTime.toLong() * 1000), if (isMaxWeith) 1 else 0)

                        // The poster frame is loaded into the player's own posterImageView, using
                        // the player's context.
                        Glide.with(holder.findViewById<JzPlayer>(R.id.jzPlayer).context).load(model.videoImg).into(holder.findViewById<JzPlayer>(R.id.jzPlayer).posterImageView)

                    } else if (model.type == "3") {
                        //显示内容
                        if (model.content.isNullOrBlank()) {
                            holder?.findViewById<View>(R.id.contentTv)!!.visibility = View.GONE
                        } else {
                            // Long discussion text is folded at 6 lines with "..." and a blue
                            // unfold label. Tapping contentTv on a type 3 row opens the detail
                            // screen.
                            holder?.findViewById<View>(R.id.contentTv)!!.visibility = View.VISIBLE
                            holder?.findViewById<QFolderTextView>(R.id.contentTv)!!.setText(model.content)
                            holder?.findViewById<QFolderTextView>(R.id.contentTv)!!.setFoldLine(6)
                            holder?.findViewById<QFolderTextView>(R.id.contentTv)!!.setEllipsize("...")
                            holder?.findViewById<QFolderTextView>(R.id.contentTv)!!.setUnfoldText(" 查看更多>")
                            holder?.findViewById<QFolderTextView>(R.id.contentTv)!!.setFoldColor(Color.parseColor("#1890F6"))
                        }

                        //显示封面图
                        if (model.cover.isNullOrBlank()) {
                            holder?.findViewById<View>(R.id.coverIv)!!.visibility = View.GONE
                            holder?.findViewById<View>(R.id.coverRv)!!.visibility = View.GONE
                        } else {
                            // A cover may hold several comma-separated URLs, which are split into
                            // picList. More than two pictures use 3 columns, otherwise 2. For
                            // example, "a,b,c" gives 3 columns and a single URL gives 2.
                            holder?.findViewById<View>(R.id.coverRv)!!.visibility = View.VISIBLE
                            var picList = ArrayList<String>()
                            var conNum = 0
                            if (model.cover.contains(",")) {
                                picList.addAll(model.cover.split(","))
                            } else {
                                picList.add(model.cover)
                            }
                            conNum = if (picList.size > 2) {
                                3
                            } else {
                                2
                            }

                            // Removing the decoration before adding it keeps a recycled grid from
                            // stacking the shared decoration once per bind.
                            holder?.findViewById<RecyclerView>(R.id.coverRv)!!.removeItemDecoration(dividerGridItemDecoration)
                            holder?.findViewById<RecyclerView>(R.id.coverRv)!!.addItemDecoration(dividerGridItemDecoration)
                            holder?.findViewById<RecyclerView>(R.id.coverRv)!!.layoutManager = GridLayoutManager(this@SayCollectActivity, conNum)
                            holder?.findViewById<RecyclerView>(R.id.coverRv)!!.adapter = object : BaseRecyclerAdapter<String>(picList, R.layout.item_say_picture, null) {
                                override fun onBindViewHolder(holderItem: SmartViewHolder?, modelItem: String, position: Int) {
                                    // The cell height is the screen width minus 32dp of margins
                                    // and 5dp per gap between columns, scaled by 80/106 and then
                                    // split across the columns. Example at density 3 with 3
                                    // columns: (1080-96-30)*80/106/3 = 954*80/106/3 = 240px. The
                                    // integer division by 106 happens before the division by
                                    // conNum.
                                    var itemHeight = (DeviceUtils.getScreenSize(this@SayCollectActivity).x - ToolUtils.dip2px(this@SayCollectActivity, 32f) - (conNum - 1) * ToolUtils.dip2px(this@SayCollectActivity, 5f)) * 80 / 106 / conNum
                                    val layoutParams = holderItem?.findViewById<View>(R.id.pictureItemIv)?.layoutParams
                                    layoutParams?.height = itemHeight
                                    holderItem?.findViewById<View>(R.id.pictureItemIv)?.layoutParams = layoutParams

                                    GlideImageLoader().displayRoundedCornersTransformation(this@SayCollectActivity, holderItem?.findViewById<ImageView>(R.id.pictureItemIv)!!,
                                            modelItem, 5f, RoundedCornersTransformation.CornerType.ALL)
                                    // The SparseArray holds only the tapped ImageView, keyed by
                                    // its grid position, while addList holds a Uri for every
                                    // picture in the post. Both are given to iwHelper.show, with
                                    // the tapped view as the starting image.
                                    holderItem?.findViewById<View>(R.id.pictureItemIv)!!.setOnClickListener {
                                        val array = SparseArray<ImageView>()
                                        val imageView = holderItem?.findViewById<ImageView>(R.id.pictureItemIv)!!
                                        array.put(position, imageView)

                                        val addList = ArrayList<Uri>()
                                        for (picturesString: String in picList) {
                                            addList.add(Uri.parse(picturesString))
                                        }
                                        iwHelper.show(imageView, array, addList)
                                    }
                                }
                            }
                        }
                    }


                    //显示标签
                    if (model.jssLabelNames.isNullOrBlank()) {
                        // Label names are comma-separated, shown in a flow layout with each name
                        // prefixed by "#". For example, "a,b" shows "#a" and "#b".
                        holder?.findViewById<View>(R.id.labelRv)!!.visibility = View.GONE
                    } else {
                        holder?.findViewById<View>(R.id.labelRv)!!.visibility = View.VISIBLE

                        val labelList = ArrayList<String>()
                        if (model.jssLabelNames.contains(",")) {
                            labelList.addAll(model.jssLabelNames.split(","))
                        } else {
                            labelList.add(model.jssLabelNames)
                        }
                        var layoutManager = FlowLayoutManager()

                        holder?.findViewById<RecyclerView>(R.id.labelRv)!!.layoutManager = layoutManager
                        holder?.findViewById<RecyclerView>(R.id.labelRv)!!.adapter = object : BaseRecyclerAdapter<String>(labelList, R.layout.item_say_tag, null) {
                            override fun onBindViewHolder(holderItem: SmartViewHolder, modelItem: String?, position: Int) {
                                holderItem.text(R.id.itemTitleTv, "#" + modelItem)
                            }
                        }
                    }
                    // 1否 2是
                    if (model.okCollection == "2") {
                        // Any okCollection value other than "2", including null, shows the
                        // uncollected icon and text.
                        holder?.image(R.id.collectIv2, R.drawable.icon_collect_say_check)
                        holder?.text(R.id.collectTv2, "已收藏")
                    } else {
                        holder?.image(R.id.collectIv2, R.drawable.icon_collect_say_un_check)
                        holder?.text(R.id.collectTv2, "收藏")
                    }
                    holder?.image(R.id.commentIv, R.drawable.icon_say_comment)
                    // numComment and numPraiseReal are shown exactly as the server sent them, or
                    // as the event handlers below last set them.
                    holder?.text(R.id.commentTv, model?.numComment)
                    if (model.okPraise == "2") {
                        holder?.image(R.id.praiseIv, R.drawable.icon_say_praise_check)
                    } else {
                        holder?.image(R.id.praiseIv, R.drawable.icon_say_praise_un_check)
                    }
                    holder?.text(R.id.praiseTv, model?.numPraiseReal)


                    //设置点击事件
                    holder?.findViewById<View>(R.id.collectLl)!!.setOnClickListener {
                        // The request that is sent depends on the flag at tap time. On success the
                        // toggle methods flip that flag, so the next tap sends the opposite
                        // request.
                        if ("2" == model.okCollection) {
                            //2-是  1-否
                            delJssUserCollection(model.id, position)
                        } else {
                            addJssUserCollection(model.id, position)
                        }
                    }


                    holder?.findViewById<View>(R.id.commentLl)!!.setOnClickListener {
                    }
                    // Praise follows the same pattern as collect: the current okPraise chooses
                    // between removing and adding a praise for this post id.
                    holder?.findViewById<View>(R.id.praiseLl)!!.setOnClickListener {
                        if ("2" == model.okPraise) {
                            delJssUserPraise(model.id, position)
                        } else {
                            addJssUserPraise(model.id, position)
                        }
                    }
                    //详情
                    holder?.findViewById<View>(R.id.itemLl)!!.setOnClickListener {
                        // 1文章、2视频、3讨论
                        if (model.type == "1" || model.type == "3") {
                            // Only articles and discussions navigate on a row tap. They pass type
                            // and id to the detail route; a video row does nothing here.
                            ARouter.getInstance()
                                    .build("/app/say/SayDetailActivity")
                                    .withString("type", model.type)
                                    .withString("id", model.id)
                                    .navigation()
                        }
                    }
                    //详情文本展开
                    holder?.findViewById<View>(R.id.contentTv)!!.setOnClickListener {
                        // 1文章、2视频、3讨论
                        if (model.type == "3") {
                            ARouter.getInstance()
                                    .build("/app/say/SayDetailActivity")
                                    .withString("type", model.type)
                                    .withString("id", model.id)
                                    .navigation()
                        }
                    }

                    // The comment pop-up is opened for this post's id in the activity's fragment
                    // manager, under a fixed tag.
                    holder?.findViewById<View>(R.id.commentLl)!!.setOnClickListener {
                        SayCommentPopFragment().newInstance(model.id).show(this@SayCollectActivity.supportFragmentManager, "SayCommentPopFragment")
                    }

                } else {
                    // 1否 2是
                    if (model?.okCollection == "2") {
                        // This is the partial-rebind path reached through payloads. It redraws
                        // only the collect, comment and praise widgets from the model and leaves
                        // media, labels and listeners as they were bound.
                        holder?.image(R.id.collectIv2, R.drawable.icon_collect_say_check)
                        holder?.text(R.id.collectTv2, "已收藏")
                    } else {
                        holder?.image(R.id.collectIv2, R.drawable.icon_collect_say_un_check)
                        holder?.text(R.id.collectTv2, "收藏")
                    }
                    holder?.image(R.id.commentIv, R.drawable.icon_say_comment)
                    holder?.text(R.id.commentTv, model?.numComment)
                    if (model?.okPraise == "2") {
                        holder?.image(R.id.praiseIv, R.drawable.icon_say_praise_check)
                    } else {
                        holder?.image(R.id.praiseIv, R.drawable.icon_say_praise_un_check)
                    }
                    holder?.text(R.id.praiseTv, model?.numPraiseReal)
                }


            }
        }
        // The list uses the linear layout manager created earlier in initView, with the adapter
        // defined above.
        sayRv.layoutManager = mLayoutManager
        sayRv.adapter = sayAdapter

        // Content is shown right away. jssUserCollection later switches to the empty state if the
        // first page has no records.
        loadingLayout.showContent()
    }

    override fun initListener() {
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Pull-to-refresh reloads from page 1. Load-more asks for the next page and
                // appends it to sayList.
                jssUserCollection(RefreshState.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                jssUserCollection(RefreshState.LOADMORE)
            }
        })
    }

    override fun initData() {
        jssUserCollection(RefreshState.REFRESH)
    }

    override fun onClick(v: View?) {
        // The keyboard is hidden on any click; the when has no branches.
        ToolUtils.HideKeyboard(v)
        when (v?.id) {

        }

    }
    //收藏列表
    private fun jssUserCollection(loadType: RefreshState) {
        // The list is cleared and the page reset before the request goes out. If the response then
        // fails, the list stays empty.
        if (loadType == RefreshState.REFRESH) {
            sayList.clear()
            mPage = 1
        } else {
            mPage++
        }

        // Requests 20 records per page, with the page sent as a string. bindToLifecycle ties the
        // subscription to this activity, the network work runs on the io scheduler and the
        // callbacks run on the main thread.
        RetrofitFactory.getFactory().createService().jssUserCollection(AppJsContentListBean(mPage.toString(), "20", null, null))
                .compose<RespJsContentBean>(bindToLifecycle<RespJsContentBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespJsContentBean>(this@SayCollectActivity) {
                    override fun onSuccess(data: RespJsContentBean?) {
                        // Only a code 0 response with a non-empty records list appends data. Any
                        // other response shows the empty state only if nothing is loaded, so a
                        // load-more that returns no records keeps the earlier pages visible.
                        if ((data != null) && (data.code == 0) && (data.data != null) && (data.data.records != null && !data.data.records.isEmpty())) {
                            sayList.addAll(data.data.records)
                            sayAdapter.refresh(sayList)
                            loadingLayout.showContent()
                        } else {
                            if (sayList.isEmpty()) {
                                loadingLayout.showEmpty("暂无收藏")
                            } else {
                                loadingLayout.showContent()
                            }
                        }
                        sayAdapter.refresh(sayList)

                        // A refresh always just ends the refresh animation. A load-more that
                        // returned records ends normally, while one that returned nothing marks no
                        // more data, which stops the footer from loading again.
                        if (loadType == RefreshState.REFRESH) {
                            refreshLayout.finishRefresh()
                        } else if (data != null && data.code == 0 && data.data != null && data.data.records != null && !data.data.records.isEmpty()) {
                            refreshLayout.finishLoadMore()
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        }
                    }

                    override fun onFail(e: ApiException?) {
                        // On failure the list is rebound unchanged and whichever refresh or
                        // load-more animation is running is stopped.
                        sayAdapter.refresh(sayList)

                        if (loadType == RefreshState.REFRESH) {
                            refreshLayout.finishRefresh()
                        } else {
                            mPage--
                            refreshLayout.finishLoadMore()
                        }
                    }
                })
    }

    //点赞
    fun addJssUserPraise(id: String, position: Int) {
        // Adds a praise for the post id. On code 0 it marks the entry praised and increments
        // numPraiseReal by parsing it as an Int; for example, "12" becomes "13". Any other code
        // shows the server message if it is not blank.
        RetrofitFactory.getFactory().createService().addJssUserPraise(AppJsContentPraiseBean(id))
                .compose<RespBaseInfo>(bindToLifecycle<RespBaseInfo>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this@SayCollectActivity) {
                    override fun onSuccess(data: RespBaseInfo?) {
                        if ((data != null) && (data.code == 0)) {
                            if (position < sayList.size && sayList[position].id == id) {
                                sayList[position].okPraise = "2"
                                sayList[position].numPraiseReal = (sayList[position].numPraiseReal.toInt() + 1).toString()
                                // Each call passes a view id as the payload, so the adapter takes
                                // the partial path and the video player and images in the row are
                                // not rebuilt.
                                sayAdapter.notifyItemChanged(position, R.id.praiseIv)
                                sayAdapter.notifyItemChanged(position, R.id.praiseTv)
                            }
                        } else {
                            if (!data?.message.isNullOrBlank()) {
                                ToastUtil.showShort(this@SayCollectActivity, data?.message)
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {

                    }

                })
    }

    //取消点赞
    fun delJssUserPraise(id: String, position: Int) {
        // Mirrors addJssUserPraise. On code 0 okPraise becomes "1" and the count is decremented,
        // so "13" becomes "12"; then the praise widgets are rebound with payloads.
        RetrofitFactory.getFactory().createService().delJssUserPraise(AppJsContentPraiseBean(id))
                .compose<RespBaseInfo>(bindToLifecycle<RespBaseInfo>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this@SayCollectActivity) {
                    override fun onSuccess(data: RespBaseInfo?) {
                        if ((data != null) && (data.code == 0)) {
                            if (position < sayList.size && sayList[position].id == id) {
                                sayList[position].okPraise = "1"
                                sayList[position].numPraiseReal = (sayList[position].numPraiseReal.toInt() - 1).toString()
                                sayAdapter.notifyItemChanged(position, R.id.praiseIv)
                                sayAdapter.notifyItemChanged(position, R.id.praiseTv)
                            }
                        } else {
                            if (!data?.message.isNullOrBlank()) {
                                ToastUtil.showShort(this@SayCollectActivity, data?.message)
                            }

                        }
                    }

                    override fun onFail(e: ApiException?) {

                    }

                })
    }

    //收藏
    fun addJssUserCollection(id: String, position: Int) {
        // Collects the post. On code 0 okCollection becomes "2" and numCollectionReal is
        // incremented. Only the collect icon and text are rebound; the row does not display this
        // count.
        RetrofitFactory.getFactory().createService().addJssUserCollection(AppJsContentPraiseBean(id))
                .compose<RespBaseInfo>(bindToLifecycle<RespBaseInfo>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this@SayCollectActivity) {
                    override fun onSuccess(data: RespBaseInfo?) {
                        if ((data != null) && (data.code == 0)) {
                            if (position < sayList.size && sayList[position].id == id) {
                                sayList[position].okCollection = "2"
                                sayList[position].numCollectionReal = (sayList[position].numCollectionReal.toInt() + 1).toString()
                                sayAdapter.notifyItemChanged(position, R.id.collectIv2)
                                sayAdapter.notifyItemChanged(position, R.id.collectTv2)
                            }
                        } else {
                            if (!data?.message.isNullOrBlank()) {
                                ToastUtil.showShort(this@SayCollectActivity, data?.message)
                            }

                        }
                    }

                    override fun onFail(e: ApiException?) {

                    }

                })
    }

    //取消收藏
    fun delJssUserCollection(id: String, position: Int) {
        // Uncollects the post. On code 0 the entry is flagged "1" and its count decremented, but
        // the row stays in the list and now shows the uncollected state.
        RetrofitFactory.getFactory().createService().delJssUserCollection(AppJsContentPraiseBean(id))
                .compose<RespBaseInfo>(bindToLifecycle<RespBaseInfo>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this@SayCollectActivity) {
                    override fun onSuccess(data: RespBaseInfo?) {
                        if ((data != null) && (data.code == 0)) {
                            if (position < sayList.size && sayList[position].id == id) {
                                sayList[position].okCollection = "1"
                                sayList[position].numCollectionReal = (sayList[position].numCollectionReal.toInt() - 1).toString()
                                sayAdapter.notifyItemChanged(position, R.id.collectIv2)
                                sayAdapter.notifyItemChanged(position, R.id.collectTv2)
                            }
                        } else {
                            if (!data?.message.isNullOrBlank()) {
                                ToastUtil.showShort(this@SayCollectActivity, data?.message)
                            }

                        }
                    }

                    override fun onFail(e: ApiException?) {

                    }

                })
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSayUnCollectEvent(event: SayUnCollectEvent) {
        // The whole list is scanned by id, so every entry with that id is updated.
        // notifyItemChanged without a payload triggers a full rebind of each matching row. Only
        // the flag changes; counts are left as they are.
        for (i in 0 until sayList.size) {
            if (sayList[i].id == event.id) {
                sayList[i].okCollection = "1"
                sayAdapter.notifyItemChanged(i)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSayCollectEvent(event: SayCollectEvent) {
        // Same scan as the uncollect handler: each matching entry is flagged "2" and fully
        // rebound.
        for (i in 0 until sayList.size) {
            if (sayList[i].id == event.id) {
                sayList[i].okCollection = "2"
                sayAdapter.notifyItemChanged(i)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSayPraiseEvent(event: SayPraiseEvent) {
        // The new praise count comes from the event and replaces the stored value rather than
        // being incremented here, so the count stays in step with whatever the sender reported.
        for (i in 0 until sayList.size) {
            if (sayList[i].id == event.id) {
                sayList[i].okPraise = "2"
                sayList[i].numPraiseReal = event.numPraiseReal
                sayAdapter.notifyItemChanged(i)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSayUnPraiseEvent(event: SayUnPraiseEvent) {
        // Clears the praise flag and copies the event's count onto every entry whose id matches.
        for (i in 0 until sayList.size) {
            if (sayList[i].id == event.id) {
                sayList[i].okPraise = "1"
                sayList[i].numPraiseReal = event.numPraiseReal
                sayAdapter.notifyItemChanged(i)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSayCommentEvent(event: SayCommentEvent) {
        // Copies the comment count carried by the event onto every matching entry, then fully
        // rebinds those rows.
        for (i in 0 until sayList.size) {
            if (sayList[i].id == event.id) {
                sayList[i].numComment = event.numComment
                sayAdapter.notifyItemChanged(i)
            }
        }
    }


    override fun onDestroy() {
        // Unregistering before super.onDestroy ensures no EventBus handler runs against this
        // activity after it is destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
