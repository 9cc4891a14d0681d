/*
 * Observer for sending an answer. Only a non-null response with code 0 stores the sent text in
 * fragment.sentAnswer and, when finish is true, closes the activity.
 */
package com.bellevex.kxlapp.fragments

import android.content.Context

import com.bellevex.kxlapp.entity.RespStateBean
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

import kotlin.jvm.internal.Ref

internal class SendAnswerObserver(
    private val fragment: MockExamFragment,
    private val answerText: Ref.ObjectRef<String>,
    private val finish: Boolean,
    context: Context?
) : BaseObserver<RespStateBean?>(context) {

    override fun onSuccess(t: RespStateBean?) {
        if (t != null && t.code == 0) {
            fragment.sentAnswer = answerText.element
            if (finish) {
                fragment.activity!!.finish()
            }
        }
    }

    /**
     * Failures do nothing, so sentAnswer keeps its earlier value and the activity stays open.
     */
    override fun onFail(e: ApiException?) {}
}
