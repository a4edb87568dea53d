/* Stand-in for the ad module's event hooks; the stand-in network has nothing to record. */
package callback;

public class AdEvents {

    public static void dispatchFirst(AdListener listener, int adType, int slotId) {
    }

    public static void dispatchSecond(AdListener listener, int adType, int slotId) {
    }
}
