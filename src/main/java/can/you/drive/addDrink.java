package can.you.drive;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Screen for adding a user-defined drink. A successful add writes one row to "drinks" with user=1
 * and imp=0, returns result code 1 and closes the screen.
 */
public class addDrink extends Activity {
	private static final int IMAGE_MAX_SIZE=170;
	public static SQLiteDatabase myDataBase;
	public static DataBaseHelper myDbHelper;
	public EditText name;
	public ImageView thePic;
	public EditText alc;
    public Spinner type;
    public Uri currImageURI;    //this uri will point to the image on the sd
	public Uri imageUri;
	public Cursor selAmounts;
	public String picturePath;
	public Context con;
	 private static final int CAMERA_REQUEST = 2;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_drink);
		con=this;
		myDbHelper = new DataBaseHelper(this);
		myDbHelper.openDataBase();
	    myDataBase=myDbHelper.getWritableDatabase();
	    Button add=(Button) findViewById(R.id.Add);
	    name=(EditText) findViewById(R.id.name);
	    type=(Spinner) findViewById(R.id.type);
	    alc=(EditText) findViewById(R.id.alc);
	    thePic=(ImageView) findViewById(R.id.thePic);
	    
	//populate the spinner with the preset options currently there.
	    ArrayAdapter<CharSequence> mAdapter= ArrayAdapter
		        .createFromResource(this, R.array.UserDrinksList,
		            android.R.layout.simple_spinner_item);
	    mAdapter
        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    type.setAdapter(mAdapter);
	   
		//When add button is clicked
	    add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(name.getText().toString().length()==0){
					doDialog("Please enter the name of the drink.");
				}
				else if(alc.getText().toString().length()==0){
					doDialog("Please enter the amount of alcohol percentage the drink contains.");
				}
				else{
				//insert this into the database so it can be selected for future use.
					ContentValues initialValues = new ContentValues();
			        // Spinner positions start at 0, so the first preset entry is stored as code 1.
			        initialValues.put("code",type.getSelectedItemPosition()+1);
			        // picturePath holds the file path of the picture the user chose. Without a
			        // picture the row gets "beer_glass".
			        if(picturePath!=null)
			        	initialValues.put("imgstr",picturePath);
			        else
			        	initialValues.put("imgstr","beer_glass");
			        initialValues.put("name",name.getText().toString());
			        // The percentage is stored as the typed text. Only emptiness is checked above.
			        initialValues.put("alc",alc.getText().toString());
			        initialValues.put("user",1);
			        initialValues.put("imp",0);
			        myDataBase.insert("drinks", null, initialValues);
			        // Both are closed here because finish() follows at once and the screen is not
			        // used again.
			        myDataBase.close();
			        myDbHelper.close();
			        
			        // Result code 1 tells the caller a drink was added. Leaving with back keeps
			        // the default result.
			        setResult(1);
		        	Toast.makeText(addDrink.this, "The drink was added successfully!", Toast.LENGTH_SHORT).show();
			        finish();
				}
			}
	    });
	    
	    //when the user wants to add a pic for their drink
	    thePic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			//make the dialog show up
				final CharSequence[] items = {"Take a photo", "Select photo from Galley"}; 
    			AlertDialog.Builder builder = new AlertDialog.Builder(con);
    			builder.setTitle("Please select an action - ");
    			builder.setItems(items, new DialogInterface.OnClickListener() {
    			    public void onClick(DialogInterface dialog, int item) {
    			    	//if the user wants to pick a photo from the gallery
    			    	if(item==1){
    			    		Intent intent = new Intent();
		            	    	// Show only images, no videos or anything else
    			    		intent.setType("image/*");
    			    		intent.setAction(Intent.ACTION_GET_CONTENT);
		            	    	// Always show the chooser (if there are multiple options available)
    			    		startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
    			    	}
    			    	//else the user wants to take a photo.
    			    	else{
    			    		/*************************** Camera Intent Start ************************/       
    	        			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

    	        			// Define the file-name to save photo taken by Camera activity
    	        			String fileName = "121.jpg";
    	        			// Create parameters for Intent with filename
    	        			ContentValues values = new ContentValues();
    	        			values.put(MediaStore.Images.Media.TITLE, fileName);
    	        			values.put(MediaStore.Images.Media.DESCRIPTION,"Image capture by camera");
    	        			// imageUri is the current activity attribute, saved for later use in onActivityResult
    	        			imageUri = getContentResolver().insert(
    	        			    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    	        			// tell the camera where to write the photo
    	        			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
    	        			startActivityForResult(cameraIntent, CAMERA_REQUEST); 
    	        			/*************************************** Camera Intent End ***************************/
    			    	}
    			    }
    			});
    			//make the dialog show up and set it to the correct values
    			AlertDialog alert = builder.create();
    			alert.show();
			}
	    });	    	
	}
	
	//Camera stuff
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick leaves picturePath unchanged, so the earlier picture or the default
		// stays in effect.
		if(resultCode == RESULT_OK)
		{
			if (requestCode == 1)
			{
				currImageURI = data.getData();
				String path=getRealPathFromURI(currImageURI);
				// A provider that gives no file path keeps the earlier picture, as a cancelled pick
				// does.
				if(path==null){
					doDialog("The picture could not be opened. Please select another one.");
					return;
				}
				picturePath=path;
				File f = new File(picturePath);
				thePic.setImageBitmap(decodeFile(f));
		   	}
			else if(requestCode == CAMERA_REQUEST){
				// The camera wrote to imageUri, so the path comes from that Uri, not from data.
				picturePath=this.getRealPathFromURI(imageUri);
				File f = new File(picturePath);
				thePic.setImageBitmap(decodeFile(f));
			}
        }
	}
	/**
	 * Returns the file-system path held in the MediaStore DATA column of the first row for the
	 * Uri, or null when the provider has no such column or no path in it.
	 */
	public String getRealPathFromURI(Uri contentUri) {

        String [] proj={MediaStore.Images.Media.DATA};
        // Not a managed query: the cursor is closed below, and a managed one would be requeried
        // when the screen restarts.
        Cursor cursor = getContentResolver().query( contentUri,
                        proj, // Which columns to return
                        null,       // WHERE clause; which rows to return (all rows)
                        null,       // WHERE clause selection arguments (none)
                        null); // Order-by clause (ascending by name)
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path= column_index==-1 ? null : cursor.getString(column_index);
        cursor.close();
        return path;

	}
    
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Also when the user leaves with back; after an add both are closed already.
		myDbHelper.close();
	}

    //help method
    public void doDialog(String description) {
		 AlertDialog alertDialog = new AlertDialog.Builder(con).create();
		 alertDialog.setTitle("Error");
		 alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
		 public void onClick(DialogInterface dialog, int which) {
		 } }); 
		 alertDialog.setIcon(R.drawable.x);
		 alertDialog.setMessage(description);
		 alertDialog.show();
    }
    
    //Decodes the image file scaled down so it fits in IMAGE_MAX_SIZE
    private Bitmap decodeFile(File f){
        Bitmap b = null;
        int scale=1;

        //Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        // The first pass reads only width and height, so no pixel memory is allocated for a large
        // photo.
        o.inJustDecodeBounds = true;

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, o);
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        
        if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
            // Rounds to the nearest power of two rather than always shrinking enough. For
            // 1000x600: log(170/1000)/log(0.5) = 2.56, rounded to 3, giving scale 8 and 125x75.
            // For 400 px: 1.23 rounds to 1, giving scale 2 and 200 px, which is above 170.
            scale = (int)Math.pow(2, (int) Math.round(Math.log(IMAGE_MAX_SIZE / 
               (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
        }

        //Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        // The decoder keeps every scale-th pixel in each direction, so scale 8 loads 1/64 of the
        // pixels.
        o2.inSampleSize = scale;
        // The first decode consumed the stream, so the file is opened again for the real decode.
        fis = new FileInputStream(f);
        b = BitmapFactory.decodeStream(fis, null, o2);
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
        }

        // If the file is missing, this is null and the image view is left empty.
        return b;
    }
}
