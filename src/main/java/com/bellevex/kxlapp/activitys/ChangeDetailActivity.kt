/*
 * The class changes of one order (the "orderId" extra): the class left, the class taken, when,
 * and what the change cost.
 */
package com.bellevex.kxlapp.activitys

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.RespChangeDetailBean
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_change_detail.*

class ChangeDetailActivity : BaseActivity() {
    // Starts empty; initData's response fills it through refresh.
    private var adapter: BaseRecyclerAdapter<RespChangeDetailBean.DataBean>? = null

    override fun getContentView(): Int = R.layout.activity_change_detail

    override fun initView() {
        setTitle("调班详情")
        isVisibleBack(true)
        changeRv.layoutManager = LinearLayoutManager(this)
        // Each row puts a label before the model's field; a null model or field leaves the label
        // alone, e.g. "新班级：".
        adapter = object : BaseRecyclerAdapter<RespChangeDetailBean.DataBean>(mutableListOf<RespChangeDetailBean.DataBean>(), R.layout.item_change_detail, null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: RespChangeDetailBean.DataBean?, position: Int) {
                holder?.text(R.id.originalTv, "原班级：" + (model?.originalSkuName ?: ""))
                holder?.text(R.id.newTv, "新班级：" + (model?.skuName ?: ""))
                holder?.text(R.id.timeTv, "调班时间：" + (model?.changeTime ?: ""))
                // The amount goes through ToolUtils.getRateStr and is shown after the ￥ sign.
                holder?.text(R.id.diffTv, "补差价：￥" + ToolUtils.getRateStr(model?.diffAmt))
            }
        }
        changeRv.adapter = adapter
    }

    override fun initListener() {}

    override fun initData() {
        // bindToLifecycle maps onCreate, where initData runs, to DESTROY, so the request is
        // disposed when the screen is destroyed; a missing orderId extra is passed on as null.
        RetrofitFactory.getFactory().createService()
            .getChangeDetail(intent.getStringExtra("orderId"))
            .compose(bindToLifecycle<RespChangeDetailBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespChangeDetailBean>(this) {
                override fun onSuccess(t: RespChangeDetailBean?) {
                    // Only code 0 with at least one change shows the list; a null body, any other
                    // code, or a null or empty list shows the empty state.
                    if (t != null && t.code == 0 && !t.data.isNullOrEmpty()) {
                        adapter?.refresh(t.data)
                        loadingLayout.showContent()
                    } else {
                        loadingLayout.showEmpty()
                    }
                }

                // A failed request ends in the same empty state as an empty answer.
                override fun onFail(e: ApiException?) {
                    loadingLayout.showEmpty()
                }
            })
    }

    override fun onClick(v: View?) {}
}
