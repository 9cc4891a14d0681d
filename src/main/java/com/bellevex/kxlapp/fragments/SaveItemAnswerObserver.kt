/*
 * Observer for a save-answer request that closes the fragment's activity when finish is true, on
 * success and on failure alike, so leaving never depends on the save result.
 */
package com.bellevex.kxlapp.fragments

import android.content.Context

import com.bellevex.kxlapp.entity.RespStateBean
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

internal class SaveItemAnswerObserver(private val fragment: MockExamFragment, private val finish: Boolean, context: Context?) : BaseObserver<RespStateBean?>(context) {

    override fun onSuccess(t: RespStateBean?) {
        if (finish) {
            fragment.activity?.finish()
        }
    }

    override fun onFail(e: ApiException?) {
        if (finish) {
            fragment.activity?.finish()
        }
    }
}
