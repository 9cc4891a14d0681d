/*
 * Opens ChooseCourseDownLoadActivity with the activity's skuId. Both the title and headerImg
 * extras are read from titleTv's text at run time, so they reflect whatever that view shows when
 * permission is granted.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import android.widget.TextView

import com.bellevex.kxlapp.R

class OpenDownloadRunnable(private val outer: StoragePermissionListener) : Runnable {
    override fun run() {
        outer.activity.startActivity(
            Intent(outer.activity, ChooseCourseDownLoadActivity::class.java).putExtra(
                "skuId",
                outer.activity.skuId
            ).putExtra("title", outer.activity.findViewById<TextView>(R.id.titleTv).text.toString())
                .putExtra("headerImg", outer.activity.findViewById<TextView>(R.id.titleTv).text.toString())
        )
    }
}
