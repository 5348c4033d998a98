/*
 * Calls ServiceMyFirebaseMessaging's callbacks directly, as the messaging host would. onNewToken
 * must store the token in the default preferences under "FirebaseUserToken". onMessageReceived
 * must log the sender, then the data map, then the notification body under the "ServiceFMessaging"
 * tag, leaving out the parts a message lacks.
 */
package com.norlevik.light;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ServiceMyFirebaseMessagingTest {

    /**
     * setupService creates the service and runs onCreate, and each test gets its own instance.
     */
    private final ServiceMyFirebaseMessaging service =
            Robolectric.setupService(ServiceMyFirebaseMessaging.class);

    private static List<String> logged() {
        return ShadowLog.getLogsForTag("ServiceFMessaging").stream()
                .map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void newTokenReplacesSavedToken() {
        service.onNewToken("first");
        // Saving a second token overwrites the first rather than keeping both.
        service.onNewToken("second");

        assertEquals("second", PreferenceManager.getDefaultSharedPreferences(service)
                .getString("FirebaseUserToken", null));
    }

    @Test
    public void messageLogsSenderDataAndNotificationBody() {
        service.onMessageReceived(new RemoteMessage("sender-1",
                Collections.singletonMap("key", "value"), "Hello"));

        // The list compares in order, and "{key=value}" is the map's toString for its one entry.
        assertEquals(List.of("From: sender-1", "Message data payload: {key=value}",
                "Message Notification Body: Hello"), logged());
    }

    @Test
    public void messageWithoutPayloadLogsSenderOnly() {
        // A null body leaves the RemoteMessage without a Notification and the data map is empty,
        // so only the sender line should be logged.
        service.onMessageReceived(new RemoteMessage("sender-2", Collections.emptyMap(), null));

        assertEquals(List.of("From: sender-2"), logged());
    }
}
