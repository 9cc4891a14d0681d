/*
 * Runnable that, when run, casts the referenced element to MockTakingExamActivity and asks it to
 * switch exams.
 */
package com.bellevex.kxlapp.fragments

import com.bellevex.kxlapp.activitys.MockTakingExamActivity

import kotlin.jvm.internal.Ref

internal class OnUpdateItemAnswerEventSwitchExam(private val takingExamActivity: Ref.ObjectRef<*>) : Runnable {

    override fun run() {
        (takingExamActivity.element as MockTakingExamActivity).switchExam()
    }
}
