/*
 * Wraps Glide so screens can load a path, URL or other model into an ImageView with one call, each
 * method fixing its own request options: error fallback, caching, animation and a bitmap
 * transformation chain. Shapes are mostly built with MultiTransformation, whose steps run in the
 * order given, so a crop placed before rounding decides which edges get the rounded corners. The
 * methods share no state, and each call starts a fresh request tied to the passed Context. Methods
 * taking a nullable Context either return early on null or dereference it with !!, which throws on
 * null.
 */
package com.bellevex.kxlapp.Glide

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.request.RequestOptions
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.views.banner.loader.ImageLoader

import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class GlideImageLoader : ImageLoader() {
    /**
     * Plain load with the fade-in turned off; a failed or null path shows the gray color resource
     * instead.
     */
    fun displayImageView(context: Context?, path: Any?, imageView: ImageView?) {
        // A missing context or view makes the call a silent no-op rather than an exception.
        if (context == null || imageView == null) return
        Glide.with(context)
            .load(path)
            .apply(RequestOptions().dontAnimate().error(R.color.gray))
            .into(imageView)
    }

    fun displayImageViewReplayPage(context: Context?,
                                   path: Any?,
                                   radius: Float,
                                   cornerType: RoundedCornersTransformation.CornerType,
                                   imageView: ImageView?) {
        if (context == null || imageView == null) return
        // Only the chosen corners are rounded, with zero margin, and the radius goes through
        // ToolUtils.dip2px before use.
        val multi = MultiTransformation(
            RoundedCornersTransformation(ToolUtils.dip2px(context, radius), 0, cornerType))
        Glide.with(context)
            .load(path)
            .apply(RequestOptions.bitmapTransform(multi))
            .error(R.drawable.image_replay_pageinfo)
            .into(imageView)
    }

    /**
     * Like displayImageView, but a failed load falls back to the default user icon, and Glide's
     * default animation is kept.
     */
    fun displayIvHasError(context: Context?, path: Any?, imageView: ImageView?) {
        if (context == null || imageView == null) return
        Glide.with(context)
            .load(path)
            .apply(RequestOptions().error(R.drawable.icon_user_default))
            .into(imageView)
    }

    /**
     * Bypasses both the memory cache and the disk cache, so every call fetches and decodes from
     * the source again, even for a path loaded a moment earlier.
     */
    fun displayImageViewNoCache(context: Context?, path: Any?, imageView: ImageView?) {
        if (context == null || imageView == null) return
        Glide.with(context)
            .load(path)
            .apply(
                RequestOptions()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE))
            .into(imageView)
    }

    /**
     * asGif makes Glide decode the result as an animated GIF; a source that is not a GIF fails to
     * decode, and the gray error shows.
     */
    fun displayImageViewAsGif(context: Context?, path: Any?, imageView: ImageView?) {
        if (context == null || imageView == null) return
        Glide.with(context)
            .asGif()
            .load(path)
            .apply(RequestOptions().error(R.color.gray))
            .into(imageView)
    }

    /**
     * There is no null guard here: context!! throws on a null context, and no error fallback is
     * set.
     */
    fun displayCircleCrop(context: Context?, url: Any?, imageView: ImageView) {
        Glide.with(context!!)
            .load(url)
            .transform(CircleCrop())
            .into(imageView)
    }

    fun displayCircleCropWithDefault(context: Context?, url: Any?, imageView: ImageView) {
        // A single CircleCrop inside MultiTransformation gives the same circle as
        // displayCircleCrop; the difference is the default user icon on error.
        val multiCircleCrop = MultiTransformation<Bitmap>(CircleCrop())
        Glide.with(context!!)
            .load(url)
            .apply(RequestOptions
                .bitmapTransform(multiCircleCrop)
                .error(R.drawable.icon_user_default))
            .into(imageView)
    }

    /**
     * Overload that lets the caller choose the error drawable by resource id and turns off the
     * fade-in; circleCropTransform supplies the circle crop.
     */
    fun displayCircleCropWithDefault(context: Context?,
                                     url: Any?,
                                     defaultUrl: Int,
                                     imageView: ImageView) {
        Glide.with(context!!)
            .load(url)
            .apply(RequestOptions.circleCropTransform().error(defaultUrl).dontAnimate())
            .into(imageView)
    }

    /**
     * No options are set, so Glide applies its default scaling for the view's scaleType.
     */
    fun displayFix(context: Context?, url: Any?, imageView: ImageView) {
        Glide.with(context!!)
            .load(url)
            .into(imageView)
    }

    /**
     * Crops to a circle and draws a ring of borderSize in borderColor around it; the parameters
     * are non-null, so no guard is needed.
     */
    fun displayCropCircleWithBorderTransformation(context: Context,
                                                  url: Any,
                                                  borderSize: Int,
                                                  borderColor: Int,
                                                  imageView: ImageView) {
        val multiCircleCrop = MultiTransformation<Bitmap>(
            CropCircleWithBorderTransformation(borderSize, borderColor))
        Glide.with(context)
            .load(url)
            .apply(RequestOptions
                .bitmapTransform(multiCircleCrop)
                .error(R.color.gray)
                .dontAnimate())
            .into(imageView)
    }

    fun displayGifCropCircleWithBorderTransformation(context: Context,
                                                     url: Any,
                                                     borderSize: Int,
                                                     borderColor: Int,
                                                     imageView: ImageView) {
        val multiCircleCrop = MultiTransformation<Bitmap>(
            CropCircleWithBorderTransformation(borderSize, borderColor))
        Glide.with(context)
            .load(url)
            .apply(RequestOptions
                .bitmapTransform(multiCircleCrop)
                .error(R.color.gray)
                .dontAnimate())
            .into(imageView)
    }

    fun displayRoundedCornersTransformation(context: Context?,
                                            imageView: ImageView,
                                            url: Any?,
                                            radius: Float,
                                            cornerType: RoundedCornersTransformation.CornerType) {
        // CenterCrop first fills the view's frame, then the corners are rounded on that cropped
        // bitmap, so the rounding lands on the visible edges; dip2px receives the nullable context
        // before the !! below.
        val multiCircleCrop = MultiTransformation<Bitmap>(
            CenterCrop(),
            RoundedCornersTransformation(ToolUtils.dip2px(context, radius), 0, cornerType))
        Glide.with(context!!)
            .load(url)
            .apply(RequestOptions.bitmapTransform(multiCircleCrop).skipMemoryCache(false))
            .into(imageView)
    }

    /** The image with its corners rounded by radius px, inset by margin px. */
    fun displayCornerImageView(context: Context?, url: Any?, imageView: ImageView, margin: Int, radius: Int) {
        Glide.with(context!!)
            .load(url)
            .apply(RequestOptions.bitmapTransform(RoundedCornersTransformation(radius, margin)))
            .into(imageView)
    }

    fun displayBlurTransformation(context: Context,
                                  imageView: ImageView,
                                  url: String,
                                  radius: Float,
                                  cornerType: RoundedCornersTransformation.CornerType) {
        // Blur runs first, then rounding, and FitCenter last scales the rounded result into the
        // size requested below.
        val multiCircleCrop = MultiTransformation<Bitmap>(
            // 模糊半径 14，采样缩小 3 倍
            BlurTransformation(14, 3),
            RoundedCornersTransformation(ToolUtils.dip2px(context, radius), 0, cornerType),
            FitCenter()
        )
        Glide.with(context)
            .load(url)
            .apply(RequestOptions.bitmapTransform(multiCircleCrop).dontAnimate())
            .override(imageView.width, imageView.height)
            .into(imageView)
    }

    /**
     * Overrides ImageLoader's entry point with a fixed radius of 10, passed through
     * ToolUtils.dip2px, rounding all four corners with no crop step; a null context throws.
     */
    override fun displayImage(context: Context?, path: Any?, imageView: ImageView) {
        val radius = 10f
        val multiCircleCrop = MultiTransformation<Bitmap>(
            RoundedCornersTransformation(ToolUtils.dip2px(context, radius), 0,
                RoundedCornersTransformation.CornerType.ALL))
        Glide.with(context!!)
            .load(path)
            .apply(RequestOptions.bitmapTransform(multiCircleCrop))
            .into(imageView)
    }

    /**
     * Same bordered circle as displayCropCircleWithBorderTransformation, but a failed load shows
     * the default user icon instead of gray.
     */
    fun displayCropCircleWithBorderTransformationForUser(context: Context,
                                                         url: Any,
                                                         borderSize: Int,
                                                         borderColor: Int,
                                                         imageView: ImageView) {
        val multiCircleCrop = MultiTransformation<Bitmap>(
            CropCircleWithBorderTransformation(borderSize, borderColor))
        Glide.with(context)
            .load(url)
            .apply(RequestOptions
                .bitmapTransform(multiCircleCrop)
                .error(R.drawable.icon_user_default)
                .dontAnimate())
            .into(imageView)
    }

    /**
     * Builds the same CenterCrop-then-round request as displayRoundedCornersTransformation.
     */
    fun displayRoundedTransformation(context: Context?,
                                     imageView: ImageView,
                                     url: Any?,
                                     radius: Float,
                                     cornerType: RoundedCornersTransformation.CornerType) {
        val multiCircleCrop = MultiTransformation<Bitmap>(
            CenterCrop(),
            RoundedCornersTransformation(ToolUtils.dip2px(context, radius), 0, cornerType))
        Glide.with(context!!)
            .load(url)
            .apply(RequestOptions.bitmapTransform(multiCircleCrop).skipMemoryCache(false))
            .into(imageView)
    }
}
