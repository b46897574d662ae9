package com.JalbeVo.app.Florida511;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.readystatesoftware.maps.TapControlledMapView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Detail screen for one traffic item, filled from intent extras, with a camera slideshow when
 * image URLs were passed in.
 */
public class TrafficDetails2 extends Activity {
	ArrayList<String> prompts;
	String latStr;
	String lngStr;
	String headerStr;
	String roadImage;
	ImageLoader imgLoader;
	Timer timer;
	TimerTask task;
	ImageView imageView;

	String descriptionStr;
	TapControlledMapView mapSelect;
	ImageButton map;
	ImageButton camera;

	ArrayList<String> arrayCamera;
	ArrayList<String> promptsCamera;
	String type;
	String highway;
	String location;

	/**
	 * Index of the next camera image to show; AnimateAndSlideShow wraps it back to 0 after the
	 * last URL.
	 */
	int iMage = 0;
	private long lastCachedTime = 0;




	@Override
	public void onStart(){
		super.onStart();
		// Starts the slideshow again after onStop stopped it.
		if (timer == null && !promptsCamera.isEmpty())
			StartAnimation();
		EasyTracker.getInstance().activityStart(this);
	}
	@Override
	public void onStop(){
		super.onStop();
		// Stops the slideshow so the timer no longer posts image updates while the screen is
		// hidden. Nulling it lets the share handler's null check skip a timer that is already
		// gone, and tells onStart to start it again.
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer=null;
		}
		EasyTracker.getInstance().activityStop(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.trafficdetails2);
		Intent intent = getIntent();
		prompts = intent.getStringArrayListExtra("audioFiles");
		promptsCamera = intent.getStringArrayListExtra("cameraImage");
		descriptionStr = intent.getStringExtra("description");
		roadImage = intent.getStringExtra("roadIm");
		headerStr = intent.getStringExtra("headerText");
		latStr = intent.getStringExtra("latitude");
		lngStr = intent.getStringExtra("longitude");
		type = intent.getStringExtra("type");
		highway = intent.getStringExtra("highway");
		location = intent.getStringExtra("location");

		Button goBack = (Button) findViewById(R.id.btnGoBack);
		goBack.setText("Back");
		goBack.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Intent i = new Intent(TrafficDetails2.this, Florida511.class);
				EasyTracker.getTracker().sendEvent("SwapViews", "SwitchToListView", "List", new Long(0));
				startActivity(i);

			}});
		map = (ImageButton)findViewById(R.id.btnMap); // Calling the Map based on a button click
		map.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				showMapView();  
			}});
		Button playAudio = (Button) findViewById(R.id.btnHomeHead);
		playAudio.setText("Play");

		playAudio.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				MediaManager mediaManager = MediaManager.getInstance(getApplicationContext());
				mediaManager.playAudioFilesInBackground(prompts, true);
			}
		});

		ImageView road = (ImageView) findViewById(R.id.imgRoadLogo);
		int loader = R.drawable.loading;
		imgLoader = new ImageLoader(getApplicationContext());
		imgLoader.DisplayImage(roadImage, loader, road);
		TextView header = (TextView) findViewById(R.id.txtHeaderDetails);
		header.setText(headerStr);
		header.setBackgroundColor(Color.WHITE);
		TextView details = (TextView) findViewById(R.id.txtDescription);
		details.setText(descriptionStr);
		details.setBackgroundColor(Color.WHITE);
		LinearLayout layout = (LinearLayout)findViewById(R.id.trafficDetail2LinearLayout);
		layout.setBackgroundColor(Color.WHITE);
		imageView=(ImageView)findViewById(R.id.imgSelect);
		// The slideshow indexes promptsCamera directly, so it is started only when at least one
		// image URL exists.
		if (!promptsCamera.isEmpty())
		{
			StartAnimation();
		}

		LinearLayout linearLayout2 =(LinearLayout)findViewById(R.id.linearLayout2);

		//Setting the layout visibility depending on orientation of the device
		if((this.getResources().getConfiguration().orientation)==Configuration.ORIENTATION_LANDSCAPE)
		{
			details.setVisibility(View.GONE);
			linearLayout2.setVisibility(View.GONE);
		}
		else if((this.getResources().getConfiguration().orientation)==Configuration.ORIENTATION_PORTRAIT)
		{
			details.setVisibility(View.VISIBLE);
			linearLayout2.setVisibility(View.VISIBLE);
		}
		Button share = (Button)findViewById(R.id.btnShare);
		share.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				ImageView image=null;
				String url = null;
				// An image and URL are attached only when a slideshow exists; otherwise the share
				// carries text alone. iMage is the next image, so the one shown is the one before it.
				if(!promptsCamera.isEmpty() && iMage>=0) {
					url=promptsCamera.get((iMage + promptsCamera.size() - 1) % promptsCamera.size());
					image=imageView;
				}
				// Freezes the slideshow while sharing; onActivityResult starts it again on return.
				if (timer != null) {
					timer.cancel();
				}
				ShareHelper sh = new ShareHelper(TrafficDetails2.this, "Florida 511", descriptionStr,image,url);
				sh.share();
			}
		});	
	}
	// Start the image animation in the background
	private void StartAnimation() {
		// The TimerTask runs on the timer's own thread, so it posts to mHandler to touch views on
		// the UI thread. The first image appears after 500 ms, then a new one every 5000 ms. A
		// timer still running is cancelled first, so onStart and onActivityResult never run two.
		if (timer != null)
			timer.cancel();
		timer = new Timer();
		timer.scheduleAtFixedRate( 
				new TimerTask() {
					@Override
					public void run() {
						mHandler.post(mUpdateResults);
					}
				}, delay, period );
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Restarts the slideshow that the share click cancelled.
		if (!promptsCamera.isEmpty()) {
			StartAnimation();
		}
		boolean sharedImage=false;
		// A code of 1000 or more marks an image share. Dividing by 1000 recovers the app index,
		// e.g. 3000 becomes 3. Codes below 1000 are text shares and are used as they are.
		if(requestCode>=1000) {
			sharedImage=true;
			requestCode=requestCode/1000;
		}
		EasyTracker.getTracker().sendEvent("ShareEvent",SharingConstants.applicationNames.get(requestCode),sharedImage?"ShareImage":"ShareText", new Long(1));
	}



	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	public void onPause() {
		super.onPause();
	}

	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		TextView details = (TextView) findViewById(R.id.txtDescription);
		LinearLayout layout = (LinearLayout)findViewById(R.id.trafficDetail2LinearLayout);

		//Orientation of the device
		if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE)
		{
			details.setVisibility(View.GONE);
		}
		else if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT)
		{
			details.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * Built with the activity on the main thread, so the runnables it receives run where views may
	 * be changed.
	 */
	final Handler mHandler = new Handler();
	final int delay=500;
	final int period=5000;
	// Create runnable for posting
	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			AnimateAndSlideShow();
		}
	};

	/**
	 * Shows the image at iMage, then advances the index. lastCachedTime moves only when a pass
	 * wraps to 0 with cache set. So once 60000 ms have passed, every remaining image in that pass
	 * gets cache true. Example: with 3 images at 5000 ms each, a pass lasts 15 s. The refresh
	 * therefore reaches at most one pass per minute.
	 */
	private void AnimateAndSlideShow() {
		// Refresh cached images at most once a minute
		boolean cache = false; 
		long now = System.currentTimeMillis();
		if((now-lastCachedTime) > 60000) {
			cache = true;
		}
		int loader = R.drawable.camera_splash;
		imgLoader.DisplayImage(promptsCamera.get(iMage),loader, imageView, cache);
		iMage++;
		if (iMage == promptsCamera.size()) {
			iMage = 0; 
			if(cache) {
				lastCachedTime = now;
			}
		}
	}     


	/**
	 * Opens TrafficDetails1 when a location extra was passed, otherwise the main Florida511
	 * screen. Every extra received is forwarded so the target can rebuild the same item. The event
	 * value is the number of camera images.
	 */
	public void showMapView(){
		Intent j=null;
		if (location!=null)
		 j = new Intent(TrafficDetails2.this, TrafficDetails1.class);
		else
		     j = new Intent(TrafficDetails2.this, Florida511.class);
		
		j.putExtra("description", descriptionStr);
		j.putExtra("cameraImage", promptsCamera);
		j.putExtra("roadIm", roadImage);
		j.putExtra("headerText", headerStr);
		j.putExtra("audioFiles", prompts);
		j.putExtra("latitude", latStr);
		j.putExtra("longitude", lngStr);
		j.putExtra("type", type);
		j.putExtra("highway", highway);
		j.putExtra("location", location);
		EasyTracker.getTracker().sendEvent("CameraView", "CancelCameraView", "TotalSlideshows", new Long(promptsCamera.size()));
		startActivity(j);
	}

	/**
	 * Back goes through showMapView instead of just finishing this activity.
	 */
	public void onBackPressed() {
		showMapView();
	}

}
