/*
 * Models one page of the user's practice records: each a handed-in paper with its title, subtitle,
 * accuracy in percent and the ids that open its report.
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class RespExamReportListEntity {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public List<RecordsBean> records;

        public static class RecordsBean {
            public String id;
            public String title;
            public String subtitle;
            public int accuracy;
            public String catg;
            public String relationId;
            public String relationType;
            public String subjectId;
        }
    }
}
