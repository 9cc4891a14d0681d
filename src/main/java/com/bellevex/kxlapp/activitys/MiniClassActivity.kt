/*
 * The user's mini classes, one a row: a tap opens the class (MyClassDetailActivity). Opened on
 * its own from the home screen (isFinish), it closes once a class is opened.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import android.view.View
import android.widget.AdapterView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.MiniClassAlertBean
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.MultipleStatusView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Lists the user's mini classes. initView builds the row adapter over the shared list. initData
 * fetches the classes, fills that list and switches the status view to content. It switches to the
 * empty state when the reply has no classes or the request fails. A row tap opens the class detail
 * with that row's skuId, and the screen then closes itself only when it was started with isFinish
 * true.
 */
class MiniClassActivity : BaseActivity() {
    /**
     * Backs the adapter, and the row tap reads list[position] directly, so this list and the rows
     * shown must stay the same instance and in step.
     */
    private val list = mutableListOf<MiniClassAlertBean.DataBean>()
    private var adapter: BaseRecyclerAdapter<MiniClassAlertBean.DataBean>? = null

    override fun getContentView(): Int = R.layout.activity_mini_class

    override fun initView() {
        setTitle("我的小班课")
        isVisibleBack(true)
        val miniClassRv = findViewById<RecyclerView>(R.id.miniClassRv)
        miniClassRv.layoutManager = LinearLayoutManager(this)
        // startActivity is called before finish, so the detail is still opened when this screen
        // closes itself right after.
        adapter = object : BaseRecyclerAdapter<MiniClassAlertBean.DataBean>(list, R.layout.item_mini_class, AdapterView.OnItemClickListener { _, _, position, _ ->
            startActivity(Intent(this, MyClassDetailActivity::class.java).putExtra("skuId", list[position].skuId))
            // isFinish defaults to false, so a caller that leaves it out keeps this screen beneath
            // the detail.
            if (intent.getBooleanExtra("isFinish", false)) finish()
        }) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: MiniClassAlertBean.DataBean?, position: Int) {
                holder?.text(R.id.titleTv, model?.skuName ?: "")
            }
        }
        miniClassRv.adapter = adapter
    }

    override fun initListener() {}

    override fun initData() {
        RetrofitFactory.getFactory().createService().listUserMiniClazzByUserId().compose(bindToLifecycle())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<MiniClassAlertBean>(this) {
                    override fun onSuccess(bean: MiniClassAlertBean?) {
                        // A null bean, null data or an empty list all lead to the empty state, so
                        // the !! below is reached only when data holds at least one class.
                        if (bean?.data.isNullOrEmpty()) {
                            findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
                        } else {
                            // The classes are appended to the shared list, and refresh is given
                            // that same list so the adapter shows it.
                            list.addAll(bean!!.data)
                            adapter?.refresh(list)
                            findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                        }
                    }

                    // A failed request shows the same empty state as an empty reply.
                    override fun onFail(e: ApiException?) {
                        findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
                    }
                })
    }

    override fun onClick(v: View?) {}
}
