/*
 * Binds one check-in record card into a recycled item view, with cardType choosing which sections
 * show: type 1 shows the answer, the user's answer and a video or text explanation; type 2 shows
 * the previous, next and redo controls; any other type shows the title and options. After that
 * branch, every card gets a read-only whole-star StarBar and caption from important, a nested
 * option list built by TopicAnswerAdapter, and click listeners that receive this adapter and the
 * current model. Item views are reused, so visibility and content are set on every bind rather
 * than relying on the layout defaults.
 */
package com.bellevex.kxlapp.activitys

import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bellevex.kxlapp.Glide.GlideImageLoader
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.CheckInRecordBean
import com.bellevex.kxlapp.views.StarBar
import com.bellevex.kxlapp.views.VideoPlayerSmallView
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class CardListAdapter(
    val activity: CardListActivity,
    collection: MutableCollection<CheckInRecordBean.DataBean>?,
    layoutResId: Int,
    listener: AdapterView.OnItemClickListener?
) : BaseRecyclerAdapter<CheckInRecordBean.DataBean>(collection, layoutResId, listener) {
    override fun onBindViewHolder(holder: SmartViewHolder?, model: CheckInRecordBean.DataBean?, position: Int) {
        // cardType picks the mode: 1 is the answer card, 2 is the navigation card, and every other
        // value, including null-free values such as 0, falls to the question layout.
        when(model!!.cardType){
            1 ->{
                holder?.findViewById(R.id.cardNextLl)!!.visibility = View.GONE
                holder?.findViewById(R.id.bgIv)!!.visibility = View.VISIBLE
                holder?.findViewById(R.id.titleTv)!!.visibility = View.GONE
                holder?.findViewById(R.id.optionsRv)!!.visibility = View.GONE
                holder?.findViewById(R.id.cardTypeLl)!!.visibility = View.VISIBLE

                holder?.text(R.id.answerTv,model.answer?:"")
                holder?.text(R.id.myAnswerTv,model.userOption?:"")

                // The video section replaces the text explanation only when videoParsingNew is
                // non-null and non-empty; otherwise the explanation text is shown, with "" when
                // parsing is null.
                if(model.videoParsingNew!=null&&model.videoParsingNew.isNotEmpty()){//如果有视频解析
                    holder?.findViewById(R.id.videoFl)!!.visibility = View.VISIBLE
                    holder?.findViewById(R.id.parsingTv)!!.visibility = View.GONE
                    // The blurred cover is drawn only when videoImg is set, but the player is
                    // initialised with videoParsingNew either way.
                    if(model.videoImg != null){
                        //模糊背景
                        GlideImageLoader().displayBlurTransformation(activity,holder?.findViewById(R.id.videoBgIv) as ImageView
                            ,model.videoImg,5f,RoundedCornersTransformation.CornerType.ALL)
                    }
                    (holder?.findViewById(R.id.txCloudVideoView) as VideoPlayerSmallView).initVodPlayer(activity,model.videoParsingNew,false)
                }else{
                    holder?.findViewById(R.id.videoFl)!!.visibility = View.GONE
                    holder?.findViewById(R.id.parsingTv)!!.visibility = View.VISIBLE
                    holder?.text(R.id.parsingTv,model.parsing?:"")
                }
            }
            2 -> {
                holder?.findViewById(R.id.cardTypeLl)!!.visibility = View.GONE
                holder?.findViewById(R.id.cardNextLl)!!.visibility = View.VISIBLE
                // A nextId of null or "0" both mean there is no following question; for example,
                // nextId "0" hides nextLl and shows reDoLl in its place.
                if (model.nextId == null || model.nextId == "0") {
                    //没有下一题时显示重做
                    holder?.findViewById(R.id.nextLl)!!.visibility = View.GONE
                    holder?.findViewById(R.id.reDoLl)!!.visibility = View.VISIBLE
                } else {
                    holder?.findViewById(R.id.nextLl)!!.visibility = View.VISIBLE
                    holder?.findViewById(R.id.reDoLl)!!.visibility = View.GONE
                }
                // previousId uses the same rule: null or "0" hides the previous control.
                if (model.previousId == null || model.previousId == "0") {
                    //上一题不可见
                    holder?.findViewById(R.id.previousLl)!!.visibility = View.GONE
                } else {
                    holder?.findViewById(R.id.previousLl)!!.visibility = View.VISIBLE
                }
            }
            else ->{
                // This branch sets every section's visibility so that a view last bound as type 1
                // or 2 does not keep those sections.
                holder?.findViewById(R.id.cardTypeLl)!!.visibility = View.VISIBLE
                holder?.findViewById(R.id.bgIv)!!.visibility = View.GONE
                holder?.findViewById(R.id.titleTv)!!.visibility = View.VISIBLE
                holder?.findViewById(R.id.optionsRv)!!.visibility = View.VISIBLE
                holder?.findViewById(R.id.parsingTv)!!.visibility = View.GONE
                holder?.findViewById(R.id.videoFl)!!.visibility = View.GONE
                holder?.findViewById(R.id.cardNextLl)!!.visibility = View.GONE
            }
        }

        //设置Star
        (holder?.findViewById(R.id.starBar) as StarBar).setIntegerMark(true)
        (holder?.findViewById(R.id.starBar) as StarBar).setClickAble(false)
        holder?.text(R.id.titleTv,model.title?:"")
        // For example, important 3 gives setStarMark(3f) and the caption for 3; only values 0 to 5
        // set a caption. The let block returns Unit, so the elvis branch runs only when important
        // is null, clearing the stars and the caption.
        model.important?.let{
            (holder?.findViewById(R.id.starBar) as StarBar).setStarMark(it.toFloat())
            when(it){
                0 ->{
                    holder?.text(R.id.starContentTv,"")
                }
                1 ->{
                    holder?.text(R.id.starContentTv,"(这是一道送分题！)")
                }
                2 ->{
                    holder?.text(R.id.starContentTv,"(记住了就比别人多得分！)")
                }
                3 ->{
                    holder?.text(R.id.starContentTv,"(常年混迹考场！)")
                }
                4 ->{
                    holder?.text(R.id.starContentTv,"(很重要x3！)")
                }
                5 ->{
                    holder?.text(R.id.starContentTv,"(敲黑板，必须牢记！)")
                }
                else ->{}
            }
        }?:let{
            (holder?.findViewById(R.id.starBar) as StarBar).setStarMark(0f)
            holder?.text(R.id.starContentTv,"")
        }
        //填入数据
        if (model.topicOptions != null && model.topicOptions.isNotEmpty()) {
            (holder?.findViewById(R.id.optionsRv) as RecyclerView).layoutManager = LinearLayoutManager(activity)
            (holder?.findViewById(R.id.optionsRv) as RecyclerView).isNestedScrollingEnabled = false
            (holder?.findViewById(R.id.optionsRv) as RecyclerView)
                .setAdapter(
                    TopicAnswerAdapter(this,model,position,
                        model.topicOptions, R.layout.item_card_topic_answer,null))
        } else {
            (holder?.findViewById(R.id.optionsRv) as RecyclerView).setAdapter(null)
        }

        // All four listeners are attached whatever the card type, and they are rebuilt on each
        // bind so they hold the model now shown rather than one from an earlier bind.
        holder?.findViewById(R.id.previousLl)!!.setOnClickListener(
            PreviousClickListener(this,model)
        )

        holder?.findViewById(R.id.nextLl)!!.setOnClickListener(
            NextClickListener(this, model)
        )

        holder?.findViewById(R.id.reDoLl)!!.setOnClickListener(
            ReDoClickListener(this)
        )

        holder?.findViewById(R.id.endLl)!!.setOnClickListener(
            EndClickListener(this)
        )
    }
}
