/*
 * Keeps drinks in an ArrayList and applies per-drink operations across it. These give string forms
 * for the list view, convert units in place, and find with ToGo the index at which a drink of a
 * new time belongs.
 */
package can.you.drive;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A list of drinks: the drinks the user has had (main) or one combination the user may still
 * drink (do_drive). calc takes the list order as the drinking order, so main inserts each drink
 * at the index ToGo gives.
 */
public class type {
	public ArrayList<drink> drinks = new ArrayList<drink>();

	//the index that keeps the list in time order; a drink of the same time goes after the others
	public int ToGo(Calendar timeOfDrink) {
		int i = 0;
		// Stops at the first drink that is strictly later. For times 10:00, 11:00, 11:00 a new
		// 11:00 gets 3 and a new 10:30 gets 1; an empty list gives 0.
		while (i < drinks.size() && !drinks.get(i).timeOfDrink.after(timeOfDrink)) {
			i++;
		}
		return i;
	}

	public String[] toStringSentance(boolean metricUnits) {
		String[] sentences = new String[drinks.size()];
		for (int i = 0; i < drinks.size(); i++) {
			sentences[i] = drinks.get(i).toStringDrink(metricUnits);
		}
		return sentences;
	}

	public void convert(boolean toMetric) {
		for (drink d : drinks) {
			d.convert(toMetric);
		}
	}

	public ArrayList<String> toStringSimple() {
		ArrayList<String> simple = new ArrayList<String>();
		for (drink d : drinks) {
			simple.add(d.toStringSimple());
		}
		return simple;
	}
}
