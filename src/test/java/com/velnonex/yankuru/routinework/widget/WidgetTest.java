/*
 * Places 2x2 and 4x2 widgets, reads their weekday header and the list factory's rows, and follows
 * a row tap through AlertDialogActivity to the stored finished flag. setUp clears the preferences
 * singleton and seeds walk and read for today and swim for tomorrow, so today's list is read,
 * walk, and swim never shows. ShadowAppWidgetManager keeps each widget's last views, so tests
 * blank the header and check that an update writes it back.
 */
package com.velnonex.yankuru.routinework.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.RemoteViewsService.RemoteViewsFactory;
import android.widget.TextView;

import com.velnonex.yankuru.routinework.MainActivity;
import com.velnonex.yankuru.routinework.MainActivityTest;
import com.velnonex.yankuru.routinework.R;
import com.velnonex.yankuru.routinework.database.DatabaseDao;
import com.velnonex.yankuru.routinework.database.DatabaseOpenHelper;
import com.velnonex.yankuru.routinework.dialogonhome.AlertDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
  /**
   * Header texts for weekdays 0 to 6; unlike MainActivityTest's tab titles, only the first letter
   * is a capital.
   */
  private static final String[] WEEK =
      { "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday" };
  private static final int TODAY = MainActivityTest.TODAY;

  private Context app;
  private DatabaseDao dao;
  private ShadowAppWidgetManager widgets;

  @Before public void setUp() throws Exception {
    MainActivityTest.resetPreferences();
    app = RuntimeEnvironment.getApplication();
    dao = new DatabaseDao(new DatabaseOpenHelper(app).getWritableDatabase());
    dao.routineDataCreate("walk", TODAY);
    dao.routineDataCreate("read", TODAY);
    dao.routineDataCreate("swim", (TODAY + 1) % 7);
    widgets = shadowOf(AppWidgetManager.getInstance(app));
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  private int place(Class<? extends RoutineListWidgetProvider> provider) {
    // The shadow instantiates the provider and runs its onUpdate for the new id, so the header is
    // drawn at once.
    return widgets.createWidget(provider, R.layout.routine_listwidget_layout);
  }

  private TextView weekday(int widgetId) {
    return (TextView) widgets.getViewFor(widgetId).findViewById(R.id.text_weekday);
  }

  /** The list's factory as the service hands it to a widget. */
  private RemoteViewsFactory factory() {
    // The service is built as the system would bind it, and the factory's onCreate is run here
    // because rows exist only after it.
    RemoteViewsFactory factory = Robolectric.buildService(RoutineListWidgetService.class).create().get()
        .onGetViewFactory(new Intent(app, RoutineListWidgetService.class));
    factory.onCreate();
    return factory;
  }

  private String rowText(RemoteViewsFactory factory, int position) {
    // apply inflates the row into a real TextView so that its text can be read.
    return ((TextView) factory.getViewAt(position).apply(app, null)).getText().toString();
  }

  @Test public void placedWidgetsShowTodayAndRedrawOnUpdate() {
    int small = place(Widget2x2RoutineListWidgetProvider.class);
    int large = place(Widget4x2RoutineListWidgetProvider.class);
    // Saturday (5) is blue, Sunday (6) red, and every other day black.
    int colour = TODAY == 5 ? Color.BLUE : TODAY == 6 ? Color.RED : Color.BLACK;
    for (int id : new int[] { small, large }) {
      assertEquals(WEEK[TODAY], weekday(id).getText().toString());
      assertEquals(colour, weekday(id).getCurrentTextColor());
      // The header is blanked so the later checks prove that the broadcast redrew it.
      weekday(id).setText("");
    }

    // This is the action that RoutineListWidgetUpdateService sends.
    app.sendBroadcast(new Intent("com.velnonex.yankuru.routinework.UPDATE_ACTION"));
    idle();

    assertEquals(WEEK[TODAY], weekday(small).getText().toString());
    assertEquals(WEEK[TODAY], weekday(large).getText().toString());
    RemoteViewsFactory factory = factory();
    assertEquals(2, factory.getCount());
    // Only today's two unfinished routines show, newest first.
    assertEquals("read", rowText(factory, 0));
    assertEquals("walk", rowText(factory, 1));
  }

  @Test public void rowTapAsksAndStoresFinished() {
    RemoteViewsFactory factory = factory();
    Intent tap = new Intent(Widget4x2RoutineListWidgetProvider.ROUTINE_LIST_ACTION);
    // Index 1 is walk in today's list of read, walk.
    tap.putExtra(RoutineListWidgetProvider.LIST_INDEX, 1);
    // onReceive is called directly with the intent a row tap sends.
    new Widget4x2RoutineListWidgetProvider().onReceive(app, tap);

    Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    // Building the activity the provider started shows the confirmation that names the routine.
    AlertDialogActivity activity = Robolectric.buildActivity(AlertDialogActivity.class, started).setup().get();
    idle();
    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(shadowOf(dialog).getMessage().toString().contains("walk"));
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();

    // walk is still at position 1 of the full list, now finished.
    assertTrue(dao.getAllRoutine(TODAY).get(1).isFinished());
    // The factory keeps its old list until onDataSetChanged, which here drops walk.
    factory.onDataSetChanged();
    assertEquals(1, factory.getCount());
    assertEquals("read", rowText(factory, 0));
    // Answering OK also finishes the activity that hosted the dialog.
    assertTrue(activity.isFinishing());
  }

  @Test public void headerTapOpensMainScreen() {
    new Widget2x2RoutineListWidgetProvider().onReceive(app,
        new Intent(Widget2x2RoutineListWidgetProvider.HEADER_ACTION));

    Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
  }

  @Test public void midnightAlarmServiceRedrawsWidgets() {
    int id = place(Widget2x2RoutineListWidgetProvider.class);
    // Stopping a MainActivity schedules the daily alarm, whose saved intent is then delivered to
    // the service below.
    Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
    idle();
    AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
    weekday(id).setText("");

    RoutineListWidgetUpdateService service =
        Robolectric.buildService(RoutineListWidgetUpdateService.class, alarm).create().startCommand(0, 1).get();
    idle();

    assertEquals(WEEK[TODAY], weekday(id).getText().toString());
    assertTrue(shadowOf(service).isStoppedBySelf());
  }
}
