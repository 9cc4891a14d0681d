/*
 * Reads five string extras from the activity's launching intent into the matching fields, using
 * the field names as keys; a field whose extra is missing keeps its default, as examPaperId does.
 * The analysis route (/app/exam/mock/mockExamAnalyzeActivity) opens this report with the user's
 * paper as resultId.
 */
package com.bellevex.kxlapp.activitys

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Copies the route extras into the activity's fields; ARouter finds this class by its name.
 */
class `MockExamReportActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null
  override fun inject(`object`: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // The cast throws if inject is called with any other object type.
    val substitute = `object` as MockExamReportActivity
    substitute.endTime = substitute.getIntent().getStringExtra("endTime") ?: substitute.endTime
    substitute.examPaperTitle = substitute.getIntent().getStringExtra("examPaperTitle") ?: substitute.examPaperTitle
    substitute.startTime = substitute.getIntent().getStringExtra("startTime") ?: substitute.startTime
    substitute.id = substitute.getIntent().getStringExtra("id") ?: substitute.getIntent().getStringExtra("resultId") ?: substitute.id
    substitute.mockExamPaperId = substitute.getIntent().getStringExtra("mockExamPaperId") ?: substitute.mockExamPaperId
  }
}
