/*
 * Base of the screens that enter a lesson through the CC login listeners of this package (the
 * mock exam list and sign-up, the class details, the messages): the listeners close the screen's
 * wait dialog, a mock exam's screen records the lesson first, and LesperiodObserver joins a lesson
 * through the screen's own loginToCcLive / loginToCcRoom / loginToCcReplay, each screen's in its
 * own form (the mock exam's with its exam ids, the class detail's with the sku, the messages'
 * with the sku and the public flag); a screen overrides the forms it has.
 */
package com.bellevex.kxlapp.activitys

import com.bellevex.kxlapp.views.loadingview.CustomWaitDialog

abstract class CcLoginActivity : BaseActivity() {
    abstract var customeDialog: CustomWaitDialog?

    /** The class whose lessons the screen lists; a classroom joined from it earns its points there. */
    open var skuId: String = ""

    open fun submitUserLespriodRecord(lesperiodId: String?, mockExamId: String?) {}

    fun finishActivity() = finish()

    open fun loginToCcLive(roomId: String, userId: String, viewerToken: String, teacherId: String, lesperiodId: String, isMiniClass: Boolean, id: String, mockExamId: String) {}

    open fun loginToCcLive(roomId: String, userId: String, viewerToken: String, teacherId: String, lesperiodId: String, skuId: String, isMiniClass: Boolean) {}

    open fun loginToCcLive(roomId: String, userId: String, viewerToken: String, teacherId: String, lesperiodId: String, skuId: String, isPublic: Boolean, isMiniClass: Boolean) {}

    open fun loginToCcRoom(roomId: String, userAcount: String, teacherId: String, lesperiodId: String, classTitle: String, id: String, mockExamId: String) {}

    open fun loginToCcRoom(roomId: String, userAcount: String, teacherId: String, lesperiodId: String, classTitle: String) {}

    open fun loginToCcRoom(roomId: String, userAcount: String, teacherId: String, lesperiodId: String, classTitle: String, skuId: String) {}

    open fun loginToCcReplay(userId: String, roomId: String, liveId: String, recordId: String, viewerToken: String, teacherId: String, relationId: String, title: String, examType: String, id: String, mockExamId: String) {}

    open fun loginToCcReplay(userId: String, roomId: String, liveId: String, recordId: String, viewerToken: String, teacherId: String, relationId: String, skuId: String, title: String, examType: String) {}

    open fun loginToCcReplay(userId: String, roomId: String, liveId: String, recordId: String, viewerToken: String, teacherId: String, relationId: String, skuId: String, title: String, isPublic: Boolean, examType: String) {}
}
