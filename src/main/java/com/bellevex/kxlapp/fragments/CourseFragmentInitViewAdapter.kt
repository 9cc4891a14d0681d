/*
 * Binds each course record to a row of the fragment's course list. Rows split by
 * inClassCourseSkuType: public classes get a replay button, and other courses get a live button,
 * sales count, title, price, a nested tag grid and referee text. The isMiNiClass flag, set
 * elsewhere by the mini-class lookup, drives the button label and colour. Click handling goes back
 * into CourseFragment through goToCcReplay, goToCcLive and CourseFragmentInitViewClick.
 */
package com.bellevex.kxlapp.fragments

import android.view.View
import android.widget.AdapterView

import androidx.recyclerview.widget.GridLayoutManager

import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.RespMyNewClassBean.DataBean.RecordsBean
import com.bellevex.kxlapp.utils.ImageLoadUtil

/*
   CourseFragment onBindViewHolder
 */
class CourseFragmentInitViewAdapter(internal val cf:CourseFragment, collection: MutableCollection<RecordsBean>, layout: Int, listener: AdapterView.OnItemClickListener?) : BaseRecyclerAdapter<RecordsBean>(collection, layout, listener){
    /**
     * Called for every bind of a recycled holder, so each view's visibility, text and listener is
     * set again on every call.
     */
    override fun onBindViewHolder(holder: SmartViewHolder?, model: RecordsBean?, position: Int) {
        //课程图片
        ImageLoadUtil.loadImageByGlide(cf.activity!!, holder!!.image(R.id.imgCourse), model!!.imgUrl)
        //是否是线上公开课
        if (model.inClassCourseSkuType == 1) {
            // A public-class row hides the live area and shows only the replay button.
            holder.hide(R.id.layLive)
            holder.show(R.id.tvWatchReplay)
            // Both branches only change colour and label. Either way, clicking calls goToCcReplay
            // with this model.
            if (model.isMiNiClass == "1") {//已经进入过小班课
                holder[R.id.tvWatchReplay].setBackgroundColor(cf.resources.getColor(R.color.theme))//字体 背景颜色
                holder.text(R.id.tvWatchReplay, "已观看")//字体
                holder[R.id.tvWatchReplay].setOnClickListener {//对公开课点击事件
                    cf.goToCcReplay(model)
                }
            } else {
                holder[R.id.tvWatchReplay].setBackgroundColor(cf.resources.getColor(R.color.color_eaeaea))
                holder.text(R.id.tvWatchReplay, "未观看")
                holder[R.id.tvWatchReplay].setOnClickListener {//对公开课点击事件
                    cf.goToCcReplay(model)
                }
            }
        } else {//其他课程
            //直播课
            try {
                // The try covers only the live button setup. Any exception is printed, and binding
                // of the rest of the row continues.
                if (model.isMiNiClass == "1") {//已经进入过小班课
                    holder[R.id.tvEnterLive].setBackgroundResource(R.drawable.shape_enter_live_end)//字体 背景颜色
                    holder.text(R.id.tvEnterLive, "进入直播教室")//字体
                    holder[R.id.tvEnterLive].setOnClickListener {
                        cf.goToCcLive(model)
                    }
                } else {
                    holder[R.id.tvEnterLive].setBackgroundResource(R.drawable.shape_enter_live)
                    holder.text(R.id.tvEnterLive, "等待中...")
                    holder[R.id.tvEnterLive].setOnClickListener {
                        cf.goToCcLive(model)
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            //列表总人数
            /** 直播课
             * 报名人数大于 12 时显示已售份数，否则显示正在热卖
             * */
            if (model.orderCountNum > 12) {
                // The sales count shows only above 12: 13 orders shows 已售13份, and 12 or fewer
                // shows 正在热卖.
                holder.text(R.id.tvBuyNum, "已售" + model.orderCountNum + "份")
            } else {
                holder.text(R.id.tvBuyNum, "正在热卖")
            }
            //课程标题
            holder.text(R.id.tvCourseTitle, model.skuName)
            //课程价格
            holder.text(R.id.tvCoursePrice, "¥${model.teachingPrice}")


            // The tag grid has three columns and gets a new tag adapter on every bind, built from
            // appTeacherTagList.
            holder[R.id.recyclerTag].run {
                layoutManager = GridLayoutManager(cf.activity!!, 3)
                adapter = CourseFragmentInitViewTagAdapter(model, model.appTeacherTagList, R.layout.item_class_tag, null)
            }

            //推荐人
            if ((model.referees?.length ?: 0) > 0) {
                // A non-empty referee string makes its layout visible and fills the name.
                holder[R.id.layTuiJianRen].run {
                    visibility = View.VISIBLE
                    holder.text(R.id.tvTuiJianRen, model.referees)
                }
            } else {
                // Hidden explicitly because a reused holder may still show a previous row's
                // referee.
                holder[R.id.layTuiJianRen].visibility = View.GONE
            }

        }
        // Set for every row, public-class rows included. The listener receives this adapter, the
        // bound position and the model.
        holder[R.id.layLive].setOnClickListener(CourseFragmentInitViewClick(this, position, model))
    }
}
