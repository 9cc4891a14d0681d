/*
 * Mock exams open for sign-up that the home tab announces: each with its id and title.
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class MockPopupInfo {
    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {
        public String mockId;
        public String title;
    }
}
