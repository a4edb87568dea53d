/*
 * Starts the system content picker for openable images and videos; the pick returns to the calling
 * activity's onActivityResult under REQUEST_PICK.
 */
package shop;

import android.app.Activity;
import android.content.Intent;

/** Lets the player pick a picture or a video for the background (result: request 801). */
public class ShopHelper {
    public static final int REQUEST_PICK = 801;

    public static void open(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"image/*", "video/*"});
        activity.startActivityForResult(intent, REQUEST_PICK);
    }
}
