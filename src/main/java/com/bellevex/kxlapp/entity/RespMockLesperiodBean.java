/*
 * The lesson of a mock exam's paper with its documents (lesperiod/getLesperiodAndDoc): data is the
 * lesson, extra.lesperiodDoc its documents.
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class RespMockLesperiodBean {
    private int code;
    private RespCourseLesperiodBean.DataBean data;
    private ExtraBean extra;

    public int getCode() {
        return code;
    }

    public RespCourseLesperiodBean.DataBean getData() {
        return data;
    }

    public ExtraBean getExtra() {
        return extra;
    }

    public static class ExtraBean {
        public List<CourseLesperiodBean.DataBean> lesperiodDoc;
    }
}
