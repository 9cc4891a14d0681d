/*
 * Binds each record of a question-and-answer thread into a list row that shows either a rating
 * summary or a chat message. The owning activity is read during binding for the list size (to
 * place a divider under the last row) and for the entry type (to decide which side a message
 * appears on), so both must be ready before the list is drawn. Message rows put the avatar,
 * nickname and either text or an image on the student views or the teacher views. Image boxes are
 * sized from a "width*height" specs string, so the longer side is 140dp and the other side keeps
 * the image's proportions. Click listeners for both image views are attached on every bind.
 */
package com.bellevex.kxlapp.activitys

import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import com.bellevex.kxlapp.Glide.GlideImageLoader
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.AskMessageBean
import com.bellevex.kxlapp.utils.ToolUtils
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * Keeps the activity so that binding can read its qaList and askIntentType. The collection, layout
 * resource and item click listener are passed straight to BaseRecyclerAdapter, which creates the
 * holders and calls onBindViewHolder for each record.
 */
class AskQuestionAdapter(val activity: AskQuestionActivity,
                         collection: MutableCollection<AskMessageBean.Data.RecordBean>,
                         resLayout: Int,
                        itemClickListener: AdapterView.OnItemClickListener?) :
        BaseRecyclerAdapter<AskMessageBean.Data.RecordBean>(collection, resLayout, itemClickListener){

    /**
     * Rows are recycled, so every branch sets the visibility of each view it uses, rather than
     * relying on the layout defaults. A row bound as a comment and later reused as a message must
     * not keep its old content.
     */
    override fun onBindViewHolder(holder: SmartViewHolder?, model: AskMessageBean.Data.RecordBean, position: Int) {
        // The divider is shown only on the last row, judged against the activity's qaList rather
        // than the adapter's own collection. The !! means qaList must be non-null whenever a row
        // is bound.
        if (position == activity.qaList!!.size - 1){
            holder!!.findViewById<View>(R.id.view_line).visibility = View.VISIBLE
        }else{
            holder!!.findViewById<View>(R.id.view_line).visibility = View.GONE
        }
        // isShowComment decides which of the two sub-layouts is visible. The other one is hidden
        // so that only one block takes space in the row.
        if (model.isShowComment){
            holder.findViewById<View>(R.id.commentLl).visibility = View.VISIBLE
            holder.findViewById<View>(R.id.askItemLl).visibility = View.GONE
            //评价图标
            when(model.satisfaction){
                1 -> {
                    holder.image(R.id.evaluateTypeIv,R.drawable.icon_hmyc)
                    holder.text(R.id.evaluateStateTv,"很满意")
                }
                2 -> {
                    holder.image(R.id.evaluateTypeIv,R.drawable.icon_myc)
                    holder.text(R.id.evaluateStateTv,"满意")
                }
                3 -> {
                    holder.image(R.id.evaluateTypeIv,R.drawable.icon_ybc)
                    holder.text(R.id.evaluateStateTv,"一般")
                }
                4 -> {
                    holder.image(R.id.evaluateTypeIv,R.drawable.icon_bmc)
                    holder.text(R.id.evaluateStateTv,"不满意")
                }
                5 -> {
                    holder.image(R.id.evaluateTypeIv,R.drawable.icon_hbmc)
                    holder.text(R.id.evaluateStateTv,"很不满意")
                }
            }
            // isSolve 1 and 2 each show a label. Any other value, including an unset one, hides
            // the label entirely.
            when(model.isSolve){
                1 -> {
                    holder.text(R.id.solveTv,"已解决")
                    holder.findViewById<View>(R.id.solveTv).visibility = View.VISIBLE
                }
                2 -> {
                    holder.text(R.id.solveTv,"未解决")
                    holder.findViewById<View>(R.id.solveTv).visibility = View.VISIBLE
                }
                else -> {
                    holder.findViewById<View>(R.id.solveTv).visibility = View.GONE
                }
            }
            // A null evaluate is written as an empty string. The view is then hidden for null,
            // empty or whitespace-only text, so a blank evaluation takes no space.
            holder.text(R.id.evaluateTv,model.evaluate?:"")
            if (model.evaluate.isNullOrBlank()){
                holder.findViewById<View>(R.id.evaluateTv).visibility = View.GONE
            }else{
                holder.findViewById<View>(R.id.evaluateTv).visibility = View.VISIBLE
            }
        }else{
            holder.findViewById<View>(R.id.commentLl).visibility = View.GONE
            holder.findViewById<View>(R.id.askItemLl).visibility = View.VISIBLE
            // The date text is always written, but it is shown only when isShowDate is exactly the
            // string "1". Null, "0" or any other value hides it.
            holder.text(R.id.dateTv,model.insertDate?:"")
            if (model.isShowDate != null && model.isShowDate == "1"){
                holder.findViewById<View>(R.id.dateTv).visibility = View.VISIBLE
            }else{
                holder.findViewById<View>(R.id.dateTv).visibility = View.GONE
            }
            // For entry types 0 and 1 the student and teacher sides are swapped
            when(activity.askIntentType){
                // When the entry type is 0 or 1, records of type 1 or 3 go to the student side and
                // every other type goes to the teacher side. For any other entry type the sides
                // are reversed, in the else branch below.
                0,1 -> {
                    when(model.type){
                        1,3->{
                            // All eight avatar, name and message views are reset first. The later
                            // steps then only need to make visible the single message view that
                            // this record uses.
                            holder.findViewById<View>(R.id.studentIv).visibility = View.VISIBLE
                            holder.findViewById<View>(R.id.studentNameTv).visibility = View.VISIBLE
                            holder.findViewById<View>(R.id.teacherIv).visibility = View.GONE
                            holder.findViewById<View>(R.id.teacherNameTv).visibility = View.GONE
                            holder.findViewById<View>(R.id.teacherMsgTv).visibility = View.GONE
                            holder.findViewById<View>(R.id.studentMsgTv).visibility = View.GONE
                            holder.findViewById<View>(R.id.teacherImageMsg).visibility = View.GONE
                            holder.findViewById<View>(R.id.studentImageMsg).visibility = View.GONE
                            // The avatar URL goes through a circle crop with a default image. A
                            // new GlideImageLoader is created on each bind.
                            GlideImageLoader().displayCircleCropWithDefault(activity, model.sendPhotoUrl, holder.findViewById<View>(R.id.studentIv) as ImageView)
                            holder.text(R.id.studentNameTv,model.sendNickname?:"")
                            // msgType 1 is plain text. Any other value is treated as an image,
                            // with content used as the image source.
                            when(model.msgType){
                                1 ->{   //文字
                                    holder.text(R.id.studentMsgTv,model.content?:"")
                                    holder.findViewById<View>(R.id.studentMsgTv).visibility = View.VISIBLE
                                }
                                else -> {   //其它
                                    if (model.specs != null && model.specs.contains("*")){
                                        val spec = model.specs.split("*")
                                        var width = 0
                                        var height = 0
                                        if (spec[0].contains(".")){
                                            width = spec[0].toDouble().toInt()
                                        }else{
                                            width = spec[0].toInt()
                                        }
                                        if (spec[1].contains(".")){
                                            height = spec[1].toDouble().toInt()
                                        }else{
                                            height = spec[1].toInt()
                                        }
                                        if (width == 0){
                                            width = 140
                                        }
                                        if (height == 0){
                                            height = 140
                                        }
                                        val params = holder.findViewById<View>(R.id.studentImageMsg).layoutParams
                                        // The longer side is fixed at 140dp and the shorter side
                                        // is scaled by the ratio. Multiplying before dividing
                                        // keeps integer precision. Example: if dip2px(140f)
                                        // returns 420, 720*1280 gives width 420*720/1280 = 236 and
                                        // height 420. A square image takes the height >= width
                                        // branch and gets 420 by 420.
                                        if (height >= width){
                                            params.width = (ToolUtils.dip2px(activity,140f)*width)/height
                                            params.height = ToolUtils.dip2px(activity,140f)
                                            holder.findViewById<View>(R.id.studentImageMsg).layoutParams = params
                                        }else{
                                            // For a landscape image the width is fixed at 140dp.
                                            // Example: with 420 pixels for 140dp, 1280*720 gives
                                            // width 420 and height 420*720/1280 = 236.
                                            params.width = ToolUtils.dip2px(activity,140f)
                                            params.height = (ToolUtils.dip2px(activity,140f)*height)/width
                                            holder.findViewById<View>(R.id.studentImageMsg).layoutParams = params
                                        }
                                    }else{
                                        // Without a usable specs string, only the height is fixed
                                        // at 140dp and the width wraps the loaded image. This
                                        // means the box size is not known until the image arrives.
                                        val params = holder.findViewById<View>(R.id.studentImageMsg).layoutParams
                                        params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                                        params.height = ToolUtils.dip2px(activity,140f)
                                        holder.findViewById<View>(R.id.studentImageMsg).layoutParams = params
                                    }
                                    // The image is loaded into the sized view with 10-pixel-radius
                                    // rounded corners on all four corners. It is made visible only
                                    // after its layout params have been set.
                                    GlideImageLoader().displayRoundedCornersTransformation(activity,holder.findViewById<View>(R.id.studentImageMsg) as ImageView,model.content,10f,RoundedCornersTransformation.CornerType.ALL)
                                    holder.findViewById<View>(R.id.studentImageMsg).visibility = View.VISIBLE
                                }
                            }
                        }
                        else ->{
                            // This is the mirror of the branch above: teacher avatar and name are
                            // shown, student ones hidden, and all message views are reset before
                            // one is made visible.
                            holder.findViewById<View>(R.id.studentIv).visibility = View.GONE
                            holder.findViewById<View>(R.id.studentNameTv).visibility = View.GONE
                            holder.findViewById<View>(R.id.teacherIv).visibility = View.VISIBLE
                            holder.findViewById<View>(R.id.teacherNameTv).visibility = View.VISIBLE
                            holder.findViewById<View>(R.id.teacherMsgTv).visibility = View.GONE
                            holder.findViewById<View>(R.id.studentMsgTv).visibility = View.GONE
                            holder.findViewById<View>(R.id.teacherImageMsg).visibility = View.GONE
                            holder.findViewById<View>(R.id.studentImageMsg).visibility = View.GONE
                            GlideImageLoader().displayCircleCropWithDefault(activity, model.sendPhotoUrl, holder.findViewById<View>(R.id.teacherIv) as ImageView)
                            holder.text(R.id.teacherNameTv,model.sendNickname?:"")
                            // Text goes to teacherMsgTv. Any non-text type is treated as an image
                            // and goes to teacherImageMsg.
                            when(model.msgType){
                                1 ->{  //文字
                                    holder.text(R.id.teacherMsgTv,model.content?:"")
                                    holder.findViewById<View>(R.id.teacherMsgTv).visibility = View.VISIBLE
                                }
                                else -> {   //其它
                                    // This uses the same specs parsing as the student side:
                                    // truncated decimals and zero replaced by 140. The result is
                                    // applied to teacherImageMsg.
                                    if (model.specs != null && model.specs.contains("*")){
                                        val spec = model.specs.split("*")
                                        var width = 0
                                        var height = 0
                                        if (spec[0].contains(".")){
                                            width = spec[0].toDouble().toInt()
                                        }else{
                                            width = spec[0].toInt()
                                        }
                                        if (spec[1].contains(".")){
                                            height = spec[1].toDouble().toInt()
                                        }else{
                                            height = spec[1].toInt()
                                        }
                                        if (width == 0){
                                            width = 140
                                        }
                                        if (height == 0){
                                            height = 140
                                        }
                                        val params = holder.findViewById<View>(R.id.teacherImageMsg).layoutParams
                                        // Portrait or square images get 140dp height and a
                                        // proportional width. Landscape images get 140dp width and
                                        // a proportional height.
                                        if (height >= width){
                                            params.width = (ToolUtils.dip2px(activity,140f)*width)/height
                                            params.height = ToolUtils.dip2px(activity,140f)
                                            holder.findViewById<View>(R.id.teacherImageMsg).layoutParams = params
                                        }else{
                                            params.width = ToolUtils.dip2px(activity,140f)
                                            params.height = (ToolUtils.dip2px(activity,140f)*height)/width
                                            holder.findViewById<View>(R.id.teacherImageMsg).layoutParams = params
                                        }
                                    }else{
                                        // With no "*" in specs, the height is fixed at 140dp and
                                        // the width wraps the content.
                                        val params = holder.findViewById<View>(R.id.teacherImageMsg).layoutParams
                                        params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                                        params.height = ToolUtils.dip2px(activity,140f)
                                        holder.findViewById<View>(R.id.teacherImageMsg).layoutParams = params
                                    }
                                    // The rounded-corner load and the final show step match the
                                    // student side, using the teacher image view.
                                    GlideImageLoader().displayRoundedCornersTransformation(activity,holder.findViewById<View>(R.id.teacherImageMsg) as ImageView,model.content,10f,RoundedCornersTransformation.CornerType.ALL)
                                    holder.findViewById<View>(R.id.teacherImageMsg).visibility = View.VISIBLE
                                }
                            }
                        }
                    }
                }
                else ->{
                    // For entry types other than 0 and 1, records of type 1 or 3 appear on the
                    // teacher side. All other types appear on the student side.
                    when(model.type){
                        1,3 ->{
                            // The student avatar and name are hidden and the teacher ones shown.
                            // All four message views are reset before the one for this record is
                            // made visible.
                            holder.findViewById<View>(R.id.studentIv).visibility = View.GONE
                            holder.findViewById<View>(R.id.studentNameTv).visibility = View.GONE
                            holder.findViewById<View>(R.id.teacherIv).visibility = View.VISIBLE
                            holder.findViewById<View>(R.id.teacherNameTv).visibility = View.VISIBLE
                            holder.findViewById<View>(R.id.teacherMsgTv).visibility = View.GONE
                            holder.findViewById<View>(R.id.studentMsgTv).visibility = View.GONE
                            holder.findViewById<View>(R.id.teacherImageMsg).visibility = View.GONE
                            holder.findViewById<View>(R.id.studentImageMsg).visibility = View.GONE
                            GlideImageLoader().displayCircleCropWithDefault(activity, model.sendPhotoUrl, holder.findViewById<View>(R.id.teacherIv) as ImageView)
                            holder.text(R.id.teacherNameTv,model.sendNickname?:"")
                            // msgType 1 shows content as text. Every other value renders content
                            // as an image.
                            when(model.msgType){
                                1 ->{   //文字
                                    holder.text(R.id.teacherMsgTv,model.content?:"")
                                    holder.findViewById<View>(R.id.teacherMsgTv).visibility = View.VISIBLE
                                }
                                else -> {   //其它
                                    // The "width*height" parsing here is the same as in the other
                                    // branches. Zero sides become 140 before the ratio is taken.
                                    if (model.specs != null && model.specs.contains("*")){
                                        val spec = model.specs.split("*")
                                        var width = 0
                                        var height = 0
                                        if (spec[0].contains(".")){
                                            width = spec[0].toDouble().toInt()
                                        }else{
                                            width = spec[0].toInt()
                                        }
                                        if (spec[1].contains(".")){
                                            height = spec[1].toDouble().toInt()
                                        }else{
                                            height = spec[1].toInt()
                                        }
                                        if (width == 0){
                                            width = 140
                                        }
                                        if (height == 0){
                                            height = 140
                                        }
                                        val params = holder.findViewById<View>(R.id.teacherImageMsg).layoutParams
                                        // The longer side gets 140dp and the shorter side is
                                        // scaled by the integer ratio, computed with the
                                        // multiplication first.
                                        if (height >= width){
                                            params.width = (ToolUtils.dip2px(activity,140f)*width)/height
                                            params.height = ToolUtils.dip2px(activity,140f)
                                            holder.findViewById<View>(R.id.teacherImageMsg).layoutParams = params
                                        }else{
                                            params.width = ToolUtils.dip2px(activity,140f)
                                            params.height = (ToolUtils.dip2px(activity,140f)*height)/width
                                            holder.findViewById<View>(R.id.teacherImageMsg).layoutParams = params
                                        }
                                    }else{
                                        // This is the fallback sizing when specs is null or has no
                                        // "*": fixed 140dp height and wrap-content width.
                                        val params = holder.findViewById<View>(R.id.teacherImageMsg).layoutParams
                                        params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                                        params.height = ToolUtils.dip2px(activity,140f)
                                        holder.findViewById<View>(R.id.teacherImageMsg).layoutParams = params
                                    }
                                    // The image loads with 10-pixel rounded corners on all sides,
                                    // then the view is shown.
                                    GlideImageLoader().displayRoundedCornersTransformation(activity,holder.findViewById<View>(R.id.teacherImageMsg) as ImageView,model.content,10f,RoundedCornersTransformation.CornerType.ALL)
                                    holder.findViewById<View>(R.id.teacherImageMsg).visibility = View.VISIBLE
                                }
                            }
                        }
                        else ->{
                            // For these entry types, records whose type is not 1 or 3 are drawn on
                            // the student views. This is the reverse of the mapping used for entry
                            // types 0 and 1.
                            holder.findViewById<View>(R.id.studentIv).visibility = View.VISIBLE
                            holder.findViewById<View>(R.id.studentNameTv).visibility = View.VISIBLE
                            holder.findViewById<View>(R.id.teacherIv).visibility = View.GONE
                            holder.findViewById<View>(R.id.teacherNameTv).visibility = View.GONE
                            holder.findViewById<View>(R.id.teacherMsgTv).visibility = View.GONE
                            holder.findViewById<View>(R.id.studentMsgTv).visibility = View.GONE
                            holder.findViewById<View>(R.id.teacherImageMsg).visibility = View.GONE
                            holder.findViewById<View>(R.id.studentImageMsg).visibility = View.GONE
                            GlideImageLoader().displayCircleCropWithDefault(activity, model.sendPhotoUrl, holder.findViewById<View>(R.id.studentIv) as ImageView)
                            holder.text(R.id.studentNameTv,model.sendNickname?:"")
                            // Text content fills studentMsgTv. Image content fills
                            // studentImageMsg.
                            when(model.msgType){
                                1 ->{   //文字
                                    holder.text(R.id.studentMsgTv,model.content?:"")
                                    holder.findViewById<View>(R.id.studentMsgTv).visibility = View.VISIBLE
                                }
                                else -> {   //其它
                                    // The student image box is sized from specs in the same way as
                                    // the other three branches.
                                    if (model.specs != null && model.specs.contains("*")){
                                        val spec = model.specs.split("*")
                                        var width = 0
                                        var height = 0
                                        if (spec[0].contains(".")){
                                            width = spec[0].toDouble().toInt()
                                        }else{
                                            width = spec[0].toInt()
                                        }
                                        if (spec[1].contains(".")){
                                            height = spec[1].toDouble().toInt()
                                        }else{
                                            height = spec[1].toInt()
                                        }
                                        if (width == 0){
                                            width = 140
                                        }
                                        if (height == 0){
                                            height = 140
                                        }
                                        val params = holder.findViewById<View>(R.id.studentImageMsg).layoutParams
                                        // The same proportional scaling applies here: with 420
                                        // pixels for 140dp, a 1000*2000 image becomes 210 wide and
                                        // 420 high.
                                        if (height >= width){
                                            params.width = (ToolUtils.dip2px(activity,140f)*width)/height
                                            params.height = ToolUtils.dip2px(activity,140f)
                                            holder.findViewById<View>(R.id.studentImageMsg).layoutParams = params
                                        }else{
                                            params.width = ToolUtils.dip2px(activity,140f)
                                            params.height = (ToolUtils.dip2px(activity,140f)*height)/width
                                            holder.findViewById<View>(R.id.studentImageMsg).layoutParams = params
                                        }
                                    }else{
                                        // Without dimensions, the height stays at 140dp and the
                                        // width follows the loaded image.
                                        val params = holder.findViewById<View>(R.id.studentImageMsg).layoutParams
                                        params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                                        params.height = ToolUtils.dip2px(activity,140f)
                                        holder.findViewById<View>(R.id.studentImageMsg).layoutParams = params
                                    }
                                    // The image is loaded with rounded corners and the view made
                                    // visible. This is the last step of the student-side image
                                    // path.
                                    GlideImageLoader().displayRoundedCornersTransformation(activity,holder.findViewById<View>(R.id.studentImageMsg) as ImageView,model.content,10f,RoundedCornersTransformation.CornerType.ALL)
                                    holder.findViewById<View>(R.id.studentImageMsg).visibility = View.VISIBLE
                                }
                            }
                        }
                    }
                }
            }
        }
        // Both listeners are set on every bind, even on hidden views and comment rows. Each new
        // listener replaces the previous one, so a click always carries the holder and the record
        // most recently bound to this row.
        holder.findViewById<View>(R.id.studentImageMsg).setOnClickListener(StudentImageClickListener(this,holder,model))
        holder.findViewById<View>(R.id.teacherImageMsg).setOnClickListener(TeacherImageClickListener(this,holder,model))
    }
}
