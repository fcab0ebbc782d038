/*
 * Holds one drink's name, alcohol value and chosen amount, plus, when logged, its time, database
 * ids and ID, and turns it into text for lists and posts. The short constructor leaves the time
 * unset, so toStringDrink only works on drinks built with the full one.
 */
package can.you.drive;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class drink {
	public ArrayList<Integer> drinkInfo; 	//In this, the integers are being taken from the database, so they ID/ids of the drink.
	public String name;		
	public amount selectedAm;
	public double alcohol;
	public Calendar timeOfDrink;
	public int ID;
	
	public drink (double alc, String name, amount selectedAm, Calendar timeOfDrink, ArrayList<Integer> drinkInfo, int ID)
	{
		this.alcohol = alc;
		this.name = name;
		this.selectedAm = selectedAm;
		this.drinkInfo = drinkInfo;
		this.timeOfDrink = timeOfDrink;
		this.ID = ID;
	}
	
	public drink (double alc, String name, amount selectedAm)
	{
		this.name = name;
		this.selectedAm = selectedAm;
		this.alcohol = alc;
	}
	
	public String toStringDrink (boolean metricUnit)
	{
		
		Calendar curDate = Calendar.getInstance();
		curDate.setTime(new Date());
		// Sets today's midnight (seconds and milliseconds are left as they are); any drink before
		// it is marked "yesterday.", however many days back.
		curDate.set(Calendar.MINUTE, 0);
		curDate.set(Calendar.HOUR_OF_DAY, 0);
		String yesterday = "";
		
		String min = Integer.toString(timeOfDrink.get(Calendar.MINUTE));
		String hou = Integer.toString(timeOfDrink.get(Calendar.HOUR_OF_DAY));
		
		if (timeOfDrink.getTimeInMillis() < curDate.getTimeInMillis()) {
			yesterday = "yesterday.";
		}
		
		// Pads to two digits, so 9:05 prints as "09:05".
		if (timeOfDrink.get(Calendar.HOUR_OF_DAY) < 10) {
			hou = "0"+hou;
		}
		
		if (timeOfDrink.get(Calendar.MINUTE) < 10) {
			min = "0"+min;
		}
			
		
		return selectedAm.toString(metricUnit)+" of "+name+" at "+hou+":"+min+" "+yesterday;
	}
	
	public void convert (boolean toMetric)
	{
		selectedAm.convert(toMetric);
	}
	
	public String toStringSimple ()
	{
		//if you chose "other".
		if (selectedAm.isCustom)
		{
			return name;
		}
		
		else if (selectedAm.name.equals("Glass/Can")) {
			return "glass(es) of "+name;
		}
		
		else if (selectedAm.name.equals("Small Shot/Chaser")) {
			return "chaser(s) of "+name;
		}
		
		else if (selectedAm.name.endsWith("Glass")) {
			return selectedAm.name.toLowerCase()+"(es)"+" of "+name;					
		}	
		
		else {
			return selectedAm.name.toLowerCase()+"(s)"+" of "+name;								
		}
	}

}
