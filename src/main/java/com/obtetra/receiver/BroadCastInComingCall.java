package com.obtetra.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Every broadcast registers a new listener. Call-state changes, including the current state, then
 * arrive in PhoneStateListener.onCallStateChanged.
 */
public class BroadCastInComingCall extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("TEST", "BroadCastInComingCall");
		TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		android.telephony.PhoneStateListener mPhoneStateListener = new PhoneStateListener(context);
		mTelephonyManager.listen(mPhoneStateListener, android.telephony.PhoneStateListener.LISTEN_CALL_STATE);
	}
}
