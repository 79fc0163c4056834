/*
 * Robolectric tests of DBAdapter against the database file "egyptAttractions.db" in the app's data
 * directory. The first test opens with no hand-made file and expects the file to exist afterwards,
 * with an empty category table. The second builds the file itself with two tables and a few rows,
 * then checks each query's rows and order, and that queries return null once closeDB has run.
 */
package com.zalroto.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {

	private Context ctx;
	private File file;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		// The tests only hold if DBAdapter reads and writes this same name in this same directory.
		file = new File(ctx.getApplicationInfo().dataDir, "egyptAttractions.db");
	}

	@Test
	public void firstOpenCopiesBundledDatabase() {
		DBAdapter db = new DBAdapter(ctx);
		db.openDBAdapter();
		assertTrue(file.exists());
		Cursor c = db.getCategory();
		// Zero rows: whatever database the first open leaves behind has no category entries.
		assertEquals(0, c.getCount());
		c.close();
		db.closeDB();
	}

	@Test
	public void queriesAnswerOnExistingCopyUntilClosed() {
		SQLiteDatabase w = SQLiteDatabase.openOrCreateDatabase(file, null);
		w.execSQL("create table MainGame (_id integer primary key, MainGame text, polaroid text)");
		// The column "desc" is quoted because DESC is an SQL keyword.
		w.execSQL("create table subCategory (_id integer primary key, catID integer, title text, \"desc\" text, sort integer)");
		w.execSQL("insert into MainGame values (1, 'Temples', 't.png')");
		// Category 1 gets two rows with sort 2 and 1, and category 2 gets one, so a query ordered
		// by sort returns Abu Simbel before Karnak.
		w.execSQL("insert into subCategory values (1, 1, 'Karnak', 'Luxor temple', 2), (2, 1, 'Abu Simbel', 'Nubia', 1),"
				+ " (3, 2, 'Giza', 'Pyramids near Cairo', 3)");
		w.close();
		DBAdapter db = new DBAdapter(ctx);
		db.openDBAdapter();

		Cursor c = db.getCategory();
		// No moveToFirst is called, so the adapter is expected to hand back cursors already on
		// their first row; column 1 is the MainGame text.
		assertEquals("Temples", c.getString(1));
		c.close();
		c = db.getSubCategory("1");
		assertEquals(2, c.getCount());
		assertEquals("Abu Simbel", c.getString(2));
		c.close();
		c = db.getDetails("3");
		assertEquals("Giza", c.getString(c.getColumnIndex("title")));
		c.close();
		// Only "Luxor temple" contains "temple", giving 1 row; "a" occurs in all three titles,
		// giving 3 rows, with Abu Simbel first because its sort is 1.
		c = db.searchDetails("temple");
		assertEquals(1, c.getCount());
		c.close();
		c = db.searchDetails("a");
		assertEquals(3, c.getCount());
		assertEquals("Abu Simbel", c.getString(c.getColumnIndex("title")));
		c.close();

		db.closeDB();
		// After closeDB the adapter answers with null rather than a cursor.
		assertNull(db.getCategory());
		assertNull(db.searchDetails("a"));
	}
}
