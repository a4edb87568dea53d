/*
 * Holds the week layout that the dialog adds to the pager.
 */
package app.records;

import com.galnono.android.game.guess.db.WeekLayout;

public class WeekViewHolder {
	public WeekLayout layout;
	public WeekViewHolder(WeekLayout layout) {
		this.layout = layout;
	}
}
