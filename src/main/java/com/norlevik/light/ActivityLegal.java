/*
 * Shows either the privacy policy or the terms and conditions in a WebView, chosen by the "policy"
 * boolean that ActivityAbout stores in the default shared preferences before starting this
 * activity. onCreate gets the Crashlytics instance, finds the title, button and WebView, then
 * calls loadPrefs, which sets the title text and loads the matching URL. The button closes the
 * screen.
 */
package com.norlevik.light;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class ActivityLegal extends Activity {


//====================================== Declarations ======================================//
    String url_privacy = "https://legal.example/light/privacy-policy";
    String url_terms = "https://legal.example/light/terms-conditions";
    /**
     * Copy of the stored flag: true selects the privacy page, false selects the terms page.
     */
    boolean policy;

    private Button btn_al_0;
    private WebView webView_al_0;
    private TextView tv_title;

    // Firebase Crashlytics
    private FirebaseCrashlytics mFirebaseCrashlytics;



//============================================================================================
//onCreate()
//============================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Setting Content
        setContentView(R.layout.activity_legal);

        try {

            /*-------------------- FirebaseCrashlytics ------------------*/
            // Obtain the FirebaseCrashlytics instance.
            mFirebaseCrashlytics = FirebaseCrashlytics.getInstance();


            /*------------------ Button and Textview id's ------------------*/
            tv_title = findViewById(R.id.tv_title);
            btn_al_0 = findViewById(R.id.btn_al_0);
            webView_al_0 = findViewById(R.id.webView_al_0);

            // Must come after the findViewById calls because loadPrefs writes to tv_title and
            // webView_al_0.
            loadPrefs();

            /*------------------ onClick Listeners ------------------*/
            btn_al_0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Closes this page and returns to the about screen that opened it.
                    finish();
                }
            });


        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
            Log.e("---", "Exception in The onCreate Method in ActivityLegal---{  " + e + "  }");
            mFirebaseCrashlytics.log("6  __  + + + + + __ NPE caught");
            mFirebaseCrashlytics.log(e.toString());

        }


    }//end of onCreate()

    //=============================================================================
    ////=====================void loadPrefs(  )===========================
    //=============================================================================
    private void loadPrefs() {

        try {

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            // The default of true means the privacy policy is shown when the key has never been
            // written.
            policy = sharedPreferences.getBoolean("policy", true);
            if (policy) {

                tv_title.setText(getResources().getString(R.string.privacy_policy));
                webView_al_0.loadUrl(url_privacy);

            } else if (!policy) {

                // Reached when ActivityAbout saved false from its terms link.
                tv_title.setText(getResources().getString(R.string.terms_conditions));
                webView_al_0.loadUrl(url_terms);

            }
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
            Log.e("---", "Exception in The loadPrefs Method in ActivityLegal---{  " + e + "  }");
            mFirebaseCrashlytics.log("6  __  + + + + + __ NPE caught");
            mFirebaseCrashlytics.log(e.toString());

        }

    }//end of loadPrefs( )method


}//end of  class
