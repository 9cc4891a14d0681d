/*
 * Forwards Aria completion events to InvoiceQueryActivity.taskComplete. setListener must run
 * first, because obj is lateinit.
 */
package com.bellevex.kxlapp.activitys

import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.DownloadTask

class `InvoiceQueryActivity$$DownloadListenerProxy` : AptNormalTaskListener<DownloadTask>() {
    private lateinit var obj: InvoiceQueryActivity

    override fun onTaskComplete(task: DownloadTask) {
        obj.taskComplete(task)
    }

    override fun setListener(obj: Any) {
        this.obj = obj as InvoiceQueryActivity
    }
}
