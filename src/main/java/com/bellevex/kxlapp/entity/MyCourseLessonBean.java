/*
 * One downloaded lesson or courseware file: its course (sku) and lesson period, the names shown,
 * the saved file and its type (2 a recorded lesson, 3 courseware, other types a class replay).
 * Stored as JSON with its Aria download; select marks the lesson that plays.
 */
package com.bellevex.kxlapp.entity;

import com.arialyy.aria.core.download.DownloadEntity;
import com.google.gson.Gson;

public class MyCourseLessonBean {
    public String courseId;
    public String courseTitle;
    public String skuId;
    public String lesperiod;
    public String lesperiodName;
    public String filePath;
    public int type;
    private transient boolean select;

    /** The lesson kept with a download, or null for a download that keeps none. */
    public static MyCourseLessonBean from(DownloadEntity entity) {
        return entity.getStr() == null ? null : new Gson().fromJson(entity.getStr(), MyCourseLessonBean.class);
    }

    public String getLesperiodName() {
        return lesperiodName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
