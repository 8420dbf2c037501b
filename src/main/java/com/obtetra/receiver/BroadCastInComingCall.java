package com.obtetra.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Every broadcast registers a new listener in place of the last one. Call-state changes, including
 * the current state, then arrive in PhoneStateListener.onCallStateChanged.
 */
public class BroadCastInComingCall extends BroadcastReceiver {
	private static PhoneStateListener mPhoneStateListener;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("TEST", "BroadCastInComingCall");
		TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (mPhoneStateListener != null) {
			mTelephonyManager.listen(mPhoneStateListener, android.telephony.PhoneStateListener.LISTEN_NONE);
			mPhoneStateListener.unregisterShakeDetector();
		}
		mPhoneStateListener = new PhoneStateListener(context);
		mTelephonyManager.listen(mPhoneStateListener, android.telephony.PhoneStateListener.LISTEN_CALL_STATE);
	}
}
