/*
 * Provides one page of the weekday pager. It loads the routines for its weekday number into
 * routineList and shows them in a drag-sortable list with a check box, and finished items are
 * struck through. A banner ad sits on the page. The list is a working copy: taps toggle the
 * finished flag only in memory, drags reorder it and then save, and saveRoutineList writes the
 * whole list back. Edit and delete first save pending changes, then change one row by id, then
 * reload with setListAdapter. The fragment opens its own database helper in onCreate and closes it
 * in onDestroy.
 */
package com.velnonex.yankuru.routinework;

import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.velnonex.yankuru.routinework.database.DatabaseDao;
import com.velnonex.yankuru.routinework.database.DatabaseOpenHelper;
import com.velnonex.yankuru.routinework.dto.RoutineDto;
import com.velnonex.yankuru.routinework.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RoutineListFragment extends ListFragment implements MainActivity.UpdateableFragment {
	private String title;
	private int weekdayNumber;
	/**
	 * The same list object backs the adapter, so adapter remove and insert change it too, and
	 * saveRoutineList writes the order shown on screen.
	 */
	private ArrayList<RoutineDto> routineList;
	private ArrayAdapter<RoutineDto> adapter;
	/**
	 * Set true in onCreate once dao exists and never set back to false; MainActivity checks it
	 * before saving or reloading this page.
	 */
	private boolean viewCreated;
	private SQLiteDatabase db;
	private DatabaseOpenHelper helper;
	private DatabaseDao dao;

	private DragSortListView mDragSortListView;
	private DragSortController mController;

	private AdView adView;

	/**
	 * フラグメントが生成されたかどうかを判別
	 * 
	 * @return onCreateがすでに呼ばれていたらtrue
	 */
	public boolean isViewCreated() {
		return viewCreated;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;

	}

	public DragSortController getController() {
		return mController;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helper = new DatabaseOpenHelper(getActivity());
		db = helper.getWritableDatabase();
		dao = new DatabaseDao(db);
		viewCreated = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// adView is assigned in onCreateView, which runs before onResume, so it is set here and in
		// onPause and onDestroy.
		adView.resume();
	}

	@Override
	public void onPause() {
		adView.pause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		adView.destroy();
		helper.close();
		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * ListAdapterを作成
	 */
	public void setListAdapter() {
		// Replaces routineList with a fresh list from the database, which discards unsaved
		// in-memory changes; callers that need those changes save first.
		routineList = dao.getAllRoutine(weekdayNumber);
		adapter = new ListAdapter(getActivity(), routineList);
		setListAdapter(adapter);
	}

	/**
	 * routineListの更新
	 */
	public void saveRoutineList() {
		// Writes the order and finished flags held in routineList for this weekday. It needs
		// setListAdapter to have run first, because routineList is null until then.
		dao.routineListUpdate(routineList, weekdayNumber);
	}

	/**
	 * コントローラの作成
	 */
	public DragSortController buildController(DragSortListView dslv) {
		// Dragging starts on touch-down on the drag handle and sorting is on, while removal is
		// disabled.
		DragSortController controller = new DragSortController(dslv);
		controller.setDragHandleId(R.id.drag_handle);
		controller.setClickRemoveId(R.id.click_remove);
		controller.setRemoveEnabled(false);
		controller.setSortEnabled(true);
		controller.setDragInitMode(DragSortController.ON_DOWN);
		controller.setRemoveMode(DragSortController.FLING_REMOVE);
		return controller;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dslv_fragment_main, container, false);
		mDragSortListView = (DragSortListView) v.findViewById(android.R.id.list);
		mController = buildController(mDragSortListView);
		// The controller serves as both float view manager and touch listener, so it draws the
		// dragged row and also receives the touches that start a drag.
		mDragSortListView.setFloatViewManager(mController);
		mDragSortListView.setOnTouchListener(mController);
		mDragSortListView.setDragEnabled(true);

		adView = (AdView) v.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final ListView lv = getListView();

		// Must be read before setListAdapter at the end of this method, because the database query
		// uses it.
		weekdayNumber = getArguments().getInt("WEEKDAY");

		// リスト項目の短いクリック
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CheckBox chk = (CheckBox) view.findViewById(R.id.check_box);
				TextView routineName = (TextView) view.findViewById(R.id.text);
				routineName.setText(routineName.getText());
				TextPaint paint = routineName.getPaint();

				// Flips the box, then adds or masks out STRIKE_THRU_TEXT_FLAG to match the new
				// state. The finished flag changes only in routineList and reaches the database at
				// the next save.
				chk.setChecked(!chk.isChecked());
				if (chk.isChecked()) {
					paint.setFlags(routineName.getPaintFlags()
							| Paint.STRIKE_THRU_TEXT_FLAG);
					paint.setAntiAlias(true);
				} else {
					paint.setFlags(routineName.getPaintFlags()
							& (~Paint.STRIKE_THRU_TEXT_FLAG));
				}
				routineList.get(position).setFinished(chk.isChecked());
			}
		});

		// リスト項目の長いクリック
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The name is captured before the dialog so the delete toast can still show it
				// after the row has been removed and the list reloaded.
				final String routineName = routineList.get(position).getRoutineName();
				DialogUtil.selectDialog(getActivity(), routineName, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						// 編集
						case 0:
							final View inputView = LayoutInflater.from(getActivity()).inflate(
									R.layout.edit_dialog, null);
							final EditText routineNameText = (EditText) inputView.findViewById(R.id.routine_name);
							routineNameText.setText(routineList.get(position).getRoutineName());
							DialogUtil.alertDialog(
									getActivity(),
									getString(R.string.tile_edit_rutine),
									inputView,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											String routineUpdateName = routineNameText.getText().toString();
											// Pending changes are saved, the rename is written
											// by id, then the list is reloaded from the database.
											saveRoutineList();
											dao.routineDataUpdate(routineUpdateName, routineList.get(position).getId(), weekdayNumber);
											setListAdapter();
											if(Locale.JAPAN.equals(Locale.getDefault())) {
												Toast.makeText(getActivity(), "[" + routineUpdateName + "]" + getString(R.string.description_update), Toast.LENGTH_SHORT).show();
											} else {
												Toast.makeText(getActivity(), getString(R.string.description_update) + "[" + routineUpdateName + "]", Toast.LENGTH_SHORT).show();
											}
										}
									});
							break;
						// 削除
						case 1:
							DialogUtil.deleteDialog(getActivity(), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Saves first so other unsaved changes survive the reload. The
									// id is read from the current list before setListAdapter
									// replaces it.
									saveRoutineList();
									dao.routineDataDelete(routineList.get(position).getId(), weekdayNumber);
									setListAdapter();
									if(Locale.JAPAN.equals(Locale.getDefault())) {
										Toast.makeText(getActivity(), "[" + routineName + "]" + getString(R.string.description_delete), Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(getActivity(), getString(R.string.description_delete) + "[" + routineName + "]", Toast.LENGTH_SHORT).show();
									}
								}
							});
							break;
						default:
							break;
						}
					}
				});
				return true;
			}
		});

		// This is the list view already configured in onCreateView; the drop and remove listeners
		// are attached here.
		mDragSortListView = (DragSortListView) getListView();
		mDragSortListView.setDropListener(onDrop);
		mDragSortListView.setRemoveListener(onRemove);

		// Initial load of this weekday's routines, which runs after all listeners are in place.
		setListAdapter();

	}

	/**
	 * 移動のリスナ
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// Example: dragging from 0 to 2 in [A,B,C,D] removes A to give [B,C,D], then inserts
			// it at 2 to give [B,C,A,D], and the new order is saved at once.
			if (from != to) {
				RoutineDto item = adapter.getItem(from);
				adapter.remove(item);
				adapter.insert(item, to);
				saveRoutineList();
			}
		}
	};

	/**
	 * 削除のリスナ
	 */
	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			// Removes the row only from the adapter and its backing list; the database changes at
			// the next save.
			adapter.remove(adapter.getItem(which));
		}
	};

	@Override
	public void update() {
		setListAdapter();
	}

	private class ListAdapter extends ArrayAdapter<RoutineDto> {
		private LayoutInflater mInflater;

		public ListAdapter(Context context, List<RoutineDto> objects) {
			// Resource id 0 is passed because getView inflates its own row layout.
			super(context, 0, objects);
			mInflater = (LayoutInflater) context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows are inflated once and keep their child views in a ViewHolder tag; recycled
			// rows reuse that tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item_handle, parent, false);
				holder = new ViewHolder();
				holder.ivDragHandler = (ImageView) convertView.findViewById(R.id.drag_handle);
				holder.routineName = (TextView) convertView.findViewById(R.id.text);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			RoutineDto item = getItem(position);
			holder.routineName.setText(item.getRoutineName());

			TextPaint paint = holder.routineName.getPaint();
			// The strike-through flag is set or cleared on every bind, because a recycled row may
			// still carry the other state.
			if (routineList.get(position).isFinished()) {
				paint.setFlags(holder.routineName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				paint.setAntiAlias(true);
			} else {
				paint.setFlags(holder.routineName.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
			}
			holder.checkBox.setChecked(routineList.get(position).isFinished());

			return convertView;
		}

	}

	private class ViewHolder {
		ImageView ivDragHandler;
		TextView routineName;
		CheckBox checkBox;
	}
}
