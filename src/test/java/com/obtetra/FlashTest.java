/*
 * Robolectric tests that drive the flash from outside the app: phone-state and SMS broadcasts,
 * sensor events, and taps in the main screen's call and SMS dialogs. Each result is checked
 * through the camera light that Light reads back and through the delays left on the shared
 * StrobeRunner. setUp stores a battery level, distinct lengths and a timer window that holds the
 * present hour, so with the default switches a ring or an SMS flashes, and each test turns off one
 * condition at a time. Idling the main looper delivers broadcasts and runs delayed stops.
 */
package com.obtetra;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obtetra.activity.MainActivity;
import com.obtetra.manager.SettingManager;
import com.obtetra.thread.StrobeRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FlashTest {
    private Context context;
    private SettingManager settings;
    /**
     * The singleton shared by the app's flash paths, so its delayOn and delayOff show the lengths
     * the last flash was given.
     */
    private final StrobeRunner runner = StrobeRunner.getInstance();

    @Before
    public void setUp() throws InterruptedException {
        // Ends any strobe an earlier test left running, because the singleton outlives each test.
        Light.reset();
        context = RuntimeEnvironment.getApplication();
        settings = new SettingManager(context);
        // With 50 stored as the current level, flashes pass while the battery threshold is below
        // 50; one test raises the threshold to 50 to block them.
        settings.setCurrentBattery(50);
        // The call and SMS lengths all differ, so the delays show which pair a flash used.
        settings.setOnlengthIncomingCall(20);
        settings.setOfflengthIncomingCall(30);
        settings.setOnlengthIncomingSms(25);
        settings.setOfflengthIncomingSms(35);
        settings.setTimesBlinkSms(2);
        setWindow(true);
    }

    @After
    public void tearDown() throws InterruptedException {
        Light.reset();
    }

    /**
     * A timer window around or after the present hour. java.sql.Time, which PhoneStateListener
     * builds from the stored strings, rolls hours outside 0..23 into the day before or after.
     */
    private void setWindow(boolean holdsNow) {
        // At hour 14, holdsNow gives 13:59 to 15:0 and otherwise 15:0 to 16:0; at hour 0 the begin
        // is -1:59, and at hour 23 with holdsNow the end is 24:0.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        settings.setTimeBegin(holdsNow ? (hour - 1) + ":59" : (hour + 1) + ":0");
        settings.setTimeEnd(holdsNow ? (hour + 1) + ":0" : (hour + 2) + ":0");
    }

    private TelephonyManager phoneStateBroadcast() {
        // The broadcast reaches receivers only when the main looper idles; the TelephonyManager is
        // returned so call states can be pushed through its shadow.
        context.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
        shadowOf(Looper.getMainLooper()).idle();
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private void ring() {
        // Each ring sends the broadcast first, then sets RINGING through the shadow, which passes
        // the state to listeners registered with the TelephonyManager.
        shadowOf(phoneStateBroadcast()).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
    }

    private void smsReceived() {
        context.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void ringerMode(int mode) {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(mode);
    }

    private Dialog openFromMainScreen(int row) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(row).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void setBar(Dialog dialog, int id, int value) {
        ((SeekBar) dialog.findViewById(id)).setProgress(value);
    }

    @Test
    public void ringingCallFlashesWithCallLengthsUntilIdleAndCountsShakes() throws InterruptedException {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Adds an accelerometer to the shadow so a listener can be registered for it during
        // ringing.
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));

        // This extra broadcast means two reach the receiver, yet the test expects only one 'Phone
        // state Ringing' log.
        phoneStateBroadcast();
        ring();
        assertTrue(Light.turnsOn());
        assertEquals(1, ShadowLog.getLogsForTag("TEST").stream().filter(log -> log.msg.equals("Phone state Ringing")).count());
        assertEquals(20, runner.delayOn);
        assertEquals(30, runner.delayOff);

        // 40 m/s² on x is 40 / 9.80665 ≈ 4.08 g, above the 2.7 g shake threshold; the timestamp of
        // 1,000,000,000 ns is 1000 ms, and as the first shake it counts 1.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{40f, 0f, 0f}).setTimestamp(1_000_000_000L).build());
        assertEquals("count shake 1", ShadowLog.getLogsForTag("NEXTS").get(0).msg);
        assertEquals(1, ShadowLog.getLogsForTag("NEXTS").size());

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returning to IDLE must end the strobe and leave the light off.
        shadowOf(telephonyManager).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(Light.stopped());
    }

    @Test
    public void offHookStopsTheCallFlash() throws InterruptedException {
        ring();
        assertTrue(Light.turnsOn());
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephonyManager).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertTrue(Light.stopped());
    }

    @Test
    public void ringingFlashesOnlyWhileTheSwitchOfThePresentRingerModeIsOn() throws InterruptedException {
        // Robolectric's ringer starts in normal mode, so only the normal switch decides this ring.
        settings.setNormalMode(false);
        ring();
        assertTrue(Light.staysOff());

        ringerMode(AudioManager.RINGER_MODE_VIBRATE);
        settings.setVibrateMode(false);
        ring();
        assertTrue(Light.staysOff());
        settings.setVibrateMode(true);
        ring();
        assertTrue(Light.turnsOn());
        // Stops the strobe so the next staysOff check is not fooled by this flash still running.
        Light.reset();

        ringerMode(AudioManager.RINGER_MODE_SILENT);
        settings.setSilentMode(false);
        ring();
        assertTrue(Light.staysOff());
        settings.setSilentMode(true);
        ring();
        assertTrue(Light.turnsOn());
    }

    @Test
    public void ringingDoesNotFlashWhenMasterOrCallSwitchIsOff() throws InterruptedException {
        settings.setStatusController(false);
        ring();
        assertTrue(Light.staysOff());
        settings.setStatusController(true);
        settings.setInComingCall(false);
        ring();
        assertTrue(Light.staysOff());
    }

    @Test
    public void timeWindowHoldsOnlyWhileTheTimerIsOn() throws InterruptedException {
        // The window starts an hour ahead, so the ring is blocked until the timer is turned off.
        setWindow(false);
        ring();
        assertTrue(Light.staysOff());
        settings.setTimer(false);
        ring();
        assertTrue(Light.turnsOn());
        Light.reset();

        // A begin later than the end is a window across midnight.
        settings.setTimer(true);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // At hour 14 this is 15:0 to 14:0 across midnight, which misses the present hour; the next
        // pair, 13:59 to 13:58, misses only one minute and so holds now.
        settings.setTimeBegin((hour + 1) + ":0");
        settings.setTimeEnd(hour + ":0");
        ring();
        assertTrue(Light.staysOff());
        settings.setTimeBegin((hour - 1) + ":59");
        settings.setTimeEnd((hour - 1) + ":58");
        ring();
        assertTrue(Light.turnsOn());
    }

    @Test
    public void nothingFlashesUnlessTheBatteryIsAboveTheThreshold() throws InterruptedException {
        // A threshold equal to the stored 50 blocks both paths, so the level must be strictly
        // above it.
        settings.setBattery(50);
        ring();
        assertTrue(Light.staysOff());
        smsReceived();
        assertTrue(Light.staysOff());
    }

    @Test
    public void incomingSmsFlashesWithSmsLengthsForTheBlinkSeconds() throws InterruptedException {
        smsReceived();
        assertTrue(Light.turnsOn());
        assertEquals(25, runner.delayOn);
        assertEquals(35, runner.delayOff);

        // With 2 blink seconds the stop is posted for 2000 ms: at 1900 ms the light still turns
        // on, and the last 100 ms runs the stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertTrue(Light.turnsOn());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(Light.stopped());
    }

    @Test
    public void incomingSmsDoesNotFlashWhenMasterOrSmsSwitchIsOff() throws InterruptedException {
        // Each switch blocks the SMS flash on its own and is checked while the other is on.
        settings.setInComingSms(false);
        smsReceived();
        assertTrue(Light.staysOff());
        settings.setInComingSms(true);
        settings.setStatusController(false);
        smsReceived();
        assertTrue(Light.staysOff());
    }

    @Test
    public void callDialogTestsTheBarsAndSavesThem() throws InterruptedException {
        Dialog dialog = openFromMainScreen(R.id.layoutComingCall);
        // The dialog shows the stored 20 ms, and moving a bar updates its label before anything is
        // saved.
        assertEquals("20 ms", text(dialog, R.id.tv_onleng_in_coming_call));
        setBar(dialog, R.id.seekbar_onlength_incoming_call, 60);
        setBar(dialog, R.id.seekbar_off_length_incomming_call, 70);
        assertEquals("60 ms", text(dialog, R.id.tv_onleng_in_coming_call));
        assertEquals("70 ms", text(dialog, R.id.tv_off_length_incoming_call));

        // Test start flashes with the bar values 60 and 70, not the stored 20 and 30, and the
        // button text toggles with each click.
        dialog.findViewById(R.id.btn_test_start_incoming_call).performClick();
        assertEquals("TEST STOP", text(dialog, R.id.btn_test_start_incoming_call));
        assertTrue(Light.turnsOn());
        assertEquals(60, runner.delayOn);
        assertEquals(70, runner.delayOff);
        dialog.findViewById(R.id.btn_test_start_incoming_call).performClick();
        assertEquals("TEST START", text(dialog, R.id.btn_test_start_incoming_call));
        assertTrue(Light.stopped());

        dialog.findViewById(R.id.btn_test_start_incoming_call).performClick();
        assertTrue(Light.turnsOn());
        // Saving during a test stores the bars, closes the dialog and ends the running flash; the
        // idle runs any work the click posted.
        dialog.findViewById(R.id.btn_save_incoming_call).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60, settings.getOnlengthIncomingCall());
        assertEquals(70, settings.getOfflengthIncomingCall());
        assertFalse(dialog.isShowing());
        assertTrue(Light.stopped());
    }

    @Test
    public void callDialogCancelStopsARunningTestAndSavesNothing() throws InterruptedException {
        Dialog dialog = openFromMainScreen(R.id.layoutComingCall);
        setBar(dialog, R.id.seekbar_onlength_incoming_call, 60);
        dialog.findViewById(R.id.btn_test_start_incoming_call).performClick();
        assertTrue(Light.turnsOn());
        dialog.findViewById(R.id.btn_Cancel_incoming_call).performClick();
        assertTrue(Light.stopped());
        assertEquals(20, settings.getOnlengthIncomingCall());

        dialog = openFromMainScreen(R.id.layoutComingCall);
        dialog.findViewById(R.id.btn_test_start_incoming_call).performClick();
        assertTrue(Light.turnsOn());
        // Leaving by a back press must also stop a running test.
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Light.stopped());
    }

    @Test
    public void smsDialogTestStopsAfterTheChosenSecondsAndSaveStoresAllThree() throws InterruptedException {
        Dialog dialog = openFromMainScreen(R.id.layoutComingSms);
        assertEquals("2 s", text(dialog, R.id.tv_time_incoming_sms));
        setBar(dialog, R.id.seekbar_onlength_incoming_sms, 40);
        setBar(dialog, R.id.seekbar_off_length_incomming_sms, 50);
        setBar(dialog, R.id.seekbar_time_incoming_sms, 4);
        assertEquals("40 ms", text(dialog, R.id.tv_onleng_in_coming_sms));
        assertEquals("50 ms", text(dialog, R.id.tv_off_leng_in_coming_sms));
        assertEquals("4 s", text(dialog, R.id.tv_time_incoming_sms));

        dialog.findViewById(R.id.btn_test_start_incoming_sms).performClick();
        assertTrue(Light.turnsOn());
        assertEquals(40, runner.delayOn);
        // The test flash uses the unsaved 4 s from the bar and has stopped once 4 s of looper time
        // pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(Light.stopped());

        // A bar value of 12 is saved as 10, while both lengths are saved as set.
        setBar(dialog, R.id.seekbar_time_incoming_sms, 12);
        dialog.findViewById(R.id.btn_save_incoming_sms).performClick();
        assertEquals(40, settings.getOnlengthIncomingSms());
        assertEquals(50, settings.getOfflengthIncomingSms());
        assertEquals(10, settings.getTimesBlinkSms());
    }

    @Test
    public void aSecondRunWhileOneRunsReturnsAtOnce() throws InterruptedException {
        new Thread(runner).start();
        // Waiting for the light first makes sure the first thread is inside run and flagged as
        // running before the second one starts.
        assertTrue(Light.turnsOn());
        Thread second = new Thread(runner);
        second.start();
        // The second run sees isRunning and returns, so its thread ends well within 1000 ms while
        // the first keeps strobing.
        second.join(1000);
        assertFalse(second.isAlive());
        runner.stop();
        assertTrue(Light.stopped());
    }
}
