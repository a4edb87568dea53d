/*
 * Displays the screen background as a centre-cropped image, or as a video shown in a separate
 * BGVideoView. Static state is shared by every instance: the registered id-to-drawable map, the
 * default id and the picture size are filled once through register and setup. show(id) decides
 * what to display, falls back to the default for unknown ids, and drives the video view.
 * setVideoView must be called before the first show.
 */
package com.galnono.android.game.library.background;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.galnono.android.game.guess.App;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import util.ResUtil;

/**
 * The screen background: a registered picture, the picked picture (PICTURE) or the picked video
 * (VIDEO, played in the BGVideoView). Picked files are stored by BackgroundController.
 */
public class GameBackground extends ImageView {
    /**
     * Reserved ids for the picked picture and video, which live in files instead of the registered
     * map.
     */
    public static final int PICTURE = 99999;
    public static final int VIDEO = 99998;
    /** id -> {picture, thumbnail} drawable ids. */
    private static final Map<Integer, int[]> backgrounds = new HashMap<>();
    public static int defaultBackground;
    /** Size of a picked picture (see BackgroundController). */
    public static int width, height;

    private BGVideoView videoView;

    public GameBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /** Registers background id with its picture and thumbnail ({picture, thumbnail}). */
    public static void register(int id, int[] pictureAndThumbnail) {
        backgrounds.put(id, pictureAndThumbnail);
    }

    /** Sets the picture size and the default background id. */
    public static void setup(int pictureWidth, int pictureHeight, int defaultId) {
        width = pictureWidth;
        height = pictureHeight;
        defaultBackground = defaultId;
    }

    /** The file a picked picture or video is stored in. */
    public static File file(Context context, int id) {
        // Each id has a fixed file in the app's private files directory, named background_
        // followed by the id.
        return new File(context.getFilesDir(), "background_" + id);
    }

    public static int getIconRes(int id) {
        int[] res = backgrounds.get(id);
        // Returns 0 for an id that was never registered, including PICTURE and VIDEO.
        return res == null ? 0 : res[1];
    }

    /** True for a registered picture that is an animation (an XML drawable that animates). */
    public static boolean isAnimated(int id) {
        int[] res = backgrounds.get(id);
        if (res == null) {
            return false;
        }
        // Only XML drawables are inflated to check, so no picture gets decoded here.
        TypedValue value = new TypedValue();
        // Resolving with resolveRefs true gives the resource's file path in value.string, with no
        // decoding involved.
        App.appContext.getResources().getValue(res[0], value, true);
        // Only paths ending in .xml are inflated to check whether they animate; bitmap resources
        // are rejected by name alone.
        return value.string != null && value.string.toString().endsWith(".xml")
                && ResUtil.getDrawable(res[0]) instanceof Animatable;
    }

    /** True for the picked video. */
    public static boolean isDynamic(int id) {
        return id == VIDEO;
    }

    public void setVideoView(BGVideoView videoView) {
        this.videoView = videoView;
    }

    /**
     * Shows background id and answers the id shown. An unknown id, or a picked one whose file
     * is missing, falls back to the default.
     */
    public int show(int id) {
        File f = file(getContext(), id);
        // The default is used when the id is not registered, and it is not PICTURE or VIDEO with
        // its file present. Example: PICTURE with no stored file shows the default. The default id
        // must itself be registered, because the lookup in the last branch expects an entry.
        if (!backgrounds.containsKey(id) && !((id == PICTURE || id == VIDEO) && f.exists())) {
            id = defaultBackground;
        }
        // Playback is stopped first, so a video left from a previous call never keeps running
        // behind a picture.
        videoView.stopPlayback();
        videoView.setVisibility(id == VIDEO ? View.VISIBLE : View.GONE);
        if (id == VIDEO) {
            // Clearing the image stops the earlier picture from drawing while the video plays.
            setImageDrawable(null);
            videoView.setVideoPath(f.getPath());
            videoView.start();
        } else if (id == PICTURE) {
            // The picked picture is decoded from its file on every call.
            setImageDrawable(Drawable.createFromPath(f.getPath()));
        } else {
            Drawable d = ResUtil.getDrawable(backgrounds.get(id)[0]);
            setImageDrawable(d);
            // Animated drawables do not run on their own, so they are started here.
            if (d instanceof Animatable) {
                ((Animatable) d).start();
            }
        }
        return id;
    }
}
