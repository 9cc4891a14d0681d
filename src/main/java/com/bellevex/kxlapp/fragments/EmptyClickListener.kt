/*
 * A single shared click listener whose click does nothing.
 */
package com.bellevex.kxlapp.fragments

import android.view.View

//empty click listener
internal object EmptyClickListener : View.OnClickListener{
    override fun onClick(v: View?) {
        //empty
    }

}
