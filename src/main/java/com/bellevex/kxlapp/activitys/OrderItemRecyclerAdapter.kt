/*
 * Binds each goods line of one order. It loads the product picture with rounded corners, chooses
 * which promotion or package tag to show, and switches between a chosen-spec label and a prompt to
 * pick a spec. The order record in model supplies the activity type. Each bound bean supplies its
 * own item type, picture, name and spec text. The host screen comes through outer, whose activity
 * is the image-loading context.
 */
package com.bellevex.kxlapp.activitys

import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import com.bellevex.kxlapp.Glide.GlideImageLoader
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.RespOrderListBean
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * Holds a single order record as model, so every item bound by this adapter reads the same
 * actType.
 */
internal class OrderItemRecyclerAdapter(
    private val outer: OrderListAdapter,
    private val model: RespOrderListBean.DataBean.RecordsBean,
    private val position: Int,
    collection: Collection<*>?,
    layoutId: Int,
    listener: AdapterView.OnItemClickListener?
) : BaseRecyclerAdapter<RespOrderListBean.DataBean.RecordsBean.OrderItemListBean?>(
    collection,
    layoutId,
    listener
) {

    override fun onBindViewHolder(
        holder: SmartViewHolder?,
        bean: RespOrderListBean.DataBean.RecordsBean.OrderItemListBean?,
        position: Int
    ) {
        // A new loader is made on every bind, and the picture is rounded by 5 on all corners.
        // holder must be non-null here, because the cast throws otherwise; a missing picture
        // loads as "".
        val glideImageLoader = GlideImageLoader()
        glideImageLoader.displayRoundedCornersTransformation(
            outer.activity,
            holder?.findViewById<ImageView>(R.id.productImageIv) as ImageView,
            bean?.productSkuPicture ?: "",
            5f,
            RoundedCornersTransformation.CornerType.ALL
        )
        // Items of type "1" show the activity tags by actType, all others show the package tag
        holder?.findViewById<View>(R.id.actTypeIv)!!.visibility = View.GONE
        holder?.findViewById<View>(R.id.actTagIv)!!.visibility = View.GONE
        holder?.findViewById<View>(R.id.packageTag)!!.visibility = View.GONE
        // All three tags are hidden first, so a recycled view never keeps a tag from an earlier
        // item, and this branch then reveals at most one. Example: item type "1" with actType "3"
        // shows only actTagIv, and item type "2" shows only packageTag.
        if (!TextUtils.isEmpty(bean?.itemType) && bean?.itemType == "1") {
            // A null actType leaves every tag hidden for type "1" items.
            if (model.actType != null) {
                when (model.actType) {
                    "1", "2" -> {
                        holder?.findViewById<View>(R.id.actTypeIv)!!.visibility = View.VISIBLE
                    }
                    "3" -> {
                        holder?.findViewById<View>(R.id.actTagIv)!!.visibility = View.VISIBLE
                    }
                    else -> {
                        // Any other actType keeps both tags hidden, which repeats the reset done
                        // above.
                        holder?.findViewById<View>(R.id.actTypeIv)!!.visibility = View.GONE
                        holder?.findViewById<View>(R.id.actTagIv)!!.visibility = View.GONE
                    }
                }
            }
        } else {
            holder?.findViewById<View>(R.id.packageTag)!!.visibility = View.VISIBLE
        }
        // A non-empty skuName counts as a chosen spec. The specs label then shows valText after a
        // prefix, or empty text when valText is null, and both prompt views are hidden. Otherwise
        // the prompt views are shown instead.
        if (bean?.skuName != null && bean?.skuName!!.isNotEmpty()) {
            // 选规格

            holder?.text(
                R.id.specsTv,
                if (bean?.valText != null) "已选：" + bean?.valText else ""
            )
            holder?.findViewById<View>(R.id.specsTv)!!.visibility = View.VISIBLE
            holder?.findViewById<View>(R.id.selectSubjectTv)!!.visibility = View.GONE
            holder?.findViewById<View>(R.id.subjectHintTv)!!.visibility = View.GONE
        } else {
            holder?.findViewById<View>(R.id.specsTv)!!.visibility = View.GONE
            holder?.findViewById<View>(R.id.selectSubjectTv)!!.visibility = View.VISIBLE
            holder?.findViewById<View>(R.id.subjectHintTv)!!.visibility = View.VISIBLE
        }
        // The name falls back to empty text, so a recycled view never keeps the previous item's
        // name.
        holder?.text(
            R.id.productNameTv,
            if (bean?.skuName != null) bean?.skuName else ""
        )
    }
}
