/*
 * onGetViewFactory gives each widget list a RoutineListFactory. That factory opens the database in
 * onCreate, loads the unfinished routines through DatabaseDao.getNotFinishedRoutine and builds one
 * text row per routine on request. The list is replaced only when onDataSetChanged runs, so
 * positions match one query's order until the next reload.
 */
package com.velnonex.yankuru.routinework.widget;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.velnonex.yankuru.routinework.R;
import com.velnonex.yankuru.routinework.database.DatabaseDao;
import com.velnonex.yankuru.routinework.database.DatabaseOpenHelper;
import com.velnonex.yankuru.routinework.dto.RoutineDto;

import java.util.ArrayList;

/**
 * Hands the widgets' list today's unfinished routines, the same list AlertDialogFragment indexes.
 */
public class RoutineListWidgetService extends RemoteViewsService {

  @Override public RemoteViewsFactory onGetViewFactory(Intent intent) {
    return new RoutineListFactory(getApplicationContext());
  }

  private static class RoutineListFactory implements RemoteViewsFactory {
    private final Context context;
    private DatabaseOpenHelper helper;
    private DatabaseDao dao;
    /**
     * Starts empty, so getCount is 0 until onCreate loads.
     */
    private ArrayList<RoutineDto> routineList = new ArrayList<RoutineDto>();

    RoutineListFactory(Context context) {
      this.context = context;
    }

    @Override public void onCreate() {
      helper = new DatabaseOpenHelper(context);
      // The DAO keeps this one handle; onDestroy closes it through the helper.
      dao = new DatabaseDao(helper.getWritableDatabase());
      // Loads the first list at once, so rows exist before any data-change notice.
      onDataSetChanged();
    }

    @Override public void onDataSetChanged() {
      // Replaces the whole list, so positions shift. In WidgetTest, once walk at position 1 is
      // finished, the count drops from 2 to 1 and position 0 stays read.
      routineList = dao.getNotFinishedRoutine();
    }

    @Override public void onDestroy() {
      helper.close();
    }

    @Override public int getCount() {
      return routineList.size();
    }

    @Override public RemoteViews getViewAt(int position) {
      RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.routine_listwidget_row);
      row.setTextViewText(R.id.text, routineList.get(position).getRoutineName());
      // The provider's template intent gets this row's index.
      Intent fillInIntent = new Intent();
      fillInIntent.putExtra(RoutineListWidgetProvider.LIST_INDEX, position);
      row.setOnClickFillInIntent(R.id.text, fillInIntent);
      return row;
    }

    @Override public RemoteViews getLoadingView() {
      // Null lets the host show its default loading row.
      return null;
    }

    @Override public int getViewTypeCount() {
      return 1;
    }

    @Override public long getItemId(int position) {
      // The row id is the item id; with hasStableIds true, a routine keeps the same id across
      // reloads even when its position changes.
      return routineList.get(position).getId();
    }

    @Override public boolean hasStableIds() {
      return true;
    }
  }
}
