/*
 * Constants for the routine database: the database file name, one table per weekday, the column
 * names, the create-table SQL and the sort order. DatabaseDao turns a weekday number into a table
 * name through TABLE_WEEKDAY, and DatabaseOpenHelper runs the seven create statements.
 */
package com.velnonex.yankuru.routinework.config;

/**
 * アプリケーションで使用する全ての情報はここクラスに書く。
 */
public final class Config {

	/**
	 * Index 0 is Monday and index 6 is Sunday, so callers must pass weekday numbers in that order;
	 * any index outside 0–6 throws ArrayIndexOutOfBoundsException at the lookup.
	 */
	public static final String[] TABLE_WEEKDAY = { "routine_monday", "routine_tuesday", "routine_wednesday",
			"routine_thursday", "routine_friday", "routine_saturday", "routine_sunday" };

	public static final String DB_NAME = "routine_work.db";
	public static final String DB_TABLE_ROUTINE_MONDAY = "routine_monday";
	public static final String DB_TABLE_ROUTINE_TUESDAY = "routine_tuesday";
	public static final String DB_TABLE_ROUTINE_WEDNESDAY = "routine_wednesday";
	public static final String DB_TABLE_ROUTINE_THURSDAY = "routine_thursday";
	public static final String DB_TABLE_ROUTINE_FRIDAY = "routine_friday";
	public static final String DB_TABLE_ROUTINE_SATURDAY = "routine_saturday";
	public static final String DB_TABLE_ROUTINE_SUNDAY = "routine_sunday";
	/**
	 * Every update and delete in DatabaseDao matches rows on this id, not on their list position.
	 */
	public static final String DB_COLUM_ROUTINE_ID = "_id";
	public static final String DB_COLUM_ROUTINE_NAME = "routine_name";
	public static final String DB_COLUM_ROUTINE_POSITION = "position";
	/**
	 * Stored as an integer that DatabaseDao reads as finished when it is greater than 0 and
	 * selects as not finished when it equals 0.
	 */
	public static final String DB_COLUM_ROUTINE_FINISHED = "finished";
	/**
	 * The seven statements differ only in table name; position and finished default to 0, so a row
	 * inserted with only a name sorts at position 0 and counts as not finished.
	 */
	public static final String DB_CREATE_TABLE_SQL_ROUTINE_MONDAY = "create table routine_monday("
			+ "_id integer primary key autoincrement, " + "routine_name text not null,"
			+ "position integer default '0'," + "finished integer default '0'" + ")";
	public static final String DB_CREATE_TABLE_SQL_ROUTINE_TUESDAY = "create table routine_tuesday("
			+ "_id integer primary key autoincrement, " + "routine_name text not null,"
			+ "position integer default '0'," + "finished integer default '0'" + ")";
	public static final String DB_CREATE_TABLE_SQL_ROUTINE_WEDNESDAY = "create table routine_wednesday("
			+ "_id integer primary key autoincrement, " + "routine_name text not null,"
			+ "position integer default '0'," + "finished integer default '0'" + ")";
	public static final String DB_CREATE_TABLE_SQL_ROUTINE_THURSDAY = "create table routine_thursday("
			+ "_id integer primary key autoincrement, " + "routine_name text not null,"
			+ "position integer default '0'," + "finished integer default '0'" + ")";
	public static final String DB_CREATE_TABLE_SQL_ROUTINE_FRIDAY = "create table routine_friday("
			+ "_id integer primary key autoincrement, " + "routine_name text not null,"
			+ "position integer default '0'," + "finished integer default '0'" + ")";
	public static final String DB_CREATE_TABLE_SQL_ROUTINE_SATURDAY = "create table routine_saturday("
			+ "_id integer primary key autoincrement, " + "routine_name text not null,"
			+ "position integer default '0'," + "finished integer default '0'" + ")";
	public static final String DB_CREATE_TABLE_SQL_ROUTINE_SUNDAY = "create table routine_sunday("
			+ "_id integer primary key autoincrement, " + "routine_name text not null,"
			+ "position integer default '0'," + "finished integer default '0'" + ")";
	/**
	 * Ties on position fall back to newest id first; for example ids 1, 2 and 3 all at position 0
	 * come back as 3, 2, 1.
	 */
	public static final String DB_SORT_OPTION_POSITION = "position asc, _id desc";

}
