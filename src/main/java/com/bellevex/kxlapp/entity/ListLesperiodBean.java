/*
 * One lesson period of a course in a list: its name, times, kind, whether it has documents, the
 * user's progress and, for homework, its state (workStatus 1 to do, 2 handed in, 3 being marked,
 * 4 marked), progress and papers; showTag 1 once the user's progress is loaded.
 */
package com.bellevex.kxlapp.entity;

public class ListLesperiodBean {
    public String id;
    public String name;
    public String beginDate;
    public String endDate;
    public String type;
    public String status;
    public int showTag;
    public String isExistDoc;
    public String percentage;
    public String workStatus;
    public String workProgress;
    public String examPaperId;
    public String userExamPaperId;
}
