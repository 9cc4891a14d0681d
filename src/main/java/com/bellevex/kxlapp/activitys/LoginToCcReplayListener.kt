/*
 * Receives the result of a replay login and moves both outcomes onto the activity's UI thread.
 * Success goes to LoginToCcReplayLoginRunnable, which reads this listener's fields to open the
 * replay screen. Failure goes to LoginToCcReplayExceptionRunnable.
 * One listener for every screen that logs in to a replay; CcReplayLoginListener and
 * ReplayLoginListener are its other names, and each constructor takes one screen's arguments.
 */
package com.bellevex.kxlapp.activitys

import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener
import com.bokecc.sdk.mobile.live.replay.pojo.Viewer

typealias CcReplayLoginListener = LoginToCcReplayListener
typealias ReplayLoginListener = LoginToCcReplayListener

class LoginToCcReplayListener(
    val activity: CcLoginActivity,
    val id: String?,
    val mockExamId: String?,
    val teacherId: String?,
    val relationId: String?,
    val title: String?,
    val examType: String?,
    val skuId: String? = null,
    val isPublic: Boolean = false
) :
    DWLiveReplayLoginListener() {
    /** The class detail's. */
    constructor(activity: CcLoginActivity, teacherId: String, relationId: String, title: String, examType: String, skuId: String) :
            this(activity, null, null, teacherId, relationId, title, examType, skuId)

    /** The special class detail's. */
    constructor(activity: CcLoginActivity, teacherId: String?, title: String?, relationId: String?, skuId: String?) :
            this(activity, null, null, teacherId, relationId, title, null, skuId)

    /** The messages': a public lesson says so to the replay. */
    constructor(activity: CcLoginActivity, teacherId: String, isPublic: Boolean, relationId: String, examType: String, title: String, skuId: String) :
            this(activity, null, null, teacherId, relationId, title, examType, skuId, isPublic)

    override fun onException(exception: DWLiveException) {
        activity.runOnUiThread(LoginToCcReplayExceptionRunnable(this, exception))
    }

    override fun onLogin(templateInfo: TemplateInfo?, viewer: Viewer?) {
        activity.runOnUiThread(LoginToCcReplayLoginRunnable(this))
    }
}
