/* Models the number of a class's lessons that are live now or soon. */
package com.bellevex.kxlapp.entity;

public class CourseDetailNumBean {
    public int code;
    public String message;
    public int data;
}
