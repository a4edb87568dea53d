/* Stand-in for the ad module's native ad slot: a slot with its look. */
package nativead;

import ad.AdSlot;

public class NativeAdSlot extends AdSlot {

    public final NativeAdStyle style;

    public NativeAdSlot(int adType, int slotId, NativeAdStyle style, boolean flag) {
        super(adType, slotId);
        this.style = style;
    }
}
