/*
 * Holds two lookup tables that a static initializer fills once, when the class loads: package name
 * to app id, and app id to display label. ShareHelper uses the first table to filter share targets
 * and to build request codes. TrafficDetails1 uses the second to name the shared app in analytics.
 */
package com.JalbeVo.app.Florida511;

import java.util.Hashtable;

/**
 * Simple constants used with the sharing code.
 *
 */
public class SharingConstants {
    /**
     * Several mail packages map to EMAIL_APP, so the reverse lookup gives "Mail" for all of them.
     */
    public static Hashtable<String, Integer> applicationPackages = new Hashtable<String, Integer>();
    public static Hashtable<Integer, String> applicationNames = new Hashtable<Integer, String>();
    /**
     * The ids stay below 1000, so id*1000 is always at least 1000, and dividing by 1000 returns
     * the id.
     */
    public final static int MESSAGES_APP = 1;
    public final static int EMAIL_APP = 2;
    public final static int FACEBOOK_APP = 3;
    public final static int TWITTER_APP = 4;
    public final static int GOOGLE_PLUS_APP = 5;
    public final static int INSTAGRAM_APP = 6;
	
    // initialize maps
    static {
        applicationPackages.put("com.android.mms", MESSAGES_APP);
        applicationPackages.put("com.google.android.email", EMAIL_APP);
        applicationPackages.put("com.google.android.gm", EMAIL_APP);
        applicationPackages.put("com.instagram.android", INSTAGRAM_APP);
        applicationPackages.put("com.google.android.apps.plus", GOOGLE_PLUS_APP);
        applicationPackages.put("com.yahoo.mobile.client.android.mail", EMAIL_APP);
        applicationPackages.put("com.twitter.android", TWITTER_APP);
        applicationPackages.put("com.sec.android.email", EMAIL_APP);
        applicationPackages.put("com.htc.android.mail", EMAIL_APP);
        applicationPackages.put("com.android.email", EMAIL_APP);
        applicationNames.put(MESSAGES_APP, "Message");
        applicationNames.put(EMAIL_APP, "Mail");
        applicationNames.put(FACEBOOK_APP, "Facebook");
        applicationNames.put(TWITTER_APP, "Twitter");
        applicationNames.put(GOOGLE_PLUS_APP, "GooglePlus");
        applicationNames.put(INSTAGRAM_APP, "Instagram");
    }
}
