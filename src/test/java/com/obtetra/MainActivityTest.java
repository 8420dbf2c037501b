package com.obtetra;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Context context;
    private SettingManager settings;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        settings = new SettingManager(context);
    }

    /** Starts the launcher activity as Android does, from the package's launch intent. */
    private ActivityController<MainActivity> launch() {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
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
        settings.setTimeBegin("9:5");
        settings.setTimeEnd("22:30");
        settings.setBattery(20);
        settings.setInComingCall(false);
        settings.setVibrateMode(false);
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42));

        MainActivity activity = launch().get();

        assertEquals("9:5", text(activity, R.id.txtStartTimer));
        assertEquals("22:30", text(activity, R.id.txtStopTimer));
        assertEquals("20%", text(activity, R.id.txt_Battery_Percent));
        assertFalse(checked(activity, R.id.switchIncomingCall));
        assertTrue(checked(activity, R.id.switchIncomingSms));
        assertTrue(checked(activity, R.id.swichNormalMode));
        assertFalse(checked(activity, R.id.swichVibrateMode));
        assertTrue(checked(activity, R.id.swichSilentMode));
        assertTrue(checked(activity, R.id.swichTimer));
        assertEquals(42, settings.getCureentBattery());
    }
}
