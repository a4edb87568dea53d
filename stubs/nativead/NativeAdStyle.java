/* Stand-in for the ad module's native ad look. */
package nativead;

import android.graphics.drawable.Drawable;

public class NativeAdStyle {
    public int textColor;
    public int text2Color;
    public Drawable buttonBackground;
    public int buttonTextColor;
    public Drawable background;
}
