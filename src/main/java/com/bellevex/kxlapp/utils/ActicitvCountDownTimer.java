/*
 * A countdown to an activity's start or end: a CountDownTimer whose ticks and end the screen that
 * runs it gives.
 */
package com.bellevex.kxlapp.utils;

import android.os.CountDownTimer;

public abstract class ActicitvCountDownTimer extends CountDownTimer {
    public ActicitvCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
