/*
 * Forwards Aria download-complete callbacks to the AgreePdfActivity given to setListener.
 * setListener must run first because obj is lateinit.
 */
package com.bellevex.kxlapp.activitys

import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.DownloadTask

/**
 * 该类由 Aria 自动生成，不要手动修改
 */
 class `AgreePdfActivity$$DownloadListenerProxy` : AptNormalTaskListener<DownloadTask>() {

  private lateinit var obj:AgreePdfActivity


  override fun setListener(listener:Any ) {
    obj = listener as AgreePdfActivity
  }

  

  override fun onTaskComplete(task:DownloadTask ) {
    obj.taskComplete(task)
  }

  
}
