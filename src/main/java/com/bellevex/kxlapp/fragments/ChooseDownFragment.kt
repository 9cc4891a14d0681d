/*
 * Base of the two tabs of ChooseCourseDownLoadActivity (lessons and courseware): a checkable list
 * of what one sku offers for download and a download button. A row already downloaded or under
 * way says so and can't be chosen again. A chosen row starts an Aria download into the download
 * folder, its MyCourseLessonBean (course, lesson, file, type) kept with the task as JSON, which is
 * how the download screens and the offline lessons find it. A subclass loads the rows and finds
 * each chosen row's file address.
 */
package com.bellevex.kxlapp.fragments

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arialyy.aria.core.Aria
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.MyCourseLessonBean
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.ToolUtils
import com.google.gson.Gson
import java.io.File

abstract class ChooseDownFragment : BaseFragment(), AdapterView.OnItemClickListener {

    /** One thing to download: its id, its name and, where the list gives it, its address. */
    class Row(val id: String, val title: String, val url: String? = null)

    protected val rows = ArrayList<Row>()
    private val checked = LinkedHashSet<String>()
    private var stored = setOf<String>()
    private var adapter: BaseRecyclerAdapter<Row>? = null
    protected var skuId = ""
    private var classTitle = ""
    private var keyVal = ""

    /** Loads the rows of skuId, then calls showRows. */
    protected abstract fun loadRows()

    /** Finds the file address of a chosen row and hands it to start with the download's type. */
    protected abstract fun fetch(row: Row, start: (url: String, type: Int) -> Unit)

    protected fun withSku(skuId: String) {
        arguments = Bundle().apply { putString("skuId", skuId) }
    }

    override fun getContentView(): Int = R.layout.fragment_choose_down

    override fun initView() {
        val list = requireView().findViewById<RecyclerView>(R.id.downRv)
        list.layoutManager = LinearLayoutManager(activity)
        adapter = object : BaseRecyclerAdapter<Row>(rows, R.layout.item_choose_down, this) {
            override fun onBindViewHolder(holder: SmartViewHolder, model: Row, position: Int) {
                holder.text(R.id.titleTv, model.title)
                holder.text(R.id.stateTv, if (model.id in stored) getString(R.string.download_added) else "")
                holder.findViewById<ImageView>(R.id.checkIv).setImageResource(
                    if (model.id in checked) R.drawable.icon_live_class_check else R.drawable.icon_live_class_uncheck)
            }
        }
        list.adapter = adapter
    }

    override fun initListener() {
        requireView().findViewById<View>(R.id.downTv).setOnClickListener(this)
    }

    override fun initData() {
        skuId = arguments?.getString("skuId") ?: ""
        loadRows()
    }

    protected fun showRows(items: List<Row>) {
        rows.clear()
        rows.addAll(items)
        stored = (Aria.download(requireActivity()).taskList ?: emptyList()).mapNotNull {
            MyCourseLessonBean.from(it)?.takeIf { bean -> bean.skuId == skuId }?.lesperiod
        }.toSet()
        adapter?.refresh(rows)
    }

    /** The course's name and specification texts, kept with each download. */
    fun setData(classTitle: String, classHeaderImg: String, skuId: String, keyVal: String) {
        this.classTitle = classTitle
        this.keyVal = keyVal
    }

    /** Chooses every row not yet downloaded. */
    fun checkAll(classTitle: String, classHeaderImg: String, skuId: String, keyVal: String) {
        setData(classTitle, classHeaderImg, skuId, keyVal)
        rows.filter { it.id !in stored }.forEach { checked.add(it.id) }
        adapter?.notifyDataSetChanged()
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val row = rows[position]
        if (row.id in stored) return
        if (!checked.remove(row.id)) checked.add(row.id)
        adapter?.notifyItemChanged(position)
    }

    override fun onClick(v: View?) {
        if (v?.id != R.id.downTv) return
        if (checked.isEmpty()) {
            ToastUtil.showShort(activity, getString(R.string.download_choose))
            return
        }
        for (row in rows.filter { it.id in checked }) {
            fetch(row) { url, type -> download(row, url, type) }
        }
        stored = stored + checked
        checked.clear()
        adapter?.notifyDataSetChanged()
        ToastUtil.showShort(activity, getString(R.string.download_added))
    }

    private fun download(row: Row, url: String, type: Int) {
        val bean = MyCourseLessonBean()
        bean.courseId = skuId
        bean.skuId = skuId
        bean.courseTitle = listOf(classTitle, keyVal).filter { it.isNotEmpty() }.joinToString(" ")
        bean.lesperiod = row.id
        bean.lesperiodName = row.title
        bean.type = type
        bean.filePath = File(ToolUtils.getDir(requireActivity()), skuId + "_" + row.id + "_" + url.substringBefore('?').substringAfterLast('/')).absolutePath
        Aria.download(requireActivity()).load(url).setFilePath(bean.filePath).setExtendField(Gson().toJson(bean)).create()
    }
}
