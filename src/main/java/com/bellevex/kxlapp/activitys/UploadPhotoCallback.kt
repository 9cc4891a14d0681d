/*
 * Receives the result of the asynchronous OSS put started by UploadPhotoRunnable and reports it on
 * the activity's UI thread. On success it closes the dialog and stores a public URL for the
 * uploaded object in refundImg. It then loads that image with rounded corners into ivAdd and shows
 * ivDelete. On failure it closes the dialog, shows a toast and logs the server error details when
 * they exist.
 */
package com.bellevex.kxlapp.activitys

import android.view.View

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.bellevex.kxlapp.Glide.GlideImageLoader
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.utils.CLog

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class UploadPhotoCallback(private val runnable: UploadPhotoRunnable,  private val oss: OSSClient) : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {

    override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
        // The views are changed here, so the work is posted to the UI thread with runOnUiThread.
        runnable.activity.runOnUiThread {
            runnable.activity.customeDialog?.dismiss()
            // The object key is rebuilt with the same rule as in UploadPhotoRunnable, and the two
            // must stay identical for the URL to point at the uploaded file.
            runnable.activity.refundImg = oss.presignPublicObjectURL(
                runnable.bucketName, "android/refund/" + runnable.filePath.substring(
                    runnable.filePath.lastIndexOf("/") + 1
                )
            )
            GlideImageLoader().displayRoundedCornersTransformation(
                runnable.activity, runnable.activity.findViewById(R.id.ivAdd), runnable.activity.refundImg, 3f, RoundedCornersTransformation.CornerType.ALL
            )
            runnable.activity.findViewById<View>(R.id.ivDelete).visibility = View.VISIBLE
        }
    }

    override fun onFailure(
        request: PutObjectRequest,
        clientException: ClientException?,
        serviceException: ServiceException?
    ) {
        // Either exception may be null: the client one covers local or network errors, the service
        // one covers errors returned by OSS.
        clientException?.printStackTrace()
        runnable.activity.runOnUiThread {
            runnable.activity.customeDialog?.dismiss()
            runnable.activity.toast("上传图片失败")
        }
        // Only a service error carries errorCode, requestId, hostId and rawMessage, so these are
        // logged only when it is present.
        if (serviceException != null) {
            CLog.e("ErrorCode", serviceException.errorCode)
            CLog.e("RequestId", serviceException.requestId)
            CLog.e("HostId", serviceException.hostId)
            CLog.e("RawMessage", serviceException.rawMessage)
        }
    }
}
