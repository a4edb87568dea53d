/*
 * Checks the hearts regained while away. Each case stores hearts, a countdown and a timestamp,
 * simulates a new process and reads a fresh HeartManager.
 */
package lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galnono.android.game.guess.GameTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.guess.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class HeartManagerTest {

    private static final long MIN = 60 * 1000L;

    /** A new process whose saved hearts and countdown were last set awayMillis ago. */
    private static HeartManager cameBack(long hearts, long remaining, long awayMillis) throws Exception {
        // commit() writes synchronously, so the values are stored before newProcess; the stamp
        // lies awayMillis in the past.
        PrefsStore.getInstance().prefs.edit().putLong("KEY_HEARTS", hearts).putLong("KEY_HEART_REMAINING", remaining)
                .putLong("KEY_HEART_STAMP", System.currentTimeMillis() - awayMillis).commit();
        GameTestSupport.newProcess();
        return HeartManager.getInstance();
    }

    /** Rule: time away gives a heart per 10 minutes below the limit, none at or above it (limit 10). */
    @Test
    public void heartsRegainedWhileAway() throws Exception {
        // The first 2 min end the countdown (4 hearts) and the next 20 min add two (6). The last
        // 30 s leave about 9.5 min, less the test's own run time.
        HeartManager hearts = cameBack(3, 2 * MIN, 2 * MIN + 20 * MIN + 30 * 1000L);
        long remaining = hearts.getRemainingMillis(true);
        assertEquals(6, hearts.getHearts());
        assertTrue("" + remaining, remaining > 9 * MIN && remaining <= 9 * MIN + 30 * 1000L);
        assertEquals(6, PrefsStore.getInstance().getLong("KEY_HEARTS", 0));

        // The limit of 10 is reached after 1 min; later time adds nothing, and the countdown reads
        // a full 10 min.
        hearts = cameBack(9, MIN, 5 * 60 * MIN);
        assertEquals(10 * MIN, hearts.getRemainingMillis(true));
        assertEquals(10, hearts.getHearts());

        hearts = cameBack(12, 5000, 60 * MIN);
        assertEquals(10 * MIN, hearts.getRemainingMillis(true));
        assertEquals(12, hearts.getHearts());
    }
}
