/*
 * Shows an exam answer card: a list of question-type sections, each holding a five-column grid of
 * numbered question badges colored by answer status, and lets the user jump to a question or hand
 * in. ARouter fills mockType, isScore, topicPosition and answerList from the launching intent in
 * initView. initData then groups answerList by type into answerIndexList, counts the unanswered
 * items in each section and refreshes the outer adapter. Every outward action goes through
 * EventBus: tapping a badge posts MockAnswerCardSelectEvent, submitting posts MockScoreEvent or
 * SendMockEvent, and incoming MockTimerEvent drives a time-running-out banner.
 */
package com.bellevex.kxlapp.activitys

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.AnswerCardBean
import com.bellevex.kxlapp.entity.AnswerCardItemBean
import com.bellevex.kxlapp.event.MockScoreEvent
import com.bellevex.kxlapp.event.MockTimerEvent
import com.bellevex.kxlapp.event.SendMockEvent
import com.bellevex.kxlapp.event.MockAnswerCardSelectEvent
import com.bellevex.kxlapp.utils.QuestionTools
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.views.popwindow.ChooseMockUnAnswerWindow

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MockAnswerCardActivity : BaseActivity(){

    /**
     * Chooses the behavior. Mode 1 follows a stored night-mode preference and repeats time alerts.
     * Modes 3 and 4 show right/wrong colors and hide the submit button. Mode 0 sends submission
     * through MockScoreEvent when a score-type question exists.
     */
    @JvmField
    var mockType :Int = 0

    /**
     * When true, the submit button posts SendMockEvent straight away, without checking for
     * unanswered questions.
     */
    @JvmField
    var isScore :Boolean = false


    /**
     * Compared with each item's examNo; the matching item gets isNow and is drawn as the current
     * question.
     */
    @JvmField
    var topicPosition :Int = 0

    /**
     * Flat list of every question. Its items are changed in place (isNow) and the list is read
     * again at submit time to find unanswered questions and total their scores.
     */
    @JvmField
    var answerList :ArrayList<AnswerCardItemBean> = ArrayList()

    /**
     * One AnswerCardBean per question type; it backs the outer adapter, which reads
     * answerIndexList[position].list to fill each nested grid.
     */
    var answerIndexList :ArrayList<AnswerCardBean> = ArrayList()
    /**
     * Replaced on every section bind, so this field only ever holds the most recently bound
     * section's manager.
     */
    var gridLayoutManager: GridLayoutManager?=null
    private var adapter: BaseRecyclerAdapter<AnswerCardBean> ? = null
    /**
     * Groups answerList items by type. LinkedHashMap keeps the sections in the order each type
     * first appears; for example, types [2, 1, 2] give section 2 and then section 1.
     */
    private val answerIndexMap = LinkedHashMap<Int, ArrayList<AnswerCardItemBean>>()
    private var sendPopWindow: ChooseMockUnAnswerWindow? = null

    /**
     * Set by DayOrNight before any row binds, and only consulted together with mockType 1.
     */
    var isNight=false
    /**
     * Lets mode 0 show the time banner only for the first qualifying MockTimerEvent.
     */
    private var isFirst=true

    override fun getContentView(): Int {
        return R.layout.activity_exam_mock_answer_card
    }

    override fun initView() {
        ARouter.getInstance().inject(this)
        EventBus.getDefault().register(this)

        findViewById<RecyclerView>(R.id.answerCardRv).layoutManager=LinearLayoutManager(this)

        // Binds one section per type: a header with the unanswered count, the theme colors and a
        // nested grid adapter over that section's questions.
        adapter = object : BaseRecyclerAdapter<AnswerCardBean>(answerIndexList, R.layout.item_mock_answer_card, null) {

            override fun onBindViewHolder(holder: SmartViewHolder?, model: AnswerCardBean, position: Int) {
                // The orange unanswered-count suffix is built as HTML and appended only when
                // unAnswer is above zero.
                holder?.text(R.id.typeTv,ToolUtils.fromHtml(
                    QuestionTools.getQuestionTypeName(model.type)+if(model.unAnswer>0) "（剩<font color='#ff4e00'>${model.unAnswer}</font>题未作答）" else ""))

                if((mockType==1 )&&isNight){
                    holder?.textColorId(R.id.typeTv,R.color.color_a5a6a9)
                    holder?.findViewById<View>(R.id.itemLl)!!.setBackgroundColor(ContextCompat.getColor(this@MockAnswerCardActivity,R.color.color_1e222a))
                }else{
                    holder?.textColorId(R.id.typeTv,R.color.color_333333)
                    holder?.findViewById<View>(R.id.itemLl)!!.setBackgroundColor(ContextCompat.getColor(this@MockAnswerCardActivity,R.color.color_f1f0ee))
                }

                // A section whose list is null or empty gets its nested adapter cleared, so a
                // recycled row does not keep showing another section's badges.
                if(model.list != null&& model.list.isNotEmpty()){
                    // A fresh manager is needed per nested RecyclerView because a LayoutManager
                    // cannot be attached to two RecyclerViews at once.
                    gridLayoutManager = GridLayoutManager(this@MockAnswerCardActivity, 5)
                    gridLayoutManager?.orientation=GridLayoutManager.VERTICAL

                    (holder?.findViewById<View>(R.id.itemAnswerRv) as RecyclerView).layoutManager=gridLayoutManager
                    (holder?.findViewById<View>(R.id.itemAnswerRv) as RecyclerView)
                        .adapter=object :BaseRecyclerAdapter<AnswerCardItemBean>(answerIndexList[position].list, R.layout.item_mock_answer_card_lesson, null) {
                        override fun onBindViewHolder(
                            holder: SmartViewHolder?,
                            item: AnswerCardItemBean,
                            position: Int
                        ) {
                            holder?.text(R.id.answerTv,item.examNo.toString())

                            // Review modes: status "1" is solid green, "2" solid red, and anything
                            // else, including null, gets an orange outline. The tag icon is always
                            // hidden.
                            if(mockType==3 || mockType==4){
                                holder?.findViewById<View>(R.id.tag_iv)!!.visibility = View.GONE
                                if (item.status != null && item.status == "1") {
                                    holder?.textColorId(R.id.answerTv, R.color.white)
                                    holder?.findViewById<TextView>(R.id.answerTv)!!.setBackgroundResource(R.drawable.shape_ellipse_solid_round_55db9a)
                                } else if (item.status != null && item.status == "2") {
                                    holder?.textColorId(R.id.answerTv, R.color.white)
                                    holder?.findViewById<TextView>(R.id.answerTv)!!.setBackgroundResource(R.drawable.shape_ellipse_solid_round_f00000)
                                } else {
                                    holder?.textColorId(R.id.answerTv, R.color.color_ff4e00)
                                    holder?.findViewById<TextView>(R.id.answerTv)!!.setBackgroundResource(R.drawable.shape_ellipse_stroke_ff4e00_24dp)
                                }
                            }else{
                                // Answering modes: "1" and "2" both render solid green, so the
                                // grid shows only whether a question was answered. Every other
                                // status gets the orange outline.
                                if (item.status != null && item.status == "1") {
                                    holder?.textColorId(R.id.answerTv, R.color.white)
                                    holder?.findViewById<TextView>(R.id.answerTv)!!.setBackgroundResource(R.drawable.shape_ellipse_solid_round_55db9a)
                                } else if (item.status != null && item.status == "2") {
                                    holder?.textColorId(R.id.answerTv, R.color.white)
                                    holder?.findViewById<TextView>(R.id.answerTv)!!.setBackgroundResource(R.drawable.shape_ellipse_solid_round_55db9a)
                                } else {
                                    holder?.textColorId(R.id.answerTv, R.color.color_ff4e00)
                                    holder?.findViewById<TextView>(R.id.answerTv)!!.setBackgroundResource(R.drawable.shape_ellipse_stroke_ff4e00_24dp)
                                }

                                // Applied after the status colors so that the current question's
                                // solid orange overrides them.
                                if (item.isNow){
                                    holder?.textColorId(R.id.answerTv, R.color.white)
                                    holder?.findViewById<TextView>(R.id.answerTv)!!.setBackgroundResource(R.drawable.shape_ellipse_solid_round_ff4e00)
                                }

                                // Visibility is set in both branches because recycled views would
                                // otherwise keep the previous item's tag.
                                if (item.isTag){
                                    holder?.findViewById<View>(R.id.tag_iv)!!.visibility = View.VISIBLE
                                }else{
                                    holder?.findViewById<View>(R.id.tag_iv)!!.visibility = View.GONE
                                }
                            }

                            ((holder?.findViewById<TextView>(R.id.answerTv))!!)
                                .setOnClickListener(object : View.OnClickListener {
                                // Posts the tapped question's examNo and closes the card. Moving
                                // to that question is left to whichever subscriber receives the
                                // event.
                                override fun onClick(view: View) {
                                    EventBus.getDefault().post(MockAnswerCardSelectEvent(item.examNo))
                                    finish()
                                }
                            })
                        }
                    }

                }else{
                    (holder?.findViewById<View>(R.id.itemAnswerRv) as RecyclerView).adapter=null
                }
            }
        }
        findViewById<RecyclerView>(R.id.answerCardRv).adapter=adapter
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.backIv).setOnClickListener(this)
        findViewById<TextView>(R.id.sendTv).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.alertLl).setOnClickListener(this)
    }

    /**
     * Must run after initView, because it refreshes the adapter built there through !!. DayOrNight
     * runs first so that isNight is settled before rows bind.
     */
    override fun initData() {
        DayOrNight()
        // Review modes: hide the submit button and relabel the legend
        if (mockType==3 || mockType==4){
            findViewById<TextView>(R.id.sendTv).visibility = View.GONE
            findViewById<TextView>(R.id.AnswerTv).text = "错误"
            findViewById<TextView>(R.id.unAnswerTv).text = "正确"
            findViewById<TextView>(R.id.tvThree).text = "未作答"
            findViewById<View>(R.id.leftView).setBackgroundResource(R.drawable.shape_ellipse_solid_round_f00000)
            findViewById<View>(R.id.rightView).setBackgroundResource(R.drawable.shape_ellipse_solid_round_55db9a)
            findViewById<View>(R.id.viewThree).setBackgroundResource(R.drawable.shape_ellipse_stroke_ff4e00_24dp)
            findViewById<ImageView>(R.id.viewFour).visibility = View.GONE
            findViewById<TextView>(R.id.tvFour).visibility = View.GONE
        }

        // Only mode 0 before scoring gets the submit-and-self-score label; every other combination
        // gets the hand-in-and-view-report label.
        if (mockType==0 && !isScore){
            findViewById<TextView>(R.id.sendTv).text="提交作答，开始主观题自评"
        }else{
            findViewById<TextView>(R.id.sendTv).text="交卷查看报告"
        }
        if(!answerList.isNullOrEmpty()){
            for (i in 0 until answerList.size){
                // Resets isNow on every item, so only the item whose examNo equals topicPosition
                // ends up marked.
                answerList[i].isNow=topicPosition==answerList[i].examNo
                if(answerIndexMap[answerList[i].type]!=null){
                    answerIndexMap[answerList[i].type]!!.add(answerList[i])
                }else{
                    answerIndexMap[answerList[i].type]=ArrayList()
                    answerIndexMap[answerList[i].type]!!.add(answerList[i])
                }
            }
            for (item in answerIndexMap.keys){
                if (answerIndexMap[item]!=null){
                    // status "3" or missing counts as unanswered
                    var count=0
                    for (items in answerIndexMap[item]!!){
                        if((items.status!=null && items.status=="3")||items.status==null){
                            count++
                        }
                    }
                    // Example: a type whose items have statuses "1", null and "3" yields
                    // AnswerCardBean(type, 2, items).
                    answerIndexList.add(AnswerCardBean(item,count,answerIndexMap[item]))
                }else{
                    answerIndexList.add(AnswerCardBean(item,0,null))
                }
            }
            adapter!!.refresh(answerIndexList)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> finish()
            R.id.alertLl -> findViewById<LinearLayout>(R.id.alertLl).visibility = View.GONE
            R.id.sendTv -> {
                // Once scoring is done, hand-in needs no unanswered check.
                if (isScore){
                    EventBus.getDefault().post(SendMockEvent())
                    finish()
                }else{
                    var isUn=false
                    var answerScore=0
                    for(i in 0 until answerList.size){
                        val item=answerList[i]
                        // Statuses "1" and "2" count as answered. Every other item adds its score
                        // to the points at stake and sets isUn.
                        if(item.status=="1"||item.status=="2"){
                        }else{
                            // score is a string: null or empty adds 0, "12.5" adds 12 by
                            // truncation and "5" adds 5.
                            answerScore+= if (item.score==null ||item.score.isEmpty()) 0 else
                                if (item.score.contains(".")) item.score.toDouble().toInt() else item.score.toInt()
                            isUn=true
                        }
                    }
                    // If anything is unanswered, a confirmation popup shows the points at stake;
                    // otherwise submission happens at once.
                    if(isUn){
                        showSendPop("共计<font color='#ff4e00'>$answerScore</font>分，若不作答将记为0分！")
                    }else{
                        submitAnswer()
                        finish()
                    }
                }
            }
        }
    }

    //提交答案
    private fun submitAnswer(){
        // In mode 0, the first score-type question by index posts MockScoreEvent with that index
        // and nothing else is posted. In other modes, or when no such question exists,
        // SendMockEvent is posted. Callers finish the activity right after.
        var isMac=false
        for(i in 0 until answerList.size){
            val item=answerList[i]
            if (mockType==0 && QuestionTools.isScoreType(item.type)){
                isMac=true
                EventBus.getDefault().post(MockScoreEvent(i))
                break
            }
        }
        if(!isMac){
            EventBus.getDefault().post(SendMockEvent())
        }
    }

    private fun showSendPop(title:String) {
        // The right button (tv_submit, "继续答题") only dismisses the popup. The left one (tv_cancel,
        // "交卷") dismisses it, submits and closes, the same path as submitting with nothing unanswered.
        sendPopWindow = ChooseMockUnAnswerWindow(this@MockAnswerCardActivity, title,  "交卷",
            ContextCompat.getColor(this,R.color.color_666666), "继续答题",
            ContextCompat.getColor(this,R.color.color_FF4E00), object : View.OnClickListener {
                override fun onClick(view: View?) {
                    when (view!!.id) {
                        R.id.tv_submit -> {
                            sendPopWindow?.dismiss()
                        }
                        R.id.tv_cancel -> {
                            sendPopWindow?.dismiss()
                            submitAnswer()
                            finish()
                        }
                    }
                }
            }
        )
        // Anchored centered on the root layout.
        sendPopWindow?.showAtLocation(findViewById<LinearLayout>(R.id.allLl), Gravity.CENTER, 0, 0)
    }

    /**
     * Only mode 1 changes the theme, reading mockNight from the jswApp preferences with a default
     * of false. Other modes keep the layout's colors, and isNight stays false. Each branch also
     * sets the status bar to match: light icons on dark, dark icons on white.
     */
    private fun DayOrNight(){
        if(mockType==1){
            if(SPUtils.getBooleanPreference(this, "jswApp","mockNight",false)){
                isNight=true
                findViewById<LinearLayout>(R.id.allLl).setBackgroundResource(R.color.color_1e222a)
                findViewById<LinearLayout>(R.id.alertLl).setBackgroundResource(R.color.color_4B2F32)
                findViewById<RelativeLayout>(R.id.titleRl).setBackgroundResource(R.color.color_1e222a)
                findViewById<TextView>(R.id.titleTv).setTextColor(ContextCompat.getColor(this,R.color.color_a5a6a9))
                findViewById<TextView>(R.id.AnswerTv).setTextColor(ContextCompat.getColor(this,R.color.color_a5a6a9))
                findViewById<TextView>(R.id.unAnswerTv).setTextColor(ContextCompat.getColor(this,R.color.color_a5a6a9))

                getMImmersionBar()?.statusBarDarkFont(false)?.statusBarColor(R.color.color_1e222a)?.init()
            }else{
                isNight=false
                findViewById<LinearLayout>(R.id.allLl).setBackgroundResource(R.color.color_f1f0ee)
                findViewById<LinearLayout>(R.id.alertLl).setBackgroundResource(R.color.color_f3e2de)
                findViewById<RelativeLayout>(R.id.titleRl).setBackgroundResource(R.color.white)
                findViewById<TextView>(R.id.titleTv).setTextColor(ContextCompat.getColor(this,R.color.color_333333))
                findViewById<TextView>(R.id.AnswerTv).setTextColor(ContextCompat.getColor(this,R.color.color_333333))
                findViewById<TextView>(R.id.unAnswerTv).setTextColor(ContextCompat.getColor(this,R.color.color_333333))

                getMImmersionBar()?.statusBarDarkFont(true)?.statusBarColor(R.color.white)?.init()
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMockTimerEvent(event: MockTimerEvent) {
        // event.time is treated as milliseconds left. Minutes are rounded up by adding 1 after
        // integer division: 600000 shows 10+1=11 and 59000 shows 0+1=1.
        if(event.time<=900000){
            // Mode 1 shows the banner and queues a hide 60000 ms later on every qualifying event;
            // mode 0 does so only on the first one.
            if((isFirst&& mockType==0)||mockType==1){
                findViewById<LinearLayout>(R.id.alertLl).visibility=View.VISIBLE
                timerHandler.sendEmptyMessageDelayed(1,60000)
            }
            // Cleared whatever the mode, so later events in mode 0 only update the text.
            isFirst=false
            findViewById<TextView>(R.id.countDownTv).text="距离考试结束还有"+(event.time/1000/60+1)+"分钟哦，未答完的同学请尽快作答!!!"
        }
    }

    /**
     * Hides the banner when message 1 arrives, unless the activity is already finishing.
     */
    private val timerHandler : Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg : Message? ) {
            super.handleMessage(msg)
            if(msg!!.what==1&&!isFinishing){
                findViewById<LinearLayout>(R.id.alertLl).visibility=View.GONE
            }
        }
    }


    override fun onDestroy() {
        // The pending hide is removed so that it never touches views after destruction.
        // Unregistering pairs with the register call in initView.
        timerHandler.removeMessages(1)
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
