/*
 * Shows the user's exam report records for one category and subject as a paged two-column grid,
 * loaded with Retrofit and RxJava, and opens a report screen when a record is tapped. newInstance
 * stores catgId and subjectId as arguments, and initView reads them back, builds the grid and
 * binds an adapter over the shared list. initData and the refresh/load-more listener both go
 * through getList, which resets or advances mPage, appends the returned records to list and
 * rebinds the adapter. The adapter and onItemClick read the same list, so a clicked position
 * indexes straight into it.
 */
package com.bellevex.kxlapp.fragments

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.activitys.ExamReportActivity
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.RefreshState
import com.bellevex.kxlapp.entity.RespExamReportListEntity
import com.bellevex.kxlapp.utils.ButtonUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.MultipleStatusView
import com.bellevex.kxlapp.views.decoration.DividerGridItemDecoration
import com.bellevex.kxlapp.views.smartRefreshLayout.SmartRefreshLayout
import com.bellevex.kxlapp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.kxlapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class QuestionRecordFragment : BaseFragment(), AdapterView.OnItemClickListener {

    /**
     * Built in initView, while the callbacks in getList use it with !!, so initView must run
     * before any response comes back.
     */
    private var adapter: BaseRecyclerAdapter<RespExamReportListEntity.DataBean.RecordsBean>? = null
    /**
     * The one store shared by the adapter, the paging logic and onItemClick: a refresh clears it
     * and a load-more appends to it.
     */
    private var list: ArrayList<RespExamReportListEntity.DataBean.RecordsBean> = ArrayList()
    /**
     * One-based page number sent to the server, reset to 1 on refresh and raised by one before
     * each load-more request; two load-mores after a refresh ask for page 3.
     */
    private var mPage = 1
    private var catgId = ""
    private var subjectId = ""

    companion object {
        /**
         * Arguments are kept when the fragment is recreated, and initView reads both keys back
         * from them.
         */
        fun newInstance(catgId: String, subjectId: String): QuestionRecordFragment {
            val bundle = Bundle()
            val fragment = QuestionRecordFragment()
            bundle.putString("catgId", catgId)
            bundle.putString("subjectId", subjectId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initImmersionBar() {
    }

    override fun initView() {

        arguments?.let {
            // Both keys are expected to come from newInstance, and !! throws if either is missing.
            subjectId = it.getString("subjectId")!!
            catgId = it.getString("catgId")!!
        }

        val gridLayoutManager = GridLayoutManager(context, 2)
        gridLayoutManager.orientation = GridLayoutManager.VERTICAL
        view!!.findViewById<RecyclerView>(R.id.recordRv).addItemDecoration(
            DividerGridItemDecoration.Builder(context)
                .setVerticalSpan(R.dimen.common_vew_column_padding)
                .setColorResource(R.color.color_FFF2F6F7)
                .setShowLastLine(false)
                .build()
        )
        view!!.findViewById<RecyclerView>(R.id.recordRv).layoutManager = gridLayoutManager
        // Passing this as the listener sends row taps to onItemClick with the row's position.
        adapter = object :
            BaseRecyclerAdapter<RespExamReportListEntity.DataBean.RecordsBean>(list, R.layout.item_exam_report_item, this) {
            override fun onBindViewHolder(
                holder: SmartViewHolder?,
                model: RespExamReportListEntity.DataBean.RecordsBean?,
                position: Int
            ) {
                holder?.text(R.id.titleTv, model!!.title)
                holder?.text(R.id.subtitleTv, model!!.subtitle)
                // Accuracy is shown as a percentage, so 85 becomes "85%".
                holder?.text(R.id.mainParamTv, model!!.accuracy.toString() + "%")
            }
        }
        view!!.findViewById<RecyclerView>(R.id.recordRv)?.adapter = adapter

        // On first build the list is normally still empty, so the empty state shows until the
        // first response decides otherwise.
        if (list.isNotEmpty()) {
            view!!.findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
        } else {
            view!!.findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
        }
    }

    override fun initListener() {
        // Pulling down reloads from page 1, and pulling up asks for the next page.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getList(RefreshState.LOADMORE)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                getList(RefreshState.REFRESH)
            }

        })
    }

    override fun initData() {
        getList(RefreshState.REFRESH)
    }

    override fun getContentView(): Int {
        return R.layout.fragment_question_record
    }

    override fun onClick(v: View?) {

    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val map = HashMap<String, String>()
        map["name"] = list[position].subtitle
        map["mid"] = list[position].id
        // The analytics event is sent before the double-click check, so it fires even for a tap
        // that is then ignored.
        MobclickAgent.onEvent(activity, "event135", map)

        if (ButtonUtils.isFastDoubleClick())
            return

        val intent = Intent(activity, ExamReportActivity::class.java)
        // Each extra falls back to an empty string when the record field is null, so the next
        // screen always receives a non-null string.
        intent.putExtra("reportId", if (list[position].id != null) list[position].id else "")
        intent.putExtra(
            "subjectId",
            if (list[position].subjectId != null) list[position].subjectId else ""
        )
        intent.putExtra(
            "relationType",
            if (list[position].relationType != null) list[position].relationType else ""
        )
        intent.putExtra(
            "catg",
            if (list[position].catg != null) list[position].catg else ""
        )
        intent.putExtra(
            "id",
            if (list[position].relationId != null) list[position].relationId else ""
        )
        // sourceFrom is "0" only when catg equals "11", and "1" for any other catg or a null one.
        intent.putExtra(
            "sourceFrom",
            if (list[position].catg != null)
                if (list[position].catg == "11") "0" else "1"
            else "1"
        )
        intent.putExtra("title", if (list[position].subtitle != null) list[position].subtitle else "")
        startActivity(intent)
    }

    private fun getList(state: RefreshState) {

        if (state == RefreshState.REFRESH) {
            // Old rows stay on screen until the response or failure handler calls adapter refresh
            // with the now-cleared list.
            list.clear()
            mPage = 1
        } else {
            mPage++
        }
        // The page size is fixed at 10. bindToLifecycle ties the subscription to the fragment
        // lifecycle, the request runs on the io scheduler, and the callbacks run on the main
        // thread so they can touch views.
        RetrofitFactory.getFactory().createService()
            .listUserExamPaper(
                mPage.toString(),
                "10",
                catgId,
                subjectId
            )
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespExamReportListEntity>(activity) {
                override fun onSuccess(RespBean: RespExamReportListEntity?) {

                    if (RespBean != null) {
                        if (RespBean.code == 0 && RespBean.data != null) {
                            val records = RespBean.data.records
                            if (records != null && records.isNotEmpty()) {
                                list.addAll(records)
                                // A non-empty page is appended after the rows already loaded, so a
                                // load-more grows the list rather than replacing it.
                                view!!.findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                            } else {
                                //判断当前页面是否没有数据，如果没有数据展示空布局
                                if (list.isEmpty()) {
                                    // An empty page, an error code or a null body shows the empty
                                    // layout only when nothing has been loaded at all; otherwise
                                    // the earlier rows stay visible.
                                    view!!.findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
                                } else {
                                    view!!.findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                                }
                            }
                        } else {
                            //判断当前页面是否没有数据，如果没有数据展示空布局
                            if (list.isEmpty()) {
                                view!!.findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
                            } else {
                                view!!.findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                            }
                        }
                    } else {
                        //判断当前页面是否没有数据，如果没有数据展示空布局
                        if (list.isEmpty()) {
                            view!!.findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
                        } else {
                            view!!.findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                        }
                    }

                    // Rebinding after every outcome keeps the grid in step with the pages gathered
                    // so far, including a list cleared by a refresh.
                    adapter!!.refresh(list)

                    // A refresh only stops its spinner. For a load-more, a page with no records, a
                    // non-zero code or a null body finishes with the no-more-data flag, while a
                    // page with records finishes normally.
                    if (state == RefreshState.REFRESH) {
                        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    } else {
                        if (RespBean != null && RespBean.code == 0 && RespBean.data != null) {
                            val records = RespBean.data.records
                            if (records != null && records.isNotEmpty()){
                                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                            } else {
                                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                            }
                        } else {
                            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                        }
                    }

                }

                // On failure no records are added, and a load-more finishes normally instead of
                // with the no-more-data flag.
                override fun onFail(e: ApiException?) {
                    adapter!!.refresh(list)

                    if (state == RefreshState.REFRESH) {
                        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    } else {
                        mPage--
                        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    }
                }

            })
    }
}
