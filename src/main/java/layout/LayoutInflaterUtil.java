package layout;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * The inflater for a context.
 */
public class LayoutInflaterUtil {

    public static LayoutInflater from(Context context) {
        return LayoutInflater.from(context);
    }
}
