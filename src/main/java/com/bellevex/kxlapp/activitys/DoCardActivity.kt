/*
 * Runs a daily check-in screen with two lists: a seven-column grid of day records passed in
 * through ARouter, and a horizontally paging card list for today's question. initView builds both
 * adapters. initData then calls setData when a bean was injected. setData finds the record marked
 * as today, stores its checkinId, day and topicId, and loads the question with getTopic. It also
 * fills the grid and shows the streak popup. Tapping an option calls answer, which stores the
 * choice on card 0, appends a result card at index 1 and scrolls to it. The video player in that
 * second card is paused when paging back, paused in onPause and released in onDestroy.
 */
package com.bellevex.kxlapp.activitys

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.TVideos.fragments.dialog.DoCardTodayPopFragment
import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.CardExamBean
import com.bellevex.kxlapp.entity.DoCardBean
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.VideoPlayerSmallView
import com.bellevex.kxlapp.views.loadingview.CustomWaitDialog
import com.umeng.analytics.MobclickAgent
import com.yarolegovich.discretescrollview.DSVOrientation
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.yarolegovich.discretescrollview.transform.ScaleTransformer

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import com.bellevex.kxlapp.Glide.GlideImageLoader
import com.bellevex.kxlapp.views.StarBar

import kotlinx.android.synthetic.main.activity_do_card.*

class DoCardActivity : BaseActivity() {

    // ARouter's inject in initView fills this from the "doCardBean" intent extra; if the extra is
    // absent it stays null and initData does nothing.
    @JvmField
    @Autowired(name = "doCardBean")
    var doCardBean: DoCardBean.DataBean? = null

    // Backing list for the date grid; setData replaces its contents with the bean's records,
    // giving one grid cell per record in server order.
    private var list: MutableList<DoCardBean.DataBean.RecordsBean> = mutableListOf()

    // Date-grid adapter, created in initView and refreshed by setData, so setData must run after
    // initView.
    private var adapter: BaseRecyclerAdapter<DoCardBean.DataBean.RecordsBean>? = null

    override fun getContentView(): Int {
        return R.layout.activity_do_card
    }

    // getTopic leaves exactly one question card (cardType 0) at index 0. Each successful answer
    // appends a result card (cardType 1), which the scroll, pause and release code expects at
    // index 1.
    internal var examAdapter: BaseRecyclerAdapter<CardExamBean.DataBean>? = null
    internal var examList: MutableList<CardExamBean.DataBean> = mutableListOf()
    // Shown when an answer request starts and dismissed in both onSuccess and onFail, so it never
    // outlives the request.
    internal var customeDialog: CustomWaitDialog? = null

    // These three stay empty strings until setData finds a record with isToday == 1; answer sends
    // them in every request map.
    internal var checkinId = ""
    internal var topicId = ""
    internal var day = ""

    override fun initImmersionBar() {
        super.initImmersionBar()
        // reset clears earlier bar settings before the chain is applied; init at the end is what
        // applies them.
        mImmersionBar.reset()
                .fitsSystemWindows(false)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .keyboardEnable(true)
                .init()
    }

    override fun initView() {
        // Must run before anything reads doCardBean, because the generated injector is what copies
        // the Parcelable extra into it.
        ARouter.getInstance().inject(this)
        customeDialog = CustomWaitDialog(this, false)
        // Seven columns per row, so records 0–6 fill the first row and record 7 starts the second.
        val manager = GridLayoutManager(this, 7)
        manager.orientation = LinearLayoutManager.VERTICAL

        dateRv.layoutManager = manager
        adapter = object : BaseRecyclerAdapter<DoCardBean.DataBean.RecordsBean>(list, R.layout.item_do_card_date, null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: DoCardBean.DataBean.RecordsBean?, position: Int) {
                // Labels are 1-based from the adapter position, not taken from the record:
                // position 0 shows "1天", position 6 shows "7天".
                holder!!.text(R.id.cardNameTv, "${(position + 1)}天")
                // isFuture is tested before isCheckin, so a record flagged as both gets the future
                // style. Any other record hides the icon and name and shows only
                // replacementCardTv.
                when {
                    model!!.isFuture == 1 -> {
                        holder.findViewById<View>(R.id.cardIv).visibility = View.VISIBLE
                        holder.findViewById<View>(R.id.cardNameTv).visibility = View.VISIBLE
                        holder.findViewById<View>(R.id.replacementCardTv).visibility = View.GONE
                        holder.findViewById<View>(R.id.cardLl).setBackgroundResource(R.drawable.shape_ellipse_solid_e72d0f_3dp)
                        (holder.findViewById<View>(R.id.cardIv) as ImageView).setImageResource(R.drawable.icon_do_card_feature)
                        (holder.findViewById<View>(R.id.cardNameTv) as TextView).setTextColor(ContextCompat.getColor(this@DoCardActivity, R.color.white))
                    }
                    model.isCheckin == 1 -> {
                        holder.findViewById<View>(R.id.cardIv).visibility = View.VISIBLE
                        holder.findViewById<View>(R.id.cardNameTv).visibility = View.VISIBLE
                        holder.findViewById<View>(R.id.replacementCardTv).visibility = View.GONE
                        holder.findViewById<View>(R.id.cardLl).setBackgroundResource(R.drawable.shape_ellipse_solid_white_3dp)
                        (holder.findViewById<View>(R.id.cardIv) as ImageView).setImageResource(R.drawable.icon_do_card_check)
                        (holder.findViewById<View>(R.id.cardNameTv) as TextView).setTextColor(ContextCompat.getColor(this@DoCardActivity, R.color.color_ff5b13))
                    }
                    else -> {
                        holder.findViewById<View>(R.id.cardIv).visibility = View.GONE
                        holder.findViewById<View>(R.id.cardNameTv).visibility = View.GONE
                        holder.findViewById<View>(R.id.replacementCardTv).visibility = View.VISIBLE
                    }
                }
            }
        }
        dateRv.adapter = adapter

        // Cards page horizontally with two offscreen cards kept laid out, and the ScaleTransformer
        // shrinks cards away from the centre down to 92%. Because offscreen cards stay laid out,
        // findViewByPosition(1) can still find the result card while card 0 is centred.
        examRv.setOrientation(DSVOrientation.HORIZONTAL)
        examRv.setOffscreenItems(2)
        examRv.setItemTransformer(ScaleTransformer.Builder().setMinScale(0.92f).build())

        examAdapter = object : BaseRecyclerAdapter<CardExamBean.DataBean>(examList, R.layout.item_do_card_exam, null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: CardExamBean.DataBean?, position: Int) {

                // cardType 0 is the question card, showing the title and options. Any other value
                // is a result card, showing the correct answer, the user's choice and either a
                // video or a text explanation.
                if (model!!.cardType == 0) {
                    holder!!.findViewById<View>(R.id.videoResultLl).visibility = View.GONE
                    holder.findViewById<View>(R.id.topicTv).visibility = View.VISIBLE
                    holder.findViewById<View>(R.id.optionsRv).visibility = View.VISIBLE
                    holder.findViewById<View>(R.id.parsingTv).visibility = View.GONE
                    holder.findViewById<View>(R.id.txCloudVideoView).visibility = View.GONE
                } else {
                    holder!!.findViewById<View>(R.id.videoResultLl).visibility = View.VISIBLE
                    holder.findViewById<View>(R.id.topicTv).visibility = View.GONE
                    holder.findViewById<View>(R.id.optionsRv).visibility = View.GONE
                    holder.text(R.id.answerTv, model.answer ?: "")
                    holder.text(R.id.selectTv, model.userOption ?: "")
                    // With a video URL, the player view replaces the text explanation. The blurred
                    // rounded background is loaded only when videoImg is non-null, and the player
                    // is initialised with this activity and the URL.
                    if (!model.videoParsingNew.isNullOrEmpty()) {
                        holder.findViewById<View>(R.id.txCloudVideoView).visibility = View.VISIBLE
                        holder.findViewById<View>(R.id.parsingTv).visibility = View.GONE
                        if (model.videoImg != null) {
                            GlideImageLoader().displayBlurTransformation(this@DoCardActivity,
                                    holder.findViewById<View>(R.id.videoBgIv) as ImageView, model.videoImg,
                                    5f, RoundedCornersTransformation.CornerType.ALL)
                        }

                        ((holder.findViewById<View>(R.id.txCloudVideoView)) as VideoPlayerSmallView).initVodPlayer(
                                this@DoCardActivity, model.videoParsingNew, false)
                    } else {
                        holder.findViewById<View>(R.id.txCloudVideoView).visibility = View.GONE
                        holder.findViewById<View>(R.id.parsingTv).visibility = View.VISIBLE
                        holder.text(R.id.parsingTv, model.parsing ?: "")
                    }
                }
                (holder.findViewById<View>(R.id.starBar) as StarBar).isIntegerMark = true
                (holder.findViewById<View>(R.id.starBar) as StarBar).isClickAble = false

                holder.text(R.id.topicTv, model.title ?: "")

                val starMark = model.important
                (holder.findViewById<View>(R.id.starBar) as StarBar).setStarMark(model.important.toFloat())

                // Each importance level from 0 to 5 maps to a fixed caption. Any other value
                // leaves starContentTv with whatever text the recycled view already held.
                when (starMark) {
                    0 -> {
                        holder.text(R.id.starContentTv, "")
                    }
                    1 -> {
                        holder.text(R.id.starContentTv, "(这是一道送分题！)")
                    }
                    2 -> {
                        holder.text(R.id.starContentTv, "(记住了就比别人多得分！)")
                    }
                    3 -> {
                        holder.text(R.id.starContentTv, "(常年混迹考场！)")
                    }
                    4 -> {
                        holder.text(R.id.starContentTv, "(很重要x3！)")
                    }
                    5 -> {
                        holder.text(R.id.starContentTv, "(敲黑板，必须牢记！)")
                    }
                }
                // The option list is built only when topicOptions has entries, and it gets a fresh
                // layout manager and adapter on every bind of this card. Nested scrolling is
                // turned off so the options move with the card instead of scrolling on their own.
                if (!model.topicOptions.isNullOrEmpty()) {
                    (holder.findViewById<View>(R.id.optionsRv) as RecyclerView).layoutManager = LinearLayoutManager(this@DoCardActivity)
                    (holder.findViewById<View>(R.id.optionsRv) as RecyclerView).isNestedScrollingEnabled = false
                    (holder.findViewById<View>(R.id.optionsRv) as RecyclerView).adapter = object : BaseRecyclerAdapter<CardExamBean.DataBean.TopicOptionsBean>(model.topicOptions, R.layout.item_card_topic_answer, null) {
                        override fun onBindViewHolder(holder: SmartViewHolder?, modelItem: CardExamBean.DataBean.TopicOptionsBean?, positionItem: Int) {

                            holder!!.findViewById<View>(R.id.optionsTv).visibility = View.VISIBLE
                            holder.findViewById<View>(R.id.optionIv).visibility = View.GONE

                            holder.text(R.id.optionsTv, modelItem!!.optionName ?: "")
                            holder.text(R.id.optionsNameTv, modelItem.optionDescribe ?: "")

                            // While the question is unanswered, every option row is clickable and
                            // builds the request from the current activity fields. isRight is "1"
                            // when the tapped option equals the answer, otherwise "2". For
                            // example, with answer "B", tapping "A" sends userOption "A" and
                            // isRight "2".
                            if (model.userOption.isNullOrBlank()) {
                                //未选择
                                holder.findViewById<View>(R.id.parentLl).setOnClickListener {
                                    val map = HashMap<String, String>()
                                    map["day"] = day
                                    map["isAnswer"] = "1"
                                    map["isRight"] = if (model.answer == modelItem.optionName) "1" else "2"
                                    map["userOption"] = modelItem.optionName
                                    map["topicId"] = topicId
                                    map["checkinId"] = checkinId
                                    answer(map, modelItem.optionName)
                                }
                            } else {
                                // Once answered, the chosen row swaps its letter for a right or
                                // error icon. The check below then forces the right icon onto the
                                // correct option. So with userOption "A" and answer "B", row A
                                // shows the error icon, row B the right icon, and the other rows
                                // keep their letters.
                                if (model.userOption == modelItem.optionName) {
                                    //选中项
                                    holder.findViewById<View>(R.id.optionsTv).visibility = View.GONE
                                    holder.findViewById<View>(R.id.optionIv).visibility = View.VISIBLE
                                    if (model.userOption == model.answer) {
                                        (holder.findViewById<View>(R.id.optionIv) as ImageView).setImageResource(R.drawable.icon_do_card_item_right)
                                    } else {
                                        (holder.findViewById<View>(R.id.optionIv) as ImageView).setImageResource(R.drawable.icon_do_card_item_error)
                                    }
                                } else {
                                    holder.findViewById<View>(R.id.optionsTv).visibility = View.VISIBLE
                                    holder.findViewById<View>(R.id.optionIv).visibility = View.GONE
                                }
                                //然后看是否正确答案
                                if (modelItem.optionName == model.answer) {
                                    //默认是正确答案
                                    (holder.findViewById<View>(R.id.optionIv) as ImageView).setImageResource(R.drawable.icon_do_card_item_right)
                                    holder.findViewById<View>(R.id.optionsTv).visibility = View.GONE
                                    holder.findViewById<View>(R.id.optionIv).visibility = View.VISIBLE
                                }
                            }
                        }
                    }
                }
            }
        }
        examRv.adapter = examAdapter
    }

    override fun initListener() {
        backIv.setOnClickListener(this)
        cardCenterTv.setOnClickListener(this)
        // Only onScrollEnd acts: the start and progress callbacks are left empty.
        examRv.addScrollStateChangeListener(object : DiscreteScrollView.ScrollStateChangeListener<SmartViewHolder> {
            override fun onScrollStart(currentItemHolder: SmartViewHolder, adapterPosition: Int) {
            }

            override fun onScrollEnd(currentItemHolder: SmartViewHolder, adapterPosition: Int) {

                // Paging back to card 0 while a result card exists pauses the player in card 1.
                // This works only if that card's view is still laid out; otherwise nothing
                // happens.
                if (adapterPosition == 0 && examList.size > 1) {
                    //滚动到第一个
                    if (examRv.layoutManager != null && examRv.layoutManager!!.findViewByPosition(1) != null) {
                        val view = examRv.layoutManager!!.findViewByPosition(1)
                        if (null != view!!.findViewById<View>(R.id.txCloudVideoView)) {
                            (view.findViewById<View>(R.id.txCloudVideoView) as VideoPlayerSmallView).pausePlay()
                        }
                    }
                }
            }

            override fun onScroll(scrollPosition: Float, currentPosition: Int, newPosition: Int, currentHolder: SmartViewHolder, newCurrent: SmartViewHolder) {
            }
        })
    }

    override fun initData() {
        // Without an injected bean the screen keeps its empty lists, and no request or popup is
        // made.
        if (doCardBean != null) {
            setData()
        }
    }

    override fun onClick(p0: View?) {
        // The back button logs an analytics event before finishing. cardCenterTv opens the
        // card-centre screen by its ARouter path and leaves this screen open.
        when (p0?.id) {
            R.id.backIv -> {
                MobclickAgent.onEvent(this, "event314")
                finish()
            }
            R.id.cardCenterTv -> {
                ARouter.getInstance().build("/app/class/course/CardCenterActivity").navigation()
            }
        }
    }

    private fun setData() {
        // A null or empty records list skips everything below, including the grid refresh, the
        // title and the popup.
        if (doCardBean?.records != null && !doCardBean!!.records.isNullOrEmpty()) {
            for (item in doCardBean!!.records) {
                // Every record marked isToday overwrites the three fields and starts its own
                // getTopic call, so the last such record decides the values later sent with
                // answer.
                if (item.isToday == 1) {
                    checkinId = item.checkinId
                    day = item.day
                    topicId = item.topicId.toString()
                    //查询题目
                    getTopic(item.topicId.toString())
                }
            }
            // The header text comes from ToolUtils, which is given the app-wide time value as a
            // string.
            dateInfoTv.text = ToolUtils.getDoCardTitle(App.instance.time.toString())
            list.clear()
            list.addAll(doCardBean!!.records)
            adapter!!.refresh(list)
            //显示弹出层
            val fragment = DoCardTodayPopFragment().newInstance(doCardBean!!.continuousDay)
            fragment.show(supportFragmentManager, "DoCardTodayPopFragment")
        }
    }

    private fun getTopic(topicId: String) {
        // The request runs on the io scheduler and delivers on the main thread. bindToLifecycle
        // ties the subscription to this activity's lifecycle.
        RetrofitFactory.getFactory()
                .createService()
                .getTopic(topicId)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<CardExamBean>(this@DoCardActivity) {
                    override fun onSuccess(t: CardExamBean?) {
                        // Only a response with code 0 replaces examList with the single returned
                        // question. A non-zero code or a failure keeps the current cards.
                        if (t != null && t.code == 0) {
                            examList.clear()
                            examList.add(t.data)
                            examAdapter!!.refresh(examList)
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    // optionName is passed separately from the map so that, on success, the local card can be
    // marked with the user's choice without parsing the map again.
    internal fun answer(hashMap: HashMap<String, String>, optionName: String) {

        customeDialog?.show()
        RetrofitFactory.getFactory()
                .createService()
                .answer(hashMap)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<CardExamBean>(this@DoCardActivity) {
                    override fun onSuccess(t: CardExamBean?) {
                        customeDialog?.dismiss()
                        // On code 0, card 0 records the choice, and a new result card copies its
                        // answer, importance, explanation and video fields, with null text turned
                        // into "". Refreshing then rebinds card 0 in its answered state and adds
                        // card 1.
                        if (t != null && t.code == 0) {
                            examList[0].userOption = optionName
                            val dataBean = CardExamBean.DataBean()
                            dataBean.userOption = examList[0].userOption ?: ""
                            dataBean.answer = examList[0].answer ?: ""
                            dataBean.important = examList[0].important
                            dataBean.parsing = examList[0].parsing ?: ""
                            dataBean.videoParsingNew = examList[0].videoParsingNew ?: ""
                            dataBean.videoImg = examList[0].videoImg ?: ""
                            dataBean.cardType = 1
                            examList.add(dataBean)
                            examAdapter!!.refresh(examList)

                            // The scroll to the new result card is posted 500 ms later and run
                            // through runOnUiThread, so it happens after the refresh has been
                            // handed to the list.
                            examRv.postDelayed({
                                this@DoCardActivity.runOnUiThread {
                                    examRv.smoothScrollToPosition(1)
                                }
                            }, 500)
                        }
                    }

                    override fun onFail(e: ApiException?) {
                        // A failed answer only closes the wait dialog. examList is untouched, so
                        // the question stays unanswered and clickable.
                        customeDialog?.dismiss()
                    }
                })
    }

    override fun onPause() {
        super.onPause()
        // Pauses the result-card video when the screen leaves the foreground. This needs both a
        // result card in examList and its view still laid out by the list.
        if (examList.size > 1 && examRv.layoutManager != null && examRv.layoutManager!!.findViewByPosition(1) != null) {
            val view = examRv.layoutManager!!.findViewByPosition(1)
            if (null != view!!.findViewById<View>(R.id.txCloudVideoView)) {
                (view.findViewById<View>(R.id.txCloudVideoView) as VideoPlayerSmallView).pausePlay()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the result-card player under the same conditions as onPause. If card 1 is not
        // laid out at this point, no release call is made.
        if (examList.size > 1 && examRv.layoutManager != null && examRv.layoutManager!!.findViewByPosition(1) != null) {
            val view = examRv.layoutManager!!.findViewByPosition(1)
            if (null != view!!.findViewById<View>(R.id.txCloudVideoView)) {
                (view.findViewById<View>(R.id.txCloudVideoView) as VideoPlayerSmallView).releasePlayer()
            }
        }
    }
}
