/*
 * Handles the response to an upload-credential request for RefundSubmitActivity. On a reply with
 * code 0, it passes the temporary key, secret, security token and bucket, together with the file
 * path it was built with, to uploadPhoto. A failed request shows a toast and closes the activity's
 * progress dialog.
 */
package com.bellevex.kxlapp.activitys

import android.content.Context

import com.bellevex.kxlapp.entity.RespOssTokenBean
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

class OssTokenGetObserver(private val activity: RefundSubmitActivity, private val filePath: String, context: Context) :
    BaseObserver<RespOssTokenBean>(context) {
    override fun onSuccess(t: RespOssTokenBean?) {
        if (t != null) {
            // Only code 0 starts the upload.
            if (0 == t.code) {
                val accessKeyId = t.data.accessKeyId
                val accessKeySecret = t.data.accessKeySecret
                val securityToken = t.data.securityToken
                val bucketName = t.data.bucketName
                activity.uploadPhoto(filePath, accessKeyId, accessKeySecret, securityToken, bucketName)
            }
        }
    }

    override fun onFail(e: ApiException) {
        activity.toast("获取上传信息失败")
        activity.customeDialog?.dismiss()
    }
}
