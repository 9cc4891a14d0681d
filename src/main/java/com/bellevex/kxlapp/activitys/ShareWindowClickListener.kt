/*
 * Taps in the share pop-up that ShowPhotoTarget opens on the course detail screen: those of
 * CourseDetailSharePopClickListener, for that target.
 */
package com.bellevex.kxlapp.activitys

import android.view.View

internal class ShareWindowClickListener(target: ShowPhotoTarget) : View.OnClickListener by CourseDetailSharePopClickListener(target)
