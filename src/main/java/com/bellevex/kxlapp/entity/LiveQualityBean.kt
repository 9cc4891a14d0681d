/* One line of a live stream as the line list shows it: its label, its quality code and whether it is chosen. */
package com.bellevex.kxlapp.entity

class LiveQualityBean(var desc: String, var quality: Int, var isCheck: Boolean)
