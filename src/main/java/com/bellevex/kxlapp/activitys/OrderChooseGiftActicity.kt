/*
 * Lets the user pick free gifts for an order's package. It loads the selectable gift list and the
 * package detail with the gift limit in two independent requests, then shows each gift as a row
 * with a tick box. It submits the ticked gift ids for orderId. Tick clicks change each item's
 * isChoose and the shared countNum, which setTextNum and setTitleText turn into the header text
 * and the submit button colour. On a successful submit the screen closes, sometimes closes order
 * screens too, and posts an event.
 */
package com.bellevex.kxlapp.activitys

import android.graphics.Paint
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.kxlapp.Glide.GlideImageLoader
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.BeanGiftList
import com.bellevex.kxlapp.entity.RespClassDetailBean
import com.bellevex.kxlapp.entity.RespStateBean
import com.bellevex.kxlapp.event.MainCheckItemEvent
import com.bellevex.kxlapp.utils.AppManager
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.activity_order_choose_gift_acticity.*

import org.greenrobot.eventbus.EventBus

/**
 * (订单领取赠品)选择赠品
 */
class OrderChooseGiftActicity : BaseActivity() {

    /**
     * Number of gifts the user has ticked. Only setTextNum changes it, by +1 on tick and -1 on
     * untick, and it is compared with giveawayOptionalNumber to cap ticking.
     */
    private var countNum = 0

    //赠品数量
    private var cosNum = 0

    //可选赠品数量
    private var giveawayOptionalNumber = 0

    /**
     * Adapter over the same list instance that getGiftList fills, so ticks stored in the items are
     * what setTitleText and onClick read back.
     */
    private var adatper: BaseRecyclerAdapter<BeanGiftList.Data>? = null

    private var stringContent: String = ""

    private var courseName: String = ""

    var orderId: String? = ""

    var skuId: String? = ""

    /**
     * When true, a successful submit also closes OrderDetailActivity and MyOrderListActivity if
     * they are open.
     */
    var isFinish: Boolean = false //是否结束当前页面和上级页面

    //选中的id
    private var listSkuId: ArrayList<String> = arrayListOf()

    /**
     * Gifts returned for skuId. Items with have == 1 are already owned and cannot be ticked.
     */
    private var list = arrayListOf<BeanGiftList.Data>()

    override fun getContentView(): Int {
        return R.layout.activity_order_choose_gift_acticity
    }

    override fun initView() {
        setTitle("选择赠品")
        isVisibleBack(true)
        // Fills orderId, skuId and isFinish from the intent extras. skuId is the key that both
        // requests in initData send.
        ARouter.getInstance().inject(this)
        rvGift.layoutManager = LinearLayoutManager(this)
        adatper = object : BaseRecyclerAdapter<BeanGiftList.Data>(
            list,
            R.layout.item_course_choose_gift,
            null
        ) {

            override fun onBindViewHolder(
                holder: SmartViewHolder?,
                model: BeanGiftList.Data?,
                position: Int
            ) {
                // Holders are reused, so the grey overlay is hidden first and shown again below
                // only for owned items. Otherwise an owned row's overlay would carry over onto a
                // recycled row.
                holder?.findViewById<View>(R.id.layoutBg)?.visibility = View.GONE
                holder?.text(R.id.textName, model?.skuName)
                holder?.text(R.id.textPriceN, "￥0.00")
                val textPriceP = holder?.findViewById<View>(R.id.textPriceP) as TextView
                // Assigning flags replaces the previous paint flags, which is why anti-aliasing is
                // switched back on next. The original price is struck through beside the fixed
                // ￥0.00.
                textPriceP.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                textPriceP.paint.isAntiAlias = true
                textPriceP.text = Html.fromHtml("￥" + model?.priceView)

                GlideImageLoader().displayRoundedCornersTransformation(
                    this@OrderChooseGiftActicity,
                    holder?.findViewById<View>(R.id.ivImg) as ImageView,
                    model?.image,
                    5f,
                    RoundedCornersTransformation.CornerType.ALL
                )
                // Owned gifts get the grey tick and the overlay, and the click handler below
                // ignores them.
                if (model?.have == 1) {
                    holder?.backgroundResource(R.id.ivCheck, R.drawable.icon_check_grey)
                    holder?.findViewById<View>(R.id.layoutBg)?.visibility = View.VISIBLE
                } else {
                    holder?.backgroundResource(R.id.ivCheck, if (model?.isChoose == true) R.drawable.icon_check_yellow else R.drawable.icon_check)
                }
                // Unticking always succeeds and lowers countNum. Ticking is refused with a toast
                // once countNum reaches giveawayOptionalNumber, e.g. with 2 allowed and 2 ticked,
                // a third click only toasts.
                holder?.findViewById<View>(R.id.layoutSelete)?.setOnClickListener {
                    //当前未选中状态，打钩后并且超过选择数量 不能再被选中
                    if (model?.have != 1) {
                        if (model!!.isChoose) {
                            model.isChoose = false
                            holder.backgroundResource(R.id.ivCheck, R.drawable.icon_check)
                            notifyListDataSetChanged()
                            setTextNum(-1)
                        } else {
                            if (countNum >= giveawayOptionalNumber) {
                                toast("超出可选数量~")
                            } else {
                                model.isChoose = true
                                holder.backgroundResource(R.id.ivCheck, R.drawable.icon_check_yellow)
                                notifyListDataSetChanged()
                                setTextNum(+1)
                            }
                        }
                    }
                }
            }
        }
        rvGift.adapter = adatper
        rvGift.isNestedScrollingEnabled=false
    }

    override fun initListener() {
        textSubmit.setOnClickListener(this)
    }

    override fun initData() {
        getGiftList()
        getDetail() //获取当前套餐详情
    }

    /**
     * 获取当前套餐详情
     */
    private fun getDetail() {
        RetrofitFactory.getFactory()
            .createService()
            .getAppSkuDetail(skuId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespClassDetailBean>(this) {
                override fun onSuccess(t: RespClassDetailBean?) {
                    if (t != null && t.code == 0) {
                        if (t.data != null) {
                            // An empty giveawayOptionalNumber counts as 0, so every tick attempt
                            // hits the limit. Otherwise the string is parsed as an int.
                            giveawayOptionalNumber =
                                if (TextUtils.isEmpty(
                                        t.data!!.giveawayOptionalNumber
                                    )
                                ) 0 else t.data!!.giveawayOptionalNumber.toInt()
                            // Joins the total and optional counts with 选, each defaulting to "0"
                            // when empty, e.g. "5" and "2" give "5选2".
                            textGiveaway.text =
                                (if(TextUtils.isEmpty(t.data!!.giveawayAllNumber)) "0" else t.data!!.giveawayAllNumber) + "选" + (if(TextUtils.isEmpty(t.data!!.giveawayOptionalNumber)) "0" else t.data!!.giveawayOptionalNumber)
                            setTitleText()
                        } else {
                            if (t.message != null) {
                                toast(t.message)
                            }

                        }
                    }
                }

                override fun onFail(e: ApiException?) {

                }

            })
    }

    /**
     * 获取赠品列表
     */
    private fun getGiftList() {
        RetrofitFactory.getFactory()
            .createService()
            .getGiveawayOptionalBySkuId(skuId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BeanGiftList>(this) {
                override fun onSuccess(t: BeanGiftList?) {
                    if (t != null && t.code == 0) {
                        if (!t.data.isNullOrEmpty()) {
                            // Gifts are appended to the list, and cosNum counts those not owned,
                            // i.e. how many can still be chosen. For example, 4 gifts with one
                            // owned gives 3.
                            list.addAll(t.data)
                            list.forEach {
                                if (it.have != 1) {
                                    cosNum++
                                }
                            }
                            adatper?.refresh(list)
                            // When nothing is left to choose, the submit button turns color_ff4e00
                            // at once, matching the direct-submit path in onClick.
                            if (cosNum == 0) {
                                textSubmit.setBackgroundResource(R.color.color_ff4e00)
                            }
                        }
                    }
                }

                override fun onFail(e: ApiException?) {

                }
            })
    }


    /**
     * Applies a tick change and recolours submit: color_ff4e00 when the limit is reached or every
     * selectable gift is ticked, color_cccccc otherwise. Example: with limit 3 and cosNum 2, both
     * ticked gives countNum 2, which is below 3 but equals cosNum, so the button is color_ff4e00.
     */
    private fun setTextNum(count: Int) {
        countNum += count
        setTitleText()
        if (countNum >= this.giveawayOptionalNumber) {
            textSubmit.setBackgroundResource(R.color.color_ff4e00)
        } else if (cosNum == countNum) {
            textSubmit.setBackgroundResource(R.color.color_ff4e00)
        } else {
            textSubmit.setBackgroundResource(R.color.color_cccccc)
        }
    }


    /**
     * Rebuilds the HTML header with count/limit in red, followed by each ticked gift's name plus
     * 、. For example, 1/2 with gift A ticked ends in "(1/2)：A、".
     */
    private fun setTitleText() {
        courseName = ""
        list.forEach {
            if (it.isChoose) {
                courseName += it.skuName + "、"
            }
        }
        stringContent = "您已选择(<font color='#FF0000'>$countNum/$giveawayOptionalNumber</font>)：" + courseName
        textTitle.text = Html.fromHtml(stringContent)
    }

    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.textSubmit -> {

                // When every gift is already owned, submission skips collecting ticked ids.
                if (cosNum == 0) {//所有赠品已领完 直接提交
                    saveGiftList()
                    return
                }
                //提交选择
                listSkuId.clear()
                // Rebuilt from the ticked items on every submit, so unticked gifts are dropped.
                list.forEach {
                    if (it.isChoose) {
                        listSkuId.add(it.id)
                    }
                }
                // Fewer ticks than the limit are accepted only when every selectable gift is
                // ticked. For example, with limit 3 and cosNum 2, two ticks submit, while one tick
                // shows the toast naming the required count.
                if (listSkuId.size < this.giveawayOptionalNumber) {//已选择少于可选数量
                    if (cosNum == listSkuId.size) {//当前赠品已领完 直接提交
                        saveGiftList()
                    } else {
                        toast("   已选择的赠品数目不满足条件(必选" + this.giveawayOptionalNumber + "项)，请确认   ")
                    }
                } else {
                    saveGiftList()
                }
            }
        }
    }

    /**
     * 提交选择的赠品
     */
    private fun saveGiftList() {
        // Joins ids with commas and no trailing comma, e.g. ["a","b","c"] becomes "a,b,c". An
        // empty listSkuId sends an empty string.
        var str = ""
        if (!listSkuId.isNullOrEmpty()) {
            (0 until listSkuId.size).forEach {
                if (it < listSkuId.size - 1) {
                    str += listSkuId[it] + ","
                } else {
                    str += listSkuId[it]
                }
            }
        }
        RetrofitFactory.getFactory()
            .createService()
            .setGiveawayOptional(orderId, str)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespStateBean>(this) {
                override fun onSuccess(t: RespStateBean?) {
                    if (t != null && t.code == 0) {
                        toast(" 赠品选课成功，开始学习吧！")
                        // Closes the order detail and order list screens only when isFinish asks
                        // for it, checking first that each one exists.
                        if (isFinish) {
                            if (AppManager.getInstance()
                                    .isActivityExist(OrderDetailActivity::class.java)
                            ) {
                                AppManager.getInstance().finishActivity(OrderDetailActivity::class.java)
                            }
                            if (AppManager.getInstance()
                                    .isActivityExist(MyOrderListActivity::class.java)
                            ) {
                                AppManager.getInstance().finishActivity(MyOrderListActivity::class.java)
                            }
                        }
                        // On success this screen always closes, and MainCheckItemEvent(2) is then
                        // posted to EventBus subscribers.
                        finish()
                        EventBus.getDefault().post(MainCheckItemEvent(2))
                    }
                }

                override fun onFail(e: ApiException?) {

                }
            })
    }
}
