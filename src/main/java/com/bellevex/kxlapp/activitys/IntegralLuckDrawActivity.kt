/*
 * Runs a points lottery screen: a 3×3 grid of prizes whose centre cell is the draw button, a
 * scrolling list of recent winners, the user's point balance, and a form to save a delivery
 * address for a prize. initData starts three RxJava requests whose results are handled on the main
 * thread. Tapping the centre calls drawApp, whose answer sets the target step luckNum and starts
 * the handler loop. The handler walks a highlight around the grid through setSelect, slowing down
 * until it stops on luckNum and may open LuckFragment. An EventBus event then opens address
 * selection, and the returned address is saved against drawRecordId from the last draw.
 */
package com.bellevex.kxlapp.activitys

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.kxlapp.Glide.GlideImageLoader
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.AppDrawPrizeRespBean
import com.bellevex.kxlapp.entity.AppDrawRespBean
import com.bellevex.kxlapp.entity.AppDrawUserBean
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.entity.UserAddressBean
import com.bellevex.kxlapp.entity.UserPointRespBean
import com.bellevex.kxlapp.entity.requestbean.AppIntegralAddressBean
import com.bellevex.kxlapp.entity.requestbean.BaseRequestBean
import com.bellevex.kxlapp.entity.requestbean.DrawAppBean
import com.bellevex.kxlapp.event.IntentToAddressEvent
import com.bellevex.kxlapp.fragments.dialog.LuckFragment
import com.bellevex.kxlapp.utils.ButtonUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.decoration.DividerGridItemDecoration

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.activity_integral_luck_draw.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class IntegralLuckDrawActivity : BaseActivity() {
    /**
     * Created in initView; later methods dereference it with !!, so they assume initView has
     * already run.
     */
    private var adapter: BaseRecyclerAdapter<AppDrawRespBean.Data.Prize>? = null
    /**
     * True from a successful draw response until the handler stops on the winning cell; while set,
     * taps on the centre cell are ignored, so only one draw animates at a time.
     */
    private var isStart = false
    /**
     * True while a draw request is waiting for its answer, so a second tap sends no request.
     */
    private var isDrawing = false
    /**
     * Marquee step where the animation must stop, a key of posMap and not a list index; set by
     * drawApp, and it is -1 when the returned prize id matches no cell.
     */
    private var luckNum = 0
    /**
     * Full laps completed in the constant-speed phase; the handler leaves that phase once this
     * reaches 3.
     */
    private var runNum = 0
    /**
     * Cleared by the first tap on the centre, so the hide-all reset before a draw runs only once.
     */
    private var isFirst = true
    /**
     * Current marquee step; -1 means idle, so the first tick advances to step 0.
     */
    private var positionNum = -1
    /**
     * Delay in milliseconds for the slowing phase; it grows by 20 per tick from 120 and is set
     * back to 120 when a run ends.
     */
    var speed = 120L//速度
    /**
     * Activity id from getAppDrawActivity, sent with each draw request; it stays empty if the
     * response had no id.
     */
    var actId = ""
    /**
     * Record id of the latest draw, sent with the delivery address chosen afterwards.
     */
    var drawRecordId = ""

    //走马灯步序 -> 列表下标
    var posMap = mapOf<Int, Int>(
        0 to 0,
        1 to 1,
        2 to 2,
        3 to 5,
        4 to 8,
        5 to 7,
        6 to 6,
        7 to 3,
        8 to 4
    )
    /**
     * Grid cells in display order, row by row across three columns, so index 4 is the centre.
     * getAppDrawActivity fills it so that posMap steps 0 to 7 reach prizeList[0] to prizeList[7]
     * clockwise from the top left, and step 8 reaches the centre button.
     */
    private var list = mutableListOf<AppDrawRespBean.Data.Prize>()

    override fun getContentView(): Int {
        return R.layout.activity_integral_luck_draw
    }

    override fun initView() {
        setTitle("幸运大抽奖")
        isVisibleBack(true)
        EventBus.getDefault().register(this)
        //网格布局管理器
        val manager = GridLayoutManager(this, 3)
        //设置滚动方向
        manager.orientation = RecyclerView.VERTICAL
        luckRv.layoutManager = manager
        luckRv.addItemDecoration(
            DividerGridItemDecoration.Builder(this).setHorizontalSpan(R.dimen.common_vew_column_bot).setVerticalSpan(R.dimen.common_vew_column_bot)
                .setColorResource(R.color.transparent).setShowLastLine(true).build()
        )
        adapter = object : BaseRecyclerAdapter<AppDrawRespBean.Data.Prize>(list, R.layout.item_draw_luck, null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: AppDrawRespBean.Data.Prize?, position: Int) {
                GlideImageLoader().displayRoundedCornersTransformation(
                    this@IntegralLuckDrawActivity,
                    holder!!.findViewById(R.id.itemLuck) as ImageView, model!!.prizeImg, 10F,
                    RoundedCornersTransformation.CornerType.ALL
                )
                // The highlight works by absence: setSelect sets isHide only on the current cell,
                // so every other cell shows the background frame and the current one shows none.
                // The centre, position 4, never gets a frame.
                if (!model!!.isHide && position != 4) {
                    holder!!.image(R.id.itemBg, R.drawable.icon_draw_luck_bg)
                } else {
                    (holder!!.findViewById(R.id.itemBg) as ImageView).setImageDrawable(null)
                }
                //只有中间格(抽奖按钮)可以开始抽奖
                holder!!.findViewById(R.id.bg).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // Only the centre cell starts a draw, and only while no animation is
                        // running.
                        if (position == 4 && !isStart && !isDrawing) {
                            // Before the first draw every cell is set to hidden, so no frame shows
                            // until the highlight starts moving.
                            if (isFirst) {
                                for (prize in list) {
                                    prize.isHide = true
                                }
                                adapter!!.notifyDataSetChanged()
                                isFirst = false
                            }
                            // The animation starts only after the server answers, in drawApp's
                            // success callback.
                            drawApp()
                        }
                    }
                })
            }
        }
        luckRv.adapter = adapter
    }

    override fun initListener() {
        recordIv.setOnClickListener(this)
    }

    /**
     * The three requests are independent and may finish in any order; only getAppDrawActivity
     * fills the grid.
     */
    override fun initData() {
        getAppDrawActivity()
        getAppDrawUserList()
        getAppUserPointInfo()
    }

    override fun onClick(view: View) {
        // Returns early when ButtonUtils.isFastDoubleClick() reports true, so a quick second tap
        // on the records icon opens no second screen.
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        when (view.id) {
            R.id.recordIv -> {
                ARouter.getInstance().build("/app/integral/IntegralMinePrizeActivity").navigation()
            }
        }
    }

    /**
     * Loads the lottery: rule text, activity id, and the prize list, which is rearranged into grid
     * order.
     */
    private fun getAppDrawActivity() {
        RetrofitFactory.getFactory().createService()
            .getAppDrawActivity(RetrofitFactory.getBody(BaseRequestBean("")))
            .compose(bindToLifecycle<AppDrawRespBean>())
            .subscribeOn(Schedulers.io())//请求数据的事件发生在io线程
            .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程更显UI
            .subscribe(object : BaseObserver<AppDrawRespBean>(this) {
                override fun onSuccess(t: AppDrawRespBean?) {
                    // With missing data the grid stays empty, so no centre cell exists to start a
                    // draw.
                    if (t != null && t?.data != null) {
                        if (!t?.data.actRule.isNullOrBlank()) {
                            ruleTv.text = t?.data.actRule
                        }
                        if (!t?.data.id.isNullOrBlank()) {
                            actId = t?.data.id
                        }
                        // prizeList needs at least eight entries or subList throws, and only the
                        // first eight are used. Cells are appended in grid order: prizes 0 to 2 in
                        // the top row, prize 7 middle left, the button in the centre, prize 3
                        // middle right, then prizes 6, 5 and 4 along the bottom row. Example:
                        // posMap step 3 gives index 5, which holds prize 3.
                        if (!t?.data.prizeList.isNullOrEmpty()) {
                            list.addAll(t?.data.prizeList.subList(0, 3))
                            list.addAll(t?.data.prizeList.subList(7, 8))
                            if (!t?.data.drawBtnImg.isNullOrBlank()) {

                                // The centre button is a placeholder prize that carries only
                                // drawBtnImg as its image; when that image is blank, the
                                // placeholder carries an empty image instead.
                                var drawButton =
                                    AppDrawRespBean.Data.Prize("", "", 1, 1, t?.data.drawBtnImg, 1, 1, "", "", "", "")
                                list.add(drawButton)
                            } else {
                                list.add(AppDrawRespBean.Data.Prize("", "", 1, 1, "", 1, 1, "", "", "", ""))
                            }
                            list.addAll(t?.data.prizeList.subList(3, 4))
                            list.addAll(t?.data.prizeList.subList(6, 7))
                            list.addAll(t?.data.prizeList.subList(5, 6))
                            list.addAll(t?.data.prizeList.subList(4, 5))
                            // Every cell starts without the background frame.
                            for (prize in list) {
                                prize.isHide = true
                            }
                            adapter!!.refresh(list)
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })

    }

    /**
     * Loads recent winners and adds one TextView per entry to viewFlipper, in response order. A
     * non-zero code shows the server message instead.
     */
    private fun getAppDrawUserList() {
        RetrofitFactory.getFactory().createService()
            .getAppDrawUserList(RetrofitFactory.getBody(BaseRequestBean("")))
            .compose(bindToLifecycle<AppDrawUserBean>())
            .subscribeOn(Schedulers.io())//请求数据的事件发生在io线程
            .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程更显UI
            .subscribe(object : BaseObserver<AppDrawUserBean>(this) {
                override fun onSuccess(t: AppDrawUserBean?) {
                    if (t != null) {
                        if (t?.code == 0) {
                            if (t?.data != null && !t?.data.isNullOrEmpty()) {
                                for (data in t?.data!!) {
                                    var view = View.inflate(
                                        this@IntegralLuckDrawActivity,
                                        R.layout.item_draw_luck_textview,
                                        null
                                    ) as TextView
                                    // Each line is a congratulation that names the winner's phone
                                    // and the prize.
                                    view.text = "恭喜" + data.phone + "刚刚抽中了" + data.prizeInfo
                                    viewFlipper.addView(view)
                                }
                            }
                        } else if (!t?.message.isNullOrBlank()) {
                            toast(t?.message)
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    /**
     * Asks the server for the draw result before any animation runs. The response decides the
     * prize, and the grid animation only shows it.
     */
    fun drawApp() {
        // Cleared first, so a failed or empty response leaves no id from an earlier draw for the
        // address save.
        drawRecordId = ""
        isDrawing = true
        RetrofitFactory.getFactory().createService().drawApp(RetrofitFactory.getBody(DrawAppBean(actId)))
            .compose(bindToLifecycle<AppDrawPrizeRespBean>())
            .subscribeOn(Schedulers.io())//请求数据的事件发生在io线程
            .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程更显UI
            .subscribe(object : BaseObserver<AppDrawPrizeRespBean>(this) {
                override fun onSuccess(t: AppDrawPrizeRespBean?) {
                    isDrawing = false
                    if (t != null) {
                        if (t?.code == 0) {
                            if (t?.data != null) {
                                if (!t?.data.drawRecordId.isNullOrBlank()) {
                                    drawRecordId = t?.data.drawRecordId
                                }
                                // The draw may have spent points, so the balance is reloaded.
                                getAppUserPointInfo()
                                if (!t?.data.prizeId.isNullOrBlank()) {
                                    // Two lookups turn the prize id into a step: first find the
                                    // list index whose id matches, then find the posMap key whose
                                    // value is that index. Example: if prizeId equals list[7].id,
                                    // the index is 7, posMap maps step 5 to 7, and luckNum becomes
                                    // 5.
                                    luckNum = -1
                                    for (index in 0 until list.size) {
                                        if (t?.data.prizeId == list[index].id) {
                                            for ((key, value) in posMap) {
                                                if (value == index) {
                                                    luckNum = key
                                                }
                                            }
                                        }
                                    }
                                    // Set before the first message, so taps on the centre are
                                    // blocked for the whole run. A run starts only when prizeId is
                                    // non-blank and matches a cell.
                                    if (luckNum >= 0) {
                                        isStart = true
                                        handler.sendEmptyMessage(1)
                                    }
                                }
                            }
                        } else if (!t?.message.isNullOrBlank()) {
                            toast(t?.message)
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                    isDrawing = false
                }
            })
    }

    /**
     * Shows the user's point balance. Code 0 with no data shows 0, and any other code leaves the
     * text unchanged.
     */
    private fun getAppUserPointInfo() {
        RetrofitFactory.getFactory().createService()
            .getAppUserPointInfo(RetrofitFactory.getBody(BaseRequestBean("")))
            .compose(bindToLifecycle<UserPointRespBean>())
            .subscribeOn(Schedulers.io())//请求数据的事件发生在io线程
            .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程更显UI
            .subscribe(object : BaseObserver<UserPointRespBean>(this) {
                override fun onSuccess(t: UserPointRespBean?) {
                    if (t != null && t?.code == 0) {
                        if (t?.data != null) {
                            scoreTv.text = t?.data.pointNum.toString()
                        } else {
                            scoreTv.text = "0"
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    //先匀速转3圈，再逐步减速，最后停在中奖位置
    @SuppressLint("HandlerLeak")
    private var handler: Handler = object : Handler() {
        // The Handler is built while the activity is constructed, so its messages run on the main
        // looper. Each message moves the highlight one step and posts the next one, so a run is a
        // chain of delayed messages. Phase one makes three laps at 120 ms per step. Phase two
        // raises the delay by 20 ms per step, from 140 to 360. Phase three keeps stepping at 360
        // ms until the current step equals luckNum.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    // A lap is steps 0 to 8, and runNum rises each time step 8 wraps to 0.
                    // Starting from -1, this phase takes 28 steps and ends back at step 0 with
                    // runNum at 3.
                    if (runNum < 3) {
                        if (positionNum < 8) {
                            positionNum++
                            setSelect(positionNum)
                        } else {
                            runNum++
                            positionNum = 0
                            setSelect(positionNum)
                        }
                        // Uses a fixed 120 here, so this phase ignores speed.
                        sendEmptyMessageDelayed(1, 120)
                    } else if (speed < 350) {
                        // Raised before posting: starting from 120, the delays are 140, 160 and so
                        // on up to 360. At 360 the check fails, so this phase takes twelve steps.
                        speed += 20
                        if (positionNum < 8) {
                            positionNum++
                            setSelect(positionNum)
                        } else {
                            positionNum = 0
                            setSelect(positionNum)
                        }
                        sendEmptyMessageDelayed(1, speed)
                    } else {
                        // Checked before advancing, so the run stops on the step already shown,
                        // which is the won cell chosen by drawApp.
                        if (positionNum == luckNum) {
                            // posMap turns the step back into a list index. The prize dialog opens
                            // only when that cell's prizeExistFlag is 1.
                            if (list[posMap[luckNum]!!].prizeExistFlag == 1) {
                                var luckFragment = LuckFragment()
                                var mdialog = luckFragment.newInstance(list[posMap[luckNum]!!])
                                mdialog.show(supportFragmentManager, "LuckFragment")
                            }
                            // Resets every run variable, so the next tap on the centre starts
                            // again from step -1 at 120 ms.
                            isStart = false
                            positionNum = -1
                            runNum = 0
                            speed = 120
                        } else {
                            if (positionNum < 8) {
                                positionNum++
                                setSelect(positionNum)
                            } else {
                                positionNum = 0
                                setSelect(positionNum)
                            }
                            sendEmptyMessageDelayed(1, speed)
                        }
                    }
                }
            }
        }
    }

    /**
     * Saves the chosen address for the draw record. Success and any server message are shown as
     * toasts, and failures show nothing.
     */
    private fun saveAppMyDrawRecordAdress(bean: AppIntegralAddressBean) {
        RetrofitFactory.getFactory().createService()
            .saveAppMyDrawRecordAdress(RetrofitFactory.getBody(bean))
            .compose(bindToLifecycle<RespBaseInfo>())
            .subscribeOn(Schedulers.io())//请求数据的事件发生在io线程
            .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程更显UI
            .subscribe(object : BaseObserver<RespBaseInfo?>(this) {
                override fun onSuccess(t: RespBaseInfo?) {
                    if (t != null) {
                        if (t?.code == 0) {
                            toast("地址填写成功")
                        } else if (!t?.message.isNullOrBlank()) {
                            toast(t?.message)
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    /**
     * Moves the highlight: clears isHide on every cell, sets it only on the cell for this step,
     * and rebinds the whole grid. Every animation step passes through here.
     */
    fun setSelect(position: Int) {
        for (prize in list) {
            prize.isHide = false
        }
        // A step without a posMap entry would throw here; the handler only passes steps 0 to 8.
        list.get(posMap[position]!!).isHide = true
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Receives the address picked in ChooseOrderAddressActivity, which was started with request
     * code 101. Only result code 102 with an "address" extra leads to a save.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101 && resultCode == 102) {
            if (data != null && data.hasExtra("address")) {
                var bean: UserAddressBean? = data.getParcelableExtra<UserAddressBean>("address")
                // Missing text fields become empty strings, the address id stays nullable, and the
                // record id is whatever the last draw returned.
                saveAppMyDrawRecordAdress(
                    AppIntegralAddressBean(
                        drawRecordId,
                        bean?.id,
                        bean?.name ?: "",
                        bean?.phone ?: "",
                        bean?.provinceName ?: "",
                        bean?.cityName ?: "",
                        bean?.areaName ?: "",
                        bean?.addressMsg ?: ""
                    )
                )
            }
        }
    }

    /**
     * Runs on the main thread when an IntentToAddressEvent arrives. It opens the address chooser
     * in selection mode, and the choice returns to onActivityResult under code 101.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIntentToAddressEvent(event: IntentToAddressEvent) {
        startActivityForResult(
            Intent(this, ChooseOrderAddressActivity::class.java).putExtra(
                "selectAddress",
                true
            ), 101
        )
    }

    /**
     * Unregisters before the superclass teardown, matching the register call in initView.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
