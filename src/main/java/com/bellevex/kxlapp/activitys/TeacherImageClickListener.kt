/*
 * Opens a teacher's image message in the activity's iwHelper viewer. It passes the tapped
 * ImageView at key 0 and a one-item Uri list parsed from the message content.
 */
package com.bellevex.kxlapp.activitys

import android.net.Uri
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.AskMessageBean

internal class TeacherImageClickListener(
    private val owner: AskQuestionAdapter,
    private val holder: SmartViewHolder?,
    private val model: AskMessageBean.Data.RecordBean
) : View.OnClickListener {
    override fun onClick(v: View) {
        val maps = SparseArray<ImageView>()

        // holder must be non-null and contain teacherImageMsg, or the cast throws.
        val imageView = holder?.findViewById<ImageView>(R.id.teacherImageMsg) as ImageView
        maps.put(0, imageView)

        val list =ArrayList<Uri>()
        // The message content is parsed directly as the image Uri.
        list.add(Uri.parse(model.content))

        owner.activity.iwHelper!!.show(imageView, maps, list)


    }
}
