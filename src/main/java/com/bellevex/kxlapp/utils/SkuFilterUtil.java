/*
 * Works out which classes (skus) of a product can be changed to: those whose specification is
 * still open, and the order's own one.
 */
package com.bellevex.kxlapp.utils;

import com.bellevex.kxlapp.entity.RespProductBean;

import java.util.ArrayList;
import java.util.List;

public class SkuFilterUtil {

    /** The skus of all whose specification is among the open ones (used). */
    public static List<RespProductBean.DataBean> parseData(List<String> used, List<RespProductBean.DataBean> all) {
        List<RespProductBean.DataBean> open = new ArrayList<>();
        for (RespProductBean.DataBean sku : all) {
            if (used.contains(sku.keyValJson)) open.add(sku);
        }
        return open;
    }

    /** Marks the sku whose specification is keyValJson, the order's own. */
    public static void initData(List<RespProductBean.DataBean> all, String keyValJson) {
        for (RespProductBean.DataBean sku : all) {
            sku.isSelect = sku.keyValJson != null && sku.keyValJson.equals(keyValJson);
        }
    }
}
