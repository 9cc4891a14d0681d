/*
 * The report of one handed-in exercise paper (reportId): the score that its answers earn (the
 * score of each question answered right, and the marked score of subjective ones) out of the
 * paper's whole, the accuracy, how many were right, wrong and left blank, and a sheet of the
 * questions coloured so. From here the user reads the analysis of the paper or practises it again.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.RespExerciseListEntity
import com.bellevex.kxlapp.utils.QuestionTools
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_exam_report.*
import java.math.BigDecimal

/**
 * Nothing shows a score until initData's answer arrives; showReport then fills states and all four
 * summary texts from one pass over the records.
 */
class ExamReportActivity : BaseActivity() {
    /** One state a question (children of a compound question each count): 1 right, 2 wrong, 3 blank. */
    private val states = ArrayList<Int>()

    override fun getContentView(): Int = R.layout.activity_exam_report

    override fun initView() {
        setTitle(intent.getStringExtra("title") ?: "")
        isVisibleBack(true)
        // Six numbered cells per row; cell n stands for question n in the flattened order that
        // showReport builds.
        cardRv.layoutManager = GridLayoutManager(this, 6)
        // The adapter is built on states itself, and showReport refreshes it with that same list
        // after refilling it.
        cardRv.adapter = object : BaseRecyclerAdapter<Int>(states, R.layout.item_answer_card, null) {
            override fun onBindViewHolder(holder: SmartViewHolder, model: Int?, position: Int) {
                holder.text(R.id.tv_card, (position + 1).toString())
                // A blank question (state 3) gets color_ff333333 text on the gray shape; states 1
                // and 2 get white text on their own shapes.
                holder.textColorId(R.id.tv_card, if (model == 3) R.color.color_ff333333 else R.color.white)
                holder.backgroundResource(R.id.tv_card, when (model) {
                    1 -> R.drawable.shape_ellipse_solid_round_55db9a
                    2 -> R.drawable.shape_ellipse_solid_round_f00000
                    else -> R.drawable.shape_ellipse_solid_rectangle_gray
                })
            }
        }
        // The content shows at once; a failed or empty answer later swaps it for the empty view.
        loadingLayout.showContent()
    }

    override fun initListener() {
        analysisTv.setOnClickListener(this)
        againTv.setOnClickListener(this)
    }

    override fun initData() {
        RetrofitFactory.getFactory().createService().getUserExamPaperInfo(intent.getStringExtra("reportId"))
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespExerciseListEntity>(this) {
                override fun onSuccess(t: RespExerciseListEntity?) {
                    // Here code is a string and is compared with "0"; a missing records list
                    // counts as no report.
                    if (t != null && "0" == t.code && t.data?.records != null) {
                        showReport(t.data.records)
                    } else {
                        loadingLayout.showEmpty()
                    }
                }

                override fun onFail(e: ApiException?) {
                    loadingLayout.showEmpty()
                }
            })
    }

    private fun showReport(records: List<RespExerciseListEntity.DataBean.RecordsBean>) {
        // BigDecimal keeps fractional scores exact: 0.5 + 1.5 + 2 sums to exactly 4.
        var score = BigDecimal.ZERO
        var total = BigDecimal.ZERO
        states.clear()
        for (record in records) {
            // A type 4 record is replaced by its children, so its own score is never counted; any
            // other record counts as one question.
            val questions = if (QuestionTools.getQuestionType(record.type) == 4) record.childExamTopicVo else listOf(record)
            for (question in questions) {
                total = total.add(number(question.score))
                // An empty or blank answer is always state 3. A scored type or a type 5 question
                // counts as right once answered, whatever was written; any other question is right
                // only when its answer string equals the key exactly.
                val state = when {
                    question.userAnswer.isNullOrBlank() -> 3
                    QuestionTools.isScoreType(question.type) || QuestionTools.getQuestionType(question.type) == 5 -> 1
                    question.userAnswer == question.answer -> 1
                    else -> 2
                }
                // Scored types add their marked answerScore even when it is zero; other questions
                // add their full score only when right, so a wrong one adds nothing.
                if (QuestionTools.isScoreType(question.type)) {
                    score = score.add(number(question.answerScore))
                } else if (state == 1) {
                    score = score.add(number(question.score))
                }
                states.add(state)
            }
        }
        val right = states.count { it == 1 }
        // stripTrailingZeros with toPlainString turns 10.00 into "10" rather than "1E+1", and 7.50
        // into "7.5".
        scoreTv.text = score.stripTrailingZeros().toPlainString()
        totalTv.text = "满分" + total.stripTrailingZeros().toPlainString() + "分"
        // Integer percent, rounded down: 7 right of 9 gives 700 / 9 = 77%. With no questions it
        // shows 0 and skips the division.
        accuracyTv.text = "正确率" + (if (states.isEmpty()) 0 else right * 100 / states.size) + "%"
        countTv.text = "答对" + right + "题  答错" + states.count { it == 2 } + "题  未答" + states.count { it == 3 } + "题"
        (cardRv.adapter as BaseRecyclerAdapter<Int>).refresh(states)
    }

    /**
     * Null, blank or unparsable text counts as 0, so one bad score does not stop the sum.
     */
    private fun number(text: String?): BigDecimal = text?.toBigDecimalOrNull() ?: BigDecimal.ZERO

    override fun onClick(v: View?) {
        val intent = Intent(this, TakingExamActivity::class.java)
        // Both buttons pass these extras on unchanged; a missing one goes on as null.
        for (key in arrayOf("subjectId", "relationType", "catg", "id", "title", "sourceFrom")) {
            intent.putExtra(key, this.intent.getStringExtra(key))
        }
        when (v?.id) {
            // Analysis reopens the paper with tips "1" and this report's id, while again sets only
            // nextForReport. Any other view returns before anything starts.
            R.id.analysisTv -> intent.putExtra("tips", "1").putExtra("reportId", this.intent.getStringExtra("reportId"))
            R.id.againTv -> intent.putExtra("nextForReport", true)
            else -> return
        }
        startActivity(intent)
    }
}
