/* One playback speed in the replay's speed list: its label and whether it is chosen. */
package com.bellevex.kxlapp.entity

class SpeedBean(val title: String, private var check: Boolean) {
    fun isCheck() = check

    fun setCheck(check: Boolean) {
        this.check = check
    }
}
