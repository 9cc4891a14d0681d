/*
 * Shows the user's submitted feedback as a paged list with pull-to-refresh and pull-to-load-more.
 * initView builds an adapter over the shared feedbackList and registers with EventBus. initData,
 * the refresh listener and two EventBus events all call getData. getData resets or advances mPage,
 * asks for 20 records, appends them to feedbackList, refreshes the adapter and closes the active
 * refresh or load-more indicator. Row taps open the detail screen with the record id, and writeTv
 * opens the write screen. The EventBus registration in initView must stay paired with the
 * unregister in onDestroy.
 */
package com.bellevex.kxlapp.activitys

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.RefreshState
import com.bellevex.kxlapp.entity.RespQuestionListBean
import com.bellevex.kxlapp.entity.requestbean.AppQuestionListBean
import com.bellevex.kxlapp.event.AddFeedBackEvent
import com.bellevex.kxlapp.event.CommentFeedBackEvent
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.decoration.LinearDividerDecoration
import com.bellevex.kxlapp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.kxlapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_feedback_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FeedBackListActivity : BaseActivity() {
    /**
     * Backing list shared with the adapter. getData clears it on refresh and appends to it on
     * load-more, so it holds every page fetched since the last refresh, in request order.
     */
    var feedbackList: MutableList<RespQuestionListBean.Data.Record>? = mutableListOf()
    var feedbackAdapter: BaseRecyclerAdapter<RespQuestionListBean.Data.Record>? = null

    override fun getContentView(): Int {
        return R.layout.activity_feedback_list
    }

    override fun initView() {
        EventBus.getDefault().register(this)
        feedbackRv.layoutManager = LinearLayoutManager(this)
        feedbackRv.addItemDecoration(LinearDividerDecoration(20))
        // The adapter is created over feedbackList itself, so later refresh(feedbackList) calls
        // hand it the same instance that getData mutates.
        feedbackAdapter = object :
            BaseRecyclerAdapter<RespQuestionListBean.Data.Record>(
                feedbackList,
                R.layout.item_feedback_list,
                null
            ) {
            override fun onBindViewHolder(
                holder: SmartViewHolder?,
                model: RespQuestionListBean.Data.Record,
                position: Int
            ) {
                // Only the first row shows topView. Both branches set visibility because a
                // recycled holder keeps whatever visibility its previous position left.
                if (position == 0) {
                    holder?.findViewById(R.id.topView)!!.visibility = View.VISIBLE
                } else {
                    holder?.findViewById(R.id.topView)!!.visibility = View.GONE
                }
                // A handleState of "40" picks the second state icon; every other value, null
                // included, gets the first.
                when (model.handleState) {
                    "40" -> {
                        holder?.image(R.id.stateIv, R.drawable.icon_feedback_state_two)
                    }
                    else -> {
                        holder?.image(R.id.stateIv, R.drawable.icon_feedback_state_one)
                    }
                }
                // Type codes "1" to "5" each pick a label, text colour and pill background for
                // typeTv. Any other code, null included, falls to the else style, so all three
                // properties are rewritten on every bind.
                when (model.type) {
                    "1" -> {
                        holder?.text(R.id.typeTv, "建议类")
                        holder?.textColorId(R.id.typeTv, R.color.color_00c290)
                        holder?.backgroundResource(R.id.typeTv, R.drawable.shape_ellipse_solid_eaf1ff_2)
                    }
                    "2" -> {
                        holder?.text(R.id.typeTv, "投诉类")
                        holder?.textColorId(R.id.typeTv, R.color.color_2d72fe)
                        holder?.backgroundResource(R.id.typeTv, R.drawable.shape_ellipse_solid_e9fff9_2)
                    }
                    "3" -> {
                        holder?.text(R.id.typeTv, "咨询类")
                        holder?.textColorId(R.id.typeTv, R.color.color_f86734)
                        holder?.backgroundResource(R.id.typeTv, R.drawable.shape_ellipse_solid_ffeee8_2)
                    }
                    "4" -> {
                        holder?.text(R.id.typeTv, "合作类")
                        holder?.textColorId(R.id.typeTv, R.color.color_0ebbbd)
                        holder?.backgroundResource(R.id.typeTv, R.drawable.shape_ellipse_solid_e9fdff_2)
                    }
                    "5" -> {
                        holder?.text(R.id.typeTv, "感谢类")
                        holder?.textColorId(R.id.typeTv, R.color.color_fe2c2c)
                        holder?.backgroundResource(R.id.typeTv, R.drawable.shape_ellipse_solid_ffe8e8_2)
                    }
                    else -> {
                        holder?.text(R.id.typeTv, "其他")
                        holder?.textColorId(R.id.typeTv, R.color.color_e9ae2f)
                        holder?.backgroundResource(R.id.typeTv, R.drawable.shape_ellipse_solid_fff3df_2)
                    }
                }
                holder?.text(R.id.stateTv, "发送时间：" + ToolUtils.dateToYmd(model.timeQuestionStr))
                holder?.text(R.id.titleTv, model.questionContent)
                // The listener is replaced on every bind, so a recycled row routes with the id of
                // the record it currently shows.
                holder?.findViewById(R.id.itemLl)!!
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            ARouter.getInstance().build("/app/feedback/FeedBackDetailActivity")
                                .withString("id", model.id)
                                .navigation()
                        }
                    })
            }
        }
        feedbackRv.adapter = feedbackAdapter
        // Content is shown at once; whether the empty view appears is decided only when the first
        // response arrives in onSuccess.
        loadingLayout.showContent()
    }

    override fun initListener() {
        ll_back.setOnClickListener(this)
        writeTv.setOnClickListener(this)
        // Pulling down reloads from page 1, and pulling up asks for the page after mPage.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getData(RefreshState.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getData(RefreshState.LOADMORE)
            }
        })
    }

    override fun initData() {
        getData(RefreshState.REFRESH)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.ll_back -> {
                finish()
            }
            R.id.writeTv -> {
                ARouter.getInstance().build("/app/feedback/FeedBackWriteActivity").navigation()
            }
            else -> {
            }
        }
    }

    /**
     * Number of the page last requested. It starts at 1, and getData updates it before each
     * request is built.
     */
    private var mPage = 1
    /**
     * On refresh the list is cleared before the request goes out, so earlier rows are gone even if
     * the request then fails. Example: after two load-mores mPage is 3; a refresh sets it back to
     * 1 and requests page "1" of size "20".
     */
    private fun getData(mRefreshState: RefreshState) {
        when (mRefreshState) {
            RefreshState.REFRESH -> {
                feedbackList?.clear()
                mPage = 1
            }
            else -> {
                mPage += 1
            }
        }
        val reqBody = AppQuestionListBean(mPage.toString(), "20")
        // The call runs on the io scheduler and its result is delivered on the main thread, so the
        // callbacks can touch views. bindToLifecycle ties the subscription to this activity's
        // lifecycle.
        RetrofitFactory.getFactory().createService().getZcyxQuestionlist(reqBody)
            .compose(bindToLifecycle()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespQuestionListBean?>(this) {
                override fun onSuccess(selectClassBean: RespQuestionListBean?) {
                    // A null body, a non-zero code, or missing or empty records all count as no
                    // new data. The empty view appears only if feedbackList is still empty, so an
                    // empty later page keeps the earlier rows on screen.
                    if (selectClassBean == null || selectClassBean.code != 0 || selectClassBean.data?.records.isNullOrEmpty()) {
                        when {
                            feedbackList == null || feedbackList?.size == 0 -> {
                                loadingLayout.showEmpty()
                            }
                            else -> {
                                loadingLayout.showContent()
                            }
                        }
                    } else {
                        feedbackList!!.addAll(selectClassBean.data.records)
                        feedbackAdapter!!.refresh(feedbackList)
                        loadingLayout.showContent()
                    }
                    feedbackAdapter!!.refresh(feedbackList)
                    // A refresh only stops the header animation. On load-more, a page with no
                    // usable records ends with the no-more-data state instead of a plain finish.
                    when (mRefreshState) {
                        RefreshState.REFRESH -> {
                            refreshLayout.finishRefresh()

                        }
                        else -> {
                            if (selectClassBean == null || selectClassBean.code != 0 || selectClassBean.data?.records.isNullOrEmpty()) {
                                refreshLayout.finishLoadMoreWithNoMoreData()
                            } else {
                                refreshLayout.finishLoadMore()
                            }
                        }
                    }
                }

                // On failure the list keeps whatever it holds, which is nothing after a refresh
                // cleared it. The active indicator is stopped and a failed load-more steps mPage
                // back so the same page is asked for again; load-more is not marked as having no
                // more data.
                override fun onFail(e: ApiException?) {
                    feedbackAdapter!!.refresh(feedbackList)
                    when (mRefreshState) {
                        RefreshState.REFRESH -> {
                            refreshLayout.finishRefresh()
                        }
                        else -> {
                            mPage -= 1
                            refreshLayout.finishLoadMore()
                        }
                    }
                }

            })
    }

    /**
     * Both events reload from page 1, so new or newly commented feedback shows with its current
     * state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddFeedBackEvent(eventDetail: AddFeedBackEvent) {
        getData(RefreshState.REFRESH)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentFeedBackEvent(eventDetail: CommentFeedBackEvent) {
        getData(RefreshState.REFRESH)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
