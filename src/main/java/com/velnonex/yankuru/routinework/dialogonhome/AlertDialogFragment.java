/*
 * Shows a dialog for one of today's unfinished routines and marks it finished when confirmed.
 * onCreateDialog opens the database, loads today's unfinished list and picks the entry at the
 * index passed in by AlertDialogActivity; the listener given to DialogUtil.finishedDialog writes
 * finished = 1 by id and sends UPDATE_ACTION broadcasts. onStop finishes the host activity, and
 * onDestroy closes the helper opened in onCreateDialog.
 */
package com.velnonex.yankuru.routinework.dialogonhome;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.velnonex.yankuru.routinework.database.DatabaseDao;
import com.velnonex.yankuru.routinework.database.DatabaseOpenHelper;
import com.velnonex.yankuru.routinework.dto.RoutineDto;
import com.velnonex.yankuru.routinework.utils.DialogUtil;

import java.util.ArrayList;

public class AlertDialogFragment extends DialogFragment {

	private SQLiteDatabase db;
	private DatabaseOpenHelper helper;
	private DatabaseDao dao;
	private ArrayList<RoutineDto> routineList;
	private int listIndex;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		helper = new DatabaseOpenHelper(getActivity());
		db = helper.getWritableDatabase();
		dao = new DatabaseDao(db);
		// An index into the filtered unfinished list; if that list has fewer entries,
		// routineList.get throws IndexOutOfBoundsException.
		listIndex = getArguments().getInt(AlertDialogActivity.LIST_INDEX);
		// Kept in a field so the click handler marks the same routine whose name the dialog shows.
		routineList = dao.getNotFinishedRoutine();

		AlertDialog.Builder builder = DialogUtil.finishedDialog(getActivity(), routineList.get(listIndex).getRoutineName(), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Passes the row id, so the matching row in today's table is updated regardless of
				// its list place.
				dao.routineFinishedUpdate(routineList.get(listIndex).getId());

				// Both intents carry the same action and no extras.
				Intent intent1 = new Intent();
				intent1.setAction("com.velnonex.yankuru.routinework.UPDATE_ACTION");
				Intent intent2 = new Intent();
				intent2.setAction("com.velnonex.yankuru.routinework.UPDATE_ACTION");
				getActivity().sendBroadcast(intent1);
				getActivity().sendBroadcast(intent2);
			}
		});

		Dialog alertDialog = builder.create();
		// Tapping outside dismisses the dialog without marking anything finished.
		alertDialog.setCanceledOnTouchOutside(true);
		return alertDialog;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Ends the host activity so no blank activity stays behind once the dialog goes away.
		getActivity().finish();
	}

	@Override
	public void onDestroy() {
		// helper is set only in onCreateDialog, so this relies on that method having run.
		helper.close();
		super.onDestroy();
	}
}
