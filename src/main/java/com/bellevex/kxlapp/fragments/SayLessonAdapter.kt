/*
 * Binds one feed record per row of a lesson list: it fills in author, time and title, then shows
 * one media block chosen by the record's type, followed by optional tag chips and the collect,
 * comment and praise counters. The media block is either a single cover image, a sized video
 * player, or folded text with a grid of pictures. Rows are recycled, so every full bind first
 * hides all media views and then reveals only the one the type needs. When RecyclerView passes
 * payloads, only the counters and their icons are redrawn, which leaves the player and images
 * untouched. The host fragment supplies the activity context and the shared grid divider.
 */
package com.bellevex.kxlapp.fragments

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import classcool_enterprise.zhixing.com.classcool_enterprise.utils.DeviceUtils
import com.bumptech.glide.Glide
import com.bellevex.kxlapp.Glide.GlideImageLoader
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.SayRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.RespJsContentRecordBean
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.views.FlowLayoutManager
import com.bellevex.kxlapp.views.QFolderTextView
import com.bellevex.kxlapp.views.jzPlayer.JZMediaAliyun
import com.bellevex.kxlapp.views.jzPlayer.JzPlayer
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * Row data comes from the base SayRecyclerAdapter built from the given collection and layout. The
 * fragment must still have an activity attached while binding, because every image and size call
 * uses fragment.activity!!.
 */
class SayLessonAdapter(internal val fragment: SayLessonFragment, collection: MutableCollection<RespJsContentRecordBean>?, layoutId: Int, listener: AdapterView.OnItemClickListener?) : SayRecyclerAdapter<RespJsContentRecordBean>(collection, layoutId, listener) {

    /**
     * Flips the record's isOpen flag on each click of the content text. It changes only the model
     * and does not rebind the row itself.
     */
    internal class ContentClickListener(val model: RespJsContentRecordBean) : View.OnClickListener {
        override fun onClick(v: View) {
            if (model.isOpen) {
                model.isOpen = false
            } else {
                model.isOpen = true
            }
        }
    }

    internal class ReplyClickListener(private val adapter:SayLessonAdapter,private val model: RespJsContentRecordBean) : View.OnClickListener {
        override fun onClick(v: View) {
        }
    }

    /**
     * With an empty payload list the whole row is rebuilt, while any payload refreshes only the
     * collect, comment and praise state. The model must be non-null on both paths, since it is
     * dereferenced with !!.
     */
    override fun onBindViewHolder(holder: SmartViewHolder?, model: RespJsContentRecordBean?, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            // Only the first row shows R.id.view, and every other row hides it, so a recycled
            // holder cannot keep it visible.
            if (position == 0) {
                holder?.findViewById<View>(R.id.view)!!.visibility = View.VISIBLE
            } else {
                holder?.findViewById<View>(R.id.view)!!.visibility = View.GONE
            }

            // All media containers start hidden because a recycled holder may still show the
            // previous record's image, grid, text or video. The type branch below turns on only
            // what it needs.
            holder?.findViewById<View>(R.id.photoIv)!!.visibility = View.GONE
            holder?.findViewById<View>(R.id.photoRecycler)!!.visibility = View.GONE
            holder?.findViewById<View>(R.id.contentTv)!!.visibility = View.GONE

            holder?.findViewById<View>(R.id.videoRl)!!.visibility = View.GONE

            GlideImageLoader().displayCircleCrop(fragment.activity!!, model!!.authorPhoto, holder?.findViewById<View>(R.id.headerIv) as ImageView)

            holder?.text(R.id.nameTv, model.authorName ?: "")
            holder?.text(R.id.timeTv, model.publishTimeStr ?: "")
            holder?.text(R.id.titleTv, model.title ?: "")

            // Type "1" shows only the cover image, with all corners rounded by 5. Any type other
            // than "1", "2" or "3" leaves every media view hidden.
            if (model.type == "1") {
                holder?.findViewById<View>(R.id.photoIv)!!.visibility = View.VISIBLE
                GlideImageLoader().displayRoundedCornersTransformation(fragment.activity!!, holder?.findViewById<View>(R.id.photoIv)as ImageView, model.cover, 5f, RoundedCornersTransformation.CornerType.ALL)
            } else if (model.type == "2") {
                // orientation stays 1 for landscape and becomes 0 for portrait. It is passed to
                // the player's setUp together with videoTime multiplied by 1000, so a videoTime of
                // 90 becomes 90000.
                var orientation = 1
                holder?.findViewById<View>(R.id.videoRl)!!.visibility = View.VISIBLE

                // Sizes arrive as strings, and a blank one counts as 1. A decimal string such as
                // "720.0" is parsed as a float and truncated to 720. With both sizes blank, height
                // equals width and the row takes the portrait path.
                val height = if (model.videoHeight.isNullOrBlank()) {
                    1
                } else {
                    if(model.videoHeight.contains(".")){model.videoHeight.toFloat().toInt()}else{model.videoHeight.toInt()}
                }

                val width = if (model.videoWidth.isNullOrBlank()) {
                    1
                } else {
                    if(model.videoWidth.contains(".")){model.videoWidth.toFloat().toInt()}else{model.videoWidth.toInt()}
                }

                // Portrait videos get a fixed 338dp height and a width scaled by the aspect ratio
                // with integer division. For example, a 1080×1920 video with 338dp at 1014px gives
                // 1080*1014/1920 = 570px wide.
                if (height >= width) {//竖着
                    orientation = 0
                    val layoutParams: ViewGroup.LayoutParams? = holder?.findViewById<View>(R.id.videoRl)?.layoutParams
                    layoutParams?.height = ToolUtils.dip2px(fragment.activity!!, 338f)
                    layoutParams?.width = width * ToolUtils.dip2px(fragment.activity!!, 338f) / height
                    holder?.findViewById<View>(R.id.videoRl)?.layoutParams = layoutParams
                } else {
                    // Landscape videos fill the width and take their height from the screen width
                    // less 32dp. On a 1080px screen with 32dp at 96px, a 1920×1080 video gets
                    // (1080-96)*1080/1920 = 553px.
                    val layoutParams: ViewGroup.LayoutParams? = holder?.findViewById<View>(R.id.videoRl)?.layoutParams
                    layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                    layoutParams?.height = ((DeviceUtils.getScreenSize(fragment.activity!!).x-ToolUtils.dip2px(fragment.activity!!, 32f)) * height / width)
                    holder?.findViewById<View>(R.id.videoRl)?.layoutParams = layoutParams
                }

                (holder?.findViewById<View>(R.id.jzPlayer) as JzPlayer).setUp(model.videoParsingNew.replace("https://your-app-id.vod2.myqcloud.com","http://video.example"), "", 0,
                        JZMediaAliyun::class.java, model.videoTime.toLong() * 1000,orientation)
                //封面
                val requestBuilder = Glide.with((holder?.findViewById<View>(R.id.jzPlayer) as JzPlayer).context)
                // The video's cover image is loaded into the player's own poster view, using the
                // player's context.
                requestBuilder.load(model.videoImg).into((holder?.findViewById<View>(R.id.jzPlayer) as JzPlayer).posterImageView)
            } else if (model.type=="3"){
                // For type "3", the content text is shown only when it is not blank. It folds
                // after 6 lines and ends with a "查看更多>" unfold link.
                if (model.content.isNullOrBlank()) {
                    holder?.findViewById<View>(R.id.contentTv)!!.visibility = View.GONE
                } else {
                    holder?.findViewById<View>(R.id.contentTv)!!.visibility = View.VISIBLE
                    (holder?.findViewById<View>(R.id.contentTv) as QFolderTextView).text = model.content
                    (holder?.findViewById<View>(R.id.contentTv) as QFolderTextView).setFoldLine(6)
                    (holder?.findViewById<View>(R.id.contentTv) as QFolderTextView).setEllipsize("...")
                    (holder?.findViewById<View>(R.id.contentTv) as QFolderTextView).setUnfoldText(" 查看更多>")
                    (holder?.findViewById<View>(R.id.contentTv) as QFolderTextView).setFoldColor(Color.parseColor("#1890F6"))
                }
                if (model.cover.isNullOrBlank()) {
                    holder?.findViewById<View>(R.id.photoIv)!!.visibility = View.GONE
                    holder?.findViewById<View>(R.id.photoRecycler)!!.visibility = View.GONE
                } else {
                    // cover holds one or more picture addresses joined by commas, so "a,b,c"
                    // yields three entries. Splitting keeps every piece, which means an empty
                    // piece between or after commas also becomes an entry.
                    holder?.findViewById<View>(R.id.photoRecycler)!!.visibility = View.VISIBLE
                    val picturesList = ArrayList<String>()
                    if (model.cover.contains(",")) {
                        picturesList.addAll(model.cover.split(","))
                    } else {
                        picturesList.add(model.cover)
                    }
                    // One or two pictures use a 2-column grid and three or more use 3 columns, and
                    // the same count is passed to SayPictureAdapter. The shared divider is removed
                    // before it is added again, so a rebound holder never carries it twice.
                    var dSize = 2
                    if (picturesList.size > 2) {
                        dSize = 3
                    }
                    (holder?.findViewById<View>(R.id.photoRecycler) as RecyclerView).removeItemDecoration(fragment.dividerGridItemDecoration!!)
                    (holder?.findViewById<View>(R.id.photoRecycler) as RecyclerView).addItemDecoration(fragment.dividerGridItemDecoration!!)
                    (holder?.findViewById<View>(R.id.photoRecycler) as RecyclerView).layoutManager = GridLayoutManager(fragment.activity!!, dSize)
                    (holder?.findViewById<View>(R.id.photoRecycler) as RecyclerView).adapter = PictureRecyclerAdapter(this,dSize, picturesList, picturesList, R.layout.item_say_picture, null)

                }
            }

            // Tag names are split on commas in the same way as pictures. A blank value hides the
            // tag list, and any other value rebuilds its flow layout and adapter on every full
            // bind.
            if(model.jssLabelNames.isNullOrBlank()){
                holder?.findViewById<View>(R.id.tagRecycler)!!.visibility = View.GONE
            }else{
                holder?.findViewById<View>(R.id.tagRecycler)!!.visibility = View.VISIBLE
                val list = ArrayList<String>()
                if (model.jssLabelNames.contains(",")){
                    list.addAll(model.jssLabelNames.split(","))
                }else{
                    list.add(model.jssLabelNames)
                }
                val manager = FlowLayoutManager()
                (holder?.findViewById<View>(R.id.tagRecycler) as RecyclerView).layoutManager = manager
                (holder?.findViewById<View>(R.id.tagRecycler) as RecyclerView).adapter = TagRecyclerAdapter(list,list,R.layout.item_say_tag,null)
            }

            // Only "2" in okCollection selects the checked icon and the "已收藏" label. Any other
            // value, including null, shows the unchecked state.
            if (model.okCollection=="2"){
                holder?.image(R.id.collectIv, R.drawable.icon_collect_say_check)
                holder?.text(R.id.collectTv, "已收藏")
            }else{
                holder?.image(R.id.collectIv, R.drawable.icon_collect_say_un_check)
                holder?.text(R.id.collectTv, "收藏")
            }

            holder?.image(R.id.commentIv, R.drawable.icon_say_comment)
            holder?.text(R.id.commentTv, model.numComment)

            // okPraise follows the same rule: only "2" shows the checked praise icon, while the
            // count always comes from numPraiseReal.
            if (model.okPraise=="2"){
                holder?.image(R.id.praiseIv, R.drawable.icon_say_praise_check)
            }else{
                holder?.image(R.id.praiseIv, R.drawable.icon_say_praise_un_check)
            }
            holder?.text(R.id.praiseTv, model.numPraiseReal)

            // Click listeners are attached on every full bind, so each one captures the record and
            // position that this row is bound to now.
            holder?.findViewById<View>(R.id.collectLl)!!.setOnClickListener(CollectionClickListener(this, model, position))
            holder?.findViewById<View>(R.id.commentLl)!!.setOnClickListener(ReplyClickListener(this,model))
            holder?.findViewById<View>(R.id.commentLl)!!.setOnClickListener(SayCommentClickListener(this, model))
            holder?.findViewById<View>(R.id.praiseLl)!!.setOnClickListener(PraiseClickListener(this, model, position))
            holder?.findViewById<View>(R.id.itemLl)!!.setOnClickListener(DetailClickListener(model))
            holder?.findViewById<View>(R.id.contentTv)!!.setOnClickListener(ContentClickListener(model))
        }else{
            // On a payload rebind only the counter block is repeated. A change to collect or
            // praise state therefore updates icons and numbers without reloading images, resetting
            // the video player or rebuilding the grids.
            if (model!!.okCollection=="2"){
                holder?.image(R.id.collectIv, R.drawable.icon_collect_say_check)
                holder?.text(R.id.collectTv, "已收藏")
            }else{
                holder?.image(R.id.collectIv, R.drawable.icon_collect_say_un_check)
                holder?.text(R.id.collectTv, "收藏")
            }

            holder?.image(R.id.commentIv, R.drawable.icon_say_comment)
            holder?.text(R.id.commentTv, model.numComment)

            if (model.okPraise=="2"){
                holder?.image(R.id.praiseIv, R.drawable.icon_say_praise_check)
            }else{
                holder?.image(R.id.praiseIv, R.drawable.icon_say_praise_un_check)
            }
            holder?.text(R.id.praiseTv, model.numPraiseReal)
        }
    }
}
