/* Models the lesson periods of one course of a class. */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class ClassCourseItemBean {
    public int code;
    public String message;
    public List<ListLesperiodBean> data;
}
