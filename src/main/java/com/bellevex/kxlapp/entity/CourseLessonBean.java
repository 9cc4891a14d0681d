/*
 * Models the answer listing the lesson periods of a course that carry homework.
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class CourseLessonBean {
    public int code;
    public String message;
    public List<ListLesperiodBean> data;
}
