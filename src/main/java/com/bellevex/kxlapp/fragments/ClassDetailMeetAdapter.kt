/*
 * Binds one lesson period row from a ListLesperiodBean. It sets the title, the date range, the
 * lesson and homework completion percentages, and a state icon chosen by type and status. Whether
 * the row is collapsed to a "more" entry or shows full detail depends on showTag. Every clickable
 * area gets a new listener that calls back into the fragment with the row position. An entity must
 * be present, because it is forced non-null after the title is set.
 */
package com.bellevex.kxlapp.fragments

import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter2
import com.bellevex.kxlapp.entity.ListLesperiodBean
import java.math.BigDecimal
import java.math.RoundingMode

class ClassDetailMeetAdapter(val fragment:ClassDetailMeetFragment, collection: Collection<ListLesperiodBean>?, i: Int, listener: AdapterView.OnItemClickListener?):
    BaseRecyclerAdapter2<ListLesperiodBean>(collection, i, listener){
    override fun onBindViewHolder(holder: BaseViewHolder, entity: ListLesperiodBean?, position: Int) {
        // The last row is judged by the size of the fragment's hourList. It hides bottomView and
        // shows bottomLine, while every other row does the reverse.
        if (position == fragment.hourList!!.size - 1){
            holder.setVisible(R.id.bottomView,View.GONE)
            holder.setVisible(R.id.bottomLine,View.VISIBLE)
        }else{
            holder.setVisible(R.id.bottomView,View.VISIBLE)
            holder.setVisible(R.id.bottomLine,View.GONE)
        }
        holder.setText(R.id.classTitle,entity?.name)
        if (entity!!.type == "2"){
            holder.setVisible(R.id.classRange,View.GONE)
        }else{
            holder.setVisible(R.id.classRange,View.VISIBLE)
            // Each missing date drops its part. For example, a beginDate of A with a null endDate
            // shows "A-", and a null beginDate with endDate B shows "B".
            holder.setText(R.id.classRange,"${if (entity.beginDate != null) "${entity.beginDate}-" else ""}${if (entity.endDate != null) entity.endDate else ""}")
        }
        //课时完成度
        val totalTime:String = if (entity.percentage != null && entity.percentage!!.toDouble() > 0){
            "${BigDecimal(entity.percentage!!.toDouble()*100).setScale(0, RoundingMode.HALF_UP).toInt()}%"
        }else{
            "0%"
        }
        // The percentage is multiplied by 100 and rounded half up, so 0.456 becomes 45.6, then 46,
        // shown as "46%". A null or non-positive value shows "0%".
        holder.setText(R.id.classHour,totalTime)
        if (entity.isExistDoc !=null && entity.isExistDoc == "1"){
            holder.setVisible(R.id.coursewareLl,View.VISIBLE)
        }else{
            holder.setVisible(R.id.coursewareLl,View.GONE)
        }
        //直播/回放
        if (entity.type == "1" || entity.type == "5" || entity.type=="4" || entity.type == "6"){
            // Types 1, 4, 5 and 6 take their icon from status: 20 living, 30 unreplay, 40 replay,
            // anything else unlive. Type 2 uses the video icon, and any other type sets no icon
            // here.
            if (entity.status == "20"){
                holder.setImageResource(R.id.imgSdf,R.drawable.icon_class_state_living)
            }else if (entity.status == "30"){
                holder.setImageResource(R.id.imgSdf,R.drawable.icon_class_state_unreplay)
            }else if (entity.status == "40"){
                holder.setImageResource(R.id.imgSdf,R.drawable.icon_class_state_replay)
            }else{
                holder.setImageResource(R.id.imgSdf,R.drawable.icon_class_state_unlive)
            }
        }else if (entity.type =="2"){
            holder.setImageResource(R.id.imgSdf,R.drawable.icon_class_state_video)
        }
        // When workStatus is null or "0", or showTag is not 1, the homework text and icon are not
        // set here.
        if (entity.workStatus == null || entity.workStatus == "0" || entity.showTag !=1){

        }else{
            when(entity.workStatus){
                "1" -> {
                    holder.setText(R.id.homeWork,"写作业")
                    holder.setImageResource(R.id.homeIv,R.drawable.icon_jifdsafda)
                }
                "2" -> {
                    // Statuses 2 and 3 both show the same reviewing label and icon.
                    holder.setText(R.id.homeWork,"作业-批阅中")
                    holder.setImageResource(R.id.homeIv,R.drawable.icon_kfdafd)

                }
                "3" -> {
                    holder.setText(R.id.homeWork,"作业-批阅中")
                    holder.setImageResource(R.id.homeIv,R.drawable.icon_kfdafd)
                }
                "4" -> {
                    holder.setText(R.id.homeWork,"作业-已批阅")
                    holder.setImageResource(R.id.homeIv,R.drawable.icon_jgrefre)
                }
                else -> {
                    holder.setText(R.id.homeWork,"写作业")
                    holder.setImageResource(R.id.homeIv,R.drawable.icon_jifdsafda)
                }
            }
        }
        //作业完成度
        val homeWorkProgress:String = if (entity.workProgress != null && entity.workProgress!!.isNotEmpty()){
            "${BigDecimal(entity.workProgress!!.toDouble()*100).setScale(0,RoundingMode.HALF_UP).toInt()}%"
        }else{
            "0%"
        }
        holder.setText(R.id.homeWorkHour,homeWorkProgress)

        // A showTag of 0 shows only the "more" entry and hides the class detail, the homework area
        // and the lesson percentage.
        if (entity.showTag == 0){
            holder.setVisible(R.id.moreLl,View.VISIBLE)
            holder.setVisible(R.id.lineView1,View.GONE)
            holder.setVisible(R.id.classLl,View.GONE)
            holder.setVisible(R.id.twoLl,View.GONE)
            holder.setVisible(R.id.classHour,View.GONE)
        }else{
            holder.setVisible(R.id.moreLl,View.GONE)
            holder.setVisible(R.id.classLl,View.VISIBLE)
            holder.setVisible(R.id.classHour,View.VISIBLE)
            // In this branch lineView1 and twoLl are shown only when there is a homework status.
            if (entity.workStatus != null && entity.workStatus != "0"){
                holder.setVisible(R.id.lineView1,View.VISIBLE)
                holder.setVisible(R.id.twoLl,View.VISIBLE)
            }else{
                holder.setVisible(R.id.lineView1,View.GONE)
                holder.setVisible(R.id.twoLl,View.GONE)
            }
        }
        // The listeners are recreated on each bind, so each one holds the position of the row's
        // current bind.
        holder.get<LinearLayout>(R.id.moreLl).setOnClickListener(
            ClassDetailMeetClickMoreListener(this,position)
        )
        //课件
        holder.get<LinearLayout>(R.id.coursewareLl).setOnClickListener(
            ClassDetailMeetClickCoursewareListener(this,position)
        )
        //作业
        holder.get<LinearLayout>(R.id.homeWorkLl).setOnClickListener(
            ClassDetailMeetClickHomeWorkListener(this,position)
        )
        //item
        holder.get<ConstraintLayout>(R.id.itemLl).setOnClickListener(
            ClassDetailMeetClickPlayListener(this,position)
        )
    }

}
