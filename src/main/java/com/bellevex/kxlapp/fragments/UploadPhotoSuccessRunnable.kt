/*
 * Runs after a photo upload succeeds. It dismisses the fragment's dialog and builds a public URL
 * for the uploaded object. Then, on the UI thread, it adds that URL to pictureList, sets the
 * camera and add icons, refreshes the picture adapter and recomputes exam.status. The fragment,
 * bucket name and file path come from task.callback, and the OSS client comes from task.oss.
 */
package com.bellevex.kxlapp.fragments

import android.view.View
import android.widget.EditText
import android.widget.ImageView

import com.alibaba.sdk.android.oss.OSSClient
import com.bellevex.kxlapp.R

import kotlin.jvm.internal.Ref

internal class UploadPhotoSuccessRunnable(private val task: UploadPhotoTask) : Runnable {

    override fun run() {
        val fragment = task.callback.fragment
        if (fragment.customeDialog != null) {
            fragment.customeDialog!!.dismiss()
        }
        val url: Ref.ObjectRef<String> = Ref.ObjectRef()
        // The object key is the fixed prefix plus the file name after the last slash, so
        // /sdcard/a/b.jpg becomes android/mockExam/b.jpg, and a path with no slash keeps its whole
        // text.
        url.element = (task.oss.element as OSSClient).presignPublicObjectURL(
            task.callback.bucketName,
            "android/mockExam/" + task.callback.filePath.substring(task.callback.filePath.lastIndexOf("/") + 1)
        )
        fragment.activity!!.runOnUiThread {
            fragment.view!!.findViewById<ImageView>(R.id.cameraIv).visibility = View.GONE
            fragment.view!!.findViewById<ImageView>(R.id.cameraBottomIv).visibility = View.GONE
            // At most three pictures are kept: with three already present the new URL is dropped,
            // and reaching three hides the add icons.
            if (fragment.pictureList.size >= 3) {
                fragment.view!!.findViewById<ImageView>(R.id.addIv).visibility =
                    View.GONE
                fragment.view!!.findViewById<ImageView>(R.id.addBottomIv).visibility =
                    View.GONE
            } else {
                fragment.pictureList.add(url.element)
                if (fragment.pictureList.size == 3) {
                    fragment.view!!.findViewById<ImageView>(R.id.addIv).visibility =
                        View.GONE
                    fragment.view!!.findViewById<ImageView>(R.id.addBottomIv).visibility =
                        View.GONE
                } else {
                    fragment.view!!.findViewById<ImageView>(R.id.addIv).visibility =
                        View.VISIBLE
                    fragment.view!!.findViewById<ImageView>(R.id.addBottomIv).visibility =
                        View.VISIBLE
                }
            }
            if (fragment.pictureAdapter != null) {
                fragment.pictureAdapter!!.refresh(fragment.pictureList)
            }
            if (fragment.view!!.findViewById<EditText>(R.id.answerEt).text.toString().isEmpty() &&
                fragment.pictureList.isEmpty()
            ) {
                fragment.exam.status = "3"
            } else {
                fragment.exam.status = "1"
            }
        }
    }
}
