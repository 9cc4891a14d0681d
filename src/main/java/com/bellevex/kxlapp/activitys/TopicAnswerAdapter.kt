/*
 * The options of a card-centre question. While the question is unanswered a tap on an option
 * sends it as the answer; once answered, the chosen option shows the right or the wrong mark and
 * the right option the right mark, the others their letters.
 */
package com.bellevex.kxlapp.activitys

import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.CardExamBean
import com.bellevex.kxlapp.entity.CheckInRecordBean

class TopicAnswerAdapter(
    private val cardAdapter: CardListAdapter,
    private val model: CheckInRecordBean.DataBean,
    private val cardPosition: Int,
    collection: MutableCollection<CardExamBean.DataBean.TopicOptionsBean>?,
    layoutResId: Int,
    listener: AdapterView.OnItemClickListener?
) : BaseRecyclerAdapter<CardExamBean.DataBean.TopicOptionsBean>(collection, layoutResId, listener) {

    override fun onBindViewHolder(holder: SmartViewHolder?, option: CardExamBean.DataBean.TopicOptionsBean?, position: Int) {
        holder!!.text(R.id.optionsTv, option!!.optionName ?: "")
        holder.text(R.id.optionsNameTv, option.optionDescribe ?: "")
        val chosen = !model.userOption.isNullOrBlank() && model.userOption == option.optionName
        val right = !model.userOption.isNullOrBlank() && model.answer == option.optionName
        holder.findViewById<View>(R.id.optionsTv).visibility = if (chosen || right) View.GONE else View.VISIBLE
        holder.findViewById<View>(R.id.optionIv).visibility = if (chosen || right) View.VISIBLE else View.GONE
        holder.findViewById<ImageView>(R.id.optionIv).setImageResource(
            if (right) R.drawable.icon_do_card_item_right else R.drawable.icon_do_card_item_error
        )
        holder.findViewById<View>(R.id.parentLl).setOnClickListener {
            if (model.userOption.isNullOrBlank()) cardAdapter.activity.answer(model, option.optionName, cardPosition)
        }
    }
}
