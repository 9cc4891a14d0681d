/*
 * Handles the response to an OSS token request for one file path. On success it passes the
 * returned key id, secret, security token and bucket name to the fragment's uploadPhoto for that
 * file. On failure it shows a toast and dismisses the fragment's customeDialog.
 */
package com.bellevex.kxlapp.fragments

import android.content.Context

import com.bellevex.kxlapp.entity.RespOssTokenBean
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

internal class OssTokenGetObserver(
    private val fragment: MockExamFragment,
    private val filePath: String,
    context: Context?
) : BaseObserver<RespOssTokenBean?>(context) {

    override fun onSuccess(t: RespOssTokenBean?) {
        // A null body or a nonzero code is handled the same way as a failed request.
        if (t != null && t.code == 0) {
            val accessKeyId = t.data!!.getAccessKeyId()
            val accessKeySecret = t.data!!.getAccessKeySecret()
            val securityToken = t.data!!.getSecurityToken()
            val bucketName = t.data!!.getBucketName()
            fragment.uploadPhoto(filePath, accessKeyId, accessKeySecret, securityToken, bucketName, t.data!!.endpoint)
        } else {
            onFail(null)
        }
    }

    override fun onFail(e: ApiException?) {
        ToastUtil.showShort(fragment.getActivity() as Context?, "获取上传信息失败")
        if (fragment.customeDialog != null) {
            fragment.customeDialog!!.dismiss()
        }
    }
}
