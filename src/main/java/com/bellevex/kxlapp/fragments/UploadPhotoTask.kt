/*
 * The outcome of a photo's upload for a subjective answer on MockExamFragment. callback is the
 * upload itself (the fragment, the bucket and the file it put as android/mockExam/<file name>),
 * oss its client. On success UploadPhotoSuccessRunnable adds the picture to the answer; a failure
 * closes the dialog and says so.
 */
package com.bellevex.kxlapp.fragments

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.bellevex.kxlapp.utils.ToastUtil

import kotlin.jvm.internal.Ref

internal class UploadPhotoTask(val callback: Upload, val oss: Ref.ObjectRef<OSSClient>) :
    OSSCompletedCallback<PutObjectRequest, PutObjectResult> {

    /** Puts the picked file into the bucket with the token's temporary credentials, off the main thread. */
    class Upload(val fragment: MockExamFragment, private val accessKeyId: String, private val accessKeySecret: String,
                 private val securityToken: String, val bucketName: String, val filePath: String,
                 private val endpoint: String) : Runnable {
        override fun run() {
            val oss = Ref.ObjectRef<OSSClient>()
            oss.element = OSSClient(fragment.requireContext().applicationContext, endpoint,
                OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken))
            val objectKey = "android/mockExam/" + filePath.substring(filePath.lastIndexOf("/") + 1)
            oss.element.asyncPutObject(PutObjectRequest(bucketName, objectKey, filePath), UploadPhotoTask(this, oss))
        }
    }

    override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
        UploadPhotoSuccessRunnable(this).run()
    }

    override fun onFailure(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
        clientException?.printStackTrace()
        val activity = callback.fragment.activity ?: return
        activity.runOnUiThread {
            callback.fragment.customeDialog?.dismiss()
            ToastUtil.showShort(activity, "上传图片失败")
        }
    }
}
