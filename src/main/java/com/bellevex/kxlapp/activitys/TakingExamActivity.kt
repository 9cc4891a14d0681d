/*
 * Runs one exercise session. getTab loads question records from one of four sources and passes
 * them to fillData. fillData numbers the items, wraps each record in an ExercisesTopicFragment
 * page of a ViewPager, and seeds the answers array. As the user pages, onPageSelected calls
 * updateCursor, which tallies and stops the page being left and starts the next one. The
 * answer-card and submit paths rebuild answers before reading it, then open AnswerCardActivity or
 * upload a summary. A day/night preference restyles the screen, and a popup offers sharing,
 * collecting, error reporting and the mode switch.
 */
package com.bellevex.kxlapp.activitys

import android.animation.Animator
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import classcool_enterprise.zhixing.com.classcool_enterprise.adapter.ExercisesTopicFragmentAdapter
import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.ExamCollectStatusBean
import com.bellevex.kxlapp.entity.RespDataBean
import com.bellevex.kxlapp.entity.RespExerciseListEntity
import com.bellevex.kxlapp.fragments.ExercisesTopicFragment
import com.bellevex.kxlapp.utils.AndroidBug5497Workaround
import com.bellevex.kxlapp.utils.AnimUtil
import com.bellevex.kxlapp.utils.DataHolder
import com.bellevex.kxlapp.utils.MPermissionUtils
import com.bellevex.kxlapp.utils.QuestionTools
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.MultipleStatusView
import com.bellevex.kxlapp.views.loadingview.CustomWaitDialog
import com.bellevex.kxlapp.views.popwindow.ChooseNormalWindow
import com.bellevex.kxlapp.views.popwindow.ChooseShareWindow
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent
import com.zzhoujay.richtext.RichText

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

/**
 * Hosts the paging UI and owns the state that all the paging, scoring and submit paths share. The
 * fields below are that state, and most of them are written by more than one method.
 */
class TakingExamActivity : BaseActivity(), View.OnClickListener {
    /**
     * Index of the page whose fragment is currently answering. updateCursor moves it,
     * updateAnswers writes answers[cursor] for it, and submitPaper stops the fragment at this
     * index.
     */
    private var cursor = 0

    /**
     * Running tallies that updateAnswerResult changes in pairs. answerCount rises when an item
     * leaves state 3 and falls when it returns to 3.
     */
    private var answerCount = 0
    private var wrongCount = 0
    private var scores = 0f

    /**
     * Per-item states: 1 when the user's answer matches, 2 when it differs, 3 when blank. fillData
     * sizes this by page, and updateAnswers and updateNewQuestion index it by page. sendAnswer and
     * the answer card reassign it as a flat array of length allNumNew, with one slot per compound
     * child.
     */
    private lateinit var answers: IntArray

    /**
     * Parallel lists: page i always shows recordsBean[i]. fillData fills both, and every loop over
     * fragmentList.indices also reads recordsBean with the same index.
     */
    private var fragmentList = ArrayList<Fragment>()
    private var recordsBean = mutableListOf<RespExerciseListEntity.DataBean.RecordsBean>()

    /**
     * Confirmation popups, dismissed in onDestroy if they are still showing.
     */
    private var sendPop: ChooseNormalWindow? = null
    private var unAnswerPop: ChooseNormalWindow? = null

    /**
     * Drive toggleBright: the window alpha animates between START_ALPHA and END_ALPHA over
     * DURATION ms. bright flips each time an animation ends.
     */
    private var animUtil: AnimUtil? = null
    private var DURATION: Long = 500
    private var START_ALPHA = 0.7f
    private var END_ALPHA = 1f
    var bright = false
    /**
     * Page to open after loading; switchExam treats it as an offset from page 0.
     */
    private var selectPosition = 0
    /**
     * Handed to every fragment in fillData. It stays true unless the needSave extra is present and
     * false.
     */
    var needSave = true
    /**
     * Defaults kept when the matching intent extras are absent; initData overwrites them from the
     * extras.
     */
    private var relationId = "0"

    private var reportId = ""
    private var subjectId = "0"
    private var catg = ""

    private var popWindow: ChooseShareWindow? = null
    /**
     * Review mode. initData sets it from the tips extra, then getTab loads a saved paper by
     * reportId. In this mode submitPaper just closes, and updateCursor colours the info bar
     * instead of scoring.
     */
    var tipsTag: Boolean = false
    private var relationType = ""
    private var chapterId = "0"
    private var lessonExerciseIds = "0"
    /**
     * Identifies this attempt. getTab sets it from the server or from the current time, and
     * fillData and sendAnswer send it on.
     */
    private var batchNo = "0"
    private var examPaperId = ""
    /**
     * Share API handle, created and registered in initView and used by showSharePop.
     */
    private var msgApi: IWXAPI? = null
    private var sourceFrom = "1"
    private var mPopupWindow: PopupWindow? = null
    private var customeDialog: CustomWaitDialog? = null
    /**
     * Last page reported by onPageSelected. getUserCollectionStatus and userCollect read the exam
     * on this page, and review-mode colouring in updateCursor uses it too.
     */
    private var position = 0

    /**
     * Set once a drag of tipsBtn passes 10 px, so the release counts as a move rather than a tap.
     */
    private var hasChange = false
    /**
     * Pointer position from the previous touch event, in raw screen pixels.
     */
    var lastX = 0
    var lastY = 0
    /**
     * Current bounds of the dragged button, kept between MOVE and UP so the snap on release starts
     * from the last clamped position.
     */
    var left = 0
    var bottom = 0
    var right = 0
    var top = 0

    /**
     * Count of answerable items, with each compound child counted separately. fillData numbers
     * items from it, and the flat answers arrays use it as their length.
     */
    var allNumNew = 0
    /**
     * 1 when the exam on the current page is collected, 0 otherwise. showPop uses it to choose the
     * label, and the collect row uses it to choose the request.
     */
    var collectStatus = 0

    /**
     * The status bar follows the isDay preference: dark icons on white by day, light icons on the
     * dark colour by night. Settings take effect only when init is called.
     */
    override fun initImmersionBar() {
        super.initImmersionBar()
        mImmersionBar?.keyboardEnable(false)
        if (SPUtils.getBooleanPreference(this, "jswApp", "isDay", true)) {
            //白天模式
            mImmersionBar?.statusBarDarkFont(true)
            mImmersionBar?.statusBarColor(R.color.white)
        } else {
            //夜间模式
            mImmersionBar?.statusBarDarkFont(false)
            mImmersionBar?.statusBarColor(R.color.color_FF1E222A)
        }
        mImmersionBar?.init()
    }

    override fun initView() {
        // Applied before any content, so later layout passes see the workaround.
        AndroidBug5497Workaround.assistActivity(this)

        // The share API is created once per activity and registered with the app id before
        // showSharePop can send through it.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi?.registerApp("WX_APP_ID_PLACEHOLDER");
        // The popup and the wait dialog are built once and reused. showPop replaces the popup
        // content on every call.
        mPopupWindow = PopupWindow(this)
        customeDialog = CustomWaitDialog(this)
        animUtil = AnimUtil()
        val resultName = intent.getStringExtra("title")
        // Without a title extra the heading is set to empty text.
        findViewById<TextView>(R.id.exercises_subjectTv).text =
            if (resultName != null) resultName.toString() else ""
        // Restyles every fixed view from the stored mode. The info bar is left alone in review
        // mode because fillData and updateCursor colour it by correctness.
        if (SPUtils.getBooleanPreference(this, "jswApp", "isDay", true)) {
            //白天模式
            findViewById<LinearLayout>(R.id.ll_parent).setBackgroundColor(ContextCompat.getColor(this,R.color.color_FFF2F6F7))
            findViewById<LinearLayout>(R.id.topTitleLl).setBackgroundColor(ContextCompat.getColor(this,R.color.white))
            if (!tipsTag){
                findViewById<LinearLayout>(R.id.infobar_Ll).setBackgroundColor(ContextCompat.getColor(this,R.color.white))
            }
            findViewById<TextView>(R.id.exercises_subjectTv).setTextColor(ContextCompat.getColor(this,R.color.color_1A1A1A))
            findViewById<Chronometer>(R.id.chronometer).setTextColor(ContextCompat.getColor(this,R.color.color_1A1A1A))
            findViewById<TextView>(R.id.exercises_progressTv).setTextColor(ContextCompat.getColor(this,R.color.color_1A1A1A))
            findViewById<TextView>(R.id.exercises_subjectTv).setTextColor(ContextCompat.getColor(this,R.color.color_1A1A1A))
            findViewById<TextView>(R.id.tv_title).setTextColor(ContextCompat.getColor(this,R.color.color_1A1A1A))
            findViewById<ImageView>(R.id.iv_back).setImageResource(R.drawable.icon_back_grey)
            findViewById<ImageView>(R.id.examPaperBtn).setImageResource(R.drawable.icon_exam_paper)
            findViewById<ImageView>(R.id.submitBtn).setImageResource(R.drawable.icon_submit_exam)
            findViewById<ImageView>(R.id.iv_right).setImageResource(R.drawable.icon_example_more)
            findViewById<ImageView>(R.id.tipsBtn).setImageResource(R.drawable.icon_tips)
            findViewById<RelativeLayout>(R.id.ll_topic).setBackgroundColor(ContextCompat.getColor(this,R.color.color_FFF2F6F7))
            // Pages that already exist are told to restyle too; an empty list skips the casts.
            if (fragmentList.isNotEmpty()) {
                for (i in fragmentList.indices) {
                    val fragMent = fragmentList[i] as ExercisesTopicFragment
                    fragMent.change(true)
                }
            }
        } else {
            //夜间模式
            findViewById<RelativeLayout>(R.id.ll_topic).setBackgroundColor(ContextCompat.getColor(this,R.color.color_18191e))
            findViewById<LinearLayout>(R.id.ll_parent).setBackgroundColor(ContextCompat.getColor(this,R.color.color_FF1E222A))
            findViewById<LinearLayout>(R.id.topTitleLl).setBackgroundColor(ContextCompat.getColor(this,R.color.color_FF1E222A))
            if (!tipsTag){
                findViewById<LinearLayout>(R.id.infobar_Ll).setBackgroundColor(ContextCompat.getColor(this,R.color.color_FF1E222A))
            }
            findViewById<TextView>(R.id.exercises_subjectTv).setTextColor(ContextCompat.getColor(this,R.color.color_b3b3b3))
            findViewById<Chronometer>(R.id.chronometer).setTextColor(ContextCompat.getColor(this,R.color.color_b3b3b3))
            findViewById<TextView>(R.id.exercises_progressTv).setTextColor(ContextCompat.getColor(this,R.color.color_b3b3b3))
            findViewById<TextView>(R.id.exercises_subjectTv).setTextColor(ContextCompat.getColor(this,R.color.color_b3b3b3))
            findViewById<TextView>(R.id.tv_title).setTextColor(ContextCompat.getColor(this,R.color.color_b3b3b3))
            findViewById<ImageView>(R.id.iv_back).setImageResource(R.drawable.icon_night_back)
            findViewById<ImageView>(R.id.examPaperBtn).setImageResource(R.drawable.icon_night_card)
            findViewById<ImageView>(R.id.submitBtn).setImageResource(R.drawable.icon_night_send)
            findViewById<ImageView>(R.id.iv_right).setImageResource(R.drawable.icon_night_add)
            findViewById<ImageView>(R.id.tipsBtn).setImageResource(R.drawable.icon_night_tips)
            if (fragmentList.isNotEmpty()) {
                for (i in fragmentList.indices) {
                    val fragMent = fragmentList[i] as ExercisesTopicFragment
                    fragMent.change(true)
                }
            }
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // loadFlag lives in the companion, so the RichText cache directory is set up once per
        // process rather than for every activity instance.
        if (!loadFlag) {
            RichText.initCacheDir(this)
            loadFlag = true
        }
    }

    /**
     * Clicks from all toolbar views go to onClick. The pager listener keeps the cursor, progress
     * text and collection flag in step with the visible page.
     */
    override fun initListener() {
        findViewById<ImageView>(R.id.examPaperBtn).setOnClickListener(this)
        findViewById<ImageView>(R.id.submitBtn).setOnClickListener(this)
        findViewById<ImageView>(R.id.tipsBtn).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_right).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener(this)
        findViewById<TextView>(R.id.reportTv).setOnClickListener(this)
        findViewById<ViewPager>(R.id.examVp).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            // position must be set before getUserCollectionStatus reads it. updateCursor then
            // finalises the page being left before the progress text is recalculated for the new
            // one.
            override fun onPageSelected(pager: Int) {
                position = pager
                // Hides the keyboard on each page change; the view passed only supplies a window
                // to hide it from.
                ToolUtils.HideKeyboard(findViewById<LinearLayout>(R.id.ll_back))
                getUserCollectionStatus()
                updateCursor(pager)
                // Compound pages report which child tab is showing. Other pages pass -1, which
                // setUserAnswerNumber never reads for them.
                if (QuestionTools.getQuestionType((fragmentList[position] as ExercisesTopicFragment).exam.type) == 4) {
                    setUserAnswerNumber((fragmentList[position] as ExercisesTopicFragment).currentTab)
                } else {
                    setUserAnswerNumber(-1)
                }
                // The hint fires whenever the last page becomes selected, including when the
                // answer card jumps straight there.
                if (fragmentList.size > 0) {
                    if (position == fragmentList.size - 1) {
                        toast("已经是最后一道题")
                    }
                }

            }

        })

        // Makes tipsBtn draggable within the screen width and the measured height of topRl, and
        // snaps it to the nearer side when released.
        findViewById<ImageView>(R.id.tipsBtn).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                val action = event.action
                val displayMetrics = resources.displayMetrics
                val widthPixels = displayMetrics.widthPixels
                val rl = findViewById<RelativeLayout>(R.id.topRl)
                val measuredHeight = rl.measuredHeight
                when (action) {
                    MotionEvent.ACTION_DOWN -> {
                        hasChange = false
                        lastX = event.rawX.toInt()
                        lastY = event.rawY.toInt()
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Deltas are measured from the previous event, not from the press, so each
                        // MOVE shifts the button by the finger's latest movement.
                        val dx = event.rawX.toInt() - lastX
                        val dy = event.rawY.toInt() - lastY
                        // Small jitters under 10 px in both directions still move the button, but
                        // they do not make the release count as a drag.
                        if (Math.abs(dx) > 10 || Math.abs(dy) > 10) {
                            hasChange = true
                        }
                        left = v.left + dx
                        bottom = v.bottom + dy
                        right = v.right + dx
                        top = v.top + dy
                        //设置不能出界
                        if (left < 0) {
                            left = 0
                            right = left + v.width
                        }
                        if (top < 0) {
                            top = 0
                            bottom = top + v.height
                        }
                        if (right > widthPixels) {
                            right = widthPixels
                            left = right - v.width
                        }
                        if (bottom > measuredHeight) {
                            bottom = measuredHeight
                            top = bottom - v.height
                        }
                        // The reference point is updated after clamping, so a finger that passed
                        // the edge must come back before the button moves again.
                        lastX = event.rawX.toInt()
                        lastY = event.rawY.toInt()
                        setRelativeViewLocation(v, left, top, right, bottom)
                    }
                    MotionEvent.ACTION_UP ->{
                        // Only a real drag snaps. For example, with width 1080, a 120 px button at
                        // left 500 has its centre at 560, which exceeds 540, so it goes to left
                        // 960.
                        if (hasChange) {
                            // 松手后贴靠到最近的左右边缘
                            if (left + v.width / 2 > widthPixels / 2) {
                                setRelativeViewLocation(v, widthPixels - v.width, top, widthPixels, bottom)
                            } else {
                                setRelativeViewLocation(v, 0, top, v.width, bottom)
                            }
                        }
                        // Returning true after a drag consumes the release, so onClick does not
                        // run. A tap returns false and reaches the click listener.
                        return hasChange
                    }
                }
                // Other actions are not consumed, so the view still gets the press it needs to
                // detect a click.
                return false
            }


        })

    }

    /**
     * Places a view in a RelativeLayout with fresh params: its size comes from the bounds, and it
     * is anchored to the parent's top-left by left and top margins. Any rules the view had before
     * are replaced.
     */
    private fun setRelativeViewLocation(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {

        val layoutParams = RelativeLayout.LayoutParams(
            right - left,
            bottom - top
        )
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
        layoutParams.setMargins(left, top, 0, 0)
        view.layoutParams = layoutParams

    }

    /**
     * Shows the guide while the beginners_guide_do_exercises preference is false, then copies the
     * launch extras into fields. It switches between the answering and review layouts, and only
     * then calls getTab, which depends on tipsTag and the ids read here.
     */
    override fun initData() {
        if(!SPUtils.getBooleanPreference(this, "jswApp", "beginners_guide_do_exercises", false)){
            startActivity(Intent(this,GuideDoExercisesActivity::class.java))
        }
        tipsTag = false
        // The report link appears only when the caller asks for it.
        if (intent.hasExtra("showReport")) {
            findViewById<TextView>(R.id.reportTv).visibility = View.VISIBLE
        }

        // Each extra overwrites its field only when present, so absent extras keep the defaults
        // declared above.
        if (intent.hasExtra("selectPosition")) {
            selectPosition = intent.getIntExtra("selectPosition", 0)
        }
        if (intent.hasExtra("reportId")) {
            reportId = intent.getStringExtra("reportId")
        }
        if (intent.hasExtra("chapterId")) {
            chapterId = intent.getStringExtra("chapterId")
        }
        if (intent.hasExtra("lessonExerciseIds")) {
            lessonExerciseIds = intent.getStringExtra("lessonExerciseIds")
        }
        if (intent.hasExtra("needSave")) {
            needSave = intent.getBooleanExtra("needSave", false)
        }
        if (intent.hasExtra("id")) {
            relationId = intent.getStringExtra("id")
        }

        if (intent.hasExtra("subjectId")) {
            this.subjectId = intent.getStringExtra("subjectId")
        }
        if (intent.hasExtra("catg")) {
            this.catg = intent.getStringExtra("catg")
        }
        if (intent.hasExtra("sourceFrom")) {
            this.sourceFrom = intent.getStringExtra("sourceFrom")
        }
        if (intent.hasExtra("relationType")) {
            relationType = intent.getStringExtra("relationType")
        }

        // A custom title appears only when both the title and showTitle extras exist.
        if (intent.hasExtra("title") && intent.hasExtra("showTitle")) {
            title = intent.getStringExtra("title")
            findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
        }
        // Review mode hides the answer tools and the timer. The review title set here replaces any
        // title from the branch above.
        if (intent.hasExtra("tips") && "1" == intent.getStringExtra("tips")) {
            title = "查看解析"
            findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
            tipsTag = true
            findViewById<ImageView>(R.id.tipsBtn).visibility = View.GONE
            findViewById<ImageView>(R.id.examPaperBtn).visibility = View.GONE
            findViewById<ImageView>(R.id.submitBtn).visibility = View.GONE
            findViewById<Chronometer>(R.id.chronometer).visibility = View.GONE
        } else {
            tipsTag = false
            findViewById<ImageView>(R.id.tipsBtn).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.submitBtn).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.examPaperBtn).visibility = View.VISIBLE
            findViewById<Chronometer>(R.id.chronometer).visibility = View.VISIBLE
        }
        getTab()
    }


    /**
     * 交卷  保存答案
     */
    fun submitPaper(examStatus: Int) {
        // examStatus 1 is used by back navigation, and 2 by a confirmed submit or by the answer
        // card. Single-question, review and empty sessions just close. For 1, only the current
        // page's stopAnswer(true) runs and nothing is uploaded here.
        if (intent.hasExtra("exerciseDetail")) {
            finish()
            return
        }
        if (tipsTag) {
            finish()
            return
        }
        if (fragmentList == null || fragmentList.isEmpty()) {
            finish()
            return
        }
        // For status 2 the page is stopped first, and sendAnswer runs one second later on the main
        // thread. Any other status sends at once.
        if (examStatus == 1) {
            (fragmentList[cursor] as ExercisesTopicFragment).stopAnswer(true)
        } else {
            (fragmentList[cursor] as ExercisesTopicFragment).stopAnswer(false)
            if (examStatus == 2) {
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        sendAnswer(examStatus)
                    }
                }, 1000)
            } else {
                sendAnswer(examStatus)
            }
        }
    }

    /**
     * Derives a flat state string and counts from recordsBean and posts them with the elapsed
     * time. On success the activity closes; on failure only the dialog closes, so the user stays
     * on the paper.
     */
    fun sendAnswer(examStatus: Int) {
        var totalCount = 0
        var finishCount = 0
        var rightRate = 0
        var rightCount = 0
        var answerIndex = 0

        // Every slot starts as 3. answerIndex walks the items in the same order fillData used for
        // tipNumber, so slot k belongs to item number k+1, and the array is allNumNew long.
        answers = IntArray(allNumNew) { 3 }
        if (fragmentList.size > 0) {
            for (i in fragmentList.indices) {
                // Each compound child gets its own slot, and the state computed here is also
                // written back into the child's status.
                if (QuestionTools.getQuestionType(recordsBean.get(i).type) == 4) {//复合题型
                    val childExamTopicVo = recordsBean[i].childExamTopicVo
                    for (vo in childExamTopicVo) {
                        answerIndex += 1
                        if (!vo.userAnswer.isNullOrBlank()) {
                            if (vo.userAnswer == vo.answer) {
                                vo.setStatus("1")
                                answers[answerIndex - 1] = 1
                            } else {
                                vo.setStatus("2")
                                answers[answerIndex - 1] = 2
                            }

                        } else {
                            vo.setStatus("3")
                            answers[answerIndex - 1] = 3
                        }
                    }
                } else {
                    answerIndex += 1
                    // A type 5 page takes one slot: 1 if any child has an answer, otherwise 3. A
                    // null child list leaves the default 3.
                    if (QuestionTools.getQuestionType(recordsBean.get(i).type) == 5) {
                        if (recordsBean[i].childExamTopicVo != null) {
                            var status = 3
                            for (vo in recordsBean[i].childExamTopicVo) {
                                if (!vo.userAnswer.isNullOrBlank()) {
                                    status = 1
                                }
                            }
                            answers[answerIndex - 1] = status
                        }
                    } else {
                        // Other types use the stored status string, falling back to 2 when it is
                        // blank.
                        if (recordsBean[i].userAnswer.isNullOrBlank()) {
                            answers[answerIndex - 1] = 3
                        } else {
                            answers[answerIndex - 1] = (if (recordsBean[i].status != null && recordsBean[i].status.length > 0) recordsBean[i].status.toInt() else 2)
                        }
                    }

                }
            }

        }
        // Second pass for the counts. Only compound children and types 1 and 2 add to totalCount.
        // Types 1 and 2 count as right when the stored status is "1"; compound children count as
        // right when the answer text matches exactly.
        if (fragmentList.size > 0) {
            for (i in fragmentList.indices) {
                //完成的
                if (QuestionTools.getQuestionType(recordsBean.get(i).type) == 4) {//复合题型
                    if (recordsBean[i].childExamTopicVo != null && recordsBean[i].childExamTopicVo.isNotEmpty()) {
                        val childExamTopicVo = recordsBean[i].childExamTopicVo
                        for (vo in childExamTopicVo) {
                            totalCount += 1
                            if (!vo.userAnswer.isNullOrBlank()) {
                                finishCount += 1
                                if (vo.userAnswer == vo.answer) {
                                    rightCount += 1
                                    if (vo.score != null && vo.score.length > 0) {
                                        java.lang.Float.parseFloat(vo.score)
                                    }
                                }
                            }
                        }


                    }
                } else if (QuestionTools.getQuestionType(recordsBean.get(i).type) == 1 || QuestionTools.getQuestionType(recordsBean.get(i).type) == 2) {
                    totalCount += 1
                    if (!recordsBean[i].userAnswer.isNullOrBlank()) {
                        finishCount += 1
                        if (recordsBean[i].status != null && recordsBean[i].status.equals("1")) {
                            rightCount += 1
                            if (recordsBean[i].score != null && recordsBean[i].score.length > 0) {
                                java.lang.Float.parseFloat(recordsBean[i].score)
                            }
                        }
                    }
                }
            }
        }
        // Works out to rightCount*100/totalCount in integer maths. For example, 10 items with 8
        // finished and 6 right give (8-2)*100/10 = 60. A zero total divides by 1 instead.
        rightRate = (finishCount - (finishCount - rightCount)) * 100 / if (totalCount == 0) 1 else totalCount
        // The wait dialog stays up until the request ends. The elapsed seconds sent next come from
        // the chronometer base, so they include any offset getTab applied from earlier durations.
        if (customeDialog != null) {
            customeDialog!!.show()
        }
        //时间
        val seconds =
            (SystemClock.elapsedRealtime() - findViewById<Chronometer>(R.id.chronometer)!!.base) / 1000
        ///保存题型
        RetrofitFactory.getFactory().createService()
            .saveUserExamPaper(
                "",
                batchNo,
                catg,
                examStatus,
                relationId,
                relationType,
                subjectId,
                rightRate,
                finishCount,
                seconds,
                finishCount - rightCount,
                answers.joinToString(""),
                "1"
            )
            .compose(bindToLifecycle()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Any>(this) {
                // The request has already sent answers as one digit string (states [1,2,3] become
                // "123") and finishCount - rightCount as the wrong count. Success opens the
                // report of the saved paper, whose id the answer carries, and closes the activity.
                public override fun onSuccess(t: Any?) {
                    customeDialog?.dismiss()
                    reportId = (t as RespDataBean).data
                    onClick(findViewById(R.id.reportTv))
                    finish()
                }

                public override fun onFail(e: ApiException?) {
                    customeDialog?.dismiss()
                }
            })
    }


    /**
     * Asks the server whether the exam on page position is collected. Nothing is requested before
     * pages exist.
     */
    fun getUserCollectionStatus() {
        if (fragmentList.isEmpty()) {
            return
        }
        val entity = fragmentList[position] as ExercisesTopicFragment
        RetrofitFactory.getFactory().createService().getUserCollectionStatus(entity.exam.id).compose(
            bindToLifecycle()
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object :
            BaseObserver<ExamCollectStatusBean>(this) {
            public override fun onSuccess(t: ExamCollectStatusBean?) {
                // Only a response code of 0 updates the flag, with data "1" meaning collected.
                // Other codes keep the previous value, and a failure clears it.
                if (t != null && t.code == 0) {
                    if (t.data != null && t.data == "1") {
                        collectStatus = 1
                    } else {
                        collectStatus = 0
                    }
                }
            }

            public override fun onFail(e: ApiException?) {
                collectStatus = 0
            }
        })

    }

    /**
     * praise "1" collects the current page's exam and "2" removes it, as showPop chooses. An empty
     * session just closes the popup.
     */
    fun userCollect(praise: String) {
        if (fragmentList.isEmpty()) {
            mPopupWindow?.dismiss()
            return
        }
        val entity = fragmentList[position] as ExercisesTopicFragment
        RetrofitFactory.getFactory().createService()
            .userCollect(catg, praise, entity.exam.id, "1", subjectId, "2").compose(
                bindToLifecycle()
            ).subscribeOn(
                Schedulers.io()
            ).observeOn(AndroidSchedulers.mainThread()).subscribe(
                object : BaseObserver<Any>(this) {
                    public override fun onSuccess(t: Any?) {
                        // The flag is set from the request sent, not read back from the server. A
                        // failure leaves both the flag and the popup unchanged.
                        collectStatus = if (praise == "1") 1 else 0
                        mPopupWindow?.dismiss()
                    }

                    public override fun onFail(e: ApiException?) {}
                }
            )
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            // Opens the report with this session's ids and the shown heading.
            R.id.reportTv -> {
                val intent = Intent(this, ExamReportActivity::class.java)
                intent.putExtra("reportId", reportId)
                intent.putExtra("subjectId", subjectId)
                intent.putExtra(
                    "title",
                    findViewById<TextView>(R.id.exercises_subjectTv)!!.text.toString()
                )
                intent.putExtra("relationType", relationType)
                intent.putExtra("catg", catg)
                intent.putExtra("id", relationId)
                intent.putExtra("sourceFrom", sourceFrom)
                // When the questions came from DataHolder, the report only gets a marker extra
                // telling it so.
                if (getIntent().hasExtra("examlist")) {
                    DataHolder.getInstance().getData("examlist")
                    intent.putExtra("examlist", "examlist")
                }
                startActivity(intent)
            }
            // Back in the toolbar follows the same path as the system back key once pages exist.
            R.id.ll_back -> {
                MobclickAgent.onEvent(this, "event098")
                if (fragmentList.isNotEmpty()) {
                    submitPaper(1)
                } else {
                    finish()
                }
            }
            // Toggles the analysis on the page at cursor, not necessarily the page last reported
            // by onPageSelected.
            R.id.tipsBtn -> {
                MobclickAgent.onEvent(this, "event105")
                //显示解析
                if (fragmentList.isNotEmpty()) {
                    (fragmentList[cursor] as ExercisesTopicFragment).switchTip()
                }
            }
            // Rebuilds answers flat from the live fragment exams and opens the answer card with
            // request code 1000; onActivityResult handles the choice.
            R.id.examPaperBtn -> {
                MobclickAgent.onEvent(this, "event099")
                if (fragmentList.isNotEmpty()) {
                    //做题卡
                    val totalTitleQty = allNumNew
                    answers = IntArray(totalTitleQty) { 3 }
                    var answerIndex = 0
                    if (fragmentList.size > 0) {
                        for (i in fragmentList.indices) {
                            val entity1 = (fragmentList[i] as ExercisesTopicFragment).exam
                            // Compound children are judged one by one; a null child list adds no
                            // slots.
                            if (QuestionTools.getQuestionType(entity1.type) == 4) {//复合题型
                                if (entity1.childExamTopicVo != null) {
                                    val childExamTopicVo = entity1.childExamTopicVo
                                    for (vo in childExamTopicVo) {
                                        answerIndex += 1
                                        if (vo.userAnswer.isNullOrBlank()) {
                                            answers[answerIndex - 1] = 3
                                        } else {
                                            if (vo.userAnswer == vo.answer) {
                                                answers[answerIndex - 1] = 1
                                            } else {
                                                answers[answerIndex - 1] = 2
                                            }
                                        }
                                    }
                                }
                            } else {
                                answerIndex += 1
                                if (QuestionTools.getQuestionType(entity1.type) == 5) {
                                    if (entity1.childExamTopicVo != null) {
                                        var status = 3
                                        for (vo in entity1.childExamTopicVo) {
                                            if (!vo.userAnswer.isNullOrBlank()) {
                                                status = 1
                                            }
                                        }
                                        answers[answerIndex - 1] = status
                                    }
                                } else {
                                    if (entity1.userAnswer.isNullOrBlank()) {
                                        answers[answerIndex - 1] = 3
                                    } else {
                                        // Types 1 and 2 are judged by exact text match. Other
                                        // answered types get 1 without any check of correctness.
                                        if (QuestionTools.getQuestionType(entity1.type) == 1 || QuestionTools.getQuestionType(
                                                entity1.type
                                            ) == 2
                                        ) {
                                            if (entity1.userAnswer == entity1.answer) {
                                                answers[answerIndex - 1] = 1
                                            } else {
                                                answers[answerIndex - 1] = 2
                                            }
                                        } else {
                                            if (entity1.userAnswer.isNullOrBlank() && entity1.userImg.isNullOrBlank()) {
                                                answers[answerIndex - 1] = 3
                                            } else {
                                                answers[answerIndex - 1] = 1
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    val intent = Intent(this, AnswerCardActivity::class.java)
                    intent.putExtra("answers", answers)
                    startActivityForResult(intent, 1000)
                }
            }
            R.id.iv_right -> {
                MobclickAgent.onEvent(this, "event101")
                if (fragmentList.isNotEmpty()) {
                    showPop()
                }
            }
            // Submitting needs at least one answered item anywhere: a compound child, a type 5
            // child or a plain answer. Otherwise the user only sees the no-answer notice.
            R.id.submitBtn -> {
                MobclickAgent.onEvent(this, "event100")
                if (fragmentList.isNotEmpty()) {
                    //判断是否有答案 如果没有则不能交卷
                    var hasAnswerList = false
                    if (fragmentList.size > 0) {
                        for (i in fragmentList.indices) {
                            val entity1 = (fragmentList[i] as ExercisesTopicFragment).exam
                            //完成的
                            if (QuestionTools.getQuestionType(entity1.type) == 4) {//复合题型
                                val list = entity1.childExamTopicVo
                                for (vo in list) {
                                    if (!vo.userAnswer.isNullOrBlank()) {
                                        hasAnswerList = true
                                    }
                                }
                            } else {
                                if (QuestionTools.getQuestionType(entity1.type) == 5) {
                                    if (entity1.childExamTopicVo != null && entity1.childExamTopicVo.isNotEmpty()) {
                                        for (vo in entity1.childExamTopicVo) {
                                            if (!vo.userAnswer.isNullOrBlank()) {
                                                hasAnswerList = true
                                            }
                                        }
                                    }
                                } else {
                                    if (!entity1.userAnswer.isNullOrBlank()) {
                                        hasAnswerList = true
                                    }
                                }
                            }
                        }
                        if (hasAnswerList) {
                            showSureOrCancelPop("是否确认交卷?")
                        } else {
                            showUnAnswer()
                        }

                    }
                }
            }
        }
    }

    /**
     * Only the result code is read. -1 submits with status 2, -2 does nothing, and any other value
     * is a zero-based flat item index to jump to.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == -1) submitPaper(2)
        else if (resultCode != -2) {
            var totalLength = 0
            for (i in fragmentList.indices) {
                val entity = (fragmentList[i] as ExercisesTopicFragment).exam
                if (QuestionTools.getQuestionType(entity.type) == 4) {//复合题型
                    val list = entity.childExamTopicVo
                    for (j in list.indices) {
                        totalLength += 1
                        // Example: a compound page with 3 children followed by a plain page. Code
                        // 1 opens page 0 on child tab 1, and code 3 reaches count 4 on the plain
                        // page 1.
                        if (resultCode + 1 == totalLength) {
                            findViewById<ViewPager>(R.id.examVp).setCurrentItem(i, false)
                            (fragmentList[i] as ExercisesTopicFragment).currentTab = j
                            // break leaves only the child loop. Later pages keep counting past the
                            // target, so they cannot match again.
                            break
                        }
                    }
                } else {
                    totalLength += 1
                    if (resultCode + 1 == totalLength) {
                        findViewById<ViewPager>(R.id.examVp).setCurrentItem(i, false)
                    }
                }
            }
        }
    }

    /**
     * Takes ownership of the records list and rebuilds every page from it. Callers must have set
     * tipsTag, examPaperId, needSave, catg, subjectId and batchNo first, because they are copied
     * into the fragments here.
     */
    private fun fillData(records: MutableList<RespExerciseListEntity.DataBean.RecordsBean>) {
        recordsBean = records
        fragmentList.clear()
        // For nextForReport every answer is cleared: empty text, score "0", status "3". Type 5
        // pages clear both their children and themselves.
        if (intent.hasExtra("nextForReport")) {//清空已有作答
            for (bean in recordsBean) {
                if (QuestionTools.getQuestionType(bean.type) == 4) {//复合题型
                    val childBeans = bean.getChildExamTopicVo()
                    for (childBean in childBeans) {
                        childBean.setUserAnswer("")
                        childBean.setAnswerScore("0")
                        childBean.setStatus("3")
                    }
                } else if (QuestionTools.getQuestionType(bean.type) == 5) {
                    for (childBean in bean.getChildExamTopicVo()) {
                        childBean.setUserAnswer("")
                        childBean.setAnswerScore("0")
                        childBean.setStatus("3")
                    }
                    bean.setUserAnswer("")
                    bean.setAnswerScore("0")
                    bean.setStatus("3")
                } else {
                    bean.setUserAnswer("")
                    bean.setAnswerScore("0")
                    bean.setStatus("3")
                }
            }
        }
        // Set before any fragment is created, so all pages share this session's subjectId and
        // batchNo.
        ExercisesTopicFragment.setStaticData(subjectId, batchNo)
        for (i in recordsBean.indices) {
            fragmentList.add(
                ExercisesTopicFragment().newInstance(
                    recordsBean[i], i, tipsTag, examPaperId,needSave,catg
                )
            )
        }

        // Numbers items across the session. For example, plain, compound(2), plain gets numbers 1,
        // 2, 3, 4 and leaves allNumNew at 4. This is the order sendAnswer relies on.
        for (i in recordsBean.indices) {
            if (QuestionTools.getQuestionType(recordsBean[i].type) == 4) {//复合题型
                if (recordsBean[i].childExamTopicVo != null) {
                    val childExamTopicVo = recordsBean[i].childExamTopicVo
                    for (vo in childExamTopicVo) {
                        allNumNew += 1
                        vo.tipNumber = allNumNew.toString()
                    }
                }

            } else {
                allNumNew += 1
                recordsBean[i].tipNumber = allNumNew.toString()
            }
        }


        // Only the first page starts answering; updateCursor starts the others. answers is sized
        // per page here, with every slot starting at 3.
        if (fragmentList.size > 0) {
            (fragmentList[0] as ExercisesTopicFragment).startAnswer()
            answers = IntArray(fragmentList.size) { 3 }
            answerCount = 0
        }

        // Seeds page states from the saved data: type 5 pages take 1 if any child has an answer,
        // others parse their status string, and a blank status means 3.
        for (i in recordsBean.indices) {
            if (QuestionTools.getQuestionType(recordsBean[i].type) == 5) {
                val list = recordsBean[i].childExamTopicVo
                if (list != null && list.isNotEmpty()) {
                    var status = 3
                    for (vo in list) {
                        if (!vo.userAnswer.isNullOrBlank()) {
                            status = 1
                        }
                    }
                    answers[i] = status
                }
            } else {
                if (recordsBean[i].status.isNullOrBlank()) {
                    answers[i] = 3
                } else answers[i] = Integer.parseInt(recordsBean[i].status)
            }
        }

        // The adapter gets both lists so pages and records stay paired.
        findViewById<ViewPager>(R.id.examVp).adapter = ExercisesTopicFragmentAdapter(
            supportFragmentManager,
            fragmentList,
            recordsBean
        )
        findViewById<MultipleStatusView>(R.id.examloadingLayout).showContent()
        // position is still 0 here, so the flag reflects the first page.
        getUserCollectionStatus()
        // In review mode the info bar shows the first page's result: color_dbf3f1 on the correct
        // branch, color_FFe2d5 otherwise. Score types count as correct whenever any answer exists.
        if (tipsTag) {
            if (!fragmentList.isEmpty()) {
                //初始化顶部正判数据
                val entity = (fragmentList[0] as ExercisesTopicFragment)
                if (!QuestionTools.isScoreType(entity.exam.intType)) {
                    if (entity.exam.userAnswer != null && entity.exam.answer != null && entity.exam.userAnswer == entity.exam.answer) {
                        //正确
                        findViewById<LinearLayout>(R.id.infobar_Ll).setBackgroundColor(ContextCompat.getColor(this,R.color.color_dbf3f1))
                    } else {
                        findViewById<LinearLayout>(R.id.infobar_Ll).setBackgroundColor(ContextCompat.getColor(this,R.color.color_FFe2d5))
                    }
                } else {
                    if (entity.exam.userAnswer != null) {
                        findViewById<LinearLayout>(R.id.infobar_Ll).setBackgroundColor(ContextCompat.getColor(this,R.color.color_dbf3f1))
                    } else {
                        findViewById<LinearLayout>(R.id.infobar_Ll).setBackgroundColor(ContextCompat.getColor(this,R.color.color_FFe2d5))
                    }
                }
            }
        }
        // Moves relative to cursor, which is still 0, so this lands on the absolute index.
        // Out-of-range values are ignored.
        if (selectPosition != 0) {
            switchExam(selectPosition)
        }
    }

    /**
     * Chooses where questions come from, in priority order: one record passed in, a list held in
     * DataHolder, a saved paper for review, or a fresh list from the server. All four end in
     * fillData, or in the empty view.
     */
    private fun getTab() {
        if (intent.hasExtra("exerciseDetail")) {//只显示传入的单道题
            // A single passed-in record gets a new time-based batchNo and no running timer.
            val exerciseDetail = intent.getParcelableExtra<RespExerciseListEntity.DataBean.RecordsBean>("exerciseDetail")
            val list: MutableList<RespExerciseListEntity.DataBean.RecordsBean> = ArrayList()
            list.add(exerciseDetail)
            batchNo = System.currentTimeMillis().toString()
            fillData(list)
        } else if (intent.hasExtra("examlist")) {
            // A DataHolder list starts the timer from zero.
            findViewById<Chronometer>(R.id.chronometer)!!.base = SystemClock.elapsedRealtime()
            findViewById<Chronometer>(R.id.chronometer)!!.format = "%s"
            findViewById<Chronometer>(R.id.chronometer)!!.start()
            batchNo = System.currentTimeMillis().toString()
            val list: MutableList<RespExerciseListEntity.DataBean.RecordsBean> = DataHolder.getInstance().getData("examlist") as MutableList<RespExerciseListEntity.DataBean.RecordsBean>
            fillData(list)
        } else if (tipsTag) {
            // Review mode loads the saved paper by reportId and leaves the timer hidden.
            RetrofitFactory.getFactory().createService().getUserExamPaperInfo(reportId).compose(
                bindToLifecycle()
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<RespExerciseListEntity>(this@TakingExamActivity) {
                public override fun onSuccess(t: RespExerciseListEntity?) {
                    if (t != null && "0" == t.code) {
                        if (t.data != null && t.data.records != null) {
                            fillData(t.data.records)
                        } else {
                            findViewById<MultipleStatusView>(R.id.examloadingLayout).showEmpty("暂无习题数据")
                        }
                    } else findViewById<MultipleStatusView>(R.id.examloadingLayout).showEmpty("暂无习题数据")
                }

                public override fun onFail(e: ApiException?) {
                    findViewById<MultipleStatusView>(R.id.examloadingLayout).showEmpty()
                }
            })
        } else {
            // A fresh list resumes the timer from the recorded durations.
            RetrofitFactory.getFactory().createService()
                .listExercises(relationId, subjectId, relationType, chapterId, lessonExerciseIds)
                .compose(bindToLifecycle()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespExerciseListEntity>(this) {
                    override fun onSuccess(t: RespExerciseListEntity?) {
                        if (t != null && "0" == t.code) {
                            if (t.data != null && t.data.records != null && !t.data.records.isEmpty()) {
                                var totalDuration = 0L
                                // Durations are summed in seconds and blank ones are skipped. For
                                // example, "30" and "45" start the chronometer at 01:15.
                                for (bean in t.data.records) {
                                    if (bean.duration != null && bean.duration.length > 0) {
                                        totalDuration += bean.duration.toLong()
                                    }
                                }

                                findViewById<Chronometer>(R.id.chronometer)!!.base =SystemClock.elapsedRealtime() - (totalDuration * 1000L)
                                findViewById<Chronometer>(R.id.chronometer)!!.format = "%s"
                                findViewById<Chronometer>(R.id.chronometer)!!.start()
                                // examPaperId must be set before fillData, which hands it to each
                                // fragment.
                                examPaperId = t.data.examPaperId ?: ""
                                // A missing or blank batchNo from the server is replaced by the
                                // current time in milliseconds.
                                batchNo = if (t.data.batchNo != null && t.data.batchNo.length > 0) t.data.batchNo else System.currentTimeMillis().toString()
                                fillData(t.data.records)
                            } else findViewById<MultipleStatusView>(R.id.examloadingLayout).showEmpty("暂无习题数据")
                        } else findViewById<MultipleStatusView>(R.id.examloadingLayout).showEmpty("暂无习题数据")
                    }

                    public override fun onFail(e: ApiException?) {
                        findViewById<MultipleStatusView>(R.id.examloadingLayout).showEmpty("暂无习题数据")
                    }
                })
        }
    }



    /**
     * Moves by delta pages from cursor. Targets outside 0 until fragmentList.size are ignored
     * without any feedback.
     */
    fun switchExam(delta: Int) {
        val next: Int = cursor + delta
        when {
            next < 0 -> {
                return
            }
            next >= fragmentList.size -> {
                return
            }
            else -> updateCursor(next)
        }
    }



    /**
     * Applies one state's share of the tallies: state 1 adds deltaScore to scores, 2 adds delta to
     * wrongCount, and 3 subtracts delta from answerCount. updateAnswers calls it with negated
     * values to remove the old state, then with positive values to add the new one.
     */
    private fun updateAnswerResult(answer: Int, delta: Int, deltaScore: Float) {
        if (answer == 1) {
            scores += deltaScore
        } else if (answer == 2) {
            wrongCount += delta
        } else if (answer == 3) {
            answerCount -= delta
        }
    }

    /**
     * Type 5 pages are skipped; updateNewQuestion handles them. Example: moving from 3 to 1 with
     * score "5" raises answerCount by 1 and scores by 5, and the new state is then stored.
     */
    private fun updateAnswers(ef: ExercisesTopicFragment) {
        if (QuestionTools.getQuestionType(ef.exam.type) == 5) return
        val correct: Int = ef.isCorrect()
        if (answers[cursor] != correct) {
            var score = 0f
            // A null score counts as 0, so only the counters change.
            if (ef.exam.score != null) {
                score = ef.exam.score.toFloat()
            }
            updateAnswerResult(answers[cursor], -1, -score)
            updateAnswerResult(correct, 1, score)
            answers[cursor] = correct
        }
    }

    /**
     * Recomputes a type 5 page's state from its children (1 if any child is answered, else 3). It
     * stores the result both in answers[position] and as the exam's status string.
     */
    fun updateNewQuestion(position: Int) {
        val entity = (fragmentList[position] as ExercisesTopicFragment)
        if (QuestionTools.getQuestionType(entity.exam.intType) == 5) {
            if (entity.exam != null && entity.exam.childExamTopicVo != null) {
                var status = 3
                for (vo in entity.exam.childExamTopicVo) {
                    if (!vo.userAnswer.isNullOrBlank()) {
                        status = 1
                    }
                }
                answers[position] = status
                entity.exam.status = status.toString()
            }
        }
    }

    /**
     * Makes page i the active page. Outside review mode it scores and stops the page being left
     * and starts page i. In review mode it only recolours the info bar.
     */
    fun updateCursor(i: Int) {
        val fragment = (fragmentList[cursor] as ExercisesTopicFragment)
        // The old page's fragment is fetched first. When i equals cursor nothing happens, which is
        // also how the onPageSelected call triggered by setCurrentItem ends.
        if (i == cursor) return
        if (!tipsTag) {
            // 提交答案
            updateAnswers(fragment)
            fragment.stopAnswer(false)
            (fragmentList[i] as ExercisesTopicFragment).startAnswer()
        } else {
            // Review colouring reads page i, the page being opened. Types 1 and 2 need an exact
            // match; other types only need an answer.
            val entity = (fragmentList[i] as ExercisesTopicFragment)
            if (QuestionTools.getQuestionType(entity.exam.intType) == 1 || QuestionTools.getQuestionType(
                    entity.exam.intType
                ) == 2
            ) {
                if (entity.exam.userAnswer != null && entity.exam.answer != null && entity.exam.userAnswer == entity.exam.answer) {
                    //正确
                    findViewById<LinearLayout>(R.id.infobar_Ll).setBackgroundColor(ContextCompat.getColor(this,R.color.color_dbf3f1))
                } else {
                    findViewById<LinearLayout>(R.id.infobar_Ll).setBackgroundColor(ContextCompat.getColor(this,R.color.color_FFe2d5))
                }
            } else {
                if (entity.exam.userAnswer != null) {
                    findViewById<LinearLayout>(R.id.infobar_Ll).setBackgroundColor(ContextCompat.getColor(this,R.color.color_dbf3f1))
                } else {
                    findViewById<LinearLayout>(R.id.infobar_Ll).setBackgroundColor(ContextCompat.getColor(this,R.color.color_FFe2d5))
                }
            }
        }
        // cursor is updated before setCurrentItem, so the nested onPageSelected returns at the
        // equality check above.
        cursor = i
        findViewById<ViewPager>(R.id.examVp).setCurrentItem(cursor)
    }

    /**
     * Re-scores the page at cursor; the argument is not read.
     */
    fun updateAnswer(i: Int) {
        updateAnswers(fragmentList[cursor] as ExercisesTopicFragment) //根据当前题目计算结果
    }

    /**
     * super.onBackPressed is not called. Back goes through submitPaper with status 1, which closes
     * directly only for single-question, review or empty sessions.
     */
    override fun onBackPressed() {
        submitPaper(1)
    }

    /**
     * Builds the menu popup under iv_right, with fresh content on every call. The rows are styled
     * from the stored mode and the collection flag.
     */
    private fun showPop() {
        mPopupWindow?.setContentView(
            LayoutInflater.from(this).inflate(
                R.layout.pop_add, null
            )
        )
        mPopupWindow?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        mPopupWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        mPopupWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mPopupWindow?.animationStyle = R.style.pop_add
        mPopupWindow?.isFocusable = true
        mPopupWindow?.isTouchable = true
        mPopupWindow?.isOutsideTouchable = true
        mPopupWindow?.showAsDropDown(findViewById<ImageView>(R.id.iv_right), 0, 0)
        mPopupWindow?.setOnDismissListener { }
        val contentView = mPopupWindow?.contentView!!
        val popot = contentView.findViewById<View>(R.id.otherLl) as LinearLayout
        val popBgLl = contentView.findViewById<View>(R.id.popBgLl) as LinearLayout
        val changeLl = contentView.findViewById<View>(R.id.changeLl) as LinearLayout
        val collectLl = contentView.findViewById<View>(R.id.collectLl) as LinearLayout
        val collectTv = contentView.findViewById<View>(R.id.collectTv) as TextView
        val collectIv = contentView.findViewById<View>(R.id.collectIv) as ImageView
        val shareTv = contentView.findViewById<View>(R.id.popShareTv) as TextView
        val shareIv = contentView.findViewById<View>(R.id.popShareIv) as ImageView
        val mistakesTv = contentView.findViewById<View>(R.id.popMistakesTv) as TextView
        val mistakesIv = contentView.findViewById<View>(R.id.popMistakesIv) as ImageView
        val dayTv = contentView.findViewById<View>(R.id.popDayTv) as TextView
        val dayIv = contentView.findViewById<View>(R.id.popDayIv) as ImageView
        val mistakesLl = contentView.findViewById<View>(R.id.mistakesLl) as LinearLayout
        if (SPUtils.getBooleanPreference(this, "jswApp", "isDay", true)) {
            //白天模式
            popBgLl.setBackgroundResource(R.drawable.icon_right_add_bg);
            shareTv.setTextColor(ContextCompat.getColor(this,R.color.color_1A1A1A))
            mistakesTv.setTextColor(ContextCompat.getColor(this,R.color.color_1A1A1A))
            dayTv.setTextColor(ContextCompat.getColor(this,R.color.color_1A1A1A))
            collectTv.setTextColor(ContextCompat.getColor(this,R.color.color_1A1A1A))
            shareIv.setImageResource(R.drawable.icon_day_share)
            mistakesIv.setImageResource(R.drawable.icon_day_mistakes)
            dayTv.text = "夜间模式"
            dayIv.setImageResource(R.drawable.icon_night)
            collectIv.setImageResource(R.drawable.icon_day_collect)

            // The label comes from collectStatus, which reflects the last status reply or collect
            // request.
            if (collectStatus ==0){
                collectTv.text = "未收藏"
                collectIv.setImageResource(R.drawable.icon_collect_uncheck)
            }else{
                collectTv.text = "已收藏"
                collectIv.setImageResource(R.drawable.icon_collect_check)
            }
        } else {
            //夜间模式
            popBgLl.setBackgroundResource(R.drawable.icon_night_add_bg);
            shareTv.setTextColor(ContextCompat.getColor(this,R.color.color_ff808080))
            mistakesTv.setTextColor(ContextCompat.getColor(this,R.color.color_ff808080))
            dayTv.setTextColor(ContextCompat.getColor(this,R.color.color_ff808080))
            collectTv.setTextColor(ContextCompat.getColor(this,R.color.color_ff808080))
            shareIv.setImageResource(R.drawable.icon_night_share)
            mistakesIv.setImageResource(R.drawable.icon_night_mistakes)
            dayIv.setImageResource(R.drawable.icon_day)
            dayTv.text = "日间模式"
            collectIv.setImageResource(R.drawable.icon_night_collect)

            if (collectStatus ==0){
                collectTv.text = "未收藏"
                collectIv.setImageResource(R.drawable.icon_night_collect)
            }else{
                collectTv.text = "已收藏"
                collectIv.setImageResource(R.drawable.icon_collect_check)
            }
        }
        // that keeps the activity reachable inside the anonymous listeners, where this means the
        // listener.
        val that = this
        // Sharing closes this menu before the image share starts.
        popot.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                mPopupWindow?.dismiss()
                showSharePop()
            }
        })
        // The request depends on the current flag: collect when it is 0, uncollect otherwise. The
        // menu stays open until the request succeeds.
        collectLl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                MobclickAgent.onEvent(that, "event104")
                if (collectStatus ==0){
                    userCollect("1")
                }else{
                    //取消收藏
                    userCollect("2")
                }

            }
        })
        mistakesLl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                mPopupWindow?.dismiss()
                startActivity(Intent(that,CorrectionErrorActivity::class.java)
                    .putExtra("topicId", (fragmentList[position] as ExercisesTopicFragment).exam.id))
            }
        })

        // Flips the stored mode, then restyles the activity, the pages, the status bar and this
        // popup for the new mode before closing it.
        changeLl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                MobclickAgent.onEvent(that, "event103")
                if (SPUtils.getBooleanPreference(that, "jswApp", "isDay", true)) {
                    // The preference is written first, so initView and initImmersionBar pick up
                    // the new mode when they next run.
                    SPUtils.setBooleanPreferences(that, "jswApp", "isDay", false)

                    findViewById<LinearLayout>(R.id.ll_parent).setBackgroundColor(ContextCompat.getColor(that,R.color.color_FF1E222A))
                    findViewById<LinearLayout>(R.id.topTitleLl).setBackgroundColor(ContextCompat.getColor(that,R.color.color_FF1E222A))
                    if (!tipsTag){
                        findViewById<LinearLayout>(R.id.infobar_Ll).setBackgroundColor(ContextCompat.getColor(that,R.color.color_FF1E222A))
                    }
                    findViewById<TextView>(R.id.exercises_subjectTv).setTextColor(ContextCompat.getColor(that,R.color.color_b3b3b3))
                    findViewById<Chronometer>(R.id.chronometer).setTextColor(ContextCompat.getColor(that,R.color.color_b3b3b3))
                    findViewById<TextView>(R.id.exercises_progressTv).setTextColor(ContextCompat.getColor(that,R.color.color_b3b3b3))
                    findViewById<TextView>(R.id.exercises_subjectTv).setTextColor(ContextCompat.getColor(that,R.color.color_b3b3b3))
                    findViewById<TextView>(R.id.tv_title).setTextColor(ContextCompat.getColor(that,R.color.color_b3b3b3))
                    findViewById<ImageView>(R.id.iv_back).setImageResource(R.drawable.icon_night_back)
                    findViewById<ImageView>(R.id.examPaperBtn).setImageResource(R.drawable.icon_night_card)
                    findViewById<ImageView>(R.id.submitBtn).setImageResource(R.drawable.icon_night_send)
                    findViewById<ImageView>(R.id.iv_right).setImageResource(R.drawable.icon_night_add)
                    findViewById<ImageView>(R.id.tipsBtn).setImageResource(R.drawable.icon_night_tips)
                    if (fragmentList.isNotEmpty()) {
                        for (i in fragmentList.indices) {
                            val fragMent = fragmentList[i] as ExercisesTopicFragment
                            fragMent.change(true)
                        }
                    }
                    mImmersionBar?.keyboardEnable(false)
                    mImmersionBar?.statusBarDarkFont(false)
                    mImmersionBar?.statusBarColor(R.color.color_FF1E222A)
                    mImmersionBar?.init()

                    //改变pop
                    popBgLl.setBackgroundResource(R.drawable.icon_night_add_bg);
                    shareTv.setTextColor(ContextCompat.getColor(that,R.color.color_ff808080))
                    mistakesTv.setTextColor(ContextCompat.getColor(that,R.color.color_ff808080))
                    dayTv.setTextColor(ContextCompat.getColor(that,R.color.color_ff808080))
                    collectTv.setTextColor(ContextCompat.getColor(that,R.color.color_ff808080))
                    shareIv.setImageResource(R.drawable.icon_night_share)
                    mistakesIv.setImageResource(R.drawable.icon_night_mistakes)
                    dayIv.setImageResource(R.drawable.icon_day)
                    collectIv.setImageResource(R.drawable.icon_night_collect)
                    dayTv.text = "日间模式"

                    ToastUtil.showShort(that,"已为您切换至夜间做题模式")
                } else {
                    SPUtils.setBooleanPreferences(that, "jswApp", "isDay", true)

                    findViewById<LinearLayout>(R.id.ll_parent).setBackgroundColor(ContextCompat.getColor(that,R.color.color_FFF2F6F7))
                    findViewById<LinearLayout>(R.id.topTitleLl).setBackgroundColor(ContextCompat.getColor(that,R.color.white))
                    if (!tipsTag){
                        findViewById<LinearLayout>(R.id.infobar_Ll).setBackgroundColor(ContextCompat.getColor(that,R.color.white))
                    }
                    findViewById<TextView>(R.id.exercises_subjectTv).setTextColor(ContextCompat.getColor(that,R.color.color_1A1A1A))
                    findViewById<Chronometer>(R.id.chronometer).setTextColor(ContextCompat.getColor(that,R.color.color_1A1A1A))
                    findViewById<TextView>(R.id.exercises_progressTv).setTextColor(ContextCompat.getColor(that,R.color.color_1A1A1A))
                    findViewById<TextView>(R.id.exercises_subjectTv).setTextColor(ContextCompat.getColor(that,R.color.color_1A1A1A))
                    findViewById<TextView>(R.id.tv_title).setTextColor(ContextCompat.getColor(that,R.color.color_1A1A1A))
                    findViewById<ImageView>(R.id.iv_back).setImageResource(R.drawable.icon_back_grey)
                    findViewById<ImageView>(R.id.examPaperBtn).setImageResource(R.drawable.icon_exam_paper)
                    findViewById<ImageView>(R.id.submitBtn).setImageResource(R.drawable.icon_submit_exam)
                    findViewById<ImageView>(R.id.iv_right).setImageResource(R.drawable.icon_example_more)
                    findViewById<ImageView>(R.id.tipsBtn).setImageResource(R.drawable.icon_tips)
                    dayTv.text = "夜间模式"
                    if (fragmentList.isNotEmpty()) {
                        for (i in fragmentList.indices) {
                            val fragMent = fragmentList[i] as ExercisesTopicFragment
                            fragMent.change(true)
                        }
                    }
                    mImmersionBar?.keyboardEnable(false)
                    mImmersionBar?.statusBarDarkFont(true)
                    mImmersionBar?.statusBarColor(R.color.white)
                    mImmersionBar?.init()

                    //改变pop
                    popBgLl.setBackgroundResource(R.drawable.icon_right_add_bg);
                    shareTv.setTextColor(ContextCompat.getColor(that,R.color.color_1A1A1A))
                    mistakesTv.setTextColor(ContextCompat.getColor(that,R.color.color_1A1A1A))
                    dayTv.setTextColor(ContextCompat.getColor(that,R.color.color_1A1A1A))
                    collectTv.setTextColor(ContextCompat.getColor(that,R.color.color_1A1A1A))
                    shareIv.setImageResource(R.drawable.icon_day_share)
                    mistakesIv.setImageResource(R.drawable.icon_day_mistakes)
                    dayIv.setImageResource(R.drawable.icon_night)
                    collectIv.setImageResource(R.drawable.icon_day_collect)
                    ToastUtil.showShort(that,"已为您切换至日间做题模式")
                }
                mPopupWindow?.dismiss()
            }
        })
    }

    /**
     * Animates the window alpha over 500 ms. When bright is false, progress p is mapped to 1.7 -
     * p, so alpha falls from 1.0 to 0.7; otherwise it rises from 0.7 to 1.0. The end listener then
     * flips bright.
     */
    private fun toggleBright() {
        animUtil?.setValueAnimator(START_ALPHA, END_ALPHA, DURATION)
        animUtil?.addUpdateListener(object : AnimUtil.UpdateListener {
            override fun progress(progress: Float) {
                val tempBright = progress
                ToolUtils.setBackgroundAlpha(
                    this@TakingExamActivity,
                    if (!bright) START_ALPHA + END_ALPHA - tempBright else tempBright
                )
            }

        })
        animUtil?.addEndListner(object : AnimUtil.EndListener {
            override fun endUpdate(animator: Animator?) {
                bright = !bright
            }
        })
        animUtil?.startAnimator()
    }

    /**
     * Confirmation before submitting. The sure button needs pages to exist, stops the timer so its
     * reading is final, and submits with status 2.
     */
    private fun showSureOrCancelPop(title: String) {
        sendPop = ChooseNormalWindow(this, title, "继续做题",
            ContextCompat.getColor(this, R.color.color_666666), "交卷", ContextCompat.getColor(this,
                R.color.color_FF4E00), false, object : View.OnClickListener {
                override fun onClick(popView: View?) {
                    when (popView!!.id) {
                        R.id.rightTv -> {
                            MobclickAgent.onEvent(this@TakingExamActivity, "event106")
                            sendPop?.dismiss()
                            if (fragmentList.size == 0)
                                return
                            findViewById<Chronometer>(R.id.chronometer).stop()
                            submitPaper(2)
                        }
                        R.id.leftTv -> {
                            MobclickAgent.onEvent(this@TakingExamActivity, "event107")
                            sendPop?.dismiss()
                        }
                    }
                }

            })
        sendPop?.showAtLocation(findViewById<LinearLayout>(R.id.ll_parent), Gravity.CENTER, 0, 0)
    }

    /**
     * Notice shown when nothing has been answered; both buttons only close it.
     */
    private fun showUnAnswer() {
        unAnswerPop =
            ChooseNormalWindow(this, "您当前未做任何试题，无法交卷", "取消", ContextCompat.getColor(this, R.color.color_666666), "确认", ContextCompat.getColor(this,
                R.color.color_FF4E00), false, object : View.OnClickListener {
                override fun onClick(popView: View?) {
                    when (popView!!.id) {
                        R.id.rightTv -> {
                            MobclickAgent.onEvent(this@TakingExamActivity, "event109")
                            unAnswerPop?.dismiss()
                        }
                        R.id.leftTv -> {
                            MobclickAgent.onEvent(this@TakingExamActivity, "event108")
                            unAnswerPop?.dismiss()
                        }
                    }
                }
            })
        unAnswerPop?.showAtLocation(findViewById<LinearLayout>(R.id.ll_parent), Gravity.CENTER, 0, 0)
    }

    fun showSharePop() {

        // Loads the drawable as a bitmap first, because the share message needs an image object.
        Glide.with(this)
            .asBitmap()
            .load(R.drawable.icon_share_three)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // 以图片形式分享到微信会话
                    val req = SendMessageToWX.Req()
                    // A time-based transaction tells separate share requests apart. The scene
                    // sends the image to a chat session.
                    req.transaction = System.currentTimeMillis().toString()
                    req.message = WXMediaMessage(WXImageObject(resource))
                    req.scene = SendMessageToWX.Req.WXSceneSession
                    msgApi?.sendReq(req)
                }
            })
    }


    /**
     * Forwards permission results to MPermissionUtils so its pending requests get their callbacks.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    /**
     * Shows progress as position/total over flat items. total counts each compound child, and
     * position counts every item on earlier pages plus the reached item on the current one.
     */
    fun setUserAnswerNumber(itemPosition: Int) {
        val currentItem = findViewById<ViewPager>(R.id.examVp).currentItem
        var totalQty = 0
        var finishQty = 0


        // A compound page with no children still counts as one item.
        for (i in fragmentList.indices) {
            val entity1 = (fragmentList[i] as ExercisesTopicFragment).exam
            if (QuestionTools.getQuestionType(entity1.type) == 4) {//复合题型
                if (entity1.childExamTopicVo != null && !entity1.childExamTopicVo.isEmpty()) {
                    totalQty += entity1.childExamTopicVo.size
                } else {
                    totalQty += 1
                }
            } else {
                totalQty += 1
            }
        }

        // Example: pages compound(3), plain, compound(2) with page 2 showing tab 0 give 3 + 1 + 1
        // = 5, displayed as "5/6".
        for (i in fragmentList.indices) {
            if (i != currentItem) {
                val entity = (fragmentList[i] as ExercisesTopicFragment).exam
                if (QuestionTools.getQuestionType(entity.type) == 4) {//复合题型
                    if (entity.childExamTopicVo != null && entity.childExamTopicVo.isNotEmpty()) {
                        finishQty += entity.childExamTopicVo.size
                    } else {
                        finishQty += 1
                    }

                } else {
                    finishQty += 1
                }
            } else {
                val entity2 = (fragmentList[i] as ExercisesTopicFragment).exam
                if (QuestionTools.getQuestionType(entity2.type) == 4) {//复合题型
                    finishQty += (itemPosition + 1)
                } else {
                    finishQty += 1
                }
                break
            }
        }
        findViewById<TextView>(R.id.exercises_progressTv).text = "$finishQty/$totalQty"
    }

    /**
     * Dismisses any window still showing so none outlives the activity, and releases RichText
     * resources.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (customeDialog != null) {
            customeDialog!!.dismiss()
        }

        if (sendPop != null && sendPop!!.isShowing) {
            sendPop!!.dismiss()
        }
        if (popWindow != null && popWindow!!.isShowing) {
            popWindow!!.dismiss()
        }
        if (unAnswerPop != null && unAnswerPop!!.isShowing) {
            unAnswerPop!!.dismiss()
        }
        if (mPopupWindow != null && mPopupWindow!!.isShowing) {
            mPopupWindow!!.dismiss()
        }
        // Pairs with the cache setup in onCreate.
        RichText.clear(this)
    }

    /**
     * Layout for this screen, returned to BaseActivity.
     */
    override fun getContentView(): Int {
        return R.layout.activity_taking_exam
    }


    companion object {

        /**
         * Shared across instances, so RichText.initCacheDir runs once per process.
         */
        private var loadFlag = false
    }


}
