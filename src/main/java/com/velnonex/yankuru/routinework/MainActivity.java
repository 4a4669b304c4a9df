/*
 * Shows a seven-page swipeable pager with one RoutineListFragment per weekday, ordered from the
 * start weekday stored in RoutinePreferences, and binds a tab strip to it. On create it stores the
 * start of the current week if no date is saved yet. On each resume it checks whether a week has
 * passed since the stored date, offers a dialog that resets every routine's finished state, and
 * then saves today's date. Fragments keep edited lists in memory, and the activity writes them to
 * the database before creating a routine, when a page is destroyed, and on stop. On stop it also
 * broadcasts an update action and registers the alarm for the widget update service.
 */
package com.velnonex.yankuru.routinework;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.velnonex.yankuru.routinework.database.DatabaseDao;
import com.velnonex.yankuru.routinework.database.DatabaseOpenHelper;
import com.velnonex.yankuru.routinework.preferences.RoutinePreferenceActivity;
import com.velnonex.yankuru.routinework.preferences.RoutinePreferences;
import com.velnonex.yankuru.routinework.utils.AlarmManagerUtil;
import com.velnonex.yankuru.routinework.utils.DateUtil;
import com.velnonex.yankuru.routinework.utils.DialogUtil;
import com.velnonex.yankuru.routinework.widget.RoutineListWidgetUpdateService;

import java.util.Locale;

public class MainActivity extends FragmentActivity {
	/**
	 * Implemented by pages that can reload their content; the pager adapter calls update when the
	 * pager asks for an item position.
	 */
	public interface UpdateableFragment {
		public void update();
	}

	private SQLiteDatabase db;
	private DatabaseOpenHelper helper;
	private DatabaseDao dao;

	/**
	 * Maps each of the seven page positions to a weekday number through the start weekday
	 * preference, so position 0 is always the user's first weekday.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {
		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Runs for each existing page after notifyDataSetChanged, so the fragment reloads its list
		 * from the database. The default result then keeps the same fragment in place, and the
		 * page is refreshed without being recreated.
		 */
		@Override
		public int getItemPosition(Object object) {
			if (object instanceof RoutineListFragment) {
				((RoutineListFragment) object).update();
			}
			return super.getItemPosition(object);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = new RoutineListFragment();
			Bundle args = new Bundle();
			// The fragment reads this weekday number in onActivityCreated and uses it for every
			// database query and update.
			args.putInt("WEEKDAY",
					DateUtil.getCurrentWeekdayNumber(position, Integer.parseInt(pref.getStartWeekday())));
			fragment.setArguments(args);

			return fragment;
		}

		@Override
		public int getCount() {
			// Fixed at seven, one page per weekday; the save and reset loops below also iterate
			// positions 0 to 6.
			return 7;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			Locale l = Locale.getDefault();
			String[] weekdays = null;

			// Rereads the preferences on each title request and reassigns the activity's pref
			// field, which getItem also reads.
			pref = RoutinePreferences.getInstance(MainActivity.this);
			int startWeekday = Integer.parseInt(pref.getStartWeekday());
			// Each start weekday from 0 to 6 selects a string array ordered from that day, and the
			// entry at the page position becomes the tab title.
			switch (startWeekday) {
			case 0:
				weekdays = getResources().getStringArray(R.array.weekdays0);
				break;
			case 1:
				weekdays = getResources().getStringArray(R.array.weekdays1);
				break;
			case 2:
				weekdays = getResources().getStringArray(R.array.weekdays2);
				break;
			case 3:
				weekdays = getResources().getStringArray(R.array.weekdays3);
				break;
			case 4:
				weekdays = getResources().getStringArray(R.array.weekdays4);
				break;
			case 5:
				weekdays = getResources().getStringArray(R.array.weekdays5);
				break;
			case 6:
				weekdays = getResources().getStringArray(R.array.weekdays6);
				break;
			}

			return weekdays[position].toUpperCase(l);
		}

		/**
		 * Saves the page's in-memory list before the pager releases it, so reorders and check
		 * marks made on that page are kept.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			RoutineListFragment fragment = (RoutineListFragment) object;
			// フラグメントが破棄される際にデータを保存
			fragment.saveRoutineList();
		}

	}

	private SectionsPagerAdapter mSectionsPagerAdapter;
	private ViewPager mViewPager;
	private PagerSlidingTabStrip tabs;
	RoutinePreferences pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		pref = RoutinePreferences.getInstance(this);
		// SharedPreferenceに保存されている日付が"NONE"であれば現在の一週間の最初の日を保存
		if (pref.getDate().equals("NONE")) {
			pref.setDate(DateUtil.getPrefDate(Integer.parseInt(pref.getStartWeekday())));
			pref.commit();
		}

		// Created after pref is set, because getItem and getPageTitle read pref when the pager
		// first asks for pages.
		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

		// instantiate the viewPager
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		// 現在表示するページを設定
		mViewPager.setCurrentItem(DateUtil.getCurrentItemPosition(Integer.parseInt(pref.getStartWeekday())));
		// initiate the tabs to tie them up with the ViewPager
		tabs.setViewPager(mViewPager);

		// setting the color of selected tab
		tabs.setIndicatorColor(getResources().getColor(
				android.R.color.holo_blue_light));
		// setting the color of tab dividers
		tabs.setDividerColor(0xFF666666);

		// The activity keeps its own database connection for the dao used by create and reset, and
		// closes it in onDestroy.
		helper = new DatabaseOpenHelper(this);
		db = helper.getWritableDatabase();
		dao = new DatabaseDao(db);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A new intent does not reuse this instance: it finishes the activity and starts a fresh
		// one, so onCreate runs again and the pager is rebuilt.
		super.onNewIntent(intent);
		// 呼び出し元のactivityを終了
		finish();
		// 新しくactivityを開始
		Intent updateIntent = new Intent(this, MainActivity.class);
		startActivity(updateIntent);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// SharedPreferencesに保存されている日付が１週間経っていた場合
		String prefDate = pref.getDate();
		if (DateUtil.passedOneWeek(prefDate)) {
			// １週間経したダイアログを表示
			DialogUtil.oneWeekDialog(this, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					routineFinishedAllReset();
				}
			});
			// 保存されている日付を現在の日付に更新
			pref.setDate(DateUtil.getNowDate());
			pref.commit();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		helper.close();
	}

	@Override
	protected void onStop() {
		// それぞれのフラグメントの中身を保存
		for (int i = 0; i < 7; i++) {
			// instantiateItem returns the pager's existing fragment for the position or creates
			// one. The isViewCreated check skips fragments whose onCreate has not run yet, since
			// their dao is still unset.
			RoutineListFragment f = (RoutineListFragment) mSectionsPagerAdapter
					.instantiateItem(mViewPager, i);
			if (f.isViewCreated()) {
				f.saveRoutineList();
			}
		}

		// Alarmの変更とウィジェット更新
		Intent broadcastIntent = new Intent();
		// Sent after every page has saved, so anything that handles this action sees the saved
		// lists.
		broadcastIntent.setAction("com.velnonex.yankuru.routinework.UPDATE_ACTION");
		sendBroadcast(broadcastIntent);
		AlarmManagerUtil.AlarmRegistration(this, RoutineListWidgetUpdateService.class);

		super.onStop();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Unknown menu items return false so default menu handling can run.
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.action_create:
			// ダイアログ表示
			final View inputView = LayoutInflater.from(MainActivity.this).inflate(R.layout.edit_dialog, null);
			DialogUtil.alertDialog(MainActivity.this, getString(R.string.tile_create_rutine), inputView,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 全てのフラグメントの中身を保存
							for (int i = 0; i < 7; i++) {
								RoutineListFragment f = (RoutineListFragment) mSectionsPagerAdapter
										.instantiateItem(mViewPager, i);
								if (f.isViewCreated()) {
									f.saveRoutineList();
								}
							}
							EditText routineNameText = (EditText) inputView.findViewById(R.id.routine_name);
							String routineName = routineNameText.getText().toString();
							// This local pref hides the activity field inside the listener.
							RoutinePreferences pref = RoutinePreferences.getInstance(MainActivity.this);
							// 開始曜日と今のページを渡して曜日番号を取得
							dao.routineDataCreate(
									routineName,
									DateUtil.getCurrentWeekdayNumber(mViewPager.getCurrentItem(),
											Integer.parseInt(pref.getStartWeekday())));
							// フラグメント入れ替え
							mSectionsPagerAdapter.notifyDataSetChanged();

							// Japanese locale puts the routine name before the message; other
							// locales put it after.
							if(Locale.JAPAN.equals(Locale.getDefault())) {
								Toast.makeText(
										MainActivity.this,
										"[" + routineName + "]" + getString(R.string.description_create),
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(
										MainActivity.this,
										getString(R.string.description_create) + "[" + routineName + "]",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
			);
			break;
		case R.id.action_reposit:
			DialogUtil.allResetRoutineDialog(MainActivity.this, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					routineFinishedAllReset();
				}
			});
			break;
		// ユーザ設定画面を開く
		case R.id.action_settings:
			Intent intent = new Intent(this, RoutinePreferenceActivity.class);
			startActivity(intent);
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	/**
	 * すべてのルーチンを実行可能な状態にする
	 */
	private void routineFinishedAllReset() {
		// データベースのリセット
		dao.routineFinishedAllReset();
		for (int i = 0; i < 7; i++) {
			// フラグメントを更新
			RoutineListFragment f = (RoutineListFragment) mSectionsPagerAdapter.instantiateItem(mViewPager, i);
			// Only pages whose fragment exists are reloaded now; pages created later load the
			// reset data from the database in onActivityCreated.
			if (f.isViewCreated()) {
				f.setListAdapter();
			}
		}
	}
}
