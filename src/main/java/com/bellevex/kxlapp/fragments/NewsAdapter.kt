/*
 * The home tab's teacher news: each article's title, introduction, picture, reads and praises. A
 * tap on the row goes to the listener; a tap on the praise icon praises the article through the
 * home tab and shows it praised at once.
 */
package com.bellevex.kxlapp.fragments

import android.view.View
import android.widget.AdapterView
import android.widget.ImageView

import com.bellevex.kxlapp.Glide.GlideImageLoader
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.RespNewsBean

class NewsAdapter(private val fragment: MainFragment, collection: Collection<RespNewsBean.DataBean.RecordsBean>, layoutId: Int,
                  listener: AdapterView.OnItemClickListener?) : BaseRecyclerAdapter<RespNewsBean.DataBean.RecordsBean>(collection, layoutId, listener) {

    override fun onBindViewHolder(holder: SmartViewHolder?, model: RespNewsBean.DataBean.RecordsBean?, position: Int) {
        holder!!.text(R.id.itemTitleTv, model!!.title ?: "")
        holder.text(R.id.itemNewsInfoTv, model.descIntroduce ?: "")
        holder.text(R.id.itemPraiseTv, "${model.praiseTotal}赞")
        holder.text(R.id.itemReadTv, "${model.readTotal}人阅读")
        holder.findViewById(R.id.newsIv).visibility = if (model.imgUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
        GlideImageLoader().displayImageView(fragment.activity, model.imgUrl, holder.findViewById(R.id.newsIv) as ImageView)
        holder.findViewById(R.id.lineView).visibility = if (position == itemCount - 1) View.INVISIBLE else View.VISIBLE
        holder.image(R.id.itemPraiseIv, if (model.isPraise) R.drawable.icon_praise_check else R.drawable.icon_praise_uncheck)
        holder.findViewById(R.id.itemPraiseIv).setOnClickListener {
            if (model.isPraise) return@setOnClickListener
            fragment.setPraise(model.id)
            model.isPraise = true
            model.praiseTotal = model.praiseTotal + 1
            notifyItemChanged(position)
        }
    }
}
