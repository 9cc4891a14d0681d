/*
 * The mock exam on offer to the user: its picture and id.
 */
package com.bellevex.kxlapp.entity;

public class MockBean {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        public String image;
        public String mockId;
    }
}
