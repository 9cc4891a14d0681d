/*
 * Shows a one-page guide for the my-classes tab, as GuideMineActivity does for the profile tab;
 * sureIv stores "beginners_guide_myclass".
 */
package com.bellevex.kxlapp.activitys

import com.bellevex.kxlapp.R

class GuideMyClassActivity : GuideMineActivity() {
    override val flag = "beginners_guide_myclass"

    override fun getContentView(): Int {
        return R.layout.guide_myclass
    }
}
