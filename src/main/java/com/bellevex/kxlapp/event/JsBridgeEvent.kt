/*
 * Carries the captcha page's result from its JavaScript bridge to the captcha screen.
 */
package com.bellevex.kxlapp.event

import com.bellevex.kxlapp.entity.JsBridgeBean

class JsBridgeEvent(val jsBridgeBean: JsBridgeBean)
