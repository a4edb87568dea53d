/* Stand-in for the ad module's manager: its interstitial fills at once. */
package lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdManager {

    private static final AdManager instance = new AdManager();
    public boolean policyAccepted;

    public static AdManager getInstance() {
        return instance;
    }

    /** Reloads the ads after a settings change; the stand-in network has nothing to load. */
    public static void reload() {
    }

    public void setPolicyAccepted(boolean accepted) {
        policyAccepted = accepted;
    }

    /** Runs onShown then onClosed on the main thread. */
    public void showInterstitial(Activity activity, String placement, Runnable onShown, Runnable onClosed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            onShown.run();
            onClosed.run();
        });
    }
}
