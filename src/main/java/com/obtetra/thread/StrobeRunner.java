package com.obtetra.thread;

import android.hardware.Camera;
import android.util.Log;

/**
 * The one flasher that the receivers, the service and the dialogs share. run() turns the camera
 * light on for delayOn ms and off for delayOff ms until stop(), then turns it off and releases the
 * camera. A run() while another thread is running it returns at once.
 */
public class StrobeRunner implements Runnable {
	private static StrobeRunner instance;

	public volatile int delayOn = 40;
	public volatile int delayOff = 40;

	private volatile boolean requestStop;
	private boolean isRunning;

	public static synchronized StrobeRunner getInstance() {
		if (instance == null)
			instance = new StrobeRunner();
		return instance;
	}

	@Override
	public void run() {
		synchronized (this) {
			if (isRunning)
				return;
			isRunning = true;
			requestStop = false;
		}
		Camera camera = null;
		try {
			camera = Camera.open();
			while (!requestStop) {
				setFlashMode(camera, Camera.Parameters.FLASH_MODE_TORCH);
				Thread.sleep(delayOn);
				setFlashMode(camera, Camera.Parameters.FLASH_MODE_OFF);
				Thread.sleep(delayOff);
			}
		} catch (InterruptedException e) {
			Log.d("TEST", "strobe interrupted");
		} catch (RuntimeException e) {
			Log.e("TEST", "camera light unavailable", e);
		} finally {
			if (camera != null) {
				setFlashMode(camera, Camera.Parameters.FLASH_MODE_OFF);
				camera.release();
			}
			synchronized (this) {
				isRunning = false;
			}
		}
	}

	public void stop() {
		requestStop = true;
	}

	private void setFlashMode(Camera camera, String mode) {
		Camera.Parameters parameters = camera.getParameters();
		parameters.setFlashMode(mode);
		camera.setParameters(parameters);
	}
}
