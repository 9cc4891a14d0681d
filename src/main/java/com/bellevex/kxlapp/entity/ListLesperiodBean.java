/*
 * One lesson period of a course in a list: its name, times, kind, whether it has documents, the
 * user's progress and, for homework, its state (workStatus 1 to do, 2 handed in, 3 being marked,
 * 4 marked) and progress.
 */
package com.bellevex.kxlapp.entity;

public class ListLesperiodBean {
    public String id;
    public String name;
    public String beginDate;
    public String endDate;
    public String type;
    public String status;
    public String showTag;
    public String isExistDoc;
    public String percentage;
    public String workStatus;
    public String workProgress;
}
