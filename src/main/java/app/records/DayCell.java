/*
 * Binds one day's DailyStatus to a DateItemLayout: it draws the weekday, date, progress and lock
 * cover, and passes taps to the listener.
 */
package app.records;

import android.view.View;

import app.guess.GameUtils;

import com.galnono.android.game.guess.db.DateItemLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import res.ArrayRes;
import res.DrawableRes;

import util.ResUtil;

public class DayCell extends DateCellBase {
	public DailyStatus dayInfo;
	
	public OnCellClickListener clickListener;
	public boolean selected;
	
	/**
	 * A cell is selected when selectedDate equals its date. Both the selected day and today are
	 * forced to state 1 (unlocked) and saved when a helper is present. This happens before
	 * callOnClick, so the preselected cell's click goes down the select path rather than the
	 * purchase path.
	 */
	public DayCell(DateItemLayout dateItem, DailyStatus dailyStatus, long selectedDate, OnCellClickListener listener) {
		super(dateItem);
		dayInfo = dailyStatus;
		this.dateItem = dateItem;
		this.clickListener = listener;
		dateItem.setOnClickListener(v -> onClick(v));
		selected = (selectedDate == dailyStatus.date);
		if(selected || dailyStatus.date == GameUtils.todayMillis()) {
			dailyStatus.state = 1;
			if(dailyStatus.helper != null) {
				dailyStatus.helper.updateDailyStatus(dailyStatus);
			}
		}
		refreshView();
		if(selected) {
			dateItem.callOnClick();
		}
	}
	
	private void onClick(View v) {
		if(clickListener != null) {
			clickListener.onCellClick(this);
		}
	}
	
	public DailyStatus getDayInfo() {
		return dayInfo;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
		refreshView();
	}
	
	/**
	 * Reads the date in UTC. DAY_OF_WEEK runs from 1 (Sunday) to 7, so index 0 of the weekday
	 * array is Sunday. Future days cannot be clicked and are drawn at half opacity with "+4" in
	 * place of progress. Past days and today show the selection highlight, a cover while locked
	 * (state 0), and an icon: diamond if nothing is passed, done02 if some levels are passed (for
	 * example 3 of 5), and done01 once all are passed.
	 */
	public void refreshView() {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.setTimeInMillis(dayInfo.date);
		int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
		String[] weekdays = ResUtil.getStringArray(ArrayRes.guess_week);
		dateItem.topText.setText(weekdays[dayOfWeek - 1]);
		
		long todayMillis = GameUtils.todayMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		dateItem.bottomText.setText(sdf.format(c.getTime()));
		
		int passedCount = dayInfo.getPassedCount();
		dateItem.contentText.setText(passedCount + "/" + dayInfo.getTotalCount());
		
		if(dayInfo.date > todayMillis) {
			dateItem.setClickable(false);
			dateItem.setAlpha(0.5f);
			dateItem.coverImage.setVisibility(View.GONE);
			dateItem.contentText.setText("+4");
			dateItem.contentLayout.setBackground(ResUtil.getDrawable(DrawableRes.guess_board_bg));
		} else {
			dateItem.setClickable(true);
			dateItem.setAlpha(1f);
			if(dayInfo.date == todayMillis) {
				dateItem.contentLayout.setBackground(ResUtil.getDrawable(DrawableRes.guess_board_bg));
			} else {
				dateItem.contentLayout.setBackground(ResUtil.getDrawable(DrawableRes.guess_board_bg));
			}
			if(selected) {
				dateItem.innerLayout.setBackground(ResUtil.getDrawable(DrawableRes.guess_board_bg_click));
			} else {
				dateItem.innerLayout.setBackground(null);
			}
			
			dateItem.coverImage.setVisibility(dayInfo.state == 0 ? View.VISIBLE : View.GONE);
			dateItem.coverLayout.setVisibility(dayInfo.state == 0 ? View.VISIBLE : View.GONE);
			
			
			int icon = DrawableRes.guess_toolbar_diamond;
			if(passedCount > 0) {
				icon = DrawableRes.guess_icon_done02;
				if(passedCount >= dayInfo.getTotalCount()) {
					icon = DrawableRes.guess_icon_done01;
				}
			}
			dateItem.icon.setImageResource(icon);
		}
	}
	
	
	
}
