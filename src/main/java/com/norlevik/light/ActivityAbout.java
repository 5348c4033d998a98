/*
 * Shows an about screen as a floating window sized to a fraction of the display, with a banner ad
 * at the bottom and links to the two legal pages. onCreate sets the layout, resizes the window,
 * gets the Crashlytics and Analytics instances, loads the ad, then finds the views and sets their
 * click listeners. The two text views write a boolean "policy" to the default shared preferences
 * and then start ActivityLegal, which reads that flag to choose privacy policy (true) or terms
 * (false). Each step sits in its own try/catch that logs to Logcat and Crashlytics instead of
 * throwing.
 */
package com.norlevik.light;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class ActivityAbout extends Activity {


//====================================== Declarations ======================================//
    Button button_close_about;
    /**
     * textView3 leads to the privacy policy and textView4 to the terms; both open the same
     * ActivityLegal and differ only in the flag they save.
     */
    TextView textView3, textView4;


    //FirebaseANalytics
    private FirebaseAnalytics mFirebaseAnalytics;
    //Banner Add
    private AdView adView;

    // Firebase Crashlytics
    private FirebaseCrashlytics mFirebaseCrashlytics;


//============================================================================================
//onCreate()
//============================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Setting Content
        setContentView(R.layout.activity_about);

        // An exception here skips every later step in this block, so the listeners set after the
        // failing step are never set.
        try {

            /*------------------ Altering Properties ------------------*/
            DisplayProperties();

            /*-------------------- FirebaseAnalytics -------------------*/
            // Obtain the FirebaseCrashlytics instance.
            mFirebaseCrashlytics = FirebaseCrashlytics.getInstance();

//             Obtain the FirebaseAnalytics instance.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

            /*-------------------- Display ADD ----------------*/
            DisplayAds();




            /*-------------------Button and Textview initialization--------------------*/
            //id
            button_close_about = findViewById(R.id.button_close_about);
            textView3 = findViewById(R.id.textView3);
            textView4 = findViewById(R.id.textView4);

            /*------------------ onClick Listeners ------------------*/

            textView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // true makes ActivityLegal.loadPrefs show the privacy policy; it is saved
                        // before startActivity so the new activity reads the updated value.
                        savePrefs("policy", true);
                        // CALL THE Privacy
                        startActivity(new Intent(ActivityAbout.this, ActivityLegal.class));


                    } catch (Exception e) {
                        e.getMessage();
                        e.printStackTrace();
                        Log.e("---", "Exception in The textView3 in AboutActivity---{  " + e + "  }");
                        mFirebaseCrashlytics.log("6  __  + + + + + __ NPE caught");
                        mFirebaseCrashlytics.log(e.toString());
                    }

                }
            });

            textView4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // false makes ActivityLegal.loadPrefs show the terms and conditions
                        // instead.
                        savePrefs("policy", false);
                        // CALL THE Terms
                        startActivity(new Intent(ActivityAbout.this, ActivityLegal.class));


                    } catch (Exception e) {
                        e.getMessage();
                        e.printStackTrace();
                        Log.e("---", "Exception in The textView4 in AboutActivity---{  " + e + "  }");
                        mFirebaseCrashlytics.log("6  __  + + + + + __ NPE caught");
                        mFirebaseCrashlytics.log(e.toString());

                    }

                }
            });


            button_close_about.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Closes this window and returns to whichever activity started it.
                    finish();

                }
            });


        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
            Log.e("---", "Exception in The onCreate Method in AboutActivity---{  " + e + "  }");
            mFirebaseCrashlytics.log("6  __  + + + + + __ NPE caught");
            mFirebaseCrashlytics.log(e.toString());
        }


    }//end of onCreate()

//============================================================================================
//DisplayProperties()
//============================================================================================

    private void DisplayProperties() {
        try {
            //display Properties
            DisplayMetrics dm = new DisplayMetrics();
            // Fills dm with the default display's size in pixels, which the window size below is
            // derived from.
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            // Example: a 1080x2340 display gives a window of 702x1474 pixels, since 1080*0.65 is
            // 702 and 2340*0.63 is 1474.2, which the int cast truncates.
            int width = dm.widthPixels;
            int height = dm.heightPixels;

            //setting Paramaters for resizing
            getWindow().setLayout((int) (width * 0.65), (int) (height * 0.63));

            // These attributes already hold the size set by setLayout, so setAttributes below
            // reapplies that size rather than changing it.
            WindowManager.LayoutParams params = getWindow().getAttributes();

            getWindow().isFloating();
            // The fade time for the window background during transitions, in milliseconds.
            getWindow().setTransitionBackgroundFadeDuration(350);

            getWindow().setAttributes(params);
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
            Log.e("---", "Exception in The DsplayProperties Method in ActivityAbout---{  " + e + "  }");
            mFirebaseCrashlytics.log("6  __  + + + + + __ NPE caught");
            mFirebaseCrashlytics.log(e.toString());

        }

    }

//============================================================================================
// DisplayAds()
//============================================================================================

    private void DisplayAds(){

        try {

            // The SDK is initialised before the first ad request from this screen.
            MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
            // adView1 comes from activity_about, so this only finds it because setContentView has
            // already run.
            adView = findViewById(R.id.adView1);
            AdRequest adRequest = new AdRequest.Builder().build();

            // loadAd returns at once; the banner fills in when the request completes.
            adView.loadAd(adRequest);

        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
            Log.e("---", "Exception in The DsplayAds Method in ActivityAbout---{  " + e + "  }");
            mFirebaseCrashlytics.log("6  __  + + + + + __ NPE caught");
            mFirebaseCrashlytics.log(e.toString());

        }


        }


//===========================================================================================
// void savePrefs()-->to store values
//===========================================================================================

    private void savePrefs(String key, boolean value) {

        try {
            // This is the same default preferences file that ActivityLegal.loadPrefs reads.
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(key, value);
            // commit writes the change synchronously before returning, so the flag is stored by
            // the time the click handler starts ActivityLegal.
            editor.commit();
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
            Log.e("---", "Exception in The savePrefs Method in ActivityAbout---{  " + e + "  }");
            mFirebaseCrashlytics.log("6  __  + + + + + __ NPE caught");
            mFirebaseCrashlytics.log(e.toString());

        }


    }//end of savePrefs( ) method

} //end of ActivityAbout class
