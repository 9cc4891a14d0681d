/*
 * Carries the push message that started the app, posted sticky for the main screen to act on.
 */
package com.bellevex.kxlapp.event

import com.bellevex.kxlapp.entity.PushBean

class AlertFirstLiveEvent(val pushBean: PushBean?)
