/*
 * Lists the lesson periods of the course whose id arrives as the "skuId" extra, reloading them
 * from the server on every resume, and opens the exam screen for a tapped period according to its
 * homework status. initView injects skuId through ARouter and builds a RecyclerView adapter over
 * the shared mutable list. onResume calls getHomeworkLesperiodList, which clears that list,
 * refills it from the response and refreshes the adapter. A row tap calls getItemProgressList,
 * which fetches that period's progress and starts TakingExamActivity with extras that depend on
 * workStatus. Both requests are bound to the activity lifecycle and deliver their results on the
 * main thread.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.CourseLessonBean
import com.bellevex.kxlapp.entity.CourseProgrressBean
import com.bellevex.kxlapp.entity.ListLesperiodBean
import com.bellevex.kxlapp.utils.ButtonUtils
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_course_lesson_list.*

class CourseLessonListActivity : BaseActivity() {
    // Assigned once in initView; the network callbacks reach it only through safe calls.
    private var adapter: BaseRecyclerAdapter<ListLesperiodBean>? = null
    // The same list instance is passed to the adapter constructor and to every refresh call, and
    // it is cleared and refilled in place rather than replaced.
    private var list: MutableList<ListLesperiodBean> = arrayListOf()

    // Filled by CourseLessonListActivity$$ARouter$$Autowired from the "skuId" intent extra
    @JvmField
    var skuId: String? = ""

    override fun getContentView(): Int {
        return R.layout.activity_course_lesson_list
    }

    override fun initView() {
        setTitle("课后作业")
        isVisibleBack(true)
        // Fills skuId from the intent through the generated injector; getHomeworkLesperiodList
        // sends skuId exactly as it stands, so this must have run before a load is started.
        ARouter.getInstance().inject(this)
        courseRv.layoutManager = LinearLayoutManager(this)
        adapter =
            object : BaseRecyclerAdapter<ListLesperiodBean>(list, R.layout.item_course_lesson_list, null) {
                override fun onBindViewHolder(
                    holder: SmartViewHolder?,
                    model: ListLesperiodBean?,
                    position: Int,
                ) {
                    // model is forced non-null here, so the later model?. calls on the same row
                    // never actually see null.
                    holder?.text(R.id.lessonTv, model!!.name ?: "")
                    // The time text is the raw beginDate, a dash, then endDate passed through
                    // ToolUtils.dateToHMS; when beginDate is null or empty the field is blank even
                    // if endDate is set.
                    holder?.text(
                        R.id.timeTv,
                        if (model?.beginDate != null && model?.beginDate!!.isNotEmpty()) "${model?.beginDate}-${ToolUtils.dateToHMS(
                            model?.endDate
                        )}" else ""
                    )
                    // Codes "1" to "4" each pick their own label, and any other value gets the
                    // same label as "1". A null status is treated like any other value, so the
                    // label is always set on bind.
                    (model?.workStatus ?: "").apply {
                        val status = when (this) {
                            "1" -> "课后作业"
                            "2" -> "待批阅"
                            "3" -> "批阅中"
                            "4" -> "已批阅"
                            else -> "课后作业"
                        }
                        (holder?.findViewById<View>(R.id.homeWork) as TextView).text = status
                    }

                    // A new listener is set on every bind, so a recycled row view always acts on
                    // the item it currently shows.
                    holder?.findViewById<View>(R.id.cl)!!.setOnClickListener {
                        // Rapid repeat taps are dropped, so one tap sends one progress request.
                        if (!ButtonUtils.isFastDoubleClick()) {
                            getItemProgressList(model!!.id)
                        }
                    }
                }
            }
        courseRv.adapter = adapter
        // The content state is shown straight away; the load result later switches to the empty
        // state when nothing usable comes back.
        loadingLayout.showContent()
    }

    override fun initData() {

    }

    override fun initListener() {

    }

    override fun onClick(v: View?) {

    }

    // Clears the list before the request is sent, then appends t.data only when code is 0 and data
    // is non-empty. Example: code 0 with three items gives three rows and the content state, while
    // code 0 with an empty list gives zero rows and the empty state.
    private fun getHomeworkLesperiodList() {
        list.clear()
        // subscribeOn(io) keeps the call off the main thread, and observeOn(mainThread) lets the
        // callbacks touch views.
        RetrofitFactory.getFactory().createService().getHomeworkLesperiodList(skuId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CourseLessonBean>(this@CourseLessonListActivity) {
                override fun onSuccess(t: CourseLessonBean?) {
                    if (t != null && t.code == 0) {
                        if (t.data != null && t.data!!.isNotEmpty()) {
                            list.addAll(t.data!!)
                            loadingLayout.showContent()
                        } else {
                            loadingLayout.showEmpty()
                        }
                    } else {
                        loadingLayout.showEmpty()
                    }
                    // Refresh runs on every success branch, so an empty or non-zero-code response
                    // also clears the rows left from the previous resume.
                    adapter?.refresh(list)
                }

                // On failure the already-cleared list is pushed to the adapter, so no rows from an
                // earlier load remain on screen.
                override fun onFail(e: ApiException?) {
                    adapter?.refresh(list)
                    loadingLayout.showEmpty()
                }
            })
    }

    // Routes by the period's workStatus. "1" starts TakingExamActivity with relationId and id both
    // set to examPaperId, plus type "0" and catgName. "2" and "4" start it with reportId set to
    // userExamPaperId and tips "1". "3" only shows a toast. Any other status, a non-zero code or
    // null data does nothing.
    fun getItemProgressList(lesperiodId: String) {
        RetrofitFactory.getFactory().createService().getUserLesperiodProgressVo(lesperiodId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CourseProgrressBean>(this@CourseLessonListActivity) {
                override fun onSuccess(t: CourseProgrressBean?) {
                    if (t != null && t.code == 0 && t.data != null && t.data != null) {
                        if (t.data!!.workStatus == "1") {
                            val intent =
                                Intent(
                                    this@CourseLessonListActivity,
                                    TakingExamActivity::class.java
                                )
                            intent.putExtra("relationId", t.data!!.examPaperId)
                            intent.putExtra("id", t.data!!.examPaperId)
                            // subjectId is the "exam_subject_id" value from the "jswApp"
                            // preferences, which is read twice; an empty stored value is sent as
                            // "0".
                            intent.putExtra(
                                "subjectId",
                                if (SPUtils.getStringPreference(
                                        this@CourseLessonListActivity,
                                        "jswApp",
                                        "exam_subject_id",
                                        ""
                                    ).toString().isNotEmpty()
                                ) SPUtils.getStringPreference(
                                    this@CourseLessonListActivity,
                                    "jswApp",
                                    "exam_subject_id",
                                    ""
                                ).toString() else "0"
                            )
                            intent.putExtra("type", "0")
                            intent.putExtra("relationType", "2")
                            intent.putExtra("catg", "27")
                            intent.putExtra("title", "课后作业")
                            intent.putExtra("catgName", "课后作业")
                            startActivity(intent)
                        } else if (t.data!!.workStatus == "2") {
                            val intent =
                                Intent(
                                    this@CourseLessonListActivity,
                                    TakingExamActivity::class.java
                                )
                            intent.putExtra(
                                "subjectId",
                                if (SPUtils.getStringPreference(
                                        this@CourseLessonListActivity,
                                        "jswApp",
                                        "exam_subject_id",
                                        ""
                                    ).toString().isNotEmpty()
                                ) SPUtils.getStringPreference(
                                    this@CourseLessonListActivity,
                                    "jswApp",
                                    "exam_subject_id",
                                    ""
                                ).toString() else "0"
                            )
                            intent.putExtra("reportId", t.data!!.userExamPaperId)
                            intent.putExtra("relationType", "2")
                            intent.putExtra("catg", "27")
                            intent.putExtra("id", t.data!!.examPaperId)
                            intent.putExtra("tips", "1")
                            intent.putExtra("title", "课后作业")
                            startActivity(intent)
                        } else if (t.data!!.workStatus == "3") {
                            // Status "3" never navigates and only shows a short toast.
                            ToastUtil.showShort(this@CourseLessonListActivity, "老师批注中")
                        } else if (t.data!!.workStatus == "4") {
                            val intent =
                                Intent(
                                    this@CourseLessonListActivity,
                                    TakingExamActivity::class.java
                                )
                            intent.putExtra(
                                "subjectId",
                                if (SPUtils.getStringPreference(
                                        this@CourseLessonListActivity,
                                        "jswApp",
                                        "exam_subject_id",
                                        ""
                                    ).toString().isNotEmpty()
                                ) SPUtils.getStringPreference(
                                    this@CourseLessonListActivity,
                                    "jswApp",
                                    "exam_subject_id",
                                    ""
                                ).toString() else "0"
                            )
                            intent.putExtra("reportId", t.data!!.userExamPaperId)
                            intent.putExtra("relationType", "2")
                            intent.putExtra(
                                "catg", "27"
                            )
                            intent.putExtra("id", t.data!!.examPaperId)
                            intent.putExtra("tips", "1")
                            intent.putExtra("title", "课后作业")
                            startActivity(intent)
                        }
                    }
                }

                // A failed progress request is ignored, with no toast and no navigation.
                override fun onFail(e: ApiException?) {
                }

            })
    }

    // Because the list reloads on every resume, statuses shown on returning from
    // TakingExamActivity come from a fresh request.
    override fun onResume() {
        super.onResume()
        getHomeworkLesperiodList()
    }
}
