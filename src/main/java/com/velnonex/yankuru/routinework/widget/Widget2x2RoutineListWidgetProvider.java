/*
 * Runs the 2x2 routine list widget. onUpdate builds one RemoteViews for all given widget ids: it
 * shows the current weekday in a colour, binds the list to RoutineListWidgetService, and makes row
 * and header clicks come back to this provider as broadcasts. onReceive turns those broadcasts
 * into activity launches. A tapped row opens AlertDialogActivity with the row index, and the
 * header opens MainActivity. The app's UPDATE_ACTION redraws every placed instance of this
 * provider through onUpdate.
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

public class Widget2x2RoutineListWidgetProvider extends RoutineListWidgetProvider {
  /**
   * Action set on the list click template in onUpdate, so a tapped row returns to onReceive under
   * it.
   */
  public static final String ROUTINE_LIST_ACTION =
      "com.velnonex.yankuru.routinework.widget.Widget2x2RoutineListWidgetProvider.ROUTINE_LIST_ACTION";
  /**
   * Action of the header click broadcast, which onReceive answers by opening MainActivity.
   */
  public static final String HEADER_ACTION =
      "com.velnonex.yankuru.routinework.widget.Widget2x2RoutineListWidgetProvider.HEADER_ACTION";

  @Override public void onReceive(Context context, Intent data) {
    if (data.getAction().
        equals(ROUTINE_LIST_ACTION)) {

      // Index from the tapped row's fill-in extras, or 0 if the row sent none.
      int viewIndex = data.getIntExtra(LIST_INDEX, 0);

      Intent intent = new Intent(context, AlertDialogActivity.class);
      intent.putExtra(
          "com.velnonex.yankuru.routinework.widget.RoutineListWidgetProvider.DIALOG_LIST_INDEX",
          viewIndex);
      // The row index is also the request code, so row 3 and row 5 get separate PendingIntents.
      // With flag 0, a matching earlier PendingIntent would be reused with its old extras.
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
          new ComponentName(context, Widget2x2RoutineListWidgetProvider.class);
      // Ids of every placed instance of this provider class, so all of them are redrawn.
      int[] widgetIds = widgetManager.getAppWidgetIds(widgetComponent);
      onUpdate(context, widgetManager, widgetIds);
    }

    // Runs after whichever branch matched, so the parent class also sees every intent, including
    // the custom ones.
    super.onReceive(context, data);
  }

  @Override public void onUpdate(Context context, AppWidgetManager manager, int[] wIds) {
    super.onUpdate(context, manager, wIds);

    // 表示用のViewの作成
    RemoteViews views =
        new RemoteViews(context.getPackageName(), R.layout.routine_listwidget_layout);

    // weekday textを設定
    String[] weekdays_array = context.getResources().getStringArray(R.array.weekdays0);
    // getDayOfWeek() indexes weekdays0 directly, so it must fall inside that array. For example, 5
    // picks weekdays_array[5], which the check below colours blue.
    String weekday = weekdays_array[DateUtil.getDayOfWeek()];
    views.setTextViewText(R.id.text_weekday, weekday);
    // The colour comes from comparing the text with entries 5 and 6: entry 5 gives blue, entry 6
    // gives red, and any other gives black.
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
    // Intent equality ignores extras, so the whole intent, ids included, is written into its data
    // URI. This keeps adapters for different id sets from being treated as one.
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
    Intent listClickIntent = new Intent(context, Widget2x2RoutineListWidgetProvider.class);
    listClickIntent.setAction(ROUTINE_LIST_ACTION);
    // Each row's fill-in intent is merged into this template. FLAG_UPDATE_CURRENT replaces the
    // extras of a matching existing PendingIntent.
    PendingIntent listClickPendingIntent =
        PendingIntent.getBroadcast(context, 0, listClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    views.setPendingIntentTemplate(R.id.routine_list_view, listClickPendingIntent);

    /*
    * ヘッダー　クリック時に発行するIntentの設定
    * -----------------------------------*/
    // このProviderに送るIntentを作成
    Intent headerIntent = new Intent(context, Widget2x2RoutineListWidgetProvider.class);
    // The list template also uses request code 0. The different action keeps the two broadcasts as
    // separate PendingIntents.
    headerIntent.setAction(HEADER_ACTION);

    // ブロードキャスト用のPendingIntentを作成
    PendingIntent headerPendingIntent = PendingIntent.getBroadcast(context, 0, headerIntent, 0);

    // クリック時のPendingIntentを設定
    views.setOnClickPendingIntent(R.id.header_view, headerPendingIntent);

    // ウィジェットを更新します
    manager.updateAppWidget(wIds, views);
  }
}
