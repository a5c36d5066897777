/*
 * Keeps one SQLite database per logged-in SSI, named "Tetra_" plus the SSI plus ".db", in static
 * fields shared by every subclass. Constructors and reopenDatabase switch files when the SSI
 * changes; getDatabase reopens the current file lazily after deleteDatabase.
 */
package com.bit.pmcrg.dispatchclient.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bit.pmcrg.dispatchclient.AppProvider;
import com.bit.pmcrg.dispatchclient.entity.LoginParams;

public abstract class DbManager {

	protected static Context appContext = AppProvider.getInstance()
			.getAppContext();
	protected static DatabaseHelper dbHelper;
	private final static String START_TAG = "Tetra_";
	private static String dbName = "";
	private static SQLiteDatabase database;
	protected final String tableName;

	public DbManager(String tableName) {
		this.tableName = tableName;
		String name = START_TAG + LoginParams.getInstance().getSsi() + ".db";
		// dbName starts empty, so the first construction always opens a file; for SSI 1001 the
		// name is Tetra_1001.db.
		if (name.compareTo(dbName) != 0) {
			dbName = name;
			dbHelper = null;
			dbHelper = new DatabaseHelper(appContext, dbName);
			database = dbHelper.getWritableDatabase();
		}
	}

	public static void reopenDatabase() {
		String name = START_TAG + LoginParams.getInstance().getSsi() + ".db";
		if (name.compareTo(dbName) != 0) {
			// Unlike the constructor, this closes the previous database and clears KeyValueStore
			// before switching.
			if (database != null) {
				database.close();
			}
			KeyValueStore.clearAll();
			dbName = name;
			dbHelper = null;
			dbHelper = new DatabaseHelper(appContext, dbName);
			database = dbHelper.getWritableDatabase();
		}
	}

	public static void deleteDatabase() {
		database = null;
		KeyValueStore.clearAll();
		appContext.deleteDatabase(dbName);
	}

	public SQLiteDatabase getDatabase() {
		if (database == null) {
			dbHelper = new DatabaseHelper(appContext, dbName);
			database = dbHelper.getWritableDatabase();
		}
		return database;
	}
}
