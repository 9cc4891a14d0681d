/*
 * Runnable that, when run, treats the held element as MockTakingExamActivity and asks it to switch
 * exams.
 */
package com.bellevex.kxlapp.fragments

import com.bellevex.kxlapp.activitys.MockTakingExamActivity

import kotlin.jvm.internal.Ref

internal class ShowScorePopWindowSwitchExam(private val takingExamActivity: Ref.ObjectRef<*>) : Runnable {

    override fun run() {
        (takingExamActivity.element as MockTakingExamActivity).switchExam()
    }
}
