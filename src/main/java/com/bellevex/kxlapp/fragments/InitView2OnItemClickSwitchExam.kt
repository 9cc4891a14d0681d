/*
 * Runnable that, when run, treats the wrapped reference's element as MockTakingExamActivity and
 * calls switchExam.
 */
package com.bellevex.kxlapp.fragments

import com.bellevex.kxlapp.activitys.MockTakingExamActivity

import kotlin.jvm.internal.Ref

internal class InitView2OnItemClickSwitchExam(private val takingExamActivity: Ref.ObjectRef<*>) : Runnable {

    override fun run() {
        (takingExamActivity.element as MockTakingExamActivity).switchExam()
    }
}
