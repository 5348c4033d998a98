/*
 * Drives the camera torch through CameraManager from four buttons: a steady on/off toggle, an SOS
 * blink mode, a pin toggle that lets the window show over the lock screen, and a button that opens
 * ActivityAbout. The torch and blink states are stored as ints 0 or 1 under "light" and "Blinking"
 * in the default shared preferences. onResume reads them back to reset the button images and the
 * torch. Blinking runs in an AsyncTask whose loop the UI thread stops by writing 1000001 to the
 * shared static counter i. Two Back presses within three seconds turn everything off, clear both
 * stored states and close the task's activities.
 */
package com.norlevik.light;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.hardware.camera2.CameraManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DigitalClock;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class ActivityMain extends Activity {

    private Button button_on_off, button_sos, button_about, button_pin_top;
    private CameraManager CM;
    /**
     * True while SOS mode is on, flipped on each tap of button_sos; onResume restores only the SOS
     * button image from preferences, not this flag, so a new instance starts at false.
     */
    private boolean counter_sos = false;
    /**
     * Assigned a new toast on every Back press in onBackPressed.
     */
    private Toast backToast;
    int c = 0;
    /**
     * Time in milliseconds of the last Back press. It is 0 until the first press, so the first
     * press always shows the hint, because 0 + 3000 is far below the current time.
     */
    long PressingTime = 0;
    /**
     * Blink pass counter shared between the UI thread and the background loop. It is volatile so
     * the loop sees a stop value written by the UI thread, and any value above 1000000 ends the
     * loop.
     */
    private static volatile int i;
    private DigitalClock digitalClock1;
    /**
     * True while the window is set to show over the lock screen; while true, the about button
     * shows a toast instead of opening another activity.
     */
    private boolean pin_top = false;
    private AdView adView;
    private FirebaseAnalytics mFirebaseAnalytics;
    private FirebaseCrashlytics mFirebaseCrashlytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before DisplayAds, which looks up adView by id and would get null
        // otherwise.
        setContentView(R.layout.activity_main);

        // One try covers all setup, so an exception skips the remaining listener and font setup
        // but does not stop the activity.
        try {
            DisplayAds();
            DisplayProperties();

            //obtain the FirebaseCrashlytics instance
            mFirebaseCrashlytics = FirebaseCrashlytics.getInstance();
            //obtain the FirebaseAnalytics instance
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

            button_on_off = findViewById(R.id.button_on_off);
            button_sos = findViewById(R.id.button_sos);
            button_about = findViewById(R.id.button_about);
            button_pin_top = findViewById(R.id.button_pin_top);
            digitalClock1 = findViewById(R.id.digitalClock1);
            adView = findViewById(R.id.adView);

            // The Camera Manager To Turn On Flashlight
            CM = (CameraManager) getSystemService(Context.CAMERA_SERVICE);

            // Opening ActivityAbout is blocked while pinned, so the pinned screen stays in front.
            button_about.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (pin_top == true) {
                            Toast.makeText(ActivityMain.this, "Unlock the screen pinning", Toast.LENGTH_LONG).show();
                        } else {
                            startActivity(new Intent(ActivityMain.this, ActivityAbout.class));
                        }
                    } catch (Exception e) {
                        Log.e("---", "Exception in onCreate in ActivityMain---{ " + e + " }");
                        e.printStackTrace();
                        e.getMessage();
                        //---write on Crashlytics
                        mFirebaseCrashlytics.log("6  __  + + + + + __ NPE caught");
                        mFirebaseCrashlytics.log(e.toString());
                    }
                }

            });

            // The torch toggle's state lives in this listener's own counter rather than in a field
            // of the activity.
            button_on_off.setOnClickListener(new View.OnClickListener() {
                // Starts from the saved state that onResume restores, so the first tap undoes it.
                private int counter_on_off = PreferenceManager.getDefaultSharedPreferences(ActivityMain.this).getInt("light", 0);

                @Override
                public void onClick(View view) {
                    try {
                        // ON
                        if (counter_on_off == 0) {
                            // Camera id "0" is used for every torch call in this class. The
                            // torch call comes first, so if it throws the image and the stored
                            // state stay unchanged.
                            CM.setTorchMode("0", true);  // Turn on The Flashlight
                            button_on_off.setBackgroundResource(R.drawable.light_on);
                            savePrefs("light", 1);
                            counter_on_off = 1;
                        } else if (counter_on_off == 1) {
                            // OFF
                            CM.setTorchMode("0", false); // Turn Off The Flashlight
                            button_on_off.setBackgroundResource(R.drawable.light_off);
                            savePrefs("light", 0);
                            counter_on_off = 0;
                        }
                    } catch (Exception e) {
                        e.getMessage();
                        e.printStackTrace();
                        Log.e("---", "Exception in The (button_on_off) onClickListener in onCreate Method in MainActivity---{  " + e + "  }");
                        //---write on Crashlytics
                        mFirebaseCrashlytics.log("6  __  + + + + + __ NPE caught");
                        mFirebaseCrashlytics.log(e.toString());
                    }
                }
            });

            // The first tap resets i to 0 and starts a new blinking task. The second tap stores
            // 1000001 in i, which the running loop reads on its next check, and that write is what
            // ends the blinking.
            button_sos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (counter_sos == false) {
                            counter_sos = true;
                            button_sos.setBackgroundResource(R.drawable.light_sos_on);
                            savePrefs("Blinking", 1);
                            // Blinking
                            i = 0;
                            // execute runs doInBackground on a worker thread and returns at once,
                            // so the UI thread is not held by the loop.
                            new blinking().execute();

                        } else if (counter_sos == true) {
                            counter_sos = false;
                            button_sos.setBackgroundResource(R.drawable.light_sos_off);
                            savePrefs("Blinking", 0);
                            // 1000001 is one above the loop bound of 1000000, so the running task
                            // exits after finishing its current pass.
                            i = 1000001;
                            new blinking().cancel(true);
                        }
                    } catch (Exception e) {
                        e.getMessage();
                        e.printStackTrace();
                        Log.e("---", "Exception in The (button_sos) onClickListener in onCreate Method in MainActivity---{  " + e + "  }");
                        //---write on Crashlytics
                        mFirebaseCrashlytics.log("6  __  + + + + + __ NPE caught");
                        mFirebaseCrashlytics.log(e.toString());
                    }
                }
            });

            // From API 27 (O_MR1) on, pinning uses setShowWhenLocked; below that it sets the
            // equivalent window flags directly.
            button_pin_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (pin_top == false) {
                            button_pin_top.setBackgroundResource(R.drawable.ic_pin_on);
                            pin_top = true;
                            // For example, on API 28 the first branch runs and no window flags are
                            // touched; on API 26 the flag branch runs.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                                setShowWhenLocked(true);
                                setFinishOnTouchOutside(false);
                            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
                                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                                getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
                                setFinishOnTouchOutside(false);
                            }
                        } else {
                            button_pin_top.setBackgroundResource(R.drawable.ic_pin_off);
                            pin_top = false;

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                                setShowWhenLocked(false);
                                setFinishOnTouchOutside(true);
                            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                                // Below O_MR1, unpinning clears FLAG_SHOW_WHEN_LOCKED and adds
                                // FLAG_DIM_BEHIND; the FLAG_ALLOW_LOCK_WHILE_SCREEN_ON added when
                                // pinning stays set.
                                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                setFinishOnTouchOutside(true);
                            }
                        }
                    } catch (Exception e) {
                        e.getMessage();
                        e.printStackTrace();
                        Log.e("---", "Exception in The (button_pin_top) onClickListener in onCreate Method in MainActivity---{  " + e + "  }");
                        //---write on Crashlytics
                        mFirebaseCrashlytics.log("6  __  + + + + + __ NPE caught");
                        mFirebaseCrashlytics.log(e.toString());
                    }
                }
            });

            // The font is loaded from the app's assets and applied to the clock; if the file is
            // absent, the exception ends onCreate's try here.
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Quantico-Regular.ttf");
            digitalClock1.setTypeface(font);
            digitalClock1.animate();
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
            Log.e("---", "Exception in The onCreate Method in ActivityMain---{  " + e + "  }");
            //---write on Crashlytics
            mFirebaseCrashlytics.log("6  __  + + + + + __ NPE caught");
            mFirebaseCrashlytics.log(e.toString());
        }

    }

    /**
     * Sizes the window to the full display width and 63 percent of its height. For example, a 1080
     * by 2340 display gives 2340 * 0.63 = 1474.2, which the int cast truncates to a 1080 by 1474
     * window.
     */
    private void DisplayProperties() {
        try {  //To Make The Window Small When Layout Is Loaded
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            this.getWindow().setLayout(width, (int) (height * .63));

            WindowManager.LayoutParams layout = getWindow().getAttributes();
            getWindow().isFloating();
            getWindow().setTransitionBackgroundFadeDuration(350L);

            getWindow().setAttributes(layout);
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
            Log.e("---", "Exception in The DisplayProperties Method in ActivityMain---{  " + e + "  }");
            //---write on Crashlytics
            mFirebaseCrashlytics.log("6  __  + + + + + __ NPE caught");
            mFirebaseCrashlytics.log(e.toString());
        }
    }

    /**
     * Initializes the Mobile Ads SDK and starts loading a banner into adView; the load runs in the
     * background, so onCreate does not wait for an ad.
     */
    private void DisplayAds() {
        try {
            //Initialize the Mobile Ads SDK
            MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

            // Banner Ads
            adView = findViewById(R.id.adView);
            // Create an ad request.
            AdRequest adRequest = new AdRequest.Builder().build();
            // Start loading the ad in the background.
            adView.loadAd(adRequest);
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
            Log.e("---", "Exception in The DsplayAds Method in ActivityMain---{  " + e + "  }");
            //---write on Crashlytics
            mFirebaseCrashlytics.log("6  __  + + + + + __ NPE caught");
            mFirebaseCrashlytics.log(e.toString());
        }
    }


    /**
     * Writes one int to the default shared preferences. commit writes synchronously on the calling
     * thread, so the value is stored before the caller goes on and is there for the next onResume.
     */
    private void savePrefs(String key, int value) {
        try {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            editor.commit();
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
            Log.e("---", "Exception in The savePrefs Method in ActivityMain---{  " + e + "  }");
            //---write on Crashlytics
            mFirebaseCrashlytics.log("6  __  + + + + + __ NPE caught");
            mFirebaseCrashlytics.log(e.toString());
        }
    }

    private void loadPrefs() {
        try {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
            Log.e("---", "Exception in The loadPrefs Method in ActivityMain---{  " + e + "  }");
            //---write on Crashlytics
            mFirebaseCrashlytics.log("6  __  + + + + + __ NPE caught");
            mFirebaseCrashlytics.log(e.toString());
        }
    }

    /**
     * Exit needs a second press within 3000 ms of the previous one. For example, a press at
     * t=10000 shows the hint; a press at 12000 passes the check because 13000 > 12000 and exits; a
     * press at 14000 fails it because 13000 is not greater than 14000, so it shows the hint again.
     */
    @Override
    public void onBackPressed() {
        try {
            backToast = Toast.makeText(ActivityMain.this, "Press Back again to exit", Toast.LENGTH_SHORT);
            if (PressingTime + 3000 > System.currentTimeMillis()) {
                // The torch is turned off first, so if that call throws, the catch skips saving
                // the cleared states and finishing.
                CM.setTorchMode("0", false);  // Turn Off The Flashlight
                i = 1000001;   // Break The Blinking Of The Flashlight
                savePrefs("light", 0);
                savePrefs("Blinking", 0);
                backToast.cancel();
                // finishAffinity closes this activity and those below it in the task with the same
                // affinity.
                finishAffinity();
            } else {
                backToast.show();
            }
            // The press time is stored after either branch, so every press opens a new
            // three-second window.
            PressingTime = System.currentTimeMillis();
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
            Log.e("---", "Exception in The onBackPressed Method in ActivityMain---{  " + e + "  }");
            //---write on Crashlytics
            mFirebaseCrashlytics.log("6  __  + + + + + __ NPE caught");
            mFirebaseCrashlytics.log(e.toString());
        }
    }


    /**
     * Runs each time the activity comes to the front, including right after onCreate, and brings
     * the buttons and the torch in line with the stored states.
     */
    @Override
    protected void onResume() {
        super.onResume();
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            // To Make Buttons (On_off_Button & SOS_Button) At Their last State
            if (prefs.getInt("Blinking", 0) == 0) {
                button_sos.setBackgroundResource(R.drawable.light_sos_off);
                // Stored blinking off also writes the stop value, so any task still looping ends;
                // stored blinking on only sets the image and starts no task.
                i = 1000001;
            } else if (prefs.getInt("Blinking", 1) != 0) {
                button_sos.setBackgroundResource(R.drawable.light_sos_on);
            }
            // A torch failure here is caught on its own, after the SOS image has already been set.
            try {
                if (prefs.getInt("light", 0) == 0) {
                    button_on_off.setBackgroundResource(R.drawable.light_off);
                    CM.setTorchMode("0", false);
                } else if (prefs.getInt("light", 1) != 0) {
                    button_on_off.setBackgroundResource(R.drawable.light_on);
                    CM.setTorchMode("0", true);
                }
            } catch (Exception e) {
                e.getMessage();
                e.printStackTrace();
                Log.e("---", "Exception in The onResume Method in ActivityMain---{  " + e + "  }");
                //---write on Crashlytics
                mFirebaseCrashlytics.log("6  __  + + + + + __ NPE caught");
                mFirebaseCrashlytics.log(e.toString());
            }
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
            Log.e("---", "Exception in The onResume Method in ActivityMain---{  " + e + "  }");
            //---write on Crashlytics
            mFirebaseCrashlytics.log("6  __  + + + + + __ NPE caught");
            mFirebaseCrashlytics.log(e.toString());
        }
    }


    // To Make The Torch Mode (Blinking)
    public class blinking extends AsyncTask<Object, Object, Object> {
        /**
         * Each pass makes 15 torch calls, 2 on and 13 off, with no sleep, so the blink rate
         * depends only on how long each setTorchMode call takes. The result is always null and no
         * completion callback is defined.
         */
        @Override
        protected Object doInBackground(Object... params) {
            try {
                // i is a static field shared with the UI thread of every instance. It is reset only
                // before execute, so a task that starts after a stop does not undo it.
                // The loop runs while i is at most 1000000, so at most 1,000,001 passes. Writing
                // 1000001 to i from the UI thread ends it after the current pass.
                while (i <= 1000000) {
                    CM.setTorchMode("0", true); // Turn on The Camera (Flashlight)
                    CM.setTorchMode("0", false);// Turn Off The Flashlight
                    CM.setTorchMode("0", false);
                    CM.setTorchMode("0", false);
                    CM.setTorchMode("0", false);
                    CM.setTorchMode("0", false);
                    CM.setTorchMode("0", false);
                    CM.setTorchMode("0", false);
                    CM.setTorchMode("0", false);
                    CM.setTorchMode("0", false);
                    CM.setTorchMode("0", false);
                    CM.setTorchMode("0", false);
                    CM.setTorchMode("0", false);
                    CM.setTorchMode("0", true); // Turn on The Camera (Flashlight)
                    CM.setTorchMode("0", false);// Turn Off The Flashlight
                    i++;
                }
            } catch (Exception e) {
                // Any exception from a torch call ends the loop, leaving i at its last value.
                e.getMessage();
                e.printStackTrace();
                Log.e("---", "Exception in The blinking AsyncTaskMethod in ActivityMain---{  " + e + "  }");
                //---write on Crashlytics
                mFirebaseCrashlytics.log("6  __  + + + + + __ NPE caught");
                mFirebaseCrashlytics.log(e.toString());
            }
            return null;
        }
    }

}
