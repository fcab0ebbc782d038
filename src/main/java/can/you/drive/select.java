/*
 * Opens the database and lists every row of the drinks table with its picture and name. A tap
 * looks up the amounts whose code text contains the drink's code and shows the attributes dialog
 * with them. When the dialog is dismissed, its choice is read through the static
 * attributes.selectedIndexes. A non-empty list ends this screen with that list as its result, and
 * an empty one keeps the list open. The cursor and helper are closed in onDestroy.
 */
package can.you.drive;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

/**
 * The drink picker: every drink of the drinks table, the presets and the user's own, with its
 * picture. Picking one opens the size/time dialog; when that closes with a choice the drink goes
 * back to main as "DrinkInfo" with result code 1.
 */
public class select extends Activity implements DialogInterface.OnDismissListener {
	public SQLiteDatabase myDataBase;
	public DataBaseHelper myDbHelper;
	public Cursor allDrinks;
	public attributes customizeDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select);
		myDbHelper = new DataBaseHelper(this);
		myDbHelper.openDataBase();
		myDataBase = myDbHelper.getWritableDatabase();

		customizeDialog = new attributes(this);
		customizeDialog.setOnDismissListener(this);

		allDrinks = myDataBase.rawQuery("SELECT * FROM drinks", null);
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.item, allDrinks,
				new String[]{"imgstr", "name"}, new int[]{R.id.image, R.id.text});
		adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
			public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
				if (view.getId() != R.id.image) {
					return false;
				}
				// imgstr names a drawable, or is the file path of a picture the user chose.
				String imgstr = cursor.getString(columnIndex);
				Context con = view.getContext();
				// getIdentifier returns 0 when no drawable has that name, and that is the case
				// that sends a file path to createFromPath.
				int res = con.getResources().getIdentifier(imgstr, "drawable", con.getPackageName());
				Drawable pic = res != 0 ? con.getResources().getDrawable(res) : Drawable.createFromPath(imgstr);
				((ImageView) view).setImageDrawable(pic);
				return true;
			}
		});
		ListView list = (ListView) findViewById(R.id.DrinksList);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				allDrinks.moveToPosition(position);
				int code = allDrinks.getInt(allDrinks.getColumnIndex("code"));
				// The match is on text: for code 1 the pattern is %1%, which also matches a code
				// field such as 12 or 21.
				Cursor amounts = myDataBase.rawQuery("SELECT * FROM amounts WHERE code LIKE ?", new String[]{"%" + code + "%"});
				// The adapter's row id, which is the drinks table's _id, goes in as the drink id.
				customizeDialog.buildDialog((int) id, code, amounts, "none");
				customizeDialog.show();
			}
		});
	}

	public void onDismiss(DialogInterface dialog) {
		// An empty selectedIndexes means the dialog closed without a choice: the list stays.
		if (attributes.selectedIndexes.size() != 0) {
			Intent result = new Intent();
			result.putIntegerArrayListExtra("DrinkInfo", attributes.selectedIndexes);
			setResult(1, result);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The list's cursor is closed before the helper that owns the database.
		allDrinks.close();
		myDbHelper.close();
	}
}
