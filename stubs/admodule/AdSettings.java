/* Stand-in for the ad module's settings: keeps the JSON the remote config hands it. */
package admodule;

public class AdSettings {

    private static final AdSettings instance = new AdSettings();
    public String adConfig;
    public String adList;

    public static AdSettings getInstance() {
        return instance;
    }

    public void setAdConfig(String json) {
        adConfig = json;
    }

    public void setAdList(String json) {
        adList = json;
    }
}
