/*
 * Shows a paged list of course records fetched 10 per request and opens a lesson list for
 * whichever row is tapped. The list, the page counter and the adapter are shared state. Every load
 * goes through myHomeworkSkuList: a refresh resets the page to 1 and empties the list once the
 * answer arrives, and a load-more moves to the next page; a failed load puts the page back. The
 * result is appended, the adapter is redrawn and the refresh layout's spinner is stopped.
 */
package com.bellevex.kxlapp.activitys

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.CourseListBean
import com.bellevex.kxlapp.entity.RefreshState
import com.bellevex.kxlapp.utils.ButtonUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.MultipleStatusView
import com.bellevex.kxlapp.views.smartRefreshLayout.SmartRefreshLayout
import com.bellevex.kxlapp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.kxlapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_course_list.*

class CourseListActivity : BaseActivity() {

    /**
     * The adapter is built on this same list instance, so it is only ever cleared or appended in
     * place and never reassigned.
     */
    var list = mutableListOf<CourseListBean.Data.Record>()
    var adapter: BaseRecyclerAdapter<CourseListBean.Data.Record>? = null
    /**
     * One-based page index sent with each request; it is changed before the request is made.
     */
    var mPage = 1

    private var orderId = ""
    override fun getContentView(): Int {
        return R.layout.activity_course_list
    }

    override fun initView() {
        setTitle("班级列表")
        isVisibleBack(true)
        courseRv.layoutManager = LinearLayoutManager(this)
        adapter = object : BaseRecyclerAdapter<CourseListBean.Data.Record>(list, R.layout.item_course_list, null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: CourseListBean.Data.Record?, position: Int) {
                // A null record or name binds an empty string instead of failing.
                holder?.text(R.id.textView187, model?.skuName ?: "")
                holder?.findViewById<View>(R.id.click)!!.setOnClickListener(View.OnClickListener {
                    // Ignore rapid repeated taps
                    if (ButtonUtils.isFastDoubleClick()) {
                        return@OnClickListener
                    }
                    // The record's id is passed on as the "skuId" extra to the lesson list route.
                    ARouter.getInstance().build("/app/class/course/CourseLessonListActivity").withString("skuId", model?.id).navigation()
                })
            }
        }
        courseRv.adapter = adapter
        // Content is shown straight away, before the first page arrives; the response later
        // switches to the empty layout if needed.
        loadingLayout.showContent()
    }

    override fun initListener() {
        // Pull-down and pull-up both go through one loader, differing only in the state passed.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                myHomeworkSkuList(RefreshState.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                myHomeworkSkuList(RefreshState.LOADMORE)
            }
        })
    }


    override fun initData() {
        // The first load is a refresh, so it requests page 1 into an empty list.
        myHomeworkSkuList(RefreshState.REFRESH)
    }

    override fun onClick(v: View) {
    }

    private fun myHomeworkSkuList(state: RefreshState) {
        // The list is cleared when the response arrives. For example, after two load-mores mPage
        // is 3, and a refresh sends page 1 again.
        val lastPage = mPage
        if (state == RefreshState.REFRESH) {
            mPage = 1
        } else {
            mPage++
        }
        // The request runs on the IO thread and its callbacks run on the main thread. It is bound
        // to the activity lifecycle.
        RetrofitFactory.getFactory().createService().myHomeworkSkuList(mPage.toString(), "10")
                .compose(this.bindToLifecycle<CourseListBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<CourseListBean>(this@CourseListActivity) {
                    override fun onSuccess(t: CourseListBean?) {
                        if (state == RefreshState.REFRESH) {
                            list.clear()
                        }
                        t?.data.let {
                            // Records are appended only when code is 0 and the page is non-empty.
                            if (t?.code==0 && !it?.records.isNullOrEmpty())
                        {
                            list.addAll(it?.records!!)
                            loadingLayout.showContent()
                        }
                            else
                            if (mPage == 1) {
                                if (it?.records.isNullOrEmpty()) {
                                    //列表为空显示空布局
                                    loadingLayout.showEmpty()
                                } else {
                                    loadingLayout.showContent()
                                }
                            } else {
                                loadingLayout.showContent()
                            }

                        }
                        if (state == RefreshState.REFRESH) {
                            refreshLayout.finishRefresh()
                        } else {
                            // An empty load-more page tells the layout there is no more data to
                            // load.
                            if (t?.data?.records.isNullOrEmpty()) {
                                refreshLayout.finishLoadMoreWithNoMoreData()
                            } else {
                                refreshLayout.finishLoadMore()
                            }
                        }
                        adapter?.refresh(list)

                    }

                    override fun onFail(e: ApiException) {
                        // On failure the list is left unchanged and the page put back; the adapter
                        // is redrawn and the spinner stopped.
                        mPage = lastPage
                        adapter?.refresh(list)
                        if (state == RefreshState.REFRESH) {
                            refreshLayout.finishRefresh()
                        } else {
                            refreshLayout.finishLoadMore()
                        }
                    }
                })

    }

}
