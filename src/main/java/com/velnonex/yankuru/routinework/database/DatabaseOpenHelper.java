/*
 * Opens routine_work.db at schema version 1 and creates all seven weekday tables when the database
 * file is first made. Callers take a SQLiteDatabase from it with getWritableDatabase and hand that
 * to DatabaseDao.
 */
package com.velnonex.yankuru.routinework.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velnonex.yankuru.routinework.config.Config;

public class DatabaseOpenHelper extends SQLiteOpenHelper{
	
	private static final String[] FIRST_CREATE_TABLES_SQL = { 		
		Config.DB_CREATE_TABLE_SQL_ROUTINE_MONDAY,
		Config.DB_CREATE_TABLE_SQL_ROUTINE_TUESDAY,
		Config.DB_CREATE_TABLE_SQL_ROUTINE_WEDNESDAY,
		Config.DB_CREATE_TABLE_SQL_ROUTINE_THURSDAY,
		Config.DB_CREATE_TABLE_SQL_ROUTINE_FRIDAY,
		Config.DB_CREATE_TABLE_SQL_ROUTINE_SATURDAY,
		Config.DB_CREATE_TABLE_SQL_ROUTINE_SUNDAY
	};
	
	public DatabaseOpenHelper(Context context) {
		super(context, Config.DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the database file does not yet exist, so changes to the create
		// SQL do not reach an existing install.
		for (String sql : FIRST_CREATE_TABLES_SQL){
			db.execSQL(sql);
		}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
	}
}
