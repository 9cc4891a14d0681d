/*
 * Broadcasts over the default EventBus whether a view is being touched: press and drag post a
 * MainImgMoveEvent of true, lifting posts false. onTouch always returns false, so the touch is
 * never consumed and the view's own handling still runs.
 */
package com.bellevex.kxlapp.fragments

import android.view.MotionEvent
import android.view.View

import com.bellevex.kxlapp.event.MainImgMoveEvent

import org.greenrobot.eventbus.EventBus

object MainImgTouchListener: View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event!!.action) {
            //按下
            MotionEvent.ACTION_DOWN -> {
                EventBus.getDefault().post(MainImgMoveEvent(true))
            }
            //滑动
            MotionEvent.ACTION_MOVE -> {
                EventBus.getDefault().post(MainImgMoveEvent(true))
            }
            //抬起
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                EventBus.getDefault().post(MainImgMoveEvent(false))
            }
        }
        return false
    }

}
