/*
 * Shows the user's won prizes as a paged, pull-to-refresh list and lets them attach a shipping
 * address to physical prizes. initData and the refresh listener call getAppMyDrawRecord, which
 * resets or advances mPage, fetches 20 records per page on an IO thread and appends them to
 * integralList on the main thread. Tapping a physical prize that has no address stores its id in
 * drawRecordId and opens ChooseOrderAddressActivity. The chosen address comes back through
 * onActivityResult and is posted by saveAppMyDrawRecordAdress, and a successful save triggers a
 * full refresh.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import android.os.Parcelable
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.AppMinePrizeRespBean
import com.bellevex.kxlapp.entity.RefreshState
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.entity.UserAddressBean
import com.bellevex.kxlapp.entity.requestbean.AppIntegralAddressBean
import com.bellevex.kxlapp.entity.requestbean.AppPointBean
import com.bellevex.kxlapp.utils.ButtonUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.kxlapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_integral_mine_prize.*

class IntegralMinePrizeActivity :BaseActivity(){
    // Holds every page loaded so far; the adapter is refreshed from this same list after each
    // request.
    private var integralList: MutableList<AppMinePrizeRespBean.Data.Record> = mutableListOf()
    private var integralAdapter:BaseRecyclerAdapter<AppMinePrizeRespBean.Data.Record>? = null
    // Record waiting for an address, set by a row click and read in onActivityResult when the save
    // request is built.
    var drawRecordId = ""
    // Page number of the last request, starting at 1.
    var mPage = 1
    override fun getContentView(): Int {
       return R.layout.activity_integral_mine_prize
    }
    override fun initView() {
        setTitle("我的奖品")
        isVisibleBack(true)

        integralAdapter = object : BaseRecyclerAdapter<AppMinePrizeRespBean.Data.Record>(integralList,R.layout.item_integral_mine_prize,null){
            override fun onBindViewHolder(holder: SmartViewHolder?, model: AppMinePrizeRespBean.Data.Record, position: Int) {
                holder?.text(R.id.integralNameTv,model.prizeName?:"")
                // Type 1 prizes are physical. Without an address the row shows the address icon
                // and an accent-colored prompt. With an address it shows an in-transit status
                // until an express number exists, then the number itself.
                if(model.prizeType==1){
                    if(model.addressId.isNullOrBlank()){
                        holder!!.findViewById(R.id.integralAddressIv).visibility = View.VISIBLE
                        holder.text(R.id.integralStatusTv,"填写收货地址")
                        holder.textColorId(R.id.integralStatusTv,R.color.color_f86734)
                    }else{
                        holder!!.findViewById(R.id.integralAddressIv).visibility = View.GONE
                        holder.textColorId(R.id.integralStatusTv,R.color.color_666666)
                        if(model.deliverExpressNo.isNullOrBlank()){
                            holder.text(R.id.integralStatusTv,"发货中")
                        }else{
                            holder.text(R.id.integralStatusTv,"快递单号："+(model.deliverExpressNo?:""))
                        }
                    }
                }else{
                    // All other prize types are credited to the account; only type 2 also shows
                    // the score icon.
                    if(model.prizeType==2){
                        holder!!.findViewById(R.id.integralScoreIv).visibility = View.VISIBLE
                    }else{
                        holder!!.findViewById(R.id.integralScoreIv).visibility = View.GONE
                    }
                    holder.text(R.id.integralStatusTv,"已添加到您的账户中")
                }
                holder?.text(R.id.integralTimeTv,model.drawDate?:"")
                // A click acts only on a type 1 prize with no address. The record id must be
                // stored before launching the picker with request code 101, because the result
                // callback has no other way to know which record the address belongs to.
                holder!!.findViewById(R.id.addressClickLl).setOnClickListener(object : View.OnClickListener{
                    override fun onClick(view: View?) {
                        if(model.prizeType==1){
                            if(model.addressId.isNullOrBlank()){
                                //没有地址先选地址
                                drawRecordId = model.id
                                startActivityForResult(Intent(this@IntegralMinePrizeActivity,ChooseOrderAddressActivity::class.java).putExtra("selectAddress",true),101)
                            }
                        }
                    }
                })
            }
        }
        integralRv.layoutManager = LinearLayoutManager(this)
        integralRv.adapter = integralAdapter
        // Shows content at once so the empty list is visible until the first response decides
        // between content and the empty state.
        loadingLayout.showContent()
    }

    override fun initListener() {
        refreshLayout.setOnRefreshLoadMoreListener(object :OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getAppMyDrawRecord(RefreshState.REFRESH)
            }
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getAppMyDrawRecord(RefreshState.LOADMORE)
            }
        })
    }

    override fun initData() {
        getAppMyDrawRecord(RefreshState.REFRESH)
    }

    override fun onClick(v: View) {
        // Ignores taps that come too quickly after the previous one.
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        when (v.id) {

        }
    }
    private fun getAppMyDrawRecord(refreshState: RefreshState) {
        // Clears any pending record, so only a new row click can set it again.
        drawRecordId = ""
        // A refresh restarts at page 1 and replaces the list once its response arrives. Load-more
        // advances the page instead, so two load-mores after a refresh request page 3.
        val prevPage = mPage
        if (refreshState == RefreshState.REFRESH) {
            mPage = 1
        } else {
            mPage++
        }
        RetrofitFactory.getFactory().createService().getAppMyDrawRecord(RetrofitFactory.getBody(AppPointBean(mPage,20)))
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<AppMinePrizeRespBean>(this){
                override fun onSuccess(t: AppMinePrizeRespBean?) {
                    if (refreshState == RefreshState.REFRESH) {
                        integralList.clear()
                    }
                    var isSuc = false
                    // Records are appended only when code is 0 and the page is non-empty. An empty
                    // or failed page leaves the list unchanged and shows the empty state only if
                    // nothing was loaded earlier.
                    if(t?.code==0&&t?.data!=null&&!t?.data?.records.isNullOrEmpty()){
                        isSuc = true
                        integralList.addAll(t?.data!!.records!!)
                        integralAdapter?.refresh(integralList)
                        loadingLayout.showContent()
                    }
                    if(!isSuc){
                        if(integralList.isEmpty()){
                            loadingLayout.showEmpty()
                        }else{
                            loadingLayout.showContent()
                        }
                    }
                    integralAdapter?.refresh(integralList)
                    if (refreshState == RefreshState.REFRESH) {
                        refreshLayout.finishRefresh()
                    } else {
                        // If a load-more page returns no records, the footer is marked as having
                        // no more data. For example, with 40 records total, page 3 comes back
                        // empty and stops further loading.
                        if(t?.code==0&&t?.data!=null&&!t?.data?.records.isNullOrEmpty()){
                            refreshLayout.finishLoadMore()
                        }else{
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                    // On failure the list keeps what it already had and mPage the page it held
                    // before this call, so a failed load-more page is requested again next time;
                    // the refresh or load-more indicator is closed.
                    mPage = prevPage
                    integralAdapter?.refresh(integralList)
                    if (refreshState == RefreshState.REFRESH) {
                        refreshLayout.finishRefresh()
                    } else {
                        refreshLayout.finishLoadMore()
                    }
                }

            })
    }
    private fun saveAppMyDrawRecordAdress(bean: AppIntegralAddressBean){
        RetrofitFactory.getFactory().createService().saveAppMyDrawRecordAdress(RetrofitFactory.getBody(bean))
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this){
                // A successful save shows a toast and reloads from page 1, so the row picks up its
                // address and shipping status. Otherwise the server message is shown when it is
                // not blank.
                override fun onSuccess(t: RespBaseInfo?) {
                    if(t!=null){
                        if(t?.code == 0){
                            toast("地址填写成功")
                            getAppMyDrawRecord(RefreshState.REFRESH)
                        }else if(!t?.message.isNullOrBlank()){
                            toast(t?.message?:"")
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only when the picker answers request 101 with result code 102 and a data intent.
        // Null name and location fields become empty strings in the request body.
        if (requestCode == 101 && resultCode == 102&&data!=null) {
            if(data.hasExtra("address")){
                val bean = data?.getParcelableExtra<Parcelable>("address") as UserAddressBean
                saveAppMyDrawRecordAdress(AppIntegralAddressBean(drawRecordId,bean?.id!!,bean?.name?:"",bean?.phone?:"",bean?.provinceName?:"",bean?.cityName?:"",bean?.areaName?:"",bean?.addressMsg?:""))
            }
        }
    }
}
