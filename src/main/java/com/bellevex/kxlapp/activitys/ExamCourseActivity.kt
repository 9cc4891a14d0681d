/*
 * Shows a paged, pull-to-refresh list of course items filtered by a relationId and relationType
 * taken from the launching intent, and opens a course detail screen when a row is tapped. initData
 * reads the extras and starts the first load. initListener wires pull-down to getData with REFRESH
 * and pull-up to getData with LOADMORE. getData moves mPage, requests ten records on an IO thread
 * and, back on the main thread, merges them into systemList, which the adapter renders. systemList
 * is shared by the adapter, the click handler and the network callback, and it is changed only in
 * callbacks observed on the main thread.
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
import androidx.recyclerview.widget.RecyclerView

import com.bellevex.kxlapp.Glide.GlideImageLoader
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.RefreshState
import com.bellevex.kxlapp.entity.SystemClassItemBean
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.MultipleStatusView
import com.bellevex.kxlapp.views.smartRefreshLayout.SmartRefreshLayout
import com.bellevex.kxlapp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.kxlapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

open class ExamCourseActivity : BaseActivity() {
    /**
     * Assigned in initView. getData's callbacks dereference it with !!, so they rely on initView
     * having run before any response arrives.
     */
    var systemAdapter: BaseRecyclerAdapter<SystemClassItemBean.DataBean.RecordsBean>? = null
    /**
     * The click handler indexes this list by the tapped position, so its order must match what the
     * adapter displays.
     */
    var systemList: MutableList<SystemClassItemBean.DataBean.RecordsBean> = mutableListOf()
    /**
     * Page number sent to the server, starting at 1. REFRESH resets it to 1 and each LOADMORE
     * increments it before the request, so after two load-mores it is 3.
     */
    var mPage = 1
    /**
     * These filters are forwarded unchanged to listExamClass and stay empty strings when the
     * intent lacks them.
     */
    private var relationId = ""
    private var relationType = ""

    override fun getContentView(): Int {
        return R.layout.activity_exercises_course
    }

    override fun initView() {
        setTitle("系统班")
        isVisibleBack(true)
        findViewById<RecyclerView>(R.id.exercisesRv).layoutManager = LinearLayoutManager(this)
        // The click listener reads systemList at the tapped position and passes that record's id
        // to CourseDetailActivity as "skuId".
        systemAdapter = object : BaseRecyclerAdapter<SystemClassItemBean.DataBean.RecordsBean>(systemList, R.layout.item_system_class, AdapterView.OnItemClickListener { parent, view, position, id ->
            startActivity(
                Intent(this@ExamCourseActivity, CourseDetailActivity::class.java).putExtra("skuId", systemList.get(position).id)
            )
        }) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: SystemClassItemBean.DataBean.RecordsBean?, position: Int) {
                // Loads the cover image with a 5f corner radius on all corners; the holder's view
                // is cast to ImageView without a check.
                GlideImageLoader().displayRoundedCornersTransformation(this@ExamCourseActivity, holder?.findViewById(R.id.imageIv) as ImageView, model?.image, 5f, RoundedCornersTransformation.CornerType.ALL)
                holder?.text(R.id.nameTv, model?.skuName ?: "")
                holder?.text(R.id.explanTv, "")
                holder?.text(R.id.buyNumTv, model?.buyers?.toString() ?: "0")
                // Prefixes the sale price with the yuan sign, so a null price leaves the bare
                // sign.
                holder?.text(R.id.nowSaleTv, model?.priceSale?.let { "￥" + it } ?: "￥")
                if (!model?.priceView.isNullOrEmpty()) {
                    //原价
                    val spannableString2 = SpannableString("￥" + model?.priceView)
                    // The span covers the whole string, sign included, so "￥199" is struck through
                    // across all four characters.
                    spannableString2.setSpan(StrikethroughSpan(), 0, ("￥" + model?.priceView).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    holder?.text(R.id.oldSaleTv, spannableString2)
                } else {
                    holder?.text(R.id.oldSaleTv, "")
                }
                // Rows are recycled, so all three avatar views are hidden first. Only avatars with
                // a photo URL are shown again below, which stops a one-teacher row from keeping
                // avatars left over from an earlier binding.
                holder?.findViewById(R.id.teacherOneRv)!!.visibility = View.GONE
                holder?.findViewById(R.id.teacherTwoRv)!!.visibility = View.GONE
                holder?.findViewById(R.id.teacherThreeRv)!!.visibility = View.GONE
                //1系统班 2专题课 3公开课 4书籍 5章节习题 6试卷习题
                if (model != null) {
                    holder?.findViewById(R.id.tagTv)!!.visibility = View.VISIBLE
                    // Sets the default tag background. Only type 1 overrides it, so types 2 to 6
                    // share this background, and any other spuType leaves the tag text as it was.
                    holder?.findViewById(R.id.tagTv)!!.setBackgroundResource(R.drawable.shape_ellipse_solid_ff19d6bd_5dp)
                    when (model?.spuType) {
                        1 -> {
                            holder?.text(R.id.tagTv, "系统班")
                            holder?.findViewById(R.id.tagTv)!!.setBackgroundResource(R.drawable.shape_ellipse_solid_ffb400_5dp)
                        }
                        2 -> {
                            holder?.text(R.id.tagTv, "专题课")
                        }
                        3 -> {
                            holder?.text(R.id.tagTv, "公开课")
                        }
                        4 -> {
                            holder?.text(R.id.tagTv, "书籍")
                        }
                        5 -> {
                            holder?.text(R.id.tagTv, "章节习题")
                        }
                        6 -> {
                            holder?.text(R.id.tagTv, "试卷习题")
                        }
                    }
                } else {
                    holder?.findViewById(R.id.tagTv)!!.visibility = View.GONE
                }
                // Show up to three teacher avatars
                if (!model?.teacherList.isNullOrEmpty()) {
                    // Teacher indices 2, 1 and 0 fill the third, second and first views. For
                    // example, a two-teacher list skips this block and shows only teacherTwoRv and
                    // teacherOneRv; a null photoUrl keeps that view hidden.
                    if (model?.teacherList?.size!! >= 3) {
                        val photoUrl = model?.teacherList?.get(2)?.photoUrl
                        if (photoUrl != null) {
                            // Draws the photo cropped to a circle with a white border of width 1.
                            GlideImageLoader().displayCropCircleWithBorderTransformationForUser(this@ExamCourseActivity,
                                photoUrl, 1, Color.parseColor("#ffffff"), holder?.findViewById(R.id.teacherThreeRv) as ImageView)
                            holder?.findViewById(R.id.teacherThreeRv)!!.visibility = View.VISIBLE
                        }
                    }
                    if (model?.teacherList?.size!! >= 2) {
                        val photoUrl = model?.teacherList?.get(1)?.photoUrl
                        if (photoUrl != null) {
                            GlideImageLoader().displayCropCircleWithBorderTransformationForUser(this@ExamCourseActivity,
                                photoUrl, 1, Color.parseColor("#ffffff"), holder?.findViewById(R.id.teacherTwoRv) as ImageView)
                            holder?.findViewById(R.id.teacherTwoRv)!!.visibility = View.VISIBLE
                        }
                    }
                    if (model?.teacherList?.size!! >= 1) {
                        val photoUrl = model?.teacherList?.get(0)?.photoUrl
                        if (photoUrl != null) {
                            GlideImageLoader().displayCropCircleWithBorderTransformationForUser(this@ExamCourseActivity,
                                photoUrl, 1, Color.parseColor("#ffffff"), holder?.findViewById(R.id.teacherOneRv) as ImageView)
                            holder?.findViewById(R.id.teacherOneRv)!!.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.exercisesRv).adapter = systemAdapter
        // Switches the status view to the content state before the first response, so the refresh
        // layout is visible while loading.
        findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
    }

    override fun initListener() {
        // Pull-down reloads from page 1 and pull-up fetches the next page; both go through
        // getData.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getData(RefreshState.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getData(RefreshState.LOADMORE)
            }
        })
    }

    override fun initData() {
        // Each extra is read only when present; otherwise the empty-string default is kept.
        if (intent.hasExtra("relationId")) {
            relationId = intent.getStringExtra("relationId")!!
        }
        if (intent.hasExtra("relationType")) {
            relationType = intent.getStringExtra("relationType")!!
        }
        // The first load always starts at page 1.
        getData(RefreshState.REFRESH)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imgBack -> {
                finish()
            }
        }
    }

    /**
     * mPage changes before the request is built, so the request carries the new page. The page
     * size is fixed at "10".
     */
    private fun getData(state: RefreshState) {
        if (state == RefreshState.REFRESH) {
            mPage = 1
        } else {
            mPage++
        }
        // bindToLifecycle ties the subscription to the activity's lifecycle. The work runs on the
        // IO scheduler and the results are handled on the main thread.
        RetrofitFactory.getFactory().createService()
            .listExamClass("10", mPage.toString(), relationId, relationType)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<SystemClassItemBean>(this@ExamCourseActivity) {
                override fun onSuccess(examBean: SystemClassItemBean?) {
                    // The list changes only when code is 0 and records is non-empty. A refresh
                    // clears the old items first so pages are not duplicated, while a load-more
                    // appends.
                    if (examBean != null && examBean.code == 0) {
                        if (examBean.data?.records?.isNotEmpty() == true) {
                            if (state == RefreshState.REFRESH)
                                systemList.clear()
                            systemList.addAll(examBean.data!!.records)
                            systemAdapter!!.refresh(systemList)
                            findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                        } else {
                            // The empty view appears only when a refresh returns nothing for page
                            // 1; an empty later page leaves the current list on screen.
                            if (state == RefreshState.REFRESH && mPage == 1) {
                                findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
                            }
                        }
                    }
                    // The indicator is finished even when code is non-zero, so the refresh or
                    // load-more animation always stops.
                    if (state == RefreshState.REFRESH) {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    } else {
                        if (examBean == null || examBean.code != 0) mPage--
                        // Non-null data with empty records marks the end of the list. For example,
                        // if page 4 returns no records, further pull-ups stop; null data keeps
                        // load-more enabled.
                        if (examBean?.data != null && examBean.data.records.isNullOrEmpty()) {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        }

                    }
                }

                // On failure the indicator is stopped the same way, and the adapter is redrawn
                // with the unchanged list.
                override fun onFail(e: ApiException?) {
                    if (state == RefreshState.REFRESH) {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    } else {
                        mPage--
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    }
                    systemAdapter!!.refresh(systemList)
                }

            })
    }
}
