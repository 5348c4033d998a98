/*
 * Handles Firebase Cloud Messaging callbacks: each new registration token is stored as a string
 * under "FirebaseUserToken" in the default shared preferences, replacing any earlier one. Incoming
 * messages are only logged: the sender, the data payload when it is not empty and the notification
 * body when present. Errors are logged and sent to Crashlytics.
 */
package com.norlevik.light;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class ServiceMyFirebaseMessaging extends FirebaseMessagingService {

    private static final String TAG = "ServiceFMessaging";
    /**
     * Set in onNewToken, before the token is saved, so the catch blocks of that call and of
     * savePrefs can use it.
     */
    private FirebaseCrashlytics mFirebaseCrashlytics;

    @Override
    public void onNewToken(String token) {
        try {
            //obtain the FirebaseCrashlytics instance
            mFirebaseCrashlytics = FirebaseCrashlytics.getInstance();
            // The token is stored before the superclass call, so it is kept even if that call
            // throws.
            savePrefs("FirebaseUserToken", token);
            Log.d(TAG, "Refreshed token");
            super.onNewToken(token);

        } catch (Exception e) {
            Log.e("---", "Exception in onNewToken in ServiceMyFirebaseMessaging---{  " + e + "  }");
            e.printStackTrace();
            e.getMessage();
            //---write on Crashlytics
            mFirebaseCrashlytics.log("6  __  + + + + + __ NPE caught");
            mFirebaseCrashlytics.log(e.toString());
        }
    }

    /**
     * Only logs the message; nothing is shown to the user and nothing is stored.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Check if message contains a data payload.
        try {
            FirebaseCrashlytics.getInstance();
            Log.d(TAG, "From: " + remoteMessage.getFrom());
            if (remoteMessage.getData().size() > 0) {
                Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            }
            // Check if message contains a notification payload.
            if (remoteMessage.getNotification() != null) {
                Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            }

        } catch (Exception e) {
            Log.e("---", "Exception in onMessageReceived in ServiceMyFirebaseMessaging---{  " + e + "  }");
            e.printStackTrace();
            e.getMessage();
            //---write on Crashlytics
            mFirebaseCrashlytics.log("6  __  + + + + + __ NPE caught");
            mFirebaseCrashlytics.log(e.toString());
        }

    }

    /**
     * putString overwrites any value already stored under the key, and commit writes synchronously
     * on the service's thread before returning.
     */
    private void savePrefs(String key, String value) {
        try {    // To save (Tokens).....
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.commit();
        } catch (Exception e) {
            Log.e("---", "Exception in savePrefs in ServiceMyFirebaseMessaging---{  " + e + "  }");
            e.printStackTrace();
            e.getMessage();
            //---write on Crashlytics
            mFirebaseCrashlytics.log("6  __  + + + + + __ NPE caught");
            mFirebaseCrashlytics.log(e.toString());
        }
    }

}
