/*
 * Shows one question-and-answer thread, lets the user send text or a photo into it, and drives the
 * controls that accept, end, rate or restart the question. ARouter fills mAskId and askIntentType,
 * and initData then loads the remaining question count, the message pages and the question detail.
 * getAskDetail is the one place that rebuilds the top tip, bottom input bar and buttons from the
 * question's state. Sending text first fetches the server time, and photos go through the picker,
 * a token request and a single-thread upload executor. A Handler ticks a per-second countdown
 * while a question is open, and EventBus events refresh the count and the detail.
 */
package com.bellevex.kxlapp.activitys

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.github.ielse.imagewatcher.ImageWatcherHelper
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.Glide.GlideEngine
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.entity.AskDetailBean
import com.bellevex.kxlapp.entity.AskMessageBean
import com.bellevex.kxlapp.entity.AskUserBean
import com.bellevex.kxlapp.entity.RefreshState
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.event.AskCommentEvent
import com.bellevex.kxlapp.event.AskRefreshHallListEvent
import com.bellevex.kxlapp.event.AskRefreshNumEvent
import com.bellevex.kxlapp.event.AskRefreshQuestionListEvent
import com.bellevex.kxlapp.fragments.dialog.AskEvaluateFragment
import com.bellevex.kxlapp.utils.ButtonUtils
import com.bellevex.kxlapp.utils.MPermissionUtils
import com.bellevex.kxlapp.utils.SetList
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.GlideSimpleLoader
import com.bellevex.kxlapp.views.loadingview.CustomWaitDialog
import com.bellevex.kxlapp.views.popwindow.ChooseNormalWindow
import com.bellevex.kxlapp.views.popwindow.ChoosePhotoPopWindow
import com.bellevex.kxlapp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.kxlapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.style.PictureCropParameterStyle

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.Executors

import kotlinx.android.synthetic.main.activity_gather_question.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * CheckResult is suppressed because the disposables returned by subscribe are never kept; each
 * stream is tied to the activity through bindToLifecycle instead.
 */
@SuppressLint("CheckResult")
class AskQuestionActivity : BaseActivity() {
    /**
     * Self-reposting countdown tick created by initTimer; it is kept here so getAskDetail and
     * onDestroy can remove it from handler.
     */
    private var runnable: Runnable? = null
    /**
     * Milliseconds left in the current answer window: set in getAskDetail, reduced by 1000 on each
     * handler tick, and at 0 or below the detail is fetched again.
     */
    var allTime: Long = 0
    /**
     * Extra list record that carries the evaluation of a state 4 question; it is reset to null at
     * the start of every getAskDetail.
     */
    private var commentBean: AskMessageBean.Data.RecordBean? = null
    /**
     * Confirmation popup for ending the question, kept in a field so its own click listener can
     * dismiss it.
     */
    private var popWindow: ChooseNormalWindow?=null
    /**
     * How the screen was opened, injected by ARouter. Types 0 and 1 are treated alike: they load
     * the remaining count and get the asker's buttons. Type 2 is titled as a student question and
     * type 3 as a Q&A record, and both of them hide the purchase entry and the count row.
     */
    @JvmField
    @Autowired
    var askIntentType = 0
    /**
     * Waiting dialog shown as soon as a picked photo is returned, before its upload starts.
     */
    var customeDialog: CustomWaitDialog? = null
    var iwHelper: ImageWatcherHelper? = null
    /**
     * Question id injected by ARouter. A blank id means no question exists yet, so no messages are
     * loaded and the first send uses type "1".
     */
    @JvmField
    @Autowired
    var mAskId = ""
    /**
     * Message page number, starting at 1. Each pull-down increments it before requesting, so the
     * first pull asks for page 2.
     */
    var mPage = 1
    private var choosePhotoPopWindow: ChoosePhotoPopWindow? = null
    var isShowDate = "2"
    var lastShowDate = ""//上一次消息时间
    /**
     * Holds an empty string when the server returns no answerer. Whether it is blank decides
     * between the accept button and the countdown, and also picks the confirm text in
     * showSureOrCancelPop.
     */
    var answerUserId = ""//回答问题老师id
    var isFirst = true

    /**
     * Backing records shared with qaAdapter. getAskDetail appends the evaluation record here, and
     * the keyboard listener scrolls to its last index.
     */
    var qaList = SetList<AskMessageBean.Data.RecordBean>()
    var qaAdapter: BaseRecyclerAdapter<AskMessageBean.Data.RecordBean>? = null
    override fun getContentView(): Int {
        return R.layout.activity_gather_question
    }

    /**
     * Registers for EventBus, which onDestroy undoes, then injects the ARouter extras. Injection
     * must come before anything reads mAskId or askIntentType, because until then they still hold
     * their defaults of empty and 0.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        ARouter.getInstance().inject(this)
        customeDialog = CustomWaitDialog(this@AskQuestionActivity)
        iwHelper = ImageWatcherHelper.with(this@AskQuestionActivity, GlideSimpleLoader())
        // The adapter is built on qaList itself, so later refresh(qaList) calls redraw from the
        // same records.
        qaAdapter = AskQuestionAdapter(
            this, qaList, R.layout.item_gather_detail_qa,
            null
        )

        qaDetailRv?.layoutManager = LinearLayoutManager(this@AskQuestionActivity)
        qaDetailRv?.adapter=qaAdapter
    }


    /**
     * Example: askIntentType 1 with a non-blank id loads the count, page mPage (1) of the messages
     * and the detail. askIntentType 0 loads only the count, whatever the id is.
     */
    override fun initData() {
        if (askIntentType == 0 || askIntentType == 1)
            getAskUser()
        if (mAskId.isNotBlank() && askIntentType == 1) {
            getAskMegList(RefreshState.LOADMORE)
            getAskDetail()//获取问题详情
        } else if (mAskId.isNotBlank() && askIntentType == 2) {
            // Types 2 and 3 hide the purchase entry and the count row, since the count is only
            // fetched for types 0 and 1.
            tv_title.text = "学生问题"
            ll_right.visibility = View.GONE
            answerNumLl.visibility=View.GONE
            getAskMegList(RefreshState.LOADMORE)
            getAskDetail()//获取问题详情
        } else if (mAskId.isNotBlank() && askIntentType == 3) {
            tv_title.text = "问答记录"
            ll_right.visibility = View.GONE
            answerNumLl.visibility=View.GONE
            getAskMegList(RefreshState.LOADMORE)
            getAskDetail()//获取问题详情
        }
    }

    override fun initListener() {
        ll_back.setOnClickListener(this)
        teacherAnswerLl.setOnClickListener(this)
        ll_right.setOnClickListener(this)
        sendIv.setOnClickListener(this)
        endAskTv.setOnClickListener(this)
        commentTv.setOnClickListener(this)
        addImageIv.setOnClickListener(this)
        // Only the pull-down gesture is used, and it pages through the messages rather than
        // reloading them, so onLoadMore stays empty.
        refreshLayout.setEnableLoadMore(false)//是否启用上拉加载功能
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }

            // This passes LOADMORE rather than REFRESH, so the request uses the just-incremented
            // mPage instead of page 1.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPage++
                getAskMegList(RefreshState.LOADMORE) //刷新页面
            }
        })
        // Runs on every layout pass. If the visible frame's bottom lies above two thirds of the
        // root height, the keyboard is taken as open. For example, with a root of 1920 px and a
        // bottom of 1100 px, 1100 is below the 1280 threshold, so the list jumps to its last
        // record.
        allLl.viewTreeObserver.addOnGlobalLayoutListener {
            val rootViewVisibleHeight = allLl.rootView.height

            //获取当前界面可视部分
            val rect = Rect()
            this.window.decorView.getWindowVisibleDisplayFrame(rect)
            //若不可视区域高度大于1/3界面高度，可认为存在键盘
            if (rootViewVisibleHeight * 2 / 3 > rect.bottom) {
                // The guard avoids scrolling to index -1 when the list is empty.
                if (qaList.isNotEmpty())
                    qaDetailRv.scrollToPosition(qaList.size - 1)
            }
        }

    }

    /**
     * Every branch except back checks ButtonUtils.isFastDoubleClick first, so a double tap cannot
     * start a request or a navigation twice.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ll_back -> {
                ToolUtils.HideKeyboard(sendIv)
                finish()
            }
            R.id.ll_right -> {
                ToolUtils.HideKeyboard(sendIv)
                if (ButtonUtils.isFastDoubleClick())
                    return
                // Opens the purchase screen by route path; no extras are passed.
                ARouter.getInstance()
                    .build("/app/gather/AskBuyActivity")
                    .navigation()
            }
            R.id.teacherAnswerLl -> { //接取问题
                if (ButtonUtils.isFastDoubleClick())
                    return
                updateAnswerUser()
            }
            R.id.sendIv -> { //发送消息
                if (ButtonUtils.isFastDoubleClick())
                    return
                if (questionEt.text.toString().isBlank()) {
                    ToastUtil.showShort(this@AskQuestionActivity, "消息不能为空")
                    return
                }
                val specs = questionEt.text.toString()
                // Type sent with the message: "1" for a new question with a blank id, "3" when
                // intent type 0 or 1 adds to an existing question, and "2" for the other intent
                // types.
                val askType = if (mAskId.isBlank())//新问题
                    "1"
                else if (askIntentType == 0 || askIntentType == 1)
                    "3"
                else
                    "2"
                // Nothing is posted here directly: the text, msgType "1", the type and the id go
                // with this activity to SystemTimeObserver, which gets the server time reply.
                // specs stays empty because no image is attached.
                getSystemTime(specs, "1", askType, mAskId, "")

                // The input is cleared as soon as the request is started, before any reply
                // arrives.
                questionEt.setText("")

            }
            R.id.endAskTv -> { //结束问题或再次提问
                if (ButtonUtils.isFastDoubleClick())
                    return
                ToolUtils.HideKeyboard(sendIv)
                // One button serves two roles. Its text, set in getAskDetail, chooses between
                // confirming an end and opening a fresh ask screen with askIntentType 0 and no id.
                if (endAskTv.text == "结束提问")
                    showSureOrCancelPop()
                else {
                    ARouter.getInstance()
                        .build("/app/gather/AskQuestionActivity")
                        .withInt("askIntentType", 0)
                        .navigation()
                    // Finishing removes this screen, so going back from the new ask screen does
                    // not return to the old question.
                    finish()
                }
            }
            R.id.commentTv -> { //评价问答
                if (ButtonUtils.isFastDoubleClick())
                    return
                // The evaluation dialog receives mAskId; when it posts an AskCommentEvent,
                // onAskCommentEvent refreshes the detail.
                val askEvaluateFragment = AskEvaluateFragment().newInstance(mAskId)
                askEvaluateFragment.show(
                    supportFragmentManager,
                    "AskEvaluateFragment"
                )
            }
            R.id.addImageIv -> {
                if (ButtonUtils.isFastDoubleClick())
                    return
                ToolUtils.HideKeyboard(sendIv)
                // Camera and storage permissions are requested under code 13. The photo chooser
                // opens only once they are granted; otherwise a tips dialog names what is needed.
                MPermissionUtils.requestPermissionsResult(
                    this@AskQuestionActivity, 13, arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    , object : MPermissionUtils.OnPermissionListener {
                        override fun onPermissionGranted() { //弹出选择框
                            showPhotoDialog()
                        }

                        override fun onPermissionDenied() {
                            MPermissionUtils.showTipsDialog(
                                this@AskQuestionActivity,
                                "开启相机、获取手机信息、读写手机存储"
                            )
                        }
                    })

            }
        }
    }

    /**
     * 获取问题详情
     */
    fun getAskDetail() {
        // Resetting first means that any state other than 4 leaves no evaluation record behind in
        // this field.
        commentBean = null
        RetrofitFactory.getFactory().createService().getAskDetail(mAskId).compose(bindToLifecycle())
            .subscribeOn(
                Schedulers.io()
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<AskDetailBean?>(this) {
                override fun onSuccess(result: AskDetailBean?) {
                    if (result?.code == 0 && result.data != null) {
                        // Any running countdown is stopped before the UI is rebuilt. States 1 and
                        // 2 may start a new one through initTimer, and a leftover runnable would
                        // take time off allTime twice per second.
                        if (handler != null && runnable != null) {
                            handler?.removeMessages(1)
                            handler?.removeCallbacks(runnable)
                        }
                        // Every control starts hidden and each state below shows only what it
                        // needs, so a state change never leaves stale buttons or tips on screen.
                        commentTv.visibility=View.GONE
                        endAskTv.visibility=View.GONE
                        topTipsTv.text=""
                        topTipsTv.visibility=View.GONE
                        bottomLl.visibility=View.GONE
                        teacherAnswerLl.visibility=View.GONE
                        answerUserId = result.data.answerUserId?:""
                        val anInt = result.data.state
                        // States 1 and 2 keep the input bar open, while 3 and 4 close it and 4
                        // also appends the evaluation. Any other value leaves every control
                        // hidden.
                        when (anInt) {
                            1 -> {
                                // For intent types 2 and 3 with no answerer, only the accept
                                // button shows. Once an answerer exists, the end button, input bar
                                // and countdown appear instead.
                                if (askIntentType != 0 && askIntentType != 1) {
                                    if (answerUserId.isBlank()) {
                                        teacherAnswerLl.visibility = View.VISIBLE
                                        bottomLl.visibility = View.GONE
                                    } else {
                                        endAskTv.text = "结束提问"
                                        endAskTv.visibility = View.VISIBLE
                                        endAskTv.isEnabled = true
                                        bottomLl.visibility = View.VISIBLE
                                        // The window is 172800000 ms, which is 48 hours, counted
                                        // from answerTime to the time held in App.instance. For
                                        // example, 10 hours elapsed leaves 136800000 ms. At 0 or
                                        // below no timer starts, and the tip shows no time.
                                        allTime = 172800000 - ToolUtils.dateShelfForMillisecond(
                                            result.data.answerTime, App.instance.time
                                        )
                                        if (allTime > 0)
                                            initTimer()
                                        topTipsTv.text = "本次问答剩余时长"
                                        topTipsTv.visibility = View.VISIBLE
                                    }
                                } else {
                                    endAskTv.text = "结束提问"
                                    endAskTv.visibility = View.VISIBLE
                                    endAskTv.isEnabled = true
                                    bottomLl.visibility = View.VISIBLE
                                    // The asker sees the "teacher notified" tip only while nobody
                                    // has taken the question yet.
                                    if (result.data.answerUserId.isNullOrBlank()) {
                                        topTipsTv.text = "已通知老师尽快回复"
                                        topTipsTv.visibility = View.VISIBLE
                                    }
                                }
                            }
                            2 -> {
                                endAskTv.text = "结束提问"
                                endAskTv.visibility = View.VISIBLE
                                endAskTv.isEnabled = true
                                bottomLl.visibility = View.VISIBLE
                                allTime = 172800000 - ToolUtils.dateShelfForMillisecond(
                                    result.data.answerTime, App.instance.time
                                )
                                if (allTime > 0)
                                    initTimer()
                                // Both texts are followed by the remaining time once the handler's
                                // first tick arrives.
                                if (askIntentType == 0 || askIntentType == 1) {
                                    topTipsTv.text="已安排老师回复，本次问答剩余时长"
                                    topTipsTv.visibility=View.VISIBLE
                                } else {
                                    topTipsTv.text = "本次问答剩余时长"
                                    topTipsTv.visibility = View.VISIBLE
                                }
                            }
                            // Only intent types 0 and 1 get the rate and ask-again actions.
                            // endType 1 and 2 show the same ended text, 3 shows the time-expired
                            // text, and any other endType leaves the tip hidden.
                            3 -> {
                                if (askIntentType == 0 || askIntentType == 1) {
                                    commentTv.visibility = View.VISIBLE
                                    endAskTv.text = "再次提问"
                                    endAskTv.visibility = View.VISIBLE
                                    endAskTv.isEnabled = true
                                }
                                bottomLl.visibility=View.GONE
                                when (result.data.endType) {
                                    1 -> {
                                        topTipsTv.text="本次问答已结束"
                                        topTipsTv.visibility=View.VISIBLE
                                    }
                                    2 -> {
                                        topTipsTv.text="本次问答已结束"
                                        topTipsTv.visibility=View.VISIBLE
                                    }
                                    3 -> {//时间已过
                                        topTipsTv.text="提问时间已过，本次问答已结束"
                                        topTipsTv.visibility=View.VISIBLE
                                    }
                                }

                            }
                            4 -> {
                                if (askIntentType == 0 || askIntentType == 1) {
                                    endAskTv.text = "再次提问"
                                    endAskTv.visibility = View.VISIBLE
                                    endAskTv.isEnabled = true
                                }
                                bottomLl.visibility=View.GONE
                                // The evaluation appears as one extra record with showComment set,
                                // appended after the loaded messages; the list is redrawn and then
                                // scrolled to it.
                                commentBean = AskMessageBean.Data.RecordBean()
                                commentBean!!.evaluate = result.data.evaluate ?: ""
                                commentBean!!.satisfaction = result.data.satisfaction
                                commentBean!!.isSolve = result.data.isSolve
                                commentBean!!.isShowComment=true
                                qaList.add(commentBean!!)
                                qaAdapter?.refresh(qaList)
                                qaDetailRv.scrollToPosition(qaList.size - 1)
                                when (result.data.endType) {
                                    1 -> {
                                        topTipsTv.text="本次问答已结束"
                                        topTipsTv.visibility=View.VISIBLE
                                    }
                                    2 -> {
                                        topTipsTv.text="本次问答已结束"
                                        topTipsTv.visibility=View.VISIBLE
                                    }
                                    3 -> {//时间已过
                                        topTipsTv.text="提问时间已过，本次问答已结束"
                                        topTipsTv.visibility=View.VISIBLE
                                    }
                                }
                            }
                        }
                    }
                }

                // A failure leaves the controls exactly as they were before the call.
                override fun onFail(e: ApiException?) {}
            })
    }

    /**
     * 获取剩余提问次数
     */
    fun getAskUser() {
        val service = RetrofitFactory.getFactory().createService()
        service.askUser.compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<AskUserBean?>(this@AskQuestionActivity) {
                override fun onSuccess(result: AskUserBean?) {
                    if (result != null && result.code == 0 && result.data != null) {
                        // Shows the count with a "次" suffix, e.g. 3 becomes "3次".
                        // AskRefreshNumEvent also writes to the same view.
                        numTv.text = result.data.timesSurplus.toString() + "次"
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    /**
     * 提交，补充提交问题
     */
    fun addAskMeg(
        content: String,
        isShowDate: String,
        msgType: String,
        type: String,
        askId: String,
        specs: String
    ) {
        // All six values go to the server as given. The observer receives the same values plus
        // this activity, so it can work with the message it belongs to when the reply comes.
        RetrofitFactory.getFactory().createService()
            .addAskMeg(content, isShowDate, msgType, type, askId, specs)
            .compose(
                bindToLifecycle()
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                AddAskMegObserver(
                    this@AskQuestionActivity,
                    isShowDate,
                    content,
                    msgType,
                    specs,
                    type,
                    this
                )
            )
    }

    /**
     * 获取时间
     */
    fun getSystemTime(
        content: String,
        msgType: String,
        type: String,
        askId: String,
        specs: String
    ) {
        val service = RetrofitFactory.getFactory().createService()
        // A fresh server time is requested for every send. The message values and this activity
        // are handed to SystemTimeObserver, which receives the reply.
        service.systemTime.compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                GetSystemTimeObserver(
                    this@AskQuestionActivity, content,
                    msgType, type, askId, specs, this
                )
            )
    }

    /**
     * 加载问题消息
     */
    private fun getAskMegList(refreshState: RefreshState) {
        // Without a question id there is nothing to load, so the pull indicator is stopped at once
        // and no request is made.
        if (mAskId.isBlank()) {
            refreshLayout.finishRefresh()
            return
        }
        val msgType = ""
        val startTime = ""
        val endTime = ""
        // Pages hold up to 100 records. The page sent is "1" for REFRESH and mPage otherwise, and
        // the message type and time range are sent as empty strings.
        val size = "100"
        val askId = mAskId
        RetrofitFactory.getFactory().createService()
            .getAskMegList(
                size,
                if (refreshState == RefreshState.REFRESH) "1" else mPage.toString(),
                askId,
                msgType,
                startTime,
                endTime,
                ""
            )
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                GetAskMegListObserver(
                    this@AskQuestionActivity, refreshState, this
                )
            )
    }

    /**
     * 结束问题
     */
    private fun endAskMeg() {
        // The button stays disabled for the whole request and is re-enabled on success, on a
        // failed result and on failure, so a second end request cannot overlap.
        endAskTv.isEnabled = false

        val service = RetrofitFactory.getFactory().createService()
        // The first argument is "1" for intent types 0 and 1 and "2" otherwise; the sixth, "3", is
        // sent with every end request.
        service.updateAskMeg(
            if (askIntentType == 0 || askIntentType == 1) "1" else "2",
            "",
            mAskId,
            "",
            "",
            "3",
            ""
        )
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : BaseObserver<RespBaseInfo?>(this@AskQuestionActivity) {
                    override fun onSuccess(result: RespBaseInfo?) {
                        if (result != null && result.code == 0) {
                            // On success, other question lists are told through EventBus to
                            // refresh, and the detail is fetched again so the screen redraws the
                            // ended state.
                            EventBus.getDefault().post(AskRefreshQuestionListEvent())
                            getAskDetail()
                        } else if (result != null && result.message?.isNotBlank() == true)
                            toast(result.message)
                        endAskTv.isEnabled = true
                    }

                    override fun onFail(e: ApiException?) {
                        endAskTv.isEnabled = true
                    }
                })
    }

    /**
     * 将当前老师设为问题的回答者
     */
    private fun updateAnswerUser() {
        // Claims the question for the current user; the server's result code decides what happens
        // next.
        RetrofitFactory.getFactory().createService().updateAnswerUser(mAskId).compose(
            bindToLifecycle()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : BaseObserver<RespBaseInfo?>(this@AskQuestionActivity) {
                    override fun onSuccess(result: RespBaseInfo?) {
                        if (result != null && result.code == 0) {
                            // The hall list is refreshed through EventBus. The detail refetch then
                            // shows the countdown and input bar for the newly assigned answerer.
                            EventBus.getDefault()!!.post(AskRefreshHallListEvent())
                            getAskDetail()
                        } else if (result != null && result.message?.isNotBlank() == true)
                            // A non-zero code with a message shows that message; without one the
                            // screen stays silent.
                            toast(result.message)
                    }

                    override fun onFail(e: ApiException?) {

                    }
                })
    }

    /**
     * 上传图片信息获取
     */
    private fun ossTokenGet(
        filePath: String,
        specs: String
    ) {
        // Requests an upload token with argument "0". The file path, the "width*height" specs and
        // this activity go to OssTokenObserver, which receives the token.
        RetrofitFactory.getFactory().createService().ossTokenGet("0")
            .compose(
                bindToLifecycle()
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                OssTokenGetObserver(
                    this,
                    filePath, specs, this
                )
            )
    }


    //单线程池
    private val mSingleThreadService = Executors.newSingleThreadExecutor()
    /**
     * Queues an UploadPhotoRunnable on the single-thread executor, so uploads run off the main
     * thread one at a time in submission order. Credentials, bucket, path and specs are passed
     * through unchanged.
     */
    fun uploadPhoto(
        filePath: String,
        AccessKeyId: String,
        AccessKeySecret: String,
        SecurityToken: String,
        bucketName: String,
        specs: String,
        endpoint: String
    ) {
        val runnable = UploadPhotoRunnable(
            this,
            AccessKeyId,
            AccessKeySecret,
            SecurityToken,
            bucketName,
            filePath,
            specs,
            endpoint
        )
        mSingleThreadService.execute(runnable)
    }

    /**
     * The warning depends on answerUserId: a blank id says the teacher has not answered yet,
     * otherwise it says the answer window has not ended. Only the confirm view findOutTv actually
     * ends the question.
     */
    private fun showSureOrCancelPop() {
        popWindow =
            ChooseNormalWindow(
                this,
                if (answerUserId.isBlank()) "老师尚未回答问题，\n是否要结束问答?" else "还没有到问答结束时间，\n是否要结束问答?",
                "取消", ContextCompat.getColor(this, R.color.color_060606),
                "确认", ContextCompat.getColor(this, R.color.color_fe805c),
                false,
                object :View.OnClickListener{
                    override fun onClick(view: View?) {
                        when (view!!.id) {
                            R.id.rightTv -> {
                                endAskMeg()
                                popWindow?.dismiss()
                            }
                            R.id.leftTv -> popWindow?.dismiss()
                        }
                    }
                }
            )
        // The popup is shown centred over allLl with no offset.
        popWindow?.showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }

    /**
     * 创建选择图片的弹框
     */
    private fun showPhotoDialog() { // 弹出选择提示框
        // Both choices open the picker for one image, compressed and uncropped. Both use request
        // code CHOOSE_REQUEST, so onActivityResult handles either result in the same branch.
        choosePhotoPopWindow = ChoosePhotoPopWindow(this@AskQuestionActivity, object :View.OnClickListener{
            override fun onClick(view: View?) {
                when (view?.id) {
                    R.id.btn_pickphoto -> { // 相册选图
                        choosePhotoPopWindow?.dismiss()
                        PictureSelector.create(this@AskQuestionActivity)
                            .openGallery(PictureMimeType.ofImage())
                            .selectionMode(PictureConfig.SINGLE)
                            .isCamera(true)
                            .isGif(true)
                            .imageEngine(GlideEngine.createGlideEngine())
                            .withAspectRatio(1, 1)
                            .freeStyleCropEnabled(false)
                            .isPreviewImage(true)//是否预览图片
                            .isSingleDirectReturn(true)
                            .showCropFrame(false)// 是否显示裁剪边框 true
                            .rotateEnabled(true)// 裁剪是否可旋转图片 true
                            .isEnableCrop(false)
                            .isDragFrame(true)// 是否可拖动裁剪框
                            .isCompress(true)
                            .minimumCompressSize(300)
                            .scaleEnabled(true)
                            .renameCompressFile("IMG_"+ (App.instance.user?.id ?: "") + System.currentTimeMillis()+".png")
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                    }
                    R.id.btn_takephoto -> {
                        //单独拍照
                        choosePhotoPopWindow?.dismiss()
                        PictureSelector.create(this@AskQuestionActivity)
                            .openCamera(PictureMimeType.ofImage())
                            .selectionMode(PictureConfig.SINGLE)
                            .isCamera(true)
                            .isGif(true)
                            .setPictureCropStyle(
                                PictureCropParameterStyle(
                                    ContextCompat.getColor(
                                        this@AskQuestionActivity,
                                        R.color.color_393a3e
                                    ),
                                    ContextCompat.getColor(
                                        this@AskQuestionActivity,
                                        R.color.color_393a3e
                                    ),
                                    ContextCompat.getColor(
                                        this@AskQuestionActivity,
                                        R.color.color_393a3e
                                    ),
                                    ContextCompat.getColor(
                                        this@AskQuestionActivity,
                                        R.color.white
                                    ),
                                    true
                                )
                            )
                            .isPreviewImage(true)//是否预览图片
                            .isSingleDirectReturn(true)
                            .imageEngine(GlideEngine.createGlideEngine())
                            .withAspectRatio(1, 1)
                            .freeStyleCropEnabled(false)
                            .showCropFrame(false)// 是否显示裁剪边框 true
                            .rotateEnabled(true)// 裁剪是否可旋转图片 true
                            .isEnableCrop(false)
                            .isDragFrame(true)// 是否可拖动裁剪框
                            .isCompress(true)
                            .minimumCompressSize(300)
                            .scaleEnabled(true)
                            .renameCompressFile("IMG_"+ (App.instance.user?.id ?: "") + System.currentTimeMillis()+".png")
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                    }
                }
            }
        })
        // Shifted upward by the navigation bar height that ToolUtils reports, through a negative y
        // offset.
        choosePhotoPopWindow?.showAtLocation(
            allLl, Gravity.CENTER, 0,
            -ToolUtils.getNavigationBarHeightIfRoom(this)
        )
    }

    /**
     * Only RESULT_OK results are handled; a cancelled pick returns here without showing the
     * waiting dialog.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(resultCode){
            Activity.RESULT_OK->{
                when (requestCode) {
                    PictureConfig.CHOOSE_REQUEST -> {
                        // Only the first picked image is used, which fits the single selection
                        // mode.
                        val picList = PictureSelector.obtainMultipleResult(data)
                        customeDialog?.show()
                        // If the picker reports 0 for the width or height, Glide decodes the
                        // compressed file to read its real size before the token request. For
                        // example, a 1080 by 1920 image gives the specs "1080*1920".
                        if (picList[0].width == 0 || picList[0].height == 0) {
                            Glide.with(this@AskQuestionActivity)
                                .asBitmap()
                                .load(picList[0].compressPath)
                                .into(object : CustomTarget<Bitmap>() {
                                    override fun onResourceReady(
                                        resource: Bitmap,
                                        transition: Transition<in Bitmap>?
                                    ) {
                                        ossTokenGet(
                                            picList[0].compressPath,
                                            resource.width
                                                .toString() + "*" + resource.height.toString()
                                        )
                                    }

                                    override fun onLoadFailed(errorDrawable: Drawable?) {
                                        customeDialog?.dismiss()
                                    }

                                    // Nothing needs releasing here, because the bitmap is only
                                    // read for its size.
                                    override fun onLoadCleared(placeholder: Drawable?) {}
                                })
                        } else {
                            ossTokenGet(
                                picList[0].compressPath,
                                picList[0].width.toString() + "*" + picList[0].height.toString()
                            )
                        }
                    }
                    // Same flow as the gallery branch, for results delivered under REQUEST_CAMERA.
                    PictureConfig.REQUEST_CAMERA -> { // 如果拍照成功  加载本地图片路径
                        val pic = PictureSelector.obtainMultipleResult(data)
                        customeDialog?.show()
                        if (pic[0].width == 0 || pic[0].height == 0){
                            Glide.with(this@AskQuestionActivity)
                                .asBitmap()
                                .load(pic[0].compressPath)
                                .into(object : CustomTarget<Bitmap>() {
                                    override fun onResourceReady(
                                        resource: Bitmap,
                                        transition: Transition<in Bitmap>?
                                    ) {
                                        ossTokenGet(
                                            pic[0].compressPath,
                                            resource.width
                                                .toString() + "*" + resource.height.toString()
                                        )
                                    }

                                    override fun onLoadCleared(placeholder: Drawable?) {}
                                })
                        }else{
                            ossTokenGet(pic[0].compressPath, pic[0].width.toString() + "*" + pic[0].height.toString())
                        }
                    }
                }
            }
        }
    }

    /**
     * 将权限申请结果交给MPermissionUtils处理
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // The request made with code 13 in onClick reaches MPermissionUtils only through this
        // forwarding.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Sends one tick at once so the tip shows the time immediately. After that, the runnable sends
     * a tick and reposts itself every 1000 ms. Because this overwrites runnable, a caller must
     * remove the old one first, as getAskDetail does.
     */
    private fun initTimer() {
        runnable = object : Runnable {
            override fun run() {
                handler?.sendEmptyMessage(1)
                handler?.postDelayed(this, 1000)
            }
        }
        handler?.sendEmptyMessage(1)
        handler?.postDelayed(runnable, 1000)
    }

    /**
     * Each message 1 takes 1000 ms off allTime, e.g. 3500 becomes 2500, which is then formatted
     * into the tip. Once allTime reaches 0 or less, the detail is fetched again; a successful
     * reply removes the runnable and redraws the current state.
     */
    var handler: Handler? = object : Handler() {
        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val what = msg.what
            when (what) {
                1 -> {
                    allTime -= 1000
                    if (allTime > 0) {
                        if (askIntentType == 0 || askIntentType == 1) {
                            topTipsTv.text="已安排老师回复，本次问答剩余时长"+ToolUtils.stringForTimes(allTime)
                        } else {
                            topTipsTv.text="本次问答剩余时长" + ToolUtils.stringForTimes(allTime)
                        }
                    } else {
                        getAskDetail()
                    }
                }
            }
        }
    }

    /**
     * Main-thread subscriber that sets the count straight from the event instead of making a new
     * request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAskRefreshNumEvent(event: AskRefreshNumEvent) {
        numTv.text = event.num.toString() + "次"
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAskCommentEvent(event: AskCommentEvent) {
        // Fetches the detail again after an AskCommentEvent, so a question in state 4 then shows
        // its evaluation record.
        getAskDetail()
    }

    /**
     * Removing the tick messages and the runnable stops the countdown from touching views after
     * destruction. The unregister balances the register call in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (handler != null) {
            handler?.removeMessages(1)
            handler?.removeCallbacks(runnable)
        }
        EventBus.getDefault().unregister(this)
        mSingleThreadService.shutdown()
    }

}
