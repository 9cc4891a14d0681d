/*
 * Stops video playback when the row holding the currently playing video is detached from the
 * RecyclerView.
 */
package com.bellevex.kxlapp.fragments

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import cn.jzvd.Jzvd

import com.bellevex.kxlapp.R

//sayLesson fragment onChildAttachStateChangeListener
internal class ChildAttachStateListener :RecyclerView.OnChildAttachStateChangeListener{
    override fun onChildViewAttachedToWindow(view: View) {
        //对于被添加到RecyclerView的子View所调用的方法
    }

    override fun onChildViewDetachedFromWindow(view: View) {
        //对于从RecyclerView移除的子View所调用的方法
        //释放掉
        val jzvd = view.findViewById<Jzvd>(R.id.jzPlayer)
        // The row is matched by URL: playback is released only when the detached row has a player
        // whose data source contains the current video's URL, and rows without a player are
        // skipped.
        if (jzvd != null && Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.jzDataSource.currentUrl != null
                && jzvd.jzDataSource != null
                && jzvd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.currentUrl)) {
            // A video in full-screen mode is never released here, even when its row detaches.
            if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_FULLSCREEN) {
                Jzvd.releaseAllVideos()
            }
        }
    }

}
