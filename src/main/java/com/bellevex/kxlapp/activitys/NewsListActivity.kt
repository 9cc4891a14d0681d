/*
 * Shows a paged, pull-to-refresh list of news records loaded with Retrofit and RxJava, with a
 * praise button on each row and a tap-through to a detail screen. initData starts the first
 * REFRESH load. The refresh layout's listener resets or advances the page counter before each
 * getList call, and getList's observer replaces or extends the shared list that the adapter binds
 * from. Praises are stored in App's shared newsPraiseList and announced through EventBus, so every
 * registered list marks matching rows again. The EventBus registration made in initView is removed
 * in onDestroy.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.Glide.GlideImageLoader
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.RefreshState
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.entity.RespNewsBean
import com.bellevex.kxlapp.event.NewsPraiseEvent
import com.bellevex.kxlapp.utils.ButtonUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.kxlapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.activity_news.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewsListActivity : BaseActivity(), AdapterView.OnItemClickListener {

    /**
     * Rows the adapter binds from. getList clears it only on REFRESH and appends on LOADMORE, and
     * the bind code and click handlers index into it by adapter position.
     */
    var list: MutableList<RespNewsBean.DataBean.RecordsBean>? = mutableListOf()
    var adapter: BaseRecyclerAdapter<RespNewsBean.DataBean.RecordsBean>? = null
    /**
     * One-based page number sent to the server as a string. onRefresh sets it back to 1, and
     * onLoadMore raises it before the request goes out.
     */
    private var page = 1

    override fun getContentView(): Int {
        return R.layout.activity_news
    }

    override fun initView() {
        // Registered here and unregistered in onDestroy, so onNewsPraiseEvent also receives the
        // event that this activity's own setPraise posts.
        EventBus.getDefault().register(this)
        setTitle("教师资讯")
        isVisibleBack(true, 0, this)

        newsRv.layoutManager = LinearLayoutManager(this)

        adapter = object : BaseRecyclerAdapter<RespNewsBean.DataBean.RecordsBean>(list, R.layout.item_news, this) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: RespNewsBean.DataBean.RecordsBean?, position: Int) {
                holder?.text(R.id.itemTitleTv, model!!.title ?: "")
                holder?.text(R.id.itemNewsInfoTv, model!!.descIntroduce ?: "")
                holder?.text(R.id.itemPraiseTv, "${model!!.praiseTotal}赞")
                holder?.text(R.id.itemReadTv, "${model!!.readTotal}人阅读")
                // The elvis operator binds tighter than the comparison, so this reads (length or
                // 0) > 0. A null or empty URL hides the image with GONE so the text takes its
                // space; otherwise Glide loads it with a 5f radius on all corners.
                if (model!!.imgUrl?.length ?: 0 > 0) {
                    holder!!.findViewById<View>(R.id.newsIv).visibility = View.VISIBLE
                    GlideImageLoader().displayRoundedCornersTransformation(this@NewsListActivity, holder.findViewById<ImageView>(R.id.newsIv), model?.imgUrl, 5f, RoundedCornersTransformation.CornerType.ALL)
                } else {
                    holder!!.findViewById<View>(R.id.newsIv).visibility = View.GONE
                }

                // The last item hides its divider line
                if (position == list!!.size - 1) {
                    holder!!.findViewById<View>(R.id.lineView).visibility = View.INVISIBLE
                } else {
                    // Row views are recycled, so the divider has to be made visible again here.
                    // Otherwise a view reused from the last row would keep its divider hidden.
                    holder!!.findViewById<View>(R.id.lineView).visibility = View.VISIBLE
                }

                // Both branches set the icon so that a recycled view never keeps the praise state
                // of another record.
                if (model != null && model.isPraise) {
                    holder!!.findViewById<ImageView>(R.id.itemPraiseIv).setImageResource(R.drawable.icon_praise_check)
                } else {
                    holder!!.findViewById<ImageView>(R.id.itemPraiseIv).setImageResource(R.drawable.icon_praise_uncheck)
                }

                // The row is updated before the server answers. setPraise records the id and sends
                // the request, then the model is flagged, its count goes up by one (for example 12
                // becomes 13), and the whole list is redrawn. The analytics map uses the position
                // captured when this row was bound.
                holder?.findViewById<View>(R.id.itemPraiseIv)?.setOnClickListener {
                    if (model == null || model.isPraise) return@setOnClickListener
                    setPraise(model!!.id)
                    if (model != null) model.isPraise = true
                    if (model != null) model.praiseTotal = model.praiseTotal + 1
                    adapter!!.notifyDataSetChanged()

                    val map = mutableMapOf<String, String>()
                    map["name"] = list!![position].title
                    map["mid"] = list!![position].id
                    MobclickAgent.onEvent(this@NewsListActivity, "event075", map)
                }
            }
        }
        newsRv.adapter = adapter


        loadingLayout.showContent()
    }

    override fun initListener() {
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getList(RefreshState.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page++
                getList(RefreshState.LOADMORE)
            }
        })
    }

    override fun initData() {
        getList(RefreshState.REFRESH)
    }

    /**
     * Only the back button is handled. It logs its analytics event before finishing the activity.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                MobclickAgent.onEvent(this, "event073")
                finish()
            }
        }
    }

    /**
     * The analytics event is logged before the double-click guard, so rapid repeat taps are still
     * counted. Without a logged-in user, loginType is set to 1 and the SMS login screen opens
     * instead of the detail screen.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val map = mutableMapOf<String, String>()
        map["name"] = list!![position].title
        map["mid"] = list!![position].id
        MobclickAgent.onEvent(this, "event074", map)
        if (ButtonUtils.isFastDoubleClick()) return
        if (App.getInstance().user == null) {
            App.getInstance().loginType = 1
            startActivity(Intent(this, SmsLoginActivity::class.java))
            return
        }
        startActivity(Intent(this, NewsDetailActivity::class.java)
                .putExtra("title", list!![position].title)
                .putExtra("id", list!![position].id))
    }

    private fun getList(state: RefreshState) {
        // The request asks for the current page, and the other arguments are fixed values.
        // bindToLifecycle ties the subscription to this activity's lifecycle. The call runs on the
        // io scheduler, and its callbacks run on the main thread, where the views are touched.
        RetrofitFactory.getFactory().createService().getNewsListPage("1", "", page.toString(), "", "", "", "", "", "", "", "")
                .compose(bindToLifecycle<RespNewsBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespNewsBean>(this) {
                    override fun onSuccess(t: RespNewsBean?) {
                        if (t != null) {
                            if (t.code == 0) {
                                // Only a non-empty page changes the list. If a refresh comes back
                                // empty, the old rows stay and are not cleared.
                                if (t.data != null && t.data!!.records != null && t.data!!.records!!.isNotEmpty()) {
                                    if (state == RefreshState.REFRESH) {
                                        list?.clear()
                                    }

                                    // Mark records the user has already praised
                                    val newsPraiseList = App.getInstance().newsPraiseList
                                    // A nested scan that flags every record in the new page whose
                                    // id has already been praised. Duplicate ids in the shared
                                    // collection only set the same flag again.
                                    if (newsPraiseList != null && newsPraiseList.isNotEmpty()) {
                                        for (id in newsPraiseList) {
                                            for (r in t.data!!.records!!) {
                                                if (id == r.id) {
                                                    r.isPraise = true
                                                }
                                            }
                                        }
                                    }

                                    list?.addAll(t.data!!.records!!)
                                }

                                // Called for every response with code 0, even when the list did
                                // not change.
                                adapter?.refresh(list)
                            }
                        }

                        // The indicator that is finished matches the kind of request. For example,
                        // a load-more that returns data with an empty or null records list ends
                        // with no-more-data. A null response or null data ends normally instead.
                        if (state == RefreshState.REFRESH) {
                            refreshLayout.finishRefresh()
                        } else {
                            if (t == null || t.code != 0) page--
                            if (t != null && t.data != null && (t.data!!.records == null || t.data!!.records!!.isEmpty())) {
                                refreshLayout.finishLoadMoreWithNoMoreData()
                            } else {
                                refreshLayout.finishLoadMore()
                            }
                        }
                    }

                    // A failed refresh shows the empty state even if rows are already loaded. A
                    // failed load-more stops its spinner and steps the page back.
                    override fun onFail(e: ApiException?) {
                        if (state == RefreshState.REFRESH) {
                            refreshLayout.finishRefresh()
                            loadingLayout.showEmpty()
                        } else {
                            page--
                            refreshLayout.finishLoadMore()
                        }
                    }
                })
    }

    /**
     * The id goes into the shared collection and the event is posted before the request is sent,
     * so other lists show the praise at once. Both result callbacks are empty, so the local state
     * stays as it is whatever the server replies.
     */
    fun setPraise(id: String) {
        App.getInstance().newsPraiseList.add(id)
        EventBus.getDefault().post(NewsPraiseEvent())
        RetrofitFactory.getFactory().createService().updateCmsConsultPraise(id)
                .compose(bindToLifecycle<RespBaseInfo>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onSuccess(t: RespBaseInfo?) {}
                    override fun onFail(e: ApiException?) {}
                })
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops any later events from reaching a destroyed
        // activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Runs on the main thread because it redraws the adapter. It only sets isPraise to true on
     * loaded rows with a matching id. It never clears the flag or changes praiseTotal; only the
     * row's own click raises the count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewsPraiseEvent(event: NewsPraiseEvent) {
        if (list != null && list!!.isNotEmpty() && adapter != null) {
            val newsPraiseList = App.getInstance().newsPraiseList
            if (newsPraiseList != null && newsPraiseList.isNotEmpty()) {
                for (id in newsPraiseList) {
                    for (r in list!!) {
                        if (id == r.id) {
                            r.isPraise = true
                        }
                    }
                }
            }
            adapter!!.notifyDataSetChanged()
        }
    }
}
