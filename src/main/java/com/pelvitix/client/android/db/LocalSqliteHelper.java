/*
 * Opens a named SQLite database under the application context and builds its message table, whose
 * columns match the fields of MessageMode. Version 2 adds a display column. onCreate picks the
 * schema from sDBVersion, and onUpgrade moves a version-1 file forward by altering the existing
 * table instead of rebuilding it.
 */
package com.pelvitix.client.android.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelvitix.client.android.BaseApplication;

public class LocalSqliteHelper extends SQLiteOpenHelper{
	public static final String TABLE_NAME_MESSAGE = "MessageMode";
	public static final String TABLE_NAME_PATIENT = "PatientBean";

	private static int sDBVersion = 2;

	public LocalSqliteHelper(String dbname) {
		super(BaseApplication.app,dbname, null, sDBVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Dropping first means onCreate never collides with an existing table of that name.
		// sDBVersion is 2 here, so the second branch runs.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_MESSAGE);
		if(sDBVersion == 1) {
			db.execSQL(
					"CREATE TABLE "+ TABLE_NAME_MESSAGE
							+" (_id INTEGER PRIMARY KEY, messageId INTEGER , "
							+"flag INTEGER default 0,"
							+"isSend INTEGER,"
							+"type INTEGER, "
							+"msg TEXT , "
							+"attachment TEXT, "
							+"time INTEGER, "
							+"status INTEGER, "
							+"user TEXT, "
							+"targetId INTEGER,"
							+"targetType INTEGER, "
							+"icon TEXT)");
		} else if(sDBVersion == 2) {
			db.execSQL(
					"CREATE TABLE "+ TABLE_NAME_MESSAGE
							+" (_id INTEGER PRIMARY KEY, messageId INTEGER , "
							+"flag INTEGER default 0,"
							+"isSend INTEGER,"
							+"type INTEGER, "
							+"msg TEXT , "
							+"attachment TEXT, "
							+"time INTEGER, "
							+"status INTEGER, "
							+"user TEXT, "
							+"targetId INTEGER,"
							+"targetType INTEGER, "
							+"icon TEXT , "
							+"display INTEGER DEFAULT 0)");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the 1-to-2 step is handled. Existing rows get display 0 from the column default,
		// which matches a freshly created version-2 table.
		if((oldVersion == 1) && (newVersion == 2)) {
			db.execSQL("ALTER TABLE " + TABLE_NAME_MESSAGE + " ADD COLUMN display INTEGER DEFAULT 0");
		}
	}
}
