/*
 * A tab that enters the lessons it lists (the courses tab; the home tab once it is built): the
 * joins that LesperiodObserver chooses for a lesson, and the wait dialog it closes.
 */
package com.bellevex.kxlapp.fragments

import com.bellevex.kxlapp.views.loadingview.CustomWaitDialog

interface LessonEntry {
    val customeDialog: CustomWaitDialog?

    fun loginToCcLive(roomId: String, userId: String, viewerToken: String, teacherId: String, lesperiodId: String, skuId: String, isPublic: Boolean, isMiniClass: Boolean)

    fun loginToCcRoom(roomId: String, userAcount: String, teacherId: String, lesperiodId: String, classTitle: String, skuId: String)

    fun loginToCcReplay(userId: String, roomId: String, liveId: String, recordId: String, viewerToken: String, teacherId: String,
                        relationId: String, skuId: String, title: String, isPublic: Boolean, examType: String)
}
