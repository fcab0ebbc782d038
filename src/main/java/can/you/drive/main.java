/*
 * Main screen of a blood-alcohol estimator: the user picks a weight, a sex and a country (or types
 * a BAC limit), builds a time-stamped list of drinks, and a tap on the calculate button sums the
 * estimated BAC and opens either the over-limit or the under-limit screen. onCreate wires every
 * widget, copies user drinks into the drinks table and resolves the country limit into alcInCon.
 * Drinks come back from the picker activity through onActivityResult, or from the attributes
 * dialog through onDismiss, and both paths end in addDrink. Settings changes return with result
 * code 2 and can switch units, which rebuilds the weight spinner and converts the drinks.
 */
package can.you.drive;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class main extends Activity implements DialogInterface.OnDismissListener {
	
	/**
	 * Label views: gotWrong opens the country and limit menu, countryText shows the active country
	 * or limit, and changeWeight shows the weight unit.
	 */
	public TextView gotWrong,countryText,changeWeight;
	/**
	 * Starts true so the first country-spinner selection callback is swallowed; Spinner reports a
	 * selection once its adapter is set, and that would overwrite the country doCountry just
	 * picked.
	 */
	public boolean dontClick;
	
	/**
	 * Chooses the formula factor in calc: 7.97 when true and 9.86 when false, and is saved to
	 * preferences in onStop.
	 */
	public boolean isMale;
	
	public extraSpinner  countryAdapter;
	public ArrayAdapter<String> adapter2;

	/**
	 * Index of the drink being edited in pickedDrinks.drinks, or 100 when the attributes dialog
	 * should add a new drink rather than replace one.
	 */
	private int editLoc;
	
	public static type[] allTypes = new type[6];
	
	/**
	 * Static because theFormula reads it; true means weights are in kg and drink amounts in ml,
	 * false means lb and fl oz.
	 */
	public static boolean metricUnits;
	public SharedPreferences prefs;
	/**
	 * Active BAC limit in percent. It is null until a country or manual limit is set, and 99.0
	 * when the carrier country had no match; calc treats both as no limit chosen.
	 */
	public static Double alcInCon;
	public static final String PREFS_NAME = "MyPrefsFile";
	
	public static DataBaseHelper myDbHelper;
	public static SQLiteDatabase myDataBase;
	
	 public final String[] str = {"Nothing (yet...)."};
	public Spinner spin;
	 public String[] spinCo;
	 public String[] inSpin; 
	 
	 public ImageView male,female;
	 /**
	  * Sex factor passed to theFormula and forwarded to the under-limit screen.
	  */
	 public double maleNum;
	 
	 public attributes customizeDialog;
 	 public type pickedDrinks;
 	 public String wordy;
	 
 	 public AlertDialog alertDialog;
 	 
 	 public Context con;
 	 public String operatoriso;
 	 
 	 /**
 	  * getSelected and getAmount are opened by addDrink and closed there or in onStop; countries
 	  * backs the country spinner for the whole activity.
 	  */
 	 public Cursor getSelected ,getAmount,countries,countryRow;
 	 /**
 	  * choseCountry holds the fixed country's name so a settings return can tell whether it
 	  * changed; contryForEnd is the name sent to the result screens, or "none".
 	  */
 	 public String choseCountry,contryForEnd;
 	
 	 public ListView listy;

 	 /**
 	  * Whether the country currently shown came from the fixed country in settings rather than
 	  * from the carrier.
 	  */
 	 public boolean wantFixed;
 	 
 	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.main2);

	    /* Prepare place to add drink */
	    editLoc=100;

	    /* Prepare ADs */
	    AdView adView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest();    
        
        adView.loadAd(adRequest);

        // Re-armed here before the country spinner gets its adapter further down.
        dontClick=true;
        
        /* Prepare dialog to add drink*/
        customizeDialog=new attributes(this);      
        customizeDialog.setOnDismissListener(this);
	    
        /* Find widgets */
	    Button addDrink= (Button) findViewById(R.id.addDrink);
	    gotWrong= (TextView) findViewById(R.id.gotWrong);
	    gotWrong.setText(Html.fromHtml("<u>Wrong country ?</u>")); 
	    
	    countryText= (TextView) findViewById(R.id.country);
	    changeWeight= (TextView) findViewById(R.id.changeWeight);
	    spin = (Spinner) findViewById (R.id.spin);
	    female = (ImageView) findViewById (R.id.male);
	    male = (ImageView) findViewById (R.id.female);
	    final Spinner spinnerCo = (Spinner) findViewById (R.id.spinCo);
	    listy = (ListView) findViewById(R.id.listy);
	    Button calc= (Button) findViewById(R.id.calc);

	    /* Prepare user data variable */
	    pickedDrinks=new type();
	    
	    con=this;
	    
	    myDbHelper = new DataBaseHelper(con);
	   

	    /* Run when a country is selected */
	    AdapterView.OnItemSelectedListener spinnerListener = new myOnItemSelectedListener();

	    spinnerCo.setOnItemSelectedListener(spinnerListener);
	    
	    /* get user's carrier country */
	    TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
	    // Two-letter ISO code of the network's country, matched later in upper case against the
	    // country table's code column.
	    operatoriso=tm.getNetworkCountryIso();
        
        /* Select the clicked gender widget and deselect the other */
	    male.setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View v) {
	    		male.setImageResource(R.drawable.male_green);
	    		female.setImageResource(R.drawable.female_white);
	    		isMale=true;
	    	}
		  });

	    
	    female.setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View v) {
	    		male.setImageResource(R.drawable.male_white);
	    		female.setImageResource(R.drawable.female_green);
	    		isMale=false;
	    		
	    	}
		  });
        
	    /* Increase weight */
        final ImageView plus= (ImageView) findViewById(R.id.plus);
        plus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {  
            	// Metric positions run 0 to 109 (40 to 149 kg) and imperial 0 to 241 (88 to 329
            	// lb), so one tap past the end wraps to position 0.
            	if(metricUnits){
            		if(spin.getSelectedItemPosition()!=109){
            			spin.setSelection(spin.getSelectedItemPosition()+1);
            		}else{
            			spin.setSelection(0);
            		}           		
            	}else{
            		if(spin.getSelectedItemPosition()!=241){
            			spin.setSelection(spin.getSelectedItemPosition()+1);
            		}else{
            			spin.setSelection(0);
            		}            		
            	}           	
            }       
          });

        
        /* Increase weight*/
        plus.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
            	if(metricUnits){
            		// Long press jumps by 10 and wraps. Below 100 it adds 10; from 100 up it
            		// subtracts 100, so 99 goes to 109, 100 to 0 and 105 to 5. Imperial works the
            		// same way with 232.
            		if(spin.getSelectedItemPosition()<100){
            			spin.setSelection(spin.getSelectedItemPosition()+10);
            		}else{
            			spin.setSelection(spin.getSelectedItemPosition()-100);
            		}           		
            	}else{
            		if(spin.getSelectedItemPosition()<232){
            			spin.setSelection(spin.getSelectedItemPosition()+10);
            		}else{
            			spin.setSelection(spin.getSelectedItemPosition()-232);
            		}
            	}
            	return true;     
            }
        });
        
        /* Decrease weight*/
        ImageView minus= (ImageView) findViewById(R.id.minus);
        // One step down; position 0 wraps to the last entry of whichever list is loaded.
        minus.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View v) {

                  if(spin.getSelectedItemPosition()==0){
                	  
                	  if(metricUnits){
                		  spin.setSelection(109);
                	  }else{
                		  spin.setSelection(241);
                	  }
                  }else{
                	  spin.setSelection(spin.getSelectedItemPosition()-1);
                  }
              }       
            });
        
        /* Decrease weight*/
        minus.setOnLongClickListener(new View.OnLongClickListener() {
        	@Override
        	public boolean onLongClick(View v) {
        		if(metricUnits){
        			// From 10 up it subtracts 10. Otherwise it wraps from the end: 5 goes to 105
        			// and 0 to 100.
        			if(spin.getSelectedItemPosition()>=10){
        				spin.setSelection(spin.getSelectedItemPosition()-10);
        			}else{
        				// Example: position 3 gives rest 7 and lands on 103, i.e. 143 kg. The
        				// imperial branch uses 242, so position 0 lands on 232.
        				int rest=10-spin.getSelectedItemPosition();
        				spin.setSelection(110-rest);
        			}	
        		}else{   
        			if(spin.getSelectedItemPosition()>=10){
        				spin.setSelection(spin.getSelectedItemPosition()-10);
        			}else{
        				int rest=10-spin.getSelectedItemPosition();
        				spin.setSelection(242-rest);
        			}
        		}
        		return true;
        	}
        });
       
        /* retrive memory data */
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        
        // Units and the fixed-country flag live in the default shared preferences, while weight
        // and sex are kept in the PREFS_NAME file written by onStop.
        boolean wantMetric=prefs.getBoolean("unitType", true);
        if(wantMetric){ //metric
        	metricUnits=true;
        	changeWeight.setText("Kg");
        }else{ //imperial
        	metricUnits=false;
        	changeWeight.setText("lb");
        }
        
        /* Populate weights to choose */
        populateSpin(metricUnits);
         
       /* Load local DB*/
        try {
      		// createDataBase failing stops startup with an Error, because every later step reads
      		// the database.
      		myDbHelper.createDataBase();
      		} catch (IOException ioe) {
      			throw new Error("Unable to create database");
      			}
        
        try {
        	 
      		myDbHelper.openDataBase();
      		myDataBase=myDbHelper.getWritableDatabase();

      		}catch(SQLException sqle){
      			
      			throw sqle;
      			}


        /* update new user drinks */
        DataBaseHelper userDrinksHelper= new DataBaseHelper(con);
        userDrinksHelper.openDataBase();
        SQLiteDatabase userDrinksDataBase=userDrinksHelper.getWritableDatabase();
        
        // Each user drink row is copied into the drinks table with user set to 1 through a second
        // helper. Every insert runs in its own transaction, and a null cursor skips the copy.
        Cursor changeDrinks=myDbHelper.getUserDrinks();
        if(changeDrinks!=null){
	        changeDrinks.moveToFirst();
	        while (!changeDrinks.isAfterLast()) {
	
	    	 	ContentValues newValuesDrinks = new ContentValues();	    	 	
	    	 	
	    	 	newValuesDrinks.put("code", changeDrinks.getInt(changeDrinks.getColumnIndex("code"))); 
	    	 	newValuesDrinks.put("imgstr",changeDrinks.getString(changeDrinks.getColumnIndex("imgstr")));
	    	 	newValuesDrinks.put("name", changeDrinks.getString(changeDrinks.getColumnIndex("name")));
	    	 	newValuesDrinks.put("alc",changeDrinks.getDouble(changeDrinks.getColumnIndex("alc")));
	    	 	newValuesDrinks.put("user",1);
	    	 	newValuesDrinks.put("imp", changeDrinks.getDouble(changeDrinks.getColumnIndex("imp")));
	    	 
	    	 	try{
	    	 		userDrinksDataBase.beginTransaction();
	    	 		userDrinksDataBase.insert("drinks", null, newValuesDrinks);
	    	 		userDrinksDataBase.setTransactionSuccessful();
	    	 	}finally{
	    	 		userDrinksDataBase.endTransaction();
	    	 	}
  	 	
	    	 	changeDrinks.moveToNext();
	        }
        }
	      // The helper and database used for the copy are closed at once; myDataBase from
	      // myDbHelper stays open for the rest of onCreate.
	      userDrinksHelper.close();
	      userDrinksDataBase.close();
	      if(changeDrinks!=null){
	    	  if(!changeDrinks.isClosed()){
	    		  changeDrinks.close();
        }
	    }
	    
	    	    
	    // countries stays open because the country spinner adapter and its selection listener both
	    // read from it.
	    countries= myDataBase.rawQuery("SELECT * FROM country", null);
	    /* Populate countries to chose from */
	    if (countries.moveToFirst()){		  
	    	countryAdapter = new extraSpinner(con,countries,false,false);
    		spinnerCo.setPrompt("Select Your Country");
    		spinnerCo.setAdapter(countryAdapter);
    		
    }
	    /* Load if using fixed or card data */
	    boolean fixedCountry=prefs.getBoolean("wantFixed", false);
        // Shows the settings country when fixed and the carrier country otherwise; doCountry also
        // sets alcInCon and the names.
        if(fixedCountry){
        	doCountry(true);
        	wantFixed=true;
        }else{
        	doCountry(false);
        	wantFixed=false;
        }
       
        /* check settings */
        updateViews();
      
        /* add listy */
        adapter2 = new ArrayAdapter<String>(getApplicationContext(), R.layout.rowlayout2, R.id.label, str);
		listy.setAdapter(adapter2);
		listy.setTextFilterEnabled(true);
		    
        /* Pick a drink */
        addDrink.setOnClickListener(new View.OnClickListener() {
       	    @Override
       	    public void onClick(View v) {
        		
      		// The database is closed before the picker opens; onActivityResult reopens it before
      		// using it.
      		myDbHelper.close();
      		myDataBase.close(); 
      		
       		Intent myIntent = new Intent( v.getContext(), select.class);       		       		
       		startActivityForResult(myIntent,0);
       		
           }
        });
        
        /* Options for "i'm in different country" */
        gotWrong.setOnClickListener(new View.OnClickListener() {
       	    @Override
       	    public void onClick(View v) {
       	    	
       	    
		   	    // Item 0 opens settings; item 1 opens a dialog that sets a manual BAC limit in
		   	    // place of a country.
		   	    final CharSequence[] items = {"Select your country","Enter custom Alcohol limit"};
		
		   	    AlertDialog.Builder builder = new AlertDialog.Builder(con);
		   	    builder.setTitle("Please select an action - ");
		   	    builder.setItems(items, new DialogInterface.OnClickListener(){
		   	    	@Override
		   	    	public void onClick(DialogInterface dialog, int item) {
		   	    		
		   	    		if(item==0){
		   	    			/* Change country permanently */
		   	    			Intent myIntent = new Intent(con, settings.class);
		   	    			startActivityForResult(myIntent,0);
		   	    			
		   	    			Toast.makeText(main.this,"To change your country permanently, got to Settings.",Toast.LENGTH_LONG).show();
		   	    		}else{
		   	    			/* Input own BAC */
		   	    			final Dialog dialogy = new Dialog(con);
		   	    			dialogy.setContentView(R.layout.bac_dialog);
		   	    			dialogy.setTitle("Enter BAC limit -");

		   	    			Button button = (Button) dialogy.findViewById(R.id.button1);
		   	    			button.setOnClickListener(new View.OnClickListener() {
		   	    				@Override
		   	    				public void onClick(View v) {
		   	    					
		   	    					EditText bacEdit=(EditText) dialogy.findViewById(R.id.bac_edit);
		   	    					try{
		   	    					// Empty input, values outside 0 to 0.1 inclusive, and
		   	    					// unparsable text all show an error and keep the dialog open.
		   	    					// Example: "0.05" sets alcInCon to 0.05 and the label to "BAC
		   	    					// limit - 0.05%."
		   	    					if(bacEdit.getText().toString().length()==0){
		   	    						doTheDialog("Please enter the amount of BAC.","Enter BAC");
		   	    					}else if(Double.parseDouble(bacEdit.getText().toString().trim())<0 || Double.parseDouble(bacEdit.getText().toString().trim())>0.1){
		   	    						doTheDialog("The amount of BAC must be between 0% to 0.1%.","Enter BAC");
		   	    					}else{
		   	                    		alcInCon=Double.parseDouble(bacEdit.getText().toString().trim());  	 
		   	   	    	    	
			   	   	    	    	// With choseCountry set to "none", a later settings return
			   	   	    	    	// with a fixed country sees a changed name and reapplies that
			   	   	    	    	// country.
			   	   	    	    	choseCountry="none";
			   	   	    	    	contryForEnd="none";
			   	   	    	    	countryText.setText("BAC limit - "+alcInCon+"%.");
			   	    					dialogy.dismiss();
		   	    					}
		   	    					}catch(NumberFormatException e){ // text that is no number, such as a lone point
		   	    						doTheDialog("The amount of BAC must be between 0% to 0.1%.","Enter BAC");
		   	    					}
		     	    				
		   	    				}
		   	    			});
		   	    			dialogy.show();
		   	    		}
		   	    		
		   	    		
		   	    	}
		
		   	    });
		   	    AlertDialog alert = builder.create();
		   	    alert.show();
       	    }
        });
        
       

        /* Check on drinks */
        listy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	          @Override
	          public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {		  
	        	  // On an empty list the single row is the placeholder, so a tap acts like the add
	        	  // button.
	        	  if(pickedDrinks.drinks.size()==0){
	        		  addDrink.performClick();
	        	  }else{ // need edit and delete options
	        		  
	        		  final CharSequence[] items = {"Delete drink","Edit drink","Duplicate drink"};

	        		  AlertDialog.Builder builder = new AlertDialog.Builder(con);
	        		  builder.setTitle("Please select an action - ");
	        		  builder.setItems(items, new DialogInterface.OnClickListener(){
	        			  @Override
	        			  public void onClick(DialogInterface dialog, int item) {
	        				  if(item==0){ //Delete
	        					  // The list adapter is rebuilt from scratch after each removal,
	        					  // and falls back to the placeholder once the list is empty.
	        					  pickedDrinks.drinks.remove(position);
		   	        	        	
		   	        	        	if(pickedDrinks.drinks.size()==0){
		   	        	        		adapter2 = new ArrayAdapter<String>(getApplicationContext(), R.layout.rowlayout2, R.id.label, str);
		   	        	        		listy.setAdapter(adapter2);
		   	        	        	}else{
		   	        	        		
		   	        	        		adapter2 = new ArrayAdapter<String>(getApplicationContext(), R.layout.rowlayout2, R.id.label, pickedDrinks.toStringSentance(metricUnits));
				   	        	        listy.setAdapter(adapter2);
				   	        	        
		   	        	        	}
	        				  }else{ //Edit or duplicate
	        					  drink temp=pickedDrinks.drinks.get(position);
	        					  
	        					  
	        					  // Edit stores the row index so onDismiss replaces that drink;
	        					  // duplicate stores 100 so the result is appended and the
	        					  // original stays.
	        					  if(item==1){//Edit
	        						  editLoc=position;
	        					  }else{
	        						  editLoc=100;
	        					  }
	        					  
	        					  // Loads the serving sizes whose code contains the drink's code,
	        					  // taken from drinkInfo index 0, to fill the attributes dialog.
	        					  Cursor selAmounts = myDataBase.rawQuery("SELECT * FROM amounts WHERE code like '%"+temp.drinkInfo.get(0)+"%'", null);
	        	        			
	        					  
	        					  String amName=temp.selectedAm.name;
	        					  // A drink with a custom amount has no amount name, so the dialog
	        					  // is told "custom" instead.
	        					  if(amName==null){
	        						  amName="custom";
	        					  }
	        					  
	        	        		  customizeDialog.buildDialog(temp.ID,temp.drinkInfo.get(0),selAmounts,amName);	        					  
	    		        		  customizeDialog.show();
	        				  }
	        			  }
	        		  });
	        		  AlertDialog alert = builder.create();
	        		  alert.show();           
	        	  }
	          }// END ONITEMCLICK
        }); 
	          
        /* Main Calculations */
	   calc.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {  
	        			// Null means nothing was chosen and 99 is doCountry's no-match value;
	        			// either way the country list opens instead of a result.
	        			if(alcInCon==null || alcInCon==99 ){
	        				spinnerCo.performClick();
	        				Toast.makeText(main.this,"To change your country permanently, got to Settings.",Toast.LENGTH_LONG).show();
	        			}else{
			        		maleNum=7.97;
			        		if(!isMale){
			        			maleNum=9.86;
			        		}
			        	
			        		int weightOfMan=0;
			        		
			        		if(metricUnits){                  
			                	// The formula works in pounds, so a metric position is turned into
			                	// lb and truncated. Example: position 35 is 75 kg, 75 × 2.2 = 165
			                	// lb.
			                	weightOfMan=(int) ((spin.getSelectedItemPosition()+40)*2.2);
			                }else{
			                	weightOfMan=spin.getSelectedItemPosition()+88;
			                }
			        		double drinkBAC=0.0,DrunkNow=0.0,ToDown=0.0;
		        		  // Runs through the drinks in list order. Each adds its own BAC and then
		        		  // loses 0.000283333 per whole minute until the next drink, or until now
		        		  // for the last one. The running total is clamped at 0 after every drink,
		        		  // so time with nothing left to burn does not carry over.
		        		  for(int x=0;x<pickedDrinks.drinks.size();x++){
		        			  
		        			  		drinkBAC=theFormula(pickedDrinks.drinks.get(x),weightOfMan,maleNum);
		
		        			  		if(x + 1< pickedDrinks.drinks.size()){ //inbetween drinks
		        			  										        		
		        			  			
		        			  			// Minutes come from integer division of the millisecond
		        			  			// gap, so partial minutes are dropped. Example: a
		        			  			// 90-minute gap removes 90 × 0.000283333 ≈ 0.0255.
		        			  			ToDown=0.000283333*(((pickedDrinks.drinks.get(x+1).timeOfDrink.getTimeInMillis()-pickedDrinks.drinks.get(x).timeOfDrink.getTimeInMillis())/60000));
		        			  			
		        			  			
		        			  			DrunkNow=DrunkNow+drinkBAC-ToDown;
		        			  			
		        			  			if(DrunkNow<0){
		        			  				DrunkNow=0.0;
		        			  			}
		        			  			
		        			  		}else{ //last drink
		        			  			Calendar curDate = Calendar.getInstance();
		        			  			curDate.setTime(new Date());

		        			  			ToDown=0.000283333*(((curDate.getTimeInMillis()-pickedDrinks.drinks.get(x).timeOfDrink.getTimeInMillis())/60000));
		        			  			
		        			  			DrunkNow=DrunkNow+drinkBAC-ToDown;
		        			  			
		        			  			if(DrunkNow<0){
		        			  				DrunkNow=0.0;
		        			  			}
		        			  		}
		        		  	}
		        	      // A total of 0 always goes to the under-limit screen, even when the
		        	      // limit is 0.
		        	      if(DrunkNow>=alcInCon && DrunkNow!=0){
		       
		        	    		Intent myIntent = new Intent( v.getContext(), dont_drive.class);
		        	    		myIntent.putStringArrayListExtra("drinksString", pickedDrinks.toStringSimple());
		        	    		
		        	    		myIntent.putExtra("Sum",DrunkNow);
		        	    		myIntent.putExtra("Contry",contryForEnd);
		        	    		startActivity(myIntent);
		        	    		
		        	    }else{ //Safe to Drive
		        	    	
		        	    	// Only the under-limit screen also receives the sex factor and weight
		        	    	// in lb.
		        	    	Intent myIntent = new Intent( v.getContext(), do_drive.class);
		        	    	myIntent.putStringArrayListExtra("drinksString", pickedDrinks.toStringSimple());
		        	    	
		        	    	myIntent.putExtra("Sum",DrunkNow);
		        	    	myIntent.putExtra("Contry",contryForEnd);
		        	    	myIntent.putExtra("sex",maleNum);
		        	    	myIntent.putExtra("weight",weightOfMan);
		        	    	
		    	    		startActivity(myIntent);
		        	    }
	        			}
			}
	        });
	 }// END ONCREATE
    
    public class myOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
		 
	    @Override
	    public void onItemSelected(AdapterView<?> parent, View v,
		    int pos, long row) {
		    	
		    	if(!dontClick){
		    		// Relies on the spinner rows following the cursor's row order, since the
		    		// adapter is built on this same cursor.
		    		countries.moveToPosition(pos);
	    	    	countryText.setText("You chose "+countries.getString(countries.getColumnIndex("name")));
	    	    	alcInCon=countries.getDouble(countries.getColumnIndex("alc"));
	    	    	
	    	    	contryForEnd=(countries.getString(countries.getColumnIndex("name"))); 
		    	}else{
		    		dontClick=false;
		    	}
	    }
	 
	    @Override
	    public void onNothingSelected(AdapterView<?> parent) {
	   
	    }
	 
		
	 }
    
    /**
     * Shows a one-button error box. The OK handler does nothing, so the button only closes it, and
     * alertDialog is replaced on each call.
     */
    public void doTheDialog(String sentencey,String theTitle){
	    alertDialog = new AlertDialog.Builder(con).create();
	    alertDialog.setTitle(theTitle);
	    alertDialog.setMessage(sentencey);
	    alertDialog.setIcon(R.drawable.x);
	    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
	          @Override
	          public void onClick(DialogInterface dialog, int which) {
	        	 
	          }
	    });
	    alertDialog.show();
    }
 
   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
       inflater.inflate(R.menu.menu, menu);
        return true;
   }
 
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
       switch (item.getItemId()) {
       // Clears every picked drink and shows the placeholder row again.
       case R.id.del_all:
               pickedDrinks.drinks.clear();
               adapter2 = new ArrayAdapter<String>(con, R.layout.rowlayout2, R.id.label, str);
               listy.setAdapter(adapter2);
          return true;
       case R.id.help:
    	   Intent myIntenty = new Intent(con, about.class);
   		 startActivity(myIntenty);
           return true;
       // Settings is opened for a result so that code 2 can reapply units and country in
       // onActivityResult.
       case R.id.settings:
   		 Intent myIntent = new Intent(con, settings.class);
		 startActivityForResult(myIntent,0);
           return true;
       case R.id.add_drink:
       	Intent myIntentAdd = new Intent(con, addDrink.class);
        startActivity(myIntentAdd);
           return true;
       default:
           return super.onOptionsItemSelected(item);
       }
   }
   
   /**
    * Saves the spinner position and the sex as isFemale (0 for female, 1 for male). It then closes
    * the database and any cursor addDrink left open, so returning needs onResume or
    * onActivityResult to reopen it.
    */
   @Override
		protected void onStop(){
		  super.onStop();
		  
		  // We need an Editor object to make preference changes.
		  SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		  SharedPreferences.Editor editor = settings.edit();
		  editor.putInt("howFat", spin.getSelectedItemPosition());
		  if(!isMale){
			  editor.putInt("isFemale",0);
		  }else{
			  editor.putInt("isFemale",1);
		  }
		  
		    // Commit the edits!
		  editor.commit();
		  
	   	  myDbHelper.close();  
	   	  myDataBase.close(); 
	   	  if(getSelected!=null){
	  	    	if(!getSelected.isClosed()){
	  	    		    getSelected.close(); 
	  	    	}
	  	    }
	   	  if(getAmount!=null){
	  	    	if(!getAmount.isClosed()){
	  	    		    	getAmount.close(); 
	  	    	}
	  	    }
		}

	protected void onResume() {
		   super.onResume();
		   // A new helper on each resume. The previous one is closed first: onStop closed it
		   // already, but after onCreate or onActivityResult it is still open.
		   myDbHelper.close();
		   myDbHelper = new DataBaseHelper(this); 
		   myDbHelper.openDataBase();
		   
		   myDataBase=myDbHelper.getWritableDatabase();

		}

    /**
     * Reopens the database before anything else, because both the add button and onStop closed it.
     * Result 1 carries a picked drink in "DrinkInfo"; result 2 means settings may have changed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,  Intent data)  
    {
    	super.onActivityResult(requestCode, resultCode, data);  
    	
    	 myDbHelper.openDataBase();
		   
		   myDataBase=myDbHelper.getWritableDatabase();
    	
    	if (resultCode ==1)   
    	{      		
    		ArrayList<Integer> drinkInfo = data.getExtras().getIntegerArrayList("DrinkInfo");
    		addDrink(drinkInfo);
    		
    		
    	}else if(resultCode==2){
    		
	    	 updateViews();
	    	 
	         boolean fixedCountry=prefs.getBoolean("wantFixed", false);
	         if(fixedCountry){
	         	// The fixed country is reapplied when fixed mode has just been turned on, or when
	         	// the country chosen in settings differs from choseCountry.
	         	if(!wantFixed || (wantFixed&!prefs.getString("listOfCountries","Israel").equals(choseCountry))){	         	
	         		doCountry(true);
	         		wantFixed=true;
	         	}
	         }else{
	         	if(wantFixed){
	         	   	doCountry(false);
	         		wantFixed=false;
	         	}
	         }

	         
	         boolean wantMetric=prefs.getBoolean("unitType", true);
	         
	         if(wantMetric){ //metric    			
	        	 
	        	 if(!metricUnits){
	        		 
	        		
	        		  populateSpin(true);
	        		  
	        		   /* Restore what weight state was */
	        		  SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE); 
	        		  int rememberFat=settings.getInt("howFat", 0);
	        		  // howFat is read as an imperial position. Example: position 77 is 165 lb,
	        		  // 165 / 2.2 = 75 kg, minus 40 gives metric position 35.
	        		  spin.setSelection((int) (Math.round((rememberFat+88))/2.2-40));
	        		     
	        		
	        		  metricUnits=true;   
	        		  changeWeight.setText("kg");
	        		  if(pickedDrinks.drinks.size()!=0){
	  		        	 	
	        			 // Picked drinks are converted to the new units only when there are any,
	        			 // and the list text is rebuilt to match.
	        			 pickedDrinks.convert(true);
	        			 adapter2 = new ArrayAdapter<String>(getApplicationContext(), R.layout.rowlayout2, R.id.label, pickedDrinks.toStringSentance(true));
	        		     listy.setAdapter(adapter2);
	        		  }
	        	 }
	         }else{ //imperial
	        	 if(metricUnits){
	        		 populateSpin(false);  
	        		 /* Restore what weight state was */
	        		 SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE); 
	        		 int rememberFat=settings.getInt("howFat", 0);
	        		 // The reverse of the conversion above. Example: metric position 35 is 75 kg,
	        		 // 75 × 2.2 = 165 lb, minus 88 gives imperial position 77.
	        		 spin.setSelection((int) Math.round(((rememberFat+40)*2.2)-88));
	        		     
				     metricUnits=false;
				     changeWeight.setText("lb");
				     if(pickedDrinks.drinks.size()!=0){
			        	
				    	 pickedDrinks.convert(false);
				    	 adapter2 = new ArrayAdapter<String>(getApplicationContext(), R.layout.rowlayout2, R.id.label, pickedDrinks.toStringSentance(false));
				    	 listy.setAdapter(adapter2);
				     }
	        	 }
	         }
	         
	         
    	}
    }

    /**
     * Needs myDataBase open and prefs loaded. The cursor is closed in both branches, so only the
     * copied values outlive the call.
     */
    public void doCountry(boolean fixedCountry){
    	if(fixedCountry){
        	 // Looks the country up by its name from settings, with "Israel" as the default. If no
        	 // row matches, the label and limit are left as they were.
        	 countryRow= myDataBase.rawQuery("SELECT * FROM country WHERE name = ?", new String[]{prefs.getString("listOfCountries","Israel")});
     		if (countryRow.moveToFirst()){  

     	    	countryText.setText("Your country - "+countryRow.getString(countryRow.getColumnIndex("name"))+".");
     	    	
     	    	alcInCon=countryRow.getDouble(countryRow.getColumnIndex("alc"));
     	    	choseCountry=countryRow.getString(countryRow.getColumnIndex("name"));
     	    	contryForEnd=(countryRow.getString(countryRow.getColumnIndex("name")));

     	    	
     	    }
     		if(countryRow!=null){
 	    		if(!countryRow.isClosed()){
 	    			countryRow.close();
 	    		}
 	    	}	
          
         }else{
        	 // Looks the country up by the carrier's ISO code. On no match the limit is set to
        	 // 99.0, which calc reads as no country chosen.
        	 countryRow= myDataBase.rawQuery("SELECT * FROM country WHERE code = ?", new String[]{operatoriso.toUpperCase()});
        	
     			if (countryRow.moveToFirst()){  
     	
     	    	countryText.setText("Your country - "+countryRow.getString(countryRow.getColumnIndex("name"))+".");
     	    	
     	    	alcInCon=countryRow.getDouble(countryRow.getColumnIndex("alc"));
     	    	contryForEnd=(countryRow.getString(countryRow.getColumnIndex("name")));
     	    	
     	    	
     	    	}else{
     	    		countryText.setText("We couldn't detect your country. Please select it.");
     	    		alcInCon=99.0;
     	    		contryForEnd="none";

     	    	}
     			
     			if(countryRow!=null){
	    		if(!countryRow.isClosed()){
	    			countryRow.close();
	    		}
	    	}	
         }
    }
        
    /**
     * Fills the weight spinner with text labels. Metric shows 40 to 149 and imperial 88 to 329, so
     * a position is always the weight minus 40 or minus 88. The plus and minus handlers and calc
     * depend on these bounds.
     */
    public void populateSpin(boolean metricUnits){
    	ArrayAdapter<String> adapter;
	     if(metricUnits){
	    	   	
	   		 inSpin = new String[110];
		     for (int x=0; x<110; x++) {
		    	 inSpin[x]=Integer.toString(x+40);
		     }
		     
			adapter = new ArrayAdapter<String>(this,R.layout.weight_spin, R.id.textWe, inSpin ); 
	        spin.setPrompt("Choose your weight - ");
	        spin.setAdapter(adapter);
	  
		}else{
			inSpin = new String[242];
			   for (int x=0; x<242; x++) {
			     inSpin[x]=Integer.toString(x+88);
			   }
		   	    
			 adapter = new ArrayAdapter<String>(this,R.layout.weight_spin, R.id.textWe, inSpin );
		}
    	 spin.setPrompt("Choose your weight - ");
	     spin.setAdapter(adapter);
    }
    
    public void updateViews(){
    	SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE); 
	    // Restores the saved weight position. The same position is applied whichever units are
	    // loaded.
	    int rememberFat=settings.getInt("howFat", -1);

		// -1 is read as nothing saved and defaults to position 35, which is 75 kg metric or 123 lb
		// imperial.
		if(rememberFat==-1){
			spin.setSelection(35);
		}else{
			spin.setSelection(rememberFat);
		}
	      
	      // isFemale 0 triggers the female widget's click and 1 the male's. The default of 2,
	      // meaning nothing saved, also selects male. The click handlers then set isMale and the
	      // icons.
	      int rememberFemale=settings.getInt("isFemale",2);
	      if(rememberFemale==0){
	    	  isMale=true;
	    	  female.performClick();
	      }else if(rememberFemale==1 || rememberFemale==2){
	    	  isMale=false;
	    	  male.performClick();
	      }
      
    }
    
    /**
     * drinkInfo is read by index: 1 is the drink _id, 2 the amount _id, 3 a custom amount, 4 the
     * hour, 5 the minute and 6 equals 1 for yesterday. If either row is missing, nothing is added,
     * but the list is still redrawn.
     */
    public void addDrink(ArrayList<Integer> drinkInfo){
    	
    	getSelected = myDataBase.rawQuery("SELECT * FROM drinks WHERE _id = '"+String.valueOf(drinkInfo.get(1))+"'", null);
	    if(getSelected.moveToFirst()){ 
	    	
	    	getAmount = myDataBase.rawQuery("SELECT * FROM amounts WHERE _id = '"+String.valueOf(drinkInfo.get(2))+"'", null);
        	if(getAmount.moveToFirst()){
        		
        		double alc=getSelected.getDouble(getSelected.getColumnIndex("alc"));
        		String theName=getSelected.getString(getSelected.getColumnIndex("name"));
        		int ID=getSelected.getInt(getSelected.getColumnIndex("_id"));
        		
        		int ColumIndexName=getAmount.getColumnIndex("name");		
            	int ColumIndexAmount=getAmount.getColumnIndex("amount");
            	amount drinkAmount;	
            	// An amount row of -1 marks a custom size, and the value comes from drinkInfo
            	// index 3. Otherwise the size is read from the "amount" column in metric or from
            	// "amountOz" in imperial.
            	if(getAmount.getInt(ColumIndexAmount)==-1){
            		drinkAmount=new amount(drinkInfo.get(3),null,true);
            	}else if(metricUnits){
            		drinkAmount=new amount(getAmount.getInt(ColumIndexAmount),getAmount.getString(ColumIndexName),false);
            	}else{
            		ColumIndexAmount=getAmount.getColumnIndex("amountOz");
            		drinkAmount=new amount(getAmount.getInt(ColumIndexAmount),getAmount.getString(ColumIndexName),false);
            	}
	    	    	    	    	
        		// Keeps today's date and the current seconds, then sets the chosen hour and
        		// minute. Example: hour 23, minute 30 and a yesterday flag of 1 give yesterday at
        		// 23:30.
        		Calendar timeOfDrink = Calendar.getInstance();
        		timeOfDrink.setTime(new Date());
        		timeOfDrink.set(Calendar.MINUTE,drinkInfo.get(5));
        		timeOfDrink.set(Calendar.HOUR_OF_DAY,drinkInfo.get(4));
        		
        		if(drinkInfo.get(6)==1){ //yesterdays
        			timeOfDrink.add(Calendar.DATE, -1);
        		}
        		
        	  	 // The new drink is inserted at the index pickedDrinks.ToGo returns for its time,
        	  	 // not simply appended.
        	  	 pickedDrinks.drinks.add(pickedDrinks.ToGo(timeOfDrink),new drink(alc,theName,drinkAmount,timeOfDrink,drinkInfo,ID));
        	  	 
        	  	 if(getAmount!=null){
      	    	    if(!getAmount.isClosed()){
      	    		    	getAmount.close(); 
      	    	}
      	    	 
        		}
        	}
    	}
        	 adapter2 = new ArrayAdapter<String>(con, R.layout.rowlayout2, R.id.label, pickedDrinks.toStringSentance(metricUnits));
	         listy.setAdapter(adapter2);

        if(getSelected!=null){
	    	if(!getSelected.isClosed()){
	    		    getSelected.close(); 
	    	}
	    }
    }
    
    /**
     * attributes.selectedIndexes is static and holds the dialog's choice in the same layout
     * addDrink expects. When it is empty, nothing changes. When editLoc is a real index, the old
     * drink is removed first, so an edit replaces it.
     */
    public void onDismiss(DialogInterface dialog) {
 	    
 	   if (attributes.selectedIndexes.size()!=0){
 		   if(editLoc!=100){
 			  pickedDrinks.drinks.remove(editLoc);
 		   }
 		   addDrink(attributes.selectedIndexes);
 	   }
    }
        
    /**
     * Multiplies the serving size by the alcohol fraction to get pure alcohol, then turns it into
     * fl oz when metric (ml × 0.033814). The result is scaled by the sex factor and divided by
     * weight in lb. Example: 500 ml at 5% gives 0.845 fl oz; × 7.97 / 165 lb ≈ 0.041.
     */
    public static double theFormula(drink pos, Integer weighty,double sex){
    	double ozFactor;
    	if (metricUnits){
    		ozFactor=0.033814; /* ml to fl oz */
    	}else{
    		ozFactor=1;
    	}
    	Double totalAmount=pos.selectedAm.amount*(pos.alcohol/100.0)*ozFactor;
		return totalAmount*sex/weighty;
    }

}
