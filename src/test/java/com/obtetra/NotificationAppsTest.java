/*
 * Robolectric tests of flashing for other apps' notifications. They cover the main-screen row that
 * checks accessibility, the ViewAppsActivity picker that lists installed apps and stores each
 * pick, and FlashNotificationService starting the shared strobe. Packages are installed into the
 * shadow package manager with launcher filters. The picker's list fills in after setup, so
 * openPicker polls until rows appear. Light.reset before and after each test ends any strobe a
 * notification left running.
 */
package com.obtetra;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obtetra.activity.MainActivity;
import com.obtetra.activity.ViewAppsActivity;
import com.obtetra.manager.SettingManager;
import com.obtetra.service.FlashNotificationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationAppsTest {
    private Context context;
    private SettingManager settings;

    @Before
    public void setUp() throws InterruptedException {
        Light.reset();
        context = RuntimeEnvironment.getApplication();
        settings = new SettingManager(context);
    }

    @After
    public void tearDown() throws InterruptedException {
        Light.reset();
    }

    /** Installs a package with a launcher activity, as an app on the phone would have. */
    private void install(String packageName) {
        // Installs the package and gives it an activity with a MAIN/LAUNCHER filter, so queries
        // for launcher activities return it.
        ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = packageName;
        packageManager.installPackage(info);
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        packageManager.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(launcher, filter);
    }

    private Intent clickNotificationAppsRow() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.layoutNotificationApps).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void notificationAppsRowPromptsForAccessibilityWhileItsServiceIsOff() {
        // With accessibility off, the row starts no activity.
        assertEquals(null, clickNotificationAppsRow());
        // Accessibility on with only another service listed still counts as off for this app, so
        // the row still starts nothing.
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "org.example.reader/.ReaderService");
        assertEquals(null, clickNotificationAppsRow());
        // The prompt's btn_p button opens the system accessibility settings; the test finds that
        // intent on the application, not the activity.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_p).performClick();
        Intent settingsIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, settingsIntent.getAction());
    }

    @Test
    public void notificationAppsRowOpensThePickerWhileAccessibilityIsOn() {
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        // The enabled list is colon-separated, and once it names this app's service the row opens
        // the picker.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "org.example.reader/.ReaderService:com.obtetra/.service.FlashNotificationService");
        Intent picker = clickNotificationAppsRow();
        assertEquals(ViewAppsActivity.class.getName(), picker.getComponent().getClassName());
    }

    private ActivityController<ViewAppsActivity> openPicker() throws InterruptedException {
        ActivityController<ViewAppsActivity> controller = Robolectric.buildActivity(ViewAppsActivity.class).setup();
        RecyclerView list = (RecyclerView) controller.get().findViewById(R.id.list_app);
        // Polls up to 500 times at 10 ms, about five seconds, idling the main looper so results
        // posted back reach the adapter.
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last idle lays out the rows so their view holders can be found by position.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static View row(ViewAppsActivity activity, int position, int id) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list_app);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // tests use only the first few positions.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String packageAt(ViewAppsActivity activity, int position) {
        return ((TextView) row(activity, position, R.id.tv_package)).getText().toString();
    }

    @Test
    public void pickerListsTopAndCheckedAppsFirstAndSavesEveryPickOnLeaving() throws InterruptedException {
        install("com.whatsapp");
        install("com.viber.voip");
        install("org.example.notes");
        install("org.example.mail");
        // Two picks are stored before the picker opens: one top-list package and one other.
        settings.setPackageStatus("com.viber.voip", true);
        settings.setPackageStatus("org.example.mail", true);

        ActivityController<ViewAppsActivity> controller = openPicker();
        ViewAppsActivity activity = controller.get();
        // Top-list packages come first, with picked ones ahead. The picked one leads even though
        // Constant.listTopApp lists the other earlier, then comes the unpicked top-list package,
        // then the picked package that is not on the list.
        assertEquals("com.viber.voip", packageAt(activity, 0));
        assertEquals("com.whatsapp", packageAt(activity, 1));
        assertEquals("org.example.mail", packageAt(activity, 2));
        // The static count view sits in the activity's toolbar and reads 2 selected for the two
        // stored picks.
        assertSame(activity.findViewById(R.id.toolbar), ViewAppsActivity.tv.getParent());
        assertEquals("2 selected", ViewAppsActivity.tv.getText().toString());

        // Picking row 1 and unpicking row 0 leaves the count at 2; unpicking row 2 brings it to 1.
        row(activity, 1, R.id.checkbox_item_app).performClick();
        row(activity, 0, R.id.checkbox_item_app).performClick();
        assertEquals("2 selected", ViewAppsActivity.tv.getText().toString());
        row(activity, 2, R.id.checkbox_item_app).performClick();
        assertEquals("1 selected", ViewAppsActivity.tv.getText().toString());

        // The picks are read back after pause(), which must store every row's state, on and off.
        controller.pause();
        assertTrue(settings.getPackageStatus("com.whatsapp"));
        assertFalse(settings.getPackageStatus("com.viber.voip"));
        assertFalse(settings.getPackageStatus("org.example.mail"));
    }

    @Test
    public void pickerSwitchSavesTheSettingAndDisablesTheCheckboxes() throws InterruptedException {
        install("com.whatsapp");
        ViewAppsActivity activity = openPicker().get();
        assertTrue(row(activity, 0, R.id.checkbox_item_app).isEnabled());
        SwitchCompat sw = (SwitchCompat) activity.findViewById(R.id.switchForActionBar);
        // Turning the picker's switch off stores false and, once the looper runs, disables each
        // row's checkbox; turning it on restores both.
        sw.setChecked(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(settings.getNotificationApp());
        assertFalse(row(activity, 0, R.id.checkbox_item_app).isEnabled());
        sw.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.getNotificationApp());
        assertTrue(((CheckBox) row(activity, 0, R.id.checkbox_item_app)).isEnabled());
    }

    @Test
    public void pickerMenuBuiltAfterTheLoadKeepsTheCount() throws InterruptedException {
        install("com.whatsapp");
        settings.setPackageStatus("com.whatsapp", true);
        // Only create() runs first, and the wait lasts until the count reads 1 selected, so the
        // load finishes before the later lifecycle steps build the menu.
        ActivityController<ViewAppsActivity> controller = Robolectric.buildActivity(ViewAppsActivity.class).create();
        for (int i = 0; i < 500 && !"1 selected".equals(ViewAppsActivity.tv.getText().toString()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        controller.start().postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        // Building the menu afterwards must keep the count already shown.
        assertEquals("1 selected", ViewAppsActivity.tv.getText().toString());
    }

    private void notify(FlashNotificationService service, String packageName) {
        // The service reacts only to this event type, and only when a package name is set.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setPackageName(packageName);
        service.onAccessibilityEvent(event);
    }

    @Test
    public void notificationOfAPickedAppFlashesLikeAnSms() throws InterruptedException {
        settings.setPackageStatus("com.whatsapp", true);
        // A stored current battery of 60 must exceed the threshold here, and 1 blink second
        // schedules a stop 1000 ms after the notification.
        settings.setCurrentBattery(60);
        settings.setOnlengthIncomingSms(25);
        settings.setTimesBlinkSms(1);
        FlashNotificationService service = Robolectric.setupService(FlashNotificationService.class);
        notify(service, "com.whatsapp");
        assertTrue(Light.turnsOn());
        assertEquals(25, com.obtetra.thread.StrobeRunner.getInstance().delayOn);
        // Advancing the main looper by one second runs the delayed stop the service posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Light.stopped());

        // A second notification flashes again once the first run has ended, and onInterrupt stops
        // it.
        notify(service, "com.whatsapp");
        assertTrue(Light.turnsOn());
        service.onInterrupt();
        assertTrue(Light.stopped());
    }

    @Test
    public void notificationsFlashOnlyForPickedAppsWithBothSwitchesOnAndBatteryAboveTheThreshold() throws InterruptedException {
        settings.setPackageStatus("com.whatsapp", true);
        settings.setCurrentBattery(60);
        FlashNotificationService service = Robolectric.setupService(FlashNotificationService.class);
        // Each notification breaks one condition in turn: an unpicked package, the
        // notification-app switch off, the master switch off, and finally a threshold of 60 equal
        // to the current 60, which fails the strictly-above test.
        notify(service, "com.viber.voip");
        assertTrue(Light.staysOff());
        settings.setNotificationApp(false);
        notify(service, "com.whatsapp");
        assertTrue(Light.staysOff());
        settings.setNotificationApp(true);
        settings.setStatusController(false);
        notify(service, "com.whatsapp");
        assertTrue(Light.staysOff());
        settings.setStatusController(true);
        settings.setBattery(60);
        notify(service, "com.whatsapp");
        assertTrue(Light.staysOff());
    }
}
