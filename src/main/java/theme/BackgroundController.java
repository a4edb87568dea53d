/*
 * Takes a picker result, decides from its MIME type whether it is a video or a picture, and stores
 * it on a background thread as the file GameBackground keeps for that kind. A video is copied byte
 * for byte into a temporary file and then renamed over the stored one. A picture is decoded,
 * scaled to cover width × height, centre-cropped and written as JPEG. The callbacks then run on
 * the main thread, and onFinished always runs last, even on failure.
 */
package theme;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galnono.android.game.library.background.GameBackground;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.guess.GameUtils;

/**
 * Stores what the system picker handed back as the custom background: a picture, cropped and
 * scaled to the picture size, for GameBackground.PICTURE; a video for GameBackground.VIDEO.
 */
public class BackgroundController {
    /**
     * Supplies the Context used for the content resolver and for the stored files' paths.
     */
    private final GameBackground background;
    /**
     * Target picture size in pixels; the stored picture is exactly this size.
     */
    private final int width, height;

    public BackgroundController(GameBackground background, int width, int height) {
        this.background = background;
        this.width = width;
        this.height = height;
    }

    /**
     * Works off the main thread, then runs onPicture or onVideo for what was stored (neither when
     * nothing could be), and onFinished last, on the main thread. currentId is the background shown
     * now; it stays when nothing is stored.
     */
    public void handleResult(Intent data, Runnable onPicture, Runnable onVideo, Runnable onFinished, int currentId) {
        // Read on the calling thread so the worker only captures final locals.
        Context context = background.getContext();
        new Thread(() -> {
            Runnable done = null;
            try {
                // The intent's own type wins; if it has none, the resolver is asked for the URI's
                // type. A null type falls through to the picture branch.
                String type = data.getType() != null ? data.getType() : context.getContentResolver().getType(data.getData());
                if (type != null && type.startsWith("video/")) {
                    File f = GameBackground.file(context, GameBackground.VIDEO);
                    // The copy goes to f's path plus ".tmp", so f keeps its old content until the
                    // rename succeeds.
                    File tmp = new File(f.getPath() + ".tmp");
                    try (InputStream in = context.getContentResolver().openInputStream(data.getData());
                         OutputStream out = new FileOutputStream(tmp)) {
                        byte[] buf = new byte[8192];
                        // Copies in 8 KiB chunks until read reports no more bytes.
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                    }
                    // Renamed into place, so a video being played is not overwritten while read.
                    if (tmp.renameTo(f)) {
                        done = onVideo;
                    }
                } else {
                    Bitmap b;
                    try (InputStream in = context.getContentResolver().openInputStream(data.getData())) {
                        b = BitmapFactory.decodeStream(in);
                    }
                    if (b != null) {
                        // The larger of the two ratios makes the picture cover both dimensions.
                        // Example: a 2000×1000 picture for 1080×1920 gives s = max(0.54, 1.92) =
                        // 1.92, so it is scaled to 3840×1920.
                        float s = Math.max((float) width / b.getWidth(), (float) height / b.getHeight());
                        // Math.max keeps rounding from leaving the scaled picture a pixel short of
                        // the target, which would make the crop below run out of bounds.
                        Bitmap scaled = Bitmap.createScaledBitmap(b, Math.max(width, Math.round(b.getWidth() * s)),
                                Math.max(height, Math.round(b.getHeight() * s)), true);
                        // Centre crop: in the example the offset is ((3840−1080)/2, 0) = (1380,
                        // 0), giving exactly 1080×1920.
                        Bitmap cropped = Bitmap.createBitmap(scaled, (scaled.getWidth() - width) / 2,
                                (scaled.getHeight() - height) / 2, width, height);
                        // Overwrites the stored picture directly; only the video path goes through
                        // a temporary file.
                        try (OutputStream out = new FileOutputStream(GameBackground.file(context, GameBackground.PICTURE))) {
                            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        }
                        done = onPicture;
                    }
                }
            } catch (Exception e) {
                // Any failure (unreadable URI, undecodable data, write error) leaves done null, so
                // only onFinished runs and the current background stays.
                e.printStackTrace();
            }
            // done is reassigned above, so an effectively final copy is needed for the lambda.
            Runnable stored = done;
            // The callbacks likely touch views, so they are posted to the main thread rather than
            // run on the worker.
            GameUtils.postToMainThread(() -> {
                if (stored != null) {
                    stored.run();
                }
                onFinished.run();
            });
        }).start();
    }
}
