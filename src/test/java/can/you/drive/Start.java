/*
 * Sets the country the telephony service reports before main is built, so main sees it from its
 * first creation. After the main looper has run its queued work, the window's decor view is both
 * walked by print and drawn into a bitmap of its own size.
 */
package can.you.drive;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as a user would: the carrier's country (-Dcountry, default il) and main.
 * Prints the texts the screen shows and saves it as target/main.png.
 * Run: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setNetworkCountryIso(System.getProperty("country", "il"));
		main activity = Robolectric.buildActivity(main.class).setup().get();
		// Runs the work still queued on the main looper before the screen is read.
		ShadowLooper.idleMainLooper();
		View root = activity.getWindow().getDecorView();
		print(root);
		// The bitmap takes the decor view's laid-out size; createBitmap throws if either size is
		// 0.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/main.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved the screen as target/main.png");
	}

	/**
	 * Walks the tree depth first, and a view that is not visible is skipped together with its
	 * whole subtree. A TextView with text prints that text; a Spinner prints a line such as
	 * [selected] of first..last.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof Spinner) {
			Spinner list = (Spinner) view;
			System.out.println("[" + list.getSelectedItem() + "] of " + list.getItemAtPosition(0) + ".." + list.getItemAtPosition(list.getCount() - 1));
		}
		// A Spinner is a ViewGroup, but its child is the selected item already printed above, so
		// the walk does not go into it.
		if (view instanceof ViewGroup && !(view instanceof Spinner)) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
