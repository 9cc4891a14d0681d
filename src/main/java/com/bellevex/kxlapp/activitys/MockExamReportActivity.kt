/*
 * Shows the report for one finished mock exam. initView copies the route extras into the fields
 * and sets up two lists: knowledge-point tags in a flow layout and scores per question type.
 * initData then sends three independent requests keyed by the report id. Their callbacks run on
 * the main thread and fill the summary, the score bar, both lists and the class-wide statistics.
 * The pre-draw listener records the score bar's width, which the exam-paper callback uses to size
 * the progress fill. The buttons reopen the mock-exam screen with different mockType values, and
 * sharing captures the report as an image and sends it through UMeng with this activity as
 * listener.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.KnowledgesBean
import com.bellevex.kxlapp.entity.RespExamPaperBean
import com.bellevex.kxlapp.entity.RespExamReportBean
import com.bellevex.kxlapp.utils.BigDecimalUtils
import com.bellevex.kxlapp.utils.QuestionTools
import com.bellevex.kxlapp.utils.TimeUtil
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.FlowLayoutManager
import com.bellevex.kxlapp.views.decoration.SpaceItemDecoration
import com.bellevex.kxlapp.views.popwindow.ChooseShareWindow
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_exam_mock_report.*
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode

class MockExamReportActivity : BaseActivity(), UMShareListener {

    /**
     * Not filled from the route; it is set from the report's relationId when the exam paper loads.
     * Until then it is empty, and the retry button forwards whatever it holds.
     */
    var examPaperId: String = ""
    /**
     * Exposed as plain fields so the injector class can assign them directly. endTime, startTime
     * and examPaperTitle are only forwarded when the exam is retried.
     */
    @JvmField
    var endTime: String = ""
    @JvmField
    var examPaperTitle: String = ""
    @JvmField
    var startTime: String = ""
    /**
     * Report id from the route extras. Every request and the wrong-answer and review routes use
     * it.
     */
    @JvmField
    var id:String = ""
    @JvmField
    var mockExamPaperId: String = ""
    private var adapter : BaseRecyclerAdapter<KnowledgesBean.DataBean>? = null
    /**
     * The tag adapter is built over this same list instance, so it is cleared and refilled in
     * place rather than replaced.
     */
    private var tagList:MutableList<KnowledgesBean.DataBean> = ArrayList()

    /**
     * measuredWith stays 0 until the first pre-draw pass has run, and the progress width is scaled
     * from it.
     */
    var hasMeasured  =false
    var measuredWith: Int = 0

    private var scoreAdapter: BaseRecyclerAdapter<RespExamReportBean.DataBean.ExamTopicTypesBean>? = null
    /**
     * Shared with scoreAdapter the same way as tagList and refilled in place on each successful
     * load.
     */
    private var scoreList : MutableList<RespExamReportBean.DataBean.ExamTopicTypesBean> = mutableListOf()

    /**
     * Kept so a second tap on share while the popup is showing does not open another one.
     */
    private var popWindow: ChooseShareWindow?=null

    override fun getContentView(): Int {
        return R.layout.activity_exam_mock_report
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // Transparent status bar with dark icons, since the layout draws under it.
        mImmersionBar!!.reset().transparentStatusBar().statusBarDarkFont(true).init()
    }

    override fun initView() {
        // Must run before anything reads id or the other route fields, because it is what assigns
        // them.
        ARouter.getInstance().inject(this)
        var filePath: String = ToolUtils.getDownloadDirectory(App.instance).path + "/JswCache/pmzd.ttf"
        var file:File = File(filePath)
        // The custom score font is optional: if the cached file is absent, scoreTv keeps its
        // default typeface.
        if (file.exists()) {
            val typeFace = Typeface.createFromFile(ToolUtils.getDownloadDirectory(App.instance).path + "/JswCache/pmzd.ttf")
            scoreTv.typeface = typeFace
        }
        val layoutManager = FlowLayoutManager()
        // 5dp is converted to pixels once and used as the spacing between tags.
        val spaceItemDecoration = SpaceItemDecoration(ToolUtils.dip2px(this,5f))
        tagRv.addItemDecoration(spaceItemDecoration)
        tagRv.layoutManager = layoutManager
        adapter = object : BaseRecyclerAdapter<KnowledgesBean.DataBean>(tagList,R.layout.item_exam_report, null) {
            override fun onBindViewHolder(holder: SmartViewHolder, model: KnowledgesBean.DataBean?, position: Int) {
                // A null content is shown as an empty tag rather than failing the bind.
                holder.text(R.id.tv_exam_select, model!!.content ?: "")

            }
        }
        tagRv.adapter = adapter

        val layout =LinearLayoutManager(this)
        scoreRv.layoutManager = layout

        scoreAdapter = object : BaseRecyclerAdapter<RespExamReportBean.DataBean.ExamTopicTypesBean>(scoreList,R.layout.item_mock_exam_score, null) {
            override fun onBindViewHolder(holder: SmartViewHolder, model: RespExamReportBean.DataBean.ExamTopicTypesBean?, position: Int) {
                holder.text(R.id.tv_question_type, QuestionTools.getQuestionTypeName(model!!.type))
                // Drops a trailing ".0" from both numbers, so 8.0 and 10.0 show as "8/10".
                holder.text(R.id.textUserScore, (if(model.scoreUser.toString().endsWith(".0")) model.scoreUser.toString().replace(".0","") else model.scoreUser.toString()) + "/" + (if(model.scoreTotle.toString().endsWith(".0")) model.scoreTotle.toString().replace(".0","") else model.scoreTotle.toString()) )
                // A zero total would make BigDecimal.divide throw, so that case shows "0%"
                // directly.
                if(model.scoreTotle.toDouble() > 0) {
                    // Example: 8 of 10 gives 800/10 = 80.00 at scale 2, which becomes "80.00%" and
                    // then "80%". 2 of 3 gives "66.67%".
                    holder.text(R.id.tv_score_rate, (model.scoreUser.multiply(BigDecimal("100")).divide(model.scoreTotle, 2,BigDecimal.ROUND_HALF_UP).toString() + "%").replace(".00%","%").replace(".0%","%"))
                }else {
                    holder.text(R.id.tv_score_rate, "0%")
                }
                // Durations are in seconds. Example: 90 gives 90/60 = 1.5, shown with the minutes
                // unit, and 45 stays as "45" with the seconds unit.
                if(model.durationUser >= 60) {
                    holder.text(R.id.tv_spent_time, (BigDecimal(model.durationUser.toString()).divide(BigDecimal("60"), 1 ,BigDecimal.ROUND_HALF_UP).toPlainString() + "分"))
                }else {
                    holder.text(R.id.tv_spent_time, (model.durationUser.toString() + "秒"))
                }
            }

        }
        scoreRv.adapter = scoreAdapter
        // Content is shown at once. The exam-paper callback later switches to the empty or
        // no-network state if needed.
        loadingLayout.showContent()
    }

    override fun initListener() {
        nextTv.setOnClickListener(this)
        backIv.setOnClickListener(this)
        shareIv.setOnClickListener(this)
        wrongTv.setOnClickListener(this)
        lookTv.setOnClickListener(this)
        knowledgeMoreTv.setOnClickListener(this)
        knowledgeLessTv.setOnClickListener(this)
    }

    override fun initData() {
        // Registered before the requests go out so the bar width can be known when the score
        // arrives; the bar is sized in a post, which runs after the first pre-draw.
        meaureView()
        getKnowledges(id)
        getExamPaper(id)
        getMockExamPaperForApp(id)

        // Binds the still-empty list. getKnowledges refreshes it again once tags arrive.
        adapter!!.refresh(tagList)
    }

    private fun meaureView() {
        val viewTreeObserver = viewProgressBg.viewTreeObserver
        viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // The listener stays registered and fires before every draw. The flag keeps only
                // the first measurement.
                if (!hasMeasured) {
                    measuredWith = viewProgressBg.measuredWidth
                    hasMeasured = true
                }
                // Returning true lets each frame draw normally.
                return true
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> {
                finish()
            }
            R.id.shareIv -> {
                showSharePop()
            }

            // Passes mockType 2 with both paper ids and the time window to start another attempt.
            R.id.nextTv -> {
                //再练一遍
                ARouter.getInstance()
                        .build("/app/exam/mock/TakingMockExamActivity")
                        .withString("startTime",startTime)
                        .withString("endTime",endTime)
                        .withString("examPaperTitle",examPaperTitle)
                        .withInt("mockType",2)
                        .withString("mockExamPaperId",mockExamPaperId)
                        .withString("examPaperId",examPaperId)
                        .navigation()
            }
            R.id.knowledgeMoreTv -> {
                // Expands the tag list and swaps the "more" control for the "less" one. The next
                // branch reverses this.
                tagRv.visibility = View.VISIBLE
                knowledgeLessTv.visibility = View.VISIBLE
                knowledgeMoreTv.visibility = View.GONE
            }
            R.id.knowledgeLessTv -> {
                tagRv.visibility = View.GONE
                knowledgeLessTv.visibility = View.GONE
                knowledgeMoreTv.visibility = View.VISIBLE
            }
            R.id.wrongTv -> {
                // Opens the same target as nextTv, but keyed by the report id instead of the paper
                // ids, with mockType 3. lookTv below differs only in using mockType 4.
                ARouter.getInstance()
                        .build("/app/exam/mock/TakingMockExamActivity")
                        .withInt("mockType",3)
                        .withString("reportId",id)
                        .withString("examPaperTitle",examPaperTitle)
                        .navigation()
            }
            R.id.lookTv -> {
                ARouter.getInstance()
                        .build("/app/exam/mock/TakingMockExamActivity")
                        .withInt("mockType",4)
                        .withString("examPaperTitle",examPaperTitle)
                        .withString("reportId",id)
                        .navigation()
            }
        }
    }

    /**
     * 分享
     */
    fun showSharePop() {
        // The snapshot is taken from the scroll view on every tap, so it reflects whatever the
        // callbacks have filled in so far.
        val bitmap = ToolUtils.getBitmapByView(scrollNv)
        val realBitmap = ToolUtils.compressImage(bitmap)
        val image = UMImage(this, realBitmap)
        // The compressed image also serves as its own thumbnail.
        image.setThumb(image)
        if (popWindow?.isShowing == true)return
        // Both WeChat targets report back through this activity's UMShareListener methods. The
        // microblog entry only closes the popup.
        popWindow = ChooseShareWindow(this, true, View.OnClickListener { v ->
            when (v.id) {
                R.id.ll_sendWxFriend -> {
                    ShareAction(this@MockExamReportActivity).setPlatform(SHARE_MEDIA.WEIXIN)
                            .withMedia(image).setCallback(this@MockExamReportActivity).share()
                    popWindow?.dismiss()
                }
                R.id.ll_wxCircleFriends -> {
                    ShareAction(this@MockExamReportActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withMedia(image).setCallback(this@MockExamReportActivity).share()
                    popWindow?.dismiss()
                }
                R.id.ll_microblog ->
                    popWindow?.dismiss()
            }
        })
        // Centred and shifted up by the navigation bar height, when there is one, so the popup is
        // not covered by it.
        popWindow?.showAtLocation(allLl, Gravity.CENTER, 0, -ToolUtils.getNavigationBarHeightIfRoom(this))
    }

    fun getExamPaper(id: String) {
        RetrofitFactory.getFactory()
                .createService()
                .getUserExamPaperForApp(id)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespExamReportBean>(this) {

                    override fun onSuccess(info: RespExamReportBean?) {
                        // Anything but a successful code with data hides the report and shows the
                        // empty state.
                        if (info != null && info.code == 0 && info.data != null) {
                            examPaperId = if (info.data.relationId != null) {
                                info.data.relationId
                            } else {
                                ""
                            }
                            if(info.data.title != null) {
                                titleTv.text = info.data.title
                            } else {
                                titleTv.text = ""
                            }


                            if(info.data.duration!= null) {
                                // Set only when a duration is present, so timeTv otherwise keeps
                                // its layout text.
                                timeTv.text = TimeUtil.getFormatBigTime(info.data.duration)
                            }
                            if (info.data.examResult != null) {
                                // Example: "1101" gives 4 questions. Removing the "1"s leaves "0",
                                // so 3 are right and 1 is wrong. Any character other than "1"
                                // counts as wrong.
                                tvAll.text =  "${info.data.examResult.length}题"
                                var originStr = info.data.examResult
                                // every "1" in the result string marks a correctly answered question
                                var cutStr = originStr.replace("1","")
                                var rightStr = info.data.examResult.length - cutStr.length
                                tvAgree.text =  "${rightStr}题"
                                tvError.text =  "${cutStr.length}题"
                                // The same total duration in seconds, divided by 60 for the
                                // minutes label.
                                tvTimeBottom.text =  BigDecimalUtils.div("${info.data.duration}","60",1) + "分钟"

                            }

                            tvTwo.text =  "${info.data.totalScore}分"
                            tvOne.text =  "${info.data.score}分"
                            scoreTv.text =  "${info.data.score}分"
                            tvProgressScore.text =  "${info.data.score}分"
                            // The bar is sized only when both scores are positive. Otherwise
                            // viewProgress keeps its layout width.
                            if(info.data.score!= null && info.data.totalScore != null && info.data.score.toDouble() > 0 && info.data.totalScore.toDouble() > 0 ) viewProgressBg.post {
                                // Example: score 60, total 100 and a 600px bar give 0.6000 × 600 =
                                // 360px. With tvTwo 80px wide the limit is 600 − 80 − 15 = 505. So
                                // 60 points stays at 360, while 95 points (570) is clamped to 505.
                                var scoreWidth = info.data.score.divide(info.data.totalScore,4,RoundingMode.HALF_UP).multiply(BigDecimal(measuredWith)).toInt()
                                // keep the progress end inside the bar, leaving room for the total score label
                                if(scoreWidth > measuredWith - tvTwo.width - 15) {
                                    scoreWidth = measuredWith - tvTwo.width - 15
                                }else {
                                    scoreWidth = info.data.score.divide(info.data.totalScore,4,RoundingMode.HALF_UP).multiply(BigDecimal(measuredWith)).toInt()
                                }
                                viewProgress.layoutParams.width = scoreWidth
                                // Assigning the params back is what makes the view pick up the
                                // changed width.
                                viewProgress.layoutParams = viewProgress.layoutParams
                                var  layoutParams2 = viewProgressPosition.layoutParams as RelativeLayout.LayoutParams
                                // The position marker starts where the fill ends.
                                layoutParams2.leftMargin = scoreWidth
                                viewProgressPosition.layoutParams = layoutParams2

                                var  layoutParams3 = tvProgressScore.layoutParams as RelativeLayout.LayoutParams
                                // When the fill was clamped, the score label sits 20dp past it
                                // instead of 15dp. This equality only holds after the clamp branch
                                // ran.
                                var scoreTvPageMargin = if(scoreWidth == measuredWith - tvTwo.width - 15) ToolUtils.dip2px(this@MockExamReportActivity,20f) else ToolUtils.dip2px(this@MockExamReportActivity,15f)
                                layoutParams3.leftMargin = scoreWidth + scoreTvPageMargin
                                tvProgressScore.layoutParams = layoutParams3
                            }
                            if(info.data.scoreObjective!= null) {
                                objectiveScoreTv.text = info.data.scoreObjective.toString()
                            }
                            if(info.data.scoreSubjective!= null) {
                                    subjectiveScoreTv.text = info.data.scoreSubjective.toString()
                            }
                            // Without per-type scores, the divider and the column header row are
                            // hidden along with the empty list.
                            if (info.data.examTopicTypes != null && info.data.examTopicTypes.isNotEmpty()) {
                                scoreLineView.visibility = View.VISIBLE
                                scoreHintLl.visibility = View.VISIBLE
                                scoreList.clear()
                                scoreList.addAll(info.data.examTopicTypes)
                                scoreAdapter!!.refresh(scoreList)
                            }else {
                                scoreLineView.visibility = View.GONE
                                scoreHintLl.visibility = View.GONE
                            }
                            mockReportLl.visibility = View.VISIBLE
                            loadingLayout.showContent()
                        }else {
                            mockReportLl.visibility = View.GONE
                            loadingLayout.showEmpty()
                        }
                    }

                    override fun onFail(e: ApiException?) {
                        mockReportLl.visibility = View.GONE
                        // The retry reloads the exam paper and the tags. The class statistics from
                        // getMockExamPaperForApp are not requested again.
                        loadingLayout.showNoNetwork(View.OnClickListener {
                            getExamPaper(id)
                            getKnowledges(id)
                        })
                    }
                })
    }

    fun getKnowledges(id: String) {
        RetrofitFactory.getFactory()
                .createService()
                .getKnowledges(id)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<KnowledgesBean>(this) {

                    override fun onSuccess(info: KnowledgesBean?) {
                        info?.let {
                            if (info.code == 0 && info.data != null && info.data != null) {
                                // An empty tag list leaves the previous tags in place instead of
                                // clearing them.
                                if(info.data.isNotEmpty()) {
                                    tagList.clear()
                                    tagList.addAll(info.data)
                                    adapter!!.refresh(tagList)
                                }
                            }
                        }
                    }

                    // Failures are ignored here, and the tag section keeps whatever it showed.
                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    private fun getMockExamPaperForApp(id:String) {

        RetrofitFactory.getFactory()
                .createService()
                .getMockExamPaperForApp(id)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespExamPaperBean>(this) {

                    override fun onSuccess(info: RespExamPaperBean?) {
                        info?.let {
                            if (info.code == 0) {
                                if(info.data != null) {
                                    // Each missing statistic is shown as "-".
                                    if(info?.data?.averageScore.isNullOrEmpty()) {
                                        tvAverageScore.text =  "-"
                                    }else {
                                        tvAverageScore.text =  info.data?.averageScore
                                    }
                                    if(info?.data?.maxScore.isNullOrEmpty()) {
                                        tvMaxScore.text =  "-"
                                    }else {
                                        tvMaxScore.text =  info.data?.maxScore
                                    }
                                    if(info?.data?.ranking.isNullOrEmpty()) {
                                        tvRanking.text =  "-"
                                    }else {
                                        tvRanking.text =  info.data?.ranking
                                    }
                                    // The total count is printed with a leading slash, for example
                                    // "/120" beside the ranking. Only "/" is shown when it is
                                    // missing.
                                    if(info?.data?.totleNum.isNullOrEmpty()) {
                                        tvTotleNum.text =  "/"
                                    }else {
                                        tvTotleNum.text =  "/${info.data?.totleNum}"
                                    }
                                }
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }



    /**
     * Nothing is shown when sharing starts. Only the outcome callbacks below give feedback.
     */
    override fun onStart(share_media: SHARE_MEDIA?) {

    }

    override fun onResult(share_media: SHARE_MEDIA?) {
        ToastUtil.showShort(this, "分享成功")
    }

    override fun onCancel(share_media: SHARE_MEDIA?) {
        // Hides any open keyboard before reporting the cancellation.
        ToolUtils.HideKeyboard(allLl)
        ToastUtil.showShort(this, "取消了分享")
    }

    override fun onError(share_media: SHARE_MEDIA?, throwable: Throwable?) {
        ToastUtil.showShort(this, "分享失败")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result to UMShareAPI, which needs it to deliver the share outcome to the
        // listener methods above.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }
}
