/*
 * One region of the region tree (assets/addressCode.json): its name (label), its code (value) and
 * the regions in it (province, then city, then area). A picker shows it by its name.
 */
package com.bellevex.kxlapp.entity;

import java.util.ArrayList;
import java.util.List;

public class AddressBean {
    public String label;
    public String value;
    public List<AddressBean> children = new ArrayList<>();

    @Override
    public String toString() {
        return label;
    }
}
