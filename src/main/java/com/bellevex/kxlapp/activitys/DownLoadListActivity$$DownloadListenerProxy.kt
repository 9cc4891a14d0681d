/*
 * Forwards Aria's progress and completion events to DownLoadListActivity.refresh. Aria finds this
 * class by name once the activity registers, and hands it the activity through setListener.
 */
package com.bellevex.kxlapp.activitys

import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.DownloadTask

class `DownLoadListActivity$$DownloadListenerProxy` : AptNormalTaskListener<DownloadTask>() {
    private var obj: DownLoadListActivity? = null

    override fun setListener(obj: Any?) {
        this.obj = obj as DownLoadListActivity
    }

    override fun onTaskRunning(task: DownloadTask?) {
        obj?.refresh()
    }

    override fun onTaskComplete(task: DownloadTask?) {
        obj?.refresh()
    }
}
