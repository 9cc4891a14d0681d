/*
 * Copies the route's extras into MockTakingExamActivity's fields when its initView calls ARouter
 * inject, using the field names as keys: the callers (sign-up, report) pass the paper and how it is
 * taken.
 */
package com.bellevex.kxlapp.activitys

import com.alibaba.android.arouter.facade.template.ISyringe

class `MockTakingExamActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val substitute = target as MockTakingExamActivity
        val intent = substitute.intent
        substitute.mockType = intent.getIntExtra("mockType", substitute.mockType)
        substitute.examPaperTitle = intent.getStringExtra("examPaperTitle") ?: ""
        substitute.examPaperId = intent.getStringExtra("examPaperId") ?: ""
        substitute.mockExamPaperId = intent.getStringExtra("mockExamPaperId") ?: ""
        substitute.endTime = intent.getStringExtra("endTime") ?: ""
        substitute.startTime = intent.getStringExtra("startTime") ?: ""
        substitute.reportId = intent.getStringExtra("reportId") ?: ""
    }
}
