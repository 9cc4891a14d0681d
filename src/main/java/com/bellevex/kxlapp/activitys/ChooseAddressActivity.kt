/*
 * Shows the user's saved shipping addresses in a list and lets them pick one, edit or delete
 * entries, and attach the chosen address to an order. initData reads the order id from the
 * launching intent and loads the list through getData. The adapter binds rows from the shared list
 * field, and its row buttons drive selection, the delete confirmation popup and the edit screen.
 * Saving sends the checked address with orderId, then posts IncreaseAddressEvent and closes.
 * Returning from the add or edit screen reloads the list, and any IncreaseAddressEvent received
 * also closes this screen.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.AdapterView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.RefreshState
import com.bellevex.kxlapp.entity.RespAddressListBean
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.entity.UserAddressBean
import com.bellevex.kxlapp.event.IncreaseAddressEvent
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.popwindow.ChooseSureOrCancelWindow
import com.bellevex.kxlapp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.kxlapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_choose_address.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChooseAddressActivity : BaseActivity(), AdapterView.OnItemClickListener {

    /**
     * Built in initView and null until then, hence the safe calls elsewhere.
     */
    var adapter: BaseRecyclerAdapter<UserAddressBean>? = null
    private var popWindow: ChooseSureOrCancelWindow? = null
    /**
     * Backing data shared by the adapter, the selection logic and save; getData replaces it with
     * the server's records rather than appending to it.
     */
    var list: MutableList<UserAddressBean> = mutableListOf()
    /**
     * Stays empty unless the launching intent carries "orderId"; it is passed both to the add
     * screen and to the order-address request.
     */
    private var orderId = ""

    override fun getContentView(): Int {
        return R.layout.activity_choose_address
    }

    override fun initView() {
        // Registered here and unregistered in onDestroy, so onIncreaseAddressEvent fires only
        // while this screen exists.
        EventBus.getDefault().register(this)
        setTitle("选择地址")
        isVisibleBack(true, 0)
        addressRv.layoutManager = LinearLayoutManager(this)
        (addressRv.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        adapter = object : BaseRecyclerAdapter<UserAddressBean>(list, R.layout.item_shipping_address, this) {
            // Reads fields from list by position rather than from model, and the check icon
            // mirrors isCheck on every bind.
            override fun onBindViewHolder(holder: SmartViewHolder?, model: UserAddressBean?, position: Int) {
                holder?.text(R.id.isDefaultTv, "设为收货地址")
                holder?.text(R.id.userNameTv, list[position].name)
                holder?.text(R.id.userPhone, list[position].phone)
                // The four parts are joined with no separator.
                holder?.text(R.id.addressTv, list[position].provinceName + list[position].cityName + list[position].areaName + list[position].addressMsg)
                if (list[position].isCheck) {
                    holder?.image(R.id.isDefaultIv, R.drawable.icon_check_select)
                } else {
                    holder?.image(R.id.isDefaultIv, R.drawable.icon_check)
                }

                // Each listener captures the position at bind time, and deleteAddress later
                // removes the entry with the matching id.
                holder?.findViewById<View>(R.id.deleteLl)!!.setOnClickListener {
                    val id = list[position].id
                    showSureOrCancelPop(id, position)
                }

                holder?.findViewById<View>(R.id.redactLl)!!.setOnClickListener {
                    // Request code 1001 makes onActivityResult reload the list when the edit
                    // screen returns.
                    startActivityForResult(Intent(this@ChooseAddressActivity, IncreaseAddressActivity::class.java).putExtra("addressBean", list[position]), 1001)
                }

                holder?.findViewById<View>(R.id.isDefaultLl)!!.setOnClickListener {
                    // Single selection: every entry is unchecked except the tapped one, so tapping
                    // row 2 of 4 leaves only list[2].isCheck true.
                    for (i in 0 until list.size) {
                        list[i].isCheck = i == position
                    }
                    notifyDataSetChanged()
                }
            }
        }

        addressRv.adapter = adapter
        //显示内容
        loadingLayout.showContent()
    }

    override fun initListener() {
        addAddressTv.setOnClickListener(this)
        saveTv.setOnClickListener(this)

        refreshLayout.setOnRefreshLoadMoreListener(object :OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getData(RefreshState.REFRESH)
            }

            // Only one page is ever requested, so load-more ends at once and reports no more data.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        })
    }

    override fun initData() {
        if (intent.hasExtra("orderId")) {
            orderId = intent.getStringExtra("orderId")
        }
        getData(RefreshState.REFRESH)

    }

    fun getData(state:RefreshState){
        // Fetches a single page, and on success the whole list is replaced, so a selection made
        // earlier is kept only if the server sets isCheck.
        RetrofitFactory.getFactory().createService()
            .getAddressList("20","1")
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :BaseObserver<RespAddressListBean>(this){
                override fun onSuccess(t: RespAddressListBean?) {
                    // A null reply, a non-zero code or an empty record set falls into the else
                    // branch; on refresh this shows the empty view, and an empty record set also
                    // clears the old list.
                    if (t!=null&&t.code==0&&t.data != null && t.data.records != null && t.data.records.isNotEmpty()) {
                        list = t.data.records
                        adapter?.refresh(list)
                        loadingLayout.showContent()
                    } else {
                        if (t!=null&&t.code==0&&t.data != null && t.data.records != null) {
                            list = mutableListOf()
                            adapter?.refresh(list)
                        }
                        if (state==RefreshState.REFRESH){
                            loadingLayout.showEmpty()
                        }
                    }
                    //结束刷新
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

                // On failure with REFRESH, the empty view replaces whatever was showing.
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

    internal fun showSureOrCancelPop(id: String, position: Int) {
        // A new window is created for each delete tap; popWindow holds the latest one so onDestroy
        // can dismiss it.
        popWindow = ChooseSureOrCancelWindow(this@ChooseAddressActivity, R.string.pop_delete_address, View.OnClickListener { v ->
            when (v.id) {
                R.id.btn_cancel -> popWindow?.dismiss()
                R.id.btn_sure -> {
                    // The delete request is sent before the popup closes; the list changes only
                    // once the server answers with code 0.
                    deleteAddress(id,position)
                    popWindow?.dismiss()
                }
            }
        })
        popWindow?.showAtLocation(ll_parent, Gravity.CENTER, 0, 0)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Request code 999 with fromOrder set to true; onActivityResult reloads the list when
            // that screen returns.
            R.id.addAddressTv -> {
                //添加地址
                startActivityForResult(Intent(this@ChooseAddressActivity, IncreaseAddressActivity::class.java).putExtra("orderId", orderId).putExtra("fromOrder", true), 999)
            }

            R.id.saveTv -> {
                // An empty list and a list with nothing checked give different toasts; if several
                // entries were checked, the last one's id would be used.
                if (list.isNotEmpty()) {
                    var id=""
                    for (i in 0 until list.size) {
                        if (list[i].isCheck) {
                            id = list[i].id
                        }
                    }
                    if (id.isBlank()){
                        toast("请先选择收货地址")
                    }else{
                        addActOrderAddr(id)
                    }
                } else {
                    toast("请先添加收货地址")
                }
            }
        }
    }

    /**
     * Applies the same single-selection rule as the row's isDefaultLl handler.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        for (i in 0 until list.size) {
            list[i].isCheck = i == position
        }
        adapter!!.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // resultCode is not checked, so the list reloads even when the child screen was cancelled;
        // initData also rereads orderId.
        if (requestCode == 999|| requestCode==1001) {
            initData()
        }
    }

    /**
     * 为订单设置收货地址
     */
    private fun addActOrderAddr(addressId: String) {
        // Links addressId to orderId on the server. On code 0 it posts IncreaseAddressEvent, which
        // notifies subscribers including this screen's own onIncreaseAddressEvent, and then
        // finishes. A failure shows nothing.
        RetrofitFactory.getFactory().createService()
            .addActOrderAddr(addressId,orderId).compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :BaseObserver<RespBaseInfo>(this){
                override fun onSuccess(t: RespBaseInfo?) {
                    if (t!=null&&t.code==0){
                        toast("收货地址设置成功")
                        EventBus.getDefault().post(IncreaseAddressEvent())
                        finish()
                    }else if (t?.message != null) {
                        toast(t?.message!!)
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    /**
     * s is the address id. The entry with that id is looked up when the reply arrives and removed
     * if still present.
     */
    fun deleteAddress(s:String,position: Int){
        RetrofitFactory.getFactory().createService()
            .delUserAddress(s)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :BaseObserver<RespBaseInfo>(this){
                override fun onSuccess(t: RespBaseInfo?) {
                    if (t!=null) {
                        if (t.code==0) {
                            val index = list.indexOfFirst { it.id == s }
                            if (index >= 0) {
                                list.removeAt(index)
                                adapter?.refresh(list)
                            }
                        }else if (t.message!=null){
                            toast(t.message!!)
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    /**
     * The popup is dismissed so its window does not outlive the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        if (popWindow != null) {
            if (popWindow!!.isShowing) {
                popWindow!!.dismiss()
            }
        }
    }

    /**
     * Delivered on the main thread. Any IncreaseAddressEvent closes this screen, including the one
     * it posts itself after saving.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIncreaseAddressEvent(event: IncreaseAddressEvent) {
        finish()
    }
}
