/*
 * Builds spinner rows from a cursor using the platform's simple spinner layouts, one for the
 * closed spinner and one for the dropdown. Each row is bound as plain text in a TextView. The
 * cursor must have a name column, and size cursors also need amount and amountOz.
 */
package can.you.drive;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/***************************
 * The spinner adapter over a cursor: the countries in main, the sizes of a drink type in
 * attributes. A country row shows its name; a size row shows the amount in the user's units,
 * and the custom size (amount -1) shows its name.
 ***************************/
public class extraSpinner extends CursorAdapter {
	private boolean isAmount;
	private boolean metric;

	public extraSpinner(Context context, Cursor c, boolean isAmount, boolean metric) {
		super(context, c);
		this.isAmount = isAmount;
		this.metric = metric;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);
	}

	@Override
	public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		String name = cursor.getString(cursor.getColumnIndex("name"));
		// The custom check always reads the metric amount column, so the custom row is recognised
		// in either unit; only afterwards is the unit column chosen.
		if (isAmount && cursor.getInt(cursor.getColumnIndex("amount")) != -1) {
			int size = cursor.getInt(cursor.getColumnIndex(metric ? "amount" : "amountOz"));
			// The row's name is passed to amount with the size, and the text shown is whatever
			// amount's toString gives in the chosen units.
			name = new amount(size, name, false).toString(metric);
		}
		((TextView) view).setText(name);
	}
}
