/*
 * Holds one response: a status code, message and timestamp around a list of Data entries, each of
 * which nests its own list of SkuTeacherMaterial entries.
 */
package com.bellevex.kxlapp.entity

/**
 * Every property is a non-null var, so the data class equals, hashCode and copy cover all of them,
 * including the nested lists.
 */
data class MaterialBeans(var code: Int, var data: List<Data>, var message: String, var timestamp: String) {
    /**
     * isExpand is the only Boolean here; every other scalar, including sortNum and the flag
     * fields, is stored as a String.
     */
    data class Data(var appointmentFlag: String, var categoryId: String, var courseType: String,
                    var delFlag: String, var examType: String, var id: String, var insertBy: String,
                    var insertDate: String, var lastUpdateBy: String, var lastUpdateDate: String,
                    var name: String, var remarks: String, var isExpand: Boolean, var skuTeacherMaterialList: List<SkuTeacherMaterial>,
                    var sortNum: String, var summary: String, var version: String) {
        /**
         * Each entry pairs a name with a url string.
         */
        data class SkuTeacherMaterial(var courseId: String, var delFlag: String, var id: String,
                                      var insertBy: String, var insertDate: String, var lastUpdateBy: String,
                                      var lastUpdateDate: String, var name: String, var url: String,
                                      var version: String)
    }
}
