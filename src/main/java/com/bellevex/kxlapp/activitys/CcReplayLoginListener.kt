/*
 * Receives the outcome of a replay login for a mock exam and does no UI work itself. Both success
 * and failure are posted to the activity's UI thread as tasks, CcReplayLoginTask and
 * CcReplayExceptionTask, which read the stored fields back from this listener.
 */
package com.bellevex.kxlapp.activitys

import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener
import com.bokecc.sdk.mobile.live.replay.pojo.Viewer

class CcReplayLoginListener (activity: MockExamListActivity,
                             id: String,
                             mockExamId: String,
                             teacherId: String,
                             relationId: String,
                             title: String,
                             examType: String ):DWLiveReplayLoginListener() {

    var activity=activity
    var id=id
    var mockExamId=mockExamId
    var teacherId=teacherId
    var relationId=relationId
    var title=title
    /**
     * id and mockExamId feed the lesson-period record, and the other values become RePlayActivity
     * extras.
     */
    var examType=examType


    override fun onException(exception: DWLiveException) {

        activity.runOnUiThread(CcReplayExceptionTask(this, exception))

    }

    override fun onLogin(templateInfo: TemplateInfo?, viewer: Viewer?) {

        activity.runOnUiThread(CcReplayLoginTask(this))
    }

}
