/*
 * Shows the notices for one skuId in a list. initView reads skuId from the intent and attaches an
 * adapter over the shared list field. initData then fetches the notices and, on the main thread,
 * either adds them to that list and refreshes the adapter or shows the empty state. onSuccess
 * dereferences the adapter with !!, so initView must run before any response arrives. Analytics
 * calls follow onResume and onPause, and RichText state is cleared in onDestroy.
 */
package com.bellevex.kxlapp.activitys

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.NoticeBean
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.umeng.analytics.MobclickAgent
import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.RichText

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_class_notice.*

class ClassNoticeActivity : BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_class_notice
    }

    // Filled from the "skuId" intent extra by ARouter injection
    @JvmField
    var skuId: String? = ""
    // The RichText cache directory is set before any row can be bound with fromHtml, and injection
    // happens here so skuId is filled before initData sends the request.
    override fun initView() {
        RichText.initCacheDir(this)
        //注册
        ARouter.getInstance().inject(this)
        setTitle("班级公告")
        isVisibleBack(true, 0, this)
        noticeRv.layoutManager = LinearLayoutManager(this)
        // The adapter takes the same list instance that onSuccess later fills, so rows reflect
        // whatever has been added to that list.
        adapter = object : BaseRecyclerAdapter<NoticeBean.DataBean>(list, R.layout.item_class_notice, null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: NoticeBean.DataBean?, position: Int) {

                // Only the last row shows the line_h2 divider. The else branch must reset it to
                // GONE, because a recycled holder keeps the visibility it had for an earlier row.
                if (position == list.size - 1) {
                    holder!!.findViewById<View>(R.id.line_h2).visibility = View.VISIBLE
                } else {
                    holder!!.findViewById<View>(R.id.line_h2).visibility = View.GONE
                }


                // A null noticeContent becomes "". HTML tags are removed by ToolUtils.delHTMLTag
                // before RichText renders the result into the tv TextView with clicks disabled.
                RichText.fromHtml(ToolUtils.delHTMLTag(if (model!!.noticeContent != null) model.noticeContent else ""))
                        .autoFix(false) // 是否自动修复
                        .singleLoad(false)
                        .scaleType(ImageHolder.ScaleType.fit_start) // 图片缩放类型
                        .size(Int.MIN_VALUE, Int.MIN_VALUE) // 图片大小
                        .clickable(false)
                        .into(holder?.findViewById<View>(R.id.tv) as TextView)

                if (holder != null) {
                    // A null showStartDate is shown as empty text.
                    holder.text(R.id.tv_time, if (model?.showStartDate != null) model?.showStartDate else "")
                }
            }
        }
        noticeRv.adapter = adapter
        // Content is shown before the request finishes; onSuccess later switches to the list or to
        // the empty state.
        loadingLayout.showContent()

    }

    override fun initData() {
        getListBySkuId()
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            // The back icon logs event "event309" and then closes the screen.
            R.id.iv_back -> {
                MobclickAgent.onEvent(this, "event309")
                finish()
            }
            else -> {
            }
        }
    }

    private var list: MutableList<NoticeBean.DataBean> = mutableListOf()

    private fun getListBySkuId() {
        // The request runs on the io scheduler and is observed on the main thread, so the
        // callbacks can touch views. The stream is composed with bindToLifecycle.
        RetrofitFactory.getFactory().createService().getListBySkuId(skuId).compose(bindToLifecycle<NoticeBean>() as ObservableTransformer<NoticeBean, NoticeBean>?)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<NoticeBean>(this) {
                    override fun onSuccess(bean: NoticeBean?) {
                        // Any non-zero code, null data or empty data leads to showEmpty. For
                        // example, code 0 with an empty array still shows the empty state.
                        if (bean != null && bean.code == 0 && bean.data != null && bean.data.isNotEmpty()) {
                            list.addAll(bean.data)
                            adapter!!.refresh(list)
                            loadingLayout.showContent()
                        } else {
                            loadingLayout.showEmpty()
                        }
                    }

                    override fun onFail(e: ApiException?) {
                        loadingLayout.showEmpty()
                    }
                })
    }


    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)

    }

    override fun onDestroy() {
        // RichText resources for this activity are cleared before super.onDestroy runs.
        RichText.clear(this)
        super.onDestroy()

    }

    private var adapter: BaseRecyclerAdapter<NoticeBean.DataBean>? = null

    override fun initListener() {

    }


}
