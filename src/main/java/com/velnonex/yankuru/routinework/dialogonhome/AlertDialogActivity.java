/*
 * Hosts AlertDialogFragment: it reads a row index from the launching intent, passes it to the
 * fragment as an argument under LIST_INDEX and shows the dialog. The fragment finishes this
 * activity when it stops, so the activity lasts only as long as the dialog.
 */
package com.velnonex.yankuru.routinework.dialogonhome;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class AlertDialogActivity extends FragmentActivity
{
	/**
	 * The argument key under which AlertDialogFragment reads the row index.
	 */
	public static final String LIST_INDEX = "com.velnonex.yankuru.routinework.widget.RoutineListWidgetProvider.AlertDialogActivity.LIST_INDEX";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Falls back to 0 when the extra is missing, which selects the first unfinished routine.
		int viewIndex = getIntent().getIntExtra("com.velnonex.yankuru.routinework.widget.RoutineListWidgetProvider.DIALOG_LIST_INDEX", 0);

		AlertDialogFragment fragment = new AlertDialogFragment();
		Bundle args = new Bundle();
		args.putInt(LIST_INDEX, viewIndex);
		fragment.setArguments(args);
		fragment.show(getSupportFragmentManager(), "alert_dialog");
	}
}
