package com.obtetra.service;

import android.accessibilityservice.AccessibilityService;
import android.os.Handler;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.obtetra.manager.SettingManager;
import com.obtetra.thread.StrobeRunner;

/**
 * The accessibility service that the notification-apps prompt sends the user to turn on. A
 * notification of an app picked in ViewAppsActivity flashes like an incoming SMS.
 */
public class FlashNotificationService extends AccessibilityService {

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		if (event.getEventType() != AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED || event.getPackageName() == null)
			return;
		SettingManager settingManager = new SettingManager(this);
		// Requires the app's pick, the master switch, the notification-app switch, and a stored
		// current battery level strictly above the threshold.
		if (settingManager.getPackageStatus(event.getPackageName().toString()) && settingManager.getStatusController()
				&& settingManager.getNotificationApp() && settingManager.getCurrentBattery() > settingManager.getBattery()) {
			Log.d("TEST", "notification of " + event.getPackageName());
			final StrobeRunner runner = StrobeRunner.getInstance();
			runner.delayOn = settingManager.getOnlengthIncomingSms();
			runner.delayOff = settingManager.getOfflengthIncomingSms();
			new Thread(runner).start();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					runner.stop();
				}
			}, settingManager.getTimesBlinkSms() * 1000);
		}
	}

	@Override
	public void onInterrupt() {
		StrobeRunner.getInstance().stop();
	}
}
