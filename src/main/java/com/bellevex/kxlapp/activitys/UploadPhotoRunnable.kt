/*
 * Uploads a local image to an OSS bucket with temporary STS credentials and, on success, hands a
 * public URL for it back to AskQuestionActivity. run builds the client settings, credential
 * provider and client, derives the object key from the file name, then starts an asynchronous put.
 * The success callback moves to the UI thread, picks a flag from the activity's mAskId and
 * askIntentType, passes the URL and specs to getSystemTime and closes the dialog. Failure closes
 * the dialog, shows a toast and logs details of a service error.
 */
package com.bellevex.kxlapp.activitys

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.bellevex.kxlapp.utils.CLog

/**
 * 通过OSS上传提问图片，上传成功后把图片地址交给页面处理
 */
internal class UploadPhotoRunnable(val activity: BaseActivity,
                                   val accessKeyId: String,
                                   val accessKeySecret: String,
                                   val securityToken: String,
                                   val bucketName: String,
                                   val filePath: String,
                                   val specs: String = "",
                                   val endpoint: String = "https://oss-cn-beijing.aliyuncs.com") : Runnable {
    /**
     * run returns as soon as the upload is queued, and the result arrives later through the
     * callback object below.
     */
    override fun run() {

        //  设置连接超时时间
        val conf = ClientConfiguration()
        // Both timeouts are in milliseconds, so 60 * 1000 is 60 seconds.
        conf.connectionTimeout = 60 * 1000
        // socket超时
        conf.socketTimeout = 60 * 1000
        //  最大并发请求数
        conf.maxConcurrentRequest = 5
        //  失败后最大重试次数
        conf.maxErrorRetry = 2

        // 输出日志
        OSSLog.enableLog()

        // STS临时凭证
        val credentialProvider: OSSCredentialProvider = OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken)

        //  开启oss客户端，地址为上传信息所给的endpoint
        // A new client is built on every run from the credentials given to this runnable.
        val oss = OSSClient(activity.applicationContext, endpoint, credentialProvider, conf)

        //  上传的文件名
        val objectKey = "android/ask/${filePath.substring(filePath.lastIndexOf("/") + 1 )}"

        //  请求参数(上传文件)
        val put = PutObjectRequest(bucketName, objectKey, filePath)

        //  异步上传
        oss.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                // Each host screen takes the uploaded picture its own way; a screen that uploads
                // through this runnable adds its branch here.
                // A signed contract's picture is reported as the signature.
                (activity as? SignActivity)?.let { sign -> sign.runOnUiThread { sign.modifyContractSign() } }
                // A feedback photo is shown and kept for the entry.
                (activity as? FeedBackWriteActivity)?.let { w -> w.runOnUiThread { w.addPhoto(oss.presignPublicObjectURL(bucketName, objectKey)) } }
                val activity = activity as? AskQuestionActivity ?: return
                activity.runOnUiThread {
                    // The key is rebuilt here exactly as objectKey was, so the two must change
                    // together; "/sdcard/a/b.jpg" gives "android/ask/b.jpg", and a path with no
                    // slash is used whole because lastIndexOf returns -1.
                    val url = oss.presignPublicObjectURL(bucketName, "android/ask/${filePath.substring(filePath.lastIndexOf("/") + 1 )}")
                    val askId = activity.mAskId
                    // The flag is "1" when mAskId is null or blank, "3" when askIntentType is 0 or
                    // 1, and "2" otherwise; for example, askId "12" with type 2 gives "2".
                    var flag = if (!askId.isNullOrBlank()) {
                        if ((activity.askIntentType != 0) && (activity.askIntentType != 1)) {
                            "2"
                        } else {
                            "3"
                        }
                    } else {
                        "1"
                    }
                    //  获取系统时间，并传入图片地址等参数
                    activity.getSystemTime(url, "2", flag, askId, specs)
                    activity.customeDialog?.dismiss()
                }
            }

            override fun onFailure(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
                clientException?.printStackTrace()
                // The dialog is closed and the toast shown for both client and service failures,
                // and only a service failure adds the logged fields below.
                activity.runOnUiThread {
                    (activity as? AskQuestionActivity)?.customeDialog?.dismiss()
                    activity.toast("上传图片失败")
                }

                // 异常处理
                if (serviceException != null) {
                    // 服务异常
                    CLog.e("ErrorCode", serviceException.getErrorCode())
                    CLog.e("RequestId", serviceException.getRequestId())
                    CLog.e("HostId", serviceException.getHostId())
                    CLog.e("RawMessage", serviceException.getRawMessage())
                }
            }
        })
    }
}
