/*
 * One question page of an exercise session (TakingExamActivity): the question's kind and number,
 * its stem, and what answers it: options to tap (single choice moves on to the next question,
 * multiple choice toggles), a text for a subjective question, a blank for each child of a fill-in
 * question, and for a compound question its material with a tab for each child question. Each
 * answer is judged at once against the right one, and the session re-scores the page. The
 * analysis shows in review mode or when asked for. The time spent on the page is kept while it
 * answers, and when it stops the answer is saved under the session's batch, after which leaving
 * closes the session.
 */
package com.bellevex.kxlapp.fragments

import android.graphics.Color
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.activitys.TakingExamActivity
import com.bellevex.kxlapp.entity.RespExerciseListEntity
import com.bellevex.kxlapp.entity.RespStateBean
import com.bellevex.kxlapp.utils.QuestionTools
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.zzhoujay.richtext.RichText
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ExercisesTopicFragment : BaseFragment() {
    /**
     * The question this page shows and edits: answers and status are written straight into it and
     * into its children. It must be set through newInstance before the view is drawn.
     */
    lateinit var exam: RespExerciseListEntity.DataBean.RecordsBean
    /** The child question shown on a compound page. */
    var currentTab = 0
    /**
     * The page's position in the session, passed back to the host whenever the answer changes.
     */
    private var index = 0
    /**
     * Review mode: inputs are disabled, options take no taps and the analysis is always shown.
     */
    private var tipsTag = false
    private var examPaperId = ""
    /**
     * When false, stopAnswer saves nothing and only closes the activity if asked to.
     */
    private var needSave = true
    private var catg = ""
    /**
     * Toggled by switchTip to show the analysis outside review mode.
     */
    private var showTip = false
    /** When answering started (elapsed realtime), 0 while the page is not answering. */
    private var startTime = 0L

    companion object {
        /**
         * Held in the companion, so every page in the process shares one subject and one batch;
         * setStaticData must run before any page saves.
         */
        private var subjectId = ""
        private var batchNo = ""

        @JvmStatic
        fun setStaticData(subjectId: String, batchNo: String) {
            this.subjectId = subjectId
            this.batchNo = batchNo
        }
    }

    /**
     * Fills this instance's fields and returns the same instance; nothing is put into the
     * arguments.
     */
    fun newInstance(exam: RespExerciseListEntity.DataBean.RecordsBean, index: Int, tipsTag: Boolean,
                    examPaperId: String, needSave: Boolean, catg: String): ExercisesTopicFragment {
        this.exam = exam
        this.index = index
        this.tipsTag = tipsTag
        this.examPaperId = examPaperId
        this.needSave = needSave
        this.catg = catg
        return this
    }

    override fun getContentView(): Int = R.layout.fragment_exercises_topic

    override fun initView() {
        show()
    }

    override fun initListener() {
    }

    override fun initData() {
    }

    private fun host() = activity as TakingExamActivity

    private fun isDay() = SPUtils.getBooleanPreference(activity, "jswApp", "isDay", true)

    /** Draws the page for the question (and on a compound page its current child). */
    private fun show() {
        val view = view ?: return
        // The kinds as this code handles them: 1 single and 2 multiple choice (options), 3
        // subjective (a text field), 4 compound (child tabs), 5 fill-in (one blank per child).
        val type = QuestionTools.getQuestionType(exam.type)
        // The compound header leaves out the question number; the other kinds append it after a
        // space.
        view.findViewById<TextView>(R.id.typeTv).text =
            QuestionTools.getQuestionTypeName(exam.type) + if (type == 4) "" else " " + (exam.tipNumber ?: "")
        RichText.fromHtml(exam.title).into(view.findViewById(R.id.stemTv))
        val tabsLl = view.findViewById<LinearLayout>(R.id.childTabsLl)
        tabsLl.removeAllViews()
        val optionsLl = view.findViewById<LinearLayout>(R.id.optionsLl)
        val childStemTv = view.findViewById<TextView>(R.id.childStemTv)
        val answerEt = view.findViewById<EditText>(R.id.answerEt)
        val blanksLl = view.findViewById<LinearLayout>(R.id.blanksLl)
        blanksLl.removeAllViews()
        childStemTv.visibility = if (type == 4) View.VISIBLE else View.GONE
        answerEt.visibility = if (type == 3) View.VISIBLE else View.GONE
        // The question whose options and analysis are shown: the page's own, or on a compound page
        // the current child.
        var question = exam
        when (type) {
            4 -> {
                for (i in exam.childExamTopicVo.indices) {
                    val tab = TextView(activity)
                    tab.text = exam.childExamTopicVo[i].tipNumber
                    tab.setPadding(24, 8, 24, 8)
                    tab.setTextColor(if (i == currentTab) Color.WHITE else ContextCompat.getColor(requireContext(), R.color.color_1A1A1A))
                    tab.setBackgroundResource(if (i == currentTab) R.drawable.shape_ellipse_oval_ff4e00 else R.drawable.shape_ellipse_solid_rectangle_gray)
                    tab.setOnClickListener {
                        // Switching tabs redraws the page for that child and tells the host which
                        // child is now shown.
                        currentTab = i
                        show()
                        host().setUserAnswerNumber(currentTab)
                    }
                    tabsLl.addView(tab)
                }
                // For example, with three children and currentTab 1, the options and the analysis
                // below belong to the second child.
                question = exam.childExamTopicVo[currentTab]
                RichText.fromHtml(question.title).into(childStemTv)
            }
            3 -> {
                answerEt.setText(exam.userAnswer ?: "")
                answerEt.isEnabled = !tipsTag
                answerEt.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) {
                        exam.userAnswer = s.toString()
                        // Any non-blank text marks a subjective question as 1, because it is not
                        // judged here; clearing the text returns it to 3.
                        exam.status = if (exam.userAnswer.isBlank()) "3" else "1"
                        host().updateAnswer(index)
                    }
                })
            }
            5 -> for (child in exam.childExamTopicVo) {
                val blank = EditText(activity)
                blank.hint = child.tipNumber ?: ""
                blank.setText(child.userAnswer ?: "")
                blank.isEnabled = !tipsTag
                blank.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) {
                        child.userAnswer = s.toString()
                        // Each blank writes only its own child's answer, and the host is then told
                        // that the page changed.
                        host().updateNewQuestion(index)
                    }
                })
                blanksLl.addView(blank)
            }
        }
        showOptions(optionsLl, question)
        val analysisTv = view.findViewById<TextView>(R.id.analysisTv)
        // Shown in review mode or after switchTip; the text is built in either case.
        analysisTv.visibility = if (tipsTag || showTip) View.VISIBLE else View.GONE
        analysisTv.text = "答案：" + (question.answer ?: "") + "\n" + (question.analysis ?: "")
        // Each redraw applies the stored day or night colours again to the views just drawn.
        change(true)
    }

    /** One row an option; a tap answers a choice question (outside review mode). */
    private fun showOptions(optionsLl: LinearLayout, question: RespExerciseListEntity.DataBean.RecordsBean) {
        optionsLl.removeAllViews()
        val kind = QuestionTools.getQuestionType(question.type)
        // Only choice questions get option rows; for every other kind the list stays empty.
        if (kind != 1 && kind != 2) return
        for (option in question.options ?: emptyList()) {
            // The option's first character is its letter, so "B. text" gives "B"; an empty option
            // string would throw here.
            val letter = option.substring(0, 1)
            val row = TextView(activity)
            row.text = option
            row.setPadding(24, 20, 24, 20)
            // An option is drawn as chosen when its letter appears anywhere in the stored answer.
            val chosen = (question.userAnswer ?: "").contains(letter)
            row.setTextColor(if (chosen) Color.WHITE else ContextCompat.getColor(requireContext(), R.color.color_1A1A1A))
            if (chosen) row.setBackgroundResource(R.drawable.shape_ellipse_oval_ff4e00)
            if (!tipsTag) row.setOnClickListener { choose(question, kind, letter) }
            optionsLl.addView(row)
        }
    }

    private fun choose(question: RespExerciseListEntity.DataBean.RecordsBean, kind: Int, letter: String) {
        // The stored answer is treated as a list of single-letter choices.
        val chosen = (question.userAnswer ?: "").toMutableList()
        if (kind == 1) {
            chosen.clear()
            chosen.add(letter[0])
        } else if (!chosen.remove(letter[0])) {
            chosen.add(letter[0])
        }
        // Letters are kept in ascending order: a stored "C" plus a tap on A gives "AC", and
        // tapping C again leaves "A".
        question.userAnswer = chosen.sorted().joinToString("")
        // The match is exact, so a multiple answer is right only when the answer holds the same
        // letters in the same order. Removing the last letter returns the status to 3.
        question.status = if (question.userAnswer.isEmpty()) "3" else if (question.userAnswer == question.answer) "1" else "2"
        show()
        host().updateAnswer(index)
        // Only a single choice on the page's own question moves the session on. On a compound
        // child the page stays, so the other children can still be answered.
        if (kind == 1 && question === exam) {
            host().switchExam(1)
        }
    }

    /** 1 right (or answered, for a subjective question), 2 wrong, 3 not answered. */
    fun isCorrect(): Int {
        if (QuestionTools.getQuestionType(exam.type) == 4) {
            // For a compound question the result is 3 when no child is answered, 1 only when every
            // child is answered and matches, and 2 otherwise; three children with two answered
            // correctly give 2.
            val answered = exam.childExamTopicVo.filter { !it.userAnswer.isNullOrBlank() }
            return if (answered.isEmpty()) 3 else if (answered.size == exam.childExamTopicVo.size && answered.all { it.userAnswer == it.answer }) 1 else 2
        }
        if (exam.userAnswer.isNullOrBlank()) return 3
        // Score-type questions are not judged here, so any answer counts as 1.
        if (QuestionTools.isScoreType(exam.type)) return 1
        return if (exam.userAnswer == exam.answer) 1 else 2
    }

    fun switchTip() {
        showTip = !showTip
        show()
    }

    fun startAnswer() {
        startTime = SystemClock.elapsedRealtime()
    }

    /** Adds the time spent, saves the answer and, with finish, then closes the session. */
    fun stopAnswer(finish: Boolean) {
        if (startTime != 0L) {
            // Time is added in whole seconds, rounded down: "30" stored plus 12.7 s spent gives
            // "42". Resetting startTime keeps a second call from adding the same span again.
            val spent = (SystemClock.elapsedRealtime() - startTime) / 1000
            exam.duration = ((exam.duration?.toLongOrNull() ?: 0L) + spent).toString()
            startTime = 0L
        }
        if (!needSave) {
            if (finish) activity?.finish()
            return
        }
        // Compound and fill-in answers are the children's answers joined by "|", with an empty
        // part for each unanswered child, as in "A||C".
        val answer = if (QuestionTools.getQuestionType(exam.type) == 4 || QuestionTools.getQuestionType(exam.type) == 5)
            exam.childExamTopicVo.joinToString("|") { it.userAnswer ?: "" } else exam.userAnswer ?: ""
        RetrofitFactory.getFactory().createService()
            .saveUserExamTopic(batchNo, subjectId, catg, examPaperId, exam.id, answer, exam.duration ?: "0", exam.userImg ?: "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespStateBean>(activity) {
                // Finishing waits for the save to return, but happens on success and on failure
                // alike.
                override fun onSuccess(t: RespStateBean?) {
                    if (finish) activity?.finish()
                }

                override fun onFail(e: ApiException?) {
                    if (finish) activity?.finish()
                }
            })
    }

    /** Restyles the page for the day or night mode stored. */
    fun change(change: Boolean) {
        val view = view ?: return
        // Reads the stored mode on each call, with day as the default, and recolours the page
        // background and the four text views.
        val text = ContextCompat.getColor(requireContext(), if (isDay()) R.color.color_1A1A1A else R.color.color_b3b3b3)
        view.setBackgroundColor(ContextCompat.getColor(requireContext(), if (isDay()) R.color.color_FFF2F6F7 else R.color.color_18191e))
        for (id in intArrayOf(R.id.typeTv, R.id.stemTv, R.id.childStemTv, R.id.analysisTv)) {
            view.findViewById<TextView>(id).setTextColor(text)
        }
    }
}
