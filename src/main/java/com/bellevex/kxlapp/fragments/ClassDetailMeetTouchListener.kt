/*
 * Posts a MainImgMoveEvent on the default EventBus: true for ACTION_DOWN and ACTION_MOVE, false
 * for ACTION_UP and ACTION_CANCEL, and nothing for other actions. It returns false, so the view's normal touch
 * handling still runs.
 */
package com.bellevex.kxlapp.fragments

import android.view.MotionEvent
import android.view.View
import com.bellevex.kxlapp.event.MainImgMoveEvent
import org.greenrobot.eventbus.EventBus

object ClassDetailMeetTouchListener: View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when(event!!.action){
            MotionEvent.ACTION_DOWN->{
                EventBus.getDefault().post(MainImgMoveEvent(true))
            }
            MotionEvent.ACTION_MOVE->{
                EventBus.getDefault().post(MainImgMoveEvent(true))
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL->{
                EventBus.getDefault().post(MainImgMoveEvent(false))
            }
        }
        return false
    }
}
