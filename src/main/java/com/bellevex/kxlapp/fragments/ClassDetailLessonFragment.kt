/*
 * What the written and interview lesson tabs of an enrolled class share: a course package
 * (spuType 8) lists the lessons of its one course flat, through the tab's hour adapter; any other
 * class lists its courses as groups that open on a tap, through ClassGroupAdapter, loading a
 * course's lessons the first time it opens. A lesson row enters the lesson through the activity,
 * loads its study progress, opens its courseware (PDF or web page) or its homework. Each tab hands
 * the replies to its own observers.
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
import com.bellevex.kxlapp.entity.ClassCourseItemBean
import com.bellevex.kxlapp.entity.CourseLesperiodBean
import com.bellevex.kxlapp.entity.CourseProgrressBean
import com.bellevex.kxlapp.entity.ListLesperiodBean
import com.bellevex.kxlapp.entity.RespQrCodeBean
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Lesson clicks from ClassGroupAdapter arrive as a group position and a child position, which
 * lesson() turns into the lesson row.
 */
abstract class ClassDetailLessonFragment : BaseFragment(), ClassGroupAdapter.OnClassGroupAdapterListener {
    /**
     * The course groups. This list is handed to ClassGroupAdapter in initView, and its hasData
     * flag tells a header tap whether a course's lessons are already loaded.
     */
    var list: ArrayList<ClassCourseBean.DataBean.RecordsBean>? = ArrayList()
    /**
     * The flat lesson list for the hour adapter that each tab creates in createHourAdapter.
     */
    var hourList: ArrayList<ListLesperiodBean>? = ArrayList()
    var groupAdapter: ClassGroupAdapter? = null
    var skuId = ""
    var spuType = ""
    /**
     * When true, courseware, homework and play show a notice instead of opening. The more-info
     * click still loads progress.
     */
    var expiryDate = false

    /** The kind of lessons that listMyCourse lists for this tab: "1" written, "2" interview. */
    protected abstract val lessonType: String

    /**
     * Called in initView before the group adapter is built, once skuId and spuType have been read.
     */
    protected abstract fun createHourAdapter()

    protected abstract fun listObserver(): Observer<in ClassCourseBean>

    protected abstract fun itemListObserver(position: Int): Observer<in ClassCourseItemBean>

    protected abstract fun progressObserver(groupPosition: Int, childPosition: Int): Observer<in CourseProgrressBean>

    protected abstract fun wholeUrlObserver(title: String): Observer<in RespQrCodeBean>

    /**
     * Stores the three values where initView reads them back, so it must run before the fragment's
     * view is created. Returning F keeps the subclass type for the caller.
     */
    protected fun <F : ClassDetailLessonFragment> F.withArguments(skuId: String, spuType: String, expiryDate: Boolean): F {
        arguments = Bundle().apply {
            putString("skuId", skuId)
            putString("spuType", spuType)
            putBoolean("expiryDate", expiryDate)
        }
        return this
    }

    override fun getContentView(): Int = R.layout.fragment_calss_detail_written

    override fun initView() {
        skuId = arguments?.getString("skuId") ?: ""
        spuType = arguments?.getString("spuType") ?: ""
        // A key that is missing falls back to "" or false.
        expiryDate = arguments?.getBoolean("expiryDate") ?: false
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.writtenRv)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        createHourAdapter()
        groupAdapter = ClassGroupAdapter(activity, list, this)
        groupAdapter!!.setOnHeaderClickListener(object : GroupedRecyclerViewAdapter.OnHeaderClickListener {
            override fun onHeaderClick(adapter: GroupedRecyclerViewAdapter?, holder: BaseViewHolder?, groupPosition: Int) {
                // An open group closes. A closed group whose lessons are loaded opens and closes
                // the others. Otherwise the lessons are requested first. For example, the first
                // tap on group 2 calls getItemList(2), and the next tap on it collapses it if it
                // is open.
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
        // The same touch listener object is shared with the other class-detail tabs that use it.
        requireView().findViewById<RecyclerView>(R.id.writtenRv).setOnTouchListener(ClassDetailMeetTouchListener)
    }

    override fun initData() {
        // Reached from BaseFragment.onActivityCreated unless lazy loading was set.
        getList()
    }

    override fun onClick(v: View?) {}

    fun getList() {
        // lessonType picks the tab's kind of lessons: "1" written, "2" interview.
        RetrofitFactory.getFactory().createService().listMyCourse(skuId, lessonType)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(listObserver())
    }

    private fun getItemList(position: Int) {
        (activity as MyClassDetailActivity).showDialog()
        RetrofitFactory.getFactory().createService().listMyLesperiodByCourseId(list!![position].id, skuId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(itemListObserver(position))
    }

    /**
     * Positions come from the adapter's click. A position outside the group's lessons throws.
     */
    private fun lesson(groupPosition: Int, childPosition: Int): ListLesperiodBean =
        list!![groupPosition].listLesperiod[childPosition]

    override fun clickMore(groupPosition: Int, childPosition: Int) {
        (activity as MyClassDetailActivity).showDialog()
        // Unlike the other lesson clicks, this one doesn't check expiry.
        RetrofitFactory.getFactory().createService().getUserLesperiodProgressVo(lesson(groupPosition, childPosition).id)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(progressObserver(groupPosition, childPosition))
    }

    override fun clickCourseware(groupPosition: Int, childPosition: Int) {
        // An expired class stops here with a notice, before any request is made.
        if (expired()) return
        openCourseware(this, lesson(groupPosition, childPosition).id) { url, title ->
            RetrofitFactory.getFactory().createService().wholeUrl(url)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(wholeUrlObserver(title))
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

    /**
     * Shows the notice only when expired, and returns the flag so callers can stop.
     */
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
                        // A null reply, a nonzero code or an empty list shows the server's
                        // message, or the fallback text when the reply itself is null.
                        if (t == null || t.code != 0 || t.data == null || t.data.isEmpty()) {
                            ToastUtil.showShort(fragment.activity, t?.message ?: "暂无课件")
                            return
                        }
                        // Only the first document of the lesson is opened.
                        val doc = t.data[0]
                        // The extension is taken from the path without its query. For example,
                        // "docs/a.PDF?v=2" gives "PDF", then "pdf", and opens PdfActivity, while
                        // "a.pptx" goes to openWeb. A URL with no dot yields the whole string,
                        // which is never "pdf".
                        if (doc.url.substringBefore("?").substringAfterLast(".").lowercase() == "pdf") {
                            fragment.startActivity(Intent(fragment.activity, PdfActivity::class.java)
                                .putExtra("url_path", doc.url).putExtra("title", doc.name ?: ""))
                        } else {
                            // In clickCourseware, openWeb requests wholeUrl for this address and
                            // hands the reply to the tab's wholeUrlObserver with the title.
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
            // Extras that every homework case shares, with the paper id passed as "id".
            val intent = Intent(fragment.activity, TakingExamActivity::class.java)
                .putExtra("subjectId", "0").putExtra("relationType", "2").putExtra("catg", "27")
                .putExtra("title", "课后作业").putExtra("id", model.examPaperId)
            // Any workStatus other than "1" to "4" does nothing.
            when (model.workStatus) {
                "1" -> fragment.startActivity(intent.putExtra("relationId", model.examPaperId)
                    .putExtra("type", "0").putExtra("catgName", "课后作业"))
                "2", "4" -> fragment.startActivity(intent.putExtra("reportId", model.userExamPaperId).putExtra("tips", "1"))
                "3" -> ToastUtil.showShort(fragment.activity, "老师批注中")
            }
        }
    }
}
