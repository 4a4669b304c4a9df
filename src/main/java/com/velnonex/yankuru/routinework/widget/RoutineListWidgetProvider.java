/*
 * Base provider that the 2x2 and 4x2 widget providers extend. On every update it marks the routine
 * list of each given widget as stale, so the service's factory reloads through onDataSetChanged
 * before rows are redrawn.
 */
package com.velnonex.yankuru.routinework.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.velnonex.yankuru.routinework.R;

/**
 * What the list widgets of every size share: the row-index key of the fill-in intents, and the
 * notice to each widget's list that its data changed, so every redraw shows the current list.
 */
public class RoutineListWidgetProvider extends AppWidgetProvider {
  /**
   * RoutineListWidgetService puts each row's position under this key, and the 4x2 provider's row
   * tap reads it back; in WidgetTest, 1 picks walk.
   */
  public static final String LIST_INDEX =
      "com.velnonex.yankuru.routinework.widget.RoutineListWidgetProvider.LIST_INDEX";

  @Override public void onUpdate(Context context, AppWidgetManager manager, int[] wIds) {
    super.onUpdate(context, manager, wIds);
    manager.notifyAppWidgetViewDataChanged(wIds, R.id.routine_list_view);
  }
}
