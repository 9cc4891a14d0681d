/*
 * Runnable that, when run, casts the held reference's element to MockTakingExamActivity and calls
 * its switchExam.
 */
package com.bellevex.kxlapp.fragments

import com.bellevex.kxlapp.activitys.MockTakingExamActivity

import kotlin.jvm.internal.Ref

internal class OnTopicItemSelectEventSwitchExam(private val takingExamActivity: Ref.ObjectRef<*>) : Runnable {

    override fun run() {
        (takingExamActivity.element as MockTakingExamActivity).switchExam()
    }
}
