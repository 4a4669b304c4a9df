/*
 * Reads and writes routine rows through a SQLiteDatabase handed in by the caller, choosing the
 * table by indexing Config.TABLE_WEEKDAY with a weekday number. Queries map each cursor row to a
 * RoutineDto, and updates build ContentValues with a where clause on _id. The overloads without a
 * weekday argument use DateUtil.getDayOfWeek() as the index, so they act on today's table. The DAO
 * never opens or closes the database; the caller owns it and must keep it open while the DAO is
 * used.
 */
package com.velnonex.yankuru.routinework.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velnonex.yankuru.routinework.config.Config;
import com.velnonex.yankuru.routinework.dto.RoutineDto;
import com.velnonex.yankuru.routinework.utils.DateUtil;

import java.util.ArrayList;

public class DatabaseDao {

	/**
	 * Not closed here; AlertDialogFragment closes it through the helper.
	 */
	private SQLiteDatabase db;

	public DatabaseDao(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * ルーチンデータリストの取得
	 * 
	 * @param weekdayNumber
	 * @return routineList
	 */
	public ArrayList<RoutineDto> getAllRoutine(int weekdayNumber) {
		String tableName = Config.TABLE_WEEKDAY[weekdayNumber];
		ArrayList<RoutineDto> routineList = new ArrayList<RoutineDto>();
		RoutineDto data = null;
		// The column order fixes the cursor indexes 0, 1 and 2 read below.
		String columns[] = { Config.DB_COLUM_ROUTINE_ID, Config.DB_COLUM_ROUTINE_NAME, Config.DB_COLUM_ROUTINE_FINISHED };
		Cursor cursor = db.query(tableName, columns, null, null, null, null, Config.DB_SORT_OPTION_POSITION);
		while (cursor.moveToNext()) {
			data = new RoutineDto();
			data.setId(cursor.getInt(0));
			data.setRoutineName(cursor.getString(1));
			// Any value above 0 counts as finished.
			data.setFinished(cursor.getInt(2) > 0);
			routineList.add(data);
		}
		cursor.close();
		return routineList;
	}

	/**
	 * Same as getAllRoutine but keeps only rows with finished = 0, so an index into the result is
	 * a place in this filtered list, not the position column.
	 */
	public ArrayList<RoutineDto> getNotFinishedRoutine(int weekdayNumber) {
		String tableName = Config.TABLE_WEEKDAY[weekdayNumber];
		ArrayList<RoutineDto> routineList = new ArrayList<RoutineDto>();
		RoutineDto data = null;
		String columns[] = { Config.DB_COLUM_ROUTINE_ID, Config.DB_COLUM_ROUTINE_NAME, Config.DB_COLUM_ROUTINE_FINISHED };
		String selection = Config.DB_COLUM_ROUTINE_FINISHED + " = ?";
		String[] selectionArgs = { "0" };
		Cursor cursor = db.query(tableName, columns, selection, selectionArgs, null, null, Config.DB_SORT_OPTION_POSITION);
		while (cursor.moveToNext()) {
			data = new RoutineDto();
			data.setId(cursor.getInt(0));
			data.setRoutineName(cursor.getString(1));
			data.setFinished(cursor.getInt(2) > 0);
			routineList.add(data);
		}
		cursor.close();
		return routineList;
	}

	/**
	 * Uses today's table; AlertDialogFragment pairs it with routineFinishedUpdate(int), so both
	 * must resolve the same day.
	 */
	public ArrayList<RoutineDto> getNotFinishedRoutine() {
		String tableName = Config.TABLE_WEEKDAY[DateUtil.getDayOfWeek()];
		ArrayList<RoutineDto> routineList = new ArrayList<RoutineDto>();
		RoutineDto data = null;
		String columns[] = { Config.DB_COLUM_ROUTINE_ID, Config.DB_COLUM_ROUTINE_NAME, Config.DB_COLUM_ROUTINE_FINISHED };
		String selection = Config.DB_COLUM_ROUTINE_FINISHED + " = ?";
		String[] selectionArgs = { "0" };
		Cursor cursor = db.query(tableName, columns, selection, selectionArgs, null, null, Config.DB_SORT_OPTION_POSITION);
		while (cursor.moveToNext()) {
			data = new RoutineDto();
			data.setId(cursor.getInt(0));
			data.setRoutineName(cursor.getString(1));
			data.setFinished(cursor.getInt(2) > 0);
			routineList.add(data);
		}
		cursor.close();
		return routineList;
	}

	/**
	 * ルーチンレコードの取得
	 * 
	 * @param listIndex
	 * @return routine
	 */
	public RoutineDto getRoutineData(int listIndex, int weekdayNumber) {
		String tableName = Config.TABLE_WEEKDAY[weekdayNumber];
		RoutineDto data = new RoutineDto();
		String columns[] = { Config.DB_COLUM_ROUTINE_ID, Config.DB_COLUM_ROUTINE_NAME };
		String[] selectionArgs = { Integer.toString(listIndex) };
		// Matches the stored position column, not a place in a filtered list.
		Cursor cursor = db.query(tableName, columns, Config.DB_COLUM_ROUTINE_POSITION + " = ?", selectionArgs, null, null, null);
		// Each match overwrites the same object, so with several matches the last row wins; with
		// none the fresh RoutineDto comes back with its default fields.
		while (cursor.moveToNext()) {
			data.setId(cursor.getInt(0));
			data.setRoutineName(cursor.getString(1));
		}
		cursor.close();
		return data;
	}

	/**
	 * 編集した順番をデータベースに更新
	 * 
	 * @param routineList
	 */
	public void routineListUpdate(ArrayList<RoutineDto> routineList, int weekdayNumber) {
		String tableName = Config.TABLE_WEEKDAY[weekdayNumber];
		RoutineDto data;
		String whereClause;
		for (int i = 0; i < routineList.size(); i++) {
			data = routineList.get(i);
			ContentValues value = new ContentValues();
			value.put(Config.DB_COLUM_ROUTINE_NAME, data.getRoutineName());
			value.put(Config.DB_COLUM_ROUTINE_POSITION, i);
			// The boolean is stored as 1 or 0, which the read methods turn back into a boolean
			// with getInt > 0.
			value.put(Config.DB_COLUM_ROUTINE_FINISHED, data.isFinished());
			whereClause = Config.DB_COLUM_ROUTINE_ID + "=" + data.getId();
			db.update(tableName, value, whereClause, null);
		}
	}

	/**
	 * routineIndex is compared with _id, so callers must pass a row id and not a list index.
	 */
	public void routineFinishedUpdate(int routineIndex, int weekdayNumber) {
		String tableName = Config.TABLE_WEEKDAY[weekdayNumber];
		String whereClause;
		ContentValues value = new ContentValues();
		value.put(Config.DB_COLUM_ROUTINE_FINISHED, 1);
		whereClause = Config.DB_COLUM_ROUTINE_ID + "=" + routineIndex;
		db.update(tableName, value, whereClause, null);
	}
	
	/**
	 * Same as the two-argument version, but always on today's table.
	 */
	public void routineFinishedUpdate(int routineIndex) {
		String tableName = Config.TABLE_WEEKDAY[DateUtil.getDayOfWeek()];
		String whereClause;
		ContentValues value = new ContentValues();
		value.put(Config.DB_COLUM_ROUTINE_FINISHED, 1);
		whereClause = Config.DB_COLUM_ROUTINE_ID + "=" + routineIndex;
		db.update(tableName, value, whereClause, null);
	}

	/**
	 * No where clause, so every row in all seven tables goes back to not finished.
	 */
	public void routineFinishedAllReset() {
		ContentValues value = new ContentValues();
		value.put(Config.DB_COLUM_ROUTINE_FINISHED, 0);
		for (int i = 0; i < Config.TABLE_WEEKDAY.length; i++) {
			db.update(Config.TABLE_WEEKDAY[i], value, null, null);
		}
	}

	/**
	 * データベースに新しいレコードの作成
	 * 
	 * @param routineName
	 * @return newRowId
	 */
	public long routineDataCreate(String routineName, int weekdayNumber) {
		String tableName = Config.TABLE_WEEKDAY[weekdayNumber];
		ContentValues value = new ContentValues();
		value.put(Config.DB_COLUM_ROUTINE_NAME, routineName);
		return db.insert(tableName, null, value);
	}

	/**
	 * 編集したルーチンデータをデータベースに更新
	 * 
	 * @param routineName
	 * @param routineId
	 * @return updateRecord
	 */
	public int routineDataUpdate(String routineName, int routineId, int weekdayNumber) {
		String tableName = Config.TABLE_WEEKDAY[weekdayNumber];
		String whereClause = Config.DB_COLUM_ROUTINE_ID + "=" + routineId;
		ContentValues value = new ContentValues();
		value.put(Config.DB_COLUM_ROUTINE_NAME, routineName);
		return db.update(tableName, value, whereClause, null);
	}

	/**
	 * 現在表示しているルーチンデータの削除
	 * 
	 * @param routineId
	 */
	public void routineDataDelete(int routineId, int weekdayNumber) {
		String tableName = Config.TABLE_WEEKDAY[weekdayNumber];
		String whereClause = Config.DB_COLUM_ROUTINE_ID + "=" + routineId;
		db.delete(tableName, whereClause, null);
	}
}
