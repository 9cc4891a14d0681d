/*
 * Shows a titled screen with a back icon and a vertical list of area names, binding each
 * ListBean's name into the tvAddress view of its row. The adapter is built over the list field
 * itself, and the two level values are read from the intent extras named level1 and level2.
 */
package com.bellevex.kxlapp.activitys

import android.view.View
import android.widget.AdapterView

import androidx.recyclerview.widget.LinearLayoutManager

import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.RespCityBean.ListBean

import kotlinx.android.synthetic.main.activity_check_address.*

class ChooseAreaActivity :BaseActivity(), AdapterView.OnItemClickListener {
    // Read from the launching intent in initData and null when that extra is absent.
    private var level1: String? = null
    private var level2: String? = null
    private var adapter: BaseRecyclerAdapter<ListBean>? = null
    // The adapter is built over this same list object, so rows come from whatever this list holds.
    private var list = mutableListOf<ListBean>()

    override fun initView() {
        title="地区"
        isVisibleBack(true, R.drawable.icon_back)
        rv_address.layoutManager = LinearLayoutManager(this)
        adapter = object : BaseRecyclerAdapter<ListBean>(list, R.layout.item_check_address, this) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: ListBean?, position: Int) {
                // Both holder and model may be null: a null holder skips binding and a null model
                // passes a null name.
                holder?.text(R.id.tvAddress, model?.name)
            }
        }
        rv_address.adapter = adapter
    }

    override fun initListener() {
    }

    override fun initData() {
        level1 = intent.getStringExtra("level1")
        level2 = intent.getStringExtra("level2")
    }

    override fun getContentView(): Int {
        return R.layout.activity_check_address
    }

    override fun onClick(p0: View?) {
    }

    override fun onItemClick(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
    }
}
