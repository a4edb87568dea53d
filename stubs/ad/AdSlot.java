/* Stand-in for the ad module's slot: an ad type offered for a slot id. */
package ad;

public class AdSlot {

    public final int adType;
    public final int slotId;

    public AdSlot(int adType, int slotId) {
        this.adType = adType;
        this.slotId = slotId;
    }
}
