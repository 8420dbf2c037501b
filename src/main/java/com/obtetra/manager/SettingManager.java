/*
 * Persists the flash-alert settings as typed values in the private preferences file named by
 * SETTING_FILE, with one key per setting. Every getter and setter opens that file through the
 * stored Context on each call. A value written by one instance is therefore seen by any instance
 * created later, as the receivers do on every broadcast. Getters return a fixed default for a
 * missing key instead of failing. Setters write with commit, so the value is saved when they
 * return. No call order is required, but each setter's key string must match its getter's.
 */
package com.obtetra.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SettingManager {
	Context context;
	private SharedPreferences sharedPreferences;
	/**
	 * Name of the private preferences file that holds every setting below; changing it leaves
	 * saved values unreachable, and every getter then falls back to its default.
	 */
	public String SETTING_FILE = "setting";
	public String SELECT_APPS_FILE = "select_apps_file";

	/**
	 * Keeps the Context that every method uses to open the settings file; the receivers pass their
	 * broadcast Context and build a new instance for each event.
	 */
	public SettingManager(Context context) {
		super();
		this.context = context;
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Master switch checked first by both the call and SMS paths; with nothing stored it returns
	 * true, so alerts start enabled.
	 */
	public boolean getStatusController() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SETTING_FILE, Activity.MODE_PRIVATE);
		boolean status = sharedPreferences.getBoolean("status_swith_controller", true);
		return status;
	}

	public void setStatusController(boolean status) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SETTING_FILE, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("status_swith_controller", status);
		// commit writes synchronously and blocks the caller until the file is saved; every setter
		// in this class ends the same way.
		editor.commit();
	}

	public boolean getInComingCall() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SETTING_FILE, Activity.MODE_PRIVATE);
		boolean inComingCall = sharedPreferences.getBoolean("status_incoming_call", true);
		return inComingCall;
	}

	public void setInComingCall(boolean inComingCall) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SETTING_FILE, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("status_incoming_call", inComingCall);
		editor.commit();
	}

	/**
	 * SMS toggle that BroadcastIncomingSms reads together with the master switch; it defaults to
	 * true.
	 */
	public boolean getInComingSms() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SETTING_FILE, Activity.MODE_PRIVATE);
		boolean inComingSms = sharedPreferences.getBoolean("status_incoming_sms", true);
		return inComingSms;
	}

	public void setInComingSms(boolean inComingSms) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SETTING_FILE, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("status_incoming_sms", inComingSms);
		editor.commit();
	}

	/**
	 * PhoneStateListener matches the normal, vibrate and silent toggles against the phone's
	 * current ringer mode, so only the toggle for the active mode decides whether a call flashes;
	 * all three default to true.
	 */
	public boolean getNormalMode() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SETTING_FILE, Activity.MODE_PRIVATE);
		boolean normalMode = sharedPreferences.getBoolean("status_normal", true);
		return normalMode;
	}

	public void setNormalMode(boolean normalMode) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SETTING_FILE, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("status_normal", normalMode);
		editor.commit();
	}

	public void setVibrateMode(boolean vibrateMode) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SETTING_FILE, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("status_vibrate", vibrateMode);
		editor.commit();
	}

	public boolean getVibrateMode() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SETTING_FILE, Activity.MODE_PRIVATE);
		boolean vibrateMode = sharedPreferences.getBoolean("status_vibrate", true);
		return vibrateMode;
	}

	/**
	 * The key keeps this exact spelling in both setter and getter; changing it in one place only
	 * would make getSilentMode return its default of true.
	 */
	public void setSilentMode(boolean silentMode) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SETTING_FILE, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("status_slient", silentMode);
		editor.commit();
	}

	public boolean getSilentMode() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SETTING_FILE, Activity.MODE_PRIVATE);
		boolean silentMode = sharedPreferences.getBoolean("status_slient", true);
		return silentMode;
	}

	public void setNotificationApp(boolean notificationApp) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SETTING_FILE, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("status_notification_app", notificationApp);
		editor.commit();
	}

	public boolean getNotificationApp() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SETTING_FILE, Activity.MODE_PRIVATE);
		boolean notificationApp = sharedPreferences.getBoolean("status_notification_app", true);
		return notificationApp;
	}

	/**
	 * The on and off lengths are copied into the strobe runner's delayOn and delayOff before its
	 * thread starts; calls and SMS keep separate pairs, each defaulting to 40.
	 */
	public void setOnlengthIncomingCall(int onlength) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SETTING_FILE, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("onlength_incoming_call", onlength);
		editor.commit();
	}

	public int getOnlengthIncomingCall() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SETTING_FILE, Activity.MODE_PRIVATE);
		int onLength = sharedPreferences.getInt("onlength_incoming_call", 40);
		return onLength;
	}

	public void setOfflengthIncomingCall(int onlength) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SETTING_FILE, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("offlength_incoming_call", onlength);
		editor.commit();
	}

	public int getOfflengthIncomingCall() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SETTING_FILE, Activity.MODE_PRIVATE);
		int offLength = sharedPreferences.getInt("offlength_incoming_call", 40);
		return offLength;
	}

	public void setOnlengthIncomingSms(int onlength) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SETTING_FILE, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("onlength_incoming_sms", onlength);
		editor.commit();
	}

	public int getOnlengthIncomingSms() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SETTING_FILE, Activity.MODE_PRIVATE);
		int onLength = sharedPreferences.getInt("onlength_incoming_sms", 40);
		return onLength;
	}

	public void setOfflengthIncomingSms(int onlength) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SETTING_FILE, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("offlength_incoming_sms", onlength);
		editor.commit();
	}

	public int getOfflengthIncomingSms() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SETTING_FILE, Activity.MODE_PRIVATE);
		int offLength = sharedPreferences.getInt("offlength_incoming_sms", 40);
		return offLength;
	}

	/**
	 * Stored as a count of seconds: BroadcastIncomingSms multiplies it by 1000 to schedule the
	 * stop, so the default of 3 stops the strobe after 3000 ms, and zero stops it as soon as the
	 * posted task runs.
	 */
	public void setTimesBlinkSms(int time) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SETTING_FILE, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("time_blink_sms", time);
		editor.commit();
	}

	public int getTimesBlinkSms() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SETTING_FILE, Activity.MODE_PRIVATE);
		int time_blink_sms = sharedPreferences.getInt("time_blink_sms", 3);
		return time_blink_sms;
	}

	public void setBattery(int battery) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SETTING_FILE, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("battery_percent", battery);
		editor.commit();
	}

	/**
	 * Threshold compared against getCurrentBattery(). Both default to 15, and the receivers
	 * require current > threshold. With nothing stored, 15 > 15 is false, so no flash happens
	 * until a current level above the threshold has been saved.
	 */
	public int getBattery() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SETTING_FILE, Activity.MODE_PRIVATE);
		int battery = sharedPreferences.getInt("battery_percent", 15);
		return battery;
	}

	/**
	 * Latest battery level kept for the receivers, which flash only while it is strictly greater
	 * than getBattery(); for example, current 40 against threshold 15 passes, but current 15
	 * against threshold 20 does not.
	 */
	public void setCurrentBattery(int currentBattery) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SETTING_FILE, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("current_battery_percent", currentBattery);
		editor.commit();
	}

	public int getCurrentBattery() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SETTING_FILE, Activity.MODE_PRIVATE);
		int currentBattery = sharedPreferences.getInt("current_battery_percent", 15);
		return currentBattery;
	}

	/**
	 * The package name itself is the key, in the same file as the fixed keys here, so it must
	 * differ from those keys to keep its own entry.
	 */
	public void setPackageStatus(String packageName, boolean status) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SETTING_FILE, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(packageName, status);
		editor.commit();
	}

	/**
	 * Unlike the alert toggles, a package with no stored entry reads as false.
	 */
	public boolean getPackageStatus(String packageName) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SETTING_FILE, Activity.MODE_PRIVATE);
		boolean status = sharedPreferences.getBoolean(packageName, false);
		return status;
	}

	public void setAccessibility(boolean accessibility) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SETTING_FILE, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("accessibility", accessibility);
		editor.commit();
	}

	/**
	 * Defaults to false, unlike most boolean settings here.
	 */
	public boolean getAccessibility() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SETTING_FILE, Activity.MODE_PRIVATE);
		boolean accessibility = sharedPreferences.getBoolean("accessibility", false);
		return accessibility;
	}

	/**
	 * When this reads false, PhoneStateListener skips the begin and end times and lets a call
	 * flash at any hour; it defaults to true.
	 */
	public void setTimer(boolean timer) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SETTING_FILE, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("timer", timer);
		editor.commit();
	}

	public boolean getTimer() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SETTING_FILE, Activity.MODE_PRIVATE);
		boolean timer = sharedPreferences.getBoolean("timer", true);
		return timer;
	}

	/**
	 * Must be stored as hour and minute separated by a colon, because PhoneStateListener splits on
	 * ':' and parses both parts as integers; a value with no colon or with non-numeric parts makes
	 * that parsing throw.
	 */
	public void setTimeBegin(String begin) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SETTING_FILE, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("start_timer", begin);
		editor.commit();
	}

	public String getTimeBegin() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SETTING_FILE, Activity.MODE_PRIVATE);
		String begin = sharedPreferences.getString("start_timer", "00:00");
		return begin;
	}

	public void setTimeEnd(String end) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SETTING_FILE, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("stop_timer", end);
		editor.commit();
	}

	public String getTimeEnd() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SETTING_FILE, Activity.MODE_PRIVATE);
		String end = sharedPreferences.getString("stop_timer", "23:59");
		return end;
	}
}
