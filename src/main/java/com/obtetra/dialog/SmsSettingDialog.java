/*
 * Lets the user set the on and off lengths, in milliseconds, of an incoming-SMS strobe and a test
 * duration of 0 to 10 seconds. All three values are loaded from SettingManager and saved back to
 * it. A test click starts the StrobeRunner on a new Thread with the two length values, or stops
 * it. Each test click also posts a delayed stop through the Handler, which resets isTestRunning
 * and the button label. Save writes all three bars and closes the dialog, and Cancel only closes
 * it.
 */
package com.obtetra.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import com.obtetra.R;
import com.obtetra.manager.SettingManager;
import com.obtetra.thread.StrobeRunner;
import com.obtetra.view.CustomTextView;

public class SmsSettingDialog extends Dialog {
	private SettingManager settingManager;
	private CustomTextView tv_onlength_incoming_sms,
			tv_offlength_incoming_sms,tv_time_incoming_sms;
	private CustomTextView btn_test_start_incoming_sms,
			btn_save_incoming_sms, btn_cancel_incoming_sms;
	private SeekBar seekBar_onLength_incoming_sms,
			seekBar_offLength_incoming_sms,seekBar_time_incoming_sms;

	private Thread thread;
	private StrobeRunner runner;
	private boolean isTestRunning;
	/**
	 * Built during construction, so it posts to the Looper of the thread that creates the dialog;
	 * that thread must have one.
	 */
	private Handler handler = new Handler();

	public SmsSettingDialog(Context context) {
		super(context, R.style.StyleDialog);
		setContentView(R.layout.layout_dialog_sms);
		settingManager = new SettingManager(context);
		runner = StrobeRunner.getInstance();
		thread = new Thread(runner);

		tv_onlength_incoming_sms = (CustomTextView) findViewById(R.id.tv_onleng_in_coming_sms);
		tv_offlength_incoming_sms = (CustomTextView) findViewById(R.id.tv_off_leng_in_coming_sms);
		tv_time_incoming_sms = (CustomTextView) findViewById(R.id.tv_time_incoming_sms);
		btn_test_start_incoming_sms = (CustomTextView) findViewById(R.id.btn_test_start_incoming_sms);
		btn_save_incoming_sms = (CustomTextView) findViewById(R.id.btn_save_incoming_sms);
		btn_cancel_incoming_sms = (CustomTextView) findViewById(R.id.btn_Cancel_incoming_sms);
		seekBar_onLength_incoming_sms = (SeekBar) findViewById(R.id.seekbar_onlength_incoming_sms);
		seekBar_offLength_incoming_sms = (SeekBar) findViewById(R.id.seekbar_off_length_incomming_sms);
		seekBar_time_incoming_sms = (SeekBar) findViewById(R.id.seekbar_time_incoming_sms);
		// Progress is set before the listeners exist, so no callbacks fire and the labels below
		// are set by hand.
		seekBar_onLength_incoming_sms
				.setProgress(settingManager.getOnlengthIncomingSms());
		seekBar_offLength_incoming_sms
				.setProgress(settingManager.getOfflengthIncomingSms());
		seekBar_time_incoming_sms.setProgress(settingManager.getTimesBlinkSms());
		
		tv_onlength_incoming_sms.setText(settingManager.getOnlengthIncomingSms()
				+ " ms");
		tv_offlength_incoming_sms
				.setText(settingManager.getOfflengthIncomingSms() + " ms");
		tv_time_incoming_sms.setText(settingManager
				.getTimesBlinkSms() + " s");
		// setMax runs after the progress is set, so a stored duration above 10 drops to 10 on the
		// bar. The label above still shows the stored number, e.g. "15 s".
		seekBar_time_incoming_sms.setMax(10);

		seekBar_onLength_incoming_sms
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						tv_onlength_incoming_sms.setText(seekBar.getProgress()
								+ " ms");
					}
				});

		seekBar_offLength_incoming_sms
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						tv_offlength_incoming_sms.setText(seekBar
								.getProgress() + " ms");
					}
				});
		
		
		seekBar_time_incoming_sms
		.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar,
					int progress, boolean fromUser) {
				tv_time_incoming_sms.setText(seekBar
						.getProgress() + " s");
			}
		});

		btn_save_incoming_sms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				settingManager
						.setOnlengthIncomingSms(seekBar_onLength_incoming_sms
								.getProgress());
				settingManager
						.setOfflengthIncomingSms(seekBar_offLength_incoming_sms
								.getProgress());
				// The duration is stored in whole seconds, from 0 to 10 given the bar's max.
				settingManager
				.setTimesBlinkSms(seekBar_time_incoming_sms
						.getProgress());
				Log.d("TEST",
						"save sms: " + settingManager.getOnlengthIncomingSms());
				Log.d("TEST",
						"save sms: " + settingManager.getOfflengthIncomingSms());
				Log.d("TEST",
						"save sms: " + settingManager.getTimesBlinkSms());

				dismiss();

			}
		});

		isTestRunning = false;
		btn_test_start_incoming_sms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label flips by exact text comparison, independent of isTestRunning; any
				// other text becomes "TEST START".
				if (btn_test_start_incoming_sms.getText().equals("TEST START")) {
					btn_test_start_incoming_sms.setText("TEST STOP");
				} else {
					btn_test_start_incoming_sms.setText("TEST START");
				}

				// When a preview is running and its thread is alive, it is told to stop. Otherwise
				// a fresh Thread, needed because a Thread starts only once, gets the current
				// lengths before start() so it sees them.
				if (isTestRunning) {
					if (thread.isAlive()) {
						runner.stop();
					}
				} else {
					thread = new Thread(runner);
					runner.delayOn = seekBar_onLength_incoming_sms.getProgress();
					runner.delayOff = seekBar_offLength_incoming_sms.getProgress();
					thread.start();
				}

				isTestRunning = !isTestRunning;

				// stop the strobe after the selected number of seconds
				// A stop is posted on every click, start or stop, in place of the one posted
				// before. The delay is seconds times 1000, e.g. 5 gives 5000 ms, and 0 stops at
				// the next pass of the message loop. The Handler runs this on the thread that
				// created the dialog, the one handling the click.
				handler.removeCallbacksAndMessages(null);
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// This runs even if the click was a stop. It forces the flag to false and
						// the label to "TEST START", so the next click starts a new preview.
						runner.stop();
						isTestRunning = false;
						btn_test_start_incoming_sms.setText("TEST START");
					}
				}, seekBar_time_incoming_sms.getProgress()*1000);
			}
		});

		// Cancel neither stops the runner nor removes the posted callback. A running preview
		// therefore goes on until the posted stop fires, at most 10000 ms later.
		btn_cancel_incoming_sms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();

			}
		});
	}

	public SmsSettingDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.layout_dialog_sms);
	}
}
