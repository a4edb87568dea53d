/*
 * Builds the seven DayCells for one week page from saved daily records.
 */
package app.records;

import com.galnono.android.game.guess.db.DateItemLayout;
import com.galnono.android.game.guess.db.WeekLayout;

import java.util.ArrayList;
import java.util.List;

public class WeekRow extends WeekViewHolder {
	public List<DayCell> days = new ArrayList<>();
	
	/**
	 * Fetches the statuses for the seven days from startTime and pairs them with date items by
	 * index. The list must hold at least as many entries as the layout has date items.
	 */
	public WeekRow(WeekLayout layout, DailyRecordHelper helper, long startTime, long selection, DateCellBase.OnCellClickListener listener) {
		super(layout);
		List<DailyStatus> list = helper.getDailyStatusRange(startTime, startTime + 7 * 24 * 3600 * 1000L);
		List<DateItemLayout> items = layout.getDateItems();
		for (int i = 0; i < items.size(); i++) {
			days.add(new DayCell(items.get(i), list.get(i), selection, listener));
		}
	}

}
