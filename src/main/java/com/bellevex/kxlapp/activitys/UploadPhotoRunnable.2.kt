/*
 * Uploads one local file to OSS using temporary STS credentials. It builds a client with 60-second
 * timeouts, five concurrent requests and two retries. The object key is derived from the file
 * name. The put runs asynchronously, and its outcome goes to UploadPhotoCallback, which receives
 * this runnable and the client.
 */
package com.bellevex.kxlapp.activitys

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest

class UploadPhotoRunnable(

    val activity: RefundSubmitActivity,
    val accessKeyId: String,
    val accessKeySecret: String,
    val securityToken: String,
    val bucketName: String,
    val filePath: String

    ) : Runnable {

        override fun run() {
            var conf = ClientConfiguration()
            conf.connectionTimeout = 60*1000 // 连接超时
            conf.socketTimeout = 60*1000 // socket超时
            conf.maxConcurrentRequest = 5 // 最大并发请求数
            conf.maxErrorRetry = 2 // 失败后最大重试次数
            OSSLog.enableLog()
            var credentialProvider = OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken)
            var oss = OSSClient(activity.applicationContext, "https://oss-cn-beijing.aliyuncs.com", credentialProvider, conf)
            // Takes the text after the last slash, so "/sdcard/pics/a.jpg" becomes
            // "android/refund/a.jpg". A path without a slash gives lastIndexOf -1, so the whole
            // path is kept.
            var objectKey = "android/refund/" + filePath.substring(filePath.lastIndexOf("/")+1)
            val put = PutObjectRequest(bucketName, objectKey, filePath)
            oss.asyncPutObject(put, UploadPhotoCallback(this, oss))
        }

}
