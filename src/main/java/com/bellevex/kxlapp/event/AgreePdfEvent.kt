/*
 * Posted when the agreement PDF screen closes: whether the user agreed, and whether the reading
 * countdown is still due (isFirst), so that the next opening can skip it.
 */
package com.bellevex.kxlapp.event

class AgreePdfEvent(val isAgree: Boolean, val isFirst: Boolean)
