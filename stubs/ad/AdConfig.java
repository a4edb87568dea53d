/* Stand-in for the ad network. A full-screen request fills at once with the first ad type it
 * lists: every registered listener is told on the main thread, in order, shown, rewarded (type 0
 * only) and closed. Ads inside a container (banner, native) never fill.
 */
package ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import event.GameEventListener;

public abstract class AdConfig {

    private final List<GameEventListener> listeners = new ArrayList<>();
    /** The loaded (type, slot) pairs. */
    private final Set<String> loaded = new HashSet<>();

    public abstract List<AdSlot> getAdSlots();

    public abstract int getRemoteConfigDefaults();

    public abstract int getGameId();

    public abstract boolean isTestMode();

    public void attach(Activity activity) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void markRated() {
    }

    public void addListener(GameEventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(GameEventListener listener) {
        listeners.remove(listener);
    }

    public boolean has(int adType, int slotId) {
        return loaded.contains(adType + "/" + slotId);
    }

    public void grant(int adType, int slotId) {
        loaded.add(adType + "/" + slotId);
    }

    public void consume(int adType, int slotId) {
        loaded.remove(adType + "/" + slotId);
    }

    // Every full-screen request fills, so one is always ready.
    public boolean canShowAd(int[] adTypes, int slotId) {
        return true;
    }

    public boolean hasFeature(int[] adTypes, int slotId) {
        return true;
    }

    public boolean canAfford(int[] adTypes, int slotId) {
        return true;
    }

    public boolean isRewardReady(int adType, int slotId) {
        return true;
    }

    public boolean showAd(int[] adTypes, int slotId) {
        return show(adTypes[0], slotId, true);
    }

    public boolean showRewardAd(int[] adTypes, int slotId) {
        return showAd(adTypes, slotId);
    }

    public boolean useFeature(int[] adTypes, int slotId) {
        return showAd(adTypes, slotId);
    }

    public boolean consumeItems(int[] adTypes, int slotId) {
        return showAd(adTypes, slotId);
    }

    public boolean showReward(Activity activity, int adType, int slotId) {
        return show(adType, slotId, true);
    }

    public boolean showBanner(FrameLayout container, int adType, int slotId) {
        return show(adType, slotId, false);
    }

    public boolean checkFeature(FrameLayout container, int[] adTypes, int slotId) {
        return show(adTypes[0], slotId, false);
    }

    // The listeners are read when the post runs, so one added right after the request is told too.
    private boolean show(final int adType, final int slotId, final boolean fills) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (GameEventListener listener : new ArrayList<>(listeners)) {
                if (!fills) {
                    listener.onAdShowFailed(adType, slotId);
                    continue;
                }
                listener.onAdShown(adType, slotId);
                if (adType == 0) {
                    listener.onRewarded(adType, slotId);
                }
                listener.onAdClosed(adType, slotId);
            }
        });
        return fills;
    }
}
