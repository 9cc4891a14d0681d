/*
 * Shows a product's course materials as a sticky-header, expandable grouped list and opens a
 * chosen material in WebsActivity. initView reads the skuId and expiryDate arguments and binds
 * GroupMaterialAdapter to the shared list. initData then calls getList, which refills that same
 * list from the server and switches the MultipleStatusView between content, empty and no-network
 * states. When a child row is tapped, the adapter calls clickItem, which either opens the material
 * URL directly or first resolves it through wholeUrl. Touches on the list are also forwarded over
 * EventBus as MainImgMoveEvent.
 */
package com.bellevex.kxlapp.fragments

import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.ConstantUtils

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.donkingliang.groupedadapter.widget.StickyHeaderLayout
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.activitys.WebsActivity
import com.bellevex.kxlapp.adapter.GroupMaterialAdapter
import com.bellevex.kxlapp.entity.MaterialBeans
import com.bellevex.kxlapp.entity.RespQrCodeBean
import com.bellevex.kxlapp.event.MainImgMoveEvent
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.MultipleStatusView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class ClassDetailMaterialFragment : BaseFragment(), GroupMaterialAdapter.OnClassGroupAdapterListener {

    /**
     * The adapter keeps a reference to this exact instance, so getList must change its contents in
     * place rather than assign a new list.
     */
    private var list = ArrayList<MaterialBeans.Data>()
    private var groupAdapter: GroupMaterialAdapter? = null
    private var skuId = ""
    private var expiryDate = false
    /**
     * This is a member function, so it needs an existing instance, and it returns a new fragment
     * whose arguments hold skuId and expiryDate.
     */
    fun newInstance(skuId: String, expiryDate: Boolean): ClassDetailMaterialFragment {
        val fragment = ClassDetailMaterialFragment()
        val bundle = Bundle()
        bundle.putString("skuId", skuId)
        bundle.putBoolean("expiryDate", expiryDate)
        fragment.arguments = bundle
        return fragment
    }

    override fun initView() {
        if (arguments != null) {
            // expiryDate is read only when skuId is present; otherwise skuId stays "" and
            // expiryDate stays false.
            if (requireArguments()["skuId"] != null) {
                skuId = requireArguments()["skuId"] as String
                expiryDate = requireArguments()["expiryDate"] as Boolean
            }
        }
        requireView().findViewById<StickyHeaderLayout>(R.id.stickyHl).setSticky(true)
        requireView().findViewById<RecyclerView>(R.id.writtenRv).layoutManager = LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.writtenRv).isNestedScrollingEnabled = false
        groupAdapter = GroupMaterialAdapter(requireActivity(), list, this)
        // Tapping a header collapses an expanded group; otherwise it calls expandGroupCloseOther
        // for that group.
        groupAdapter!!.setOnHeaderClickListener(object : GroupedRecyclerViewAdapter.OnHeaderClickListener {
            override fun onHeaderClick(adapter: GroupedRecyclerViewAdapter?, holder: BaseViewHolder?, groupPosition: Int) {
                adapter as GroupMaterialAdapter
                if (adapter.isExpand(groupPosition)) {
                    adapter.collapseGroup(groupPosition)
                } else {
                    adapter.expandGroupCloseOther(groupPosition)

                }
            }
        })
        requireView().findViewById<RecyclerView>(R.id.writtenRv).adapter = groupAdapter
        requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
    }

    override fun initImmersionBar() {

    }

    override fun initListener() {

        // Posts true on down and move and false on up or cancel. It returns false so the
        // RecyclerView still gets the event and scrolls normally.
        requireView().findViewById<RecyclerView>(R.id.writtenRv).setOnTouchListener(View.OnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN ->
                    EventBus.getDefault().post(MainImgMoveEvent(true))
                MotionEvent.ACTION_MOVE -> EventBus.getDefault().post(MainImgMoveEvent(true))
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> EventBus.getDefault().post(MainImgMoveEvent(false))
            }
            false
        })
    }

    /**
     * getList dereferences groupAdapter with !!, so this must run only after initView has created
     * the adapter.
     */
    override fun initData() {
        getList()
    }

    override fun getContentView(): Int {
        return R.layout.fragment_calss_detail_written
    }

    override fun onClick(v: View?) {

    }

    /**
     * Called by GroupMaterialAdapter with indices into list, so list must match the adapter's
     * data. An expired class only shows a toast and opens nothing.
     */
    override fun clickItem(groupPosition: Int, childPosition: Int) {
        if (expiryDate) {
            ToastUtil.showShort(requireActivity(), "班级已过期，有问题请联系开学啦哟~")
            return
        }
        val lMaterials = list[groupPosition].skuTeacherMaterialList[childPosition]
        // URLs with this prefix open directly, with ConstantUtils.OFFICE_ONE prepended. Any other
        // URL, or an empty string when url is null, is sent to wholeUrl to be resolved first.
        if (lMaterials.url.startsWith("https://public.materials.example")){
            startActivity(Intent(requireActivity(),WebsActivity::class.java)
                    .putExtra("webUrl", ConstantUtils.OFFICE_ONE+lMaterials.url)
                    .putExtra("title", lMaterials.name ?: ""))
        }else{
            wholeUrl(lMaterials.url ?: "", lMaterials.name ?: "")
        }
    }

    /**
     * fileName is the material's url. bindToLifecycle ends the request with the fragment, and
     * results are delivered on the main thread.
     */
    private fun wholeUrl(fileName:String,title:String){
        RetrofitFactory.getFactory().createService().wholeUrl(fileName)
                .compose(this@ClassDetailMaterialFragment.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespQrCodeBean?>(requireActivity()) {
                    override fun onSuccess(t: RespQrCodeBean?) {
                        t?.let {
                            // WebsActivity opens only when code is 0 and data is non-null. The
                            // webUrl is ConstantUtils.OFFICE_TWO followed by the returned data.
                            if (it.code == 0 && it.data!=null){
                                startActivity(Intent(requireActivity(), WebsActivity::class.java)
                                        .putExtra("webUrl",  ConstantUtils.OFFICE_TWO+(it.data))
                                        .putExtra("title", title))
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    /**
     * Each call replaces all contents of list. For example, with two groups already shown, a reply
     * with three groups clears list, adds all three and refreshes the adapter.
     */
    fun getList() {
        RetrofitFactory.getFactory().createService().listCourseMaterialBySkuId(skuId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<MaterialBeans?>(requireActivity()) {
                    override fun onSuccess(t: MaterialBeans?) {
                        t?.let {
                            if (it.code == 0) {
                                // A null or empty data array counts as empty, so the empty state
                                // is shown and the previous list contents are kept.
                                if (it.data != null && it.data.isNotEmpty()) {
                                    list.clear()
                                    list.addAll(it.data)
                                    groupAdapter!!.notifyDataSetChanged()
                                    requireView().findViewById<MultipleStatusView>(R.id.loadingLayout)?.showContent()
                                } else {
                                    requireView().findViewById<MultipleStatusView>(R.id.loadingLayout)?.showEmpty()
                                }
                            } else {
                                // A non-zero code shows the server message, if there is one, and
                                // then shows the empty state.
                                if (it.message != null)
                                    ToastUtil.showShort(requireActivity(), it.message)
                                requireView().findViewById<MultipleStatusView>(R.id.loadingLayout)?.showEmpty()
                            }
                        }
                    }

                    override fun onFail(e: ApiException) {
                        // The no-network view's retry action calls getList again using the same
                        // skuId.
                        requireView().findViewById<MultipleStatusView>(R.id.loadingLayout)?.showNoNetwork {
                            getList()
                        }
                    }
                })
    }


}
