/*
 * Loads four game sounds into a SoundPool when constructed and plays one of them for each effect,
 * but only while the stored sound preference is on. The constructor must call initPool before
 * loadSounds, because loading needs the pool.
 */
package app.sound;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Build;

import app.guess.PrefsStore;

import res.RawRes;

public class SoundPlayer {

    public SoundPool soundPool;
    /**
     * The slots follow the enum order: ADD 0, KING 1, RIGHT 2, WRONG 3.
     */
    public int[] soundIds = new int[4];

    public enum SoundEffect {
        ADD,
        KING,
        RIGHT,
        WRONG;
    }

    public SoundPlayer(Context context) {
        initPool();
        loadSounds(context);
    }

    /**
     * The annotation only quiets the lint check, and AudioAttributes and SoundPool.Builder need
     * API 21 at run time.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void initPool() {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        soundPool = new SoundPool.Builder()
                .setAudioAttributes(audioAttributes)
                .build();
    }

    public final void loadSounds(Context context) {
        // load returns a sound ID at once while the clip decodes in the background.
        soundIds[0] = soundPool.load(context, RawRes.guess_add, 1);
        soundIds[1] = soundPool.load(context, RawRes.guess_king, 1);
        soundIds[2] = soundPool.load(context, RawRes.guess_right, 1);
        soundIds[3] = soundPool.load(context, RawRes.guess_wrong, 1);
    }

    public void play(SoundEffect effect) {
        // The preference is checked on each call, so turning sound off takes effect at once.
        if (PrefsStore.getInstance().isSoundEnabled()) {
            switch (effect) {
                case ADD:
                    // The arguments are full left and right volume, priority 0, loop 0 (play once)
                    // and rate 1 (normal speed).
                    soundPool.play(soundIds[0], 1, 1, 0, 0, 1);
                    break;
                case KING:
                    soundPool.play(soundIds[1], 1, 1, 0, 0, 1);
                    break;
                case RIGHT:
                    soundPool.play(soundIds[2], 1, 1, 0, 0, 1);
                    break;
                case WRONG:
                    soundPool.play(soundIds[3], 1, 1, 0, 0, 1);
                    break;
            }
        }
    }
}
