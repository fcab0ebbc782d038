/*
 * Checks the database that createDataBase builds from the shipped script, as main reaches it. One
 * test covers table sizes after a first start. Another checks that an older installed file is
 * rebuilt while a row with user 1 survives exactly once. A third checks that a missing script
 * throws.
 */
package can.you.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBaseTest {

	@Test
	public void firstStartBuildsWhatMainQueries() {
		main m = App.start("il").get();
		assertEquals(16, m.countryAdapter.getCount());
		// This is the same LIKE match select uses for code 1, and the script gives three sizes for
		// it.
		Cursor beerSizes = main.myDataBase.rawQuery("SELECT * FROM amounts WHERE code like '%1%'", null);
		assertEquals(3, beerSizes.getCount());
		beerSizes.close();
		assertEquals(18, DatabaseUtils.queryNumEntries(main.myDataBase, "drinks"));
		assertEquals(7, DatabaseUtils.queryNumEntries(main.myDataBase, "general_drinks"));
	}

	@Test
	public void replacementKeepsTheUsersDrinkOnce() {
		App.start("il").pause().stop().destroy();
		Context app = RuntimeEnvironment.getApplication();
		SQLiteDatabase installed = SQLiteDatabase.openDatabase(app.getDatabasePath("drive.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		installed.execSQL("INSERT INTO drinks (code, imgstr, name, alc, user, imp) VALUES (4, 'beer_glass', 'Home Brandy', 45, 1, 0)");
		// The country table is emptied so that the 16 below proves it came back from the script,
		// not from the old file.
		installed.execSQL("DELETE FROM country");
		// Version 0 is below DB_VERSION, so the next start rebuilds and copies the user's drink.
		// The start after that sees version 1 and keeps the file, so the drink is counted once,
		// not twice.
		installed.setVersion(0);
		installed.close();

		App.start("il");
		App.start("il");
		assertEquals(1, DatabaseUtils.queryNumEntries(main.myDataBase, "drinks", "name = 'Home Brandy' AND user = 1"));
		assertEquals(16, DatabaseUtils.queryNumEntries(main.myDataBase, "country"));
		// The 18 shipped drinks plus the one kept user drink.
		assertEquals(19, DatabaseUtils.queryNumEntries(main.myDataBase, "drinks"));
	}

	@Test
	public void unreadableDataMakesCreateDataBaseThrow() {
		Context noData = new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public AssetManager getAssets() {
				// The system assets hold no drive.sql, so readData fails before any database is
				// touched.
				return Resources.getSystem().getAssets();
			}
		};
		try {
			new DataBaseHelper(noData).createDataBase();
			fail("no IOException");
		} catch (IOException expected) {
		}
	}
}
