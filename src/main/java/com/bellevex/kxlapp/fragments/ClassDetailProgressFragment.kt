/*
 * The study-record tab of an enrolled class: how many of its lessons the user has studied, the
 * average study percentage, the homework handed in, and each lesson with its own percentage. The
 * lessons come from the class's lesson list for the user; hasMeet (the class has interview
 * lessons) names them written and interview lessons.
 */
package com.bellevex.kxlapp.fragments

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.RespSpecialClassBean
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.MultipleStatusView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Shows one class's study summary and its lessons' percentages. initView reads the arguments and
 * sets up an empty list, then initData fetches the lessons by skuId and fills both, so the request
 * relies on initView having set skuId first.
 */
class ClassDetailProgressFragment : BaseFragment() {
    private var skuId = ""
    private var hasMeet = false
    /**
     * Created in initView with no items, and filled only by refresh after a successful load.
     */
    private var adapter: BaseRecyclerAdapter<RespSpecialClassBean.DataBean>? = null

    /**
     * Called on any instance, it builds a new fragment whose arguments carry the sku id and
     * hasMeet; initView reads them back under the same keys.
     */
    fun newInstance(skuId: String, hasMeet: Boolean): ClassDetailProgressFragment {
        val fragment = ClassDetailProgressFragment()
        fragment.arguments = Bundle().apply {
            putString("skuId", skuId)
            putBoolean("hasMeet", hasMeet)
        }
        return fragment
    }

    override fun getContentView(): Int = R.layout.fragment_class_detail_progress

    override fun initView() {
        skuId = arguments?.getString("skuId") ?: ""
        // A missing hasMeet reads as false, so the summary then labels the lessons plainly as 课时.
        hasMeet = arguments?.getBoolean("hasMeet") ?: false
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.progressRv)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        adapter = object : BaseRecyclerAdapter<RespSpecialClassBean.DataBean>(null, R.layout.item_class_progress, null) {
            override fun onBindViewHolder(holder: SmartViewHolder, model: RespSpecialClassBean.DataBean, position: Int) {
                holder.text(R.id.nameTv, model.name ?: "")
                holder.text(R.id.percentTv, "${percent(model.percentage)}%")
            }
        }
        recyclerView.adapter = adapter
    }

    override fun initListener() {}

    override fun initData() {
        // subscribeOn(io) runs the request off the main thread, and observeOn(mainThread) brings
        // the result back to it so the callbacks below can touch the views.
        RetrofitFactory.getFactory().createService().listLesperiodBySkuIdAndUserId(skuId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespSpecialClassBean>(activity) {
                override fun onSuccess(t: RespSpecialClassBean?) {
                    val status = requireView().findViewById<MultipleStatusView>(R.id.loadingLayout)
                    val lessons = t?.data
                    // A null body, a code other than 0 or no lessons all lead to the same empty
                    // state. Past this check lessons is non-null and non-empty, so the divisions
                    // by lessons.size never divide by zero.
                    if (t == null || t.code != 0 || lessons.isNullOrEmpty()) {
                        status.showEmpty("暂无学习记录~")
                        return
                    }
                    // A lesson counts as studied when its rounded percentage is above 0, so a
                    // fraction of 0.004 (0.4%, which rounds to 0) does not count.
                    val studied = lessons.count { percent(it.percentage) > 0 }
                    // Homework statuses 2, 3 and 4 count as handed in. The total counts every
                    // lesson whose status is set and is not "0": for example, statuses null, "0",
                    // "1" and "3" give 1 handed in out of 2.
                    val homework = lessons.count { it.workStatus == "2" || it.workStatus == "3" || it.workStatus == "4" }
                    // The average is the integer division of the rounded percentages: 0.5, 0.25
                    // and an unreadable value give 50 + 25 + 0 = 75, and 75 / 3 = 25%.
                    requireView().findViewById<TextView>(R.id.summaryTv).text =
                        "${if (hasMeet) "笔试与面试课时" else "课时"}：已学 $studied/${lessons.size}\n" +
                                "平均进度：${lessons.sumOf { percent(it.percentage) } / lessons.size}%\n" +
                                "已交作业：$homework/${lessons.count { it.workStatus != null && it.workStatus != "0" }}"
                    adapter?.refresh(lessons)
                    status.showContent()
                }

                override fun onFail(e: ApiException?) {
                    // The retry calls initData again, which issues a new request.
                    requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showNoNetwork { initData() }
                }
            })
    }

    override fun onClick(v: View?) {}

    /** A study fraction ("0.456") as a whole percentage (46); none or a bad value is 0. */
    private fun percent(fraction: String?): Int = Math.round((fraction?.toDoubleOrNull() ?: 0.0) * 100).toInt()
}
