/*
 * Opens the local SQLite database, which holds one table built from LookHistoryListDao's column
 * names, through a single lazily created helper bound to the application context. On a version
 * increase, onUpgrade drops that table and recreates it, so stored rows are lost.
 */
package com.fenlero.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库（商品浏览记录表 look_history）的 SQLiteOpenHelper，全应用共用一个实例。
 */
public class DbHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "fenlero.db";
	private static final int DB_VERSION = 1;

	/**
	 * An autoincrement integer id plus text columns; price and creation time are stored as TEXT
	 * too.
	 */
	private static final String CREATE_LOOK_HISTORY = "CREATE TABLE IF NOT EXISTS "
			+ LookHistoryListDao.TABLE_NAME + " ("
			+ LookHistoryListDao.COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ LookHistoryListDao.COLUMN_NAME_GOODS_ID + " TEXT, "
			+ LookHistoryListDao.COLUMN_NAME_GOODS_IMG + " TEXT, "
			+ LookHistoryListDao.COLUMN_NAME_GOODS_NAME + " TEXT, "
			+ LookHistoryListDao.COLUMN_NAME_GOODS_PRICE + " TEXT, "
			+ LookHistoryListDao.COLUMN_NAME_CREATE + " TEXT, "
			+ LookHistoryListDao.COLUMN_NAME_EXT1 + " TEXT, "
			+ LookHistoryListDao.COLUMN_NAME_EXT2 + " TEXT, "
			+ LookHistoryListDao.COLUMN_NAME_EXT3 + " TEXT)";

	private static DbHelper instance;

	private DbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized DbHelper getInstance(Context context) {
		if (instance == null) {
			// The application context keeps the singleton from holding an activity, and
			// synchronized stops two threads from creating two helpers.
			instance = new DbHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_LOOK_HISTORY);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(LookHistoryListDao.DROP);
		onCreate(db);
	}
}
