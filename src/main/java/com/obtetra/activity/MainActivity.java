/*
 * Shows the app's settings screen, fills its rows from a SettingManager and writes changes from
 * the row switches and time pickers back to it. onCreate builds the views, applies the stored
 * master on/off state through disableView or enableView, and listens for battery broadcasts.
 * onCreateOptionsMenu puts a master switch in the toolbar that flips that state. Row taps reach
 * onClick, which flips a row's switch (whose own listener then saves the value) or opens a dialog,
 * a time picker, the accessibility settings or another screen. The notification-apps row first
 * runs isAccessibilityEnabled to record whether this app's accessibility service is on.
 */
package com.obtetra.activity;

import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obtetra.R;
import com.obtetra.dialog.BatterySettingDialog;
import com.obtetra.dialog.CallSettingDialog;
import com.obtetra.dialog.SmsSettingDialog;
import com.obtetra.manager.SettingManager;
import com.obtetra.service.FlashNotificationService;
import com.obtetra.view.CustomTextView;

import java.util.Calendar;

import me.drakeet.materialdialog.MaterialDialog;

import vn.nexts.manager.core.SupManager;

/**
 * Main settings screen. Each row toggles or edits one value kept by SettingManager. The action-bar
 * switch turns the whole screen on or off through disableView and enableView.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, BatterySettingDialog.OnDismisListener {
    /**
     * Store for every setting on this screen; onCreate, onCreateOptionsMenu and onClick each
     * assign a new instance to it before use.
     */
    private SettingManager settingManager;
    private Toolbar mToolbar;
    /**
     * Master switch inside the toolbar menu's action view; assigned only in onCreateOptionsMenu,
     * so it stays null until the menu is first built.
     */
    private SwitchCompat swActionbar;
    /**
     * Clickable rows; initView binds each to this activity's onClick, and disableView and
     * enableView switch their enabled state.
     */
    private RelativeLayout layoutComingCall,
            layoutComingSms,
            layoutNormalMode,
            layoutNotificationApps,
            layoutSilentMode,
            layoutVibrate,
            layoutBatteryPercent,
            layoutRate, layoutTimer,
            layoutStartTimer,
            layoutStopTimer;
    /**
     * Labels showing the stored timer start and end times as the text the time pickers in onClick
     * saved.
     */
    private TextView txtTimeBegin, txtTimeEnd;
    /**
     * Row switches; for the normal, vibrate, silent and timer rows a row tap flips the switch, and
     * the switch listener does the saving.
     */
    private SwitchCompat swComingCall, swComingSms, swNormalMode, swVibrateMode, swSilentMode, swTimer;
    /**
     * Row labels whose colour shows the master state; tv_percent_battery is found in initView, the
     * rest only in initTextViewChangeColor.
     */
    private CustomTextView tv_percent_battery, tv_incoming_call, tv_incoming_sms, tv_mode_normal, tv_mode_vibrate, tv_battery, tv_notification, tv_rate
            , tv_mode_silent, tv_time_begin, tv_time_end;


    TimePickerDialog.OnTimeSetListener timerStart = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        }
    };
    TimePickerDialog.OnTimeSetListener timerStop = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

        }
    };

    /**
     * Stores the battery level from each battery-changed broadcast as the current battery value.
     * Because ACTION_BATTERY_CHANGED is sticky, this receiver gets the latest value right after
     * registration in onCreate, not only on later changes.
     */
    private BroadcastReceiver batteryStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Falls back to 0 when the broadcast carries no level extra.
            int level = intent.getIntExtra("level", 0);
            Log.d("TEST", "Battery level: " + level + "%");
            settingManager.setCurrentBattery(level);
        }
    };

    /**
     * Builds the screen in a fixed order: toolbar, settings store, views with listeners, master
     * state, then the battery receiver and icon tints.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initToolBar();
        // Must exist before initView, which reads every stored value from it to fill the rows.
        settingManager = new SettingManager(this);
        // Any exception from starting the SupManager service is printed and swallowed, so the
        // screen is still built.
        try {
            SupManager.getInstance(MainActivity.this).startService();
        } catch (Exception e) {
            e.printStackTrace();
        }

        initView();

        // Applies the stored master state; initView has already bound all listeners, so disabling
        // only greys out and blocks the rows.
        if (!settingManager.getStatusController()) {
            disableView();
        } else {
            enableView();

        }


        // Paired with unregisterReceiver in onDestroy; each onCreate registers one receiver.
        registerReceiver(batteryStatusReceiver, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));


        // These four icons are multiplied by the accent colour and so take its tint.
        ImageView imv = (ImageView) findViewById(R.id.imvNotificationApps);
        imv.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
        imv = (ImageView) findViewById(R.id.imvRate);
        imv.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
        imv = (ImageView) findViewById(R.id.imvStartTimer);
        imv.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
        imv = (ImageView) findViewById(R.id.imvStopTimer);
        imv.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY);

        // PorterDuff DST keeps the destination pixels, so the accent colour is not drawn onto
        // these icons and they keep their own colours.
        imv = (ImageView) findViewById(R.id.imvBatteryPercent);
        imv.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.DST);
        imv = (ImageView) findViewById(R.id.imvNormalMode);
        imv.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.DST);
        imv = (ImageView) findViewById(R.id.imvPhone);
        imv.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.DST);
        imv = (ImageView) findViewById(R.id.imvSms);
        imv.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.DST);
        imv = (ImageView) findViewById(R.id.imvSilentMode);
        imv.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.DST);
        imv = (ImageView) findViewById(R.id.imvVibrateMode);
        imv.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.DST);


    }

    /**
     * Finds the rows, switches and value labels, fills them from settingManager, then attaches
     * listeners. Stored values are set on the switches before their listeners are attached, so
     * filling them writes nothing back.
     */
    private void initView() {


        layoutComingCall = (RelativeLayout) findViewById(R.id.layoutComingCall);
        layoutComingSms = (RelativeLayout) findViewById(R.id.layoutComingSms);
        layoutBatteryPercent = (RelativeLayout) findViewById(R.id.layoutBatteryPercent);
        layoutStartTimer = (RelativeLayout) findViewById(R.id.layoutStartTimer);
        layoutStopTimer = (RelativeLayout) findViewById(R.id.layoutStopTimer);
        layoutTimer = (RelativeLayout) findViewById(R.id.layoutTimer);
        layoutNotificationApps = (RelativeLayout) findViewById(R.id.layoutNotificationApps);
        layoutNormalMode = (RelativeLayout) findViewById(R.id.layoutNormalMode);
        layoutVibrate = (RelativeLayout) findViewById(R.id.layoutVibrateMode);
        layoutSilentMode = (RelativeLayout) findViewById(R.id.layoutSilentMode);
        layoutRate = (RelativeLayout) findViewById(R.id.layoutRate);


        tv_percent_battery = (CustomTextView) findViewById(R.id.txt_Battery_Percent);
        txtTimeBegin = (TextView) findViewById(R.id.txtStartTimer);
        txtTimeEnd = (TextView) findViewById(R.id.txtStopTimer);

        swComingCall = (SwitchCompat) findViewById(R.id.switchIncomingCall);
        swComingSms = (SwitchCompat) findViewById(R.id.switchIncomingSms);
        swNormalMode = (SwitchCompat) findViewById(R.id.swichNormalMode);
        swVibrateMode = (SwitchCompat) findViewById(R.id.swichVibrateMode);
        swSilentMode = (SwitchCompat) findViewById(R.id.swichSilentMode);
        swTimer = (SwitchCompat) findViewById(R.id.swichTimer);


        // Times are shown as saved, in the unpadded hour:minute form the pickers in onClick store.
        txtTimeBegin.setText(settingManager.getTimeBegin());

        txtTimeEnd.setText(settingManager.getTimeEnd());


        // The stored battery value is shown with a percent sign, the same form onDismis uses after
        // the battery dialog.
        tv_percent_battery.setText(settingManager.getBattery() + "%");

        swComingCall.setChecked(settingManager.getInComingCall());


        swComingSms.setChecked(settingManager.getInComingSms());
        swNormalMode.setChecked(settingManager.getNormalMode());
        swVibrateMode.setChecked(settingManager.getVibrateMode());
        swSilentMode.setChecked(settingManager.getSilentMode());
        swTimer.setChecked(settingManager.getTimer());


        // Every row routes to onClick, which dispatches on the view id.
        layoutComingCall.setOnClickListener(this);
        layoutComingSms.setOnClickListener(this);
        layoutNormalMode.setOnClickListener(this);
        layoutVibrate.setOnClickListener(this);
        layoutSilentMode.setOnClickListener(this);
        layoutBatteryPercent.setOnClickListener(this);
        layoutStartTimer.setOnClickListener(this);
        layoutStopTimer.setOnClickListener(this);
        layoutNotificationApps.setOnClickListener(this);
        layoutTimer.setOnClickListener(this);
        layoutRate.setOnClickListener(this);


        // The call and SMS switches save their state directly; tapping their rows opens a dialog
        // instead of toggling.
        swComingCall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                settingManager.setInComingCall(b);
            }
        });
        swComingSms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                settingManager.setInComingSms(b);
            }
        });


        // Saves the new normal-mode state; a tap on the row reaches here through the setChecked
        // call in onClick.
        swNormalMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                swNormalMode.setChecked(b);
                Log.d("TEST", "swNormalMode:" + b);
                settingManager.setNormalMode(b);


            }
        });


        // Same pattern as the normal-mode switch, saving the vibrate-mode state.
        swVibrateMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                swVibrateMode.setChecked(b);
                Log.d("TEST", "swVibrateMode:" + b);
                settingManager.setVibrateMode(b);


            }
        });

        // Same pattern again for the silent-mode state.
        swSilentMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                swSilentMode.setChecked(b);
                Log.d("TEST", "swSilentMode:" + b);
                settingManager.setSilentMode(b);

            }
        });

        // Saves only the timer flag; showing or hiding the start and stop rows happens in onClick
        // when the row is tapped.
        swTimer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                settingManager.setTimer(b);
            }
        });


    }

    /**
     * Installs the layout's toolbar as the support action bar, so the menu from
     * onCreateOptionsMenu and its master switch appear in it.
     */
    private void initToolBar() {
        mToolbar = (Toolbar) this.findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.icon_toolbar);
        setSupportActionBar(mToolbar);
    }

    private void initActionBar() {
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.drawable.ic_action_flash);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
    }

    /**
     * Builds the toolbar menu and wires its master switch. onResume calls invalidateOptionsMenu,
     * so this runs again on each return to the screen and the switch is reset from the stored
     * master state each time.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // A new SettingManager replaces the one from onCreate before the master state is read.
        settingManager = new SettingManager(this);
        MenuItem item = menu.findItem(R.id.switchId);
        View actionView = item.getActionView();
        // The switch lives inside the menu item's action view, so it is looked up there rather
        // than in the activity layout.
        swActionbar = (SwitchCompat) actionView.findViewById(R.id.switchForActionBar);

        // Set before the listener below is attached, so restoring the state does not call
        // disableView or enableView a second time.
        if (settingManager.getStatusController())
            swActionbar.setChecked(true);
        else
            swActionbar.setChecked(false);
        // Each toggle saves the master state, then disableView or enableView updates every row to
        // match.
        swActionbar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                settingManager.setStatusController(b);
                if (!b)
                    disableView();
                else
                    enableView();

            }
        });

        // Returning true makes the menu visible.
        return true;
    }

    /**
     * Forces onCreateOptionsMenu to run again so the toolbar switch is rebuilt from storage when
     * the screen comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        invalidateOptionsMenu();
    }

    /**
     * Dispatches row taps by view id. The current hour and minute are read up front only to preset
     * the two time pickers; the other cases do not use them.
     */
    @Override
    public void onClick(View view) {
        // A new SettingManager is taken on each tap, and the cases below read the stored values
        // from it.
        settingManager = new SettingManager(this);
        final Calendar mcurrentTime = Calendar.getInstance();
        final int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        final int minute = mcurrentTime.get(Calendar.MINUTE);
        switch (view.getId()) {
            // The call row opens its own settings dialog rather than flipping swComingCall.
            case R.id.layoutComingCall:
                CallSettingDialog callSettingDialog = new CallSettingDialog(this);
                Log.d("TEST", "commingcall: " + settingManager.getInComingCall());

                callSettingDialog.show();


                break;
            // Likewise the SMS row opens a dialog rather than flipping swComingSms.
            case R.id.layoutComingSms:
                SmsSettingDialog smsSettingDialog = new SmsSettingDialog(this);
                smsSettingDialog.show();


                break;
            // Sets the switch opposite to the stored value; the switch listener from initView then
            // saves it. Example: stored true gives setChecked(false), which calls
            // setNormalMode(false).
            case R.id.layoutNormalMode:
                if (settingManager.getNormalMode()) {
                    swNormalMode.setChecked(false);
                    Log.d("TEST", "normal: " + settingManager.getNormalMode());
                } else
                    swNormalMode.setChecked(true);


                break;
            // Same flip as the normal-mode row, driven by the stored vibrate value.
            case R.id.layoutVibrateMode:
                if (settingManager.getVibrateMode()) {
                    swVibrateMode.setChecked(false);
                    Log.d("TEST", "vibrare: " + settingManager.getVibrateMode());
                } else
                    swVibrateMode.setChecked(true);


                break;
            // Same flip for the silent row, driven by the stored silent value.
            case R.id.layoutSilentMode:
                if (settingManager.getSilentMode()) {
                    swSilentMode.setChecked(false);
                } else
                    swSilentMode.setChecked(true);


                break;
            case R.id.layoutNotificationApps:
                // Called only so it stores the accessibility flag; its return value is not used.
                // The stored flag is true only when this app's service is among the enabled ones.
                isAccessibilityEnabled();
                // Without the flag, a dialog sends the user to the system accessibility settings;
                // with it, the app list screen opens in a new task.
                if (!settingManager.getAccessibility()) {
                    dialogSupportAccessibility();
                } else {
                    Intent viewAppsActivity = new Intent(MainActivity.this, ViewAppsActivity.class);
                    viewAppsActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(viewAppsActivity);
                }
                break;
            // This activity is registered as the dialog's listener, so onDismis updates the
            // battery label from the percent the dialog passes back.
            case R.id.layoutBatteryPercent:
                BatterySettingDialog batterySettingDialog = new BatterySettingDialog(this);
                batterySettingDialog.setCustomClickListener(this);
                batterySettingDialog.show();
                break;

            // Flips the timer switch against the stored value and shows or hides the start and
            // stop rows to match; the switch listener saves the new value.
            case R.id.layoutTimer:
                if (settingManager.getTimer()) {
                    swTimer.setChecked(false);
                    layoutStartTimer.setVisibility(View.GONE);
                    layoutStopTimer.setVisibility(View.GONE);
                } else {
                    swTimer.setChecked(true);
                    layoutStartTimer.setVisibility(View.VISIBLE);
                    layoutStopTimer.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.layoutStartTimer:

                TimePickerDialog mTimePicker;
                // The picker opens at the current time in 24-hour mode. The chosen time is saved
                // and shown as hour, colon, minute with no zero padding, so 9 and 5 become 9:5.
                mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        settingManager.setTimeBegin(selectedHour + ":" + selectedMinute);
                        txtTimeBegin.setText(selectedHour + ":" + selectedMinute);


                    }
                }, hour, minute, true);//Yes 24 hour time
                mTimePicker.setTitle(getResources().getString(R.string.time_begin));
                mTimePicker.show();


                break;
            case R.id.layoutStopTimer:
                TimePickerDialog mTimePicker1;
                // Works like the start picker but saves and shows the end time.
                mTimePicker1 = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        settingManager.setTimeEnd(selectedHour + ":" + selectedMinute);
                        txtTimeEnd.setText(selectedHour + ":" + selectedMinute);


                    }
                }, hour, minute, true);//Yes 24 hour time
                mTimePicker1.setTitle(getResources().getString(R.string.time_end));
                mTimePicker1.show();

                break;

            case R.id.layoutRate:
                // Opens this app's store listing with ACTION_VIEW, leaving the choice of handler
                // to the system.
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.obtetra"));
                startActivity(myAppLinkToMarket);

                break;
        }


    }


    /**
     * Removes the battery receiver registered in onCreate so no broadcasts reach the destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(batteryStatusReceiver);
    }


    /**
     * Opens the system accessibility settings; FLAG_ACTIVITY_NEW_TASK starts that screen in its
     * own task.
     */
    public void showAccessibilitySettings() {
        Log.d("NEXTS", "showAccessibilitySettings");
        Intent intent = new Intent(
                Settings.ACTION_ACCESSIBILITY_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);


    }


    /**
     * Shows a warning with one OK button, which opens the accessibility settings and then closes
     * the dialog.
     */
    public void dialogSupportAccessibility() {
        final MaterialDialog mMaterialDialog = new MaterialDialog(this);
        mMaterialDialog.setTitle(getResources().getString(R.string.title_waring));
        mMaterialDialog.setMessage(getResources().getString(R.string.dialog_support));
        mMaterialDialog.setPositiveButton("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAccessibilitySettings();
                mMaterialDialog.dismiss();
            }
        });
        mMaterialDialog.show();
    }

    /**
     * Returns true only when accessibility is on and one entry in the enabled-services list names
     * this app's FlashNotificationService. It also stores that result as the accessibility flag.
     */
    public boolean isAccessibilityEnabled() {
        // Stays 0 when the setting cannot be found, which the check below treats as accessibility
        // being off.
        int accessibilityEnabled = 0;
        boolean accessibilityFound = false;
        try {
            accessibilityEnabled = Settings.Secure.getInt(this.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);

            Log.d("log", "ACCESSIBILITY: " + accessibilityEnabled);
        } catch (Settings.SettingNotFoundException e) {
            Log.d("Log", "Error finding setting, default accessibility to not found: " + e.getMessage());
        }
        // The enabled-services setting holds flattened component names joined by ':', so the
        // splitter breaks it into one name per entry.
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            Log.d("log", "***ACCESSIBILIY IS ENABLED***: ");
            // Stored as false until this app's service is found in the list.
            settingManager.setAccessibility(false);
            String settingValue = Settings.Secure.getString(
                    this.getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            Log.d("log", "Setting: " + settingValue);
            // A null list leaves the flag stored as false and falls through to the final return.
            if (settingValue != null) {
                splitter.setString(settingValue);
                while (splitter.hasNext()) {
                    String accessibilityService = splitter.next();
                    Log.d("log", "Setting: " + accessibilityService);
                    // Each entry is parsed back into a ComponentName and compared with this app's
                    // service; an entry that does not parse gives null, which never matches.
                    // Example: for a list a/.X:b/.Y the loop checks a/.X, then b/.Y, and stops at
                    // the first match.
                    if (new ComponentName(this, FlashNotificationService.class).equals(ComponentName.unflattenFromString(accessibilityService))) {
                        Log.d("log", "We've found the correct setting - accessibility is switched on!");
                        accessibilityFound = true;
                        settingManager.setAccessibility(true);

                        // Returns at the first match, with the flag already stored as true.
                        return true;
                    }
                }
            }

            Log.d("log", "***END***");
        } else {
            Log.d("log", "***ACCESSIBILIY IS DISABLED***");
            // With accessibility off no service can be running, so the flag is cleared without
            // reading the list.
            settingManager.setAccessibility(false);
        }

        // Reached only when no entry matched, so the value here is false.
        return accessibilityFound;
    }


    /**
     * Receives the percent text from BatterySettingDialog, which onClick registered this activity
     * with, and shows it with a percent sign.
     */
    @Override
    public void onDismis(String percent) {
        tv_percent_battery.setText(percent + "%");
    }

    /**
     * Greys out and disables every row, value label and row switch while the master switch is off.
     * It finds all views again itself, so it does not depend on fields set elsewhere.
     */
    private void disableView() {
        layoutComingCall = (RelativeLayout) findViewById(R.id.layoutComingCall);
        layoutComingSms = (RelativeLayout) findViewById(R.id.layoutComingSms);
        layoutBatteryPercent = (RelativeLayout) findViewById(R.id.layoutBatteryPercent);
        layoutStartTimer = (RelativeLayout) findViewById(R.id.layoutStartTimer);
        layoutStopTimer = (RelativeLayout) findViewById(R.id.layoutStopTimer);
        layoutTimer = (RelativeLayout) findViewById(R.id.layoutTimer);
        layoutNotificationApps = (RelativeLayout) findViewById(R.id.layoutNotificationApps);
        layoutNormalMode = (RelativeLayout) findViewById(R.id.layoutNormalMode);
        layoutVibrate = (RelativeLayout) findViewById(R.id.layoutVibrateMode);
        layoutSilentMode = (RelativeLayout) findViewById(R.id.layoutSilentMode);
        layoutRate = (RelativeLayout) findViewById(R.id.layoutRate);


        tv_percent_battery = (CustomTextView) findViewById(R.id.txt_Battery_Percent);
        txtTimeBegin = (TextView) findViewById(R.id.txtStartTimer);
        txtTimeEnd = (TextView) findViewById(R.id.txtStopTimer);

        swComingCall = (SwitchCompat) findViewById(R.id.switchIncomingCall);
        swComingSms = (SwitchCompat) findViewById(R.id.switchIncomingSms);
        swNormalMode = (SwitchCompat) findViewById(R.id.swichNormalMode);
        swVibrateMode = (SwitchCompat) findViewById(R.id.swichVibrateMode);
        swSilentMode = (SwitchCompat) findViewById(R.id.swichSilentMode);
        swTimer = (SwitchCompat) findViewById(R.id.swichTimer);

        // Must run before the recolouring below, because the label fields it fills are null until
        // then.
        initTextViewChangeColor();
        tv_incoming_call.setTextColor(getResources().getColor(R.color.background_fragment));
        tv_incoming_sms.setTextColor(getResources().getColor(R.color.background_fragment));
        tv_mode_normal.setTextColor(getResources().getColor(R.color.background_fragment));
        tv_mode_vibrate.setTextColor(getResources().getColor(R.color.background_fragment));
        tv_mode_silent.setTextColor(getResources().getColor(R.color.background_fragment));
        tv_battery.setTextColor(getResources().getColor(R.color.background_fragment));
        tv_notification.setTextColor(getResources().getColor(R.color.background_fragment));
        tv_rate.setTextColor(getResources().getColor(R.color.background_fragment));
        tv_time_begin.setTextColor(getResources().getColor(R.color.background_fragment));
        tv_time_end.setTextColor(getResources().getColor(R.color.background_fragment));

        // Disabled rows no longer deliver taps to onClick, so no dialog, picker or screen can open
        // from them.
        layoutComingCall.setEnabled(false);
        layoutComingSms.setEnabled(false);
        layoutBatteryPercent.setEnabled(false);
        layoutStartTimer.setEnabled(false);
        layoutStopTimer.setEnabled(false);
        layoutTimer.setEnabled(false);
        layoutNotificationApps.setEnabled(false);
        layoutNormalMode.setEnabled(false);
        layoutSilentMode.setEnabled(false);
        layoutVibrate.setEnabled(false);
        layoutRate.setEnabled(false);

        tv_percent_battery.setEnabled(false);
        txtTimeBegin.setEnabled(false);
        txtTimeEnd.setEnabled(false);

        // The switches are disabled one by one, since disabling a row does not disable the views
        // inside it.
        swComingCall.setEnabled(false);
        swComingSms.setEnabled(false);
        swNormalMode.setEnabled(false);
        swVibrateMode.setEnabled(false);
        swSilentMode.setEnabled(false);
        swTimer.setEnabled(false);

    }

    /**
     * The reverse of disableView: the same views in the same order, with the normal text colour
     * and enabled state restored.
     */
    private void enableView() {

        // Finds the same views again, as disableView does, before changing them.
        layoutComingCall = (RelativeLayout) findViewById(R.id.layoutComingCall);
        layoutComingSms = (RelativeLayout) findViewById(R.id.layoutComingSms);
        layoutBatteryPercent = (RelativeLayout) findViewById(R.id.layoutBatteryPercent);
        layoutStartTimer = (RelativeLayout) findViewById(R.id.layoutStartTimer);
        layoutStopTimer = (RelativeLayout) findViewById(R.id.layoutStopTimer);
        layoutTimer = (RelativeLayout) findViewById(R.id.layoutTimer);
        layoutNotificationApps = (RelativeLayout) findViewById(R.id.layoutNotificationApps);
        layoutNormalMode = (RelativeLayout) findViewById(R.id.layoutNormalMode);
        layoutVibrate = (RelativeLayout) findViewById(R.id.layoutVibrateMode);
        layoutSilentMode = (RelativeLayout) findViewById(R.id.layoutSilentMode);
        layoutRate = (RelativeLayout) findViewById(R.id.layoutRate);


        tv_percent_battery = (CustomTextView) findViewById(R.id.txt_Battery_Percent);
        txtTimeBegin = (TextView) findViewById(R.id.txtStartTimer);
        txtTimeEnd = (TextView) findViewById(R.id.txtStopTimer);

        swComingCall = (SwitchCompat) findViewById(R.id.switchIncomingCall);
        swComingSms = (SwitchCompat) findViewById(R.id.switchIncomingSms);
        swNormalMode = (SwitchCompat) findViewById(R.id.swichNormalMode);
        swVibrateMode = (SwitchCompat) findViewById(R.id.swichVibrateMode);
        swSilentMode = (SwitchCompat) findViewById(R.id.swichSilentMode);
        swTimer = (SwitchCompat) findViewById(R.id.swichTimer);

        // Fills the label fields before recolouring, as in disableView.
        initTextViewChangeColor();
        tv_incoming_call.setTextColor(getResources().getColor(R.color.black_de));
        tv_incoming_sms.setTextColor(getResources().getColor(R.color.black_de));
        tv_mode_normal.setTextColor(getResources().getColor(R.color.black_de));
        tv_mode_vibrate.setTextColor(getResources().getColor(R.color.black_de));
        tv_mode_silent.setTextColor(getResources().getColor(R.color.black_de));
        tv_battery.setTextColor(getResources().getColor(R.color.black_de));
        tv_notification.setTextColor(getResources().getColor(R.color.black_de));
        tv_rate.setTextColor(getResources().getColor(R.color.black_de));
        tv_time_begin.setTextColor(getResources().getColor(R.color.black_de));
        tv_time_end.setTextColor(getResources().getColor(R.color.black_de));


        // Re-enabling restores row taps; the listeners attached in initView were never removed, so
        // nothing has to be bound again.
        layoutComingCall.setEnabled(true);
        layoutComingSms.setEnabled(true);
        layoutBatteryPercent.setEnabled(true);
        layoutStartTimer.setEnabled(true);
        layoutStopTimer.setEnabled(true);
        layoutTimer.setEnabled(true);
        layoutNotificationApps.setEnabled(true);
        layoutNormalMode.setEnabled(true);
        layoutSilentMode.setEnabled(true);
        layoutVibrate.setEnabled(true);
        layoutRate.setEnabled(true);


        tv_percent_battery.setEnabled(true);
        txtTimeBegin.setEnabled(true);
        txtTimeEnd.setEnabled(true);

        // Enables the switches again so they can be toggled directly, which saves through their
        // initView listeners.
        swComingCall.setEnabled(true);
        swComingSms.setEnabled(true);
        swNormalMode.setEnabled(true);
        swVibrateMode.setEnabled(true);
        swSilentMode.setEnabled(true);
        swTimer.setEnabled(true);


    }

    /**
     * Looks up the row labels whose colour marks the enabled or disabled state. Both disableView
     * and enableView call it before using these fields.
     */
    public void initTextViewChangeColor() {
        tv_incoming_call = (CustomTextView) findViewById(R.id.tv_in_coming_call);
        tv_incoming_sms = (CustomTextView) findViewById(R.id.tv_incoming_sms);
        tv_mode_normal = (CustomTextView) findViewById(R.id.tv_nomal_mode);
        tv_mode_vibrate = (CustomTextView) findViewById(R.id.tv_vibrate_mode);
        tv_mode_silent = (CustomTextView) findViewById(R.id.tv_slient_mode);
        tv_battery = (CustomTextView) findViewById(R.id.tv_batery_percent);
        tv_notification = (CustomTextView) findViewById(R.id.tv_notification_app);
        tv_rate = (CustomTextView) findViewById(R.id.tv_rate5);
        tv_time_begin = (CustomTextView) findViewById(R.id.tv_time_begin);
        tv_time_end = (CustomTextView) findViewById(R.id.tv_time_end);

    }
}
