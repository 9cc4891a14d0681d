/*
 * The row holder of BaseRecyclerAdapter: finds a row's views by id, sets their contents, and
 * reports a tap on the row to the adapter's item-click listener. A view is found as a View
 * (findViewById(id)) or as the type asked for (findViewById<ImageView>(id)).
 */
package com.bellevex.kxlapp.adapter.baseAdapter

import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

class SmartViewHolder(itemView: View, private val listener: AdapterView.OnItemClickListener?) :
    RecyclerView.ViewHolder(itemView), View.OnClickListener {

    init {
        itemView.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        val position = adapterPosition
        if (listener != null && position >= 0) {
            listener.onItemClick(null, v, position, itemId)
        }
    }

    fun text(id: Int, text: CharSequence?): SmartViewHolder {
        itemView.findViewById<TextView>(id).text = text
        return this
    }

    fun findViewById(id: Int): View = itemView.findViewById(id)

    @JvmName("findTypedViewById")
    fun <T : View> findViewById(id: Int): T = itemView.findViewById(id)

    fun textColorId(id: Int, colorId: Int): SmartViewHolder {
        itemView.findViewById<TextView>(id).setTextColor(ContextCompat.getColor(itemView.context, colorId))
        return this
    }

    fun image(id: Int, imageId: Int): SmartViewHolder {
        itemView.findViewById<ImageView>(id).setImageResource(imageId)
        return this
    }

    fun backgroundResource(id: Int, resId: Int): SmartViewHolder {
        itemView.findViewById<View>(id).setBackgroundResource(resId)
        return this
    }
}
