/*
 * Orders the public courses that are live now: the one that began last comes first.
 */
package com.bellevex.kxlapp.fragments

import com.bellevex.kxlapp.entity.PublicCourseBean

class PublicCourseSortComparatorOne : Comparator<PublicCourseBean.DataBean> {
    override fun compare(a: PublicCourseBean.DataBean, b: PublicCourseBean.DataBean): Int =
        (b.beginDate ?: "").compareTo(a.beginDate ?: "")
}
