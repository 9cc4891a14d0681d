/*
 * Forwards Aria's download-complete event to PdfActivity.taskComplete. Aria hands the registered
 * activity to setListener first, which stores it, so onTaskComplete has a target.
 */
package com.bellevex.kxlapp.activitys

import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.DownloadTask

/** Aria 按类名查找的下载回调代理*/
class `PdfActivity$$DownloadListenerProxy` : AptNormalTaskListener<DownloadTask>() {
    private var obj: PdfActivity? = null
    override fun setListener(obj: Any?) {
        this.obj = obj as PdfActivity
    }

    override fun onTaskComplete(task: DownloadTask?) {
        this.obj!!.taskComplete(task!!)
    }
}
