/*
 * The written-lesson tab of an enrolled class (also its only lesson tab when the class has no
 * other kind). A course package (spuType 8) lists the lessons of its one course flat, through
 * ClassDetailWrittenAdapter (GetListObserver); any other class lists its courses as groups that
 * open on a tap, through ClassGroupAdapter (CourseListObserver), loading a course's lessons the
 * first time it opens (ItemListObserver). A lesson row enters the lesson through the activity,
 * loads its study progress (ItemProgressListObserver), opens its courseware (PDF or web page) or
 * its homework.
 */
package com.bellevex.kxlapp.fragments

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.activitys.MyClassDetailActivity
import com.bellevex.kxlapp.activitys.PdfActivity
import com.bellevex.kxlapp.activitys.TakingExamActivity
import com.bellevex.kxlapp.adapter.ClassGroupAdapter
import com.bellevex.kxlapp.entity.ClassCourseBean
import com.bellevex.kxlapp.entity.CourseLesperiodBean
import com.bellevex.kxlapp.entity.ListLesperiodBean
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ClassDetailWrittenFragment : BaseFragment(), ClassGroupAdapter.OnClassGroupAdapterListener {
    var list: ArrayList<ClassCourseBean.DataBean.RecordsBean>? = ArrayList()
    var hourList: ArrayList<ListLesperiodBean>? = ArrayList()
    var groupAdapter: ClassGroupAdapter? = null
    var classHourAdapter: ClassDetailWrittenAdapter? = null
    var skuId = ""
    var spuType = ""
    var expiryDate = false

    fun newInstance(skuId: String, spuType: String, expiryDate: Boolean): ClassDetailWrittenFragment {
        val fragment = ClassDetailWrittenFragment()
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
        classHourAdapter = ClassDetailWrittenAdapter(this, hourList, R.layout.item_class_detail_written, null)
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
        (activity as MyClassDetailActivity).showDialog()
        val request = RetrofitFactory.getFactory().createService().listMyCourse(skuId, "1")
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        if (spuType == "8") request.subscribe(GetListObserver(this, requireActivity()))
        else request.subscribe(CourseListObserver(this, requireActivity()))
    }

    private fun getItemList(position: Int) {
        (activity as MyClassDetailActivity).showDialog()
        RetrofitFactory.getFactory().createService().listMyLesperiodByCourseId(list!![position].id, skuId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ItemListObserver(this, position, requireActivity()))
    }

    private fun lesson(groupPosition: Int, childPosition: Int): ListLesperiodBean =
        list!![groupPosition].listLesperiod[childPosition]

    override fun clickMore(groupPosition: Int, childPosition: Int) {
        (activity as MyClassDetailActivity).showDialog()
        RetrofitFactory.getFactory().createService().getUserLesperiodProgressVo(lesson(groupPosition, childPosition).id)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ItemProgressListObserver(this, groupPosition, childPosition, requireActivity()))
    }

    override fun clickCourseware(groupPosition: Int, childPosition: Int) {
        if (expired()) return
        openCourseware(this, lesson(groupPosition, childPosition).id) { url, title ->
            RetrofitFactory.getFactory().createService().wholeUrl(url)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(WholeUrlObserver(this, title, activity))
        }
    }

    override fun clickHomeWork(groupPosition: Int, childPosition: Int) {
        if (expired()) return
        openHomework(this, lesson(groupPosition, childPosition))
    }

    override fun clickPlay(groupPosition: Int, childPosition: Int) {
        if (expired()) return
        (activity as MyClassDetailActivity).getLesperiod(lesson(groupPosition, childPosition).id, skuId)
    }

    private fun expired(): Boolean {
        if (expiryDate) ToastUtil.showShort(activity, "班级已过期，有问题请联系开学啦哟~")
        return expiryDate
    }

    companion object {
        /**
         * Opens a lesson's first document: a PDF in the PDF page, any other file through the
         * address that openWeb resolves (a web page).
         */
        fun openCourseware(fragment: BaseFragment, lesperiodId: String, openWeb: (String, String) -> Unit) {
            RetrofitFactory.getFactory().createService().listLesperiodDocByLesperiodId(lesperiodId)
                .compose(fragment.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<CourseLesperiodBean>(fragment.activity) {
                    override fun onSuccess(t: CourseLesperiodBean?) {
                        if (t == null || t.code != 0 || t.data == null || t.data.isEmpty()) {
                            ToastUtil.showShort(fragment.activity, t?.message ?: "暂无课件")
                            return
                        }
                        val doc = t.data[0]
                        if (doc.url.substringAfterLast(".").lowercase() == "pdf") {
                            fragment.startActivity(Intent(fragment.activity, PdfActivity::class.java)
                                .putExtra("url_path", doc.url).putExtra("title", doc.name ?: ""))
                        } else {
                            openWeb(doc.url, doc.name ?: "")
                        }
                    }

                    override fun onFail(e: ApiException?) {}
                })
        }

        /**
         * Opens a lesson's homework as its workStatus says: 1 to do (a new paper), 2 handed in and
         * 4 marked (the user's paper), 3 being marked (a notice only).
         */
        fun openHomework(fragment: Fragment, model: ListLesperiodBean) {
            val intent = Intent(fragment.activity, TakingExamActivity::class.java)
                .putExtra("subjectId", "0").putExtra("relationType", "2").putExtra("catg", "27")
                .putExtra("title", "课后作业").putExtra("id", model.examPaperId)
            when (model.workStatus) {
                "1" -> fragment.startActivity(intent.putExtra("relationId", model.examPaperId)
                    .putExtra("type", "0").putExtra("catgName", "课后作业"))
                "2", "4" -> fragment.startActivity(intent.putExtra("reportId", model.userExamPaperId).putExtra("tips", "1"))
                "3" -> ToastUtil.showShort(fragment.activity, "老师批注中")
            }
        }
    }
}
