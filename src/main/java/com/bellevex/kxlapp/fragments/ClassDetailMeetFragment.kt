/*
 * The interview-lesson tab of an enrolled class, laid out as the written tab
 * (ClassDetailLessonFragment): a course package lists its lessons through ClassDetailMeetAdapter
 * (ClassDetailMeetFragmentGetList1), any other class its courses as groups
 * (ClassDetailMeetListObserver, ClassDetailMeetFragmentGetItemList1); a lesson's progress comes
 * through ClassDetailMeetFragmentGetItemProgressList1.
 */
package com.bellevex.kxlapp.fragments

import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.activitys.MyClassDetailActivity

class ClassDetailMeetFragment : ClassDetailLessonFragment() {
    var classHourAdapter: ClassDetailMeetAdapter? = null

    override val lessonType = "2"

    fun newInstance(skuId: String, spuType: String, expiryDate: Boolean): ClassDetailMeetFragment =
        ClassDetailMeetFragment().withArguments(skuId, spuType, expiryDate)

    override fun createHourAdapter() {
        classHourAdapter = ClassDetailMeetAdapter(this, hourList, R.layout.item_class_detail_meet, null)
    }

    override fun listObserver() = if (spuType == "8") {
        (activity as MyClassDetailActivity).showDialog()
        ClassDetailMeetFragmentGetList1(this, activity)
    } else ClassDetailMeetListObserver(this, requireActivity())

    override fun itemListObserver(position: Int) = ClassDetailMeetFragmentGetItemList1(this, position, activity)

    override fun progressObserver(groupPosition: Int, childPosition: Int) =
        ClassDetailMeetFragmentGetItemProgressList1(this, groupPosition, childPosition, activity)

    override fun wholeUrlObserver(title: String) = ClassDetailMeetWholeUrlObserver(this, title, requireActivity())
}
