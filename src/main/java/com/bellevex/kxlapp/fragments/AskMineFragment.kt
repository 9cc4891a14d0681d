/*
 * Shows the user's own asked questions in a paged list, filtered by answer state, and opens the
 * question screen from a row or from the ask button. getMineAskList is the single loader. The
 * state radio group, pull-to-refresh, load-more, initData and a list-refresh event all call it. It
 * changes the shared qaList and mPage before each request, then pushes qaList to the adapter and
 * ends the refresh layout's pending action. An item-update event replaces matching records in
 * place without reloading. The EventBus registration in initView is paired with the unregistration
 * in onDestroy.
 */
package com.bellevex.kxlapp.fragments

import android.os.Bundle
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
import com.bellevex.kxlapp.event.AskRefreshQuestionItemEvent
import com.bellevex.kxlapp.event.AskRefreshQuestionListEvent
import com.bellevex.kxlapp.utils.ButtonUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.kxlapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_gather_mine.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AskMineFragment : BaseFragment() {

    /**
     * Page sent with each request: reset to 1 on refresh and incremented before a load-more, so
     * the first load-more after a refresh asks for page 2.
     */
    var mPage: Int = 1
    /**
     * Sent as the state filter; the radio group sets it to "1" through "4", or to empty for any
     * other checked id.
     */
    var askState: String = ""
    /**
     * Backing list shared by the adapter and the loader: a refresh clears it and each non-empty
     * successful response appends to it.
     */
    private var qaList: MutableList<MineAskMsgBean.Data.Record>? = ArrayList()
    private var qaAdapter: BaseRecyclerAdapter<MineAskMsgBean.Data.Record>? = null
    // Incremented per refresh; responses to requests sent before the latest refresh are dropped.
    private var requestSeq: Int = 0

    fun newInstance(): AskMineFragment {
        val fragment = AskMineFragment()
        fragment.arguments = Bundle()
        return fragment
    }

    override fun initView() {
        EventBus.getDefault().register(this)

        qaAdapter = object : BaseRecyclerAdapter<MineAskMsgBean.Data.Record>(qaList, R.layout.item_gather_qa, null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: MineAskMsgBean.Data.Record, position: Int) {
                // Hidden first because rows are recycled; only states 2, 3 and 4 make it visible
                // again, so a state 1 row never keeps a button from an earlier binding.
                holder?.findViewById<View>(R.id.goTv)!!.visibility = View.GONE

                holder?.text(R.id.titleTv, model.askContent ?: "")
                holder?.text(R.id.timeTv, model.lastUpdateDate ?: "")
                holder?.text(R.id.userNameTv, model.answerNickname ?: "待老师解答")

                // Passes the photo URL when present, otherwise the icon_jstx resource, which is
                // also the default image.
                GlideImageLoader().displayCircleCropWithDefault(
                        activity,
                        model.answerPhotoUrl ?: R.drawable.icon_jstx,
                        R.drawable.icon_jstx,
                        holder?.findViewById<View>(R.id.userHeadIv) as ImageView)

                // The state picks the icon and the action label; any state other than 1 to 4 sets
                // no icon and leaves goTv hidden.
                if (model.state == 1) {  //待回答
                    (holder?.findViewById<View>(R.id.stateIv) as ImageView).setImageResource(R.drawable.icon_djdh)
                } else if (model.state == 2) {//已回答
                    // Only askNewMsg == 1 gives the icon_yjd icon; the click handler below sets it
                    // to 2, so the row then shows icon_yj.
                    if (model.askNewMsg == 1) {
                        (holder?.findViewById<View>(R.id.stateIv) as ImageView).setImageResource(R.drawable.icon_yjd)
                    } else {
                        (holder?.findViewById<View>(R.id.stateIv) as ImageView).setImageResource(R.drawable.icon_yj)
                    }
                    holder?.findViewById<View>(R.id.goTv)!!.visibility = View.VISIBLE
                    holder?.text(R.id.goTv, "查看回答")
                } else if (model.state == 3) {//待评价
                    (holder?.findViewById<View>(R.id.stateIv) as ImageView).setImageResource(R.drawable.icon_dpj)
                    holder?.findViewById<View>(R.id.goTv)!!.visibility = View.VISIBLE
                    holder?.text(R.id.goTv, "去评价")
                    // A blank answerUserId overrides the answerer name set above, for both state 3
                    // and state 4.
                    if (model.answerUserId.isNullOrBlank()) {
                        holder?.text(R.id.userNameTv, "已取消提问")
                    }
                } else if (model.state == 4) {//已评价
                    (holder?.findViewById<View>(R.id.stateIv) as ImageView).setImageResource(R.drawable.icon_yp)
                    holder?.findViewById<View>(R.id.goTv)!!.visibility = View.VISIBLE
                    holder?.text(R.id.goTv, "查看回答")
                    if (model.answerUserId.isNullOrBlank()) {
                        holder?.text(R.id.userNameTv, "已取消提问")
                    }
                }

                holder?.findViewById<View>(R.id.itemLl)!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (ButtonUtils.isFastDoubleClick())
                            return
                        // Marks the record read and rebinds the row before navigating.
                        // askIntentType 1 together with mAskId opens the existing question rather
                        // than a new one.
                        model.askNewMsg = 2

                        notifyItemChanged(position)
                        ARouter.getInstance().build("/app/gather/AskQuestionActivity")
                                .withInt("askIntentType", 1)
                                .withString("mAskId", model.id)
                                .navigation()
                    }
                })
            }
        }

        //设置adapter
        qaRv.layoutManager = LinearLayoutManager(activity)
        qaRv.adapter = qaAdapter

        // Content is shown at once; the loader switches to the empty view later if nothing
        // arrives.
        loadingLayout.showContent()
    }

    override fun initListener() {
        questionIv.setOnClickListener(this)

        // Any change of the checked button reloads from page 1 with the new filter.
        askGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.unAnswerRb -> askState = "1"
                R.id.answerRb -> askState = "2"
                R.id.unCommentRb -> askState = "3"
                R.id.commentRb -> askState = "4"
                else -> askState = ""
            }
            getMineAskList(RefreshState.REFRESH)
        }

        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getMineAskList(RefreshState.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getMineAskList(RefreshState.LOADMORE)
            }
        })
    }

    override fun initData() {
        getMineAskList(RefreshState.REFRESH)
    }

    override fun initImmersionBar() {

    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.questionIv -> {
                if (ButtonUtils.isFastDoubleClick(R.id.questionIv, 1500))
                    return

                // askIntentType 0 with no id opens the screen for a new question; clicks within
                // 1500 ms on this button are ignored.
                ARouter.getInstance().build("/app/gather/AskQuestionActivity")
                        .withInt("askIntentType", 0)
                        .navigation()
            }
        }
    }

    override fun getContentView(): Int {
        return R.layout.fragment_gather_mine
    }

    /**
     * 请求我的提问列表
     */
    private fun getMineAskList(refreshState: RefreshState) {
        // A refresh empties the list before the request is sent, so rows from the previous filter
        // never mix with new ones.
        if (refreshState == RefreshState.REFRESH) {
            qaList?.clear()
            mPage = 1
        } else {
            mPage++
        }
        val seq = if (refreshState == RefreshState.REFRESH) ++requestSeq else requestSeq
        // Sends page size "10", the page, the state filter and a fixed "1". The request runs on
        // the io scheduler and its result is handled on the main thread.
        RetrofitFactory.getFactory().createService().getMineAskList("10", mPage.toString(), askState, "1")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<MineAskMsgBean>(
                        activity
                ) {
                    override fun onSuccess(t: MineAskMsgBean?) {
                        if (seq != requestSeq) {
                            if (refreshState != RefreshState.REFRESH) refreshLayout.finishLoadMore()
                            return
                        }
                        // Records are appended only when code is 0 and the records list is
                        // non-empty.
                        if (t != null && t.code == 0 && t.data != null &&
                                t.data.records != null && !t.data.records.isEmpty()) {
                            qaList!!.addAll(t.data.records)
                            qaAdapter!!.refresh(qaList)
                            loadingLayout.showContent()
                        } else {
                            // The empty view is shown only when nothing is loaded at all. For
                            // example, a load-more that returns no records keeps the existing rows
                            // on screen.
                            if (qaList == null || qaList!!.isEmpty()) {
                                loadingLayout.showEmpty()
                            } else {
                                loadingLayout.showContent()
                            }
                        }
                        qaAdapter!!.refresh(qaList)
                        // A refresh always just finishes. A load-more that got no records, a null
                        // body or a non-zero code marks that there is no more data.
                        if (refreshState == RefreshState.REFRESH) {
                            refreshLayout.finishRefresh()
                        } else {
                            if (t != null && t.code == 0 && t.data != null &&
                                    t.data.records != null && !t.data.records.isEmpty()) {
                                refreshLayout.finishLoadMore()
                            } else {
                                refreshLayout.finishLoadMoreWithNoMoreData()
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                        if (seq != requestSeq) {
                            if (refreshState != RefreshState.REFRESH) refreshLayout.finishLoadMore()
                            return
                        }
                        if (refreshState != RefreshState.REFRESH) {
                            mPage--
                        }
                        // The list is pushed again as it stands; after a failed refresh it is
                        // empty, because it was cleared before the request.
                        qaAdapter!!.refresh(qaList)
                        if (refreshState == RefreshState.REFRESH) {
                            refreshLayout.finishRefresh()
                        } else {
                            refreshLayout.finishLoadMore()
                        }
                    }
                })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun OnAskRefreshQuestionListEvent(event: AskRefreshQuestionListEvent) {
        // Reloads from page 1 with the current filter.
        getMineAskList(RefreshState.REFRESH)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAskRefreshQuestionItemEvent(event: AskRefreshQuestionItemEvent) {
        // Replaces every record whose id matches with the event's object and rebinds only those
        // rows, leaving paging state untouched.
        if (qaList != null && !qaList!!.isEmpty()) {
            for (i in 0 until qaList!!.size) {
                if (qaList!![i].id == event.dataBean.id) {
                    qaList!![i] = event.dataBean
                    qaAdapter!!.notifyItemChanged(i)
                }
            }
        }
    }

    override fun onDestroy() {
        // Unregisters before the base teardown, matching the registration in initView.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
