package can.you.drive;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/*************************************************************************
 * One item of the size spinner: a named amount of a drink. It can print itself in ml/L or in oz.
 * A custom item prints only the volume, any other item prints its name followed by the volume.
 *
 *****************************************************************************/
public class amount {
	public String name;
	public double amount;
	public boolean isCustom;
	public  amount(int ammount, String n, boolean c){
		name=n;
		amount=ammount;
		isCustom=c;
	}
	/**
	 * Converts in place, so each call applies the factor again. With true the current value is
	 * taken as oz, e.g. 12 oz becomes 354.876 ml.
	 */
	public void convert(boolean metric){
		if(metric)//convert from oz to ml
			amount=amount*29.573;
		else
			amount=amount*.033814;
	}
	public String toString(boolean metricUnits){
		String s;
		//since i use one attribute as a name and one as the volume of the drink, for the custom drink it makes my life easier to have the "ml" or "Oz" at the end of the string
		if(isCustom){
			if(metricUnits){
				if(amount<1000){
					// Truncates, e.g. 354.9 shows as "354 ml".
					s=Integer.toString((int) amount)+ " ml";
				}
				else{
					// Rounds to whole litres and prints as a double, e.g. 1500 ml gives "2.0 L".
					s=Double.toString(Math.round(amount/1000))+ " L";
				}
			}
			else{
				s= Double.toString(dont_drive.round(amount, 1)) +" oz";
			}
		}
		else if(metricUnits){
			if(amount<1000){
				s=name + "(" + Integer.toString((int) amount)+ " ml)";
			}
			else
				s=name + "(" + Double.toString(Math.round(amount/1000)) + " L)";
		}
		else{
			s=name + "(" +Double.toString(dont_drive.round(amount, 1)) + " oz)";
		}
		return s;//return the string version of this item.
	}

	public static double roundOneDecimals(double d) {//round to one decimal
        	DecimalFormat oneDForm = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));//a point in every locale
        	return Double.valueOf(oneDForm.format(d));
	}
}
