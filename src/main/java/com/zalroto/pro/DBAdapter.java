package com.zalroto.pro;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a bundled SQLite file from assets into app storage and serves read-only cursors over it.
 */
public class DBAdapter {

	private String dbpath = "/data/data/com.oms.unjam/";
	private String dbName = "egyptAttractions.db";
	private SQLiteDatabase sqldb;
	private Context ctx;
	
	public DBAdapter(Context ctx){
		this.ctx = ctx;
		dbpath = ctx.getApplicationInfo().dataDir + "/";
	}

	/**
	 * The filename argument is ignored; the source is always the asset named dbName and the target
	 * dbpath + dbName. A failed copy deletes its partial file, so no file is left to open and the
	 * next open copies again.
	 */
	public void transferDB(String filename) {
		try (InputStream myInput = ctx.getAssets().open(dbName);
				OutputStream myOutput = new FileOutputStream(dbpath + dbName)) {
			int i;
			byte[] buf = new byte[1024];
			while ((i = myInput.read(buf)) > 0) {
				myOutput.write(buf, 0, i);
			}
			myOutput.flush();
		} catch (IOException e) {
			new File(dbpath + dbName).delete();
		}
	}

	/**
	 * Copies the asset only when no file exists yet, so an existing copy is never replaced.
	 */
	public void openDBAdapter() {
		if (!dbexist())
			transferDB(dbpath + dbName);
		
			sqldb = SQLiteDatabase.openDatabase(dbpath + dbName, null,
					SQLiteDatabase.OPEN_READONLY
							|SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		
	}

	public Cursor getCategory() {
		Cursor ret=null;
		if (sqldb != null && sqldb.isOpen()) {
			// Each query returns null when the database is not open; otherwise the cursor is
			// already moved to its first row, and the caller must close it.
			ret = sqldb.query("MainGame", new String[] { BaseColumns._ID,"MainGame","polaroid" },
					null, null, null, null, null);
			ret.moveToFirst();
		}
		return ret;
	}
	public Cursor searchDetails(String phrase) {
		Cursor ret=null;
		if (sqldb != null && sqldb.isOpen()) {
			// The phrase is passed as a bound argument, so quotes in it cannot alter the SQL, but
			// % and _ in it still act as LIKE wildcards.
			ret = sqldb.rawQuery("select * from subCategory  where title like ? or desc like ? order by sort asc",
					new String[] {"%" + phrase + "%","%" + phrase + "%"});
			ret.moveToFirst();
		}
		return ret;
	}

	public Cursor getSubCategory(String catID) {
		Cursor ret=null;
		if (sqldb != null && sqldb.isOpen()) {
			ret = sqldb.rawQuery("select _id,catID,title,sort from subCategory where catID = ? order by sort asc",
					new String[] { catID });
			ret.moveToFirst();
		}
		return ret;
	}

	public Cursor getDetails(String subID) {
		Cursor ret=null;
		if (sqldb != null && sqldb.isOpen()) {
			ret = sqldb.rawQuery("select * from subCategory  where _id = ? ",
					new String[] {subID});
			ret.moveToFirst();
		}
		return ret;
	}

	public void closeDB() {
		if (sqldb != null) {
			sqldb.close();
		}
	}
	
	public boolean dbexist() {
		File dbfile=new File(dbpath + dbName);
		return dbfile.exists();
	}
}
