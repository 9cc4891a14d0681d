/*
 * The written-lesson tab of an enrolled class (also its only lesson tab when the class has no
 * other kind), as ClassDetailLessonFragment lays it out: a course package lists its lessons
 * through ClassDetailWrittenAdapter (GetListObserver), any other class its courses as groups
 * (CourseListObserver, ItemListObserver); a lesson's progress comes through
 * ItemProgressListObserver.
 */
package com.bellevex.kxlapp.fragments

import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.activitys.MyClassDetailActivity
import com.bellevex.kxlapp.entity.ClassCourseBean
import io.reactivex.Observer

class ClassDetailWrittenFragment : ClassDetailLessonFragment() {
    var classHourAdapter: ClassDetailWrittenAdapter? = null

    override val lessonType = "1"

    fun newInstance(skuId: String, spuType: String, expiryDate: Boolean): ClassDetailWrittenFragment =
        ClassDetailWrittenFragment().withArguments(skuId, spuType, expiryDate)

    override fun createHourAdapter() {
        classHourAdapter = ClassDetailWrittenAdapter(this, hourList, R.layout.item_class_detail_written, null)
    }

    override fun listObserver(): Observer<in ClassCourseBean> {
        (activity as MyClassDetailActivity).showDialog()
        return if (spuType == "8") GetListObserver(this, requireActivity()) else CourseListObserver(this, requireActivity())
    }

    override fun itemListObserver(position: Int) = ItemListObserver(this, position, requireActivity())

    override fun progressObserver(groupPosition: Int, childPosition: Int) =
        ItemProgressListObserver(this, groupPosition, childPosition, requireActivity())

    override fun wholeUrlObserver(title: String) = WholeUrlObserver(this, title, activity)
}
