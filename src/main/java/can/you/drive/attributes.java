package can.you.drive;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.Date;

/***************************
 * This class handles the dialog that pops up when you click one of the picitures in the "Drinks" tab. It uses
 * a custom layout for the spinner as well as a modified spinner class (extraSpinner).
 * 
 * This is where the user is able to change the size of the drink and the time at which he is drinking
 * that drink. The relative day ("Today"/"Yesterday") is updated right when the time changes.
 * 
 ***************************/
public class attributes extends Dialog {
	public Context context;
	public  ArrayAdapter<CharSequence> mAdapter;
	public Spinner spin;
	public Cursor amountimGlobal;
	public Integer customAm;
	/**
	 * Refilled on each buildDialog. After OK it holds seven values in this order: type, drink id,
	 * size row _id, custom amount (0 if none), hour, minute, isToday.
	 */
	public static ArrayList<Integer> selectedIndexes;
	public int isToday;
	Button okButton;
	public int lastHour;
	public Date curTime;
	public AlertDialog alertDialog;
	
	
	//constructor
	public attributes(Context con) {
        super(con);
        this.context=con;
	}
	//this is the method that fills the dialog, throws out the dialogs and gets the respective information from the user.
	public void buildDialog(int idOfDrink, final int whatType, final Cursor amountim, String AddEditDup){
		this.setContentView(R.layout.attributes);
		amountimGlobal=amountim;
		spin=(Spinner) findViewById(R.id.what);//get a handle on the spinner
		customAm=0;
		AdapterView.OnItemSelectedListener spinnerListener = new myOnItemSelectedListener();
        spin.setOnItemSelectedListener(spinnerListener);
        final TextView yom=(TextView) findViewById(R.id.yom);
        curTime=new Date();

		Button okButton = (Button) findViewById(R.id.addy);
        
		final TimePicker timey=(TimePicker) findViewById(R.id.Timey);
		timey.setIs24HourView(true);
		final extraSpinner adapter = new extraSpinner(context, amountim, true, main.metricUnits);

		spin.setPrompt("Please select a size");
		spin.setAdapter(adapter);
		//if the user just added a drink and wants to edit a duplicate on or the default one is clicked that information needs to be prepopulated.
		if(!AddEditDup.equals("custom") && !AddEditDup.equals("none")){
			if(amountim.moveToFirst()){
				// Every row is checked, so if several names match, the last one stays selected.
				for(int i=0;i<amountim.getCount();i++){
					if(AddEditDup.equals(amountim.getString(amountim.getColumnIndex("name"))))
						spin.setSelection(amountim.getPosition());
					amountim.moveToNext();
				}
			}
		}
		selectedIndexes=new ArrayList<Integer>();//create this for the information that will be stored temporarily
   		lastHour=timey.getCurrentHour();//remember the hour the picker started with
		isToday=0; //by default the drink is logged in today
		timey.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {//every time the time changes i need to check if it should be the same day as right now or if it should be the previous day
   			@Override
   		    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
   				// A time later than when the dialog opened is taken as yesterday, so isToday=1
   				// means "Yesterday". The comparison uses curTime, fixed at dialog creation.
   				if(isToday==0 && ((hourOfDay> curTime.getHours()) || (hourOfDay== curTime.getHours() && minute> curTime.getMinutes()))){
   					isToday=1;
   					yom.setText("Yesterday");
   				}
   				else if(isToday==1 && ((hourOfDay< curTime.getHours()) || (hourOfDay== curTime.getHours() && minute<= curTime.getMinutes()))){
   						isToday=0;
   						yom.setText("Today");
   				}
   		   }
  		});
        
        okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An amount of -1 marks the custom-size row. OK stays blocked until a nonzero
				// custom amount has been entered.
				if(amountimGlobal.getInt(amountimGlobal.getColumnIndex("amount"))==-1 &&  customAm==0){
					doDialog("amount");
				}
				else{
					// The prefill loop and the selection listener move the cursor, so it is set
					// back to the chosen row before reading _id.
					amountim.moveToPosition(spin.getSelectedItemPosition());
					selectedIndexes.add(whatType);//store the index of the user selected option from the last layout onClick handler
					selectedIndexes.add(idOfDrink);
					selectedIndexes.add(amountim.getInt(amountim.getColumnIndex("_id")));
					
					if(customAm==0)//add the custom amount 
						selectedIndexes.add(0);
					else
						selectedIndexes.add(customAm);
					
					selectedIndexes.add(timey.getCurrentHour());
					selectedIndexes.add(timey.getCurrentMinute());
					selectedIndexes.add(isToday);
					//close the cursors and close this dialog, it is a temp value now stored in selectedIndexes
					if (amountim!=null && !amountim.isClosed()){
				    	  // Both fields refer to the cursor passed in, which is unusable
				    	  // afterwards. Each buildDialog needs a fresh cursor.
				    	  amountimGlobal.close();
				    	  amountim.close();
				    }
					dismiss();
				}
			}
  		});
	}
	//my on item selected listener that pops up a dialog when you choose Custom amount
	public class myOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int pos, long row) {
        //if the choice is "Custom Amount" pop up the custom amount dialog.
        	amountimGlobal.moveToPosition(pos);
        	// Picking a fixed size clears any earlier custom amount so it is not submitted with
        	// that size.
        	if(amountimGlobal.getInt(amountimGlobal.getColumnIndex("amount"))==-1)
        		doDialog("amount");
        	else
        		customAm=0;
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
          //do nothing
        }
    }
	//this is my helper method handles the dialogs
	public void doDialog(final String cause){
		// Only "amountError" shows the error. Any other cause, such as "amount", opens the entry
		// dialog.
		if(cause=="amountError"){
	 		 alertDialog = new AlertDialog.Builder(context).create();
			 alertDialog.setTitle("Error");
			 alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int which) {
			 } }); 
			 alertDialog.setIcon(R.drawable.x);
			 alertDialog.setMessage("Please select a custom amount that between 1 to 3000 ml");
			 alertDialog.show();
		}
		else{
			final Dialog dialog=new Dialog(context);
			dialog.setContentView(R.layout.enter_am); //the custom amount dialog
	    	dialog.setTitle("Enter Amount");
	    	dialog.setCancelable(true);
	    	final EditText text = (EditText) dialog.findViewById(R.id.am_edit);
	    	TextView mlOrOz = (TextView) dialog.findViewById(R.id.textView1);
	    	if(main.metricUnits)
	    		mlOrOz.setText("ml");
	    	else
	    		mlOrOz.setText("oz");
	    	Button button = (Button) dialog.findViewById(R.id.button1);
	    	button.setOnClickListener(new View.OnClickListener() {
	     	   @Override
	     	   public void onClick(View v) {
	     		   try{
	     		   if(text.getText().toString().length()==0){//dont allow empty
	 					doDialog("amountError");
	 				}
	 				else if(Integer.parseInt(text.getText().toString().trim())<0 || Integer.parseInt(text.getText().toString().trim())>3000){
	 					doDialog("amountError");
	 				}
	 				else{
	 					customAm=Integer.parseInt(text.getText().toString().trim());
	 					dialog.dismiss();
	 				}
	     		   }catch(NumberFormatException e){ // only spaces, or too many digits
	 					doDialog("amountError");
	     		   }
	     	   }
	     	 });
	    	dialog.show();
		}
	}
}
