/*
 * Shows one traffic event's details, taken from the launching intent's extras: header,
 * description, road image, a Play button for the audio prompts, and text sharing. onCreate and
 * onResume both write false to the currentBackgroundState flag in the USER_PREFERENCE file.
 * onCreate reads every extra first, then inflates the layout and wires the buttons. The Back
 * button and the back key both start Florida511 and send the same analytics event.
 * onActivityResult decodes the share request code to report which app was used and whether an
 * image was shared.
 */
package com.JalbeVo.app.Florida511;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class TrafficDetailsPlain extends FragmentActivity  {
    /**
     * Name of the private preference file that holds the currentBackgroundState flag.
     */
    public static final String USER_PREFERENCE = "USER_PREFERENCE1";
    private static ViewParent parent;
    public void onResume(){
        super.onResume();

        //Assigning boolean value to shared preferences
        SharedPreferences pref = getSharedPreferences(USER_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pref.edit();
        editor.putBoolean("currentBackgroundState", false);
        // commit writes synchronously, so the flag is stored before onResume returns.
        editor.commit();
    }
    ArrayList<String> prompts;
    String latStr;
    double lat;
    double lng;
    String lngStr;
    String headerStr;
    String roadImage;
    ImageLoader imgLoader;
    Timer timer;
    TimerTask task;
    ImageView imageView;
    String descriptionStr;
    ImageButton map;
    ImageButton camera;
    ArrayList<String> arrayCamera;
    ArrayList<String> promptsCamera;
    String type;
    String highway;
    String location;
    int iMage = 0;

    @Override
    public void onStart(){
        super.onStart();
        EasyTracker.getInstance().activityStart(this);
    }
    @Override
    public void onStop(){
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        //Assigning boolean value to shared preferences
        SharedPreferences pref = getSharedPreferences(USER_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pref.edit();
        editor.putBoolean("currentBackgroundState", false);
        editor.commit();

        // A missing extra comes back as null. The extras are kept in fields because the click
        // listeners read them later.
        Intent intent = getIntent();
        prompts = intent.getStringArrayListExtra("audioFiles");
        promptsCamera = intent.getStringArrayListExtra("cameraImage");
        descriptionStr = intent.getStringExtra("description");
        roadImage = intent.getStringExtra("roadIm");
        headerStr = intent.getStringExtra("headerText");
        latStr = intent.getStringExtra("latitude");
        lngStr = intent.getStringExtra("longitude");
        type=intent.getStringExtra("type");
        highway = intent.getStringExtra("highway");
        location = intent.getStringExtra("location");

        setContentView(R.layout.trafficdetailsplain);

        Button goBack = (Button) findViewById(R.id.btnGoBack);
        goBack.setText("Back");
        goBack.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
                Intent i = new Intent(TrafficDetailsPlain.this, Florida511.class);
                EasyTracker.getTracker().sendEvent("SwapViews", "SwitchToListView", "List", new Long(0));
                startActivity(i);

            }});
        Button playAudio = (Button) findViewById(R.id.btnHomeHead);
        playAudio.setText("Play");

        playAudio.setOnClickListener(new OnClickListener(){
            public void onClick(View v){
                MediaManager mediaManager = MediaManager.getInstance(getApplicationContext());
                mediaManager.playAudioFilesInBackground(prompts, true);
                // type may be null when the intent carried no type extra. The event label is then
                // null.
                EasyTracker.getTracker().sendEvent("TrafficEvent", "PlayEventMapView", type, new Long(0));
            }
        });

        ImageView road = (ImageView) findViewById(R.id.imgRoadLogo);
        int loader = R.drawable.circleright;
        imgLoader = new ImageLoader(getApplicationContext());
        imgLoader.DisplayImage(roadImage, loader, road);
        TextView header = (TextView) findViewById(R.id.txtHeaderDetails);
        header.setText(headerStr);
        header.setBackgroundColor(Color.WHITE);
        TextView details = (TextView) findViewById(R.id.txtDescription);
        details.setText(descriptionStr);
        details.setBackgroundColor(Color.WHITE);

        RelativeLayout layout = (RelativeLayout)findViewById(R.id.trafficLayout);

        // findViewById returns null when the inflated layout has no view with this id. The
        // background is set only when that view exists.
        if (layout!=null)
            layout.setBackgroundColor(Color.WHITE);
        Button share = (Button)findViewById(R.id.btnShare);
        share.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                // Shares the description text alone, with no image or URL attached.
                ShareHelper sh = new ShareHelper(TrafficDetailsPlain.this, "Florida 511", descriptionStr);
                sh.share();
            }});
    }


    @Override
    public void onBackPressed() {

        // Does not call super, so the default back handling never runs. Instead it opens the list
        // screen and sends the same event as the Back button.
        Intent i = new Intent(TrafficDetailsPlain.this, Florida511.class);
        //Sending click stream analytics
        EasyTracker.getTracker().sendEvent("SwapViews", "SwitchToListView", "List", new Long(0));
        startActivity(i);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Request codes of 1000 and above mark an image share, and integer division recovers the
        // app index. For example, 3000 gives an image share for index 3, and 3 gives a text share
        // for index 3.
        boolean sharedImage=false;
        if(requestCode>=1000) {
            sharedImage=true;
            requestCode=requestCode/1000;
        }
        EasyTracker.getTracker().sendEvent("ShareEvent",SharingConstants.applicationNames.get(requestCode),sharedImage?"ShareImage":"ShareText", new Long(1));

    }
}
