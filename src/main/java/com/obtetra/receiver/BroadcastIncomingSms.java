/*
 * Flashes the strobe for a set number of seconds when an SMS broadcast arrives, but only if the
 * master switch and SMS toggle are on and the stored battery level is above the threshold.
 */
package com.obtetra.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.obtetra.manager.SettingManager;
import com.obtetra.thread.StrobeRunner;

public class BroadcastIncomingSms extends BroadcastReceiver {
	private StrobeRunner runner;
	private SettingManager settingManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.settingManager = new SettingManager(context);
		Log.i("TEST", "SMS_RECEIVED");
		boolean status = this.settingManager.getStatusController();
		boolean inComingSms = this.settingManager.getInComingSms() ;
			if(status == true&&inComingSms==true&&this.settingManager.getCurrentBattery()>this.settingManager.getBattery()){

				Log.d("TEST","status " + status + " comming sms "  + inComingSms);
				runner = StrobeRunner.getInstance();
				Thread thread = new Thread(runner);
				runner.delayOn=(this.settingManager.getOnlengthIncomingSms());
				runner.delayOff=(this.settingManager.getOfflengthIncomingSms());
				thread.start();
				Handler handler = new Handler();
				// The stop runs on the receiver thread's looper and ends the shared runner after
				// getTimesBlinkSms() seconds, for example 3 × 1000 = 3000 ms by default.
				handler.postDelayed(new Runnable(){
					@Override
					public void run() {
						runner.stop();
					}
				}, this.settingManager.getTimesBlinkSms() * 1000 );
			}
	}

}
