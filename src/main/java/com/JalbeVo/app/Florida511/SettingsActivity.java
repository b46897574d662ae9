/*
 * Shows the settings screen and keeps each choice in the private shared-preferences file named by
 * USER_PREFERENCE. onCreate wires the link and sharing buttons, fills the range spinner and loads
 * saved values into the widgets. Only after that does it attach listeners, which commit each later
 * change at once under its own key and report it as an analytics event. The phone field shows a
 * grey placeholder when empty and is saved when Enter is pressed. onStop marks the screen as
 * backgrounded so that onResume, like the back key, returns the shared tab host to its first tab.
 */
package com.JalbeVo.app.Florida511;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

/*******************************************************************************************
 * 
 * SettingsActivity
 * 
 * SettingsActivity class handles the display of the Settings screen and manages the appropriate 
 * user preferences.
 * 
 *******************************************************************************************/

public class SettingsActivity extends Activity {
	/**
	 * Name of the private preferences file that every setting on this screen is read from and
	 * written to.
	 */
	public static final String USER_PREFERENCE = "USER_PREFERENCE1";
    /**
     * Kept so the anonymous listeners can use the activity as a Context.
     */
    final Context context = this;
    /**
     * Placeholder shown in grey when no phone is stored; the touch and key listeners compare the
     * field's text against it, so every use must match exactly.
     */
    final String defaultText = "Link to My511";
    EditText txtPhoneNo;
    Spinner spnRange;
    CheckBox chkCons;
    CheckBox chkFloodgates;
    CheckBox chkAutoPlay;
    CheckBox chkBackgroundAudio;
    CheckBox chkCallerInfo;
    CheckBox chkGpsInfo;
    SharedPreferences prefs;
    /**
     * These cached values are filled only by updateUIFromPreference1; the listeners write to the
     * preferences, not to these fields.
     */
    String phone;
    int rangeIndex;
    boolean cons;
    boolean floodgates;
    boolean autoPlay;
    boolean backgroundAudio;
    boolean callerInfo;
    boolean gpsInfo;
    
	@Override
	public void onStart() {
	    super.onStart();
	    EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance().activityStop(this);
	    // Lets onResume tell a return from the background apart from the first start.
	    backgroundMode = true;
	}

    
    /**
     * The message/rfc822 type limits the chooser to apps that handle email. If nothing can start,
     * a toast is shown and no analytics event is sent.
     */
    public void shareAppByEmail()
    {
    	Intent i = new Intent(Intent.ACTION_SEND);
    	i.setType("message/rfc822");
    	i.putExtra(Intent.EXTRA_SUBJECT, "Florida 511");
    	String message =
    			"Try Florida 511 for Android at: \n\n" +
                "https://play.google.com/store/apps/details?id=com.JalbeVo.app.Florida511 \n\n" +
                "or Florida 511 for iPhone at:\n\n" +
                "https://itunes.apple.com/us/app/florida-511/id437092418?mt=8";
    	i.putExtra(Intent.EXTRA_TEXT, message); 
    	try {
    			startActivity(Intent.createChooser(i, "Florida 511"));
    			EasyTracker.getTracker().sendEvent("Settings", "TellAFriend", "SendByEmail", 1L);
    		} catch (android.content.ActivityNotFoundException ex) {
    			Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
    		}
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.settings);
		txtPhoneNo = (EditText)findViewById(R.id.prefTxtPhone);
		spnRange = (Spinner)findViewById(R.id.prefSpnRange);
		chkCons = (CheckBox)findViewById(R.id.prefChkConstruction);
		chkFloodgates = (CheckBox)findViewById(R.id.prefChkFloodgates);
		chkAutoPlay = (CheckBox)findViewById(R.id.prefChkAutoPlay);
		chkBackgroundAudio = (CheckBox)findViewById(R.id.prefChkBackgroundAudio);
		chkCallerInfo = (CheckBox)findViewById(R.id.prefChkShareCallerInfo);
		chkGpsInfo = (CheckBox)findViewById(R.id.prefChkShareGPSInfo);
		TextView version = (TextView)findViewById(R.id.txtViewVerInfo);
		ImageButton fl511Web = (ImageButton)findViewById(R.id.txtViewFL511TitleButton);
		ImageButton fl511Twitter = (ImageButton)findViewById(R.id.txtViewFL511TwitterButton);
		ImageButton fl511TellAFriend = (ImageButton)findViewById(R.id.txtViewFL511TellAFriendButton);
		ImageButton rateMyApp = (ImageButton)findViewById(R.id.txtViewFL511RateAppButton);
		ImageButton fl511Help = (ImageButton)findViewById(R.id.txtViewFL511HelpButton);

		
		// Each link button hands a web address to whatever app handles ACTION_VIEW.
		fl511Web.setOnClickListener(new View.OnClickListener(){
	    	public void onClick(View v){
	    		Uri uriUrl = Uri.parse("http://www.fl511.com/");
	    		Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
	    		startActivity(launchBrowser);
	    	}});
		
		fl511Twitter.setOnClickListener(new View.OnClickListener(){
	    	public void onClick(View v){
	    		Uri uriUrl = Uri.parse("http://fl511.com/Twitter.aspx");
	    		Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
	    		startActivity(launchBrowser);
	    	}});
		
		
		fl511TellAFriend.setOnClickListener(new View.OnClickListener(){
	    	public void onClick(View v){
	    		// devices without telephony can only share by email
	    		if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {

				       // With telephony the user chooses email or SMS from a dialog, and Cancel
				       // just closes it.
				       AlertDialog.Builder builder = new AlertDialog.Builder(context);
				       builder.setTitle("Florida 511");
				       builder.setIcon(R.drawable.icon);
				       builder.setMessage("Share By");
				       builder.setPositiveButton("email", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   shareAppByEmail();
				               dialog.cancel();
				           }
				       });
				       builder.setNeutralButton("SMS", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   String message =
				        			   "Try Florida 511 for Android at " +
				        			   "http://goo.gl/dYOTtb " +
				        			   "or Florida 511 for iPhone at: " +
				        			   "http://goo.gl/cfzIR";

				        	      // The text goes in the sms_body extra with the SMS/MMS directory
				        	      // type; the analytics event is sent only if an app actually
				        	      // started.
				        	      Intent sendIntent = new Intent(Intent.ACTION_VIEW);
				        	      sendIntent.putExtra("sms_body", message);
				        	      sendIntent.setType("vnd.android-dir/mms-sms");
				        	      try {
				        	    	  startActivity(sendIntent);
				        	    	  EasyTracker.getTracker().sendEvent("Settings", "TellAFriend", "SendBySMS", 1L);
				        	      } catch (ActivityNotFoundException ex) {
				        	    	  Toast.makeText(context, "There are no SMS clients installed.", Toast.LENGTH_SHORT).show();
				        	      }
				           }
				       });
				       builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				                dialog.cancel();
				           }
				       });
				       AlertDialog alertDialog = builder.create();
				       alertDialog.show();

	    		}
	    		else
	    		{
	    			shareAppByEmail();
	    		}
	    		
	    		}//onClick
	    	});
		


		fl511Help.setOnClickListener(new View.OnClickListener(){
	    	public void onClick(View v){
	    		Uri uriUrl = Uri.parse("http://www.fl511.com/Help.aspx");
	    		Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
	    		startActivity(launchBrowser);
	    	}});

		rateMyApp.setOnClickListener(new View.OnClickListener(){
	    	public void onClick(View v){
	    		// Builds a store link from the app's own package name; on devices with no store
	    		// app a toast is shown instead.
	    		Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
	    		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
	    		try {
	    			startActivity(goToMarket);
	    		} catch (ActivityNotFoundException e2) {
	    			Toast.makeText(context, "Couldn't launch the market", Toast.LENGTH_LONG).show();
	    		}
	    	}});

        // Any failure reading package info falls back to showing 1.0, not only a missing package.
        try {
            PackageInfo pInf = getPackageManager().getPackageInfo(getPackageName(), 0);
            version.setText(pInf.versionName);
           } 
        catch (Exception e) {
            version.setText("1.0");
        }

		// Order matters here: the spinner needs its adapter before setSelection, and prefs must be
		// opened before updateUIFromPreference1 reads it. Listeners come after, so loading writes
		// nothing back.
		populateSpinners();
        prefs = getSharedPreferences(USER_PREFERENCE, Context.MODE_PRIVATE);
		updateUIFromPreference1();
        // updateUIFromPreference1 has put the raw stored text in the field, and this replaces it
        // with the placeholder or a formatted number. The stored text is what was typed, so it is
        // formatted only if it is already 10 characters, or 11 starting with 1.
        if (phone.length() == 0)
        {
        	txtPhoneNo.setText(defaultText);
        	txtPhoneNo.setTextColor(Color.GRAY);
        }
        else  
        	txtPhoneNo.setText(convertToUSPhoneNumber(phone));
        
		// Touching the placeholder clears it and turns the text black. Returning true consumes
		// that touch; any other touch is left to the EditText.
		txtPhoneNo.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent e)
			{
				if (txtPhoneNo.getText().toString().equals(defaultText))
				{	
					txtPhoneNo.setText("");	
					txtPhoneNo.setTextColor(Color.BLACK);
					return true;
				}
				else
					return false;
			}});
		
		
		txtPhoneNo.setFocusableInTouchMode(true);
		
		txtPhoneNo.setOnKeyListener(new View.OnKeyListener() {

	        public boolean onKey(View v, int keyCode, KeyEvent event) {
	            // Acts only on the key-down half of Enter, so one press saves once.
	            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
	            	String phone = txtPhoneNo.getText().toString();
	            	if (keyCode == KeyEvent.KEYCODE_ENTER)
	            	{	
	        			if (phone.length() == 0)
	        			{
	        	        	txtPhoneNo.setText(defaultText);
	        	        	txtPhoneNo.setTextColor(Color.GRAY);
	        			}
	        			else
	        			{
	        				// Example: typing 1 (123) 456-7890 cleans to 11234567890, drops the
	        				// leading 1 and shows (123) 456-7890.
	        				txtPhoneNo.setText(convertToUSPhoneNumber(cleanPhoneNumber(phone)));
	        				txtPhoneNo.setTextColor(Color.BLACK);
	        			}
	        			SharedPreferences.Editor ed = prefs.edit();
	        			// The text as typed is saved, not the cleaned digits. An empty entry
	        			// stores an empty string and sends no analytics event.
	        			ed.putString("prefPhone", phone);
	        			ed.commit();
	        			if (phone.length() > 0)
	        			{
	        				//send to Google Analytics.....
	        				EasyTracker.getTracker().sendEvent("Settings", "PhoneNumberSet", "RegisteredNumber", 1L);
	        			}
	        			
	            		return true;
	            	}
	            }
	            // Other keys return false so the EditText still handles them.
	            return false;
	        }
	    });
		

		
		spnRange.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) 
		    {
		    	SharedPreferences.Editor ed = prefs.edit();
		    	// The spinner position is stored, not the range value it stands for.
		    	ed.putInt("prefRange", pos);
		    	ed.commit();
				// listValues1 must line up with listArray1 by index and hold whole numbers, or the
				// parse throws. The parsed number becomes the analytics event value.
				String[] listValues = getResources().getStringArray(R.array.listValues1);
				int range = Integer.parseInt(listValues[pos]);
				//sent to Google Analytics.....
				EasyTracker.getTracker().sendEvent("Settings", "SettingsFinished", "SelectedRange", new Long(range));
		    }
		    public void onNothingSelected(AdapterView<?> parent) 
		    {
		      //do nothing
		    }
		});
		
		
		// Construction and floodgates send value 1 when checked and 0 when cleared. The four
		// checkboxes below follow the same pattern, each under its own preference key.
		chkCons.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	        	String tt = "ConstructionDisabled";
	        	int cc = 0;
	        	if (isChecked) {
		        	tt = "ConstructionEnabled";
		        	cc = 1;
	        	}
		    	SharedPreferences.Editor ed = prefs.edit();
		    	ed.putBoolean("prefCons", isChecked);
		    	ed.commit();
		    	//sent to Google Analytics.....
		        EasyTracker.getTracker().sendEvent("Settings", "Construction", tt, (long) cc);
	        	
	        }
	    });
		
		chkFloodgates.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	        	String tt = "FloodgatesDisabled";
	        	int cc = 0;
	        	if (isChecked) {
		        	tt = "FloodgatesEnabled";
		        	cc = 1;
	        	}
		    	SharedPreferences.Editor ed = prefs.edit();
		    	ed.putBoolean("prefFloodgates", isChecked);
		    	ed.commit();
		    	//sent to Google Analytics.....
		        EasyTracker.getTracker().sendEvent("Settings", "Alerts", tt, (long) cc);
	        	
	        }
	    });
		
	    chkAutoPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	        	SharedPreferences.Editor ed = prefs.edit();
	        	ed.putBoolean("prefAutoPlay", isChecked);
	        	ed.commit();
	        	
	        	//sent to Google Analytics.....
		        EasyTracker.getTracker().sendEvent("Settings", "AutoPlay", isChecked ? "AutoPlayEnabled" : "AutoPlayDisabled", isChecked ? 1L : 0L);

	        }
	    });
		
		chkBackgroundAudio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	        	SharedPreferences.Editor ed = prefs.edit();
	        	ed.putBoolean("prefBackgroundAudio", isChecked);
	        	ed.commit();
	        	//sent to Google Analytics.....
		        EasyTracker.getTracker().sendEvent("Settings", "BackgroundAudio", isChecked ? "BackgroundAudioEnabled" : "BackgroundAudioDisabled", isChecked ? 1L : 0L);

	        }
	    });
		
		chkCallerInfo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	        	SharedPreferences.Editor ed = prefs.edit();
	        	ed.putBoolean("prefCallerInfo", isChecked);
	        	ed.commit();
	        	//sent to Google Analytics.....
		        EasyTracker.getTracker().sendEvent("Settings", "ShareCallerInfo", isChecked ? "ShareCallerInfoEnabled" : "ShareCallerInfoDisabled", isChecked ? 1L : 0L);

	        }
	    });
		
		chkGpsInfo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	        	SharedPreferences.Editor ed = prefs.edit();
	        	ed.putBoolean("prefGPSInfo", isChecked);
	        	ed.commit();
	        	//sent to Google Analytics.....
		        EasyTracker.getTracker().sendEvent("Settings", "ShareGPSInfo", isChecked ? "ShareGPSInfoEnabled" : "ShareGPSInfoDisabled", isChecked ? 1L : 0L);

	        }
	    });
		
    }

	/**
	 * Fills the range spinner from the listArray1 resource, with spinner_item as the layout for
	 * each entry.
	 */
	private void populateSpinners()
	{

		ArrayAdapter<CharSequence> rangeAdapter = ArrayAdapter.createFromResource(
	            this, R.array.listArray1, R.layout.spinner_item);
		spnRange.setAdapter(rangeAdapter);
		

	}
    
    /**
     * Reads every setting into the cached fields, using defaults for keys never written, then
     * pushes the values into the widgets. The phone text set here is replaced by onCreate right
     * after.
     */
    private void updateUIFromPreference1()
    {
    	phone = prefs.getString("prefPhone", "");
    	rangeIndex = prefs.getInt("prefRange", 40);
    	cons = prefs.getBoolean("prefCons", true);
    	floodgates = prefs.getBoolean("prefFloodgates", true);
    	autoPlay = prefs.getBoolean("prefAutoPlay", false);
    	backgroundAudio = prefs.getBoolean("prefBackgroundAudio", true);
    	callerInfo = prefs.getBoolean("prefCallerInfo", true);
    	gpsInfo = prefs.getBoolean("prefGPSInfo", true);
    	
    	txtPhoneNo.setText(phone);
    	spnRange.setSelection(rangeIndex);
    	chkCons.setChecked(cons);
    	chkFloodgates.setChecked(floodgates);
    	chkAutoPlay.setChecked(autoPlay);
    	chkBackgroundAudio.setChecked(backgroundAudio);
    	chkCallerInfo.setChecked(callerInfo);
    	chkGpsInfo.setChecked(gpsInfo);

    }

    /**
     * Set by onStop and cleared at the end of every onResume.
     */
    private boolean backgroundMode = false;
    @Override
    public void onResume() {
    	super.onResume();
    	
	    if (backgroundMode == true) {
	        // returning to this screen after it was stopped: go back to the first tab
		    Florida511.tabHost.setCurrentTab(0);
	    }
	    backgroundMode = false;	//set in onStop
    }
    
    @Override
    public void onDestroy() {
      super.onDestroy();
      
    }
 
    /**
     * Null becomes empty, and an 11-character value starting with 1 loses that digit. Exactly 10
     * characters become the (123) 456-7890 form; anything else, such as 123456789, is returned
     * unchanged. The checks count characters, not digits, so punctuation in the input prevents
     * formatting.
     */
    private String convertToUSPhoneNumber(String phone)
    {
    	String USPhone;
    	if (phone == null)
    		USPhone = "";
    	else
    	{
    		if (phone.length() == 11 && phone.startsWith("1"))
    				phone = phone.substring(1);
	    	if (phone.length() == 10)
				USPhone = "(" + phone.substring(0,3) + ") " + phone.substring(3,6) + "-" + phone.substring(6,10);
			else
				USPhone = phone;
    	}
    	return USPhone;
    	
    }

    /**
     * Keeps, in order, only the characters Character.isDigit accepts; null gives an empty string.
     */
    private String cleanPhoneNumber(String phone)
    {
    	String cleanPhoneNumber;
    	if (phone == null)
    		cleanPhoneNumber = "";
    	else
    	{
    	   StringBuffer digitsOnly = new StringBuffer();
    	   char c;
    	   for (int i = 0; i < phone.length(); i++) {
    	      c = phone.charAt(i);
    	      if (Character.isDigit(c)) {
    	         digitsOnly.append(c);
    	      }
    	   }
    	   cleanPhoneNumber = digitsOnly.toString();
    	}
    	return cleanPhoneNumber;
    	
    }

    /**
     * Does not call super, so back switches the shared tab host to its first tab instead of
     * closing this screen.
     */
    @Override
    public void onBackPressed(){
       Florida511.tabHost.setCurrentTab(0);
    }

}
