/*
 * Retries the load whose failure ReportObserver shows: the questions to answer (mock types 0, 1),
 * the retake's questions (2), or the saved paper, its wrong answers (3) or all (4).
 */
package com.bellevex.kxlapp.activitys

import android.view.View

internal class RetryListener(private val observer: ReportObserver) : View.OnClickListener {
    override fun onClick(v: View?) {
        val activity = observer.activity
        when (activity.mockType) {
            2 -> activity.getExamPaperTopicAgain(activity.examPaperId)
            3 -> activity.getReport(1)
            4 -> activity.getReport(0)
            else -> activity.getExam(activity.examPaperId)
        }
    }
}
