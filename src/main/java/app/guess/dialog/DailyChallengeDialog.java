/*
 * Shows a dialog for picking a past or current day and then one of five difficulty levels to start
 * that day's challenge. The constructor first builds one WeekPage per week from the number of
 * available days, then wires the level buttons, and then attaches a ViewPager adapter that builds
 * each week's WeekRow the first time its page is shown. Tapping a day cell either pays to unlock
 * it or selects it, and selectDayCell refreshes the level buttons from that day's DailyStatus.
 * Tapping an unplayed level starts the game, sets claimed and closes the dialog.
 */
package app.guess.dialog;

import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import app.guess.GameUtils;
import app.guess.PrefsStore;
import app.guess.game.GameItemRegistry;
import app.guess.game.GuessGameConfig;

import app.records.DailyRecordHelper;
import app.records.DailyStatus;
import app.records.DateCellBase;
import app.records.DayCell;
import app.records.WeekRow;
import app.records.WeekViewHolder;

import androidx.viewpager.widget.PagerAdapter;

import com.galnono.android.game.guess.activity.GameActivity;
import com.galnono.android.game.guess.db.ButtomItemLayout;
import com.galnono.android.game.guess.db.WeekLayout;

import app.ui.BaseDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;


import res.ColorRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringIds;

import util.NetworkUtil;
import util.ResUtil;

public class DailyChallengeDialog extends BaseDialog implements View.OnClickListener {
	public ViewPager pager;
	public ButtomItemLayout beginnerItem;
	public ButtomItemLayout expertItem;
	public ButtomItemLayout easyItem;
	public ButtomItemLayout normalItem;
	public ButtomItemLayout hardItem;
	public TextView diamondCount;
	public ImageView closeButton;
	public ImageView leftButton;
	public ImageView rightButton;
	public long startTime;
	public List<WeekPage> weeks = new ArrayList<>();
	public GameActivity activity;
	public DailyRecordHelper recordHelper = null;
	public DayCell selectedDay;
	public int currentPage = 0;
	public boolean claimed = false;
	
	
	/**
	 * Lays out enough weeks, oldest first, to end at the current week. For example, 10 available
	 * days gives 10/7+1 = 2 weeks: the Monday seven days back, then this Monday. currentPage
	 * becomes the week whose span contains startTime. Because the end check uses <=, a startTime
	 * exactly on a Monday also matches the week before, and the later index wins. If currentPage
	 * is still 0 after the loop, the dialog opens on the newest week.
	 */
	public final void buildWeeks() {
		int dayNum = recordHelper.getDailyAvailableCount();
		int weekNum = dayNum / 7 + 1;
		long beginTime = computeWeekStart() - (weekNum - 1) * 7 * 24 * 3600 * 1000L;
		for (int i = 0; i < weekNum; i++) {
			long time = beginTime + i * 7 * 24 * 3600 * 1000L;
			weeks.add(new WeekPage(time));
			if(startTime >= time && startTime <= time + 7 * 24 * 3600 * 1000L) {
				currentPage = i;
			}
		}
		if(currentPage == 0) {
			currentPage = weeks.size() - 1;
		}
		
	}
	
	/**
	 * True once a level has been started from this dialog; onClick sets it just before dismissing.
	 */
	public boolean isClaimed() {
		return claimed;
	}
	
	public DailyChallengeDialog(GameActivity activity) {
		this(activity, GameUtils.todayMillis());
	}
	
	/**
	 * startTime is the day to preselect. It is compared against each DayCell's date and is used to
	 * choose the opening week.
	 */
	public DailyChallengeDialog(GameActivity activity, long startTime) {
		super(activity);
		this.activity = activity;
		this.startTime = startTime;
		recordHelper = activity.getChallengeManager();
		setContentView(LayoutInflater.from(getContext()).inflate(LayoutRes.guess_dialog_daily_challenge, null));
		
		// Must run before the adapter is set, because getCount and instantiateItem read weeks.
		buildWeeks();
		
		setupDiamondDesc();
		setupStatisticsButton();
		
		// The level items are looked up before the pager gets its adapter. A preselected DayCell
		// clicks itself while it is being built, and that path reaches updateLevelItems, which
		// writes to these fields.
		beginnerItem = findViewById(IdRes.item1);
		beginnerItem.setOnClickListener(this);
		beginnerItem.setTextBackground(ResUtil.getDrawable(DrawableRes.guess_btn_click_green_selector));

		easyItem = findViewById(IdRes.item2);
		easyItem.setOnClickListener(this);
		easyItem.setTextBackground(ResUtil.getDrawable(DrawableRes.guess_btn_click_yellow_selector));

		
		normalItem = findViewById(IdRes.item3);
		normalItem.setOnClickListener(this);
		normalItem.setTextBackground(ResUtil.getDrawable(DrawableRes.guess_btn_click_green_selector));

		hardItem = findViewById(IdRes.item4);
		hardItem.setOnClickListener(this);
		hardItem.setTextBackground(ResUtil.getDrawable(DrawableRes.guess_btn_click_yellow_selector));

		expertItem = findViewById(IdRes.item5);
		expertItem.setOnClickListener(this);
		expertItem.setTextBackground(ResUtil.getDrawable(DrawableRes.guess_btn_click_green_selector));

		leftButton = findViewById(IdRes.img_pager_left);
		// The arrow handlers read pager when clicked, so assigning pager further down is enough.
		// Any exception from setCurrentItem is swallowed.
		leftButton.setOnClickListener(v -> {
			try {
				pager.setCurrentItem(pager.getCurrentItem() - 1);
			} catch (Exception e) {}
		});
		
		rightButton = findViewById(IdRes.img_pager_right);
		rightButton.setOnClickListener(v -> {
			try {
				pager.setCurrentItem(pager.getCurrentItem() + 1);
			} catch (Exception e) {}
		});
		
		pager = findViewById(IdRes.viewpager);
		// Keeps up to two week pages on each side of the current one attached.
		pager.setOffscreenPageLimit(2);
		
		ViewPager.OnPageChangeListener pagerChangeListener = new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Hides the left arrow on the first week and the right arrow on the last. It also
				// tracks the visible page in currentPage.
				leftButton.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
				rightButton.setVisibility(position == weeks.size() - 1 ? View.INVISIBLE : View.VISIBLE);
				currentPage = position;

			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		};
		
		pager.setAdapter(new PagerAdapter() {

			// Marks the day unlocked (state 1) and saves it through recordHelper, then selects it
			// and logs the unlock.
			private void unlockDay(DailyStatus dayInfo, DayCell dayCell) {
				dayInfo.state = 1;
				recordHelper.updateDailyStatus(dayInfo);
				selectDayCell(dayCell);
				GuessGameConfig.getInstance().logEvent("Daily_Unlock", null);
			}

			// A DailyStatus with state 0 is locked. It is unlocked only when canAfford succeeds
			// and consumeItems also returns true; the && skips consumeItems when canAfford fails.
			// unlockDay then runs from the callback passed to putItem. Otherwise a toast is shown:
			// a no-network message if the device is offline, or a try-later message if it is
			// online. An unlocked day is simply selected.
			private void handleCellClick(DateCellBase cell) {
				DayCell dayCell = (DayCell) cell;
				DailyStatus dayInfo = dayCell.getDayInfo();
				if(dayInfo.state == 0) {
					if(GameItemRegistry.getInstance().canAfford(new int[] {0, 1}, 2012) && GameItemRegistry.getInstance().consumeItems(new int[] {0, 1}, 2012)) {
						GameItemRegistry.getInstance().putItem(2012, () -> {unlockDay(dayInfo, dayCell);});
					} else {
						String text = ResUtil.getString(StringIds.lib_try_later);
						if(!NetworkUtil.isOnline(activity)) {
							text = ResUtil.getStringFormat(StringIds.lib_no_network_feature, ResUtil.getString(StringIds.lib_video));
						}
						Toast.makeText(getContext(), text, Toast.LENGTH_LONG).show();
					}
				} else {
					selectDayCell(dayCell);
				}
				
			}
			
			@Override
			public int getCount() {
				return weeks.size();
			}
			
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Only detaches the view. The WeekPage keeps its holder and view, so reopening the
				// page reuses them.
				container.removeView(weeks.get(position).view);
			}
			
			// Builds a week's view only once, while weekHolder is null, and afterwards re-adds the
			// cached view. If inflation or WeekRow construction throws, a centered try-later text
			// fills the whole page. The level items are then reset from a fresh DailyStatus. In
			// that case weekHolder stays null, so the build is tried again next time.
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				WeekPage weekPage = weeks.get(position);
				WeekViewHolder holder = weekPage.weekHolder;
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

				if(holder == null) {
					try {
						WeekLayout week = (WeekLayout) LayoutInflater.from(getContext()).inflate(LayoutRes.guess_week_layout, null);
						weekPage.weekHolder = new WeekRow(week, recordHelper, weekPage.startTime, startTime, cell -> handleCellClick(cell));
						weekPage.view = weekPage.weekHolder.layout;
					} catch(Exception e) {
						e.printStackTrace();
						TextView textView = new TextView(getContext());
						textView.setTextColor(ResUtil.getColor(ColorRes.guess_text_dialog_desc));
						textView.setText(StringIds.lib_try_later);
						textView.setGravity(Gravity.CENTER);
						weekPage.view = textView;
						layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
						updateLevelItems(new DailyStatus());
					}
				}
				container.addView(weekPage.view, layoutParams);
				return weekPage.view;
			}
		});
		
		pager.addOnPageChangeListener(pagerChangeListener);
		// setCurrentItem may not notify the listener when the item does not change. Calling
		// onPageSelected directly sets the arrows and currentPage for the opening week.
		pager.setCurrentItem(currentPage);
		pagerChangeListener.onPageSelected(currentPage);
		
		diamondCount = findViewById(IdRes.tv_diamond_count);
		diamondCount.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		refreshDiamondCount();
	}
	
	/**
	 * Returns this week's Monday by stepping back from today's date. DAY_OF_WEEK counts Sunday as
	 * 1 and Monday as 2, so Wednesday (4) steps back 4-2 = 2 days. Sunday is special-cased to step
	 * back 6 days rather than forward.
	 */
	public final long computeWeekStart() {
		Calendar c = Calendar.getInstance();
		int dayIdx = c.get(Calendar.DAY_OF_WEEK);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		long todayMillis = GameUtils.parseDateToMillis(sdf.format(new Date()));
		// go back to the Monday of the current week
		return todayMillis - (dayIdx == Calendar.SUNDAY ? 6 : dayIdx - Calendar.MONDAY) * 24 * 3600 * 1000L;
	}
	
	public final void setupDiamondDesc() {
		findViewById(IdRes.diamond_desc).setOnClickListener(v -> {
			activity.showDiamondDialog();
		});
	}
	
	/**
	 * Clears the highlight on the previous cell unless the same cell is tapped again. It then
	 * highlights the new cell and shows its level results.
	 */
	public final void selectDayCell(DayCell cell) {
		if(selectedDay != null && selectedDay != cell) {
			selectedDay.setSelected(false);
		}
		selectedDay = cell;
		selectedDay.setSelected(true);
		updateLevelItems(selectedDay.getDayInfo());
	}
	
	public final void setupStatisticsButton() {
		findViewById(IdRes.img_statistics).setOnClickListener(v -> {
			(new StatisticsDialog(activity)).showDialog();
		});
		closeButton = findViewById(IdRes.img_close);
	}
	
	/**
	 * Each level item starts game level 1 to 5 for the selected day's date. A level starts only
	 * when a day is selected and that level's field is 0; updateLevelItems shows any value above 0
	 * as passed. Without a selected day, ds stays null and the check stops before it is read.
	 */
	@Override
	public void onClick(View v) {
		DailyStatus ds = null;
		if(selectedDay != null) {
			ds = selectedDay.getDayInfo();
		}
		if(v == beginnerItem) {
			if(selectedDay != null && ds.beginner == 0) {
				activity.startGame(1, true, ds.date, false);
				claimed = true;
				dismiss();
			}
		} else if(v == easyItem) {
			if(selectedDay != null && ds.easy == 0) {
				activity.startGame(2, true, ds.date, false);
				claimed = true;
				dismiss();
			}
		} else if(v == normalItem) {
			if(selectedDay != null && ds.normal == 0) {
				activity.startGame(3, true, ds.date, false);
				claimed = true;
				dismiss();
			}
		} else if(v == hardItem) {
			if(selectedDay != null && ds.hard == 0) {
				activity.startGame(4, true, ds.date, false);
				claimed = true;
				dismiss();
			}
		} else if(v == expertItem) {
			if(selectedDay != null && ds.expert == 0) {
				activity.startGame(5, true, ds.date, false);
				claimed = true;
				dismiss();
			}
		}
	}
	
	/**
	 * INVISIBLE keeps the close button's space in the layout.
	 */
	public void setCloseVisible(boolean visible) {
		closeButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}
	
	/**
	 * Reads the stored diamond total. Call it again after the count changes so the text stays
	 * current.
	 */
	public final void refreshDiamondCount() {
		diamondCount.setText("" + PrefsStore.getInstance().getDiamondNum());
	}
	
	/**
	 * A passed level shows only the done icon. An unplayed level shows the diamond icon with "+2".
	 */
	public final void setLevelItem(ButtomItemLayout layout, String text, boolean passed) {
		int text2Icon = DrawableRes.guess_toolbar_diamond;
		String text2 = null;
		if(passed) {
			text2Icon = DrawableRes.guess_icon_done01;
		} else {
			text2 = "+2";
		}
		layout.setItemData(text, text2, text2Icon);
	}
	
	public final void updateLevelItems(DailyStatus dailyStatus) {
		setLevelItem(beginnerItem, ResUtil.getString(StringIds.lib_level_beginner), dailyStatus.beginner > 0);
		setLevelItem(easyItem, ResUtil.getString(StringIds.lib_level_easy), dailyStatus.easy > 0);
		setLevelItem(normalItem, ResUtil.getString(StringIds.lib_level_normal), dailyStatus.normal > 0);
		setLevelItem(hardItem, ResUtil.getString(StringIds.lib_level_hard), dailyStatus.hard > 0);
		setLevelItem(expertItem, ResUtil.getString(StringIds.lib_level_expert), dailyStatus.expert > 0);
	}
	
	/**
	 * One pager page per week. startTime is that week's Monday, and weekHolder and view stay null
	 * until instantiateItem first builds them.
	 */
	public static class WeekPage {
		public long startTime;
		public WeekViewHolder weekHolder;
		public View view;
		public WeekPage(long start) {
			startTime = start;
		}
	}

}
