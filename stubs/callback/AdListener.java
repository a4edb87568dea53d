/* Stand-in for the ad module's full listener: the event listener plus load, click, open and fail. */
package callback;

import event.GameEventListener;

public interface AdListener extends GameEventListener {

    void onAdLoaded(int adType, int slotId);

    void onAdClicked(int adType, int slotId);

    void onAdOpened(int adType, int slotId);

    void onAdFailed(int adType, int slotId);

    @Override
    default void onAdShowFailed(int adType, int slotId) {
        onAdFailed(adType, slotId);
    }
}
