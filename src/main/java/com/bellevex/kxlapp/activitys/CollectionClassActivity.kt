/*
 * Shows the user's collected classes as a paged list inside a pull-to-refresh layout, and opens a
 * course's detail screen when a row is tapped. initView registers with EventBus and binds an
 * adapter to the shared list. initData and the refresh and load-more callbacks all go through
 * getList, which moves the page counter, fetches a page off the main thread and merges it into
 * that list. A CancelCollectEvent reloads from the first page. The EventBus registration made in
 * initView is released in onDestroy.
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
import com.bellevex.kxlapp.entity.RefreshState
import com.bellevex.kxlapp.entity.RespCollectClassBean
import com.bellevex.kxlapp.event.CancelCollectEvent
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.kxlapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.activity_limited_time.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CollectionClassActivity : BaseActivity(), AdapterView.OnItemClickListener {

    /**
     * Backing list shared by the adapter, getList and onItemClick. onSuccess mutates it in place
     * and then hands it to the adapter, so row positions match indexes here.
     */
    var list: MutableList<RespCollectClassBean.DataBean.RecordsBean> = ArrayList()
    var adapter: BaseRecyclerAdapter<RespCollectClassBean.DataBean.RecordsBean>? = null

    override fun initView() {
        EventBus.getDefault().register(this)
        setTitle("收藏班级")
        isVisibleBack(true, 0)
        limitedTimeRv.layoutManager = LinearLayoutManager(this)
        adapter =
            object :
                BaseRecyclerAdapter<RespCollectClassBean.DataBean.RecordsBean>(
                    list,
                    R.layout.item_system_class,
                    this
                ) {
                override fun onBindViewHolder(
                    holder: SmartViewHolder?,
                    model: RespCollectClassBean.DataBean.RecordsBean?,
                    position: Int
                ) {
                    // The image gets rounded corners with a radius of 5 on all four corners. A
                    // null image URL is passed through unchanged.
                    GlideImageLoader().displayRoundedCornersTransformation(
                        this@CollectionClassActivity,
                        holder!!.findViewById(R.id.image) as ImageView,
                        model?.image,
                        5f,
                        RoundedCornersTransformation.CornerType.ALL
                    )
                    // Missing text falls back to empty, and a missing buyer count falls back to
                    // "0". The class name field is always blanked.
                    holder.text(R.id.courseTitleTv, model?.skuName ?: "")
                    holder.text(R.id.classNameTv, "")
                    holder.text(R.id.countTv, model?.buyers ?: "0")
                    // A null priceSale still shows the currency sign alone, because the elvis
                    // result is concatenated after it.
                    holder.text(R.id.nowSaleTv, "￥" + (model?.priceSale ?: ""))

                    // The first check rules out null, so the !! that follows cannot throw. For
                    // example, priceView "199" becomes "￥199", and the strikethrough spans all 4
                    // characters.
                    if (!model?.priceView.isNullOrEmpty() && model!!.priceView.isNotEmpty()) {
                        val spannableString = SpannableString("￥" + model.priceView)
                        spannableString.setSpan(
                            StrikethroughSpan(),
                            0,
                            ("￥" + model.priceView).length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        holder.text(R.id.oldSaleTv, spannableString)
                    } else {
                        holder.text(R.id.oldSaleTv, "")
                    }

                    // Holders are recycled, so all three avatar slots are hidden first. Each slot
                    // is shown again only when its teacher has a photo, so a previous row's
                    // avatars never linger.
                    holder.findViewById(R.id.teacherOneRv).visibility = View.GONE
                    holder.findViewById(R.id.teacherTwoRv).visibility = View.GONE
                    holder.findViewById(R.id.teacherThreeRv).visibility = View.GONE
                    // The teal background is set before the switch so that a recycled holder that
                    // last showed "1" loses its yellow background. Only "1" overrides it. A
                    // spuType outside "1" to "6" keeps the tag visible without changing its text.
                    if (model?.spuType != null) {
                        holder.findViewById(R.id.tagTv).visibility = View.VISIBLE
                        holder.findViewById(R.id.tagTv)
                            .setBackgroundResource(R.drawable.shape_ellipse_solid_ff19d6bd_5dp)

                        when (model.spuType) {
                            "1" -> {
                                holder.text(R.id.tagTv, "系统班")
                                holder.findViewById(R.id.tagTv)
                                    .setBackgroundResource(R.drawable.shape_ellipse_solid_ffb400_5dp)
                            }
                            "2" -> {
                                holder.text(R.id.tagTv, "专题课")
                            }
                            "3" -> {
                                holder.text(R.id.tagTv, "公开课")
                            }
                            "4" -> {
                                holder.text(R.id.tagTv, "书籍")
                            }
                            "5" -> {
                                holder.text(R.id.tagTv, "章节习题")
                            }
                            "6" -> {
                                holder.text(R.id.tagTv, "试卷习题")
                            }
                        }
                    } else {
                        holder.findViewById(R.id.tagTv).visibility = View.GONE
                    }

                    // Show up to three teacher avatars
                    if (model?.teacherList != null && model.teacherList.isNotEmpty()) {
                        // Slots are filled from the back: index 2 goes to the third view, and so
                        // on. A list of two teachers fills only slots one and two. Entries past
                        // the third are ignored.
                        if (model.teacherList.size >= 3) {
                            if (model.teacherList[2].photoUrl != null) {
                                GlideImageLoader()
                                    .displayCropCircleWithBorderTransformationForUser(
                                        this@CollectionClassActivity,
                                        model.teacherList[2].photoUrl,
                                        1,
                                        Color.parseColor("#ffffff"),
                                        holder.findViewById(R.id.teacherThreeRv) as ImageView
                                    )
                                holder.findViewById(R.id.teacherThreeRv).visibility = View.VISIBLE
                            }
                        }

                        if (model.teacherList.size >= 2) {
                            if (model.teacherList[1].photoUrl != null) {
                                GlideImageLoader()
                                    .displayCropCircleWithBorderTransformationForUser(
                                        this@CollectionClassActivity,
                                        model.teacherList[1].photoUrl,
                                        1,
                                        Color.parseColor("#ffffff"),
                                        holder.findViewById(R.id.teacherTwoRv) as ImageView
                                    )
                                holder.findViewById(R.id.teacherTwoRv).visibility = View.VISIBLE
                            }
                        }

                        if (model.teacherList.size >= 1) {
                            if (model.teacherList[0].photoUrl != null) {
                                GlideImageLoader()
                                    .displayCropCircleWithBorderTransformationForUser(
                                        this@CollectionClassActivity,
                                        model.teacherList[0].photoUrl,
                                        1,
                                        Color.parseColor("#ffffff"),
                                        holder.findViewById(R.id.teacherOneRv) as ImageView
                                    )
                                holder.findViewById(R.id.teacherOneRv).visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }
        // The recycler uses a vertical LinearLayoutManager, set in initView, so rows stack in list
        // order.
        limitedTimeRv.adapter = adapter

        // Content is shown at once, before any data arrives. getList later switches to the empty
        // state if the first page is empty or fails.
        loadingLayout.showContent()
    }

    override fun initListener() {
        // Both gestures go through getList. The state passed in decides whether the page counter
        // resets or advances.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getList(RefreshState.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getList(RefreshState.LOADMORE)
            }
        })
    }

    override fun initData() {
        getList(RefreshState.REFRESH)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }

    /**
     * Logs an analytics event with the row's name and id, then opens CourseDetailActivity with
     * that same id under "skuId". The position indexes the list field directly.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
        val maps = HashMap<String, String>()
        maps["name"] = list[position].skuName
        maps["skuId"] = list[position].id
        MobclickAgent.onEvent(this, "event301", maps)
        startActivity(
            Intent(this, CourseDetailActivity::class.java).putExtra(
                "skuId",
                list[position].id
            )
        )
    }

    /**
     * The page number starts at 1. A refresh resets it to 1 and each load-more adds one, so a
     * refresh followed by two load-mores requests page 3.
     */
    private var mPage = 1
    private fun getList(state: RefreshState) {
        if (state == RefreshState.REFRESH) {
            mPage = 1
        } else {
            mPage++
        }

        // Requests 10 items for the current page, both sent as strings. The request runs on the IO
        // scheduler, results are delivered on the main thread, and bindToLifecycle ties the
        // subscription to this activity's lifecycle.
        RetrofitFactory.getFactory().createService()
            .getListPage4Class("10", "$mPage")
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespCollectClassBean>(this@CollectionClassActivity) {
                override fun onSuccess(t: RespCollectClassBean?) {
                    // This local val shadows the field, which is why the field is reached through
                    // this@CollectionClassActivity below.
                    val list = t?.data?.records
                    // A non-empty page replaces the rows on refresh and is appended on load-more.
                    // An empty page shows the empty state only on refresh, so on load-more the
                    // rows already shown stay in place.
                    if (list != null && list.isNotEmpty()) {
                        if (state == RefreshState.REFRESH)
                            this@CollectionClassActivity.list.clear()
                        this@CollectionClassActivity.list.addAll(list)
                        loadingLayout.showContent()
                    } else {
                        if (state == RefreshState.REFRESH)
                            loadingLayout.showEmpty()
                    }

                    // The adapter is always refreshed with the whole accumulated list, not just
                    // the new page.
                    adapter?.refresh(this@CollectionClassActivity.list)
                    if (state == RefreshState.REFRESH) {
                        refreshLayout.finishRefresh()
                    } else {
                        // "No more data" is signalled only when the response carries data but no
                        // records. A null data object ends the load-more normally, so further
                        // pages can still be requested.
                        if (t?.data != null && (list == null || list.isEmpty())) {
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            refreshLayout.finishLoadMore()
                        }
                    }
                }

                // On failure a refresh stops its spinner and shows the empty state. A failed
                // load-more stops its spinner, steps the page counter back and keeps the existing
                // rows.
                override fun onFail(e: ApiException?) {
                    if (state == RefreshState.REFRESH) {
                        refreshLayout.finishRefresh()
                        loadingLayout.showEmpty()
                    } else {
                        mPage--
                        refreshLayout.finishLoadMore()
                    }
                }
            })
    }

    override fun onDestroy() {
        // Balances the register call in initView, so the bus holds no reference to the destroyed
        // activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Delivered on the main thread. It reloads from page 1, so a class uncollected elsewhere drops
     * out of this list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCancelCollectEvent(event: CancelCollectEvent) {
        getList(RefreshState.REFRESH)
    }

    /**
     * The synthetic view references limitedTimeRv, refreshLayout and loadingLayout come from this
     * layout, matching the kotlinx.android.synthetic import.
     */
    override fun getContentView(): Int {
        return R.layout.activity_limited_time
    }
}
