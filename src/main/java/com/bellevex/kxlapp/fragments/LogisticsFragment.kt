/*
 * Shows tracking details for one shipment: a header with the carrier icon, state, tracking number
 * and carrier, a notice banner, and a timeline of tracking events. newInstance packs the tracking
 * number, carrier type and position into arguments. initView copies these back into the fields
 * before building the timeline adapter over the shared list. initData starts two independent
 * Retrofit requests that run on the io scheduler, are delivered on the main thread and are tied to
 * the fragment lifecycle. One request fills the banner, and the other replaces the timeline and
 * shows or hides the header.
 */
package com.bellevex.kxlapp.fragments

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.bellevex.kxlapp.Glide.GlideImageLoader
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.RespExpressBean
import com.bellevex.kxlapp.entity.RespOrderShippingBean
import com.bellevex.kxlapp.utils.http.ApiService
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.MultipleStatusView
import com.trello.rxlifecycle2.android.FragmentEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_logistics.*

class LogisticsFragment : BaseFragment() {
    var fragmentPosition:Int=0
    private var list : MutableList<RespExpressBean.DataBean.ListBean> = ArrayList()
    private var adapter: BaseRecyclerAdapter<RespExpressBean.DataBean.ListBean>?=null
    // This stays an empty string until initView copies it from the arguments, and
    // expressDetailsByCode sends it unchanged as the tracking number.
    var expressCode:String=""
    var expressType:String=""

    // Builds a new fragment instead of configuring this one, and its bundle keys must match the
    // keys initView reads.
    fun newInstance(expressCode:String,expressType:String,fragmentPosition:Int): LogisticsFragment {
        val fragment = LogisticsFragment()
        val bundle = Bundle()
        bundle.putString("expressCode",expressCode)
        bundle.putString("expressType",expressType)
        bundle.putInt("fragmentPosition",fragmentPosition)
        fragment.arguments=bundle
        return fragment
    }

    override fun getContentView(): Int {
        return R.layout.fragment_logistics
    }

    override fun initData() {
        // Both requests depend on expressCode and expressType having been read from the arguments
        // in initView first.
        getOneOrderShippingMessage()
        expressDetailsByCode()
    }

    override fun initView() {
       arguments?.let {
           // All three values are read only when expressCode is present, and otherwise the fields
           // keep their defaults of empty strings and 0.
           if (it.get("expressCode") != null){
               expressCode = it.get("expressCode") as String
               expressType = it.get("expressType") as String
               fragmentPosition = it.get("fragmentPosition") as Int
           }
       }
        rv_logistics.layoutManager= LinearLayoutManager(activity!!)
        adapter = object : BaseRecyclerAdapter<RespExpressBean.DataBean.ListBean>(list,R.layout.item_logistics,null){
            override fun onBindViewHolder(
                holder: SmartViewHolder?,
                model: RespExpressBean.DataBean.ListBean?,
                position: Int
            ) {
                // The first entry is drawn as the latest step with an orange dot, dark text and a
                // hidden top connector. Later entries get a grey dot, grey text and a visible
                // connector.
                if (position == 0) {
                    GlideImageLoader().displayCircleCrop(activity!!, R.color.color_FF4E00, holder?.findViewById<ImageView>(R.id.riv_state) as ImageView)
                    holder?.textColorId(R.id.tv_logistics, R.color.color_1A1A1A)
                    holder?.findViewById<View>(R.id.view_top)?.visibility= View.INVISIBLE
                } else {
                    GlideImageLoader().displayCircleCrop(activity!!, R.color.color_ffcccccc, holder?.findViewById<ImageView>(R.id.riv_state) as ImageView)
                    holder?.textColorId(R.id.tv_logistics, R.color.color_999999)
                    holder?.findViewById<View>(R.id.view_top)?.visibility= View.VISIBLE
                }

                holder?.text(R.id.tv_logistics,model?.msg)
                holder?.text(R.id.tv_date,model?.date)
                holder?.text(R.id.tv_time,model?.time)
            }

        }
        rv_logistics.adapter=adapter
    }

    override fun initImmersionBar() {

    }

    override fun initListener() {

    }

    override fun onClick(v: View?) {
    }

    /**
     * 获取物流提示信息
     */
    fun getOneOrderShippingMessage(){
        val apiService = RetrofitFactory.getFactory().createService()
        // bindToLifecycle disposes this subscription at the event matching the one where it
        // started, while the detail request below is kept until DESTROY_VIEW.
        apiService.oneOrderShippingMessage
            .compose(bindToLifecycle<RespOrderShippingBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespOrderShippingBean>(activity) {
                override fun onSuccess(bean: RespOrderShippingBean?) {
                    if (bean!=null){

                        // The banner stays hidden unless the content is non-blank, so a message of
                        // only whitespace is ignored.
                        if (bean.data!=null&& bean.data.content!=null&& !bean.data.content.isBlank()){
                            requireView().findViewById<LinearLayout>(R.id.llInformation).visibility=View.VISIBLE
                            requireView().findViewById<TextView>(R.id.tvInformation).text=bean.data.content
                        }
                    }
                }

                // Failures are ignored, which leaves the banner hidden.
                override fun onFail(e: ApiException?) {

                }

            })
    }

    /**
     * 根据快递单号查询快递详情
     */
    fun expressDetailsByCode(){
        val apiService = RetrofitFactory.getFactory().createService()
        apiService.expressDetailsByCode(expressCode,expressType)
            .compose(bindUntilEvent<RespExpressBean>(FragmentEvent.DESTROY_VIEW))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespExpressBean>(activity){
                override fun onSuccess(bean: RespExpressBean?) {
                    // The rows are replaced only when the response has at least one event.
                    // Otherwise the empty state is shown, and rows loaded earlier stay in the list
                    // behind it.
                    if (bean!=null&& bean.data!=null&& bean.data.list!=null && !bean.data.list.isEmpty()){
                        list.clear()
                        list.addAll(bean.data.list)
                        if (adapter!=null){
                            adapter!!.refresh(list)
                        }
                        requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                    }else{
                        requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("暂无物流信息")
                    }

                    //顶部
                    if (bean?.data?.expressCode!=null){
                        GlideImageLoader().displayImageView(activity!!,bean.data.icon,requireView().findViewById<ImageView>(R.id.iv_logisticsImg))
                        requireView().findViewById<TextView>(R.id.tv_order_state).text=if (bean.data.state!=null){bean.data.state}else{""}
                        requireView().findViewById<TextView>(R.id.tv_order_number).text=if (bean.data.expressCode!=null){bean.data.expressCode}else{""}
                        requireView().findViewById<TextView>(R.id.tv_logisticsFrom).text=if (bean.data.expressType!=null){bean.data.expressType}else{""}
                        requireView().findViewById<RelativeLayout>(R.id.rl_logistics).visibility=View.VISIBLE
                    }else{
                        requireView().findViewById<RelativeLayout>(R.id.rl_logistics).visibility=View.GONE
                    }

                }

                // Retry calls expressDetailsByCode again with the same expressCode and
                // expressType, and the banner request is not repeated.
                override fun onFail(e: ApiException?) {
                    requireView().findViewById<MultipleStatusView>(R.id.loadingLayout)
                        .showNoNetwork(View.OnClickListener {
                        expressDetailsByCode()
                    })
                }

            })
    }
}
