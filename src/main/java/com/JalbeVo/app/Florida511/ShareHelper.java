/*
 * Builds a share chooser limited to the apps listed in SharingConstants.applicationPackages, then
 * sends the event text, and an image when one was given, to the chosen app. share asks the package
 * manager for activities that accept a plain-text ACTION_SEND and keeps those whose package is a
 * key in that map. It shows the kept entries in a dialog through ShareIntentListAdapter. When one
 * is picked, the click listener trims and tags the body and writes the image to a file through
 * getLocalBitmapUri. It then starts the target with a request code that encodes both the app id
 * and whether an image went along, so the calling activity can decode it in onActivityResult.
 */
package com.JalbeVo.app.Florida511;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShareHelper {

    /**
     * Each dialog click changes this field itself: the trailing text is cut off and tags are
     * appended. The changed text stays in place for any later click on the same helper.
     */
    String body;
    String subject;
    Activity activity;
    private ImageView image;
    private String imageURL;
    String notAllowedChoices[] = {"com.android.bluetooth","com.google.android.keep","com.google.android.talk","com.google.android.apps.docs","com.estrongs.android.pop"};

    /** The constructor for the sharing object. This container has a subject, body, and reference to the activity to share from.
	 * The image and imageURL are used to share images.
	 */
	public ShareHelper(Activity activity, String subject, String body, ImageView imageView, String imageURL) {
        this.activity = activity;
        this.subject = subject;
        this.body = body;
        this.image = imageView;
        this.imageURL = imageURL;
    }

	/**
	 * Text-only form: image and imageURL stay null, so the click listener skips both image
	 * branches and uses a multiplier of 1.
	 */
	public ShareHelper(Activity activity, String subject, String body) {
        this(activity, subject, body, null, null);
    }

    /** This function supplies details for the supported applications that are on this phone. */
	public void share() {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        PackageManager pm = activity.getPackageManager();
        // Only activities that answer a plain-text ACTION_SEND are candidates; the map lookup
        // below then narrows them to known packages.
        final List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);
        List<ResolveInfo> filteredActivities = new ArrayList<ResolveInfo>();

        if (!resInfo.isEmpty()) {
            for (ResolveInfo resolveInfo : resInfo) {
                // Entries without activityInfo are skipped, because the package name used for
                // filtering is read from it.
                if (resolveInfo.activityInfo == null) {
                	continue;
                }
                if (SharingConstants.applicationPackages.containsKey(resolveInfo.activityInfo.packageName)) {
                	filteredActivities.add(resolveInfo);
                }
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Share with...");
        final ShareIntentListAdapter adapter = new ShareIntentListAdapter(activity, R.layout.basiclistview, filteredActivities.toArray());
        
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ResolveInfo info = (ResolveInfo) adapter.getItem(which);
                // Cuts everything from the first " Last updated" on and trims the rest, e.g.
                // "Crash on I-4 Last updated 5 min" becomes "Crash on I-4". An index of 0 or -1
                // leaves the body unchanged.
                int index = body.indexOf(" Last updated");
                if(index > 0)
                	body = body.substring(0, index).trim();
               
                if (info.activityInfo.packageName.contains("facebook")) {
                	body = body + " #FL511";
                } else {
                    if (info.activityInfo.packageName.contains("twitter")) {
                    	body = body + " #FL511 http://goo.gl/dYOTtb";
                    }
                    // The messaging branch sets no subject, and it types the intent image/jpg when
                    // an image is attached.
                    if (info.activityInfo.packageName.contains("mms")) {
                        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                        emailIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                        // The request code is this multiplier times the app id from
                        // applicationPackages, e.g. com.android.mms with an image gives 1000*1 =
                        // 1000, and text only gives 1*1 = 1.
                        int sharedImage = 1;
                        
                        if(image != null) {
                        	image.buildDrawingCache();
                            final Uri bmpUri = getLocalBitmapUri(image);
                            emailIntent.setType("image/jpg");
                            emailIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                            sharedImage = 1000;
                        }
                        emailIntent.putExtra(Intent.EXTRA_TEXT, body);
                        activity.startActivityForResult(emailIntent, sharedImage*SharingConstants.applicationPackages.get(info.activityInfo.packageName));
                    } else {
                        //
                        // Delegate to the available activities 
                        //
                    	Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    	// Plain text unless an image goes along.
                    	emailIntent.setType("text/plain");
                    	int sharedImage = 1;
                    	if(image != null) {
                    		image.buildDrawingCache();
                    		final Uri bmpUri = getLocalBitmapUri(image);
                    		emailIntent.setType("image/*");
                    		emailIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                    		sharedImage = 1000;
                    	}
                    	// setClassName makes the intent explicit for the exact activity picked, so
                    	// no second system chooser appears.
                    	emailIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    	emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    	emailIntent.putExtra(Intent.EXTRA_TEXT, body);
                    	// E.g. com.google.android.gm gives 1*2 = 2 with text only, or 1000*2 =
                    	// 2000 when an image is attached.
                    	activity.startActivityForResult(emailIntent, sharedImage*SharingConstants.applicationPackages.get(info.activityInfo.packageName));
                    }
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

	/**
	 * This function is used to get a bitmap of an image from the given Image view, then it takes the bitmap and
	 * saves it as a jpg in the downloads directory so it can be shared.
	 */
    public Uri getLocalBitmapUri(ImageView imageView) {
        // Stays null when the drawable is not a BitmapDrawable or when writing fails; the caller
        // puts the result into EXTRA_STREAM either way.
        Uri bmpUri = null;
        if (imageView.getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable bmpDrawable = (BitmapDrawable) imageView.getDrawable();
            Bitmap bmp = bmpDrawable.getBitmap();
            
            try {
            	// The millisecond timestamp gives each share its own file name in the public
            	// Downloads directory, and nothing here deletes these files afterwards.
            	File file =  new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "share_image_" + System.currentTimeMillis() + ".jpg");
            	// Creates the Downloads directory if needed before the stream opens the file; the
            	// result of mkdirs is not checked.
            	file.getParentFile().mkdirs();
            	FileOutputStream out = new FileOutputStream(file);
            	// JPEG at quality 90 on the 0 to 100 scale.
            	bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
            	out.close();
            	bmpUri = Uri.fromFile(file);
            } catch (IOException e) {
            	e.printStackTrace();
            }
        }
        return bmpUri;
    }
}
