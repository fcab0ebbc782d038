/*
 * Checks main's own screen. The tests cover the weight spinner and the sex pictures and that both
 * survive a restart, and plus and minus with their wraparound. They also cover how the limit comes
 * from the carrier country, the country spinner or a typed BAC, the time order of the drink list
 * with delete-all, and the sum that calc passes on.
 */
package can.you.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Test
	public void startShowsWeightsCarrierCountryAndPlaceholder() {
		main m = App.start("il").get();
		assertEquals(110, m.spin.getCount());
		assertEquals("75", m.spin.getSelectedItem());
		assertEquals("Your country - Israel.", m.countryText.getText().toString());
		// The carrier code il gives Israel's 0.05 limit, which lands in the static alcInCon.
		assertEquals(0.05, main.alcInCon, 1e-9);
		assertEquals(1, m.listy.getCount());
		assertEquals("Nothing (yet...).", m.adapter2.getItem(0));
	}

	@Test
	public void plusAndMinusMoveAndWrap() {
		main m = App.start("il").get();
		ImageView plus = m.findViewById(R.id.plus), minus = m.findViewById(R.id.minus);
		plus.performClick();
		// A click moves one step and a long click ten: 35 goes to 36 and then 46, and the minus
		// clicks bring it back through 36 to 35.
		assertEquals(36, m.spin.getSelectedItemPosition());
		plus.performLongClick();
		assertEquals(46, m.spin.getSelectedItemPosition());
		minus.performLongClick();
		minus.performClick();
		assertEquals(35, m.spin.getSelectedItemPosition());
		m.spin.setSelection(109);
		plus.performClick();
		// Stepping past either end wraps. 109 plus one gives 0 and 0 minus one gives 109; long
		// clicks wrap the same way over 110, so 105 plus ten gives 5.
		assertEquals(0, m.spin.getSelectedItemPosition());
		minus.performClick();
		assertEquals(109, m.spin.getSelectedItemPosition());
		m.spin.setSelection(105);
		plus.performLongClick();
		assertEquals(5, m.spin.getSelectedItemPosition());
		minus.performLongClick();
		assertEquals(105, m.spin.getSelectedItemPosition());
	}

	@Test
	public void sexPicturesSwapAndWeightAndSexAreKeptAfterRestart() {
		ActivityController<main> first = App.start("il");
		main m = first.get();
		assertTrue(m.isMale);
		assertSame(m.getDrawable(R.drawable.male_green).getConstantState(), m.male.getDrawable().getConstantState());
		m.female.performClick();
		assertFalse(m.isMale);
		assertSame(m.getDrawable(R.drawable.female_green).getConstantState(), m.female.getDrawable().getConstantState());
		assertSame(m.getDrawable(R.drawable.male_white).getConstantState(), m.male.getDrawable().getConstantState());
		m.spin.setSelection(0);
		// The second start reads back the sex and weight that the destroyed first main left.
		first.pause().stop().destroy();

		main again = App.start("il").get();
		assertFalse(again.isMale);
		assertEquals(0, again.spin.getSelectedItemPosition());
	}

	@Test
	public void countrySpinnerPickSetsTheLimit() {
		main m = App.start("il").get();
		Spinner countries = m.findViewById(R.id.spinCo);
		// Position 15 is the United States row, whose limit is 0.08.
		countries.setSelection(15);
		App.idle();
		assertEquals("You chose United States", m.countryText.getText().toString());
		assertEquals(0.08, main.alcInCon, 1e-9);
	}

	@Test
	public void wrongCountryOffersSettingsAndACheckedOwnLimit() {
		main m = App.start("il").get();
		m.gotWrong.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(settings.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());

		m.gotWrong.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Dialog bac = ShadowDialog.getLatestDialog();
		EditText value = bac.findViewById(R.id.bac_edit);
		// A lone '.' is reported as out of range, while an empty field has its own message. 0.2 is
		// over 0.1, and 0.04 is accepted and closes the dialog.
		value.setText(".");
		bac.findViewById(R.id.button1).performClick();
		assertEquals("The amount of BAC must be between 0% to 0.1%.", App.alertMessage());
		value.setText("");
		bac.findViewById(R.id.button1).performClick();
		assertEquals("Please enter the amount of BAC.", App.alertMessage());
		value.setText("0.2");
		bac.findViewById(R.id.button1).performClick();
		assertEquals("The amount of BAC must be between 0% to 0.1%.", App.alertMessage());
		value.setText("0.04");
		bac.findViewById(R.id.button1).performClick();
		assertFalse(bac.isShowing());
		assertEquals("BAC limit - 0.04%.", m.countryText.getText().toString());
		assertEquals(0.04, main.alcInCon, 1e-9);
	}

	@Test
	public void calcWithNoCountryOpensThePicker() {
		// An empty carrier country leaves no limit, so calc shows the 16-country picker instead of
		// starting a result screen.
		main m = App.start("").get();
		assertEquals("We couldn't detect your country. Please select it.", m.countryText.getText().toString());
		m.findViewById(R.id.calc).performClick();
		App.idle();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(picker.isShowing());
		assertEquals(16, picker.getListView().getCount());
		assertNull(shadowOf(m).getNextStartedActivity());
	}

	@Test
	public void drinksAreListedInTimeOrderAndDeleteAllEmptiesTheList() {
		main m = App.start("il").get();
		// The arguments are code, drink id, amount id, custom and minutes ago. The drinks are 30,
		// 90 and 60 minutes ago, added out of order, and the list comes out earliest first: wine,
		// Heineken, Budweiser.
		m.addDrink(App.drinkInfo(1, 1, 1, 0, 30));
		m.addDrink(App.drinkInfo(2, 5, 3, 0, 90));
		m.addDrink(App.drinkInfo(1, 2, 1, 0, 60));
		assertEquals(3, m.listy.getCount());
		assertTrue(m.adapter2.getItem(0).contains("Red Wine"));
		assertTrue(m.adapter2.getItem(1).contains("Heineken"));
		assertTrue(m.adapter2.getItem(2).contains("Budweiser"));

		shadowOf(m).clickMenuItem(R.id.del_all);
		assertEquals(0, m.pickedDrinks.drinks.size());
		assertEquals("Nothing (yet...).", m.adapter2.getItem(0));
	}

	@Test
	public void calcTakesEliminationBetweenDrinksAndClampsAtZero() {
		main m = App.start("il").get();
		// A beer 1 h ago, another 10 h before it: the first is gone by the second.
		m.addDrink(App.drinkInfo(1, 1, 1, 0, 660));
		m.addDrink(App.drinkInfo(1, 1, 1, 0, 60));
		m.findViewById(R.id.calc).performClick();
		Intent result = shadowOf(m).getNextStartedActivity();
		// Only the later beer counts, because the one 11 h ago was eliminated long before the
		// second and the total does not go below zero. One beer gives about 0.0270, less 60 ×
		// 0.000283333 ≈ 0.0170 for the hour since, which leaves about 0.0100.
		double beer = main.theFormula(m.pickedDrinks.drinks.get(1), 165, 7.97);
		assertEquals(beer - 60 * 0.000283333, result.getDoubleExtra("Sum", -1), 0.0003);
	}
}
