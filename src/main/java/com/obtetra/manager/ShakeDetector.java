/*
 * Turns accelerometer readings into a shake count for one listener. Each reading's magnitude in g
 * is tested against the threshold, shakes that come too close together are dropped, and a long gap
 * starts the count again at 1. The count and the time of the last shake are the only state, and
 * they are kept between calls.
 */
package com.obtetra.manager;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Counts shakes from the accelerometer. A reading above SHAKE_THRESHOLD_GRAVITY g is a shake;
 * shakes closer together than SHAKE_SLOP_TIME_MS count once, and the count starts again after
 * SHAKE_COUNT_RESET_TIME_MS without one.
 */
public class ShakeDetector implements SensorEventListener {
	private static final float SHAKE_THRESHOLD_GRAVITY = 2.7F;
	private static final long SHAKE_SLOP_TIME_MS = 500;
	private static final long SHAKE_COUNT_RESET_TIME_MS = 3000;

	private OnShakeListener mListener;
	private long mShakeTimestamp;
	private int mShakeCount;

	public void setOnShakeListener(OnShakeListener listener) {
		this.mListener = listener;
	}

	public interface OnShakeListener {
		public void onShake(int count);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (mListener == null)
			return;
		float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
		float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
		float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
		if (Math.sqrt(gX * gX + gY * gY + gZ * gZ) <= SHAKE_THRESHOLD_GRAVITY)
			return;
		// event.timestamp is in nanoseconds, so dividing by 1,000,000 gives milliseconds; for
		// example, 1,000,000,000 ns becomes 1000 ms.
		long now = event.timestamp / 1000000;
		// The mShakeCount check lets the very first shake through while mShakeTimestamp is still
		// 0.
		if (mShakeCount > 0 && now < mShakeTimestamp + SHAKE_SLOP_TIME_MS)
			return;
		if (now > mShakeTimestamp + SHAKE_COUNT_RESET_TIME_MS)
			mShakeCount = 0;
		mShakeTimestamp = now;
		mShakeCount++;
		mListener.onShake(mShakeCount);
	}
}
