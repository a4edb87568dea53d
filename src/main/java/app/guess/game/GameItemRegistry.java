/*
 * Keeps one lazily created registry that maps int positions to GameItem objects under string keys,
 * and supplies the ad setup its AdConfig parent asks for: an ordered list of ad slots, a
 * remote-config defaults resource id, game id 2 and test mode off. putItem and removeItem both
 * lock on the registry object.
 */
package app.guess.game;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ad.AdConfig;
import ad.AdSlot;

import nativead.NativeAdSlot;
import nativead.NativeAdStyle;

import res.ColorRes;
import res.DrawableRes;
import res.XmlRes;

import util.ResUtil;

public class GameItemRegistry extends AdConfig {

    public static GameItemRegistry instance;
    public HashMap<String, GameItem> items = new HashMap<>();

    public static final GameItemRegistry getInstance() {
        if (instance == null) {
            instance = new GameItemRegistry();
        }

        return instance;
    }

    /**
     * String concatenation gives the decimal form, so 7 maps to "7" and -1 to "-1"; distinct
     * positions never share a key.
     */
    public final String keyOf(int position) {
        return position + "";
    }

    /**
     * Returns the removed item, or null when nothing was stored for that position.
     */
    public synchronized GameItem removeItem(int position) {
        return items.remove(keyOf(position));
    }

    /**
     * A null item clears the position instead of being stored, so putItem never puts a null value
     * into the map; a non-null item replaces whatever the position held.
     */
    public synchronized void putItem(int position, GameItem item) {
        if (item == null) {
            items.remove(keyOf(position));
            return;
        }

        items.put(keyOf(position), item);
    }

    // Native ad slots share the game's style; the remaining slots follow in pairs.
    @Override
    public List<AdSlot> getAdSlots() {
        List<AdSlot> list = new ArrayList<>();
        // One style object is built per call and passed to all three native slots, and a new list
        // is returned on each call.
        NativeAdStyle style = new NativeAdStyle();

        style.textColor = ResUtil.getColor(ColorRes.guess_native_ad_txt_color);
        style.text2Color = ResUtil.getColor(ColorRes.guess_native_ad_txt2_color);
        style.buttonBackground = ResUtil.getDrawable(DrawableRes.guess_ad_button_bg);
        style.buttonTextColor = ResUtil.getColor(ColorRes.guess_native_ad_btn_txt_color);

        style.background = ResUtil.getDrawable(DrawableRes.guess_board_bg);

        list.add(new NativeAdSlot(2, 2000, style, true));
        list.add(new AdSlot(3, 2000));

        list.add(new NativeAdSlot(2, 2001, style, true));
        list.add(new AdSlot(3, 2001));

        list.add(new NativeAdSlot(2, 2002, style, true));
        list.add(new AdSlot(3, 2002));

        // The finished list holds 25 slots whose second arguments run from 2000 to 2012 with none
        // skipped.
        list.add(new AdSlot(1, 2003));
        list.add(new AdSlot(0, 2003));
        list.add(new AdSlot(1, 2004));
        list.add(new AdSlot(0, 2004));

        list.add(new AdSlot(1, 2005));
        list.add(new AdSlot(0, 2005));
        list.add(new AdSlot(1, 2006));
        list.add(new AdSlot(0, 2006));

        list.add(new AdSlot(1, 2007));
        list.add(new AdSlot(0, 2007));
        list.add(new AdSlot(1, 2008));
        list.add(new AdSlot(0, 2008));

        list.add(new AdSlot(1, 2009));
        list.add(new AdSlot(0, 2009));

        list.add(new AdSlot(4, 2010));

        list.add(new AdSlot(1, 2011));
        list.add(new AdSlot(0, 2011));

        list.add(new AdSlot(1, 2012));
        list.add(new AdSlot(0, 2012));

        return list;
    }

    @Override
    public int getRemoteConfigDefaults() {
        return XmlRes.guess_remote_config_defaults;
    }

    @Override
    public int getGameId() {
        return 2;
    }

    @Override
    public boolean isTestMode() {
        return false;
    }

}
