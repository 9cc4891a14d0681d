/*
 * The downloads under way, each with its progress in percent, kept current from Aria's progress
 * events (through DownLoadListActivity$$DownloadListenerProxy); a finished one leaves the list.
 */
package com.bellevex.kxlapp.activitys

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.download.DownloadEntity
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.MyCourseLessonBean
import kotlinx.android.synthetic.main.activity_download_list.*

class DownLoadListActivity : BaseActivity() {
    private var adapter: BaseRecyclerAdapter<DownloadEntity>? = null

    override fun getContentView(): Int = R.layout.activity_download_list

    override fun initView() {
        setTitle(getString(R.string.download_list))
        isVisibleBack(true)
        Aria.download(this).register()
        downRv.layoutManager = LinearLayoutManager(this)
        adapter = object : BaseRecyclerAdapter<DownloadEntity>(null, R.layout.item_download, null) {
            override fun onBindViewHolder(holder: SmartViewHolder, model: DownloadEntity, position: Int) {
                holder.text(R.id.titleTv, MyCourseLessonBean.from(model)?.lesperiodName ?: model.fileName)
                holder.text(R.id.infoTv, "${model.percent}%")
            }
        }
        downRv.adapter = adapter
    }

    override fun initListener() {
    }

    override fun initData() {
        refresh()
    }

    /** Shows the downloads not finished yet as Aria has them now; safe from Aria's threads. */
    fun refresh() {
        runOnUiThread { adapter?.refresh(Aria.download(this).allNotCompleteTask ?: emptyList()) }
    }

    override fun onClick(v: View?) {
    }

    override fun onDestroy() {
        Aria.download(this).unRegister()
        super.onDestroy()
    }
}
