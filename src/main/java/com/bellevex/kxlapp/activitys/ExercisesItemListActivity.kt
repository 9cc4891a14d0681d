/*
 * Shows a two-column grid of exercise chapters fetched for the `id` passed in the intent, and
 * sends each tap either to the exam screen or to a purchase prompt. initView builds the grid and
 * an adapter over the shared `list`. initData reads the intent extras and then loads.
 * Pull-to-refresh and payment events both re-run getList with REFRESH, which replaces the contents
 * of `list` in place and redraws. onItemClick reads records from that same `list` by position, so
 * it must stay in step with what the adapter shows, and the EventBus registration made in initView
 * is undone in onDestroy.
 */
package com.bellevex.kxlapp.activitys

import android.annotation.SuppressLint
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.AdapterView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.ExercisesItemBean
import com.bellevex.kxlapp.entity.RefreshState
import com.bellevex.kxlapp.event.PaySuccessEvent
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.decoration.DividerGridItemDecoration
import com.bellevex.kxlapp.views.popwindow.ChooseNormalWindow
import com.bellevex.kxlapp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.kxlapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_exercises_item.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ExercisesItemListActivity : BaseActivity(), AdapterView.OnItemClickListener {
    override fun getContentView(): Int = R.layout.activity_exercises_item

    var adapter: BaseRecyclerAdapter<ExercisesItemBean.DataBean.RecordsBean>? = null
    /**
     * Backing store shared by the adapter and onItemClick; getList mutates it in place and then
     * calls adapter.refresh, rather than swapping in a new list.
     */
    var list: MutableList<ExercisesItemBean.DataBean.RecordsBean>? = ArrayList()
    /**
     * These four stay empty unless initData finds the matching extra; `id` keys the listSummary
     * request, and the others are only forwarded to the next screens.
     */
    private var catg = ""
    private var id = ""
    private var subjectId = ""
    private var relationType = ""

    override fun initView() {
        // Registration is needed for onPaySuccessEvent to be delivered and is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this)
        setTitle("")
        isVisibleBack(true, 0, this)
        // Only pull-down refresh is enabled, so getList is in practice called with REFRESH.
        refreshLayout.setEnableLoadMore(false)

        val layoutManager = GridLayoutManager(this, 2)
        layoutManager.orientation = GridLayoutManager.VERTICAL
        recordRv.addItemDecoration(DividerGridItemDecoration.Builder(this)
                .setVerticalSpan(R.dimen.common_vew_column_padding)
                .setColorResource(R.color.color_FFF2F6F7)
                .setShowLastLine(false)
                .build())
        recordRv.layoutManager = layoutManager
        // Binds one record per cell, showing name, an optional count and an importance label.
        adapter = object : BaseRecyclerAdapter<ExercisesItemBean.DataBean.RecordsBean>(list, R.layout.item_exercises_item, this@ExercisesItemListActivity) {
            @SuppressLint("SetTextI18n")
            override fun onBindViewHolder(holder: SmartViewHolder?, model: ExercisesItemBean.DataBean.RecordsBean?, position: Int) {
                holder?.textfromHtml(R.id.title, model?.name ?: "")
                val knowledgeNum = model?.knowledgeNum
                // The count shows only when knowledgeNum parses above zero: "5" shows "5个", while
                // "0" or null hides both views; INVISIBLE rather than GONE keeps the cell layout
                // aligned.
                if (knowledgeNum != null && knowledgeNum.toInt() > 0) {
                    holder?.text(R.id.numTv, "$knowledgeNum" + "个")
                    holder?.findViewById<View>(R.id.numHintTv)!!.visibility = View.VISIBLE
                    holder?.findViewById<View>(R.id.numTv)!!.visibility = View.VISIBLE
                } else {
                    holder?.findViewById<View>(R.id.numHintTv)!!.visibility = View.INVISIBLE
                    holder?.findViewById<View>(R.id.numTv)!!.visibility = View.INVISIBLE
                }
                // Both state views are reset to visible on every bind because views are recycled;
                // without this, a cell that last showed an unknown importance would stay hidden.
                holder?.findViewById<View>(R.id.stateTv)!!.visibility = View.VISIBLE
                holder?.findViewById<View>(R.id.stateHintTv)!!.visibility = View.VISIBLE
                // Importance codes "1", "2" and "3" each pick a label and color; any other value
                // hides the label and its hint.
                when (model!!.importance) {
                    "1" -> {
                        holder?.text(R.id.stateTv, "一般")
                        holder?.textColorId(R.id.stateTv, R.color.color_FF10D6BC)
                    }
                    "2" -> {
                        holder?.text(R.id.stateTv, "重要")
                        holder?.textColorId(R.id.stateTv, R.color.color_FF4E00)
                    }
                    "3" -> {
                        holder?.text(R.id.stateTv, "很重要")
                        holder?.textColorId(R.id.stateTv, R.color.color_FF4700)
                    }
                    else -> {
                        holder?.text(R.id.stateTv, "未知")
                        holder?.textColorId(R.id.stateTv, R.color.color_ff999999)
                        holder?.findViewById<View>(R.id.stateTv)!!.visibility = View.INVISIBLE
                        holder?.findViewById<View>(R.id.stateHintTv)!!.visibility = View.INVISIBLE
                    }
                }
            }
        }
        recordRv?.adapter = adapter
        // Content is shown before the first response, so the grid starts blank rather than in a
        // loading state.
        loadingLayout.showContent()
    }

    override fun initListener() {
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getList(RefreshState.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }
        })
    }

    /**
     * Extras are read before getList because the request depends on `id`; without a "title" extra
     * the blank title set in initView remains.
     */
    override fun initData() {
        if (intent.hasExtra("catg")) {
            catg = intent.getStringExtra("catg")
        }
        if (intent.hasExtra("id")) {
            id = intent.getStringExtra("id")
        }
        if (intent.hasExtra("subjectId")) {
            subjectId = intent.getStringExtra("subjectId")
        }
        if (intent.hasExtra("relationType")) {
            relationType = intent.getStringExtra("relationType")
        }
        if (intent.hasExtra("title")) {
            setTitle(intent.getStringExtra("title"))
        }
        getList(RefreshState.REFRESH)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_back -> {
                MobclickAgent.onEvent(this, "event121")
                finish()
            }
        }
    }

    private var changePopWindow: ChooseNormalWindow? = null
    /**
     * Sends an analytics event with the tapped record's name and id, then decides between opening
     * the exam and asking to buy.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, rowId: Long) {
        val hashMap = HashMap<String, String>()
        hashMap.put("name", list!![position].name)
        hashMap.put("mid", list!![position].id)
        MobclickAgent.onEvent(this, "event122", hashMap)

        // Free items, or paid items already bought, open directly; everything else asks to buy
        if (list!![position].isFree == null || list!![position].isFree != "1") {
            if (list!![position].isFree != "2" || list!![position].buyStatus == null || list!![position].buyStatus != "2") {
                showBuyPop(list!![position].id, relationType)
                return
            }
        }
        // The record id is passed twice, as "chapterId" and as "id".
        startActivity(Intent(this, TakingExamActivity::class.java).putExtra("subjectId", subjectId)
                .putExtra("relationType", relationType)
                .putExtra("chapterId", list!![position].id)
                .putExtra("catg", catg)
                .putExtra("title", list!![position].name)
                .putExtra("id", list!![position].id))
    }

    /**
     * Builds a two-button popup: "no" only dismisses, while "yes" opens ExamCourseActivity with
     * the given relationId and relationType and then dismisses.
     */
    private fun showBuyPop(relationId: String, relationType: String) {
        // Stored in the changePopWindow field so the click listener created here can dismiss it.
        changePopWindow = ChooseNormalWindow(this, "购买班级后可获得此题库权限哦~", "再看看",
                ContextCompat.getColor(this, R.color.color_666666), "立刻购买", ContextCompat.getColor(this, R.color.color_FF4E00), false, object : View.OnClickListener {
            override fun onClick(view: View?) {
                when (view!!.id) {
                    R.id.leftTv -> {
                        changePopWindow?.dismiss()
                    }
                    R.id.rightTv -> {
                        startActivity(Intent(this@ExercisesItemListActivity, ExamCourseActivity::class.java).putExtra("relationId", relationId)
                                .putExtra("relationType", relationType))
                        changePopWindow?.dismiss()
                    }
                }
            }
        })
        if (changePopWindow != null) {
            // Centered over ll_patent with no offset.
            changePopWindow!!.showAtLocation(ll_patent, Gravity.CENTER, 0, 0)
        }
    }

    /**
     * Fetches the summary for `id` on the io scheduler and delivers it on the main thread;
     * bindToLifecycle ties the subscription to this activity's lifecycle so callbacks stop with
     * it.
     */
    private fun getList(state: RefreshState) {
        RetrofitFactory.getFactory().createService().listSummary(id)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ExercisesItemBean>(this) {
                    override fun onSuccess(t: ExercisesItemBean?) {
                        // A response counts as data only when records is non-null and non-empty;
                        // on REFRESH the old items are cleared first, so the list is replaced
                        // rather than appended to.
                        if (t != null && t.data != null && t.data.records != null && !t.data.records.isEmpty()) {
                            if (state == RefreshState.REFRESH) {
                                list?.clear()
                            }
                            list?.addAll(t.data.records)
                            adapter?.refresh(list)
                            loadingLayout.showContent()
                        } else {
                            // An empty response on refresh switches to the empty state but leaves
                            // `list` and the adapter untouched.
                            if (state == RefreshState.REFRESH) {
                                loadingLayout.showEmpty()
                            }
                        }
                        // The refresh indicator is always finished here; a load-more with non-null
                        // data but no records is finished as having no more data.
                        if (state == RefreshState.REFRESH) {
                            refreshLayout.finishRefresh()
                        } else {
                            if (t != null && t.data != null && (t.data.records == null || t.data.records.isEmpty())) {
                                refreshLayout.finishLoadMoreWithNoMoreData()
                            } else {
                                refreshLayout.finishLoadMore()
                            }
                        }
                    }

                    // On failure a refresh shows the empty state, while a load-more only stops its
                    // indicator.
                    override fun onFail(e: ApiException?) {
                        if (state == RefreshState.REFRESH) {
                            refreshLayout.finishRefresh()
                            loadingLayout.showEmpty()
                        } else {
                            refreshLayout.finishLoadMore()
                        }
                    }
                })
    }

    /**
     * After a payment, the list is reloaded so that isFree and buyStatus reflect the purchase
     * before the next tap.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaySuccessEvent(event: PaySuccessEvent) {
        getList(RefreshState.REFRESH)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

}
