/*
 * Binds the live player to a texture unless the activity is finishing. The first texture is stored
 * on the activity, wrapped in a Surface and handed to player, which must be non-null. Later runs
 * put the stored texture back on liveTextureView, so the player keeps its first Surface.
 */
package com.bellevex.kxlapp.activitys

import android.graphics.SurfaceTexture
import android.view.Surface
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.views.ResizeTextureView

class LiveActivitySurfaceTextureTask(
    private val activity: LiveActivity,
    private val surface: SurfaceTexture,
) : Runnable {

    override fun run() {

        if(activity.isFinishing){
            return
        }

        if (activity.mSurfaceTexture != null) {
            activity.findViewById<ResizeTextureView>(R.id.liveTextureView).surfaceTexture = activity.mSurfaceTexture
        } else {
            activity.mSurfaceTexture = surface
            activity.mSurface = Surface(activity.mSurfaceTexture)

            activity.player!!.setSurface(activity.mSurface)
        }
    }
}
