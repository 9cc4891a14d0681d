/* Receives the taps on a two-button dialog's left and right buttons. */
package com.bellevex.kxlapp.fragments.dialog

interface OnDialogClickListener {
    fun onLeftClickListener()

    fun onRightClickListener()
}
