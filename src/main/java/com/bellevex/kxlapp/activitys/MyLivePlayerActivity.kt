/*
 * The mock exam's live lesson: the live lesson screen (LiveActivity), opened with the lesson,
 * teacher, room, user and exam ids once the caller has logged into the room.
 */
package com.bellevex.kxlapp.activitys

import android.content.Context
import android.content.Intent

object MyLivePlayerActivity {
    fun start(context: Context, lesperiodId: String, teacherId: String, roomId: String, userId: String,
              id: String, mockExamId: String, isMiniClass: Boolean) {
        context.startActivity(Intent(context, LiveActivity::class.java).putExtra("lesperiodId", lesperiodId)
            .putExtra("teacherId", teacherId).putExtra("roomId", roomId).putExtra("userId", userId)
            .putExtra("id", id).putExtra("mockExamId", mockExamId).putExtra("isMiniClass", isMiniClass).putExtra("isMock", true))
    }
}
