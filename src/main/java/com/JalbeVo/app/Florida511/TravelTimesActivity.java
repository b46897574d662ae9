/*
 * Shows highway travel-time segments near the user, downloaded as a plist from a server and
 * grouped into one list section per highway and direction. Location fixes, or a timer fallback
 * when none arrives, lead to makeUseOfNewLocation, which runs GetNewGPSLocationTask: its
 * background step fills the static incidents cache through useNewLocation, and its UI step
 * rebuilds the list with reloadData. A one-hour countdown requests new locations every two
 * minutes, and onResume uses the stored range and location preferences to decide whether to
 * refresh. The compass button switches between the two direction groups and only re-filters the
 * cached data.
 */
package com.JalbeVo.app.Florida511;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.longevitysoft.android.util.Stringer;
import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PList;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Implements HostnameVerifier so the activity itself can be handed to HTTPS connections in
 * useNewLocation.
 */
public class TravelTimesActivity extends ListActivity implements HostnameVerifier{
	public static final String USER_PREFERENCE = "USER_PREFERENCE1";
	/**
	 * Auto-refresh timer built by resetRefreshTimer; being static, it outlives the instance, which
	 * is why onStop cancels and clears it.
	 */
	private static CountDownTimer mCountDownTimer;
	/**
	 * One-shot three-second fallback that fetches with the last known location when no fix arrives
	 * in time.
	 */
	private static CountDownTimer mGPSTimer;
	
	private static String[] incidentsArray = null;
	private static LocationManager locationManager = null;
	private static LocationListener locationListener = null;
	/**
	 * Parsed server response shared by all instances; null makes the next useNewLocation call
	 * download again, non-null makes fetches reuse it.
	 */
	private static PList incidents = null;
	/**
	 * Total minutes the auto-refresh timer runs; MAX_REFRESH_TIME is the minutes between its
	 * ticks.
	 */
	private static int MAX_RELOAD_TIME = 60;
	private static int MAX_REFRESH_TIME = 2;
	/**
	 * Ticks since the refresh timer was last reset; a nonzero count suppresses the loading dialog,
	 * so timed refreshes run without blocking the screen.
	 */
	private static int autoRefreshCount = 0; 
	
	ArrayList<String> directionArray;
	ArrayList<String> segmentArray;
	ArrayList<String> speedArray;
	ArrayList<String> travelTimeArray;
	/**
	 * Flat list handed to the adapter: an Integer section number, then that section's segment
	 * Dicts, repeated per shown section.
	 */
	private ArrayList positionsArray;
	boolean added;
	private ImageButton compassButton;
	
	protected SectionedAdapterTime adapter = null;
	private View topBar = null; 

	Stringer stringer = new Stringer();
	private String TAG = "TrafficActivity";
	SharedPreferences prefs;
	ProgressDialog dialog = null;
	/**
	 * Direction group on display; reloadData keeps a section only when this string contains that
	 * section's direction.
	 */
	String path = "NB & EB";
	private Criteria criteria;
	/**
	 * Stays -1 until the first onResume, which uses it to detect the first run.
	 */
	private int range = -1;
	private String selectedLocation = null;

	@Override
	public void onStart() {
	    super.onStart();
	    EasyTracker.getInstance().activityStart(this); 
	}

	@Override
	public void onStop() {
	    super.onStop();
	    if(mCountDownTimer != null)
	    	mCountDownTimer.cancel();
	    if(mGPSTimer != null)
	    	mGPSTimer.cancel();
	    // The timers call back into this instance: the next one to resume makes its own.
	    mCountDownTimer = null;
	    mGPSTimer = null;
	    EasyTracker.getInstance().activityStop(this); 
	    // Tells the next onResume to refresh the data and return to the first tab.
	    backgroundMode = true;
	}

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		incidentsArray = getResources().getStringArray(R.array.incidents_array);
		  
        // Acquire a reference to the system Location Manager
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        criteria = new Criteria(); // construct the Criteria object

        //populate the fields of the Criteria object
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        

        // Define a listener that responds to location updates
        locationListener = new LocationListener() {
            public void onLocationChanged(Location location) {
                if(mGPSTimer != null) {
                	mGPSTimer.cancel();
                }
                makeUseOfNewLocation(location, false);
              
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {}

            public void onProviderEnabled(String provider) {}

            public void onProviderDisabled(String provider) {}
          };
	
		// Built with whatever incidents holds now; reloadData passes the fresh plist later through
		// setIncidents.
		adapter = new SectionedAdapterTime(this, incidents) {
			protected View getHeaderView(String caption, int index,
					View convertView, ViewGroup parent) {
				TextView result = null;
				
				if(convertView != null && convertView.getClass() != TextView.class && 
						convertView.getClass() != RelativeLayout.class) {
					if(convertView.getClass() == TextView.class) {
						result = (TextView) convertView;
					}
				}
				else {
					result = (TextView) getLayoutInflater().inflate(
							R.layout.header2, null);
				}
				
				result.setText(caption);
				result.setGravity(Gravity.LEFT);
				return (result);
			}
		};
		
		ListView lv = getListView();
    	ViewGroup header = (ViewGroup)getLayoutInflater().inflate(R.layout.header, lv, false);
    	// The inflated header holds the title, back button and compass button looked up below; the
    	// false flag keeps it from being selected.
    	lv.addHeaderView(header, null, false);
		
		lv.setAdapter(adapter);
		lv.setTextFilterEnabled(true);
		lv.setClickable(true);
		lv.setFocusable(true);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv.setVisibility(ListView.VISIBLE);
		TextView tv = (TextView) findViewById(R.id.txtHeader);
		tv.setText(R.string.app_travel_times);
		Button goBack = (Button) findViewById(R.id.btnGoBack);
		goBack.setText(path);
		compassButton = (ImageButton) findViewById(R.id.btnHomeHead);
		compassButton.setImageResource(R.drawable.compass);
		// Flipping path only re-filters the cached incidents through reloadData; no new request is
		// sent.
		compassButton.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				if(path.contentEquals("NB & EB")) {
					path = "SB & WB";
					goBack.setText(path);
				}
				else {
					path = "NB & EB";
					goBack.setText(path);
				}
				reloadData();
			}
		});
	}

	protected boolean isRouteDisplayed() {
		return false;
	}

	protected View.OnClickListener mResourcesMapviewListener = new View.OnClickListener() {

		public void onClick(View v) {
			ListView lv = (ListView) topBar.findViewById(R.id.list);
		
							
		}
	};
	
	/**
	 * Delegates to the platform's default verifier, so hosts are checked as they would be without
	 * a custom one.
	 */
	public boolean verify(String hostname, SSLSession session) {
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}
	
	/**
	 * Rebuilds the sections from the cached plist, whose root is an array of dicts with highway,
	 * direction and segments entries. Example: matches of 2, 0 and 1 segments give positionsArray
	 * [0, seg, seg, 1, seg] and two sections.
	 */
	public void reloadData() {
  		if(adapter != null) {
    		adapter.clear();
    		positionsArray = new ArrayList();
 
    		Array dictArr = null;
    		try {
    			// With no cached plist the call throws; the catch leaves dictArr null, so the loop
    			// is skipped and the list stays empty.
    			dictArr = (Array) incidents.getRootElement();
    		} catch (NullPointerException e) {
    		}

    		int sectionIndex = 0;
    		for(int i = 0; dictArr != null && i < dictArr.size(); ++i) {
    			Dict d = (Dict) dictArr.get(i);
    			// Get highway and direction
    			String section =  d.getConfiguration("highway").getValue() + " " + d.getConfiguration("direction").getValue();
    			// Get segments array
    			Array ar = d.getConfigurationArray("segments");
    			
    			// Copy into String array
    			ArrayList<String> array = new ArrayList<String>();
    			// The section marker goes in first and is taken out again below when no segment
    			// matches.
    			positionsArray.add(new Integer(sectionIndex));
    			int acc = 0;
    			for(int j = 0; j < ar.size(); ++j) {
    				Dict segDict = (Dict) ar.get(j);
    				if(segDict != null) {
    					String direct = d.getConfiguration("direction").getValue();
    					// A substring test: a direction of "NB" matches "NB & EB", while "SB" does
    					// not.
    					if(path.contains(direct)) {
    						String segmentDirection = segDict.getConfiguration("direction").getValue();
    						array.add(segmentDirection);
    						positionsArray.add(segDict);
    						added = true;
    						++acc;
    					}
    					else
    						added = false;
    				}
    			}
    			String[] sEvents = new String[acc]; 
   				array.toArray(sEvents);
   				
    			if(acc == 0) {
    				// Removes the marker added for this dict, so sectionIndex stays put and the
    				// next matching dict reuses the number.
    				positionsArray.remove(positionsArray.size() - 1);
    			}
    			else {
    				++sectionIndex;
    				// Set section view
    				ArrayAdapter<String> aa = new ArrayAdapter<String>(this, 
    						android.R.layout.simple_list_item_1, sEvents);
  				
    				adapter.addSection(section, aa);
    			}
    		}
    		adapter.setIncidents(incidents);
    		adapter.setPositionArray(positionsArray);
  		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Coarse accuracy replaces the fine criteria from onCreate for later provider lookups.
		criteria = new Criteria(); // construct the Criteria object

		 /* populate the fields of the Criteria object */
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		
		boolean initTime = false;
		if(range == -1)
			initTime = true;
		
		Resources res = this.getResources();
		prefs = this.getSharedPreferences(USER_PREFERENCE, Context.MODE_PRIVATE);
		// prefRange stores an index into listValues1, not a distance; the entry it picks, index 40
		// by default, is parsed into the range sent to the server.
		int _range = prefs.getInt("prefRange", 40);
		String[] rangeActualValues = res.getStringArray(R.array.listValues1);
		_range = Integer.parseInt(rangeActualValues[_range]);
		boolean rangeChanged = false;
		if(_range != range) {
			rangeChanged = true;
		}
		range = _range;
		String _selectedLocation = prefs.getString("prefLocation", "Current Location");
		boolean selectedLocationChanged = false;
		// On the first resume selectedLocation is null, so this reads as changed, but the initTime
		// branch covers that run anyway.
		if(!_selectedLocation.equals(selectedLocation))
			selectedLocationChanged = true;
		else
			selectedLocationChanged = false;
		selectedLocation = _selectedLocation;
		if(initTime) {
			// First run: clear the cache, register for updates and fetch at once with the last
			// known fix, which may be null.
			String provider = locationManager.getBestProvider(criteria, true); //get the network provider
			Location loc = null;
			incidents = null;
			if(provider != null) {
				loc = locationManager.getLastKnownLocation(provider);
				// Asks for fixes at most every 10 s or 1000 m; each one reaches onLocationChanged
				// and starts another fetch.
				locationManager.requestLocationUpdates(provider, 10000, 1000, locationListener);
				// trigger timer to wait for 3 seconds in case it couldnt find a location
				if(mGPSTimer == null) {
					// If no fix comes within 3 s, this fetches with whatever last known location
					// exists and restarts the refresh cycle.
					mGPSTimer =
						new CountDownTimer(3000, 3000) {
							public void onTick(long millisUntilFinished) {}
	
							public void onFinish() {
								resetRefreshTimer();
								Location loc = null;
								String provider = locationManager.getBestProvider(criteria, true); //get the network provider
								
								if(provider != null) {
									loc = locationManager.getLastKnownLocation(provider);
								}
								makeUseOfNewLocation(loc, true);
							}
						}.start();
				} else {
					mGPSTimer.cancel();
					mGPSTimer.start();
				}
				
			}
			resetRefreshTimer();
			// A null location sends latitude and longitude 0; the cache was cleared above, so this
			// always downloads.
			makeUseOfNewLocation(loc, true);
		} else {
			// Later resumes refresh only after a preference change or a return from the
			// background; otherwise the cached list stays as it is.
			if(rangeChanged || selectedLocationChanged) {
				resetRefreshTimer();
				updateLocation();
			} else if(backgroundMode) {
				updateLocation();
				resetRefreshTimer();
			}
		}
		if(backgroundMode) {
			Florida511.tabHost.setCurrentTab(0);
		}
		backgroundMode = false;
	}

	/**
	 * Restarts the hourly cycle and zeroes the tick count, so the next tick does not refresh and a
	 * dialog may show again.
	 */
	private void resetRefreshTimer() {
		autoRefreshCount = 0;
		if(mCountDownTimer == null) {
			mCountDownTimer=
				new CountDownTimer(MAX_RELOAD_TIME * 60 * 1000, MAX_REFRESH_TIME * 60 * 1000) {
					public void onTick(long millisUntilFinished) {
						// The first tick only increments the count, so it doesn't repeat the fetch
						// the caller of resetRefreshTimer starts.
						if(autoRefreshCount != 0) {
							EasyTracker.getTracker().sendEvent("FetchGPS", "FetchingGPS", "auto_refresh", (long) autoRefreshCount);
							updateLocation();
						}
						++autoRefreshCount;
					}

					// After the hour no more timed refreshes occur until resetRefreshTimer runs
					// again.
					public void onFinish() {
						EasyTracker.getTracker().sendEvent("FetchGPS", "FetchingGPS", "auto_refresh_expired", (long) autoRefreshCount);
					}
				}.start();
		} else {
			mCountDownTimer.cancel();
			mCountDownTimer.start();
		}
	}

	/**
	 * Starts the background fetch, then blocks the screen with a dialog and disables the compass
	 * button unless a dialog is already up or the call comes from a timed refresh.
	 */
	private void makeUseOfNewLocation(Location location, boolean initTime) {
		new GetNewGPSLocationTask(this, initTime).execute(location);
		if(dialog == null && (autoRefreshCount) == 0) {
			dialog = ProgressDialog.show(this, "", "Loading...", true);
			ImageButton b = (ImageButton) findViewById(R.id.btnHomeHead);
			b.setClickable(false);
		} 
	}
	
	/**
	 * Clears the cache and asks for updates; the fetch then runs from onLocationChanged. Only
	 * without a LocationManager or an enabled provider does it fetch directly.
	 */
	private void updateLocation() {
		incidents = null;
		Location loc = null;
		if(locationManager != null) {
			String provider = locationManager.getBestProvider(criteria, true); //get the network provider
			if(provider != null) {
				locationManager.requestLocationUpdates(provider, 10000, 1000, locationListener);
				loc = locationManager.getLastKnownLocation(provider);
			} else {
				makeUseOfNewLocation(loc, false);
			}
			if(dialog == null && autoRefreshCount == 0) {
					dialog = ProgressDialog.show(this, "", "Loading...", true);
					ImageButton b = (ImageButton) findViewById(R.id.btnHomeHead);
					b.setClickable(false);
			}
		} else {
			makeUseOfNewLocation(loc, false);
		}
	}
	
	/**
	 * The background step does the network work through useNewLocation; the UI-thread step
	 * dismisses the dialog and redraws the list.
	 */
	public class GetNewGPSLocationTask extends AsyncTask<Location, Integer, Long> {
		private TravelTimesActivity activity;
		boolean initTime;
		
		public GetNewGPSLocationTask(TravelTimesActivity activity, boolean initTime){
			this.activity = activity;
			this.initTime = initTime;
		}
		
		/**
		 * Each passed location is handled in turn; with the cache filled by the first, later ones
		 * make no request. Always returns 0.
		 */
		protected Long doInBackground(Location... loc) {
			int count = loc.length;
	        for (int i = 0; i < count; i++) {
	          activity.useNewLocation(loc[i], initTime);
	          
	        }
	        return new Long(0);
			
		}

		protected void onPostExecute(Long result) {
			// Re-enables the compass button disabled while loading.
			if(dialog != null) {
				dialog.dismiss();
				dialog = null;
				ImageButton b = (ImageButton) findViewById(R.id.btnHomeHead);
				b.setClickable(true);
			}
			
			// Runs even after a failed download, so the list then shows empty.
			activity.reloadData();
			adapter.notifyDataSetChanged();
			ListView lv = getListView();
	    	lv.invalidateViews();
	    	lv.scrollBy(0, 0);
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Builds the request from location, range and chosen place, and downloads and parses it only
	 * when the cache is empty.
	 */
	public void useNewLocation(Location loc, boolean initTime) {
		// update URL
		String utf = "";
		try {
			// If encoding fails, utf stays empty and the pl parameter is sent blank.
			utf = URLEncoder.encode(selectedLocation, "UTF-8");
		} catch (Exception e) { }
		// With no fix, range 25 and the default place the query reads
		// cmd=travel-times&latitude=0&longitude=0&range=25&pl=Current+Location.
		String urlToSendRequest = prefs.getString("prefServerUrl", "https://traffic.example") + "/FL511/m?cmd=travel-times&" + 
			 "latitude=" + (loc != null ? loc.getLatitude() : "0") + "&longitude=" + (loc != null ? loc.getLongitude() : "0") + 
			 "&range=" + range + "&pl=" + utf;
		
		Log.i("URL", urlToSendRequest);

		// fetch plist xml
		if(incidents == null) {
			// Updates are removed before the download so fixes don't start more fetches while this
			// one runs.
			stopLocationManager();
			HttpURLConnection http = null;
			try {
				URL url = new URL(urlToSendRequest);
				
				
				if (url.getProtocol().toLowerCase().equals("https")) {
					HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
					https.setHostnameVerifier(this);
					http = https;
				} else {
					http = (HttpURLConnection) url.openConnection();
				}
				
				InputStream is = http.getInputStream();

				/* Specify how to handle the parsed data. */
				PListXMLHandler pxml = new PListXMLHandler();

				PListXMLParser parser = new PListXMLParser();
				parser.setHandler(pxml);

				// parse the data
				parser.parse(is); 
				is.close();
				/* Retrieve the parsed data. */ 
				incidents = pxml.getPlist();
			}
			catch(Exception ex) {
				// Any failure is only logged; incidents stays null, so the next call tries again.
				String track = ex.toString();
				Log.e("useNewLocation", "PLIST: " + track, ex);
			}
			finally {
				// Releases the connection whether parsing succeeded or not.
				if(http != null)
					http.disconnect();
			}
			if(!initTime)
				stopLocationManager();
		}
	}
	
	/**
	 * Unregisters the listener that onResume and updateLocation register; updateLocation registers
	 * it again on the next refresh.
	 */
	public void stopLocationManager() {
		locationManager.removeUpdates(locationListener);
	}
	
	private boolean backgroundMode = false;
	  @Override
	  public void onBackPressed() {
		  // Back switches to the first tab instead of closing the activity.
		  Florida511.tabHost.setCurrentTab(0);
	  }	
}
