/*
 * Binds each image URL of a multi-picture post into a grid cell. It sizes the cell from the screen
 * width and the picture count, loads the image with rounded corners, and opens an image viewer
 * over the whole picture list on tap. The count and list come in as conNum and pictureList, and
 * the activity and viewer are reached through owner.fragment.
 */
package com.bellevex.kxlapp.fragments

import android.net.Uri
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.DeviceUtils

import com.bellevex.kxlapp.Glide.GlideImageLoader
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.utils.ToolUtils

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

//sayLesson fragment contentVpAdapter  multiPicture
internal class PictureRecyclerAdapter(private val owner: SayLessonAdapter,
                             private val conNum: Int,
                             private val pictureList: List<String>,
                             collection: Collection<String>?,
                             layoutId: Int,
                             listener: AdapterView.OnItemClickListener?
) : BaseRecyclerAdapter<String>(collection, layoutId, listener) {
    override fun onBindViewHolder(holder: SmartViewHolder?, modelItem: String, position: Int) {
        val params: ViewGroup.LayoutParams? = holder?.findViewById<View>(R.id.pictureItemIv)?.layoutParams
        if (params != null) {
            // The height is the screen width, less 32dp and less 5dp for each of the conNum-1
            // gaps, times 80/106, divided by conNum, in integer math. For example, 1080px at 3x
            // density with conNum 3 gives (1080-96-30)*80/106/3 = 240px.
            params.height =
                ((DeviceUtils.getScreenSize(owner.fragment.activity!!).x - ToolUtils.dip2px(
                    owner.fragment.activity!!,
                    32.0f
                )) - ToolUtils.dip2px(owner.fragment.activity!!, 5.0f) * (conNum - 1)) * 80 / 106 / (conNum)
        }
        holder?.findViewById<View>(R.id.pictureItemIv)?.setLayoutParams(params)
        // Every corner of the image is rounded with a 5 radius.
        GlideImageLoader().displayRoundedCornersTransformation(
            owner.fragment.activity!!,
            holder?.findViewById<View>(R.id.pictureItemIv) as ImageView, modelItem,
            5f, RoundedCornersTransformation.CornerType.ALL
        )
        // Each tap builds a fresh URI list from pictureList, which must hold a non-null
        // List<String>. Only the tapped view is placed in the sparse array, under its position.
        holder?.findViewById<View>(R.id.pictureItemIv)!!.setOnClickListener {
            val imageViewSparseArray = SparseArray<ImageView>()
            val imageView = holder?.findViewById<View>(R.id.pictureItemIv) as ImageView
            imageViewSparseArray.put(position, imageView)
            val uris: ArrayList<Uri> = ArrayList<Uri>()
            for (u in pictureList) {
                uris.add(Uri.parse(u))
            }
            owner.fragment.iwHelper!!.show(
                imageView, imageViewSparseArray, uris
            )
        }
    }

}
