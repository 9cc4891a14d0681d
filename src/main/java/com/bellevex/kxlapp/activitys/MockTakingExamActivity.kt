/*
 * Runs one mock-exam session as a ViewPager of MockExamFragment pages, one page per entry of
 * answerList, and mockType picks what is loaded: questions to answer (0, 1), a retake with an
 * elapsed clock and per-question timing (2), or a read-only report (3, 4). Page changes, the
 * last-page swipe, the answer-card button and back all share one guard that keeps a user in the
 * scoring phase on an unscored question. fragmentList and answerList are read with the same
 * indexes, positionIndex is the page shown, and cursor is the page whose answering was last
 * stopped. EventBus events drive the scoring phase, answer-card jumps and submission, which ends
 * in putAnswer sending totals to the server.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import android.graphics.Point
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import classcool_enterprise.zhixing.com.classcool_enterprise.adapter.MockExamFragmentAdapter
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.TVideos.fragments.dialog.GuideExercisesFragment
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.AnswerCardItemBean
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.entity.RespDataBean
import com.bellevex.kxlapp.entity.RespExerciseListEntity
import com.bellevex.kxlapp.entity.requestbean.BaseRequestBean
import com.bellevex.kxlapp.event.MockAnswerCardSelectEvent
import com.bellevex.kxlapp.event.MockNightEvent
import com.bellevex.kxlapp.event.MockScoreEvent
import com.bellevex.kxlapp.event.MockSubmitEvent
import com.bellevex.kxlapp.event.MockTimerEvent
import com.bellevex.kxlapp.event.OutMockEvent
import com.bellevex.kxlapp.event.SendMockEvent
import com.bellevex.kxlapp.fragments.MockExamFragment
import com.bellevex.kxlapp.utils.AndroidBug5497Workaround
import com.bellevex.kxlapp.utils.QuestionTools.getQuestionType
import com.bellevex.kxlapp.utils.QuestionTools.getQuestionTypeName
import com.bellevex.kxlapp.utils.QuestionTools.isScoreType
import com.bellevex.kxlapp.utils.TimeUtil
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.loadingview.CustomWaitDialog
import com.bellevex.kxlapp.views.popwindow.ChooseMockOutWindow
import com.bellevex.kxlapp.views.popwindow.ChooseMockUnAnswerWindow
import com.bellevex.kxlapp.views.popwindow.ChooseNormalWindow
import com.zzhoujay.richtext.RichText
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import kotlinx.android.synthetic.main.activity_taking_exam_mock.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/app/exam/mock/MockTakingExamActivity")
class MockTakingExamActivity : BaseActivity() {

    //0:正常模拟考试    1:中断模拟考试    2:补考    3:模拟考试报告   4: 答题结果
    @JvmField
    @Autowired
    var mockType = 0
    @JvmField
    var examPaperTitle = ""
    @JvmField
    var examPaperId = ""

    @JvmField
    var mockExamPaperId = ""

    @JvmField
    var endTime = ""
    @JvmField
    var startTime = ""
    @JvmField
    var reportId = ""
    /**
     * Passed unchanged as the batch argument of saveUserExamPaper.
     */
    var batchNo = "0"

    /**
     * Set only by MockNightEvent; setDayOrNight reads it to pick the dark or light palette.
     */
    var isNight = false
    /**
     * Becomes true in onMockScoreEvent and never goes back to false here; while true, navigation
     * is guarded, per-question timing stops and ivSend posts SendMockEvent directly.
     */
    var isScore = false
    /**
     * Index of the page whose fragment last had stopAnswer called, so the next page change knows
     * which page to stop; switchExam also starts counting from it.
     */
    var cursor = 0
    /**
     * Index of the page being shown, used for both fragmentList and answerList; onPageSelected
     * updates it only after the scoring guard passes.
     */
    var positionIndex = 0
    /**
     * startX and endX hold the touch X positions from ACTION_DOWN and ACTION_UP, used to spot the
     * swipe on the last page.
     */
    var startX = 0F
    var endX = 0F
    var timer: CountDownTimer? = null
    var leavePopWindow: ChooseNormalWindow? = null
    /**
     * Elapsed milliseconds shown in timerTv for a retake, raised by 1000 on each message 1.
     */
    var allDuration: Long = 0
    var customeDialog: CustomWaitDialog? = null
    var fragmentList = ArrayList<Fragment>()
    var answerList = ArrayList<RespExerciseListEntity.DataBean.RecordsBean>()
    /**
     * Page number sent to pageExamPaperTopic, which asks for 10 topics per page.
     */
    var page = 1    // 页数
    var popWindow: ChooseMockOutWindow? = null

    /**
     * inject must run before mockType is read; the EventBus registration here is undone in
     * onDestroy.
     */
    override fun initView() {
        AndroidBug5497Workaround.assistActivity(this)
        RichText.initCacheDir(this)
        EventBus.getDefault().register(this)
        ARouter.getInstance().inject(this)
        customeDialog = CustomWaitDialog(this)
        loadingLayout.showContent()
    }

    override fun initListener() {
        backIv.setOnClickListener(this)
        cardIv.setOnClickListener(this)
        alertLl.setOnClickListener(this)
        ivSend.setOnClickListener(this)
        examVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            // In the scoring phase the new page is first told to show its scoring view, then the
            // page being left (positionIndex still holds its old value) is checked. Example: on
            // page 2 with a score-type question and empty answerScore, a swipe to page 3 sets
            // currentItem back to 2, shows the reminder and returns, so positionIndex stays 2.
            override fun onPageSelected(position: Int) {
                if (isScore && fragmentList.isNotEmpty()) {
                    val fragment = fragmentList[position] as MockExamFragment
                    fragment.setMockScore()
                }
                if (isScore) {
                    if (answerList[positionIndex].answerScore.isNullOrEmpty()) {
                        if (isScoreType(answerList[positionIndex].type)) {
                            examVp.currentItem = positionIndex
                            toast("您还未评分，\n请点击下方评分按钮！")
                            return
                        }
                    }
                }
                positionIndex = position
                ToolUtils.HideKeyboard(examVp)
                // The fragment at cursor is the page just left; in the answering modes its
                // answering is stopped and cursor moves to the new page, while report modes leave
                // cursor alone.
                val fragment = fragmentList[cursor] as MockExamFragment
                if (fragmentList.isNotEmpty()) {
                    examTypeTv.text = getQuestionTypeName(answerList[positionIndex].type)
                    setTipNumber()
                }
                if (mockType == 0 || mockType == 1 || mockType == 2) {
                    fragment.stopAnswer(false)
                    cursor = position
                }
                // A toast marks arrival on the final page; the swipe listener below handles
                // leaving it.
                if (fragmentList.size > 0 && position == fragmentList.size - 1) {
                    toast("已经是最后一道题")
                }
            }
        })

        // 切换题目左右滑动的监听
        examVp.setOnTouchListener(object : View.OnTouchListener {
            // Only a gesture that ends on the last page does anything. ACTION_UP opens the answer
            // card when endX - startX is at most half the screen width, which covers taps, short
            // moves and every leftward swipe. Example: width 1080, start 900, end 300 gives -600
            // <= 540, so the card opens. Returning false lets the ViewPager still handle the
            // touch.
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                when (event!!.action) {
                    MotionEvent.ACTION_DOWN -> {
                        startX = event.x
                    }
                    MotionEvent.ACTION_UP -> {
                        endX = event.x

                        val point = Point()
                        this@MockTakingExamActivity.windowManager.defaultDisplay.getSize(point)
                        // 获取屏幕的 宽度（像素）
                        val width = point.x

                        //左右滑动事件
                        if (positionIndex == fragmentList.size - 1) {
                            if (endX - startX <= width / 2) {
                                // The same scoring guard as onPageSelected, so an unscored last
                                // question cannot be skipped by swiping to the answer card.
                                if (isScore) {
                                    if (answerList[positionIndex].answerScore.isNullOrEmpty()) {
                                        if (isScoreType(answerList[positionIndex].type)) {
                                            examVp.currentItem = positionIndex
                                            toast("您还未评分，\n请点击下方评分按钮！")
                                            return false
                                        }
                                    }
                                }
                                val fragment = fragmentList[positionIndex] as MockExamFragment
                                fragment.stopAnswer(false)
                                cursor = positionIndex
                                goToAnswerCard()
                            }
                        }
                    }
                }
                return false
            }
        })
    }

    /**
     * Every branch starts its load asynchronously, so the adapter below is given fragmentList
     * before any result comes back on the main thread. An exam being sat (0, 1) counts down to
     * the paper's endTime.
     */
    override fun initData() {
        // 根据不同的类型加载不同的试题
        when (mockType) {
            0 -> { // 正常模拟考试
                getExam(examPaperId)
                initTimer((ToolUtils.getStringToDate(endTime, "yyyy-MM-dd HH:mm:ss") - System.currentTimeMillis()) / 1000)
            }
            1 -> { // 中断模拟考试
                getExam(examPaperId)
                initTimer((ToolUtils.getStringToDate(endTime, "yyyy-MM-dd HH:mm:ss") - System.currentTimeMillis()) / 1000)
                setDayOrNight()
            }
            2 -> { // 补考
                // Only a retake shows ivSend; it runs both the elapsed clock (message 1) and
                // per-question timing (message 3).
                ivSend.visibility = View.VISIBLE
                initTimer()
                initTakingTimer()
                getExamPaperTopicAgain(examPaperId)
                backIv.setImageResource(R.drawable.icon_left)
            }
            3 -> { // 模拟考试报告
                getReport(1)
                backIv.setImageResource(R.drawable.icon_left)
                timerTv.visibility = View.GONE
            }
            4 -> { // 答题结果
                getReport(0)
                backIv.setImageResource(R.drawable.icon_left)
                timerTv.visibility = View.GONE
            }
            else -> {
            }
        }

        // The adapter is built from fragmentList and the support FragmentManager.
        examVp.adapter = MockExamFragmentAdapter(supportFragmentManager, fragmentList, null)
    }

    private var takingRunnable: Runnable? = null
    private var runnable: Runnable? = null
    /**
     * The runnable reposts itself every 1000 ms and sends message 1 each time, so the elapsed
     * clock in timerTv ticks until the runnable is removed.
     */
    private fun initTimer() {
        runnable = object : Runnable {
            override fun run() {
                timerHandler.sendEmptyMessage(1)
                timerHandler.postDelayed(this, 1000)
            }
        }
        // 延迟启动
        timerHandler.postDelayed(runnable, 1000)
    }

    /**
     * Same self-reposting pattern as initTimer, but sends message 3 so the current question gains
     * one second per tick.
     */
    fun initTakingTimer() {
        takingRunnable = object : Runnable {
            override fun run() {
                timerHandler.sendEmptyMessage(3)
                timerHandler.postDelayed(this, 1000)
            }
        }
        // 延迟启动
        timerHandler.postDelayed(takingRunnable, 1000)
    }

    /**
     * Message 1 ticks the elapsed clock, 2 hides the time-warning banner, and 3 adds one second to
     * the shown question's duration.
     */
    private var timerHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    allDuration += 1000
                    timerTv.text = TimeUtil.getFormatTime(allDuration)
                }
                2 -> alertLl.visibility = View.GONE
                // No timing while no pages exist or during scoring. For type 4 the second goes to
                // the child topic at the fragment's currentTab, otherwise to the question itself.
                // Durations are strings of whole seconds: null or empty becomes "1", "41" becomes
                // "42". The fragment is then told to refresh its answer time.
                3 -> {
                    if (fragmentList.isEmpty()) {
                        return
                    }
                    if (isScore) {
                        return
                    }
                    val item = fragmentList[positionIndex] as MockExamFragment
                    val bean = answerList[examVp.currentItem]
                    if (getQuestionType(bean.type) == 4) {
                        bean.childExamTopicVo?.let {
                            val topicBean = bean.childExamTopicVo[item.currentTab]
                            topicBean.duration = if (!topicBean.duration.isNullOrEmpty()) {
                                (topicBean.duration.toLong() + 1).toString()
                            } else {
                                "1"
                            }
                        }
                    } else {
                        bean.duration = if (!bean.duration.isNullOrEmpty()) {
                            (bean.duration.toLong() + 1).toString()
                        } else {
                            "1"
                        }
                    }
                    item.setAnswerTime()
                }
            }
        }
    }

    /**
     * time is in seconds and is turned into milliseconds for MockTakingExamTimer with a 1000 ms
     * step; the scoring phase passes 600, giving 600000 ms.
     */
    fun initTimer(time: Long) {
        timer = MockTimer(this, time, time * 1000, 1000)
        timer?.start()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> { // 返回
                onBack()
            }
            R.id.cardIv -> { // 答题卡
                // Same scoring guard as the page listener: the card will not open while the
                // current score-type question has no answerScore.
                if (isScore) {
                    if (answerList[positionIndex].answerScore.isNullOrEmpty()) {
                        if (isScoreType(answerList[positionIndex].type)) {
                            toast("您还未评分，\n请点击下方评分按钮！")
                            return
                        }
                    }
                }
                goToAnswerCard()
            }
            R.id.alertLl -> { // 弹框
                alertLl.visibility = View.GONE
            }
            // During scoring, ivSend submits at once. Otherwise every question whose status is
            // neither "1" nor "2" is counted as unfinished and its score added up: null or empty
            // is 0, "2.5" is 2 and "5" is 5, so those two give 7. Any unfinished question first
            // shows the warning popup with that total.
            R.id.ivSend -> { // 提交补考
                if (isScore) {
                    EventBus.getDefault().post(SendMockEvent())
                } else {
                    // 判断是否答题完成
                    var isNotFinish = false
                    var total = 0
                    for (item in answerList) {
                        if (!((item.status == "1") || (item.status == "2"))) {
                            isNotFinish = true
                            total += if (item.score.isNullOrEmpty()) 0 else if (item.score.contains(".")) item.score.toDouble().toInt() else item.score.toInt()
                        }
                    }
                    if (isNotFinish) {
                        showSendPop("共计<font color='#ff4e00'>" + total + "</font>分，若不作答将记为0分！")
                    } else {
                        submitAnswer()
                    }
                }
            }
        }
    }

    /**
     * After the scoring guard, mockType 0 asks for confirmation, 1 opens the suspend screen
     * without finishing, 3 and 4 finish at once, and every other value (such as 2) asks through
     * the leave popup.
     */
    private fun onBack() {
        if (isScore) {
            if (answerList[positionIndex].answerScore.isNullOrEmpty()) {
                if (isScoreType(answerList[positionIndex].type)) {
                    toast("您还未评分，\n请点击下方评分按钮！")
                    return
                }
            }
        }

        when (mockType) {
            0 -> showSureOrCancelPop()
            1 -> ARouter.getInstance().build("/app/exam/mock/MockSuspendActivity").navigation()
            3, 4 -> finish()
            else -> showLeavePop()
        }
    }

    /**
     * Only questions with childExamTopicVo are changed: status becomes "1" if any child has a
     * non-blank userAnswer or userImg, else "3". Questions without children keep their status.
     */
    fun updateUserAnswer(position: Int) {
        // 更新当前题目的答题状态
        val currentExam = answerList[position]
        currentExam.childExamTopicVo?.let {
            var isAnswer = 3
            for (bean in answerList[position].childExamTopicVo) {
                if (bean.userAnswer != null && !bean.userAnswer.isBlank()) {
                    isAnswer = 1
                }
                if (bean.userImg != null && !bean.userImg.isBlank()) {
                    isAnswer = 1
                }
            }
            answerList[position].status = isAnswer.toString()
        }
    }

    /**
     * Cancel only closes the popup; confirm closes it and finishes the activity, with no
     * submission.
     */
    private fun showLeavePop() {
        leavePopWindow = ChooseNormalWindow(
            this, "确认要退出考试吗？", "取消",
            ContextCompat.getColor(this, R.color.color_666666), "确认",
            ContextCompat.getColor(this, R.color.color_FF4E00), false,
            View.OnClickListener { v ->
                when (v.id) {
                    R.id.leftTv -> leavePopWindow?.dismiss()
                    R.id.rightTv -> {
                        leavePopWindow?.dismiss()
                        finish()
                    }
                }
            })
        leavePopWindow?.showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }

    override fun onBackPressed() {
        onBack()
    }

    /**
     * The wait dialog is shown before the request.
     */
    fun getExam(examPaperId: String) {
        customeDialog?.show()
        RetrofitFactory.getFactory()
            .createService()
            .pageExamPaperTopic(examPaperId, "10", page.toString())
            .compose<RespExerciseListEntity>(this@MockTakingExamActivity.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ReportObserver(this, 0, this))
    }

    /**
     * Loads the retake questions; the result goes to GetExamPaperTopicAgainObserver.
     */
    fun getExamPaperTopicAgain(examPaperId: String) {
        RetrofitFactory.getFactory()
            .createService()
            .getExamPaperTopicAgain(examPaperId, "0", "2", "0", "0")
            .compose<RespExerciseListEntity>(this@MockTakingExamActivity.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ReportObserver(this, 0, this))
    }

    /**
     * Loads the saved paper for reportId; type is passed on to GetReportObserver, 1 for mockType 3
     * and 0 for mockType 4.
     */
    fun getReport(type: Int) {
        RetrofitFactory.getFactory()
            .createService()
            .getUserExamPaperInfo(reportId)
            .compose(this@MockTakingExamActivity.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ReportObserver(this, type, this))
    }

    /**
     * Recolours the activity's own views for the isNight palette and then asks every page fragment
     * to switch too. It runs at load time and on MockNightEvent only when mockType is 1.
     */
    private fun setDayOrNight() {
        if (isNight) {
            examTypeTv.setTextColor(ContextCompat.getColor(this, R.color.color_a5a6a9))
            allNumTv.setTextColor(ContextCompat.getColor(this, R.color.color_a5a6a9))
            allNumHintTv.setTextColor(ContextCompat.getColor(this, R.color.color_a5a6a9))
            backIv.setImageResource(R.drawable.icon_exam_taking_night_pause)
            mImmersionBar?.statusBarDarkFont(false)?.statusBarColor(R.color.color_1e222a)?.init()
            topRl.setBackgroundResource(R.color.color_1e222a)
            allLl.setBackgroundResource(R.color.color_1e222a)
            timerTv.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(this, R.drawable.icon_daojishiy),
                null,
                null,
                null
            )
            timerTv.setTextColor(ContextCompat.getColor(this, R.color.color_b3b3b3))
            alertLl.setBackgroundResource(R.color.color_4B2F32)
        } else {
            examTypeTv.setTextColor(ContextCompat.getColor(this, R.color.color_333333))
            allNumTv.setTextColor(ContextCompat.getColor(this, R.color.color_333333))
            allNumHintTv.setTextColor(ContextCompat.getColor(this, R.color.color_333333))
            backIv.setImageResource(R.drawable.icon_exam_taking_pause)
            mImmersionBar?.statusBarDarkFont(true)?.statusBarColor(R.color.white)?.init()
            topRl.setBackgroundResource(R.color.white)
            allLl.setBackgroundResource(R.color.color_f1f0ee)
            timerTv.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(this, R.drawable.icon_daojishi),
                null,
                null,
                null
            )
            timerTv.setTextColor(ContextCompat.getColor(this, R.color.color_333333))
            alertLl.setBackgroundResource(R.color.color_f3e2de)
        }

        if (fragmentList.isNotEmpty()) {
            for (fragmentItem in fragmentList) {
                val mockFragment = fragmentItem as MockExamFragment
                mockFragment.changeDayOrNight()
            }
        }
    }

    // 模拟考试/补考 最后的提交
    fun putAnswer() {
        // The points request runs on its own, before and independent of the submission below.
        gainAppMockPoint() // 获取模拟考试积分
        customeDialog?.show()
        // Gets one entry per counted topic: its status, or 3 when status is empty. Example:
        // statuses "1", null and "2" give "132".
        val topicId = StringBuffer()         // 每道题的答题状态
        var allScore = 0f
        var allTopicNum = 0                 // 试题总数量
        var allTrueTopicNum = 0             // 正确的试题总数量
        var allErrorTopicNum = 0            // 错误的试题总数量
        var allTopicTime = 0L                // 总试题时间
        for (item in answerList) {
            // A type 4 question is split into its child topics, each counted as one topic; a child
            // counts as correct only when its status is "1", so a child with no status counts as
            // wrong.
            if (getQuestionType(item.type) == 4) {
                item.childExamTopicVo?.let {
                    for (topicItem in item.childExamTopicVo) {
                        allTopicNum++
                        topicItem.run {
                            if (status == "1") {
                                allTrueTopicNum++
                            } else {
                                allErrorTopicNum++
                            }

                            topicId.append(if (this.status.isNullOrEmpty()) 3 else this.status.toInt())

                            val score = if (topicItem.answerScore.isNullOrEmpty()) {
                                0
                            } else {
                                // Scores are cut to whole numbers before adding, so "7.5" adds 7.
                                topicItem.answerScore.toDouble().toInt()
                            }
                            allScore += score

                            allTopicTime +=
                                if (!this.duration.isNullOrBlank()) {
                                    duration.toLong()
                                } else {
                                    0
                                }
                        }
                    }
                }
            } else {
                allTopicNum++

                when (getQuestionType(item.type)) {
                    // Types 1 and 2 are right only with status "1"; any other type is right when
                    // answerScore is above 0, so an unscored question counts as wrong.
                    1, 2 -> {
                        if (item.status != "1") {
                            allErrorTopicNum++
                        } else {
                            allTrueTopicNum++
                        }
                    }
                    else -> {
                        if (item.answerScore.isNullOrEmpty() || item.answerScore.toDouble() <= 0) {
                            allErrorTopicNum++
                        } else {
                            allTrueTopicNum++
                        }
                    }
                }


                allTopicTime += if (!item.duration.isNullOrBlank()) {
                    item.duration.toLong()
                } else {
                    0
                }
                topicId.append(if (item.status.isNullOrEmpty()) 3 else item.status.toInt())

                val score = if (item.answerScore.isNullOrEmpty()) {
                    0
                } else {
                    item.answerScore.toDouble().toInt()
                }
                allScore += score
            }
        }
        // Whole-number percentage rounded down: 7 right of 9 topics gives 700 / 9 = 77.
        val rate = allTrueTopicNum * 100 / allTopicNum
        RetrofitFactory.getFactory()
            .createService()
            .saveUserExamPaper(
                mockExamPaperId, batchNo, "0", 2, examPaperId, "2", "0", rate,
                allTrueTopicNum + allErrorTopicNum, allTopicTime, allErrorTopicNum, topicId.toString(),
                allScore.toString()
            )
            .compose<RespDataBean>(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespDataBean>(this) {
                override fun onSuccess(t: RespDataBean?) {
                    customeDialog?.dismiss()
                    // Only code 0 ends the session: the report screen opens when data carries an
                    // id, MockSubmitEvent is posted, the countdown is cancelled and the activity
                    // finishes. Any other code just closes the dialog and leaves the exam open.
                    if (t != null && t.code == 0) {
                        if (t.data.isNotBlank()) {
                            ARouter
                                .getInstance()
                                .build("/app/exam/mock/MockExamReportActivity")
                                .withString("startTime", startTime)
                                .withString("examPaperTitle", examPaperTitle)
                                .withString("mockExamPaperId", mockExamPaperId)
                                .withString("endTime", endTime)
                                .withString("id", t.data)
                                .navigation()
                        }
                        toast("做题数据已为您保存成功")
                        EventBus.getDefault().post(MockSubmitEvent())
                        timer?.let {
                            timer!!.cancel()
                            timer = null
                        }
                        finish()
                    }
                }

                // A failed save only closes the dialog, so the user can submit again.
                override fun onFail(e: ApiException?) {
                    customeDialog?.dismiss()
                }
            })
    }

    // 获取模拟考试积分
    private fun gainAppMockPoint() {
        // Success and failure are both ignored, so the submission does not wait on this call.
        RetrofitFactory.getFactory()
            .createService()
            .gainAppMockPoint(RetrofitFactory.getBody(BaseRequestBean("")))
            .compose<RespBaseInfo>(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                override fun onSuccess(t: RespBaseInfo?) {

                }

                override fun onFail(e: ApiException?) {

                }
            })
    }

    // 切换到下一题，没有下一题时打开答题卡
    fun switchExam() {
        // Moves to cursor + 1 if it exists. While scoring, it moves only if some later page holds
        // a score-type question. Example: 5 pages, cursor 2, scoring, pages 3 and 4 not
        // score-type, so no move. If there is no move and the current question is not type 4 while
        // answering, the card opens at once; otherwise the current page is stopped first.
        val next = cursor + 1
        var hasScoreType = false
        if (isScore && next < fragmentList.size) {
            for (i in next until fragmentList.size) {
                if (isScoreType(answerList[i].type)) {
                    hasScoreType = true
                }
            }
        }
        if (next >= 0 && next < fragmentList.size && (!isScore || hasScoreType)) {
            examVp.currentItem = next
            return
        }
        if (!isScore) {
            if (getQuestionType(answerList[positionIndex].type) != 4) {
                goToAnswerCard()
                return
            }
        }
        val fragment = fragmentList[positionIndex] as MockExamFragment
        fragment.stopAnswer(false)
        cursor = positionIndex
        goToAnswerCard()
    }

    /**
     * Only mockType 0 goes into the scoring phase: the first score-type question posts
     * MockScoreEvent with its index and the loop stops. Any other case posts SendMockEvent, which
     * saves the answers.
     */
    private fun submitAnswer() {
        // 依次循环遍历
        var isPostEvent = false
        for (item in 0 until answerList.size) {
            when (mockType) {
                0 -> {
                    if (isScoreType(answerList[item].type)) {
                        EventBus.getDefault().post(MockScoreEvent(item))
                        isPostEvent = true
                        break
                    }
                }
            }
        }
        if (!isPostEvent) {
            EventBus.getDefault().post(SendMockEvent())
        }
    }

    private var sendPopWindow: ChooseMockUnAnswerWindow? = null
    /**
     * The two buttons are swapped from their ids: tv_cancel carries the hand-in label and submits,
     * while tv_submit carries the continue label and only closes the popup.
     */
    private fun showSendPop(hintStr: String) {
        sendPopWindow = ChooseMockUnAnswerWindow(
            this, hintStr, "交卷",
            ContextCompat.getColor(this, R.color.color_666666), "继续答题",
            ContextCompat.getColor(this, R.color.color_FF4E00),
            View.OnClickListener { v ->
                when (v.id) {
                    R.id.tv_cancel -> {
                        sendPopWindow?.dismiss()
                        submitAnswer()
                    }
                    R.id.tv_submit -> sendPopWindow?.dismiss()
                }
            })
        sendPopWindow?.showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }

    private fun showSureOrCancelPop() {
        popWindow = ChooseMockOutWindow(this@MockTakingExamActivity, View.OnClickListener { v ->
            when (v?.id) {
                R.id.btn_cancel -> popWindow?.dismiss()
                // Confirm finishes only when the popup's mockState is true; otherwise the tap does
                // nothing and the popup stays open.
                R.id.btn_confirm -> // 确认退出考试
                    if (popWindow!!.mockState) {
                        popWindow?.dismiss()
                        finish()
                    }
            }
        })
        popWindow?.showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }

    /**
     * Builds a numbered list for the card: a type 4 question gives one entry per child, a type 5
     * question one entry marked "1" if any child has an image or text answer, and any other
     * question one entry with its status or "3". Example: single, type 4 with 3 children, single
     * gives numbers 1, 2 to 4 and 5.
     */
    private fun goToAnswerCard() {
        if (fragmentList.isEmpty()) {
            return
        }
        val list = ArrayList<AnswerCardItemBean>()

        var allTopicNum = 0//总共多少道题
        for (index in answerList.indices) {
            val item = answerList[index]
            if (getQuestionType(item.type) == 4) {
                item.childExamTopicVo?.let {
                    for (answerItem in item.childExamTopicVo) {
                        allTopicNum++
                        list.add(
                            AnswerCardItemBean(
                                item.isTag,
                                allTopicNum,
                                item.type,
                                if (answerItem.status.isNullOrEmpty()) {
                                    "3"
                                } else {
                                    answerItem.status
                                }, answerItem.score
                            )
                        )
                    }
                }
            } else if (getQuestionType(item.type) == 5) {
                allTopicNum++
                var isHasAnswer = "3"
                item.childExamTopicVo?.let {
                    for (answerItem in item.childExamTopicVo) {
                        if (answerItem.userImg != "" && answerItem.userImg != null || answerItem.userAnswer != "" && answerItem.userAnswer != null) {
                            isHasAnswer = "1"
                        }
                    }
                }
                list.add(
                    AnswerCardItemBean(
                        item.isTag,
                        allTopicNum,
                        item.type,
                        isHasAnswer, item.score
                    )
                )
            } else {
                allTopicNum++
                list.add(
                    AnswerCardItemBean(
                        item.isTag,
                        allTopicNum,
                        item.type,
                        if (item.status.isNullOrEmpty()) {
                            "3"
                        } else {
                            item.status
                        }, item.score
                    )
                )
            }
        }

        // topicPosition is the number of the topic being answered, read from tipNumber or examNo,
        // which setTipNumber fills in; it must have run for these to be set.
        val fragment = fragmentList[positionIndex] as MockExamFragment
        var position = 0
        if (getQuestionType(fragment.exam.type) == 4) {
            fragment.exam.childExamTopicVo?.let {
                position = fragment.exam.childExamTopicVo[fragment.currentTab].tipNumber.toInt()
            }
        } else {
            position = fragment.exam.examNo
        }
        ARouter
            .getInstance()
            .build("/app/exam/mock/MockAnswerCardActivity")
            .withBoolean("isScore", isScore)
            .withInt("topicPosition", position)    // 正在做的试题排序
            .withInt("mockType", mockType)  // 0:正常模拟考试    1:中断模拟考试    2:补考
            .withParcelableArrayList("answerList", list)
            .navigation()
    }

    override fun getContentView(): Int = R.layout.activity_taking_exam_mock

    /**
     * Both runnables and any queued tick or banner messages are removed, so the handler stops
     * updating views after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }

        timerHandler.removeCallbacks(runnable)
        timerHandler.removeCallbacks(takingRunnable)
        timerHandler.removeMessages(1)
        timerHandler.removeMessages(2)
        timerHandler.removeMessages(3)
        RichText.clear(this)
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOutMockEvent(event: OutMockEvent) {
        finish()
    }

    private var isFirst = true
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMockTimerEvent(event: MockTimerEvent) {
        // event.time is in milliseconds; under 15 minutes (900000) the warning text updates.
        // mockType 0 shows the banner once and mockType 1 on every event, each time hiding it 60 s
        // later via message 2. Minutes shown are time / 60000 + 1, so 599000 ms reads 10.
        if (event.time <= 1000 * 60 * 15) {
            if ((mockType == 0 && isFirst) || (mockType == 1)) {
                alertLl.visibility = View.VISIBLE
                timerHandler.sendEmptyMessageDelayed(2, 1000 * 60)
            }
            isFirst = false
            countDownTv.text =
                "距离考试结束还有" + (event.time / 1000 / 60 + 1) + "分钟哦，未答完的同学请尽快作答!!!"
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMockNightEvent(event: MockNightEvent) {
        // The flag is always stored, but the views are repainted only when mockType is 1.
        this.isNight = event.isNight
        if (mockType == 1) {
            setDayOrNight()
        }
    }

    // 跳转到对应的题目
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMockAnswerCardSelectEvent(event: MockAnswerCardSelectEvent) {
        // Walks the same numbering as goToAnswerCard to find the selected number, except that type
        // 5 counts as one like plain questions. For a type 4 child it also picks the fragment's
        // tab; return@let leaves only that question's loop, and later numbers are all higher, so
        // nothing else matches.
        var position = 0
        for (index in answerList.indices) {
            if (getQuestionType(answerList[index].type) == 4) {
                answerList[index].run {
                    childExamTopicVo?.let {
                        for ((tabIndex, answerItem) in answerList[index].childExamTopicVo.withIndex()) {
                            position++
                            if (event.position == position) {
                                examVp.setCurrentItem(index, false)
                                val fragment = fragmentList[index] as MockExamFragment
                                fragment.currentTab = tabIndex
                                return@let
                            }
                        }
                    }
                }
            } else {
                position++
                if (event.position == position) {
                    examVp.setCurrentItem(index, false)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSendMockEvent(event: SendMockEvent) {
        // Stops the elapsed clock and drops queued tick messages, stops answering on the shown
        // page, then builds and sends the submission.
        timerHandler.removeCallbacks(runnable)
        timerHandler.removeMessages(1)
        timerHandler.removeMessages(3)
        val fragment = fragmentList[positionIndex] as MockExamFragment
        fragment.stopAnswer(false)
        cursor = positionIndex
        putAnswer()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMockScoreEvent(event: MockScoreEvent) {
        // Starts the scoring phase: submit hidden, scoring guide shown, isScore set. The first
        // page whose question is score-type is shown; index counts the pages skipped before it, so
        // it equals itemIndex. The elapsed clock is replaced by a 10-minute countdown, type 5
        // questions are marked to show their analysis, and every page switches to scoring. With no
        // score-type question, only the first three steps run.
        ivSend.visibility = View.GONE
        // 弹出显示评分指南的弹窗
        var fragment = GuideExercisesFragment().newInstance()
        fragment.show(supportFragmentManager, "GuideExercisesFragment")
        isScore = true

        // 跳转到当前需要评分的页面，并打开记时器
        var index = 0
        for ((itemIndex, itemValue) in fragmentList.withIndex()) {
            val mockFragment = itemValue as MockExamFragment
            if (!isScoreType(mockFragment.exam.type)) { // 不是评分类型的题干
                index++
            } else {
                positionIndex = index
                cursor = positionIndex
                examTypeTv.text = getQuestionTypeName(answerList[positionIndex].type)
                setTipNumber()
                examVp.currentItem = itemIndex
                if (timer != null) {
                    timer!!.cancel()
                    timer = null
                }
                timerHandler.removeCallbacks(runnable)
                timerHandler.removeMessages(1)
                // 单个评分10分钟
                initTimer(60 * 10)
                // 调用每道题下的 获取评分的方法
                for (i in 0 until fragmentList.size) {
                    val everyFragment = fragmentList[i] as MockExamFragment
                    if (getQuestionType(answerList[i].type) == 5) {
                        answerList[i].showAnalysis = true
                    }
                    everyFragment.setMockScore()
                }
                break
            }
        }
    }

    /**
     * Numbers every topic across all pages: each type 4 child gets its own tipNumber string, any
     * other question one examNo. allNumTv shows the total, and positionNubTv shows the current
     * child's tipNumber or the question's examNo.
     */
    fun setTipNumber() {
        // 设置Fragment下tipNumber
        var topicNumber = 0//总共多少道题
        for (index in fragmentList.indices) {
            val everyFragment = fragmentList[index] as MockExamFragment
            if (getQuestionType(everyFragment.exam.type) == 4) {
                everyFragment.exam.childExamTopicVo?.let {
                    for (item in everyFragment.exam.childExamTopicVo) {
                        topicNumber++
                        item.tipNumber = topicNumber.toString()
                    }
                }
            } else {
                topicNumber++
                everyFragment.exam.examNo = topicNumber
            }
        }
        allNumTv.text = topicNumber.toString()
        val fragment = fragmentList[positionIndex] as MockExamFragment
        if (getQuestionType(fragment.exam.type) == 4) {
            fragment.exam.childExamTopicVo?.let {
                positionNubTv.text = fragment.exam.childExamTopicVo[fragment.currentTab].tipNumber
            }
        } else {
            positionNubTv.text = fragment.exam.examNo.toString()
        }
    }

    /**
     * Results from screens the current page opened are passed on to that page's fragment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val fragment = fragmentList[positionIndex] as MockExamFragment
        fragment.onActivityResult(requestCode, resultCode, data)
    }
}
