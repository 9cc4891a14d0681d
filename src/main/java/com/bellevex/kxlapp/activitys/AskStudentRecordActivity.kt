/*
 * Shows a paged, filterable list of the user's question records and opens a record's detail screen
 * on tap. initView builds the adapter over qaList and registers with EventBus. initListener
 * connects the filter radio group and pull-to-refresh/load-more to getList, and initData makes the
 * first load. getList owns the shared qaList and mPage: a refresh clears both before requesting, a
 * load-more advances the page, and each response is appended and pushed to the adapter. Two
 * EventBus events force a full reload, and onDestroy unregisters what initView registered.
 */
package com.bellevex.kxlapp.activitys

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.kxlapp.Glide.GlideImageLoader
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.MineAskMsgBean
import com.bellevex.kxlapp.entity.RefreshState
import com.bellevex.kxlapp.event.AskRefreshHallListEvent
import com.bellevex.kxlapp.event.AskRefreshQuestionListEvent
import com.bellevex.kxlapp.utils.ButtonUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.kxlapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_gather_student_record.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AskStudentRecordActivity : BaseActivity() {
    /**
     * Backing list shared with qaAdapter; getList clears it on refresh and appends each returned
     * page, so it holds every page loaded since the last refresh.
     */
    private var qaList = mutableListOf<MineAskMsgBean.Data.Record>()
    private lateinit var qaAdapter: BaseRecyclerAdapter<MineAskMsgBean.Data.Record>
    /**
     * Page number of the latest request, starting at 1; reset on refresh, incremented before
     * each load-more request and stepped back if that request fails.
     */
    var mPage = 1
    private var mListGeneration = 0
    /**
     * Filter value sent to getMineAskList, set by the radio group in initListener; "" is sent when
     * no known button is checked.
     */
    var askState = ""

    override fun getContentView() = R.layout.activity_gather_student_record

    override fun initView() {
        setTitle("问答记录")
        isVisibleBack(true, 0)
        // Must stay paired with the unregister in onDestroy; the two @Subscribe methods receive
        // events only while registered.
        EventBus.getDefault().register(this)
        qaAdapter = object :
            BaseRecyclerAdapter<MineAskMsgBean.Data.Record>(qaList, R.layout.item_gather_qa, null) {
            override fun onBindViewHolder(
                holder: SmartViewHolder?,
                model: MineAskMsgBean.Data.Record,
                position: Int
            ) {
                // Hidden first because holders are recycled; states 2, 3 and 4 show it again, so a
                // row reused from those states doesn't keep the button when bound to state 1.
                holder?.findViewById<View>(R.id.goTv)!!.visibility = View.GONE
                holder?.text(R.id.contentTv, model.askContent ?: "")
                holder?.text(R.id.timeTv, model.lastUpdateDate ?: "")
                holder?.text(R.id.nameTv, model.askNickname ?: "")
                // With a null askPhotoUrl the drawable id itself becomes the image source, so the
                // same placeholder serves as both source and default.
                GlideImageLoader().displayCircleCropWithDefault(
                    this@AskStudentRecordActivity,
                    model.askPhotoUrl ?: R.drawable.icon_jstx,
                    R.drawable.icon_jstx,
                    holder?.findViewById<View>(R.id.iconIv) as ImageView
                )
                // Status icon by state; for states 2 and 4, answerNewMsg == 1 picks a different
                // icon than any other value. A state outside 1..4 sets no icon, so stateIv keeps
                // whatever the recycled holder last showed.
                when (model.state) {
                    1 -> {
                        (holder?.findViewById<View>(R.id.stateIv) as ImageView)
                            .setImageResource(R.drawable.icon_djdh)
                    }
                    2 -> {
                        if (model.answerNewMsg == 1) {
                            (holder?.findViewById<View>(R.id.stateIv) as ImageView)
                                .setImageResource(R.drawable.icon_yjd)
                        } else {
                            (holder?.findViewById<View>(R.id.stateIv) as ImageView)
                                .setImageResource(R.drawable.icon_yj)
                        }
                        holder?.findViewById<View>(R.id.goTv)!!.visibility = View.VISIBLE
                        holder?.text(R.id.goTv, "查看回答")
                    }
                    3 -> {
                        (holder?.findViewById<View>(R.id.stateIv) as ImageView)
                            .setImageResource(R.drawable.icon_dpj)
                        holder?.findViewById<View>(R.id.goTv)!!.visibility = View.VISIBLE
                        holder?.text(R.id.goTv, "查看回答")
                    }
                    4 -> {
                        if (model.answerNewMsg == 1) {
                            (holder?.findViewById<View>(R.id.stateIv) as ImageView)
                                .setImageResource(R.drawable.icon_ypj)
                        } else {
                            (holder?.findViewById<View>(R.id.stateIv) as ImageView)
                                .setImageResource(R.drawable.icon_yp)
                        }
                        holder?.findViewById<View>(R.id.goTv)!!.visibility = View.VISIBLE
                        holder?.text(R.id.goTv, "查看回答")
                    }
                }
                holder?.findViewById<View>(R.id.itemLl)!!.setOnClickListener {
                    if (ButtonUtils.isFastDoubleClick()) return@setOnClickListener
                    // Marks the record locally so the rebind at this position shows the icon for
                    // answerNewMsg != 1; nothing here sends that change to the server.
                    model.answerNewMsg = 2
                    notifyItemChanged(position)
                    // Opens the detail screen with askIntentType 3 and the record id as mAskId.
                    ARouter.getInstance().build("/app/gather/AskQuestionActivity")
                        .withInt("askIntentType", 3)
                        .withString("mAskId", model.id).navigation()
                }
            }
        }
        qaRv.layoutManager = LinearLayoutManager(this@AskStudentRecordActivity)
        qaRv.adapter = qaAdapter
        loadingLayout.showContent()
    }

    override fun initListener() {
        // Filter state sent to the server; empty means no filter
        askGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.answerRb -> askState = "2"
                R.id.commentRb -> askState = "4"
                R.id.unAnswerRb -> askState = "1"
                R.id.unCommentRb -> askState = "3"
                else -> askState = ""
            }
            // Any filter change reloads from page 1, so the list never mixes records fetched under
            // different filters.
            getList(RefreshState.REFRESH)
        }
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getList(RefreshState.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getList(RefreshState.LOADMORE)
            }
        })
    }

    override fun initData() {
        getList(RefreshState.REFRESH)
    }

    override fun onClick(v: View?) {
        if (ButtonUtils.isFastDoubleClick()) return
        when (v?.id) {
        }
    }

    private fun getList(refreshState: RefreshState) {
        // Example: after two load-mores mPage is 3; a refresh empties qaList and sets mPage to 1
        // at once, before the response arrives.
        if (refreshState == RefreshState.REFRESH) {
            qaList.clear()
            mPage = 1
            mListGeneration++
        } else {
            mPage++
        }
        val generation = mListGeneration
        // Page and filter go as strings; bindToLifecycle ties the request to this activity, work
        // runs on the io scheduler and results come back on the main thread where views are
        // updated.
        RetrofitFactory.getFactory()
            .createService().getMineAskList("10", mPage.toString(), askState, "2")
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<MineAskMsgBean>(this) {
                override fun onSuccess(data: MineAskMsgBean?) {
                    if (generation != mListGeneration) {
                        if (refreshState == RefreshState.LOADMORE) refreshLayout.finishLoadMore()
                        return
                    }
                    // A response counts as data only when code is 0 and records is non-empty;
                    // otherwise the current list is kept and the empty view appears only if
                    // nothing is loaded.
                    if (data?.code == 0 && data.data != null && !data.data.records.isNullOrEmpty()) {
                        qaList.addAll(data.data.records)
                        qaAdapter.refresh(qaList)
                        loadingLayout.showContent()
                    } else {
                        if (qaList.isNullOrEmpty()) {
                            loadingLayout.showEmpty()
                        } else {
                            loadingLayout.showContent()
                        }
                    }
                    qaAdapter.refresh(qaList)
                    // A load-more that returned no records ends with finishLoadMoreWithNoMoreData
                    // rather than finishLoadMore, telling the refresh layout paging has reached
                    // its end.
                    if (refreshState == RefreshState.REFRESH) {
                        refreshLayout.finishRefresh()
                    } else {
                        if (data?.code == 0 && data.data != null && !data.data.records.isNullOrEmpty()) {
                            refreshLayout.finishLoadMore()
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                    if (generation != mListGeneration) {
                        if (refreshState == RefreshState.LOADMORE) refreshLayout.finishLoadMore()
                        return
                    }
                    // On failure the list keeps what it had; a failed refresh had already cleared
                    // it and set mPage to 1, so the empty view is shown.
                    qaAdapter.refresh(qaList)
                    if (refreshState == RefreshState.REFRESH) {
                        refreshLayout.finishRefresh()
                        if (mPage == 1) {
                            loadingLayout.showEmpty()
                        }
                    } else {
                        mPage--
                        refreshLayout.finishLoadMore()
                    }
                }

            })
    }

    /**
     * Either event reloads the list from page 1 on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAskRefreshHallListEvent(event: AskRefreshHallListEvent) {
        getList(RefreshState.REFRESH)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun OnAskRefreshQuestionListEvent(event: AskRefreshQuestionListEvent) {
        getList(RefreshState.REFRESH)
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy so no event is delivered to this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
