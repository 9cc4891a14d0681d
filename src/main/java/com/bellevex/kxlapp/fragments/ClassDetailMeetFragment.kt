/*
 * The interview-lesson tab of an enrolled class, laid out as the written tab: a course package
 * (spuType 8) lists its one course's lessons flat through ClassDetailMeetAdapter
 * (ClassDetailMeetFragmentGetList1), any other class its courses as groups that open on a tap
 * (ClassDetailMeetListObserver), loading a course's lessons the first time it opens
 * (ClassDetailMeetFragmentGetItemList1). A lesson row enters the lesson, loads its study progress
 * (ClassDetailMeetFragmentGetItemProgressList1), opens its courseware or its homework.
 */
package com.bellevex.kxlapp.fragments

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.activitys.MyClassDetailActivity
import com.bellevex.kxlapp.adapter.ClassGroupAdapter
import com.bellevex.kxlapp.entity.ClassCourseBean
import com.bellevex.kxlapp.entity.ListLesperiodBean
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ClassDetailMeetFragment : BaseFragment(), ClassGroupAdapter.OnClassGroupAdapterListener {
    var list: ArrayList<ClassCourseBean.DataBean.RecordsBean>? = ArrayList()
    var hourList: ArrayList<ListLesperiodBean>? = ArrayList()
    var groupAdapter: ClassGroupAdapter? = null
    var classHourAdapter: ClassDetailMeetAdapter? = null
    var skuId = ""
    var spuType = ""
    var expiryDate = false

    fun newInstance(skuId: String, spuType: String, expiryDate: Boolean): ClassDetailMeetFragment {
        val fragment = ClassDetailMeetFragment()
        fragment.arguments = Bundle().apply {
            putString("skuId", skuId)
            putString("spuType", spuType)
            putBoolean("expiryDate", expiryDate)
        }
        return fragment
    }

    override fun getContentView(): Int = R.layout.fragment_calss_detail_written

    override fun initView() {
        skuId = arguments?.getString("skuId") ?: ""
        spuType = arguments?.getString("spuType") ?: ""
        expiryDate = arguments?.getBoolean("expiryDate") ?: false
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.writtenRv)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        classHourAdapter = ClassDetailMeetAdapter(this, hourList, R.layout.item_class_detail_meet, null)
        groupAdapter = ClassGroupAdapter(activity, list, this)
        groupAdapter!!.setOnHeaderClickListener(object : GroupedRecyclerViewAdapter.OnHeaderClickListener {
            override fun onHeaderClick(adapter: GroupedRecyclerViewAdapter?, holder: BaseViewHolder?, groupPosition: Int) {
                when {
                    groupAdapter!!.isExpand(groupPosition) -> groupAdapter!!.collapseGroup(groupPosition)
                    list!![groupPosition].hasData -> groupAdapter!!.expandGroupCloseOther(groupPosition)
                    else -> getItemList(groupPosition)
                }
            }
        })
        recyclerView.adapter = groupAdapter
    }

    override fun initListener() {
        requireView().findViewById<RecyclerView>(R.id.writtenRv).setOnTouchListener(ClassDetailMeetTouchListener)
    }

    override fun initData() {
        getList()
    }

    override fun onClick(v: View?) {}

    fun getList() {
        val request = RetrofitFactory.getFactory().createService().listMyCourse(skuId, "2")
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        if (spuType == "8") {
            (activity as MyClassDetailActivity).showDialog()
            request.subscribe(ClassDetailMeetFragmentGetList1(this, activity))
        } else request.subscribe(ClassDetailMeetListObserver(this, requireActivity()))
    }

    private fun getItemList(position: Int) {
        (activity as MyClassDetailActivity).showDialog()
        RetrofitFactory.getFactory().createService().listMyLesperiodByCourseId(list!![position].id, skuId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ClassDetailMeetFragmentGetItemList1(this, position, activity))
    }

    private fun lesson(groupPosition: Int, childPosition: Int): ListLesperiodBean =
        list!![groupPosition].listLesperiod[childPosition]

    override fun clickMore(groupPosition: Int, childPosition: Int) {
        (activity as MyClassDetailActivity).showDialog()
        RetrofitFactory.getFactory().createService().getUserLesperiodProgressVo(lesson(groupPosition, childPosition).id)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ClassDetailMeetFragmentGetItemProgressList1(this, groupPosition, childPosition, activity))
    }

    override fun clickCourseware(groupPosition: Int, childPosition: Int) {
        if (expired()) return
        ClassDetailWrittenFragment.openCourseware(this, lesson(groupPosition, childPosition).id) { url, title ->
            RetrofitFactory.getFactory().createService().wholeUrl(url)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ClassDetailMeetWholeUrlObserver(this, title, requireActivity()))
        }
    }

    override fun clickHomeWork(groupPosition: Int, childPosition: Int) {
        if (expired()) return
        ClassDetailWrittenFragment.openHomework(this, lesson(groupPosition, childPosition))
    }

    override fun clickPlay(groupPosition: Int, childPosition: Int) {
        if (expired()) return
        (activity as MyClassDetailActivity).getLesperiod(lesson(groupPosition, childPosition).id, skuId)
    }

    private fun expired(): Boolean {
        if (expiryDate) ToastUtil.showShort(activity, "班级已过期，有问题请联系开学啦哟~")
        return expiryDate
    }
}
