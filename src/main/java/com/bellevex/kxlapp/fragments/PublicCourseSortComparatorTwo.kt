/*
 * Orders the public courses that are not live: the one that begins soonest comes first.
 */
package com.bellevex.kxlapp.fragments

import com.bellevex.kxlapp.entity.PublicCourseBean

class PublicCourseSortComparatorTwo : Comparator<PublicCourseBean.DataBean> {
    override fun compare(a: PublicCourseBean.DataBean, b: PublicCourseBean.DataBean): Int =
        (a.beginDate ?: "").compareTo(b.beginDate ?: "")
}
