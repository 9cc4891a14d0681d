/*
 * Receives temporary upload credentials for a picked file. It passes them, together with the file
 * path and specs given at construction, to activity.uploadPhoto. On a failed request, a null body
 * or a nonzero code, it shows a toast and dismisses the activity's customeDialog.
 */
package com.bellevex.kxlapp.activitys

import android.content.Context
import com.bellevex.kxlapp.entity.RespOssTokenBean
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

class OssTokenGetObserver : BaseObserver<RespOssTokenBean> {
    private val filePath: String
    private val specs: String
    private val activity:BaseActivity


    constructor(activity: BaseActivity,filePath: String, specs: String, context: Context) : super(context) {
        this.filePath = filePath
        this.specs = specs
        this.activity=activity
    }

    override fun onSuccess(t: RespOssTokenBean?) {
        t?.apply {

            // Only code 0 starts the upload; a null body or any other code is handled the same way
            // as a failed request.
            when (code) {
                0 -> {
                    (activity as? AskQuestionActivity)?.uploadPhoto(filePath, data.accessKeyId, data.accessKeySecret, data.securityToken, data.bucketName, specs, data.endpoint)
                    // The feedback screen's photo
                    (activity as? FeedBackWriteActivity)?.uploadPhoto(filePath, data.accessKeyId, data.accessKeySecret, data.securityToken, data.bucketName, specs, data.endpoint)

                }
                else -> onFail(null)
            }
        } ?: onFail(null)

    }

    override fun onFail(e: ApiException?) {
        activity.toast("获取上传信息失败")
        (activity as? AskQuestionActivity)?.customeDialog?.dismiss()
    }


}
