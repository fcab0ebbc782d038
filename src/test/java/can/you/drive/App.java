/*
 * Test helpers that drive the app through Robolectric. start sets the country the telephony
 * service reports before main is built. Each step idles the main looper so that posted work
 * finishes before any assertion. next checks which activity was started last and builds it from
 * that intent. drinkInfo packs a drink into the seven-integer list that main.addDrink takes.
 * alertMessage and text read what the screens show.
 */
package can.you.drive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app's screens under Robolectric as the app itself joins them. */
final class App {
	static ActivityController<main> start(String carrierCountry) {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso(carrierCountry);
		ActivityController<main> controller = Robolectric.buildActivity(main.class).setup();
		idle();
		return controller;
	}

	static void idle() {
		ShadowLooper.idleMainLooper();
	}

	/** The screen the activity started last, built from its intent. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// A wrong screen fails here with its name instead of a cast error later.
		if (!intent.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("started " + intent.getComponent());
		}
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return screen;
	}

	/** DrinkInfo as select hands it to main: a drink taken minutesAgo. */
	static ArrayList<Integer> drinkInfo(int code, int drinkId, int amountId, int custom, int minutesAgo) {
		Calendar now = Calendar.getInstance();
		Calendar time = (Calendar) now.clone();
		time.add(Calendar.MINUTE, -minutesAgo);
		// The flag is 1 only when minutesAgo crosses midnight: at 00:10 with minutesAgo 30 the
		// time is 23:40 of the day before, which gives 1.
		int yesterday = time.get(Calendar.DATE) != now.get(Calendar.DATE) ? 1 : 0;
		return new ArrayList<Integer>(Arrays.asList(code, drinkId, amountId, custom,
				time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), yesterday));
	}

	/** The message of the alert shown last. */
	static String alertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
