/*
 * Animates a one-shot burst of particles on a Canvas. init must run first, because it sets speed,
 * gravity and dot size from the area and the screen density. start then gives every spark a random
 * direction, speed, radius and hue, and records the start time. The caller calls draw on each
 * frame until isFinished turns true. Positions come only from the time elapsed, so skipped frames
 * cause no drift.
 */
package effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;

import java.util.Random;

/**
 * A burst of coloured sparks thrown out from one point. They fly out, fall and fade, and are gone
 * LIFE ms after start.
 */
public class ParticleEffect {

    private static final int COUNT = 80;
    private static final float LIFE = 1600f;

    private final float[] vx = new float[COUNT];
    private final float[] vy = new float[COUNT];
    private final float[] radius = new float[COUNT];
    private final int[] colors = new int[COUNT];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float speed, gravity, size, x, y;
    private float alpha = 1f;
    private long startTime;

    /** Scales the burst to an area of width x height px. */
    public void init(Context context, int width, int height) {
        // Base radius of 3 dp: for example, 9 px at density 3.
        size = 3 * context.getResources().getDisplayMetrics().density;
        // the fastest sparks travel half the width; gravity pulls them half the height down
        speed = width / 2f / LIFE;
        // Chosen so that gravity times LIFE squared equals height / 2. For example, height 1600
        // gives 800 / 1600 / 1600 = 0.0003125 px/ms², a drop of 800 px by the end.
        gravity = height / 2f / LIFE / LIFE;
    }

    /** Opacity of the sparks, 0 to 1. */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void start(int x, int y) {
        this.x = x;
        this.y = y;
        Random random = new Random();
        for (int i = 0; i < COUNT; i++) {
            double angle = random.nextDouble() * 2 * Math.PI;
            // Each spark gets between 30% and 100% of the top speed.
            float v = speed * (0.3f + 0.7f * random.nextFloat());
            vx[i] = (float) Math.cos(angle) * v;
            // thrown slightly upwards
            vy[i] = (float) Math.sin(angle) * v - speed / 2;
            // Radii range from half of size to one and a half times size.
            radius[i] = size * (0.5f + random.nextFloat());
            // Random hue, with fixed saturation 0.7 and full brightness.
            colors[i] = Color.HSVToColor(new float[] {random.nextInt(360), 0.7f, 1f});
        }
        startTime = SystemClock.uptimeMillis();
    }

    public boolean isFinished() {
        return SystemClock.uptimeMillis() - startTime >= LIFE;
    }

    public void draw(Canvas canvas) {
        // Elapsed time is capped at LIFE, so a frame drawn late shows the final positions instead
        // of overshooting them.
        float t = Math.min(SystemClock.uptimeMillis() - startTime, LIFE);
        for (int i = 0; i < COUNT; i++) {
            paint.setColor(colors[i]);
            // Fades linearly from alpha to zero over LIFE. For example, halfway through at alpha 1
            // gives (int) 127.5 = 127.
            paint.setAlpha((int) (255 * alpha * (1 - t / LIFE)));
            // Position is start + velocity·t + gravity·t², so at t = 0 every spark sits at (x, y).
            canvas.drawCircle(x + vx[i] * t, y + vy[i] * t + gravity * t * t, radius[i], paint);
        }
    }
}
