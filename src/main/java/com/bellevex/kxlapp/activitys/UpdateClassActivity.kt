/*
 * Lists the classes a user can upgrade to, based on the SKU ids passed in the intent, and opens
 * order submission for a tapped one. initData reads "skuIds" and calls getList. getList fetches
 * related SKUs on an IO thread, drops those with isAsBuyer set, and refreshes the shared list and
 * adapter on the main thread. Pull-to-refresh and a PaySuccessEvent from EventBus both rerun
 * getList, so the list is reloaded after a payment. Registration with EventBus in initView is
 * paired with unregistration in onDestroy.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import com.bellevex.kxlapp.Glide.GlideImageLoader
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.RespUpdateClassBean
import com.bellevex.kxlapp.event.PaySuccessEvent
import com.bellevex.kxlapp.utils.BigDecimalUtils
import com.bellevex.kxlapp.utils.ButtonUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.kxlapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.activity_update_class.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UpdateClassActivity : BaseActivity(), AdapterView.OnItemClickListener {
    /**
     * Ids sent to getSkuRelationByType; stays empty when the intent has no "skuIds" extra.
     */
    private var skuIds = ""
    /**
     * Backing list shared by the adapter and getList; getList clears and refills it in place, and
     * onItemClick indexes into it by position.
     */
    private var list: MutableList<RespUpdateClassBean.DataBean> = ArrayList()
    private var adapter: BaseRecyclerAdapter<RespUpdateClassBean.DataBean>? = null

    override fun getContentView(): Int {
        return R.layout.activity_update_class
    }

    override fun initListener() {
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {

            }

        })

    }

    override fun initView() {
        EventBus.getDefault().register(this)
        setTitle("班级升级")
        isVisibleBack(true, 0)
        updateClassRv.layoutManager = LinearLayoutManager(this)
        refreshLayout.setEnableLoadMore(false)
        // The bind below sets every view for each row because RecyclerView reuses holders, and a
        // field left unset would keep the previous row's value.
        adapter = object : BaseRecyclerAdapter<RespUpdateClassBean.DataBean>(list, R.layout.item_update_class, this) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: RespUpdateClassBean.DataBean?, position: Int) {
                GlideImageLoader().displayRoundedCornersTransformation(this@UpdateClassActivity, holder?.findViewById(R.id.activityIv) as ImageView,
                        model?.image,
                        5f, RoundedCornersTransformation.CornerType.ALL)
                holder?.text(R.id.courseNameTv, model?.skuName ?: "")
                holder?.text(R.id.timeTipsTv, "")
                holder?.text(R.id.peopleTv, model?.buyers?.toString() ?: "0")
                if (model?.priceSale != null) {
                    val spannableString = SpannableString("￥" + model.priceSale)
                    val span = StrikethroughSpan()
                    // The span covers the whole string, so a price of 299 gives "￥299", 4 chars,
                    // struck from 0 to 4 including the currency sign.
                    spannableString.setSpan(span, 0, ("￥" + model.priceSale).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    holder?.text(R.id.buyPriceTv, spannableString)
                } else {
                    holder?.text(R.id.buyPriceTv, "")
                }
                // Saving is the absolute difference of priceSale and ppriceSale from
                // BigDecimalUtils.sub with scale 2; with 199 and 299 the difference -100 becomes
                // 100.0 and the text reads "￥100.0", so the order of the two prices does not
                // change the result.
                holder?.text(R.id.saveTv, if (model?.priceSale == null) "￥0.0" else "￥" + Math.abs(BigDecimalUtils.sub(model.priceSale, model.ppriceSale, 2).toDouble()).toString())
                // All three avatar slots are hidden first so a row with fewer teachers shows no
                // avatars left from a recycled holder.
                holder?.findViewById(R.id.teacherOneRv)!!.visibility = View.GONE
                holder?.findViewById(R.id.teacherTwoRv)!!.visibility = View.GONE
                holder?.findViewById(R.id.teacherThreeRv)!!.visibility = View.GONE
                val teacherList = model?.teacherList

                // Each slot takes the teacher at the matching index among the first three and is
                // shown only when that teacher has a photoUrl; with two teachers, slots one and
                // two can appear, slot three stays hidden, and teachers past the third are never
                // shown.
                if (teacherList != null && !teacherList.isEmpty()) {
                    if (teacherList.size >= 3) {
                        if (teacherList[2].photoUrl != null) {
                            GlideImageLoader().displayCropCircleWithBorderTransformation(this@UpdateClassActivity, teacherList[2].photoUrl,
                                    1, Color.parseColor("#ffffff"),
                                    holder?.findViewById(R.id.teacherThreeRv)!! as ImageView)
                            holder?.findViewById(R.id.teacherThreeRv)!!.visibility = View.VISIBLE
                        }
                    }
                    if (teacherList.size >= 2) {
                        if (teacherList[1].photoUrl != null) {
                            GlideImageLoader().displayCropCircleWithBorderTransformation(this@UpdateClassActivity, teacherList[1].photoUrl,
                                    1, Color.parseColor("#ffffff"),
                                    holder?.findViewById(R.id.teacherTwoRv)!! as ImageView)
                            holder?.findViewById(R.id.teacherTwoRv)!!.visibility = View.VISIBLE
                        }
                    }
                    if (teacherList.size >= 1) {
                        if (teacherList[0].photoUrl != null) {
                            GlideImageLoader().displayCropCircleWithBorderTransformation(this@UpdateClassActivity, teacherList[0].photoUrl,
                                    1, Color.parseColor("#ffffff"),
                                    holder?.findViewById(R.id.teacherOneRv)!! as ImageView)
                            holder?.findViewById(R.id.teacherOneRv)!!.visibility = View.VISIBLE
                        }
                    }
                }
            }

        }
        updateClassRv.adapter = adapter
        loadingLayout.showContent()
    }

    override fun initData() {
        if (intent.hasExtra("skuIds")) {
            skuIds = intent.getStringExtra("skuIds")
        }
        getList()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The analytics event is sent before the double-click check, so a rapid second tap is
        // still counted but does not open a second order screen.
        val umengMap = HashMap<String, String>()
        umengMap["name"] = list[position].skuName!!
        umengMap["mid"] = list[position].id!!
        MobclickAgent.onEvent(this, "event185", umengMap)
        if (ButtonUtils.isFastDoubleClick()) {
            //重复点击
            return
        }
        // The order screen gets the tapped SKU's id and pid and the whole bean, with the
        // updateClass flag set.
        startActivity(Intent(this, SubmitOrderActivity::class.java)
                .putExtra("skuId", list[position].id)
                .putExtra("baseSkuId", list[position].pid)
                .putExtra("updateClass", true)
                .putExtra("updateBean", list[position]))
    }

    private fun getList() {
        // bindToLifecycle ties the request to this activity's lifecycle so results are not
        // delivered after it is torn down.
        RetrofitFactory.getFactory().createService().getSkuRelationByType(skuIds, "3")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespUpdateClassBean>(this) {
                    override fun onSuccess(t: RespUpdateClassBean?) {
                        // A missing response, a non-zero code, empty data, or data in which every
                        // item has isAsBuyer set all end in the empty view.
                        if (t != null && t.code == 0) {
                            if (t.data != null && !t.data.isEmpty()) {
                                // The list is cleared only when new data arrived, then refilled
                                // with the items whose isAsBuyer is false.
                                list.clear()
                                for (i in t.data.indices) {
                                    if (!t.data[i].isAsBuyer)
                                        list.add(t.data[i])
                                }
                                if (list.isEmpty())
                                    loadingLayout.showEmpty()
                                else
                                    loadingLayout.showContent()
                            } else {
                                loadingLayout.showEmpty()
                            }
                        } else {
                            loadingLayout.showEmpty()
                        }
                        adapter?.refresh(list)
                        // finishRefresh runs on both success and failure, so the pull-to-refresh
                        // indicator is always ended.
                        refreshLayout.finishRefresh()
                    }

                    override fun onFail(e: ApiException?) {
                        refreshLayout.finishRefresh()
                        loadingLayout.showEmpty()
                    }
                })
    }

    /**
     * Reloads after a payment so the list matches the server's state; ThreadMode.MAIN delivers the
     * event on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaySuccessEvent(event: PaySuccessEvent) {
        //支付成功回调
        getList()
    }

    override fun onDestroy() {
        // Unregistering here pairs the register call in initView, so EventBus stops holding this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
