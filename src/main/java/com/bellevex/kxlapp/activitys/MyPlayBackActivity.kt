/*
 * The mock exam's replay: the replay screen (RePlayActivity), opened with the lesson, teacher,
 * title, kind and exam ids once the caller has logged into the replay.
 */
package com.bellevex.kxlapp.activitys

import android.content.Context
import android.content.Intent

object MyPlayBackActivity {
    fun start(context: Context, relationId: String, teacherId: String, title: String, examType: String,
              id: String, mockExamId: String) {
        context.startActivity(Intent(context, RePlayActivity::class.java).putExtra("relationId", relationId)
            .putExtra("teacherId", teacherId).putExtra("title", title).putExtra("examType", examType)
            .putExtra("id", id).putExtra("mockExamId", mockExamId).putExtra("isMock", true))
    }
}
