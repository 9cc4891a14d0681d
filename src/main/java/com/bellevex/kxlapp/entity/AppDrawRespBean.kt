/*
 * The points lottery on offer: its id, rules, banner, the draw button's image and its prizes (image,
 * name, type: 1 is shipped; prizeExistFlag 1 is a real prize). isHide is the screen's own mark of
 * the cell lit.
 */
package com.bellevex.kxlapp.entity

class AppDrawRespBean(val code: Int, val message: String?, val data: Data?) {
    class Data(
        val id: String?,
        val actRule: String?,
        val actBannerImg: String?,
        val drawBtnImg: String?,
        val prizeList: List<Prize>?
    ) {
        class Prize(
            val id: String?,
            val prizeName: String?,
            val prizeType: Int,
            val prizeSort: Int,
            val prizeImg: String?,
            val prizeExistFlag: Int,
            val prizeNum: Int,
            val prizeInfo: String?,
            val actId: String?,
            val createDate: String?,
            val updateDate: String?
        ) : java.io.Serializable {
            var isHide: Boolean = false
        }
    }
}
