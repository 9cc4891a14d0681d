/*
 * Shows a list of live lessons for one skuId and liveType inside a LiveListActivity, loads them
 * over the network and reports counts through EventBus. initView reads the arguments set by
 * newInstance and builds the row adapter over the shared list. initData then starts the requests,
 * which clear and refill that list and hand it back to the adapter. A second request with type "3"
 * runs alongside and only posts its count. Row taps go to the host activity with the lesson's
 * period id and skuId.
 */
package com.bellevex.kxlapp.fragments

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.Glide.GlideImageLoader
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.activitys.LiveListActivity
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.LiveBean
import com.bellevex.kxlapp.event.InterViewLiveNumEvent
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.MultipleStatusView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class ClassLiveListFragment : BaseFragment(), AdapterView.OnItemClickListener {

    /**
     * Built once in initView and null until then, so refresh calls use safe access.
     */
    private var adapter: BaseRecyclerAdapter<LiveBean.Data>? = null
    /**
     * Empty until initView copies it from the arguments; it is sent with both requests and with
     * row taps.
     */
    internal var skuId = ""

    /**
     * Used when no arguments were set; it is replaced from the arguments together with skuId.
     */
    private var liveType = "1"

    /**
     * Returns a new fragment that carries both values as string arguments, under the keys that
     * initView reads back.
     */
    fun newInstance(skuId: String, liveType: String): ClassLiveListFragment {
        val fragment = ClassLiveListFragment()
        val bundle = Bundle()
        bundle.putString("skuId", skuId)
        bundle.putString("liveType", liveType)
        fragment.arguments = bundle
        return fragment
    }

    /**
     * Backing list given to the adapter when it is built and again on each refresh; the load
     * clears and refills it in place.
     */
    private var list: MutableList<LiveBean.Data>? = ArrayList()

    override fun getContentView(): Int {
        return R.layout.fragment_calss_detail_written
    }

    override fun initView() {
        // Only skuId is checked; when it is present, liveType is also expected under its key as a
        // String.
        if (arguments?.get("skuId") != null) {
            skuId = arguments?.get("skuId") as String
            liveType = arguments?.get("liveType") as String
        }
        requireView().findViewById<RecyclerView>(R.id.writtenRv).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.writtenRv).isNestedScrollingEnabled = false

        // With no item animator, a full refresh redraws rows without change animations.
        requireView().findViewById<RecyclerView>(R.id.writtenRv).itemAnimator = null
        adapter = object :
            BaseRecyclerAdapter<LiveBean.Data>(list, R.layout.item_interview_class, null) {
            override fun onBindViewHolder(
                holder: SmartViewHolder?,
                model: LiveBean.Data?,
                position: Int
            ) {
                // Every bound row resets these views, because a recycled row would otherwise keep
                // them from its earlier item.
                holder?.findViewById<View>(R.id.interviewTypeIv)!!.visibility = View.GONE
                holder?.findViewById<View>(R.id.finishTagIv)!!.visibility = View.GONE
                holder?.text(R.id.itemTitleTv, (if (model?.lesName != null) model.lesName else ""))
                holder?.text(R.id.teacherTv, if (model?.teacherName != null) model.teacherName else "")
                GlideImageLoader().displayCircleCrop(
                    activity,
                    model?.teacherPhotoUrL,
                    holder?.findViewById(R.id.coverIv) as ImageView
                )

                // Hidden first, so a recycled row shows the label only when this item's flags call
                // for it; if both flags hold, the waitlist text set later replaces the appointment
                // text.
                holder?.findViewById<View>(R.id.stateTv)!!.visibility = View.GONE

                if (model?.appointFlag == "1") {
                    holder?.text(R.id.stateTv, "预约成功")
                    holder?.findViewById<View>(R.id.stateTv)!!.visibility = View.VISIBLE
                }
                if (model?.lineFlag == "1") {
                    // Waitlisted state only while the lesson starts at least 30 minutes from now
                    if (ToolUtils.getStringToDate(model.beginDate, "yyyy-MM-dd HH:mm:ss") - App.instance.time >= 30 * 60 * 1000) {
                        // The threshold is 1,800,000. With both times in milliseconds, a lesson 40
                        // minutes ahead gives 2,400,000 and shows the label; one 20 minutes ahead
                        // gives 1,200,000 and leaves it hidden.
                        holder?.text(R.id.stateTv, "候补中")
                        holder?.findViewById<View>(R.id.stateTv)!!.visibility = View.VISIBLE
                    }
                }

                if (model == null) {
                    throw NullPointerException()
                }
                // Tags fill a horizontal inner list, one item per tag. With no tags the inner
                // adapter is cleared, so a recycled row does not show another lesson's tags.
                if (model.tags != null && model.tags.isNotEmpty()) {
                    val mRecyclerViewHotLayoutManager = LinearLayoutManager(activity)
                    mRecyclerViewHotLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
                    (holder?.findViewById(R.id.lessonTagRv) as RecyclerView).layoutManager =
                        mRecyclerViewHotLayoutManager

                    (holder?.findViewById(R.id.lessonTagRv) as RecyclerView).adapter =
                    object : BaseRecyclerAdapter<String>(model.tags, R.layout.item_interview_lesson_tag, null) {
                        override fun onBindViewHolder(
                            holder: SmartViewHolder?,
                            model: String?,
                            position: Int
                        ) {
                            holder?.text(R.id.itemTitleTv, if (model != null) model else "")
                        }
                    }
                } else {
                    (holder?.findViewById(R.id.lessonTagRv) as RecyclerView).adapter =
                        null
                }
                // The time text and the enter-live button style are set only when the item has a
                // lesson period, and are blank without one.
                if (model.lesperiod != null) {
                    holder?.text(
                        R.id.timeTv,
                        if (model.beginDate != null) "开课时间：" + model.beginDate else ""
                    )

                    holder?.text(R.id.totalCountTv, "进入直播")
                    (holder?.findViewById(R.id.totalCountTv) as TextView).setBackgroundResource(
                        R.drawable.shape_ellipse_solid_rectangle_f86734_13
                    )
                } else {
                    holder?.text(R.id.timeTv, "")
                    holder?.text(R.id.totalCountTv, "")
                    (holder?.findViewById(R.id.totalCountTv) as TextView).setBackgroundResource(0)
                }

                // The host must be a LiveListActivity; the tap passes it the period id and this
                // fragment's skuId.
                holder?.findViewById<View>(R.id.itemViewLl)!!.setOnClickListener {
                    val lesperiod = model.lesperiod ?: return@setOnClickListener
                    (activity as LiveListActivity).getLesperiod(lesperiod.id, skuId)

                }
            }

        }

        requireView().findViewById<RecyclerView>(R.id.writtenRv).adapter = adapter
        // The content state shows at once, before any data arrives; the load later switches to the
        // empty state when nothing comes back.
        requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
    }

    override fun initData() {
        listMiniLesperiodNow()
    }

    private fun listMiniLesperiodNow() {
        listMiniLesperiodNow1()
        // Clearing before the request means a failed or empty response leaves the adapter with no
        // rows.
        list?.clear()
        RetrofitFactory.getFactory().createService()
            .listMiniLesperiodNow(liveType, skuId)
            .compose(bindToLifecycle<LiveBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                BaseObserver<LiveBean>(activity) {
                override fun onSuccess(t: LiveBean?) {

                    if (t != null) {
                        // Only a zero code with non-empty data fills the rows and posts the count
                        // for this liveType; any other answer shows the empty state.
                        if (t.code == 0 && t.data != null && t.data.isNotEmpty()) {
                            list?.addAll(t.data)
                            EventBus.getDefault().post(InterViewLiveNumEvent(liveType, list!!.size))
                            requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                        } else {
                            requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
                        }
                    }
                    // Runs for every response, even a null one, so the adapter always shows the
                    // current list.
                    adapter?.refresh(list)
                }

                override fun onFail(e: ApiException?) {
                    adapter?.refresh(list)
                }
            })
    }

    /**
     * Requests type "3" for the same skuId only to post its count. Nothing is posted for an empty
     * result or a nonzero code, and failures are ignored.
     */
    private fun listMiniLesperiodNow1() {
        RetrofitFactory.getFactory().createService()
            .listMiniLesperiodNow("3", skuId)
            .compose(bindToLifecycle<LiveBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                BaseObserver<LiveBean>(activity) {
                override fun onSuccess(t: LiveBean?) {

                    if (t != null) {
                        if (t.code == 0) {
                            if (t.data != null && t.data.isNotEmpty()) {
                                EventBus.getDefault().post(InterViewLiveNumEvent("3", t.data.size))
                            }
                        }
                    }

                }

                override fun onFail(e: ApiException?) {

                }
            })
    }

    override fun onClick(v: View?) {}

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

    }

    override fun initImmersionBar() {}

    override fun initListener() {}
}
