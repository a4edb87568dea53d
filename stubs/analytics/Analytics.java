/* Stand-in for the analytics service: writes each event and its parameters to the log. */
package analytics;

import android.os.Bundle;
import android.util.Log;

public class Analytics {

    private static final Analytics instance = new Analytics();

    public static Analytics getInstance() {
        return instance;
    }

    public void logEvent(String event, Bundle params) {
        Log.i("Analytics", event + " " + params);
    }
}
