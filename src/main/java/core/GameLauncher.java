/*
 * Two static helpers. One opens the store's search results for the maker's games in a viewing
 * activity. The other reads this app's installed version code.
 */
package core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class GameLauncher {
    /** The maker's listing in the store. */
    private static final String STORE_LIST = "market://search?q=pub:galnono";

    public static void openGameList(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_LIST)));
    }

    /** The manifest's version code, or 0 when it can't be read. */
    public static int getVersionCode(Context context) {
        try {
            // The lookup is for this app's own package, and flags 0 ask for no extra package
            // details.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException is a checked exception, so the lookup has to handle it, and
            // callers get 0 in its place.
            return 0;
        }
    }
}
