/*
 * Checks the two result screens main starts after calc. dont_drive opens when the sum is over the
 * limit and shows the wait and the clock time. do_drive opens when the sum is under it and
 * suggests drink combinations that stay below the limit, with the near-limit warning and a
 * user-set limit. The last test posts to Facebook from both screens and reads the post back
 * through AsyncFacebookRunner to check how repeated drinks are merged.
 */
package can.you.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.facebook.android.AsyncFacebookRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResultTest {
	// 330 ml of 5% beer for 165 lb and a man's factor.
	private static final double BEER = 330 * 0.05 * 0.033814 * 7.97 / 165;

	private static main withBeers(String country, int beers) {
		main m = App.start(country).get();
		for (int i = 0; i < beers; i++) {
			m.addDrink(App.drinkInfo(1, 1, 1, 0, 0));
		}
		return m;
	}

	@Test
	public void overTheLimitShowsTheTimeToWait() {
		main m = withBeers("il", 3);
		m.findViewById(R.id.calc).performClick();
		dont_drive screen = App.next(m, dont_drive.class);
		double sum = screen.getIntent().getDoubleExtra("Sum", 0);
		assertEquals(3 * BEER, sum, 0.0003);
		assertEquals("Your BAC level is " + dont_drive.round(sum, 3) + "%.", App.text(screen, R.id.yourBAC));
		assertEquals("The BAC limit in Israel is 0.05%.", App.text(screen, R.id.countryLim));
		// The wait is the excess over 0.05 at 0.000283333 per minute: (0.0809 − 0.05) /
		// 0.000283333 ≈ 108 minutes, shown as 1h : 48m.
		int minutes = (int) ((sum - 0.05) / 0.000283333);
		assertEquals((minutes / 60) + "h : " + (minutes % 60) + "m.", App.text(screen, R.id.timeTo));
		Calendar at = Calendar.getInstance();
		at.add(Calendar.MINUTE, minutes);
		assertEquals(String.format("You will be able to drive at - %02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)),
				App.text(screen, R.id.yourTime));
	}

	@Test
	public void underTheLimitSuggestsDrinksThatKeepUnderIt() {
		// One beer stays under the US limit of 0.08, so do_drive opens with no warning.
		main m = withBeers("us", 1);
		m.findViewById(R.id.calc).performClick();
		do_drive screen = App.next(m, do_drive.class);
		assertEquals("The BAC limit in The US is 0.08%.", App.text(screen, R.id.countryLim));
		assertEquals("", App.text(screen, R.id.warning));
		List<type> first = screen.canDrink;
		assertTrue(first.size() > 0);
		for (type combination : first) {
			// Each suggested combination, added to the beer already drunk, must stay below the
			// limit.
			double bac = BEER;
			for (drink d : combination.drinks) {
				bac += main.theFormula(d, 165, 7.97);
			}
			assertTrue(bac < 0.08);
		}
		ListView list = screen.findViewById(R.id.listView1);
		assertEquals(first.size(), list.getCount());
		// Refresh puts a new list object of combinations in place.
		screen.findViewById(R.id.ref).performClick();
		assertNotSame(first, screen.canDrink);
		assertTrue(screen.canDrink.size() > 0);
	}

	@Test
	@Config(qualifiers = "de") // a comma as decimal separator
	public void ownLimitAndTheNearLimitWarning() {
		main m = withBeers("il", 1);
		m.gotWrong.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Dialog bac = ShadowDialog.getLatestDialog();
		((EditText) bac.findViewById(R.id.bac_edit)).setText("0.035");
		bac.findViewById(R.id.button1).performClick();
		m.findViewById(R.id.calc).performClick();
		do_drive screen = App.next(m, do_drive.class);
		assertEquals("The BAC limit you set is 0.035%.", App.text(screen, R.id.countryLim));
		assertEquals("Beware! You are approaching the alcohol limit, designate a sober driver!", App.text(screen, R.id.warning));
		screen = Robolectric.buildActivity(do_drive.class, screen.getIntent().putExtra("Sum", 0.0347)).setup().get();
		assertEquals("Beware! You are approaching the alcohol limit, designate a sober driver!", App.text(screen, R.id.warning));
	}

	private static String postText() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Facebook-Example");
		String last = logs.get(logs.size() - 1).msg;
		assertTrue(last, last.startsWith("Dialog Success! post_id="));
		final String[] response = new String[1];
		// response[0] is read straight after this call, so the listener must already have run when
		// request returns.
		new AsyncFacebookRunner(null).request(last.substring(last.indexOf('=') + 1), new AsyncFacebookRunner.RequestListener() {
			public void onComplete(String r, Object state) {
				response[0] = r;
			}
		});
		try {
			return new org.json.JSONObject(response[0]).getString("description");
		} catch (org.json.JSONException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void postingWithoutSessionLogsInAndPostsMergeRepeatedDrinks() {
		// Budweiser appears twice and wine once, so the post should count the repeat as 2 and the
		// single drink as a.
		Intent intent = new Intent().putExtra("Sum", 0.02).putExtra("Contry", "Israel").putExtra("sex", 7.97).putExtra("weight", 165)
				.putStringArrayListExtra("drinksString", new ArrayList<String>(Arrays.asList(
						"glass(es) of Budweiser", "wine glass(es) of Red Wine", "glass(es) of Budweiser")));
		App.start("il");
		do_drive screen = Robolectric.buildActivity(do_drive.class, intent).setup().get();
		// With no session the first click logs "No wall post made"; the second click posts.
		screen.findViewById(R.id.mPostButton).performClick();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Facebook-Example");
		assertEquals("No wall post made", logs.get(logs.size() - 1).msg);
		screen.findViewById(R.id.mPostButton).performClick();
		String text = postText();
		assertTrue(text, text.startsWith("I can drive! I've drank 2 glass(es) of Budweiser, "));
		assertTrue(text, text.endsWith(" a wine glass(es) of Red Wine and I can drive now."));

		intent.putExtra("Sum", 0.0783);
		dont_drive over = Robolectric.buildActivity(dont_drive.class, intent).setup().get();
		over.findViewById(R.id.mPostButton).performClick();
		assertTrue(postText().startsWith("I can't drive! I've drank 2 glass(es) of Budweiser, "));
		// The post left a valid session, so the login button now logs out.
		over.findViewById(R.id.login).performClick();
		assertEquals("You have logged out! ", ShadowToast.getTextOfLatestToast());
	}
}
