/*
 * Opens the system chooser to send a plain text, with the chooser title also used as the message
 * subject.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;

public class ShareUtil {
    /** Offers the text to any app that can send it, in a chooser titled title. */
    public static void share(Activity activity, String title, String text) {
        // The title goes in as EXTRA_SUBJECT and the text as EXTRA_TEXT.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
