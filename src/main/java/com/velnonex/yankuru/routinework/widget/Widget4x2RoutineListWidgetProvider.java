/*
 * Runs the 4x2 routine list widget with the same logic as the 2x2 provider, but under its own
 * action strings and component. onUpdate sends one RemoteViews to all given ids: a coloured
 * weekday label, a list fed by RoutineListWidgetService, and click broadcasts aimed at this class.
 * onReceive maps those broadcasts to AlertDialogActivity for a row or MainActivity for the header.
 * UPDATE_ACTION makes it look up and redraw every placed 4x2 widget.
 */
package com.velnonex.yankuru.routinework.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.RemoteViews;

import com.velnonex.yankuru.routinework.MainActivity;
import com.velnonex.yankuru.routinework.R;
import com.velnonex.yankuru.routinework.dialogonhome.AlertDialogActivity;
import com.velnonex.yankuru.routinework.utils.DateUtil;

public class Widget4x2RoutineListWidgetProvider extends RoutineListWidgetProvider {
  /**
   * Action given to the list click template, under which row taps reach onReceive.
   */
  public static final String ROUTINE_LIST_ACTION =
      "com.velnonex.yankuru.routinework.widget.Widget4x2RoutineListWidgetProvider.ROUTINE_LIST_ACTION";
  /**
   * Action of the header click broadcast, answered by launching MainActivity.
   */
  public static final String HEADER_ACTION =
      "com.velnonex.yankuru.routinework.widget.Widget4x2RoutineListWidgetProvider.HEADER_ACTION";

  @Override public void onReceive(Context context, Intent data) {
    if (data.getAction().
        equals(ROUTINE_LIST_ACTION)) {

      // Row index carried in the tap's extras, defaulting to 0 when absent.
      int viewIndex = data.getIntExtra(LIST_INDEX, 0);

      Intent intent = new Intent(context, AlertDialogActivity.class);
      intent.putExtra(
          "com.velnonex.yankuru.routinework.widget.RoutineListWidgetProvider.DIALOG_LIST_INDEX",
          viewIndex);
      // The request code equals the row index, so each row keeps its own PendingIntent. With flag
      // 0, one sharing a request code would carry stale extras.
      PendingIntent activityIntent = PendingIntent.getActivity(context, viewIndex, intent, 0);
      try {
        activityIntent.send();
      } catch (PendingIntent.CanceledException e) {
        e.printStackTrace();
      }
    } else if (data.getAction().
        equals(HEADER_ACTION)) {

      // 起動するActivityを作成
      Intent intent = new Intent(context, MainActivity.class);

      // アクティビティを起動
      PendingIntent activityIntent = PendingIntent.getActivity(context, 0, intent, 0);

      try {
        activityIntent.send();
      } catch (PendingIntent.CanceledException e) {
        e.printStackTrace();
      }
    } else if (data.getAction().
        equals("com.velnonex.yankuru.routinework.UPDATE_ACTION")) {
      AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
      ComponentName widgetComponent =
          new ComponentName(context, Widget4x2RoutineListWidgetProvider.class);
      // Ids of every placed 4x2 instance, so one UPDATE_ACTION refreshes all of them.
      int[] widgetIds = widgetManager.getAppWidgetIds(widgetComponent);
      onUpdate(context, widgetManager, widgetIds);
    }

    // Called after every branch, so the parent class still handles each intent, including custom
    // actions.
    super.onReceive(context, data);
  }

  @Override public void onUpdate(Context context, AppWidgetManager manager, int[] wIds) {
    super.onUpdate(context, manager, wIds);

    // 表示用のViewの作成
    RemoteViews views =
        new RemoteViews(context.getPackageName(), R.layout.routine_listwidget_layout);

    // weekday textを設定
    String[] weekdays_array = context.getResources().getStringArray(R.array.weekdays0);
    // DateUtil.getDayOfWeek() is used as a raw index into weekdays0. For example, a result of 6
    // selects weekdays_array[6], which is then drawn red.
    String weekday = weekdays_array[DateUtil.getDayOfWeek()];
    views.setTextViewText(R.id.text_weekday, weekday);
    // The colour depends on a text match against entries 5 and 6: 5 gives blue, 6 gives red, and
    // anything else gives black.
    if (weekday.equals(weekdays_array[5])) {
      views.setInt(R.id.text_weekday, "setTextColor", Color.BLUE);
    } else if (weekday.equals(weekdays_array[6])) {
      views.setInt(R.id.text_weekday, "setTextColor", Color.RED);
    } else {
      views.setInt(R.id.text_weekday, "setTextColor", Color.BLACK);
    }

    /*
    * ListView に対する ListAdapter を設定
    * -----------------------------------*/
    Intent intent = new Intent(context, RoutineListWidgetService.class);
    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, wIds);
    // Since intent equality skips extras, the intent is serialised into its own data URI. Adapters
    // bound to different id arrays then count as distinct.
    intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
    views.setRemoteAdapter(R.id.routine_list_view, intent);

    /*
    * EmptyView の設定
    * -----------------------------------*/
    views.setEmptyView(R.id.routine_list_view, R.id.empty_view);

    /*
    * ListView でクリックするためのテンプレート
    * (実際のクリックイベントをセットするために使用)
    * -----------------------------------*/
    Intent listClickIntent = new Intent(context, Widget4x2RoutineListWidgetProvider.class);
    listClickIntent.setAction(ROUTINE_LIST_ACTION);
    PendingIntent listClickPendingIntent =
        PendingIntent.getBroadcast(context, 0, listClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    views.setPendingIntentTemplate(R.id.routine_list_view, listClickPendingIntent);

    /*
    * ヘッダー　クリック時に発行するIntentの設定
    * -----------------------------------*/
    // このProviderに送るIntentを作成
    Intent headerIntent = new Intent(context, Widget4x2RoutineListWidgetProvider.class);
    // This shares request code 0 with the list template. Only the action keeps the two
    // PendingIntents apart.
    headerIntent.setAction(HEADER_ACTION);

    // ブロードキャスト用のPendingIntentを作成
    PendingIntent headerPendingIntent = PendingIntent.getBroadcast(context, 0, headerIntent, 0);

    // クリック時のPendingIntentを設定
    views.setOnClickPendingIntent(R.id.header_view, headerPendingIntent);

    // ウィジェットを更新します
    manager.updateAppWidget(wIds, views);
  }
}
