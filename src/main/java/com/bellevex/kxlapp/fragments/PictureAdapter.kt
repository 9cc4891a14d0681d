/*
 * Binds picture URL strings into a recycler list for MockExamFragment, loading each with rounded
 * corners and wiring a delete icon. Deleting removes the URL from the fragment's shared
 * pictureList and refreshes the adapter the fragment holds. It then toggles the camera and add
 * icons in the fragment's view and recomputes exam.status. The fragment must be attached and have
 * a view, because activity and view are force-unwrapped.
 */
package com.bellevex.kxlapp.fragments

import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView

import com.bellevex.kxlapp.Glide.GlideImageLoader
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class PictureAdapter(
    private val fragment: MockExamFragment,
    datas: Collection<String>,
    layoutId: Int,
    itemClickListener: AdapterView.OnItemClickListener?
) : BaseRecyclerAdapter<String>(datas, layoutId, itemClickListener) {

    override fun onBindViewHolder(holder: SmartViewHolder, model: String?, position: Int) {
        val imageLoader = GlideImageLoader()
        imageLoader.displayRoundedCornersTransformation(
            fragment.activity!!, holder.findViewById(R.id.picture_iv) as ImageView, model,
            5f, RoundedCornersTransformation.CornerType.ALL
        )

        // The delete icon is hidden in score mode or when mockType is 3 or 4, and shown in every
        // other case.
        if (fragment.isScore || fragment.mockType == 3 || fragment.mockType == 4) {
            holder.findViewById(R.id.deleteIv).visibility = View.GONE
        } else {
            holder.findViewById(R.id.deleteIv).visibility = View.VISIBLE
        }

        holder.findViewById(R.id.deleteIv).setOnClickListener { view ->
            fragment.pictureList.remove(model)
            fragment.pictureAdapter?.refresh(fragment.pictureList)
            // An empty list brings back the camera icons and hides the add icons, while a
            // non-empty one keeps the add icons visible.
            if (fragment.pictureList.isEmpty()) {
                fragment.view!!.findViewById<ImageView>(R.id.cameraIv).visibility = View.VISIBLE
                fragment.view!!.findViewById<ImageView>(R.id.cameraBottomIv).visibility = View.VISIBLE
                fragment.view!!.findViewById<ImageView>(R.id.addIv).visibility = View.GONE
                fragment.view!!.findViewById<ImageView>(R.id.addBottomIv).visibility = View.GONE
            } else {
                fragment.view!!.findViewById<ImageView>(R.id.addIv).visibility = View.VISIBLE
                fragment.view!!.findViewById<ImageView>(R.id.addBottomIv).visibility = View.VISIBLE
            }
            // Status "3" when neither text nor pictures are left, otherwise "1"
            if (fragment.view!!.findViewById<EditText>(R.id.answerEt).text.toString().isEmpty() &&
                fragment.pictureList.isEmpty()
            ) {
                fragment.exam.status = "3"
            } else {
                fragment.exam.status = "1"
            }
        }
    }
}
