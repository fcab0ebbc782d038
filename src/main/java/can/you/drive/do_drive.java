package can.you.drive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

 public class do_drive extends Activity {

	/**
	 * Current BAC passed in as "Sum"; every combination offered below must stay under the limit
	 * minus this value.
	 */
	private double drunkNow;
	double addToDrunk;
	private ArrayList<String> drinksString;

	//The database part
	public SQLiteDatabase myDataBase;
	public DataBaseHelper myDbHelper; 	//This will help with the database
	double sex;
	String Contry;
	public List<type> canDrink;
	int weight;

	//Shown when the user can't drink anything.
	public final String[] str = {"Nothing."};


	//Facebook variable's
	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";

	private LoginButton mLoginButton;
	private Button mPostButton;
	private Facebook mFacebook;
	private AsyncFacebookRunner mAsyncRunner;

	private static Context context;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.do_drive);

		Bundle extras = getIntent().getExtras();

		drunkNow = extras.getDouble("Sum");
		sex = extras.getDouble("sex"); 	//Gets the user's sex
		Contry = extras.getString("Contry");	//Gets the user's country/limit
		weight = extras.getInt("weight");	//Gets the user's weight

		myDbHelper = new DataBaseHelper(this);

		//The database initializing.
		myDbHelper.openDataBase();

		drinksString = extras.getStringArrayList("drinksString"); 	//Gets the String array of all of the drinks that the user drank.


		myDataBase = myDbHelper.getWritableDatabase();


		//initializing the array for the drinks he can drink!
		canDrink = new ArrayList<type>();

		mLoginButton = (LoginButton) findViewById(R.id.login);
		mFacebook = new Facebook(APP_ID);
		mAsyncRunner = new AsyncFacebookRunner(mFacebook);

		mPostButton = (Button) findViewById(R.id.mPostButton);


		SessionStore.restore(mFacebook, this);
		SessionEvents.addAuthListener(new SampleAuthListener());
		SessionEvents.addLogoutListener(new SampleLogoutListener());
		mLoginButton.init(this, mFacebook);

		AdView adView = (AdView)this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest(); 	//Create an ad request
		adView.loadAd(adRequest); 	//loading an add request.

		// Kept static so postOnWall can hand it to the Facebook dialog.
		context = this;

		//Connects the ListView to a variable.
		final ListView listy = (ListView) findViewById(R.id.listView1);
		
		//combines all the beverages with a combination of all their amounts. (A beer with an amount, a whiskey with an amount)
		canDrink = result(combine(),drunkNow, weight, sex);

		// result makes at most two passes, so the list holds zero, one or two combinations before
		// the placeholder is added.
		if (canDrink.size()>0) {

			// With two combinations the list becomes combination, placeholder, combination, so the
			// adapter can draw 'OR' between them.
			if (canDrink.size() > 1) 
			{
				canDrink.add(1,new type()); 	//This is a place holder to help split the listview and show the word 'OR'.
			}

			LazyAdapter drinksAdapter = new LazyAdapter(this, canDrink, this);
			listy.setAdapter(drinksAdapter);			
		}

		else {
			
			//if the user can't drink anything.
			final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.rowlayout2, R.id.label,str);
			listy.setAdapter(adapter);			
		}



		Button ref = (Button) findViewById(R.id.ref);
		//This button is supposed to refresh the ListView and make the drink combination random.
		ref.setOnClickListener(new View.OnClickListener() {
			public void onClick(View buto) {

				// combine() re-reads the database and result() reshuffles it, so each click can
				// give different combinations.
				canDrink = result(combine(),drunkNow, weight, sex); //combines all the beverages with a combination of all their amounts. (A beer with an amount, a whiskey with an amount)

				if (canDrink.size()>0){

					if (canDrink.size()>1) {
						canDrink.add(1,new type()); //This is a place hodler to help split the listview and show the word 'OR'.
					}

					LazyAdapter drinksAdapter = new LazyAdapter(do_drive.this, canDrink, do_drive.this);

					listy.setAdapter(drinksAdapter);									
				}

				else {
					final ArrayAdapter<String> adapter = new ArrayAdapter<String>(do_drive.this, R.layout.rowlayout2, R.id.label,str);
					listy.setAdapter(adapter);						
				}

			}
		});


		final TextView yourBAC = (TextView)findViewById(R.id.yourBAC); 	//This is where the BAC is shown (Amount of alcohol).
		final TextView countryLim = (TextView)findViewById(R.id.countryLim); 	//This is where the country limit is shown

		yourBAC.setText("Your BAC level is "+Double.toString(dont_drive.round(drunkNow,3))+"%."); 	//Sets the text for the BAC

		//Finds out the ocuntry limit.
		if (Contry.equals("none")) {
			countryLim.setText("The BAC limit you set is " + main.alcInCon + "%.");	//Set the country limit.
		} else if (Contry.equals("United States")) {
			Contry = "The US";
		} else if (Contry.equals("United Kingdom")) {
			Contry = "the UK";
		}

		if (!Contry.equals("none")) countryLim.setText("The BAC limit in "+Contry+" is "+main.alcInCon+"%."); 	//Sets the limit for your country.

		TextView warningText = (TextView)findViewById(R.id.warning);

		// The warning needs a margin of 0.01 or less after rounding to three places, but not
		// exactly zero before rounding, so a BAC 0.0003 under the limit still warns. With a limit
		// of 0.08 and a BAC of 0.072 the margin is 0.008, so it shows.
		// The single & evaluates both sides.
		if ( (dont_drive.roundThreeDecimals(main.alcInCon-drunkNow) <= 0.01)&((main.alcInCon-drunkNow)!=0) ) {
			warningText.setText("Beware! You are approaching the alcohol limit, designate a sober driver!");
		}
		else {
			warningText.setText("");
		}

		
		mPostButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				postOnWall(); 	//Post on facebook wall
							
			}
		});


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		myDbHelper.close(); 	//Closes myDataBase too, which the refresh button reads until the screen goes.
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the login activity result back so the Facebook session can complete.
		mFacebook.authorizeCallback(requestCode, resultCode, data);
	}

	//Posting on Facebook wall
	public void postOnWall() {
		drinksString = new ArrayList<String>(getIntent().getStringArrayListExtra("drinksString")); 	//Merged afresh on each post.

		mPostButton.setVisibility(View.VISIBLE);
		Bundle params = new Bundle(); //Setting all the things that need to be send to the server. (String of drinks, and stuff like that.)


		String name = "Can You Drive?",description= "", picture = "http://images.example/app-icon.png";
		String drinks = "";

		// With no drinks at all the post says nothing was drunk.
		if (drinksString.size() != 0) {
			// A single entry skips merging, so it is posted as stored, without a count or " a "
			// prefix.
			if (drinksString.size() != 1) {
				delDupStrings(); 	//deletes all the dupliate strings, gives you numbers to code amounts.
			}

			// Every entry but the last is followed by ", ", and " and " goes before the last when
			// there is more than one.
			int g = 0;
			while (g < (drinksString.size()-1))
			{
				drinks+=drinksString.get(g)+", ";

				g++;
			}	

			if (drinksString.size() > 1) {
				drinks+=" and ";
			}

			drinks+=drinksString.get(drinksString.size()-1);

			description = "I can drive! I've drank "+drinks+" and I can drive now."; 	//Post text

		}

		else {

			description = "I haven't had a single drop of alcohol, and I can drive!";
		}


		params.putString("name", name); 	//Name of the post
		params.putString("description", description); 	//description of the post
		params.putString("picture", picture); 	//Picture of the post


		mFacebook.dialog(context, "stream.publish", params, new SampleDialogListener());

	}

	public class SampleDialogListener extends BaseDialogListener {

		public void onComplete(Bundle values) {
			// If the session is no longer valid, pressing the login button starts login again.
			if (!mFacebook.isSessionValid()) {

				mLoginButton.performClick();

			}

			mLoginButton.setVisibility(View.VISIBLE);

			String postId = values.getString("post_id");
			// A missing post_id means the dialog closed without posting.
			if (postId != null) {
				Log.d("Facebook-Example", "Dialog Success! post_id=" + postId);
				mAsyncRunner.request(postId, new WallPostRequestListener());
			} else {
				Log.d("Facebook-Example", "No wall post made");
			}
		}
	}

	public class WallPostRequestListener extends BaseRequestListener {

		public void onComplete(final String response, final Object state) {

		}
	}


	/**
	 * Merges equal strings in place and replaces drinksString with labelled entries in first-seen
	 * order. For [beer, wine, beer] the result is ["2 beer", " a wine"]. The list is changed while
	 * the scan runs.
	 */
	public void delDupStrings(){

		ArrayList<String> tempDrinks = new ArrayList<String>();

		int numToDel =  drinksString.size();
		int moneTimes = 0;

		for (int s1 = 0; s1 < numToDel; s1++){


			moneTimes = 0;
			for (int s2 = s1+1; s2 < numToDel; s2++){
				if (drinksString.get(s1).equals(drinksString.get(s2)))
				{

					moneTimes++;
					// After a removal the bound shrinks and s2 steps back, so the element shifted
					// into s2 is still compared.
					drinksString.remove(s2);

					numToDel--;
					s2--;

				}
			}
			if (moneTimes > 0) {
				tempDrinks.add(Integer.toString((moneTimes+1))+" "+drinksString.get(s1));
			}

			else {
				tempDrinks.add(" a "+drinksString.get(s1));
			}

		}

		drinksString = tempDrinks;
	}


	//Listener for login
	public class SampleAuthListener implements SessionEvents.AuthListener {

		public void onAuthSucceed() {

		}

		public void onAuthFail(String error) {
			Toast.makeText(do_drive.this, "Login Failed: " + error,
					Toast.LENGTH_SHORT).show();
		}
	}



	//Listener for loggin out.
	public class SampleLogoutListener implements SessionEvents.LogoutListener {
		public void onLogoutBegin() {

		}

		public void onLogoutFinish() {
			Toast.makeText(do_drive.this, "You've logged out.",
					Toast.LENGTH_SHORT).show();
		}
	}

	//This returns true if the CanDrink array has a double
	//canDrink is the ArrayList holding all the values that the comparison needs to be made with
	//tempType is a type, we are trying to see if it is already in the canDrink ArrayList
	public boolean checkDouble(List<type> canDrink, type tempType)
	{

		int mone = 0; 	//counter

		for (int s1 = 0; s1<canDrink.size(); s1++)
		{

			mone = 0;

			if(canDrink.get(s1).drinks.size() == tempType.drinks.size())
			{

				for (int s2 = 0; s2<tempType.drinks.size(); s2++)
				{

					for (int s3 = 0; s3<tempType.drinks.size(); s3++)
					{

						if ( (tempType.drinks.get(s2).name == canDrink.get(s1).drinks.get(s3).name) && tempType.drinks.get(s2).selectedAm.amount == (canDrink.get(s1).drinks.get(s3).selectedAm.amount) )
						{
							mone++;

							if (mone == tempType.drinks.size())
							{
								return true;
							}
						}
					}
				}

			}			
		}		
		return false; 		
	}

	//This returns a list where you combined all the beverages with a combination of all their amounts. (A beer with an amount, a whiskey with an amount)
	//This is the function to get the drinks from the database (based upon their amounts.)
	// so ex.... Beer 250 and Beer 500 and Wine 100 and Wine 172 and Wine 750, Vodoka 30, Vodoka 45, whiskey 45, whiskey 30 and so on!
	public List<drink> combine () {

		List<drink> drinks = new ArrayList<drink>();

		Cursor c = myDataBase.rawQuery("SELECT * FROM general_drinks", null); 	//Query to be run on the Database, gets all the drinks.

		if (c.moveToFirst()) {

			for (int s1 = 0; s1 < c.getCount(); s1++) {


				// LIKE with '%' on both sides matches any code that contains the number anywhere
				// in it.
				Cursor am = myDataBase.rawQuery("SELECT * FROM amounts WHERE code like '%"+c.getInt(c.getColumnIndex("amount"))+"%'", null); 	//Query to be run on the Database, gets all the amounts.

				if (am.moveToFirst()) {

					for (int s2 = 0; s2 < am.getCount(); s2++) {

						amount amm;

						// Rows whose amount is -1 are skipped, so they never become drink entries.
						if (am.getInt(am.getColumnIndex("amount")) != -1) 	//if the amount column has stuff in it. (A amount could be just a statemnt, it might not have a int amount)
						{

							// The amount is read from the ml column or the oz column, depending on
							// the user's unit setting.
							if (main.metricUnits) { 	//If the user set the units to metric(ml)
								amm = new amount(am.getInt(am.getColumnIndex("amount")),am.getString(am.getColumnIndex("name")), false);
							}

							else { 	//If the user didn't set the units to metric(ml)
								amm = new amount(am.getInt(am.getColumnIndex("amountOz")),am.getString(am.getColumnIndex("name")), false);							
							}
							drinks.add(new drink(c.getDouble(c.getColumnIndex("alc")), c.getString(c.getColumnIndex("name")) , amm)); 	//Adds the drink to the drinks ArrayList
						}
						am.moveToNext();
					}

				}
				// The inner cursor is closed once for each outer row, so one stays open at a time.
				am.close();

				c.moveToNext(); 	//Next position for the c variable.
			}
		}

		c.close();
		return drinks;
	}

	//Returns an array of possibilities for 'canDrink'
	public List<type> result (List<drink> drinks, double addToDrunk, int weighty, double sex) {

		List<type> canDrink = new ArrayList<type>();
		double drinkBAC;

		for (int s1 = 0; s1<2; s1++) { 	//If 2 = 3, there will be a possibility for A or B or C drink that the user can drink.

			type tempType = new type(); 	//A type is the drinks that the user can drink constructively, so ex.... A beer with an amount, a whiskey with an amount is a type.

			Collections.shuffle(drinks); 	//Mixes up the drinks ArrayList

			double added = 0;	//BAC added by this combination so far

			for (int s2 = 0; s2 < drinks.size(); s2++)
			{
				drinkBAC = main.theFormula(drinks.get(s2), weighty , sex);

				// A drink is added only if the total stays strictly below the margin. With a limit
				// of 0.08 and a BAC of 0.05 the margin is 0.03. Two drinks of 0.012 each bring the
				// total to 0.024, and 0.024 + 0.01 >= 0.03, so the loop stops.
				if (drinkBAC+added < (main.alcInCon - addToDrunk) ) {
					tempType.drinks.add(drinks.get(s2));
					added = drinkBAC + added;

					if ( (added + 0.01) >=  (main.alcInCon - addToDrunk) ) 	//If there is not much space left, you cant't drink a little whiskey until you get to 9.999 as it will go over the limit.
					{
						break;
					}
				}
			}



			// A pass where nothing fit under the margin adds no combination.
			if (added>0) {

				//Checks for dublications and adds the drinks.
				if (canDrink.size() > 0)
				{

					if (!checkDouble(canDrink,tempType)) {
						canDrink.add(tempType);
					}

				}

				else {
					canDrink.add(tempType);
				}


			}
		}


		return canDrink;
	}


}
