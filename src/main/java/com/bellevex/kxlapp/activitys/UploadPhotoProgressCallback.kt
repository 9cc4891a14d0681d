/*
 * Progress listener for OSS put-object uploads that ignores every update, so the upload can take a
 * callback that does nothing.
 */
package com.bellevex.kxlapp.activitys

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest

//上传图片进度回调（不做处理）
internal object UploadPhotoProgressCallback : OSSProgressCallback<PutObjectRequest> {
    override fun onProgress(request: PutObjectRequest, currentSize: Long, totalSize: Long) {
    }
}
