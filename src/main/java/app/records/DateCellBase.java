/*
 * Base for one date cell: it keeps the cell's DateItemLayout and defines the click callback.
 */
package app.records;

import com.galnono.android.game.guess.db.DateItemLayout;

public class DateCellBase {
	public interface OnCellClickListener {
		void onCellClick(DateCellBase cell);
	}
	
	public DateItemLayout dateItem;
	public DateCellBase(DateItemLayout dateItem) {
		this.dateItem = dateItem;
	}
}
