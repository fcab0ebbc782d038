package can.you.drive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class dont_drive extends Activity {


	/**
	 * Your Facebook Application ID must be set before running this example
	 */
	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";

	private LoginButton mLoginButton;
	private Button mPostButton;
	private Facebook mFacebook;
	private AsyncFacebookRunner mAsyncRunner;
	private ArrayList<String> drinksString; 	//String version of drinks you drank.

	//This is where you shall see the hours and minutes to go until you can drive.
	private TextView timeTo; 		


	private static Context context;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dont_drive);


		final AdView adView = (AdView)this.findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest(); 	//add requestmade

		adView.loadAd(adRequest); 	//loading an ad request

		mFacebook = new Facebook(APP_ID);

		context = this;

		mAsyncRunner = new AsyncFacebookRunner(mFacebook);

		mPostButton = (Button) findViewById(R.id.mPostButton);


		//Get existing access_token if any
		SessionStore.restore(mFacebook, this);
		SessionEvents.addAuthListener(new SampleAuthListener());
		SessionEvents.addLogoutListener(new SampleLogoutListener());

		Bundle extras = getIntent().getExtras();

		Date curTime = new Date();
		double DrunkNow = extras.getDouble("Sum");


		//This is where you press to enter into facebook
		mLoginButton = (LoginButton) findViewById(R.id.login);
		mLoginButton.init(this, mFacebook);


		drinksString = extras.getStringArrayList("drinksString"); 	//String of drinks you drank.
		String Contry = extras.getString("Contry"); 	//Your apparent country.

		final TextView countryLim = (TextView)findViewById(R.id.countryLim); 		//This is where you shall see the BAC limit.
		final TextView yourBAC = (TextView)findViewById(R.id.yourBAC); 		//This is where you shall see your current BAC.
		final TextView yourTime = (TextView)findViewById(R.id.yourTime); 	//This is where you shall see the approximate time to go before driving.
		timeTo = (TextView)findViewById(R.id.timeTo); 	//This is where you shall see the hours and minutes to go until you can drive.

		timeTo.bringToFront();

		//How far the BAC is above the limit.
		double BACnum = DrunkNow - main.alcInCon;
		// That is about 0.017 BAC per hour (0.000283333 × 60).
		double timeForBur = 0.000283333; 	// The BAC the body burns per minute


		//Finding out the number of hours/minutes to go until you can drive.
		int timeAll = (int)(BACnum / timeForBur);
		int theMin = timeAll % 60;
		int theHourDr = timeAll / 60;		

		//SEt text for BAC and time to driving.
		yourBAC.setText("Your BAC level is "+Double.toString(round(DrunkNow,3))+"%.");
		timeTo.setText(Integer.toString(theHourDr)+"h : "+Integer.toString(theMin)+"m.");

		//Finds out the ocuntry limit.
		if (Contry.equals("none")) {
			countryLim.setText("The BAC limit you set is " + main.alcInCon + "%.");	//Sets the country limit.
		} else if (Contry.equals("United States")) {
			Contry = "The US";
		} else if (Contry.equals("United Kingdom")) {
			Contry = "the UK";
		}
		if (!Contry.equals("none")) countryLim.setText("The BAC limit in "+Contry+" is "+main.alcInCon+"%."); 	//Sets the limit for your country.

		//Finding out the time you can when driving.

		int minToD = curTime.getMinutes();
		int hourToD = curTime.getHours()+theHourDr;

		if (minToD + theMin >= 60) {
			minToD = (minToD + theMin)%60;
			hourToD++;
		}
		else {
			minToD+=theMin;
		}

		if (hourToD >= 24) {
			hourToD = hourToD%24;
		}


		String Fmin = Integer.toString(minToD);
		String Fhour = Integer.toString(hourToD);

		// Zero-pads so the time always shows as HH:MM.
		if (hourToD<10) {
			Fhour = "0"+Integer.toString(hourToD);
		}

		if (minToD<10) {
			Fmin = "0"+Integer.toString(minToD);
		}


		yourTime.setText("You will be able to drive at - "+Fhour+":"+Fmin); 	//Sets the correct time to drive

		//SEt button onClickListener on posting to Facebook wall.
		mPostButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				postOnWall();
			}
		});

	}

	//rounds the number to at most 3 places after the .
	public static double roundThreeDecimals(double d) {
		DecimalFormat threeDForm = new DecimalFormat("#.###", new DecimalFormatSymbols(Locale.US)); 	//A point, which valueOf reads, in every locale.
		return Double.valueOf(threeDForm.format(d));
	}


	//Cuts the number down to round decimal places
	//d is the double
	//round is the number of decimal places.
	public static double round(double d, int round) {

		int theRound = 1000;

		if (round == 1) {
			theRound = 10;
		}

		else if (round == 2) {
			theRound = 100;
		}

		else {
			theRound = 1000;
		}

		int tempe = (int)(d*theRound);
		return (double)tempe/theRound;

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		mFacebook.authorizeCallback(requestCode, resultCode, data);
	}

	//Private class for loggin in
	public class SampleAuthListener implements SessionEvents.AuthListener {

		public void onAuthSucceed() {

		}

		public void onAuthFail(String error) {
			Toast.makeText(dont_drive.this, "Login Failed: " + error,
					Toast.LENGTH_SHORT).show();
		}
	}


	//Starts the process of posting on the facebook wall.
	public void postOnWall() {
		drinksString = new ArrayList<String>(getIntent().getStringArrayListExtra("drinksString")); 	//Merged afresh on each post.

		// Merging runs only for two or more entries. The list is then joined with ", " and " and
		// ", as in do_drive.
		if (drinksString.size() > 1) { 	//Send drinks string
			delDupStrings(); 	//deletes all the dupliate strings, gives you numbers to code amounts.
		}

		Bundle params = new Bundle(); 	//Data that is being sent to Facebook server.


		String name = "Can You Drive?",description= "", picture = "http://images.example/app-icon.png",link = "http://www.facebook.com/apps/application.php?id=YOUR_FACEBOOK_APP_ID";

		String drinks = "";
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


		// Reuses the "Xh : Ym." text already shown on screen.
		description = "I can't drive! I've drank "+drinks+" and I can drive in "+timeTo.getText().toString(); 	//Description of the post.

		params.putString("name", name); 	//Name of the post
		params.putString("link", link); 		//Link of the post
		params.putString("description", description); //Description of the post
		params.putString("picture", picture); //Picture for the post


		mFacebook.dialog(context, "stream.publish", params, new SampleDialogListener());

	}

	//Listener message that returns the message from the Facebook server
	public class SampleDialogListener extends BaseDialogListener {

		public void onComplete(Bundle values) {
			if (!mFacebook.isSessionValid()) { 	//If not valid, log it.

				mLoginButton.performClick();

			}

			mLoginButton.setVisibility(View.VISIBLE); 	//Visibility of login button.

			final String postId = values.getString("post_id");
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



	//Merges identical drink strings into one entry with a count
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


	public class SampleLogoutListener implements SessionEvents.LogoutListener {
		public void onLogoutBegin() {

		}

		public void onLogoutFinish() {
			Toast.makeText(dont_drive.this, "You have logged out! ",
					Toast.LENGTH_SHORT).show();
		}
	}



}
