/*
 * Exercises ActivityMain's flashlight screen under Robolectric using a shadow CameraManager. It
 * covers restoring the saved "light" and "Blinking" values at start, toggling the torch, SOS
 * blinking on AsyncTask's serial executor, the pin button, the About button and the double-Back
 * exit. Torch state is read from shadow camera "0", and button images are read as the drawable
 * resource each background was created from. Blinking checks count flashes with a TorchCallback,
 * then queue a task behind the blinking task to learn when it has ended.
 */
package com.norlevik.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.DigitalClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * These are the default preferences, which the tests seed before start and read back
     * afterwards under the keys "light" and "Blinking".
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    private final CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

    /** The device's part: the phone has a camera "0" with a torch. */
    private void addCamera() {
        // Tests that need a torch call this before start(). Tests that skip it run with no camera
        // at all, which torchButtonWithoutCameraKeepsShowingOff depends on.
        shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
    }

    private ActivityMain start() {
        return Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    private static int background(ActivityMain activity, int id) {
        // getCreatedFromResId returns the drawable resource the background was inflated from, so
        // images are compared as R.drawable ids rather than pixels.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static void click(ActivityMain activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Presses SOS and waits for the blinking task's first flashes; the count goes on growing. */
    private AtomicInteger startBlinking(ActivityMain activity) throws InterruptedException {
        AtomicInteger flashes = new AtomicInteger();
        // A count of two needs two separate on-events, which proves the task is looping rather
        // than having switched the torch on once.
        CountDownLatch blinking = new CountDownLatch(2);
        cameraManager.registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String cameraId, boolean enabled) {
                // Only on-events are counted; the off half of each flash is ignored.
                if (enabled) {
                    flashes.incrementAndGet();
                    blinking.countDown();
                }
            }
        }, null);
        click(activity, R.id.button_sos);
        // await returns false after ten seconds without two flashes, so a task that never blinks
        // fails the test instead of hanging it.
        assertTrue(blinking.await(10, TimeUnit.SECONDS));
        // The callback stays registered, so the returned counter keeps growing for as long as the
        // task flashes.
        return flashes;
    }

    /** Waits for the blinking task to end, the torch off, before its loop bound of 2,000,002 flashes. */
    private void assertBlinkingStopped(AtomicInteger flashes) throws InterruptedException {
        // The serial executor runs this only once the blinking task has ended.
        CountDownLatch ended = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in submit order. The 30-second bound turns a
        // task that never stops into a failure.
        AsyncTask.SERIAL_EXECUTOR.execute(ended::countDown);
        assertTrue(ended.await(30, TimeUnit.SECONDS));
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
        // The check is strictly below the bound, so a task that ended only by exhausting its loop
        // fails here.
        assertTrue(flashes.get() < 2000002);
    }

    @Test
    public void startRestoresSavedStateWithClockFontAndAd() {
        addCamera();
        // Both values are saved as on before start, so the activity must restore a lit torch and
        // the SOS-on image without any press.
        prefs.edit().putInt("light", 1).putInt("Blinking", 1).commit();
        ActivityMain activity = start();

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams window = activity.getWindow().getAttributes();
        assertEquals(dm.widthPixels, window.width);
        // The width fills the display, while the height is truncated: a display 800 pixels high
        // expects 504.
        assertEquals((int) (dm.heightPixels * .63), window.height);
        DigitalClock clock = activity.findViewById(R.id.digitalClock1);
        // The family name the shadow reports is the asset path the clock's typeface was created
        // from.
        assertEquals("fonts/Quantico-Regular.ttf",
                shadowOf(clock.getTypeface()).getFontDescription().getFamilyName());
        assertEquals("Banner ad requested", ShadowLog.getLogsForTag("Ads").get(0).msg);
        assertTrue(shadowOf(cameraManager).getTorchMode("0"));
        assertEquals(R.drawable.light_on, background(activity, R.id.button_on_off));
        assertEquals(R.drawable.light_sos_on, background(activity, R.id.button_sos));

        // The restored torch is on, so the first press turns it off.
        click(activity, R.id.button_on_off);
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
        // A default of -1 separates a written 0 from a key that was never saved.
        assertEquals(0, prefs.getInt("light", -1));
    }

    @Test
    public void startWithLightSavedOffTurnsTorchOff() throws Exception {
        addCamera();
        // The torch is switched on before start, so the saved 0 must actively turn it off rather
        // than merely leave it off.
        cameraManager.setTorchMode("0", true);
        prefs.edit().putInt("light", 0).commit();
        ActivityMain activity = start();

        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
        assertEquals(R.drawable.light_off, background(activity, R.id.button_on_off));
        assertEquals(R.drawable.light_sos_off, background(activity, R.id.button_sos));
    }

    @Test
    public void torchButtonTogglesTorchAndSavesLight() {
        addCamera();
        ActivityMain activity = start();

        click(activity, R.id.button_on_off);
        assertTrue(shadowOf(cameraManager).getTorchMode("0"));
        assertEquals(R.drawable.light_on, background(activity, R.id.button_on_off));
        // After each press, the saved "light" value mirrors the torch: 1 for on, 0 for off.
        assertEquals(1, prefs.getInt("light", -1));

        click(activity, R.id.button_on_off);
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
        assertEquals(R.drawable.light_off, background(activity, R.id.button_on_off));
        assertEquals(0, prefs.getInt("light", -1));
    }

    @Test
    public void torchButtonWithoutCameraKeepsShowingOff() {
        ActivityMain activity = start();

        click(activity, R.id.button_on_off);
        assertEquals(R.drawable.light_off, background(activity, R.id.button_on_off));
        // Still -1, so a press that fails without a camera saves no state.
        assertEquals(-1, prefs.getInt("light", -1));
        // startsWith accepts any text the message carries after this prefix.
        assertTrue(ShadowLog.getLogsForTag("---").stream()
                .anyMatch(log -> log.msg.startsWith("Exception in The (button_on_off)")));
    }

    @Test
    public void sosButtonBlinksOnBackgroundThreadUntilPressedAgain() throws Exception {
        addCamera();
        ActivityMain activity = start();

        AtomicInteger flashes = startBlinking(activity);
        assertEquals(R.drawable.light_sos_on, background(activity, R.id.button_sos));
        // While blinking runs, "Blinking" is saved as 1; the next press must reset it to 0.
        assertEquals(1, prefs.getInt("Blinking", -1));

        click(activity, R.id.button_sos);
        assertEquals(R.drawable.light_sos_off, background(activity, R.id.button_sos));
        assertEquals(0, prefs.getInt("Blinking", -1));

        // On and off again while the serial executor is still busy, as when the last task has not
        // yet ended: the queued task starts only after the stop and must not undo it.
        CountDownLatch busy = new CountDownLatch(1);
        // This task blocks the serial executor, so the blinking task queued by the next press
        // cannot start until busy is released.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag, which the catch would otherwise clear.
                Thread.currentThread().interrupt();
            }
        });
        click(activity, R.id.button_sos);
        click(activity, R.id.button_sos);
        busy.countDown();
        // This reuses the first run's counter, which the queued task's flashes would also raise.
        // The torch must end off and the executor must drain.
        assertBlinkingStopped(flashes);
    }

    @Test
    public void pinButtonTogglesShowWhenLockedAndOutsideTaps() {
        ActivityMain activity = start();

        click(activity, R.id.button_pin_top);
        assertEquals(R.drawable.ic_pin_on, background(activity, R.id.button_pin_top));
        // Pinning both shows the window over the lock screen and stops outside taps from closing
        // it; unpinning reverses both.
        assertTrue(shadowOf(activity).getShowWhenLocked());
        assertFalse(activity.getWindow().shouldCloseOnTouchOutside());

        click(activity, R.id.button_pin_top);
        assertEquals(R.drawable.ic_pin_off, background(activity, R.id.button_pin_top));
        assertFalse(shadowOf(activity).getShowWhenLocked());
        assertTrue(activity.getWindow().shouldCloseOnTouchOutside());
    }

    @Test
    public void aboutButtonOpensAboutUnlessPinned() {
        ActivityMain activity = start();

        click(activity, R.id.button_pin_top);
        click(activity, R.id.button_about);
        // While pinned, no activity is started and only a toast explains why.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Unlock the screen pinning", ShadowToast.getTextOfLatestToast());

        click(activity, R.id.button_pin_top);
        click(activity, R.id.button_about);
        assertEquals(ActivityAbout.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTwiceWithinThreeSecondsTurnsOffAndFinishes() throws Exception {
        addCamera();
        // The controller is kept so the activity can be recreated later in the test.
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        // The torch is turned on first, so the exit must switch it off and save 0.
        click(controller.get(), R.id.button_on_off);
        AtomicInteger flashes = startBlinking(controller.get());
        // A rotation recreates the screen while the blinking task of the old one runs on.
        ActivityMain activity = controller.recreate().get();

        // The first Back press only shows a toast and leaves the screen open.
        activity.onBackPressed();
        assertEquals("Press Back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // No time passes between the presses, so this one falls inside the three-second window and
        // exits.
        activity.onBackPressed();
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
        assertEquals(0, prefs.getInt("light", -1));
        // Exit resets both saved values, so the next start restores neither the torch nor
        // blinking.
        assertEquals(0, prefs.getInt("Blinking", -1));
        assertTrue(activity.isFinishing());
        // The blinking task was started by the activity before recreation, so this shows the exit
        // also stops a task begun by the earlier instance.
        assertBlinkingStopped(flashes);
    }
}
