/*
 * Models the answer listing the chapters of one exercise bank: each chapter with its name, how
 * many knowledge points it covers, its importance (1 ordinary, 2 important, 3 very important) and
 * whether it is free (isFree "1") or, when paid (isFree "2"), bought (buyStatus "2").
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class ExercisesItemBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public List<RecordsBean> records;

        public static class RecordsBean {
            public String id;
            public String name;
            public String knowledgeNum;
            public String importance;
            public String isFree;
            public String buyStatus;
        }
    }
}
