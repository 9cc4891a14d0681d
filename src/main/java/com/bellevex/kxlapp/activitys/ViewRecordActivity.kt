/*
 * Shows a paged list of the user's course-watching records and, when one is tapped, opens the
 * right player or classroom for that lesson. getList fills the shared list through pull-to-refresh
 * and load-more, resetting or advancing mPage before each request. A tap runs a chain of calls in
 * fixed order: onItemClick, then isStudySku checks the class, then getLesperiod loads the lesson
 * and picks a branch from its type, status and start time. Each branch ends in a toast, a dialog
 * or one of three logins (loginToCcRoom, loginToCcLive, loginToCcReplay). Every login shows
 * customeDialog while it waits and starts the next activity only on success.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.AdapterView
import androidx.recyclerview.widget.LinearLayoutManager
import com.bokecc.sdk.mobile.live.DWLive
import com.bokecc.sdk.mobile.live.DWLiveLoginListener
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.LoginInfo
import com.bokecc.sdk.mobile.live.pojo.PublishInfo
import com.bokecc.sdk.mobile.live.pojo.RoomInfo
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.pojo.Viewer
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo
import com.bokecc.sskt.base.bean.CCInteractBean
import com.bokecc.sskt.base.callback.CCAtlasCallBack
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.CcSessionBean
import com.bellevex.kxlapp.entity.QualityBean
import com.bellevex.kxlapp.entity.RefreshState
import com.bellevex.kxlapp.entity.RespCourseLesperiodBean
import com.bellevex.kxlapp.entity.RespRecordBean
import com.bellevex.kxlapp.entity.RespStudyBean
import com.bellevex.kxlapp.fragments.dialog.AlertMiniFragment
import com.bellevex.kxlapp.utils.ButtonUtils
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.decoration.LinearTopDividerDecoration
import com.bellevex.kxlapp.views.loadingview.CustomWaitDialog
import com.bellevex.kxlapp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.kxlapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_view_record.*
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 看课记录
 */
class ViewRecordActivity : BaseActivity(), AdapterView.OnItemClickListener {

    /**
     * One-based page number sent to the server. getList sets it to 1 on refresh and increments it
     * before each load-more request, so while a request is in flight it already holds the page
     * being fetched.
     */
    private var mPage = 1
    /**
     * Created in initView over the same list object as the field below, so the adapter and this
     * activity work on one backing list.
     */
    private var adapter: BaseRecyclerAdapter<RespRecordBean.DataBean.RecordsBean>? = null
    /**
     * Collects records across pages. It is cleared only when a refresh returns a non-empty page,
     * and it is handed to adapter.refresh after every response.
     */
    private var list: MutableList<RespRecordBean.DataBean.RecordsBean> = arrayListOf()
    /**
     * Wait dialog used by the three login methods. It is dismissed in their callbacks and again in
     * onDestroy.
     */
    private var customeDialog: CustomWaitDialog? = null


    /**
     * Layout that supplies viewRecordRv, refreshLayout and loadingLayout through the synthetic
     * view import.
     */
    override fun getContentView(): Int = R.layout.activity_view_record

    /**
     * Builds the list UI only; the first page is requested afterwards by initData.
     */
    override fun initView() {
        setTitle("观看记录")
        isVisibleBack(true, 0, this)
        // A single dialog instance is reused, so repeated taps show and dismiss the same dialog
        // instead of stacking new ones.
        customeDialog = CustomWaitDialog(this, false)
        viewRecordRv.layoutManager = LinearLayoutManager(this)

        // Converts 10 dp to pixels for the gap drawn above each item, so the spacing matches
        // across screen densities.
        viewRecordRv.addItemDecoration(LinearTopDividerDecoration(ToolUtils.dip2px(this, 10F)))
        // Anonymous adapter over list and item_view_record. Each row shows the SKU name, the
        // lesson name and how far the user watched, using "" for null names.
        adapter = object : BaseRecyclerAdapter<RespRecordBean.DataBean.RecordsBean>(
                list, R.layout.item_view_record, this
        ) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: RespRecordBean.DataBean.RecordsBean?, position: Int) {
                holder?.text(R.id.recordTvTitle, model?.skuName ?: "")
                holder?.text(R.id.recordTvContent, model?.lesperiodName ?: "")
                // videoCoordinate holds a number as text. When it is null or empty the label ends
                // right after the prefix; otherwise the value is parsed to a long and formatted by
                // ToolUtils.getHMS.
                holder?.text(R.id.recordTvProgress, "观看至${(if ((model?.videoCoordinate != null && model.videoCoordinate?.isNotEmpty()!!)) ToolUtils.getHMS(model.videoCoordinate!!.toLong()) else "")}")
            }
        }
        viewRecordRv.adapter = adapter
        // Shows the content state at once so the refresh layout is visible before the first page
        // arrives; getList switches to the empty state if a refresh brings nothing.
        loadingLayout.showContent()


    }

    /**
     * Both gestures go through getList, and the state passed in decides whether the page is reset
     * or advanced.
     */
    override fun initListener() {
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getList(RefreshState.LOADMORE)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                getList(RefreshState.REFRESH)
            }

        })
    }

    override fun initData() {
        // The first load counts as a refresh, so mPage starts at 1 and the list is replaced rather
        // than appended.
        getList(RefreshState.REFRESH)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            // Logs an analytics event before closing the screen.
            R.id.iv_back -> {
                MobclickAgent.onEvent(this, "event183")
                finish()
            }
        }
    }

    /**
     * 点击子项
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The analytics event with the SKU name and lesson id is sent before the double-click
        // guard, so every tap is counted even when a fast second tap is then ignored.
        val map = HashMap<String, String>()
        map["name"] = list[position].skuName
        map["mid"] = list[position].lesperiodId
        MobclickAgent.onEvent(this, "event184", map)
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        // A record without a lesson id cannot be opened and only shows a toast. Otherwise a null
        // videoCoordinate is sent on as progress "0".
        if (list[position].lesperiodId != null) {
            isStudySku(list[position].lesperiodId!!, list[position].skuId,
                    if (list[position].videoCoordinate != null) list[position].videoCoordinate
                    else "0")
        } else {
            ToastUtil.showShort(this, "该课时不存在")
        }
    }

    /**
     * 获取列表
     */
    private fun getList(state: RefreshState) {
        // Requests one page and merges it into list. A refresh resets to page 1; any other state
        // moves to the next page. Example: after two load-mores mPage is 3, and a pull-to-refresh
        // sets it back to 1 before the request is built.
        when (state) {
            RefreshState.REFRESH -> mPage = 1
            else -> mPage++
        }
        // The page size is fixed at "10". The request runs on the io scheduler and its callbacks
        // run on the main thread, so onSuccess and onFail can touch views directly.
        RetrofitFactory.getFactory().createService()
                .getListPage("10", mPage.toString())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespRecordBean>(this) {
                    override fun onSuccess(data: RespRecordBean?) {
                        // The list changes only when the response has code 0 and a non-empty
                        // records array. On refresh it is cleared just before the new rows are
                        // added, so old rows never mix with page 1.
                        if (data != null && data.code == 0 && data.data != null) {
                            if (data.data.records != null && data.data.records.isNotEmpty()) {
                                if (state == RefreshState.REFRESH) {
                                    this@ViewRecordActivity.list.clear()
                                }
                                // On load-more the new page is appended after the rows already
                                // shown, keeping server order.
                                this@ViewRecordActivity.list?.addAll(data.data.records)
                                loadingLayout.showContent()
                            } else {
                                // An empty page shows the empty view only on refresh; on load-more
                                // the rows already shown stay visible.
                                if (state == RefreshState.REFRESH) {
                                    loadingLayout.showEmpty()
                                }
                            }
                        } else {
                            if (state == RefreshState.REFRESH) {
                                loadingLayout.showEmpty()
                            } else {
                                mPage--
                            }
                        }
                        // Every path must end the refresh or load-more animation. Load-more ends
                        // with no more data only when data and data.data exist and records is null
                        // or empty; a null response or one without data ends load-more normally,
                        // so the gesture stays available. Example: page 3 coming back with an
                        // empty records array turns off further load-more.
                        if (state == RefreshState.REFRESH) {
                            refreshLayout?.finishRefresh()
                        } else {
                            if (data != null && data.data != null && (data.data.records == null || data.data.records.isEmpty())) {
                                refreshLayout?.finishLoadMoreWithNoMoreData()
                            } else {
                                refreshLayout?.finishLoadMore()
                            }
                        }
                        // The adapter is refreshed after every response, empty ones included, with
                        // the current contents of list.
                        this@ViewRecordActivity?.adapter?.refresh(this@ViewRecordActivity.list)
                    }

                    // A failed refresh shows the empty view. A failed load-more keeps the current
                    // rows, steps mPage back and stops the animation.
                    override fun onFail(e: ApiException?) {
                        if (state == RefreshState.REFRESH) {
                            refreshLayout?.finishRefresh()
                            loadingLayout.showEmpty()
                        } else {
                            mPage--
                            refreshLayout?.finishLoadMore()
                        }
                        this@ViewRecordActivity?.adapter?.refresh(this@ViewRecordActivity.list)
                    }
                })
    }

    /**
     * 班级是否过期
     */
    private fun isStudySku(lesperiodId: String, skuId: String, progress: String) {
        // Checks the class for skuId. Only a code-0 response with isData true moves on to
        // getLesperiod, which receives the lesson id and progress unchanged. A false isData shows
        // the expired toast, a non-zero code shows the server message when there is one, and a
        // failed request continues nowhere.
        RetrofitFactory.getFactory().createService()
                .isStudySku(skuId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespStudyBean>(this) {
                    override fun onSuccess(data: RespStudyBean?) {
                        if (data != null && data.code == 0) {
                            if (data.isData) {
                                getLesperiod(lesperiodId, skuId, progress)
                            } else {
                                toast("班级已过期，有问题请联系开学啦哟~")
                            }
                        } else if (data != null && data.message != null) {
                            ToastUtil.showShort(this@ViewRecordActivity, data.message)
                        }
                    }

                    // This override does nothing, so a failed check never reaches getLesperiod.
                    override fun onFail(e: ApiException?) = Unit

                })
    }

    /**
     * 获取课时详情
     */
    private fun getLesperiod(lesperiodId: String, skuId: String, progress: String) {
        // Loads lesson details and picks where to go. Types other than 1, 4, 5 and 6 take the
        // video branch, but only type 2 opens a player there. Types 1, 4, 5 and 6 take the live
        // branch, which switches on status and, when status is null or not listed, on beginDate.
        // Nothing happens when code is not 0, when data is null or when the request fails.
        RetrofitFactory.getFactory().createService()
                .getLesperiod(lesperiodId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespCourseLesperiodBean>(this) {
                    override fun onSuccess(t: RespCourseLesperiodBean?) {
                        if (t != null && t.code == 0 && t.data != null) {
                            if (t.data.type != "1" && t.data.type != "5" && t.data.type != "4"
                                    && t.data.type != "6") {//视频
                                if (t.data?.type == "2") {
                                    // Collects up to three qualities in a fixed order: 标清, 高清, 原画.
                                    // Each is added only when its URL is non-empty. Example: with
                                    // only the HD and source URLs set, the list has two entries
                                    // and 高清 comes first.
                                    val videoArr = arrayListOf<QualityBean>()
                                    //标清
                                    if (t.data.urlVideoBd != null && t.data.urlVideoBd.isNotEmpty()) {
                                        var videoBean = QualityBean()
                                        videoBean.url = t.data.urlVideoBd
                                        videoBean.title = "标清"
                                        videoArr.add(videoBean)
                                    }
                                    //高清
                                    if (t.data.urlVideoHd != null && t.data.urlVideoHd.isNotEmpty()) {
                                        var videoBean = QualityBean()
                                        videoBean.url = t.data.urlVideoHd
                                        videoBean.title = "高清"
                                        videoArr.add(videoBean)
                                    }
                                    //原画
                                    if (t.data.urlVideoSource != null && t.data.urlVideoSource.isNotEmpty()) {
                                        var videoBean = QualityBean()
                                        videoBean.url = t.data.urlVideoSource
                                        videoBean.title = "原画"
                                        videoArr.add(videoBean)
                                    }
                                    // The list travels as a Serializable extra together with the
                                    // lesson id, name, skuId and examType "1". If all three URLs
                                    // are empty, nothing opens and no message is shown.
                                    if (videoArr.isNotEmpty()) {
                                        startActivity(Intent(this@ViewRecordActivity, RePlayRecordingActivity::class.java)
                                                .putExtra("url", videoArr as Serializable)
                                                .putExtra("relationId", t.data.id)
                                                .putExtra("examType", "1")
                                                .putExtra("title", t.data.name)
                                                .putExtra("skuId", skuId)
                                        )
                                    }
                                }
                            } else {//直播
                                // 直播状态：20 直播中，30 回放生成中，40 可回放，其他按开课时间判断
                                if (t.data?.status != null) {
                                    // Each live path reads roomid and userid from the
                                    // urlLiveStudent query string, using "" when a parameter is
                                    // missing, and turns a null teacherId into "".
                                    when (t.data.status) {
                                        "20" -> {
                                            var uri: Uri = Uri.parse(t.data?.urlLiveStudent)
                                            // Types 1 and 5 log into the live room with
                                            // isMiniClass false. For types 4 and 6, role "1" goes
                                            // to the interactive room; otherwise watchType "2"
                                            // shows AlertMiniFragment, and any other watchType
                                            // logs into the live room with isMiniClass true.
                                            if (t.data.type == "1" || t.data.type == "5") {
                                                loginToCcLive(uri.getQueryParameter("roomid") ?: "",
                                                        uri.getQueryParameter("userid") ?: "",
                                                        App.instance.ccToken ?: "",
                                                        when (t.data.teacherId != null) {
                                                            true -> t.data.teacherId
                                                            false -> ""
                                                        },
                                                        t.data.id, skuId, false)
                                            } else if (t.data.type == "4" || t.data.type == "6") {
                                                //判断进入CC课堂还是直播间
                                                if (t.data.role == "1") {
                                                    loginToCcRoom(uri.getQueryParameter("roomid")
                                                            ?: "",
                                                            uri.getQueryParameter("userid") ?: "",
                                                            when (t.data.teacherId != null) {
                                                                true -> t.data.teacherId
                                                                false -> ""
                                                            }, t.data.id, t.data.name, skuId)
                                                } else {
                                                    if (t.data.watchType != null && t.data.watchType == "2") {
                                                        // The dialog is shown instead of entering a room, so
                                                        // this path starts no login and no wait dialog.
                                                        var fragment = AlertMiniFragment().newInstance()
                                                        fragment!!.show(supportFragmentManager, "AlertMiniFragment")
                                                    } else {
                                                        loginToCcLive(uri.getQueryParameter("roomid")
                                                                ?: "",
                                                                uri.getQueryParameter("userid") ?: "",
                                                                App.instance.ccToken ?: "",
                                                                when (t.data.teacherId != null) {
                                                                    true -> t.data.teacherId
                                                                    false -> ""
                                                                }, t.data.id, skuId, true)
                                                    }
                                                }
                                            }
                                        }
                                        "30" -> {
                                            ToastUtil.showShort(this@ViewRecordActivity, "回放生成中,请稍后重试")
                                        }
                                        "40" -> {
                                            // A replay needs a non-empty urlLivePlayback. Its
                                            // query supplies userid, roomid, liveid and recordid,
                                            // each "" when absent. Without that URL the same toast
                                            // as status 30 appears.
                                            if (t.data?.urlLivePlayback != null && t.data.urlLivePlayback.isNotEmpty()) {
                                                var uri: Uri = Uri.parse(t.data.urlLivePlayback)
                                                loginToCcReplay(uri.getQueryParameter("userid") ?: "",
                                                        uri.getQueryParameter("roomid") ?: "",
                                                        uri.getQueryParameter("liveid") ?: "",
                                                        uri.getQueryParameter("recordid") ?: "",
                                                        App.instance.ccToken ?: "",
                                                        when (t.data.teacherId != null) {
                                                            true -> t.data.teacherId
                                                            false -> ""
                                                        },
                                                        t.data.id, skuId, progress, t.data.name,
                                                        when (t.data.type == "1" || t.data.type == "5") {
                                                            true -> "1"
                                                            false -> "2"
                                                        }
                                                )
                                            } else {
                                                ToastUtil.showShort(this@ViewRecordActivity, "回放生成中,请稍后重试")
                                            }
                                        }
                                        else -> {
                                            //判断时间是否可以直播
                                            var format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                            // App.instance.time is formatted and parsed back with
                                            // a pattern that stops at seconds. This drops the
                                            // milliseconds, so both sides of the comparison are
                                            // whole seconds read in the same default time zone.
                                            val nowDate = format.parse(format.format(Date(App.instance.time)))
                                            // Entry opens ten minutes (10 * 60 * 1000 ms) before
                                            // beginDate. Example: for a start at 14:00:00, a clock
                                            // of 13:50:00 gives 14:00:00, which is equal, so entry
                                            // is allowed; at 13:49:59 the sum is 13:59:59 and the
                                            // not-started toast appears.
                                            val liveBefore = Date(nowDate.time + 10 * 60 * 1000)
                                            // beginDate has to match the same yyyy-MM-dd HH:mm:ss
                                            // pattern, because SimpleDateFormat.parse throws when
                                            // the text does not fit.
                                            var liveDate = format.parse(t.data?.beginDate)
                                            if (liveBefore.time >= liveDate.time) {
                                                var uri: Uri = Uri.parse(t.data?.urlLiveStudent)
                                                if (t.data.type == "1" || t.data.type == "5") {
                                                    loginToCcLive(uri.getQueryParameter("roomid") ?: "",
                                                            uri.getQueryParameter("userid") ?: "",
                                                            App.instance.ccToken ?: "",
                                                            when (t.data.teacherId != null) {
                                                                true -> t.data.teacherId
                                                                false -> ""
                                                            },
                                                            t.data.id, skuId, false)
                                                } else if (t.data.type == "4" || t.data.type == "6") {
                                                    //判断进入CC课堂还是直播间
                                                    if (t.data.role == "1") {
                                                        loginToCcRoom(uri.getQueryParameter("roomid")
                                                                ?: "",
                                                                uri.getQueryParameter("userid") ?: "",
                                                                when (t.data.teacherId != null) {
                                                                    true -> t.data.teacherId
                                                                    false -> ""
                                                                }, t.data.id, t.data.name, skuId)
                                                    } else {
                                                        if (t.data.watchType != null && t.data.watchType == "2") {
                                                            var fragment = AlertMiniFragment().newInstance()
                                                            fragment!!.show(supportFragmentManager, "AlertMiniFragment")
                                                        } else {
                                                            loginToCcLive(uri.getQueryParameter("roomid")
                                                                    ?: "",
                                                                    uri.getQueryParameter("userid") ?: "",
                                                                    App.instance.ccToken ?: "",
                                                                    when (t.data.teacherId != null) {
                                                                        true -> t.data.teacherId
                                                                        false -> ""
                                                                    }, t.data.id, skuId, true)
                                                        }
                                                    }
                                                }
                                            } else {
                                                ToastUtil.showShort(this@ViewRecordActivity, "老师还未开课，请等待")
                                            }
                                        }
                                    }
                                } else {
                                    //判断时间是否可以直播
                                    var format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                    // Same whole-second clock, ten-minute window and routing as
                                    // the unlisted-status case; this path is used when the lesson
                                    // has no status at all.
                                    val nowDate = format.parse(format.format(Date(App.instance.time)))
                                    val liveBefore = Date(nowDate.time + 10 * 60 * 1000)
                                    var liveDate = format.parse(t.data?.beginDate)
                                    if (liveBefore.time >= liveDate.time) {
                                        var uri: Uri = Uri.parse(t.data?.urlLiveStudent)
                                        if (t.data.type == "1" || t.data.type == "5") {
                                            loginToCcLive(uri.getQueryParameter("roomid") ?: "",
                                                    uri.getQueryParameter("userid") ?: "",
                                                    App.instance.ccToken ?: "",
                                                    when (t.data.teacherId != null) {
                                                        true -> t.data.teacherId
                                                        false -> ""
                                                    },
                                                    t.data.id, skuId, false)
                                        } else if (t.data.type == "4" || t.data.type == "6") {
                                            //判断进入CC课堂还是直播间
                                            if (t.data.role == "1") {
                                                loginToCcRoom(uri.getQueryParameter("roomid")
                                                        ?: "",
                                                        uri.getQueryParameter("userid") ?: "",
                                                        when (t.data.teacherId != null) {
                                                            true -> t.data.teacherId
                                                            false -> ""
                                                        }, t.data.id, t.data.name, skuId)
                                            } else {
                                                if (t.data.watchType != null && t.data.watchType == "2") {
                                                    var fragment = AlertMiniFragment().newInstance()
                                                    fragment!!.show(supportFragmentManager, "AlertMiniFragment")
                                                } else {
                                                    loginToCcLive(uri.getQueryParameter("roomid")
                                                            ?: "",
                                                            uri.getQueryParameter("userid") ?: "",
                                                            App.instance.ccToken ?: "",
                                                            when (t.data.teacherId != null) {
                                                                true -> t.data.teacherId
                                                                false -> ""
                                                            }, t.data.id, skuId, true)
                                                }
                                            }
                                        }
                                    } else {
                                        ToastUtil.showShort(this@ViewRecordActivity, "老师还未开课，请等待")
                                    }

                                }
                            }
                        }

                    }

                    // A failed lesson request leaves the screen unchanged and opens nothing.
                    override fun onFail(e: ApiException?) {
                    }

                })
    }

    /**
     * 登录CC平台 进入课堂
     * @param userAcount CC平台的userid
     */
    fun loginToCcRoom(roomId: String, userAcount: String, teacherId: String,
                      lesperiodId: String, classTitle: String, skuId: String) {
        // Asks the server for a session id and then joins the interactive room through
        // mCCAtlasClient; ClassRoomActivity opens only after join succeeds. The dialog shown here
        // is dismissed when join succeeds or fails, or when the request fails.
        customeDialog?.show()
        RetrofitFactory.getFactory().createService()
                .yunCreateSessionid("1", App.instance.user?.nickname
                        ?: "", App.instance.ccToken, "1", roomId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<CcSessionBean>(this) {
                    override fun onSuccess(data: CcSessionBean?) {
                        // A response without code 0 or data only closes the dialog, so join is
                        // attempted only with a session id returned by the server.
                        if (data != null && data.code == 0 && data.data != null) {
                            this@ViewRecordActivity.runOnUiThread {
                                // join gets roomId, the new sessionid and userAcount. Its success
                                // callback starts the classroom, and its failure callback shows
                                // the text p1 when it is non-null.
                                this@ViewRecordActivity.mCCAtlasClient?.join(roomId,
                                        data.data.sessionid, userAcount, "HB", false,
                                        object : CCAtlasCallBack<CCInteractBean> {
                                            override fun onSuccess(p0: CCInteractBean?) {
                                                // The classroom receives the teacher, the title, the
                                                // lesson and the SKU. The dialog is dismissed after
                                                // the start request so it stays up until the new
                                                // screen is launched.
                                                startActivity(Intent(this@ViewRecordActivity, ClassRoomActivity::class.java)
                                                        .putExtra("teacherId", teacherId)
                                                        .putExtra("classTitle", classTitle)
                                                        .putExtra("lesperiodId", lesperiodId)
                                                        .putExtra("skuId", skuId))
                                                customeDialog?.dismiss()
                                            }

                                            override fun onFailure(p0: Int, p1: String?) {
                                                customeDialog?.dismiss()
                                                p1?.let {
                                                    toast(it)
                                                }
                                            }

                                        })
                            }
                        } else {
                            customeDialog?.dismiss()
                        }
                    }

                    override fun onFail(e: ApiException?) {
                        customeDialog?.dismiss()
                    }

                })

    }

    /**
     * 登录CC平台 直播
     * @param roomId 房间号
     * @param userId 用户ID
     * @param viewerToken 学生token
     */
    private fun loginToCcLive(roomId: String, userId: String, viewerToken: String,
                              teacherId: String, lesperiodId: String, skuId: String, isMiniClass: Boolean) {
        // Fills LoginInfo with the room, the user, the nickname ("" when user is null) and
        // viewerToken, then logs in through DWLive. LiveActivity opens only in onLogin, which
        // passes it the ids and isMiniClass.
        customeDialog?.show()
        var loginInfo = LoginInfo()
        loginInfo.roomId = roomId
        loginInfo.userId = userId
        loginInfo.viewerName = App.instance.user?.nickname ?: ""
        loginInfo.viewerToken = viewerToken
        DWLive.getInstance().startLogin(loginInfo, object : DWLiveLoginListener {
            override fun onLogin(templateInfo: TemplateInfo, viewer: Viewer,
                                 roomInfo: RoomInfo, publishInfo: PublishInfo) {
                // The activity is started straight from the callback without runOnUiThread, unlike
                // onException below.
                startActivity(Intent(this@ViewRecordActivity, LiveActivity::class.java)
                        .putExtra("teacherId", teacherId)
                        .putExtra("roomId", roomId)
                        .putExtra("userId", userId)
                        .putExtra("lesperiodId", lesperiodId)
                        .putExtra("isMiniClass", isMiniClass)
                        .putExtra("skuId", skuId)
                )
                customeDialog?.dismiss()
            }

            override fun onException(e: DWLiveException) {
                // Switches to the UI thread before touching the dialog, then shows the exception
                // message as a toast with the application context.
                runOnUiThread {
                    customeDialog?.dismiss()
                    ToastUtil.showShort(App.instance, e.localizedMessage)
                }
            }
        })

    }

    /**
     * Same login pattern for replays, using ReplayLoginInfo, which also needs liveId and recordId.
     * RePlayActivity receives lesperiodId as relationId, together with examType and the title.
     */
    private fun loginToCcReplay(userId: String, roomId: String, liveId: String,
                                recordId: String, viewerToken: String, teacherId: String,
                                lesperiodId: String, skuId: String, progress: String, classTitle: String, examType: String) {
        customeDialog?.show()
        var info = ReplayLoginInfo()
        info.userId = userId
        info.roomId = roomId
        info.liveId = liveId
        info.recordId = recordId
        info.viewerToken = viewerToken
        info.viewerName = App.instance.user?.nickname ?: ""
        DWLiveReplay.getInstance().startLogin(info, object : DWLiveReplayLoginListener() {
            // A failed login only dismisses the dialog and prints the stack trace; the user sees
            // no message.
            override fun onException(exception: DWLiveException) {
                runOnUiThread {
                    customeDialog?.dismiss()
                    exception.printStackTrace()
                }
            }

            override fun onLogin(templateInfo: TemplateInfo?,
                                 viewer: com.bokecc.sdk.mobile.live.replay.pojo.Viewer?) {
                // Starting the activity and dismissing the dialog both go through runOnUiThread,
                // so they run on the main thread whatever thread the listener calls back on.
                runOnUiThread {
                    startActivity(Intent(this@ViewRecordActivity, RePlayActivity::class.java)
                            .putExtra("teacherId", teacherId)
                            .putExtra("relationId", lesperiodId)
                            .putExtra("examType", examType)
                            .putExtra("title", classTitle)
                            .putExtra("skuId", skuId)
                    )
                    customeDialog?.dismiss()
                }
            }
        })
    }


    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps the wait dialog from outliving the window when the activity is
        // destroyed while a login is still pending.
        customeDialog?.dismiss()
    }

}
