/*
 * The small player of a question's video explanation: plays a video address in the card, from the
 * start when asked, and is paused or let go with the screen.
 */
package com.bellevex.kxlapp.views;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoPlayerSmallView extends VideoView {

    public VideoPlayerSmallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initVodPlayer(Activity activity, String url, boolean autoPlay) {
        setMediaController(new MediaController(activity));
        setVideoURI(Uri.parse(url));
        if (autoPlay) start();
    }

    public void pausePlay() {
        if (isPlaying()) pause();
    }

    public void releasePlayer() {
        stopPlayback();
    }
}
