/*
 * Shows a paged list of mock exams and launches the related lessons, documents, live rooms and
 * replays. getMockListPage loads 10 records per page and hands each response to
 * MockListPageObserver, and a MockSubmitEvent reloads the list from page 1. The public methods
 * each send one request or one login and give the result to an observer or listener that also
 * receives this activity. Every Retrofit call is bound to the activity lifecycle, runs on the io
 * scheduler and delivers its result on the main thread. EventBus registration happens in initView
 * and is undone in onDestroy.
 */
package com.bellevex.kxlapp.activitys

import android.graphics.Typeface
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.bokecc.sdk.mobile.live.DWLive
import com.bokecc.sdk.mobile.live.pojo.LoginInfo
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.entity.RefreshState
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.entity.RespMockInfo
import com.bellevex.kxlapp.event.MockSubmitEvent
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.loadingview.CustomWaitDialog
import com.bellevex.kxlapp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.kxlapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.activity_exam_mock_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 模考列表
 */
class MockExamListActivity : CcLoginActivity() {
    internal var adapter: BaseRecyclerAdapter<RespMockInfo.DataBean.RecordsBean>? = null
    override var customeDialog: CustomWaitDialog? = null
    /**
     * Stays null unless the cached font file exists when initView runs; it is public so code
     * holding this activity can read it.
     */
    var typeface: Typeface? = null
    /**
     * The list given to MockExamAdapter when it is created in initView.
     */
    internal var subjectList: MutableList<RespMockInfo.DataBean.RecordsBean> = ArrayList()
    /**
     * Page number sent with each list request, counted from 1.
     */
    internal var mPage = 1

    override fun getContentView(): Int {
        return R.layout.activity_exam_mock_list
    }

    override fun initView() {
        customeDialog = CustomWaitDialog(this, false)
        // Registered here and unregistered in onDestroy, so onMockSubmitEvent only fires while the
        // activity is alive.
        EventBus.getDefault().register(this)
        val typePath = File(ToolUtils.getDownloadDirectory(App.instance).path + "/JswCache/pmzd.ttf").path
        val typeFile = File(typePath)
        // The existence check keeps Typeface.createFromFile from being called on a missing file,
        // and typeface then stays null.
        if (typeFile.exists()) {
            typeface = Typeface.createFromFile(ToolUtils.getDownloadDirectory(App.instance).path + "/JswCache/pmzd.ttf")
        }
        mockListRv.layoutManager = LinearLayoutManager(this)
        adapter = MockExamAdapter(this, subjectList, R.layout.item_mock_list, null)
        mockListRv.adapter = adapter
        // The content view is shown before any data arrives. The first list request is sent later,
        // from initData.
        loadingLayout.showContent()
    }

    override fun initListener() {
        backIv.setOnClickListener(this)
        // Pull-to-refresh and load-more both go through getMockListPage. Only the RefreshState
        // differs, and it decides how mPage changes.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getMockListPage(RefreshState.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getMockListPage(RefreshState.LOADMORE)
            }

        })
    }

    override fun initData() {
        getMockListPage(RefreshState.REFRESH)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> {
                finish()
            }
        }
    }

    fun wholeUrl(fileName: String, title: String) {
        // The fileName is sent to the server, and title is passed along unchanged so
        // WholeUrlObserver can use it with the reply.
        RetrofitFactory.getFactory().createService().wholeUrl(fileName).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(WholeUrlObserver(this, title, this))
    }

    private fun getMockListPage(state: RefreshState) {
        // Example: after a refresh mPage is 1, and the next two load-mores request pages 2 and 3.
        // Another refresh goes back to 1.
        if (state == RefreshState.REFRESH) {
            mPage = 1
        } else {
            mPage += 1
        }
        // The page size and the page number are both sent as strings. The RefreshState goes to the
        // observer so it can tell a refresh from an appended page.
        RetrofitFactory.getFactory().createService().getMockListPage("10", mPage.toString()).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(MockListPageObserver(this, state, this))
    }

    //更新所有课时（模拟考）
    fun getLesperiodAndDoc(id: String, position: Int, positionItem: Int) {
        // position and positionItem are not used here. They are passed through to
        // LesperiodAndDocObserver with the response.
        RetrofitFactory.getFactory().createService().getLesperiodAndDoc(id).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(LesperiodAndDocObserver(this, position, positionItem, this))
    }

    //获取直播信息
    fun getLesperiod(id: String, mockExamId: String) {
        // The wait dialog is shown before the request starts. Nothing in this method hides it.
        customeDialog?.show()
        RetrofitFactory.getFactory().createService().getLesperiod(id).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())?.subscribe(
            LesperiodObserver(this, id, mockExamId, this)
        )
    }

    override fun loginToCcRoom(
        roomId: String,
        userAcount: String,
        teacherId: String,
        lesperiodId: String,
        classTitle: String,
        id: String,
        mockExamId: String
    ) {
        customeDialog?.show()
        // The viewer name is the user's nickname, or an empty string when the user or the nickname
        // is null. The token comes from App.instance.ccToken.
        RetrofitFactory.getFactory().createService()?.yunCreateSessionid(
            "1",
            App.instance?.user?.nickname ?: "",
            App.instance.ccToken,
            "1",
            roomId
        )?.compose(bindToLifecycle())?.subscribeOn(
            Schedulers.io()
        )?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                CcRoomObserver(
                    this,
                    roomId,
                    userAcount,
                    id,
                    mockExamId,
                    teacherId,
                    classTitle,
                    lesperiodId,
                    this
                )
            )
    }

    override fun loginToCcLive(
        roomId: String,
        userId: String,
        viewerToken: String,
        teacherId: String,
        lesperiodId: String,
        isMiniClass: Boolean,
        id: String,
        mockExamId: String
    ) {
        // Builds the live-room login from the caller's room, user and token. The nickname falls
        // back to an empty string as in loginToCcRoom.
        val loginInfo = LoginInfo()
        loginInfo.roomId = roomId
        loginInfo.userId = userId
        loginInfo.viewerName = App.instance?.user?.nickname ?: ""
        loginInfo.viewerToken = viewerToken
        // The login runs inside the DWLive SDK. The result goes to CcLiveLoginListener, which
        // keeps the ids and the isMiniClass flag for its next step.
        DWLive.getInstance().startLogin(
            loginInfo,
            CcLiveLoginListener(
                this,
                id,
                mockExamId,
                teacherId,
                roomId,
                userId,
                lesperiodId,
                isMiniClass
            )
        )
    }

    override fun loginToCcReplay(
        userId: String,
        roomId: String,
        liveId: String,
        recordId: String,
        viewerToken: String,
        teacherId: String,
        relationId: String,
        title: String,
        examType: String,
        id: String,
        mockExamId: String
    ) {
        // Same pattern as loginToCcLive, but for a recorded session, which is identified by liveId
        // and recordId as well as the room.
        val replayLoginInfo = ReplayLoginInfo()
        replayLoginInfo.userId = userId
        replayLoginInfo.roomId = roomId
        replayLoginInfo.liveId = liveId
        replayLoginInfo.recordId = recordId
        replayLoginInfo.viewerToken = viewerToken
        replayLoginInfo.viewerName = App.instance?.user?.nickname ?: ""
        DWLiveReplay.getInstance().startLogin(
            replayLoginInfo,
            CcReplayLoginListener(
                this,
                id,
                mockExamId,
                teacherId,
                relationId,
                title,
                examType
            )
        )
    }

    override fun submitUserLespriodRecord(lesperiodId: String?, mockExamId: String?) {
        // Both callbacks are empty, so success and failure look the same to this screen. Any
        // effect comes only from BaseObserver itself.
        RetrofitFactory.getFactory().createService().submitUserLespriodRecord(lesperiodId, mockExamId).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                override fun onSuccess(t: RespBaseInfo) {

                }

                override fun onFail(e: ApiException) {

                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initView, so events stop being delivered once the
        // activity is destroyed.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMockSubmitEvent(event: MockSubmitEvent) {
        // Runs on the main thread and reloads from page 1, so the list shows the state after a
        // submission.
        getMockListPage(RefreshState.REFRESH)
    }
}
