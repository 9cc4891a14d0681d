/*
 * Tells the class-detail guide overlay which tabs the class has (written test, meeting, interview,
 * material), so that it points only at those.
 */
package com.bellevex.kxlapp.event

class MyClassDetailGuideEvent(
    val isOneFlag: Boolean,
    val isTwoFlag: Boolean,
    val isThreeFlag: Boolean,
    val isFourFlag: Boolean
)
