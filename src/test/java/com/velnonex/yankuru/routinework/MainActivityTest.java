/*
 * Drives MainActivity as a user would and checks both the screen and the stored tables afterwards.
 * setUp clears the preferences singleton and opens a DAO on the same database the activity reads.
 * Each test seeds rows, builds the activity through start, then acts through menus, list taps and
 * dialogs, idling after each step so reloads reach the list before asserting. Routines are turned
 * into name strings, so the shown list and the stored tables compare as plain lists.
 */
package com.velnonex.yankuru.routinework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.velnonex.yankuru.routinework.database.DatabaseDao;
import com.velnonex.yankuru.routinework.database.DatabaseOpenHelper;
import com.velnonex.yankuru.routinework.dto.RoutineDto;
import com.velnonex.yankuru.routinework.preferences.RoutinePreferenceActivity;
import com.velnonex.yankuru.routinework.preferences.RoutinePreferences;
import com.velnonex.yankuru.routinework.utils.DateUtil;
import com.velnonex.yankuru.routinework.widget.RoutineListWidgetUpdateService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Tab titles in order when the week starts on Monday, which is start 0.
	 */
	private static final String[] WEEK = { "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY", "SUNDAY" };
	/** Today, 0 = Monday … 6 = Sunday. */
	public static final int TODAY = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;

	private Context app;
	private DatabaseDao dao;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	/** The preferences' singleton outlives Robolectric's per-test application. */
	public static void resetPreferences() throws Exception {
		// Nulling the private static field makes the next getInstance build a new object on this
		// test's context; renaming the field breaks this.
		Field instance = RoutinePreferences.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Before
	public void setUp() throws Exception {
		resetPreferences();
		app = RuntimeEnvironment.getApplication();
		// Rows seeded here are the ones the activity loads, since both open the database through
		// DatabaseOpenHelper.
		dao = new DatabaseDao(new DatabaseOpenHelper(app).getWritableDatabase());
	}

	private void start(Intent intent) {
		// setup runs create, start and resume, so onResume's work has run before the test acts.
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		activity = controller.get();
		idle();
	}

	private static void idle() {
		// Long enough for the next frame, which lays out reloaded lists.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private ViewPager pager() {
		return (ViewPager) activity.findViewById(R.id.pager);
	}

	private ListView shownList() {
		// FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this
		// finds the shown page's fragment without reaching into the adapter.
		return ((RoutineListFragment) activity.getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.pager + ":" + pager().getCurrentItem())).getListView();
	}

	/** Names in list order, a finished one marked ✓. */
	public static List<String> names(List<RoutineDto> routines) {
		List<String> names = new ArrayList<String>();
		for (RoutineDto routine : routines) {
			names.add(routine.getRoutineName() + (routine.isFinished() ? "✓" : ""));
		}
		return names;
	}

	private List<String> shownNames() {
		List<RoutineDto> routines = new ArrayList<RoutineDto>();
		for (int i = 0; i < shownList().getCount(); i++) {
			// Items come from the adapter, not from row views, so rows scrolled out of sight are
			// included.
			routines.add((RoutineDto) shownList().getItemAtPosition(i));
		}
		return names(routines);
	}

	private static AlertDialog dialog() {
		// This is the newest dialog shown anywhere, so callers must use it right after the dialog
		// they expect has opened.
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void ok() {
		// Runs the OK listener that DialogUtil set; the idle lets the resulting reload reach the
		// list.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private void createFromMenu(String name) {
		// The name is set before ok, because the listener reads the EditText only when OK is
		// pressed.
		shadowOf(activity).clickMenuItem(R.id.action_create);
		((EditText) dialog().findViewById(R.id.routine_name)).setText(name);
		ok();
	}

	private void longPressThenChoose(int row, int item) {
		ListView list = shownList();
		// Calls the long-press listener directly, with id equal to row; getChildAt needs the row
		// laid out, which start's idle ensures.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
		shadowOf(dialog()).clickOnItem(item);
		idle();
	}

	@Test
	public void mainScreenShowsWeekTabsOnTodayWithTodaysRoutines() {
		dao.routineDataCreate("walk", TODAY);
		dao.routineDataCreate("read", TODAY);
		dao.routineDataCreate("swim", (TODAY + 1) % 7);
		start(null);

		for (int i = 0; i < 7; i++) {
			assertEquals(WEEK[i], pager().getAdapter().getPageTitle(i));
		}
		// With the default start of 0, tab position equals weekday, so the pager opens on TODAY.
		assertEquals(TODAY, pager().getCurrentItem());
		// Newest first: read was created last, and swim belongs to tomorrow's table.
		assertEquals(List.of("read", "walk"), shownNames());
	}

	@Test
	public void createStoresOnShownDay() {
		start(null);
		createFromMenu("stretch");

		assertEquals(List.of("stretch"), names(dao.getAllRoutine(TODAY)));
		assertEquals(List.of("stretch"), shownNames());
		// The toast quotes the stored name in square brackets.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("[stretch]"));
	}

	@Test
	public void tickTogglesRowAndIsStoredOnNextSave() {
		dao.routineDataCreate("walk", TODAY);
		start(null);
		View row = shownList().getChildAt(0);
		CheckBox box = (CheckBox) row.findViewById(R.id.check_box);
		TextView text = (TextView) row.findViewById(R.id.text);

		// The tap ticks the box and strikes the text through at once, but the table stays
		// unfinished until the next save.
		shownList().performItemClick(row, 0, 0);
		assertTrue(box.isChecked());
		assertTrue((text.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals(List.of("walk"), names(dao.getAllRoutine(TODAY)));

		// Creating saves the shown list first, so walk's tick reaches the table, and the new read
		// goes in front.
		createFromMenu("read");
		assertEquals(List.of("read", "walk✓"), names(dao.getAllRoutine(TODAY)));

		// walk is now row 1; a second tap clears both the tick and the strike-through.
		row = shownList().getChildAt(1);
		shownList().performItemClick(row, 1, 1);
		assertFalse(((CheckBox) row.findViewById(R.id.check_box)).isChecked());
		assertEquals(0, ((TextView) row.findViewById(R.id.text)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
	}

	@Test
	public void renameStoresByIdAndKeepsTicks() {
		dao.routineDataCreate("walk", TODAY);
		dao.routineDataCreate("read", TODAY);
		start(null);
		shownList().performItemClick(shownList().getChildAt(0), 0, 0);

		// Row 1 is walk, and item 0 opens the rename dialog prefilled with the current name.
		longPressThenChoose(1, 0);
		EditText name = (EditText) dialog().findViewById(R.id.routine_name);
		assertEquals("walk", name.getText().toString());
		name.setText("run");
		ok();

		// The rename is stored by row id, so read's earlier tick survives the save and run stays
		// second.
		assertEquals(List.of("read✓", "run"), names(dao.getAllRoutine(TODAY)));
		assertEquals(List.of("read✓", "run"), shownNames());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("[run]"));
	}

	@Test
	public void deleteRemovesRowAfterConfirm() {
		dao.routineDataCreate("walk", TODAY);
		dao.routineDataCreate("read", TODAY);
		start(null);

		// Row 0 is read, the newest, and item 1 asks for confirmation before deleting.
		longPressThenChoose(0, 1);
		ok();

		assertEquals(List.of("walk"), names(dao.getAllRoutine(TODAY)));
		assertEquals(List.of("walk"), shownNames());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("[read]"));
	}

	@Test
	public void dropStoresNewOrderAtOnce() {
		dao.routineDataCreate("a", TODAY);
		dao.routineDataCreate("b", TODAY);
		dao.routineDataCreate("c", TODAY);
		start(null);

		((DragSortListView) shownList()).moveItem(0, 2);

		// The shown order starts c, b, a; moving row 0 to 2 gives b, a, c, and the table holds it
		// without any other save.
		assertEquals(List.of("b", "a", "c"), names(dao.getAllRoutine(TODAY)));
		assertEquals(List.of("b", "a", "c"), shownNames());
	}

	@Test
	public void resetFromMenuUnfinishesEveryDay() {
		for (int day = 0; day < 7; day++) {
			// The new row's id comes back as a long and is cast to mark that row finished in the
			// same day's table.
			dao.routineFinishedUpdate((int) dao.routineDataCreate("walk", day), day);
		}
		start(null);
		assertEquals(List.of("walk✓"), shownNames());

		// OK clears the finished flags in all seven tables and reloads the shown list.
		shadowOf(activity).clickMenuItem(R.id.action_reposit);
		ok();

		for (int day = 0; day < 7; day++) {
			assertEquals(List.of("walk"), names(dao.getAllRoutine(day)));
		}
		assertEquals(List.of("walk"), shownNames());
	}

	@Test
	public void weekOldDateOffersResetAndStoresToday() {
		start(null);
		RoutinePreferences pref = RoutinePreferences.getInstance(activity);
		// On a first start, the stored date becomes the start of the current week for start
		// weekday 0, so no reset question follows.
		assertEquals(DateUtil.getPrefDate(0), pref.getDate());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		dao.routineFinishedUpdate((int) dao.routineDataCreate("walk", TODAY), TODAY);
		// Moves the stored date back exactly seven days, the smallest gap that passedOneWeek
		// counts as a week.
		pref.setDate(Long.toString(Long.parseLong(DateUtil.getNowDate()) - 7L * 24 * 60 * 60 * 1000));
		pref.commit();
		// Pause and resume rerun the date check without recreating the activity.
		controller.pause().resume();
		idle();

		// Today's time is already stored while the question is still open.
		assertEquals(DateUtil.getNowDate(), pref.getDate());
		ok();
		assertEquals(List.of("walk"), names(dao.getAllRoutine(TODAY)));
		assertEquals(List.of("walk"), shownNames());
	}

	@Test
	public void settingsStartWeekdayReordersTabsAndCreateTarget() {
		start(null);
		shadowOf(activity).clickMenuItem(R.id.action_settings);
		Intent settings = shadowOf(activity).getNextStartedActivity();
		RoutinePreferenceActivity prefs = Robolectric.buildActivity(RoutinePreferenceActivity.class, settings)
				.setup().get();
		ListView items = prefs.getListView();
		// Row 0 is the start-weekday preference; tapping it opens its list of choices.
		items.performItemClick(items.getChildAt(0), 0, 0);
		idle();
		// Choice 3 stores "3", which is Thursday when Monday is 0.
		shadowOf(dialog()).clickOnItem(3);
		idle();

		prefs.onBackPressed();
		Intent back = shadowOf(prefs).getNextStartedActivity();
		// Giving the back intent to the running activity makes it finish and start a new
		// MainActivity, which start then builds.
		controller.newIntent(back);
		assertTrue(activity.isFinishing());
		start(shadowOf(activity).getNextStartedActivity());

		assertEquals("THURSDAY", pager().getAdapter().getPageTitle(0));
		assertEquals("WEDNESDAY", pager().getAdapter().getPageTitle(6));
		// Today's tab is (TODAY - 3 + 7) % 7, the same as (TODAY + 4) % 7; for example, on a
		// Monday the tab is position 4.
		assertEquals((TODAY + 4) % 7, pager().getCurrentItem());
		pager().setCurrentItem(1);
		idle();
		createFromMenu("swim");
		// Position 1 with start 3 is weekday (3 + 1) % 7 = 4, Friday, so swim lands in table 4.
		assertEquals(List.of("swim"), names(dao.getAllRoutine(4)));
	}

	@Test
	public void leavingSavesListsTellsWidgetsAndSetsMidnightAlarm() {
		dao.routineDataCreate("walk", TODAY);
		start(null);
		shownList().performItemClick(shownList().getChildAt(0), 0, 0);

		// Stopping the activity saves the shown list, sends the widget broadcast and schedules the
		// repeating alarm that the next lines read.
		controller.pause().stop();

		assertEquals(List.of("walk✓"), names(dao.getAllRoutine(TODAY)));
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("com.velnonex.yankuru.routinework.UPDATE_ACTION", sent.get(sent.size() - 1).getAction());
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		assertEquals(RoutineListWidgetUpdateService.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}
}
