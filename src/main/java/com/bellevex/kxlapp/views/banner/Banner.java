/*
 * The home tab's banner: its images side by side in a pager that the user swipes or that turns on
 * by itself every few seconds while auto-play runs. The image loader makes and fills each image's
 * view; a tap tells the listener the image's position.
 */
package com.bellevex.kxlapp.views.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bellevex.kxlapp.views.banner.listener.OnBannerListener;
import com.bellevex.kxlapp.views.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    /**
     * Milliseconds between automatic turns.
     */
    private static final int DELAY_MS = 3000;
    private final ViewPager pager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> images = new ArrayList<>();
    private final List<View> views = new ArrayList<>();
    @SuppressWarnings("rawtypes")
    private ImageLoaderInterface imageLoader;
    private OnBannerListener listener;
    /**
     * Posts itself again after every turn, so once started it keeps running until stopAutoPlay
     * removes it.
     */
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // Wraps to the first page after the last: with 3 pages, page 2 turns to 0. With 0 or 1
            // page nothing turns, but the runnable still reschedules.
            if (views.size() > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % views.size());
            handler.postDelayed(this, DELAY_MS);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setImages(List<?> imageUrls) {
        images.clear();
        // Copied into the banner's own list; nothing is shown until start() builds views from it.
        images.addAll(imageUrls);
        return this;
    }

    @SuppressWarnings("rawtypes")
    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /** Shows the images set, from the first. */
    @SuppressWarnings("unchecked")
    public Banner start() {
        // Rebuilds every view, so start() belongs after setImages and setImageLoader; a loader
        // must be set whenever there is at least one image.
        views.clear();
        for (int i = 0; i < images.size(); i++) {
            View view = imageLoader.createImageView(getContext());
            imageLoader.displayImage(getContext(), images.get(i), view);
            // A copy made in each iteration so that each click listener reports its own index.
            int position = i;
            view.setOnClickListener(v -> {
                // The listener is read at tap time, so one set after start() still receives the
                // taps.
                if (listener != null) listener.OnBannerClick(position);
            });
            views.add(view);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // The adapter hands out the prebuilt views themselves, each page's view existing
                // once and being added and removed as the pager scrolls; that is why
                // isViewFromObject needs only identity.
                container.addView(views.get(position));
                return views.get(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        return this;
    }

    public void startAutoPlay() {
        // Removing first means repeated calls leave one pending turn, instead of stacking
        // runnables that would turn several pages in each period.
        handler.removeCallbacks(turn);
        handler.postDelayed(turn, DELAY_MS);
    }

    public void stopAutoPlay() {
        // Removes the pending turn from the main-looper handler, which also ends the
        // self-reposting cycle.
        handler.removeCallbacks(turn);
    }
}
