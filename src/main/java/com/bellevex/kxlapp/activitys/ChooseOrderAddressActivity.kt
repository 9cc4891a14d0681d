/*
 * Shows the user's saved delivery addresses in a refreshable list and lets them add, edit, delete
 * (after a confirmation popup) or mark one as default; when started with a "selectAddress" extra,
 * tapping a row returns that address to the caller. getData fetches the list over Retrofit/RxJava
 * on an io thread and swaps the result into the shared list, which the adapter's bind code reads
 * by position. The delete and set-default calls change that same list in place after a success
 * code of 0, then redraw the rows. Returning from the add or edit screen runs initData again,
 * which reloads everything from the server.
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
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.popwindow.ChooseSureOrCancelWindow
import com.bellevex.kxlapp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.kxlapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_shipping_address.*

class ChooseOrderAddressActivity : BaseActivity(), AdapterView.OnItemClickListener {

    // Backing data for the rows; getData replaces the whole reference, while delete and
    // set-default change its contents in place.
    var list: MutableList<UserAddressBean> = mutableListOf()
    private var popWindow: ChooseSureOrCancelWindow? = null
    var adapter: BaseRecyclerAdapter<UserAddressBean>? = null

    //判断是否可以选择地址，如果可以选择  点击item选中并返回传递数据
    private var selectAddress = false

    override fun getContentView(): Int {
        return R.layout.activity_shipping_address
    }

    override fun initView() {
        setTitle("收货地址")
        isVisibleBack(true, 0)
        addressRv.layoutManager = LinearLayoutManager(this)
        (addressRv.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        adapter = object : BaseRecyclerAdapter<UserAddressBean>(list, R.layout.item_shipping_address, this) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: UserAddressBean?, position: Int) {
                holder?.text(R.id.userNameTv, list[position].name)
                holder?.text(R.id.phoneTv, list[position].phone)
                holder?.text(R.id.addressTv, "${list[position].provinceName}${list[position].cityName}${list[position].areaName}${list[position].addressMsg}")
                // A defaultFlag of "1" marks the default address and shows the selected check; any
                // other value, including null, shows the empty check.
                if (list[position].defaultFlag == "1") {
                    holder?.image(R.id.isDefaultIv, R.drawable.icon_check_select)
                } else {
                    holder?.image(R.id.isDefaultIv, R.drawable.icon_check)
                }
                // The delete, edit and default listeners are attached again on every bind, so each
                // one captures the position of the row it was last bound to.
                holder?.findViewById<View>(R.id.deleteLl)!!.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        showSureOrCancelPop(list[position].id,position)
                    }

                })
                holder?.findViewById<View>(R.id.redactLl)!!.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        // Request code 1001 sends the bound address to the edit screen;
                        // onActivityResult reloads the list when it comes back.
                        this@ChooseOrderAddressActivity.startActivityForResult(Intent(this@ChooseOrderAddressActivity,IncreaseAddressActivity::class.java).putExtra("addressBean",list[position]),1001)
                    }
                })
                //设置默认地址
                holder?.findViewById<View>(R.id.isDefaultLl)!!.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        // Skips the request when the row is already the default, so tapping it has
                        // no effect.
                        if (model!!.defaultFlag != "1") {
                            setDefaultAddress(model.id,position)
                        }
                    }
                })
            }
        }
        addressRv.adapter = adapter
        // The content view is shown at once; getData switches to the empty view only if a refresh
        // brings back no records or fails.
        loadingLayout.showContent()
    }

    override fun initListener() {
        addAddressTv.setOnClickListener(this)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getData(RefreshState.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more never calls the server; it only reports that there is no more data.
                refreshLayout.finishLoadMoreWithNoMoreData()
            }

        })
    }

    override fun initData() {
        // Only checks whether the extra exists, not its value; it is read again each time initData
        // runs after a return from another screen.
        selectAddress = intent.hasExtra("selectAddress")
        getData(RefreshState.REFRESH)
    }

    fun getData(state: RefreshState) {
        // The request always sends the same fixed arguments "20" and "1", so every refresh asks
        // for the same set of records.
        RetrofitFactory.getFactory().createService()
                .getAddressList("20", "1")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespAddressListBean>(this) {
                    override fun onSuccess(t: RespAddressListBean?) {
                        // Records replace the list only when the code is 0 and the records are
                        // non-null and non-empty; for example, a reply with code 0 and an empty
                        // records list goes to the branch below and, on refresh, shows the empty
                        // view.
                        if (t != null && t.code == 0 && t.data != null && t.data!!.records != null && t.data!!.records!!.isNotEmpty()) {
                            list = t.data!!.records!!
                            adapter?.refresh(list)
                            loadingLayout.showContent()
                        } else if (state == RefreshState.REFRESH) {
                            loadingLayout.showEmpty()
                        }
                        if (state == RefreshState.REFRESH) {
                            refreshLayout.finishRefresh()
                        } else {
                            // Reached only for load-more: a reply whose records are null or empty
                            // ends paging with no more data, and any other reply just ends this
                            // load.
                            if (t != null && t.data != null && (t.data!!.records == null || t.data!!.records!!.isEmpty())) {
                                refreshLayout.finishLoadMoreWithNoMoreData()
                            } else {
                                refreshLayout.finishLoadMore()
                            }
                        }
                    }

                    override fun onFail(e: ApiException) {
                        if (state == RefreshState.REFRESH) {
                            refreshLayout.finishRefresh()
                            loadingLayout.showEmpty()
                        } else {
                            refreshLayout.finishLoadMore()
                        }
                    }
                })
    }

    //删除地址确认弹窗
    fun showSureOrCancelPop(addressId:String,position: Int){
        popWindow = ChooseSureOrCancelWindow(this, R.string.pop_delete_address, object : View.OnClickListener {
            override fun onClick(v: View) {
                when (v.id) {
                    R.id.btn_cancel -> {
                        popWindow?.dismiss()
                    }
                    R.id.btn_sure ->{
                        // The delete request starts before the popup closes; the row is removed
                        // only if the server later answers with code 0.
                        deleteAddress(addressId,position)
                        popWindow?.dismiss()
                    }
                }
            }
        })
        // Shows the confirmation popup centred both horizontally and vertically over ll_parent.
        popWindow?.showAtLocation(ll_parent, Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL,0,0)
    }
   override fun onClick(v: View?) {
        when (v?.id) {
            R.id.addAddressTv ->{
                // Request code 999 opens the add-address screen; onActivityResult reloads the list
                // when it returns.
                startActivityForResult(Intent(this, IncreaseAddressActivity::class.java), 999)
            }
        }
   }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Only in selection mode does a tap return the address; otherwise item clicks do nothing.
        if (selectAddress) {
            val intent = Intent()
            intent.putExtra("address",list[position])
            // The caller gets result code 102 with the chosen address under the "address" extra.
            setResult(102,intent)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Reloads for both the add (999) and edit (1001) requests whatever the resultCode, so
        // returning by back also fetches the list again.
        if (requestCode == 999 || requestCode == 1001) {
            initData()
        }
    }

    //删除地址
    fun deleteAddress(id: String,position: Int){
        RetrofitFactory.getFactory().createService()
                .delUserAddress(id)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this){
                    override fun onSuccess(t: RespBaseInfo?) {
                        if (t != null) {
                            if (t.code == 0) {
                                // Removes by the position captured when the row was bound; for
                                // example, deleting the row at position 2 removes list[2] and then
                                // refreshes the adapter from the changed list.
                                list.removeAt(position)
                                adapter?.refresh(list)
                            } else if (t.message != null) {
                                toast(t.message)
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {

                    }

                })
    }

    //设置默认地址
    fun setDefaultAddress(id: String,position: Int) {
        RetrofitFactory.getFactory().createService()
                .changeDefault(id)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onSuccess(t: RespBaseInfo?) {
                        if (t != null) {
                            if (t.code == 0) {
                                // Clears every flag before setting the tapped one, so only one row
                                // shows as default afterwards; with three rows and position 1, the
                                // flags become "0", "1", "0".
                                for (i in 0 until list.size) {
                                    list[i].defaultFlag = "0"
                                }
                                list[position].defaultFlag = "1"
                                adapter?.notifyDataSetChanged()
                            } else if (t.message != null) {
                                toast(t.message)
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {

                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes a popup that is still showing so it does not outlive the activity's window.
        if (popWindow != null && popWindow!!.isShowing) {
            popWindow?.dismiss()
        }
    }
}
