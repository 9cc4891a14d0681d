/*
 * Shows each tag string of a post in its own cell.
 */
package com.bellevex.kxlapp.fragments

import android.widget.AdapterView

import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder

//sayLesson fragment contentVpAdapter  multiTags
internal class TagRecyclerAdapter (private val tagList: List<String>,
                          collection: Collection<String>?,
                          layoutId: Int,
                          listener: AdapterView.OnItemClickListener?
) : BaseRecyclerAdapter<String>(collection, layoutId, listener) {
    override fun onBindViewHolder(holder: SmartViewHolder, modelItem: String?, position: Int) {
        // Each tag is shown with a leading "#". A null tag shows as "#null", because Kotlin string
        // templates print null that way.
        holder.text(R.id.itemWaterTagTv, "#$modelItem")
    }

}
