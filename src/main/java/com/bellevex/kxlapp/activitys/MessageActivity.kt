/*
 * Shows the user's message inbox as a paged list and lets the user open, mark as read and delete
 * messages. Every server call is made through RetrofitFactory, bound to the activity lifecycle,
 * run on the io scheduler and delivered on the main thread, so callbacks can touch views. Page
 * results come back through MessageDataObserver into success, which makes every change to list and
 * to the refresh layout's state. Tapping a message parses the JSON of its first skip entry and
 * either opens an order screen or starts a lesson lookup. The lookup observers receive this
 * activity, and the loginToCc methods they can reach all show customeDialog, which onDestroy
 * dismisses.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bokecc.sdk.mobile.live.DWLive
import com.bokecc.sdk.mobile.live.pojo.LoginInfo
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo
import com.google.gson.Gson
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.entity.PushBean
import com.bellevex.kxlapp.entity.RefreshState
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.entity.RespMessageBean
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.MultipleStatusView
import com.bellevex.kxlapp.views.loadingview.CustomWaitDialog
import com.bellevex.kxlapp.views.smartRefreshLayout.SmartRefreshLayout
import com.bellevex.kxlapp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.kxlapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

/**
 * Handles clicks from two sources: the header button through onClick, and list rows through
 * onItemClick, because the activity passes itself to MessageRecordAdapter.
 */
class MessageActivity : CcLoginActivity(), AdapterView.OnItemClickListener {

    /**
     * Holds the rows the adapter shows. success replaces or extends it, and onClick, onItemClick
     * and the delete popup read or change it, so a position passed to onItemClick indexes into
     * this list.
     */
    internal var list = ArrayList<RespMessageBean.DataBean.RecordsBean>()
    private var adapter: BaseRecyclerAdapter<RespMessageBean.DataBean.RecordsBean>? = null
    /**
     * Holds the last page requested. It is 1 after a refresh and is raised by one before each
     * load-more request is sent.
     */
    private var currPage = 1
    /**
     * Created once in initView and shown at the start of each loginToCc method. It is dismissed in
     * onDestroy so the dialog never outlives the activity.
     */
    override var customeDialog: CustomWaitDialog? = null
    override fun getContentView(): Int {
        return R.layout.activity_message
    }

    override fun initView() {
        customeDialog = CustomWaitDialog(this, false)
        setTitle("消息")
        isVisibleBack(true)

        findViewById<TextView>(R.id.tv_right).text = "全标已读"
        findViewById<TextView>(R.id.tv_right).textSize = 13f
        // The mark-all-read button is styled but hidden. Its click handler is still registered in
        // initListener.
        findViewById<TextView>(R.id.tv_right).visibility = View.GONE
        findViewById<TextView>(R.id.tv_right).setTextColor(ContextCompat.getColor(this, R.color.color_1A1A1A))

        // Pull-to-refresh is turned off, so in this class a REFRESH load comes only from initData.
        // The listener's load-more path fetches every later page.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
        findViewById<RecyclerView>(R.id.rv_message).layoutManager = LinearLayoutManager(this)
        adapter = MessageRecordAdapter(this, list, R.layout.item_message, this)
        findViewById<RecyclerView>(R.id.rv_message).adapter = adapter

        // The content view is shown before the first response arrives. success switches to the
        // empty view if page 1 comes back empty.
        findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_right).setOnClickListener(this)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getMessageData(RefreshState.REFRESH)

            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getMessageData(RefreshState.LOADMORE)

            }

        })
    }

    override fun initData() {

        // Two independent calls go out here: one for the first page and one asking the server to
        // mark everything read. Nothing orders them, so the readStatus values in page 1 depend on
        // which call the server handles first.
        getMessageData(RefreshState.REFRESH)
        readAllMessage()

    }

    /**
     * Works out the page and requests it. For example, a refresh asks for page 1, and two
     * load-mores after it ask for pages 2 and 3. The increment happens before the request is sent.
     */
    fun getMessageData(state: RefreshState) {
        if (state == RefreshState.REFRESH) {
            currPage = 1
        } else {
            currPage++
        }

        // Asks for 10 records per page. The state goes to MessageDataObserver so that success
        // knows whether to replace the list or append to it.
        RetrofitFactory.getFactory().createService()!!.listMsgInboxUser(currPage.toString(), "10")
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(MessageDataObserver(this, state, this))


    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_right -> {
                // Rows are marked read on screen first and redrawn at once. The server call runs
                // afterwards, and its outcome does not touch the list.
                for (bean in list) {
                    bean.readStatus = 1
                }
                adapter?.notifyDataSetChanged()
                readAllMessage()
            }
        }
    }

    /**
     * Marks the tapped message read, then acts only when the row has a non-empty listMsgSkip whose
     * first entry and parameters are non-null. Any other row ignores the tap.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        readMessage(list[position].id)
        if (list[position].listMsgSkip != null) {
            if (!list[position].listMsgSkip.isEmpty()) {
                if (list[position].listMsgSkip.get(0) != null) {
                    val msgSkip = list[position].listMsgSkip.get(0)
                    if (msgSkip.parameters != null) {
                        try {
                            val parameters = msgSkip.parameters
                            // The parameters are parsed as a JSONObject and then serialized again
                            // for Gson. Malformed JSON throws here, and the catch below swallows
                            // it, so the tap simply does nothing.
                            val jsonObject = JSONObject(parameters)
                            val pushBean = Gson().fromJson(jsonObject.toString(), PushBean::class.java)

                            // The analytics event is sent before dispatch. It records the skip
                            // title and lesperiodId, so it is logged even for types not handled
                            // below.
                            var map = mutableMapOf<String, String>()
                                map.put("name", msgSkip.title)
                                map.put("mid", pushBean.lesperiodId)
                                MobclickAgent.onEvent(this, "event028", map)

                            if (pushBean.type != null) {
                                // Types "1" and "2" both look up the lesson period, and differ
                                // only in the public flag passed on. Types "7" and "8" open order
                                // screens by orderId. Any other type only logs the event.
                                when (pushBean.type) {
                                    "1" -> {
                                        getLesperiod(pushBean.lesperiodId, pushBean.skuId, false)
                                    }
                                    "2" -> {
                                        getLesperiod(pushBean.lesperiodId, pushBean.skuId, true)
                                    }
                                    "7" -> {
                                        val intent = Intent(this, PaySuccessAgreementActivity::class.java)
                                        intent.putExtra("orderId", pushBean.orderId)
                                        intent.putExtra("spuType", pushBean.spuType)
                                        intent.putExtra("fromType", "1")
                                        startActivity(intent)
                                    }
                                    "8" -> {
                                        val intent = Intent(this@MessageActivity, OrderDetailActivity::class.java)
                                        intent.putExtra("orderId", pushBean.orderId)
                                        startActivity(intent)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()

                        }

                    }
                }
            }
        }
    }


    /**
     * Sends the given ids to be marked read (a tapped message's). Both callbacks are empty, so
     * neither the result nor a failure changes the screen.
     */
    fun readMessage(ids: String) {
        RetrofitFactory.getFactory().createService()!!.saveMsgInboxUserByIds(ids)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                override fun onFail(e: ApiException?) {

                }

                override fun onSuccess(t: RespBaseInfo?) {

                }

            })
    }

    /**
     * Asks the server to mark every message read. The callbacks are empty, so the local readStatus
     * values only change through onClick.
     */
    fun readAllMessage() {
        RetrofitFactory.getFactory().createService()!!.saveMsgInboxUser()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                override fun onFail(e: ApiException?) {

                }

                override fun onSuccess(t: RespBaseInfo?) {

                }

            })
    }

    /**
     * Deletes messages on the server by id. Results are ignored, because the popup has already
     * removed the row locally.
     */
    fun deleteMessage(ids: String) {
        RetrofitFactory.getFactory().createService()!!.deleteMsgInboxUserByIds(ids)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                override fun onFail(e: ApiException?) {

                }

                override fun onSuccess(t: RespBaseInfo?) {

                }

            })
    }


    /**
     * Fetches the lesson period for s. LesperiodObserver receives the skuId, the public flag and
     * this activity for any follow-up.
     */
    private fun getLesperiod(s: String, skuId: String, _ispublic: Boolean) {
        RetrofitFactory.getFactory().createService()!!.getLesperiod(s)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(LesperiodObserver(this, skuId, _ispublic, this))

    }

    /**
     * Shows the wait dialog, then requests a session id for the room. It sends the user's
     * nickname, or an empty string when there is no user, along with the stored token.
     * CcSessionObserver gets the remaining arguments.
     */
    override fun loginToCcRoom(roomId: String, userAcount: String, teacherId: String, lesperiodId: String, classTitle: String, skuId: String) {
        customeDialog?.show()
        RetrofitFactory.getFactory().createService()!!.yunCreateSessionid("1", App.instance.user?.nickname ?: "", App.instance.getCcToken(), "1", roomId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CcSessionObserver(this, roomId, userAcount, teacherId, classTitle, lesperiodId, skuId, this))

    }
    /**
     * Fills a LoginInfo with an empty viewer name when there is no user, then starts the live SDK
     * login. CcLiveLoginListener receives the identifiers and flags needed after login.
     */
    override fun loginToCcLive(roomId: String, userId: String, viewerToken: String, teacherId: String, lesperiodId: String, skuId: String, isPublic: Boolean, isMiniClass: Boolean) {
        customeDialog?.show()
        val loginInfo = LoginInfo()
        loginInfo.roomId = roomId // 房间号
        loginInfo.userId = userId // 用户id
        loginInfo.viewerName = App.instance.user?.nickname ?: "" // 用户名
        loginInfo.viewerToken = viewerToken // 授权码
        DWLive.getInstance().startLogin(loginInfo, CcLiveLoginListener(this, teacherId, roomId, userId, lesperiodId, isPublic, isMiniClass, skuId))
    }

    /**
     * Builds a ReplayLoginInfo the same way for recorded playback and starts the replay SDK login.
     * CcReplayLoginListener receives the titles and flags needed after login.
     */
    override fun loginToCcReplay(userId: String, roomId: String, liveId: String, recordId: String, viewerToken: String, teacherId: String, relationId: String, skuId: String, title: String, isPublic: Boolean, examType: String) {
        customeDialog?.show()
        val cdt = ReplayLoginInfo()
        cdt.userId = userId // 用户id
        cdt.roomId = roomId // 房间号
        cdt.liveId = liveId // 直播间id
        cdt.recordId = recordId // 录制播放id
        cdt.viewerToken = viewerToken // 授权码
        cdt.viewerName = App.instance.user?.nickname ?: ""
        DWLiveReplay.getInstance().startLogin(cdt, CcReplayLoginListener(this, teacherId, isPublic, relationId, examType, title, skuId))
    }

    /**
     * The dialog is dismissed before super.onDestroy so its window is gone before the activity is
     * torn down.
     */
    override fun onDestroy() {
        customeDialog?.dismiss()
        super.onDestroy()
    }

    /**
     * Anchors a delete popup to v for the given row. The popup is focusable and touchable outside,
     * with a background set, so a tap elsewhere closes it.
     */
    internal fun showPopWindow(v: View, model: RespMessageBean.DataBean.RecordsBean?) {

        val view = LayoutInflater.from(this).inflate(R.layout.pop_message_delete, null)
        val popWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popWindow.setBackgroundDrawable(BitmapDrawable());
        popWindow.setOutsideTouchable(true);
        popWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popWindow.contentView = view
        // Measuring with 0, 0 uses unspecified specs, which gives the content's natural size
        // before the popup is shown. Both sizes are needed for placement: with the anchor at x
        // 100, anchor width 200 and popup width 80, the popup's x is 100 + 100 - 40 = 160, and
        // with the anchor's y at 500 and popup height 60, its y is 440.
        view.measure(0, 0)
        val popHeight = view.measuredHeight
        val popWidth = view.measuredWidth
        val loc_int = IntArray(2)
        v.getLocationOnScreen(loc_int)

        // Tapping the popup removes the row locally and redraws before the server delete. model
        // and its id must be non-null here, because the !! throws otherwise.
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                list.remove(model)
                adapter?.refresh(list)
                deleteMessage(model?.id!!)
                popWindow.dismiss()
            }

        })
        // show the popup centered horizontally just above the anchor view
        popWindow.showAtLocation(v, Gravity.NO_GRAVITY, loc_int[0] + v.width / 2 - popWidth / 2, loc_int[1] - popHeight)
    }


    /**
     * Applies a page result. REFRESH replaces the list and chooses between the content and empty
     * views. LOADMORE appends, or marks that no more data exists when the page is empty.
     */
    internal fun success(state: RefreshState, data: List<RespMessageBean.DataBean.RecordsBean>) {
        if (state == RefreshState.REFRESH) {

            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(true)
            list.clear()
            if (!data.isEmpty()) {
                list.addAll(data)
                findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
            } else {
                findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
            }
            adapter?.refresh(list)

            // scroll to the first unread message
            for ((index, bean) in list.withIndex()) {
                // readStatus 0 marks unread. For statuses 1, 1, 0, 0 the view scrolls to index 2.
                // When all rows are read, the position does not change.
                if (bean.readStatus == 0) {
                    findViewById<RecyclerView>(R.id.rv_message).scrollToPosition(index)
                    break
                }
            }
        } else {
            // The new page goes both into list and into the adapter through loadMore, so later
            // positions in onItemClick match what is shown.
            if (!data.isEmpty()) {
                list.addAll(data)
                adapter?.loadMore(data)
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            } else {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
            }
        }
    }

}
