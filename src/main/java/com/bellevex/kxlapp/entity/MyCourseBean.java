/*
 * One downloaded course with its lessons; check tells whether its lesson list is open.
 */
package com.bellevex.kxlapp.entity;

import java.util.ArrayList;
import java.util.List;

public class MyCourseBean {
    public List<MyCourseLessonBean> dataList = new ArrayList<>();
    private boolean check;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
