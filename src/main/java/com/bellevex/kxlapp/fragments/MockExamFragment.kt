/*
 * One question page of a mock exam (MockTakingExamActivity): the question's kind, its stem, and
 * what answers it: options to tap (a single choice moves on to the next question, a multiple
 * choice toggles), a text for a subjective question, a blank for each child of a fill-in question,
 * and for a compound question a tab for each child question. Each answer is judged at once
 * against the right one. In a retake the time spent shows; in the report modes (3, 4) the page
 * only shows the answers and the analysis. A subjective answer may carry up to three photos, picked
 * while answering, uploaded to the OSS bucket and sent with the text. When the exam hands in with subjective questions, the
 * page turns to self-scoring: the reference answer and a score to give, after which the exam moves
 * on. When the page stops answering its answer is saved under the exam's batch.
 */
package com.bellevex.kxlapp.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bellevex.kxlapp.Glide.GlideEngine
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.activitys.MockTakingExamActivity
import com.bellevex.kxlapp.entity.RespExerciseListEntity
import com.bellevex.kxlapp.utils.QuestionTools
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.views.loadingview.CustomWaitDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.zzhoujay.richtext.RichText
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref

class MockExamFragment : BaseFragment() {
    lateinit var exam: RespExerciseListEntity.DataBean.RecordsBean
    /** The child question shown on a compound page. */
    var currentTab = 0
    var mockType = 0
    /** The subjective answer last sent, so an unchanged one is not sent again. */
    var sentAnswer = ""
    var customeDialog: CustomWaitDialog? = null
    /** The photos of a subjective answer (their addresses in the bucket), at most three. */
    val pictureList = ArrayList<String>()
    var pictureAdapter: PictureAdapter? = null
    /** The photos last sent, as sentAnswer is the text. */
    private var sentImg = ""
    private var index = 0
    private var examPaperId = ""
    private var batchNo = ""

    /** The exam is in its self-scoring phase. */
    val isScore: Boolean
        get() = (activity as? MockTakingExamActivity)?.isScore ?: false

    fun newInstance(exam: RespExerciseListEntity.DataBean.RecordsBean, index: Int, size: Int,
                    examPaperId: String, mockType: Int, batchNo: String): MockExamFragment {
        this.exam = exam
        this.index = index
        this.examPaperId = examPaperId
        this.mockType = mockType
        this.batchNo = batchNo
        return this
    }

    override fun getContentView(): Int = R.layout.fragment_mock_exam

    override fun initView() {
        customeDialog = CustomWaitDialog(activity)
        if (pictureList.isEmpty() && !exam.userImg.isNullOrBlank()) pictureList.addAll(exam.userImg.split(","))
        pictureAdapter = PictureAdapter(this, pictureList, R.layout.item_exam_picture, null)
        val pictureRv = requireView().findViewById<RecyclerView>(R.id.pictureRv)
        pictureRv.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        pictureRv.adapter = pictureAdapter
        for (id in intArrayOf(R.id.cameraIv, R.id.cameraBottomIv, R.id.addIv, R.id.addBottomIv)) {
            requireView().findViewById<View>(id).setOnClickListener {
                PictureSelector.create(activity).openGallery(PictureMimeType.ofImage())
                    .selectionMode(PictureConfig.SINGLE).imageEngine(GlideEngine.createGlideEngine())
                    .isCompress(true).forResult(PictureConfig.CHOOSE_REQUEST)
            }
        }
        show()
    }

    override fun initListener() {
    }

    override fun initData() {
    }

    private fun host() = activity as MockTakingExamActivity

    private fun isReport() = mockType == 3 || mockType == 4

    /** Draws the page for the question (and on a compound page its current child). */
    private fun show() {
        val view = view ?: return
        val type = QuestionTools.getQuestionType(exam.type)
        view.findViewById<TextView>(R.id.typeTv).text = QuestionTools.getQuestionTypeName(exam.type)
        RichText.fromHtml(exam.title).into(view.findViewById(R.id.stemTv))
        val tabsLl = view.findViewById<LinearLayout>(R.id.childTabsLl)
        tabsLl.removeAllViews()
        val childStemTv = view.findViewById<TextView>(R.id.childStemTv)
        val answerEt = view.findViewById<EditText>(R.id.answerEt)
        val blanksLl = view.findViewById<LinearLayout>(R.id.blanksLl)
        blanksLl.removeAllViews()
        childStemTv.visibility = if (type == 4) View.VISIBLE else View.GONE
        answerEt.visibility = if (type == 3) View.VISIBLE else View.GONE
        var question = exam
        when (type) {
            4 -> {
                for (i in exam.childExamTopicVo.indices) {
                    val tab = TextView(activity)
                    tab.text = exam.childExamTopicVo[i].tipNumber
                    tab.setPadding(24, 8, 24, 8)
                    tab.setBackgroundResource(if (i == currentTab) R.drawable.shape_ellipse_oval_ff4e00 else R.drawable.shape_ellipse_solid_rectangle_gray)
                    tab.setOnClickListener {
                        currentTab = i
                        show()
                        host().setTipNumber()
                    }
                    tabsLl.addView(tab)
                }
                question = exam.childExamTopicVo[currentTab]
                RichText.fromHtml(question.title).into(childStemTv)
            }
            3 -> {
                answerEt.setText(exam.userAnswer ?: "")
                answerEt.isEnabled = !isReport() && !isScore
                answerEt.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) {
                        exam.userAnswer = s.toString()
                        exam.status = if (exam.userAnswer.isBlank() && pictureList.isEmpty()) "3" else "1"
                    }
                })
            }
            5 -> for (child in exam.childExamTopicVo) {
                val blank = EditText(activity)
                blank.hint = child.tipNumber ?: ""
                blank.setText(child.userAnswer ?: "")
                blank.isEnabled = !isReport() && !isScore
                blank.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) {
                        child.userAnswer = s.toString()
                        host().updateUserAnswer(index)
                    }
                })
                blanksLl.addView(blank)
            }
        }
        val answering = type == 3 && !isReport() && !isScore
        view.findViewById<View>(R.id.pictureRv).visibility = if (type == 3) View.VISIBLE else View.GONE
        for (id in intArrayOf(R.id.cameraIv, R.id.cameraBottomIv)) {
            view.findViewById<View>(id).visibility = if (answering && pictureList.isEmpty()) View.VISIBLE else View.GONE
        }
        for (id in intArrayOf(R.id.addIv, R.id.addBottomIv)) {
            view.findViewById<View>(id).visibility = if (answering && pictureList.size in 1..2) View.VISIBLE else View.GONE
        }
        showOptions(view.findViewById(R.id.optionsLl), question)
        val analysisTv = view.findViewById<TextView>(R.id.analysisTv)
        analysisTv.visibility = if (isReport() || exam.showAnalysis || isScore && QuestionTools.isScoreType(exam.type)) View.VISIBLE else View.GONE
        analysisTv.text = "参考答案：" + (question.answer ?: "") + "\n" + (question.analysis ?: "")
        setMockScore()
        setAnswerTime()
        changeDayOrNight()
    }

    /** One row an option; a tap answers a choice question while the exam is being answered. */
    private fun showOptions(optionsLl: LinearLayout, question: RespExerciseListEntity.DataBean.RecordsBean) {
        optionsLl.removeAllViews()
        val kind = QuestionTools.getQuestionType(question.type)
        if (kind != 1 && kind != 2) return
        for (option in question.options ?: emptyList()) {
            val letter = option.substring(0, 1)
            val row = TextView(activity)
            row.text = option
            row.setPadding(24, 20, 24, 20)
            if ((question.userAnswer ?: "").contains(letter)) row.setBackgroundResource(R.drawable.shape_ellipse_oval_ff4e00)
            if (!isReport() && !isScore) row.setOnClickListener { choose(question, kind, letter) }
            optionsLl.addView(row)
        }
    }

    private fun choose(question: RespExerciseListEntity.DataBean.RecordsBean, kind: Int, letter: String) {
        val chosen = (question.userAnswer ?: "").toMutableList()
        if (kind == 1) {
            chosen.clear()
            chosen.add(letter[0])
        } else if (!chosen.remove(letter[0])) {
            chosen.add(letter[0])
        }
        question.userAnswer = chosen.sorted().joinToString("")
        question.status = if (question.userAnswer.isEmpty()) "3" else if (question.userAnswer == question.answer) "1" else "2"
        show()
        if (kind == 1 && question === exam) {
            val takingExamActivity = Ref.ObjectRef<MockTakingExamActivity>()
            takingExamActivity.element = host()
            Handler(Looper.getMainLooper()).postDelayed(OnClickSwitchExam(takingExamActivity), 300)
        }
    }

    /** The photo picked (the exam screen hands its result on): its upload starts with a token. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK || requestCode != PictureConfig.CHOOSE_REQUEST) return
        customeDialog?.show()
        RetrofitFactory.getFactory().createService().ossTokenGet("0")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(OssTokenGetObserver(this, PictureSelector.obtainMultipleResult(data)[0].compressPath, activity))
    }

    fun uploadPhoto(filePath: String, accessKeyId: String, accessKeySecret: String, securityToken: String,
                    bucketName: String, endpoint: String) {
        Thread(UploadPhotoTask.Upload(this, accessKeyId, accessKeySecret, securityToken, bucketName, filePath, endpoint)).start()
    }

    /** In the self-scoring phase a subjective page asks for its score, then the exam moves on. */
    fun setMockScore() {
        val view = view ?: return
        val scoring = isScore && QuestionTools.isScoreType(exam.type)
        view.findViewById<View>(R.id.scoreLl).visibility = if (scoring) View.VISIBLE else View.GONE
        if (!scoring) return
        view.findViewById<View>(R.id.analysisTv).visibility = View.VISIBLE
        view.findViewById<View>(R.id.answerEt).isEnabled = false
        val scoreEt = view.findViewById<EditText>(R.id.scoreEt)
        scoreEt.setText(exam.answerScore ?: "")
        view.findViewById<View>(R.id.scoreSureTv).setOnClickListener {
            val score = scoreEt.text.toString().toDoubleOrNull()
            val full = exam.score?.toDoubleOrNull() ?: 0.0
            if (score == null || score < 0 || score > full) {
                host().toast("请输入0到${exam.score}之间的分数")
                return@setOnClickListener
            }
            exam.answerScore = scoreEt.text.toString()
            val takingExamActivity = Ref.ObjectRef<MockTakingExamActivity>()
            takingExamActivity.element = host()
            ShowScorePopWindowSwitchExam(takingExamActivity).run()
        }
    }

    /** A retake shows the seconds spent on the question. */
    fun setAnswerTime() {
        val timeTv = view?.findViewById<TextView>(R.id.timeTv) ?: return
        timeTv.visibility = if (mockType == 2) View.VISIBLE else View.GONE
        timeTv.text = "本题用时" + (exam.duration ?: "0") + "秒"
    }

    /** Saves the answer while the exam is being answered, and with finish then closes it. */
    fun stopAnswer(finish: Boolean) {
        if (isReport()) {
            if (finish) activity?.finish()
            return
        }
        val answer = Ref.ObjectRef<String>()
        answer.element = if (QuestionTools.getQuestionType(exam.type) == 4 || QuestionTools.getQuestionType(exam.type) == 5)
            exam.childExamTopicVo.joinToString("|") { it.userAnswer ?: "" } else exam.userAnswer ?: ""
        val img = pictureList.joinToString(",")
        exam.userImg = img
        val call = RetrofitFactory.getFactory().createService()
            .saveUserExamTopic(batchNo, "", "", examPaperId, exam.id, answer.element, exam.duration ?: "0", img)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        if (QuestionTools.isScoreType(exam.type)) {
            if (answer.element != sentAnswer || img != sentImg) {
                call.doOnNext { if (it.code == 0) sentImg = img }.subscribe(SendAnswerObserver(this, answer, finish, activity))
            } else if (finish) activity?.finish()
        } else {
            call.subscribe(SaveItemAnswerObserver(this, finish, activity))
        }
    }

    /** Restyles the page for the exam's day or night mode. */
    fun changeDayOrNight() {
        val view = view ?: return
        val night = (activity as? MockTakingExamActivity)?.isNight ?: false
        val text = if (night) ContextCompat.getColor(requireContext(), R.color.color_b3b3b3) else ContextCompat.getColor(requireContext(), R.color.color_1A1A1A)
        view.setBackgroundColor(if (night) ContextCompat.getColor(requireContext(), R.color.color_1e222a) else Color.WHITE)
        for (id in intArrayOf(R.id.typeTv, R.id.stemTv, R.id.childStemTv, R.id.analysisTv, R.id.timeTv)) {
            view.findViewById<TextView>(id).setTextColor(text)
        }
        val options = view.findViewById<LinearLayout>(R.id.optionsLl)
        for (i in 0 until options.childCount) (options.getChildAt(i) as TextView).setTextColor(text)
    }
}
