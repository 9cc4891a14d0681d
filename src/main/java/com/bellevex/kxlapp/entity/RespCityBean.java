/*
 * Models a list of areas, each shown by its name.
 */
package com.bellevex.kxlapp.entity;

public class RespCityBean {
    public static class ListBean {
        public String name;
    }
}
