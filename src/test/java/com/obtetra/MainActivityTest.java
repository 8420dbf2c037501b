/*
 * Robolectric tests of the main settings screen. Values stored through SettingManager before
 * launch must appear on it, and each switch, row tap, dialog and time picker must store its
 * change, read back through the SettingManager made in setUp. Each test starts through launch(),
 * which also checks that the package's launcher intent names MainActivity. The master-switch test
 * walks the ROWS, SWITCHES and LABELS arrays to check that the whole screen turns on or off with
 * it, and that a new launch restores that state.
 */
package com.obtetra;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obtetra.activity.MainActivity;
import com.obtetra.manager.SettingManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Context context;
    private SettingManager settings;

    /**
     * Rows the master switch enables and disables, including both timer time rows and the rate
     * row.
     */
    private static final int[] ROWS = {R.id.layoutComingCall, R.id.layoutComingSms, R.id.layoutNormalMode,
            R.id.layoutVibrateMode, R.id.layoutSilentMode, R.id.layoutBatteryPercent, R.id.layoutNotificationApps,
            R.id.layoutTimer, R.id.layoutStartTimer, R.id.layoutStopTimer, R.id.layoutRate};
    private static final int[] SWITCHES = {R.id.switchIncomingCall, R.id.switchIncomingSms, R.id.swichNormalMode,
            R.id.swichVibrateMode, R.id.swichSilentMode, R.id.swichTimer};
    /**
     * Labels whose text colour must be black_de while the screen is on and background_fragment
     * while it is off.
     */
    private static final int[] LABELS = {R.id.tv_in_coming_call, R.id.tv_incoming_sms, R.id.tv_nomal_mode,
            R.id.tv_vibrate_mode, R.id.tv_slient_mode, R.id.tv_batery_percent, R.id.tv_notification_app,
            R.id.tv_rate5, R.id.tv_time_begin, R.id.tv_time_end};

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        settings = new SettingManager(context);
    }

    /** Starts the launcher activity as Android does, from the package's launch intent. */
    private ActivityController<MainActivity> launch() {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails early if the manifest's launcher entry stops naming MainActivity.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Runs work posted during setup so the screen is settled before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean checked(MainActivity activity, int id) {
        return ((SwitchCompat) activity.findViewById(id)).isChecked();
    }

    @Test
    public void mainScreenShowsStoredValuesAndStoresBatteryLevel() {
        // Stored unpadded, 9:5 must show exactly as stored, so the screen prints the saved string
        // unchanged.
        settings.setTimeBegin("9:5");
        settings.setTimeEnd("22:30");
        settings.setBattery(20);
        settings.setInComingCall(false);
        settings.setVibrateMode(false);
        // A sticky battery broadcast is handed to a receiver as soon as it registers, so the level
        // 42 reaches the launched screen and is stored as the current battery.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42));

        MainActivity activity = launch().get();

        assertEquals("9:5", text(activity, R.id.txtStartTimer));
        assertEquals("22:30", text(activity, R.id.txtStopTimer));
        assertEquals("20%", text(activity, R.id.txt_Battery_Percent));
        // Only the call and vibrate switches were set false; the others are expected on, so each
        // stored default is true.
        assertFalse(checked(activity, R.id.switchIncomingCall));
        assertTrue(checked(activity, R.id.switchIncomingSms));
        assertTrue(checked(activity, R.id.swichNormalMode));
        assertFalse(checked(activity, R.id.swichVibrateMode));
        assertTrue(checked(activity, R.id.swichSilentMode));
        assertTrue(checked(activity, R.id.swichTimer));
        // 42 came from the broadcast, not from a setter in the test.
        assertEquals(42, settings.getCurrentBattery());
    }

    /** Every row and switch is enabled or not, and every label has the matching colour. */
    private void assertScreenEnabled(MainActivity activity, boolean enabled) {
        // Each view is looked up on the given activity, so a freshly launched screen can be
        // checked the same way.
        for (int id : ROWS)
            assertEquals(enabled, activity.findViewById(id).isEnabled());
        for (int id : SWITCHES)
            assertEquals(enabled, activity.findViewById(id).isEnabled());
        int colour = context.getResources().getColor(enabled ? R.color.black_de : R.color.background_fragment);
        for (int id : LABELS)
            assertEquals(colour, ((TextView) activity.findViewById(id)).getCurrentTextColor());
    }

    @Test
    public void masterSwitchSavesAndDisablesOrEnablesTheWholeScreen() {
        MainActivity activity = launch().get();
        SwitchCompat master = (SwitchCompat) activity.findViewById(R.id.switchForActionBar);
        // The master switch starts checked, so the controller setting defaults to on.
        assertTrue(master.isChecked());
        // Each setChecked call stores the new state at once and updates every row, switch and
        // label.
        master.setChecked(false);
        assertFalse(settings.getStatusController());
        assertScreenEnabled(activity, false);
        master.setChecked(true);
        assertTrue(settings.getStatusController());
        assertScreenEnabled(activity, true);

        // With the switch left off, a fresh launch must restore both the unchecked switch and the
        // disabled screen.
        master.setChecked(false);
        MainActivity next = launch().get();
        assertFalse(((SwitchCompat) next.findViewById(R.id.switchForActionBar)).isChecked());
        assertScreenEnabled(next, false);
    }

    @Test
    public void callAndSmsSwitchesSaveEachChange() {
        MainActivity activity = launch().get();
        ((SwitchCompat) activity.findViewById(R.id.switchIncomingCall)).setChecked(false);
        assertFalse(settings.getInComingCall());
        ((SwitchCompat) activity.findViewById(R.id.switchIncomingSms)).setChecked(false);
        assertFalse(settings.getInComingSms());
        ((SwitchCompat) activity.findViewById(R.id.switchIncomingSms)).setChecked(true);
        assertTrue(settings.getInComingSms());
    }

    @Test
    public void ringerModeRowTapFlipsItsSwitchAndSaves() {
        MainActivity activity = launch().get();
        // Tapping a row, not only its switch, flips the switch and stores the new value; tapping
        // the silent row twice returns it to on.
        activity.findViewById(R.id.layoutNormalMode).performClick();
        assertFalse(checked(activity, R.id.swichNormalMode));
        assertFalse(settings.getNormalMode());
        activity.findViewById(R.id.layoutVibrateMode).performClick();
        assertFalse(checked(activity, R.id.swichVibrateMode));
        assertFalse(settings.getVibrateMode());
        activity.findViewById(R.id.layoutSilentMode).performClick();
        assertFalse(checked(activity, R.id.swichSilentMode));
        assertFalse(settings.getSilentMode());
        activity.findViewById(R.id.layoutSilentMode).performClick();
        assertTrue(checked(activity, R.id.swichSilentMode));
        assertTrue(settings.getSilentMode());
    }

    /**
     * Opens the battery dialog, moves its bar and checks that the label follows as a percentage;
     * for example, 30 shows 30%.
     */
    private Dialog batteryDialog(MainActivity activity, int progress) {
        activity.findViewById(R.id.layoutBatteryPercent).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.seekbar_percentt_battery)).setProgress(progress);
        assertEquals(progress + "%", ((TextView) dialog.findViewById(R.id.tv_percent_battery)).getText().toString());
        return dialog;
    }

    @Test
    public void batteryDialogSavesTheThresholdAndCancelStoresNothing() {
        MainActivity activity = launch().get();
        // Save stores the threshold and refreshes the percentage on the main screen.
        batteryDialog(activity, 30).findViewById(R.id.btn_save_percent_battery).performClick();
        assertEquals(30, settings.getBattery());
        assertEquals("30%", text(activity, R.id.txt_Battery_Percent));

        Dialog dialog = batteryDialog(activity, 50);
        // Cancel closes the dialog and leaves both the stored 30 and the shown 30% in place.
        dialog.findViewById(R.id.btn_cancel_percent_battery).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(30, settings.getBattery());
        assertEquals("30%", text(activity, R.id.txt_Battery_Percent));
    }

    @Test
    public void timerRowFlipsTheTimerAndShowsTheTimeRowsOnlyWhileItIsOn() {
        MainActivity activity = launch().get();
        // The timer defaults to on; one tap turns it off and hides both time rows with GONE, and a
        // second tap brings them back.
        activity.findViewById(R.id.layoutTimer).performClick();
        assertFalse(settings.getTimer());
        assertFalse(checked(activity, R.id.swichTimer));
        assertEquals(View.GONE, activity.findViewById(R.id.layoutStartTimer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutStopTimer).getVisibility());
        activity.findViewById(R.id.layoutTimer).performClick();
        assertTrue(settings.getTimer());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutStartTimer).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutStopTimer).getVisibility());
    }

    private void pickTime(MainActivity activity, int row, int hour, int minute) {
        activity.findViewById(row).performClick();
        // The picker must be in 24-hour mode; updateTime followed by the positive button acts as
        // the user choosing a time and pressing OK.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(picker).getIs24HourView());
        picker.updateTime(hour, minute);
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void timeRowsSaveAndShowThePickedTime() {
        MainActivity activity = launch().get();
        // Minutes are stored without padding: 9 and 5 give 9:5, and 21 and 30 give 21:30, each
        // shown on its row as stored.
        pickTime(activity, R.id.layoutStartTimer, 9, 5);
        assertEquals("9:5", settings.getTimeBegin());
        assertEquals("9:5", text(activity, R.id.txtStartTimer));
        pickTime(activity, R.id.layoutStopTimer, 21, 30);
        assertEquals("21:30", settings.getTimeEnd());
        assertEquals("21:30", text(activity, R.id.txtStopTimer));
    }

    @Test
    public void rateRowOpensTheStorePage() {
        MainActivity activity = launch().get();
        activity.findViewById(R.id.layoutRate).performClick();
        // The rate row starts a VIEW intent for the store details page of this app's package.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().endsWith("details?id=com.obtetra"));
    }
}
