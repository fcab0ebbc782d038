/*
 * Drives the drink flow through the real screens. Pick clicks Add drink in main, builds select
 * from the started intent, taps a row and keeps the size/time dialog it opens. ok confirms the
 * dialog and hands select's result back to main. The tests check the custom-amount bounds, that a
 * drink timed 23:59 counts as yesterday and sorts first, and that a listed drink can be edited,
 * duplicated and deleted.
 */
package can.you.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DrinksTest {

	/** Add drink, then the drink at a row of the picker: its size/time dialog is open. */
	private static class Pick {
		final main m;
		final ShadowActivity.IntentForResult started;
		final select picker;
		final attributes dialog;

		Pick(main m, int row) {
			this.m = m;
			m.findViewById(R.id.addDrink).performClick();
			started = shadowOf(m).getNextStartedActivityForResult();
			picker = Robolectric.buildActivity(select.class, started.intent).setup().get();
			ListView list = picker.findViewById(R.id.DrinksList);
			// Passing the adapter's item id mirrors a real tap, so select gets the _id it hands to
			// the dialog.
			list.performItemClick(null, row, list.getItemIdAtPosition(row));
			App.idle();
			dialog = picker.customizeDialog;
		}

		void size(int position) {
			dialog.spin.setSelection(position);
			App.idle();
		}

		void ok() {
			dialog.findViewById(R.id.addy).performClick();
			App.idle();
			assertTrue(picker.isFinishing());
			// main sees the picked drink only after this replays the finished picker's result code
			// and intent.
			shadowOf(m).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		}
	}

	@Test
	public void pickedDrinksAreListedInTimeOrder() throws InterruptedException {
		while (new SimpleDateFormat("HH:mm").format(new Date()).equals("23:59")) {
			Thread.sleep(1000); // no time of today is later: none would be yesterday
		}
		main m = App.start("il").get();
		Pick beer = new Pick(m, 0);
		beer.size(1);
		beer.ok();

		Pick wine = new Pick(m, 4);
		// The last size is the custom one, and choosing it opens the amount dialog.
		wine.size(wine.dialog.spin.getCount() - 1);
		Dialog amount = ShadowDialog.getLatestDialog();
		EditText ml = amount.findViewById(R.id.am_edit);
		amount.findViewById(R.id.button1).performClick();
		// An empty field, 3001 and a number past the int range all give the same message; 250 is
		// accepted.
		assertEquals("Please select a custom amount that between 1 to 3000 ml", App.alertMessage());
		ml.setText("3001");
		amount.findViewById(R.id.button1).performClick();
		assertEquals("Please select a custom amount that between 1 to 3000 ml", App.alertMessage());
		ml.setText("99999999999");
		amount.findViewById(R.id.button1).performClick();
		assertEquals("Please select a custom amount that between 1 to 3000 ml", App.alertMessage());
		ml.setText("250");
		amount.findViewById(R.id.button1).performClick();
		TimePicker time = wine.dialog.findViewById(R.id.Timey);
		// 23:59 is later than now, as the loop above made sure, so the dialog labels it Yesterday.
		time.setCurrentHour(23);
		time.setCurrentMinute(59);
		assertEquals("Yesterday", ((TextView) wine.dialog.findViewById(R.id.yom)).getText().toString());
		wine.ok();

		assertEquals(2, m.listy.getCount());
		// Yesterday's wine sorts before today's beer, even though the beer was picked first.
		assertEquals("250 ml of Red Wine at 23:59 yesterday.", m.adapter2.getItem(0));
		assertTrue(m.adapter2.getItem(1).startsWith("Pint(568 ml) of Budweiser at "));
	}

	@Test
	public void listedDrinkIsEditedDuplicatedAndDeleted() {
		main m = App.start("il").get();
		m.addDrink(App.drinkInfo(1, 1, 1, 0, 30));
		m.listy.performItemClick(null, 0, 0);
		// Item 1 of the row menu edits: the dialog opens on the drink's current size, and
		// confirming size 1 replaces the row rather than adding one.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		App.idle();
		assertEquals(0, m.customizeDialog.spin.getSelectedItemPosition());
		m.customizeDialog.spin.setSelection(1);
		App.idle();
		m.customizeDialog.findViewById(R.id.addy).performClick();
		App.idle();
		assertEquals(1, m.listy.getCount());
		assertTrue(m.adapter2.getItem(0).startsWith("Pint(568 ml) of Budweiser"));

		m.listy.performItemClick(null, 0, 0);
		// Item 2 duplicates: confirming without a change adds a second, identical row after the
		// first.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		App.idle();
		m.customizeDialog.findViewById(R.id.addy).performClick();
		App.idle();
		assertEquals(2, m.listy.getCount());
		assertTrue(m.adapter2.getItem(1).startsWith("Pint(568 ml) of Budweiser"));

		m.listy.performItemClick(null, 1, 1);
		// Item 0 deletes. Removing the last row shows the placeholder, and tapping the placeholder
		// opens the picker.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(1, m.listy.getCount());
		m.listy.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("Nothing (yet...).", m.adapter2.getItem(0));

		m.listy.performItemClick(null, 0, 0);
		assertEquals(select.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
	}
}
