/*
 * Builds and opens the app's SQLite database from an SQL script in the assets. createDataBase must
 * run before openDataBase. It reads the version stored in any installed file. When that file is
 * older, it copies the user's rows into an in-memory cursor, deletes the file, and replays the
 * script one statement at a time in a single transaction, then stamps the new version. onCreate
 * and onUpgrade do nothing, so SQLiteOpenHelper only opens what createDataBase left.
 */
package can.you.drive;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * The app's database, built from the SQL shipped in assets/drive.sql. DB_VERSION is the version of
 * that data: an installed database of a lower version is rebuilt, and the user's own drinks
 * (user=1) are handed back by getUserDrinks so main can write them into the new one.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "drive.db";
	private static final String DB_DATA = "drive.sql";
	private static final int DB_VERSION = 1;
	private final Context myContext;
	/**
	 * Stays null unless the last createDataBase found an older file; it is filled before that file
	 * is deleted.
	 */
	private MatrixCursor userDrinks;

	public DataBaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.myContext = context;
	}

	/**
	 * Builds the database from the shipped data unless an installed one is up to date.
	 */
	public void createDataBase() throws IOException {
		File file = myContext.getDatabasePath(DB_NAME);
		if (file.exists()) {
			SQLiteDatabase old = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
			try {
				// A file at this version or newer is kept as it is, so a second start skips the
				// rebuild and userDrinks stays null.
				if (old.getVersion() >= DB_VERSION) {
					return;
				}
				Cursor kept = old.rawQuery("SELECT * FROM drinks WHERE user = ?", new String[]{"1"});
				userDrinks = new MatrixCursor(kept.getColumnNames());
				while (kept.moveToNext()) {
					Object[] row = new Object[kept.getColumnCount()];
					for (int i = 0; i < row.length; i++) {
						// Every value is copied as text, so numeric columns come back as strings.
						row[i] = kept.getString(i);
					}
					userDrinks.addRow(row);
				}
				kept.close();
			} finally {
				old.close();
			}
		}
		// The script is read before the old file is deleted, so a missing asset throws IOException
		// and leaves the installed database in place.
		String data = readData();
		myContext.deleteDatabase(DB_NAME);
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		db.beginTransaction();
		try {
			// Each semicolon ends a statement, so the script must not hold one inside a literal;
			// the empty piece after the last semicolon is skipped.
			for (String statement : data.split(";")) {
				if (statement.trim().length() > 0) {
					db.execSQL(statement);
				}
			}
			// The version is set inside the transaction, so a failing statement rolls it back with
			// the tables and leaves the version at 0; the next start then rebuilds.
			db.setVersion(DB_VERSION);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	private String readData() throws IOException {
		InputStream in = myContext.getAssets().open(DB_DATA);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	public void openDataBase() throws SQLException {
		getWritableDatabase();
	}

	/**
	 * The user's drinks kept from a database that createDataBase has just replaced, or null.
	 */
	public Cursor getUserDrinks() {
		return userDrinks;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// createDataBase builds the database before it is opened.
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// createDataBase rebuilds an older database before it is opened.
	}
}
