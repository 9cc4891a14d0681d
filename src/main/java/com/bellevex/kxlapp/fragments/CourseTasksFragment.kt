/*
 * Shows a course's task list in one of two modes chosen by setData: a grouped, expandable list
 * filled by getData, or a flat list filled by getSpecial. Both modes share the same list, mPage
 * counter and refresh layout. initView must run before setData, because setData attaches the
 * adapters that initView builds and touches the notice views. Each loader resets mPage to 1 on
 * refresh or advances it on load more, calls the service on an IO thread, and then on the main
 * thread replaces or appends records, notifies its adapter and switches loadingLayout between
 * content and empty. Tapping any item only shows one of two toasts, chosen from buyFlag and
 * spuType.
 */
package com.bellevex.kxlapp.fragments

import android.view.View
import android.widget.AdapterView

import androidx.recyclerview.widget.LinearLayoutManager

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.GroupCourseTaskAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.RefreshState
import com.bellevex.kxlapp.entity.RefreshState.REFRESH
import com.bellevex.kxlapp.entity.RespCourseTaskBean
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.kxlapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_course_tasks.*

class CourseTasksFragment : BaseFragment(), GroupCourseTaskAdapter.OnClassGroupAdapterListener {

    var groupAdapter: GroupCourseTaskAdapter? = null
    var specialAdapter: BaseRecyclerAdapter<RespCourseTaskBean.DataBean.RecordsBean>? = null
    private var mPage = 1
    // Backing data for both adapters. A refresh clears and refills it and a load more appends to
    // it, so after page 1 and then page 2 it holds both pages' records in order.
    var list = ArrayList<RespCourseTaskBean.DataBean.RecordsBean>()
    private var skuId = ""
    // 0 selects the grouped adapter and getData; any other value selects the flat adapter and
    // getSpecial. Only setData assigns it.
    private var courseType = 0
    private var buyFlag = false
    private var spuType = ""
    override fun getContentView(): Int {
        return R.layout.fragment_course_tasks
    }

    override fun initView() {
        // Both gestures start disabled, so the first load is the direct REFRESH call in setData
        // rather than a pull gesture.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)

        rv_courseTasks.apply {
            layoutManager = LinearLayoutManager(
                activity
            )
            rv_courseTasks.setHasFixedSize(true)
        }

        stickyHl.apply {
            setSticky(true)
        }

        // Built here but attached to rv_courseTasks only in setData, which picks it when
        // courseType is 0.
        groupAdapter =
            GroupCourseTaskAdapter(
                activity,
                list,
                this
            )
        groupAdapter!!.setOnHeaderClickListener(object : GroupedRecyclerViewAdapter.OnHeaderClickListener {
            override fun onHeaderClick(adapter: GroupedRecyclerViewAdapter?, holder: BaseViewHolder?,
                                       groupPosition: Int) {
                // Tapping a header toggles its group: an expanded group collapses, and otherwise
                // expandGroupCloseOther is called for it.
                val groupAdapter = adapter as GroupCourseTaskAdapter
                if (groupAdapter.isExpand(groupPosition)) {
                    groupAdapter.collapseGroup(groupPosition)
                } else {
                    groupAdapter.expandGroupCloseOther(groupPosition)
                }
            }
        })

        // Flat adapter used when courseType is 1. Its item click listener makes the same toast
        // choice as clickItem.
        specialAdapter = object : BaseRecyclerAdapter<RespCourseTaskBean.DataBean.RecordsBean>(list,
            R.layout.item_class_task_group_list_item,
            AdapterView.OnItemClickListener { _, _, _, _ ->
                if (buyFlag && spuType != "12") {
                    ToastUtil.showShort(
                        activity,
                        "进入班级后进行课程的观看"
                    )
                } else {
                        ToastUtil.showShort(activity, "购买课程后即可观看")
                }
            }) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: RespCourseTaskBean.DataBean.RecordsBean?, position: Int) {

                // model is forced non-null here, and a null name is shown as an empty string.
                holder?.text(R.id.tv_courseName, model!!.name ?: "")

                // only the last item shows the bottom divider
                if (position == list.size - 1) {
                    // The position is compared with the fragment's list size, so with 3 records
                    // only position 2 gets the visible line.
                    holder?.findViewById(R.id.bottomLine)!!.visibility = View.VISIBLE
                } else {
                    holder?.findViewById(R.id.bottomLine)!!.visibility = View.GONE
                }

                // A type of "2" hides the start time and always uses icon_fdaehgj. Any other type
                // shows beginDate and uses icon_retrgfs only when status is "20". For example,
                // type "1" with status "10" shows the date with icon_fdaehgj.
                if (model!!.type == "2") {
                    holder?.findViewById(R.id.tv_startTime)!!.visibility = View.GONE
                    holder?.image(R.id.ic_order, R.drawable.icon_fdaehgj)

                } else {
                    holder?.text(R.id.tv_startTime, model.beginDate ?: "")
                    holder?.findViewById(R.id.tv_startTime)!!.visibility = View.VISIBLE
                    if (model.status == "20") {
                        holder?.image(R.id.ic_order, R.drawable.icon_retrgfs)
                    } else {
                        holder?.image(R.id.ic_order, R.drawable.icon_fdaehgj)
                    }
                }

            }
        }


        loadingLayout.showContent()
    }

    // Child tap from the grouped adapter. When buyFlag is true and spuType is not "12", the first
    // toast shows; otherwise the second does. So buyFlag true with spuType "12" gives the second
    // toast.
    override fun clickItem(groupPosition: Int, childPosition: Int) {
        if (buyFlag && spuType != "12") {
            ToastUtil.showShort(activity, "进入班级后进行课程的观看")
        } else {
                ToastUtil.showShort(activity, "购买课程后即可观看")
        }
    }

    override fun initListener() {
        // Routes both gestures to the loader that matches the current courseType, so paging
        // continues against the same endpoint that setData started.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                if (courseType == 0) {
                    getData(RefreshState.REFRESH)
                } else {
                    getSpecial(RefreshState.REFRESH)
                }

            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (courseType == 0) {
                    getData(RefreshState.LOADMORE)
                } else {
                    getSpecial(RefreshState.LOADMORE)
                }
            }
        })
    }

    override fun initData() {

    }

    private fun getData(state: RefreshState) {
        // REFRESH sets mPage to 1 and LOADMORE adds one, so two load mores after a refresh request
        // pages 2 and then 3. mPage is shared with getSpecial.
        mPage = if (state == REFRESH) 1 else mPage + 1

        // Sends mPage as a string with a fixed "50", the current skuId and "0". bindToLifecycle
        // ties the subscription to the fragment, and results are observed on the main thread
        // because the callbacks touch views.
        RetrofitFactory.getFactory().createService()
            .listCourse(mPage.toString(), "50",skuId,"0")
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribe(object : BaseObserver<RespCourseTaskBean>(
                activity
            ) {
                override fun onSuccess(t: RespCourseTaskBean?) {
                    if (t != null) {
                        if (t.code == 0) {
                            // Only a non-empty records list changes list. An empty page leaves
                            // earlier records on screen and shows the empty view only on refresh.
                            if (t.data != null && t.data.records != null && t.data.records.isNotEmpty()
                            ) {
                                if (state == REFRESH) {
                                    list.clear()
                                    list.addAll(t.data.records)
                                } else {
                                    list.addAll(t.data.records)
                                }
                                groupAdapter!!.notifyDataSetChanged()
                                loadingLayout.showContent()
                            } else {
                                if (state == REFRESH) {
                                    loadingLayout.showEmpty()
                                }
                            }
                        } else {
                            // A nonzero code shows the empty view only on refresh, which keeps the
                            // existing rows during a load more. It also toasts the server message
                            // when there is one.
                            if (state == REFRESH) {
                                loadingLayout.showEmpty()
                            }
                            if (t.message != null) {
                                ToastUtil.showShort(
                                    activity,
                                    t.message
                                )
                            }
                        }
                    }

                    // The refresh layout is always finished, even when t is null. A load more
                    // whose data has null or empty records ends paging with
                    // finishLoadMoreWithNoMoreData, while a null t or null data only finishes the
                    // load more.
                    if (state == REFRESH) {
                        refreshLayout.finishRefresh()
                    } else {
                        if (t != null && t.data != null && t.data.records.isNullOrEmpty()) {
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            refreshLayout.finishLoadMore()
                        }
                    }
                }

                // On failure, a refresh shows the empty view and finishes refreshing, while a load
                // more keeps the current rows and only finishes loading.
                override fun onFail(e: ApiException?) {

                    if (state == REFRESH) {
                        loadingLayout.showEmpty()
                        refreshLayout.finishRefresh()
                    } else {
                        refreshLayout.finishLoadMore()
                    }
                }
            })
    }

    private fun getSpecial(state: RefreshState) {
        // Uses the same paging and result handling as getData, but calls listLesperiodSpecial,
        // which takes no fourth argument, and updates the flat adapter through refresh with the
        // fragment's list.
        mPage = if (state == REFRESH) 1 else mPage + 1

        RetrofitFactory.getFactory().createService()
            .listLesperiodSpecial(mPage.toString(), "50",skuId)
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribe(object : BaseObserver<RespCourseTaskBean>(activity) {
                override fun onSuccess(t: RespCourseTaskBean?) {
                    if (t != null) {
                        if (t.code == 0) {
                            if (t.data != null && t.data.records != null && t.data.records.isNotEmpty()
                            ) {
                                if (state == REFRESH) {
                                    list.clear()
                                    list.addAll(t.data.records)
                                } else {
                                    list.addAll(t.data.records)
                                }
                                specialAdapter?.refresh(this@CourseTasksFragment.list)
                                loadingLayout.showContent()
                            } else {
                                if (state == REFRESH) {
                                    loadingLayout.showEmpty()
                                }
                            }
                        } else {
                            if (state == REFRESH) {
                                loadingLayout.showEmpty()
                            }
                            if (t.message!=null){
                                ToastUtil.showShort(activity,t.message)
                            }
                        }
                    }

                    if (state == REFRESH) {
                        refreshLayout.finishRefresh()
                    } else {
                        if (t != null && t.data != null && t.data.records.isNullOrEmpty()) {
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            refreshLayout.finishLoadMore()
                        }
                    }
                }

                override fun onFail(e: ApiException?) {

                    if (state == REFRESH) {
                        loadingLayout.showEmpty()
                        refreshLayout.finishRefresh()
                    } else {
                        refreshLayout.finishLoadMore()
                    }
                }
            })
    }

    // Entry point that configures the fragment and starts the first load; it must be called after
    // initView. spuType "2" or "8" gives courseType 1, so "8" attaches specialAdapter and calls
    // getSpecial(REFRESH). Any other value, such as "12", uses groupAdapter and getData.
    fun setData(skuId: String, buyFlag: Boolean, notice: String, startTime: String, spuType: String) {
        this.skuId = skuId
        this.buyFlag = buyFlag
        this.spuType = spuType
        this.courseType = when (spuType) {
            "2", "8" -> {
                1
            }
            else -> {
                0
            }
        }
        // A non-empty notice shows noticeRl with that text as its title and an empty time text; an
        // empty notice hides the row.
        if (notice.isNotEmpty()) {
            noticeRl.visibility = View.VISIBLE
            noticeTitleTv.text = notice
            noticeTimeTv.text = ""
        } else {
            noticeRl.visibility = View.GONE
        }

        // The adapter is attached before the request starts, so the loader's notify or refresh
        // reaches the adapter that is on screen.
        if (courseType == 0) {
            rv_courseTasks.adapter = groupAdapter
            getData(RefreshState.REFRESH)
        } else {
            rv_courseTasks.adapter = specialAdapter
            getSpecial(RefreshState.REFRESH)
        }
    }

    // Left empty, so this fragment does no immersion bar setup of its own.
    override fun initImmersionBar() {
    }

    override fun onClick(v: View?) {
    }

}
