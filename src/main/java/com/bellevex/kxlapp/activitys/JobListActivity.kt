/*
 * Lists exam items in a RecyclerView, showing each item's name and its answered count out of the
 * total. The title and execBankId come from the launching intent. Both the first load and
 * pull-to-refresh go through getData with RefreshState.REFRESH. Load-more ends at once with no
 * more data. The activity registers with EventBus in initView and unregisters in onDestroy, so the
 * two calls stay paired.
 */
package com.bellevex.kxlapp.activitys

import android.annotation.SuppressLint
import android.view.View
import android.widget.AdapterView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.RefreshState
import com.bellevex.kxlapp.entity.RespExecBankPaperBean
import com.bellevex.kxlapp.views.MultipleStatusView
import com.bellevex.kxlapp.views.decoration.LinearDividerDecoration
import com.bellevex.kxlapp.views.smartRefreshLayout.SmartRefreshLayout
import com.bellevex.kxlapp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.kxlapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import org.greenrobot.eventbus.EventBus

/** 作业列表 JobListActivity */

class JobListActivity : BaseActivity(), AdapterView.OnItemClickListener {

    /**
     * Backs the adapter, and onItemClick indexes it by position, so it must hold the same rows the
     * adapter shows.
     */
    private var list: MutableList<RespExecBankPaperBean.ListBean> = ArrayList()

    private lateinit var adapter: BaseRecyclerAdapter<RespExecBankPaperBean.ListBean>
    private var currpage = 1
    /**
     * Holds the int extra "execBankId" as text. A missing extra gives 0 and so "0".
     */
    private var execBankId: String = ""

    override fun getContentView(): Int {
        return R.layout.activity_module_connection_details
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // Sets light status-bar icons over the orange brand colour.
        mImmersionBar?.statusBarDarkFont(false)?.statusBarColor(R.color.color_ff4e00)?.init()
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // EventBus throws if the same object registers twice, so this must run only once per
        // instance. It must also match the unregister in onDestroy.
        EventBus.getDefault().register(this)

        val title = intent.getStringExtra("title")
        setTitle(title)

        execBankId = intent.getIntExtra("execBankId", 0).toString()

        isVisibleBack(true, R.drawable.icon_back2)

        findViewById<RecyclerView>(R.id.rv_moduleConnectionDetails).layoutManager =
            LinearLayoutManager(this@JobListActivity)
        // Adds the divider, with 20 passed as its size, between rows.
        findViewById<RecyclerView>(R.id.rv_moduleConnectionDetails).addItemDecoration(
            LinearDividerDecoration(
                20
            )
        )
        adapter = object :
            BaseRecyclerAdapter<RespExecBankPaperBean.ListBean>(
                list,
                R.layout.item_module_connect_details,
                this@JobListActivity
            ) {
            override fun onBindViewHolder(
                holder: SmartViewHolder?,
                model: RespExecBankPaperBean.ListBean?,
                position: Int
            ) {
                holder?.text(R.id.tv_moduleTitle, model?.examName ?: "")
                // Shows progress as answered/total, so answerNumber 3 and execTotal 10 render as
                // "3/10". A null model prints "null/null".
                holder?.text(R.id.tv_num, "${model?.answerNumber}/${model?.execTotal}")
            }
        }
        findViewById<RecyclerView>(R.id.rv_moduleConnectionDetails).adapter = adapter
        // Shows the content state at once, without showing a loading state first.
        findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
    }

    override fun initListener() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Every load-more ends straight away with no more data, so the list never pages
                // past what a refresh provides.
                refreshLayout.finishLoadMoreWithNoMoreData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                getData(RefreshState.REFRESH)
            }
        })
    }

    override fun initData() {
        // The first load uses the same REFRESH path as pull-to-refresh.
        getData(RefreshState.REFRESH)

    }

    private fun getData(state: RefreshState) {

    }



    override fun onItemClick(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
        if (list[p2].examPaperStatus == 1) {
        } else if (list[p2].examPaperStatus == 2) {
        }
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy so no event reaches the screen after it is torn down.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onClick(v: View?) {}

}
