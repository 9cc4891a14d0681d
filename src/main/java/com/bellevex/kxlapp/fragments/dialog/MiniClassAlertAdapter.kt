/*
 * Binds each DataBean to a row. It sets the title to skuName, or to an empty string when the model
 * or name is null, and gives the row's detail view a MiniClassDetailClickListener for that model.
 */
package com.bellevex.kxlapp.fragments.dialog

import android.widget.AdapterView
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.MiniClassAlertBean

class MiniClassAlertAdapter(val fragment: AlertMiniClassFragment, collection: Collection<MiniClassAlertBean.DataBean>,
                            i: Int, listener: AdapterView.OnItemClickListener?) :
        BaseRecyclerAdapter<MiniClassAlertBean.DataBean>(collection, i, listener) {

    override fun onBindViewHolder(holder: SmartViewHolder?, model: MiniClassAlertBean.DataBean?, position: Int) {
        holder?.text(R.id.titleTv, model?.skuName ?: "")
        // A new listener is set on every bind, replacing the one from the row's previous model.
        holder?.findViewById(R.id.detailTv)!!
                .setOnClickListener(MiniClassDetailClickListener(this, model))
    }

}
