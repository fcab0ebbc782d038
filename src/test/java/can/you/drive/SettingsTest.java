/*
 * Drives main through its menu under Robolectric to check the settings screen, the help screen and
 * adding an own drink. The settings helper opens the settings screen from main's menu and writes
 * the preferences straight into the default shared preferences. It then takes main through pause,
 * stop, result, restart and resume, so each test sees main as it would be after a real return. The
 * own-drink test pairs addDrink with the Gallery content provider, which answers any query with
 * its static path, then reads what was saved from main.myDataBase.
 */
package can.you.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** Opens Settings from main's menu, changes the preferences there and comes back. */
	private static void settings(ActivityController<main> controller, boolean metric, boolean fixed, String country) {
		main m = controller.get();
		shadowOf(m).clickMenuItem(R.id.settings);
		ShadowActivity.IntentForResult started = shadowOf(m).getNextStartedActivityForResult();
		ActivityController<settings> screen = Robolectric.buildActivity(settings.class, started.intent).setup();
		// The preferences are written directly rather than by tapping the preference screen, so
		// the assertions depend on main picking up exactly these three keys.
		PreferenceManager.getDefaultSharedPreferences(m).edit().putBoolean("unitType", metric)
				.putBoolean("wantFixed", fixed).putString("listOfCountries", country).commit();
		// Main is paused and stopped before the result arrives, as when another screen covered it,
		// so the restart and resume below run as they would on a real return.
		controller.pause().stop();
		screen.get().finish();
		// Passes on whatever result code the settings screen set before finishing, with no data
		// intent.
		shadowOf(m).receiveResult(started.intent, shadowOf(screen.get()).getResultCode(), null);
		controller.restart().resume();
		App.idle();
	}

	@Test
	public void unitsConvertTheWeightAndTheListedDrinks() {
		ActivityController<main> controller = App.start("il");
		main m = controller.get();
		m.addDrink(App.drinkInfo(1, 1, 1, 0, 30));
		settings(controller, false, false, "Israel");
		// After the switch back to metric the spinner shows 75, and 165 is that weight in pounds
		// (75 × 2.2046 ≈ 165.3), so the selection is converted, not reset.
		assertEquals("165", m.spin.getSelectedItem());
		assertEquals("lb", m.changeWeight.getText().toString());
		// 329 ml is shown as 11.1 oz (329 / 29.57 ≈ 11.13); only the start of the entry is
		// compared, and the whole entry serves as the failure message.
		assertTrue(m.adapter2.getItem(0), m.adapter2.getItem(0).startsWith("Glass/Can(11.1 oz) of Budweiser"));

		settings(controller, true, false, "Israel");
		assertEquals("75", m.spin.getSelectedItem());
		assertTrue(m.adapter2.getItem(0), m.adapter2.getItem(0).startsWith("Glass/Can(329 ml) of Budweiser"));
	}

	@Test
	public void fixedCountrySetsTheLimit() {
		ActivityController<main> controller = App.start("il");
		settings(controller, true, true, "United States");
		assertEquals("Your country - United States.", controller.get().countryText.getText().toString());
		// alcInCon is static, so the limit chosen through the fixed country is read off the class
		// itself.
		assertEquals(0.08, main.alcInCon, 1e-9);
	}

	@Test
	public void helpOpensTheHelpScreen() {
		main m = App.start("il").get();
		shadowOf(m).clickMenuItem(R.id.help);
		about help = App.next(m, about.class);
		// The help text is taken as the first child of the first view inside the content frame, so
		// this depends on that exact nesting.
		ViewGroup scroll = (ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(((TextView) scroll.getChildAt(0)).getText().toString().contains("Add drink"));
	}

	/**
	 * Test provider standing in for the picture gallery: every query returns one row holding the
	 * static path, so the test chooses between no path and a real file. It needs a one-column
	 * projection, because MatrixCursor.addRow rejects a row of any other width.
	 */
	public static class Gallery extends ContentProvider {
		/**
		 * Shared between the test and the provider instance Robolectric creates, so the test sets
		 * it before each pick.
		 */
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[]{path});
			return cursor;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return "image/png"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void ownDrinkIsCheckedStoredAndPickedWithItsPicture() throws Exception {
		main m = App.start("il").get();
		shadowOf(m).clickMenuItem(R.id.add_drink);
		addDrink add = App.next(m, addDrink.class);
		EditText name = add.findViewById(R.id.name), alc = add.findViewById(R.id.alc);
		View save = add.findViewById(R.id.Add);
		// With both fields empty, saving reports the missing name first; the alcohol message
		// appears only once a name is given.
		save.performClick();
		assertEquals("Please enter the name of the drink.", App.alertMessage());
		name.setText("Home Brandy");
		save.performClick();
		assertEquals("Please enter the amount of alcohol percentage the drink contains.", App.alertMessage());
		alc.setText("45");

		// Writes a real 20×30 PNG into the app's files folder, so the picked path leads to a
		// decodable picture whose width is checked at the end.
		File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "brandy.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Gallery.path = null; // a gallery that gives no file path
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		add.findViewById(R.id.thePic).performClick();
		// Picks the second item of the dialog that the picture button opens; that choice starts an
		// activity for a result, which is read next.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult chooser = shadowOf(add).getNextStartedActivityForResult();
		Intent picked = new Intent().setData(Uri.parse("content://gallery/1"));
		// This first answer arrives while path is null, so addDrink has no file to open and must
		// show the error instead of keeping the picture.
		shadowOf(add).receiveResult(chooser.intent, Activity.RESULT_OK, picked);
		assertEquals("The picture could not be opened. Please select another one.", App.alertMessage());
		Gallery.path = picture.getPath();
		// The same chooser result is delivered again, now with a real path, and the save below
		// stores that path.
		shadowOf(add).receiveResult(chooser.intent, Activity.RESULT_OK, picked);
		save.performClick();
		// A successful save finishes with result code 1, RESULT_FIRST_USER.
		assertEquals(1, shadowOf(add).getResultCode());
		assertTrue(add.isFinishing());

		// Reads the stored row straight from main's static database; the query expects own drinks
		// to carry user = 1, and the picture path to be stored exactly as Gallery gave it.
		Cursor row = main.myDataBase.rawQuery("SELECT code, imgstr, alc FROM drinks WHERE name = 'Home Brandy' AND user = 1", null);
		assertTrue(row.moveToFirst());
		assertEquals(1, row.getInt(0));
		assertEquals(picture.getPath(), row.getString(1));
		assertEquals(45.0, row.getDouble(2), 0);
		row.close();

		select picker = Robolectric.buildActivity(select.class).setup().get();
		ListView list = picker.findViewById(R.id.DrinksList);
		// Position 18 is where the test expects the new drink to appear; the row view is built
		// straight from the adapter, without laying out the list.
		View item = list.getAdapter().getView(18, null, list);
		assertEquals("Home Brandy", ((TextView) item.findViewById(R.id.text)).getText().toString());
		// An intrinsic width of 20 shows that the picture was decoded from the saved 20×30 file.
		assertEquals(20, ((ImageView) item.findViewById(R.id.image)).getDrawable().getIntrinsicWidth());
	}
}
