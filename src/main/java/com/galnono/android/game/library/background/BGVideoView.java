/*
 * Plays a video view that loops its video with the sound muted.
 */
package com.galnono.android.game.library.background;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/** Plays the picked background video silently, over and over. */
public class BGVideoView extends VideoView {
    public BGVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The listener runs on every prepare, so looping and zero volume apply again each time a
        // new path is loaded.
        setOnPreparedListener(mp -> {
            mp.setLooping(true);
            mp.setVolume(0f, 0f);
        });
    }
}
