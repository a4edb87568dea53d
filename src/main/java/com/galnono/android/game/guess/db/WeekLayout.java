/*
 * Row that hands its seven date cells to callers as a list.
 */
package com.galnono.android.game.guess.db;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import res.IdRes;

public class WeekLayout extends LinearLayout {

    public WeekLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds a new list on each call, in order item1 to item7, so index 0 is the first cell. A
     * missing id puts null in its slot.
     */
    public List<DateItemLayout> getDateItems() {
        List<DateItemLayout> items = new ArrayList<>();
        items.add(findViewById(IdRes.item1));
        items.add(findViewById(IdRes.item2));
        items.add(findViewById(IdRes.item3));
        items.add(findViewById(IdRes.item4));
        items.add(findViewById(IdRes.item5));
        items.add(findViewById(IdRes.item6));
        items.add(findViewById(IdRes.item7));
        return items;
    }
}
