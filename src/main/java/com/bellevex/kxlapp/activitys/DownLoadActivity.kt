/*
 * The offline centre: the finished downloads, each with its course, and on top a line telling how
 * many are still under way, which opens their list (DownLoadListActivity). A finished courseware
 * file opens in PdfActivity, a lesson opens its course's offline lessons (RePlayLocalActivity).
 * Downloads of a class that has expired (sku ids in the "disableList" extra) say so and don't open.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import androidx.recyclerview.widget.LinearLayoutManager
import com.arialyy.aria.core.Aria
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.MyCourseLessonBean
import kotlinx.android.synthetic.main.activity_download.*

class DownLoadActivity : BaseActivity(), AdapterView.OnItemClickListener {
    private val list = ArrayList<MyCourseLessonBean>()
    private var adapter: BaseRecyclerAdapter<MyCourseLessonBean>? = null
    private val disableList: List<String> by lazy { intent.getStringArrayListExtra("disableList") ?: arrayListOf() }

    override fun getContentView(): Int = R.layout.activity_download

    override fun initView() {
        setTitle(getString(R.string.download_center))
        isVisibleBack(true)
        downRv.layoutManager = LinearLayoutManager(this)
        adapter = object : BaseRecyclerAdapter<MyCourseLessonBean>(list, R.layout.item_download, this) {
            override fun onBindViewHolder(holder: SmartViewHolder, model: MyCourseLessonBean, position: Int) {
                holder.text(R.id.titleTv, model.lesperiodName ?: "")
                holder.text(R.id.infoTv, if (model.skuId in disableList) getString(R.string.download_expired) else model.courseTitle ?: "")
            }
        }
        downRv.adapter = adapter
    }

    override fun initListener() {
        runningTv.setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        list.clear()
        (Aria.download(this).allCompleteTask ?: emptyList()).mapNotNullTo(list) { MyCourseLessonBean.from(it) }
        adapter?.refresh(list)
        runningTv.text = getString(R.string.download_running, (Aria.download(this).allNotCompleteTask ?: emptyList()).size)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.runningTv) startActivity(Intent(this, DownLoadListActivity::class.java))
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val bean = list[position]
        when {
            bean.skuId in disableList -> toast(getString(R.string.download_expired))
            bean.type == 3 -> startActivity(Intent(this, PdfActivity::class.java)
                .putExtra("play_path", bean.filePath).putExtra("title", bean.lesperiodName))
            else -> startActivity(Intent(this, RePlayLocalActivity::class.java).putExtra("skuId", bean.skuId))
        }
    }
}
