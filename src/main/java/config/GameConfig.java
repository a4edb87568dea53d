/*
 * Subclasses supply the game's name, and logEvent sends each event to the shared Analytics
 * instance as name_event, with params passed on unchanged.
 */
package config;

import android.os.Bundle;

import analytics.Analytics;

/** A game's config: its name, under which its events go to analytics. */
public abstract class GameConfig {

    public abstract String getGameName();

    public void logEvent(String event, Bundle params) {
        Analytics.getInstance().logEvent(getGameName() + "_" + event, params);
    }
}
