/*
 * Checks DatabaseDao against the schema built by DatabaseOpenHelper: a separate table per weekday,
 * newest-first order that a saved list overrides, finished flags set by row id and cleared in
 * every table, and reads that close their cursors. Each test starts from an empty database, which
 * eachWeekdayHasItsOwnTable relies on when it finds table 3 empty.
 */
package com.velnonex.yankuru.routinework.database;

import static com.velnonex.yankuru.routinework.MainActivityTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import com.velnonex.yankuru.routinework.config.Config;
import com.velnonex.yankuru.routinework.dto.RoutineDto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseDaoTest {
	private DatabaseDao dao;

	@Before
	public void setUp() {
		dao = new DatabaseDao(new DatabaseOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase());
	}

	@Test
	public void eachWeekdayHasItsOwnTable() {
		dao.routineDataCreate("walk", 0);
		dao.routineDataCreate("swim", 6);

		assertEquals(List.of("walk"), names(dao.getAllRoutine(0)));
		assertEquals(List.of(), names(dao.getAllRoutine(3)));
		assertEquals(List.of("swim"), names(dao.getAllRoutine(6)));
	}

	@Test
	public void savedListKeepsItsOrderAndFlagsNewRowsComeFirst() {
		dao.routineDataCreate("a", 2);
		dao.routineDataCreate("b", 2);
		ArrayList<RoutineDto> list = dao.getAllRoutine(2);
		// New rows come first, so b, created last, is read before a.
		assertEquals(List.of("b", "a"), names(list));

		// Moves b to the end, giving a, b, then ticks a.
		list.add(list.remove(0));
		list.get(0).setFinished(true);
		// Rewrites table 2 in the list's order with the list's flags.
		dao.routineListUpdate(list, 2);
		dao.routineDataCreate("c", 2);

		// c, created after the save, goes in front of the saved a, b.
		assertEquals(List.of("c", "a✓", "b"), names(dao.getAllRoutine(2)));
		// The weekday overload drops finished rows but keeps the stored order.
		assertEquals(List.of("c", "b"), names(dao.getNotFinishedRoutine(2)));
	}

	@Test
	public void finishedFlagsAreSetByIdAndResetEverywhere() {
		int walk = (int) dao.routineDataCreate("walk", 1);
		int swim = (int) dao.routineDataCreate("swim", 4);
		dao.routineDataCreate("read", 4);
		dao.routineFinishedUpdate(walk, 1);
		dao.routineFinishedUpdate(swim, 4);
		assertEquals(List.of("walk✓"), names(dao.getAllRoutine(1)));
		assertEquals(List.of("read", "swim✓"), names(dao.getAllRoutine(4)));

		// No weekday is passed: one call clears the flags in all seven tables.
		dao.routineFinishedAllReset();

		assertEquals(List.of("walk"), names(dao.getAllRoutine(1)));
		assertEquals(List.of("read", "swim"), names(dao.getAllRoutine(4)));
	}

	@Test
	public void readsCloseTheirCursors() {
		final List<Cursor> cursors = new ArrayList<Cursor>();
		// A second connection to the same database file, with a cursor factory that records every
		// cursor it makes, so each one can be checked after the reads.
		DatabaseDao reader = new DatabaseDao(SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath(Config.DB_NAME).getPath(),
				(db, driver, table, query) -> {
					cursors.add(new SQLiteCursor(driver, table, query));
					return cursors.get(cursors.size() - 1);
				}, SQLiteDatabase.OPEN_READWRITE));
		reader.getAllRoutine(0);
		reader.getNotFinishedRoutine(0);
		reader.getNotFinishedRoutine();
		reader.getRoutineData(0, 0);

		// Four reads give one cursor each, and each must be closed before its method returns.
		assertEquals(4, cursors.size());
		for (Cursor cursor : cursors) {
			assertTrue(cursor.isClosed());
		}
	}
}
