/*
 * Drives the strobe from call-state changes: a ring starts it when every setting allows, and idle
 * or off-hook stops it. Each callback reads fresh settings, checks the optional time-of-day window
 * and the battery threshold, then applies the call on and off lengths if the current ringer mode's
 * toggle is on. The strobe is one shared StrobeRunner, started on a new thread for each ring. The
 * constructor also registers a shake detector on the accelerometer, which stays registered until
 * unregisterShakeDetector is called.
 */
package com.obtetra.receiver;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.obtetra.manager.SettingManager;
import com.obtetra.manager.ShakeDetector;
import com.obtetra.thread.StrobeRunner;

import java.sql.Time;
import java.util.Calendar;

public class PhoneStateListener extends android.telephony.PhoneStateListener {
	private Context context;
	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	private ShakeDetector mShakeDetector;
	StrobeRunner runner;
	Thread thread;
	SettingManager settingManager; 	
	public PhoneStateListener(Context context) {
		super();
		this.context = context;
		// Get an instance of the SensorManager
		mSensorManager = (SensorManager)context
				.getSystemService(Context.SENSOR_SERVICE);

		// Get an instance of the accelerometer
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mShakeDetector = new ShakeDetector();
		this.mShakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
			@Override
			public void onShake(int count) {
				Log.d("NEXTS" , "count shake " + count );
			}
		});
		mSensorManager.registerListener(mShakeDetector, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
	} 

	/** Stops counting shakes once BroadCastInComingCall replaces this listener. */
	void unregisterShakeDetector() {
		mSensorManager.unregisterListener(mShakeDetector);
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);
		// Built on each callback, so settings changed after registration take effect at the next
		// state change.
		this.settingManager = new SettingManager(context);
		boolean status = this.settingManager.getStatusController();
		boolean incomingCall = this.settingManager.getInComingCall();
		String begin = settingManager.getTimeBegin();
		String end = settingManager.getTimeEnd();
		String[] beginParts = begin.split(":");
		String[] endParts = end.split(":");

		int beginHour = Integer.parseInt(beginParts[0]);
		int beginMinute = Integer.parseInt(beginParts[1]);
		int endHour = Integer.parseInt(endParts[0]);
		int endMinute = Integer.parseInt(endParts[1]);

		// java.sql.Time built from hour, minute and second places every value on the same epoch
		// day, so after and before compare only the time of day.
		Time timeBegin = new Time(beginHour, beginMinute, 0);
		Time timeEnd = new Time(endHour, endMinute, 0);

		Calendar cal = Calendar.getInstance();
		int hourToday = cal.get(Calendar.HOUR_OF_DAY); 
		int minuteToday = cal.get(Calendar.MINUTE);

		// For a window of 22:00 to 06:00 at 23:30, begin is after end and now is after begin, so
		// the one-sided test passes; at 12:00 neither holds and the call does not flash.
		Time timeToday = new Time(hourToday, minuteToday, 0);

		// Both tests are strict. With the defaults 00:00–23:59, a ring at 00:00 or 23:59 does not
		// flash. A begin later than end is a window across midnight, which needs only one of them.
		boolean after = timeToday.after(timeBegin);
		boolean before = timeToday.before(timeEnd);

		// The runner is shared, so a stop in any state ends a strobe started by an earlier ring; a
		// fresh Thread is needed because a Thread can be started only once.
		runner = StrobeRunner.getInstance();
		thread = new Thread(runner);
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:
			Log.d("TEST","Phone state Idle");
			runner.stop();
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			Log.d("TEST","Phone state Off hook");
			// Off-hook means a call is active, so answering stops the strobe as well.
			runner.stop();
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			Log.d("TEST","Phone state Ringing");
			// Requires the master switch, the call toggle, the time window while the timer is on,
			// and a stored current battery level strictly above the threshold.
			if(status == true&&incomingCall==true&& (!settingManager.getTimer() || (timeBegin.after(timeEnd) ? after || before : after && before)) && this.settingManager.getCurrentBattery()>this.settingManager.getBattery()){
				
				AudioManager audioManager=(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
				Log.d("TEST" , "status " + status + "in comming "  + incomingCall);
				// getRingerMode returns a single mode, so at most one branch starts the thread,
				// and only when that mode's toggle is on.
				if(this.settingManager.getNormalMode()==true&&audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
					runner.delayOn=this.settingManager.getOnlengthIncomingCall();
					runner.delayOff=this.settingManager.getOfflengthIncomingCall();
					thread.start();
				} 
				else if (this.settingManager.getVibrateMode()==true&&audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE){
					runner.delayOn=this.settingManager.getOnlengthIncomingCall();
					runner.delayOff=this.settingManager.getOfflengthIncomingCall();
					thread.start();
				} 
				else if (this.settingManager.getSilentMode()==true&&audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT){
					runner.delayOn=this.settingManager.getOnlengthIncomingCall();
					runner.delayOff=this.settingManager.getOfflengthIncomingCall();
					thread.start();
				}
			}
			break;
		default:
			break;
		}
	}
}
