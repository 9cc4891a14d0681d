/*
 * Lets the user pick an exam date from a server-provided list, highlights the current choice in a
 * two-column grid, and shows how long remains until that exam. initData fetches the options;
 * fillPeriod then works out each option's day count and locates the previously chosen value from
 * the EXAM_MONTH extra; a programmatic onItemClick draws it without sending anything. A real tap
 * on a different option calls submit, which saves the choice on the server and, on success,
 * returns the new value to the caller through setResult and closes. The shared state is list,
 * current, periodArray and result.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.RespCategoryTwoBean
import com.bellevex.kxlapp.entity.RespDataBean
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

class ChooseExamTimeActivity : BaseActivity(), AdapterView.OnItemClickListener {

    /**
     * Backing list shared with the adapter; it is cleared and refilled on every successful fetch,
     * so indexes into it and periodArray match only after fillPeriod has run on the same contents.
     */
    var list = mutableListOf<RespCategoryTwoBean.DataBean>()
    private var adapter: BaseRecyclerAdapter<RespCategoryTwoBean.DataBean>? = null
    /**
     * Index of the highlighted option; -1 means nothing is highlighted, and the adapter compares
     * each bound position against it.
     */
    private var current = -1
    private lateinit var periodArray: Array<String>//天数
    var result = ""//最近一次考试年月日，传该内容到前一页
    /**
     * The value the screen was opened with; result is compared against it to decide whether
     * anything is sent back.
     */
    private var examMonth = ""

    override fun getContentView(): Int {
        return R.layout.activity_choose_exam_time
    }

    override fun initView() {
        setTitle("考试日期设置")
        isVisibleBack(true, 0, this)
        if (intent.hasExtra("EXAM_MONTH")) {
            examMonth = intent.getStringExtra("EXAM_MONTH")
            // An empty incoming value keeps the selection cleared, so no option is highlighted
            // until the user taps one.
            if (examMonth == "") {
                current = -1
            }
            result = examMonth
        }
        val layoutManager = GridLayoutManager(this, 2)
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        var planRv = findViewById<RecyclerView>(R.id.planRv)
        planRv.layoutManager = layoutManager
        adapter = object :
            BaseRecyclerAdapter<RespCategoryTwoBean.DataBean>(list, R.layout.item_button, this) {
            override fun onBindViewHolder(
                holder: SmartViewHolder?,
                model: RespCategoryTwoBean.DataBean?,
                position: Int
            ) {
                holder?.text(R.id.btnTextTv, model!!.categoryName)
                // Only the row at current gets the filled style and white text; every other row is
                // reset to the outlined style, because recycled views keep old styling.
                if (current == position) {
                    holder?.backgroundResource(R.id.btnTextTv, R.drawable.shape_ellipse_solid_ff4e00_5dp)
                    holder?.textColorId(R.id.btnTextTv, R.color.white)
                } else {
                    holder?.backgroundResource(R.id.btnTextTv, R.drawable.shape_ellipse_stroke_ffcccccc_5dp)
                    holder?.textColorId(R.id.btnTextTv, R.color.color_1A1A1A)
                }
            }
        }
        findViewById<RecyclerView>(R.id.planRv).adapter = adapter
    }

    override fun initData() {
        getPlan()
    }

    private fun parseDate(s: String): Date? {
        var s1 = s;
        // A seven-character year-month value gets "-1" appended so it parses as the first day of
        // that month; values that still do not match yyyy-MM-dd return null.
        if (s1.length < 8) s1 += "-1"
        val parser = SimpleDateFormat("yyyy-MM-dd");

        try {
            return parser.parse(s1);
        } catch (e: ParseException ) {
            return null;
        }
    }

    /**
     * @return 返回值的单位是天
     */
    private fun daysTo(d1: Date): Long {
        val d2 = Date()
        // Integer division truncates toward zero before the +1, so a date 36 hours ahead gives 1 +
        // 1 = 2 days and one 36 hours past gives -1 + 1 = 0.
        return (d1.getTime() - d2.getTime()) / (1000 * 60 * 60 * 24) + 1
    }

    private fun fillPeriod(list: MutableList<RespCategoryTwoBean.DataBean>) {
        // Gives each option a day-count string at the same index, or "--" when its name does not
        // parse as a date; onItemClick reads it by position.
        periodArray = Array<String>(list.size, {""})
        for ((i, s) in periodArray.withIndex()) {
            var date = parseDate(list.get(i).categoryName)
            // If several options match, the last one wins, because current is overwritten on each
            // match.
            if (list[i].categoryName == examMonth) {
                current = i
            }
            // A stored "--" stands for the no-plan entry, which setInfoBack converts the same way
            // when sending the value back.
            if (examMonth == "--" && list[i].categoryName == "暂无考试计划") {
                current = i
            }
            if (date != null) {
                val days = daysTo(date)
                periodArray.set(i, days.toString() + "");
            } else {
                periodArray.set(i, "--");
            }

        }
    }

    private fun getPlan() {
        RetrofitFactory.getFactory().createService()
            .listExamDateByTagId()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespCategoryTwoBean>(this@ChooseExamTimeActivity) {
                override fun onSuccess(t: RespCategoryTwoBean?) {
                    list.clear()
                    // A null or empty response still clears the list and refreshes, so the grid
                    // empties; onFail leaves the list and highlight unchanged.
                    if (t != null && t.data != null && t.data.isNotEmpty()) {
                        list.addAll(t.data)
                        var count = list.size
                        if (count > 0) {
                            fillPeriod(list)
                            // id -2 marks a programmatic selection that must not be submitted
                            onItemClick(null, null, current, -2)
                        } else {
                            adapter?.refresh(list)
                        }
                    } else {
                        adapter?.refresh(list)
                    }

                }

                override fun onFail(e: ApiException?) {
                }

            })
    }

    override fun initListener() {
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.submitTv -> {
                MobclickAgent.onEvent(this, "event094")
                finish()
            }
        }
    }



    internal fun setInfoBack(): Intent {
        var intent = Intent()
        if (result != examMonth) {
            intent.putExtra("EXAM_MONTH", if (result == "暂无考试计划") "--" else result)//设置返回数据
        }
        return intent
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // A position of -1 happens when fillPeriod found no match; the label block is skipped, but
        // the adapter is still refreshed so the grid draws.
        if (position >= 0) {
            if (id != -2L && current != position) {
                submit(position)
            }
            current = position
            if (list[current].categoryName == "暂无考试计划") {
                findViewById<TextView>(R.id.dayTv).text ="--"
                findViewById<TextView>(R.id.dayHintTv).text = ""
                findViewById<TextView>(R.id.bottomHintTv).text = "预计开考"
            } else if (list[current].categoryName.length > 7) {
                findViewById<TextView>(R.id.dayTv).text =periodArray[position]
                findViewById<TextView>(R.id.dayHintTv).text = "天"
                findViewById<TextView>(R.id.bottomHintTv).text = "距离最近一次考试还剩"
            } else if (list[current].categoryName.length > 4) {
                findViewById<TextView>(R.id.dayTv).text =ToolUtils.dateToMonth(list[current].categoryName)
                findViewById<TextView>(R.id.dayHintTv).text = "月"
                findViewById<TextView>(R.id.bottomHintTv).text = "预计开考"
            }

        }
        // Only the first three positions send an analytics event.
        when(position){
            0 -> MobclickAgent.onEvent(this, "event095")
            1 -> MobclickAgent.onEvent(this, "event096")
            2 -> MobclickAgent.onEvent(this, "event097")
        }
        adapter?.refresh(list)
    }

    private fun submit(position: Int) {
        val previous = current
        // Nothing is sent when the option already equals the saved value.
        if (list[position].categoryName != result) {
            RetrofitFactory.getFactory().createService()
                .updatExamDay(
                    list[position].categoryName
                )
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespDataBean>(this@ChooseExamTimeActivity) {
                    override fun onSuccess(t: RespDataBean?) {
                        if (t != null && t.code == 0) {
                            // result is updated before setInfoBack runs, so the returned extra
                            // carries the new choice; a non-zero code leaves result unchanged and
                            // keeps the screen open.
                            result = list[position].categoryName
                            toast("考试日期已设定")
                            setResult(1, setInfoBack())
                            finish()
                        } else {
                            toast("设置失败")
                            restoreSelection(previous)
                        }
                    }

                    override fun onFail(e: ApiException?) {
                        toast("设置失败")
                        restoreSelection(previous)
                    }

                })

        }
    }

    private fun restoreSelection(previous: Int) {
        if (previous >= 0) {
            onItemClick(null, null, previous, -2)
        } else {
            current = -1
            adapter?.refresh(list)
        }
    }

}
