/* Stand-in for the ad module's event listener: what an ad request comes to, each with (ad type, slot id). */
package event;

public interface GameEventListener {

    default void onAdShown(int adType, int slotId) {
    }

    default void onRewarded(int adType, int slotId) {
    }

    default void onAdClosed(int adType, int slotId) {
    }

    /** Told when a request does not fill. */
    default void onAdShowFailed(int adType, int slotId) {
    }
}
