/*
 * Lets the user set the on and off lengths, in milliseconds, of an incoming-call strobe and
 * preview them live. Both lengths are loaded from SettingManager and saved back to it. A preview
 * runs the object returned by StrobeRunner.getInstance() on a new Thread, with the two bar values
 * passed in through its delayOn and delayOff fields. isTestRunning records whether the last test
 * click started or stopped a preview. Save writes both bars and closes, and Cancel stops the
 * runner and closes. Every way of closing ends in the dismiss listener, which stops the runner.
 */
package com.obtetra.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import com.obtetra.R;
import com.obtetra.manager.SettingManager;
import com.obtetra.thread.StrobeRunner;
import com.obtetra.view.CustomTextView;

public class CallSettingDialog extends Dialog {
	private CustomTextView tv_onlength_incoming_call,
			tv_offlength_incoming_call;
	private CustomTextView btn_test_start_incoming_call, btn_save_incoming_call,
			btn_cancel_incoming_call;
	private SeekBar seekBar_onLength_incoming_call,
			seekBar_offLength_incoming_call;
	private SettingManager settingManager;
	/**
	 * Every test Thread wraps this one runner, so stop() here ends whichever preview it is
	 * running.
	 */
	private StrobeRunner runner;
	/**
	 * A Java Thread can be started only once, so each test start builds a fresh one around runner.
	 * This first instance is never started.
	 */
	private Thread thread;
	private boolean isTestRunning = false;
	private boolean isBlink = false;
	private int onLength;
	private int offLength;

	public CallSettingDialog(Context context) {
		super(context, R.style.StyleDialog);
		setContentView(R.layout.layout_dialog_call);
		runner = StrobeRunner.getInstance();
		thread = new Thread(runner);
		settingManager = new SettingManager(context);
		tv_onlength_incoming_call = (CustomTextView) findViewById(R.id.tv_onleng_in_coming_call);
		tv_offlength_incoming_call = (CustomTextView) findViewById(R.id.tv_off_length_incoming_call);
		btn_test_start_incoming_call = (CustomTextView) findViewById(R.id.btn_test_start_incoming_call);
		btn_save_incoming_call = (CustomTextView) findViewById(R.id.btn_save_incoming_call);
		btn_cancel_incoming_call = (CustomTextView) findViewById(R.id.btn_Cancel_incoming_call);
		seekBar_onLength_incoming_call = (SeekBar) findViewById(R.id.seekbar_onlength_incoming_call);
		seekBar_offLength_incoming_call = (SeekBar) findViewById(R.id.seekbar_off_length_incomming_call);

		// Progress is set before the listeners are attached, so no callbacks fire; the labels
		// below are filled in explicitly.
		seekBar_onLength_incoming_call.setProgress(settingManager
				.getOnlengthIncomingCall());
		seekBar_offLength_incoming_call.setProgress(settingManager
				.getOfflengthIncomingCall());

		tv_onlength_incoming_call.setText(settingManager
				.getOnlengthIncomingCall() + " ms");
		tv_offlength_incoming_call.setText(settingManager
				.getOfflengthIncomingCall() + " ms");

		seekBar_onLength_incoming_call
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
						tv_onlength_incoming_call.setText(progress + " ms");
						onLength = seekBar.getProgress();
					}
				});

		seekBar_offLength_incoming_call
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
						tv_offlength_incoming_call.setText(progress + " ms");
						offLength = seekBar.getProgress();
						Log.d("TEST", "offlength_Call: " + offLength);
					}
				});

		isTestRunning = false;
		btn_test_start_incoming_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label flips on each click by exact text comparison, separately from
				// isTestRunning. Any text other than "TEST START" turns into "TEST START".
				if (btn_test_start_incoming_call.getText().equals("TEST START")) {
					btn_test_start_incoming_call.setText("TEST STOP");
				} else {
					btn_test_start_incoming_call.setText("TEST START");
				}

				// When a preview was started and its thread is still alive, the runner is told to
				// stop. Otherwise a new one starts with the current bars, e.g. 200 ms on and 300
				// ms off.
				if (isTestRunning) {
					if (thread.isAlive()) {
						runner.stop();
					}
				} else {
					thread = new Thread(runner);
					// The delays are assigned before start(), so the new thread sees them when it
					// begins running.
					runner.delayOn = seekBar_onLength_incoming_call.getProgress();
					runner.delayOff = seekBar_offLength_incoming_call.getProgress();
					thread.start();
				}

				// The flag flips on every click, even when the thread had already ended by itself.
				isTestRunning = !isTestRunning;
				
				
			}
		});
		btn_save_incoming_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Save does not stop a running preview itself; the dismiss listener does that when
				// dismiss() runs.
				settingManager
						.setOnlengthIncomingCall(seekBar_onLength_incoming_call
								.getProgress());
				settingManager
						.setOfflengthIncomingCall(seekBar_offLength_incoming_call
								.getProgress());
				Log.d("TEST", "onlength_Call_pro: "
						+ seekBar_onLength_incoming_call.getProgress());
				Log.d("TEST", "offlength_Call_pro: "
						+ seekBar_offLength_incoming_call.getProgress());
				Log.d("TEST",
						"onlength_Call_ref: "
								+ settingManager.getOnlengthIncomingCall());
				Log.d("TEST",
						"offlength_Call_ref: "
								+ settingManager.getOfflengthIncomingCall());

				dismiss();
			}
		});
		
		btn_cancel_incoming_call.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Cancel stops the runner before dismissing, and the dismiss listener then calls
				// stop() a second time.
				runner.stop();
				dismiss();
				
				
			}
		});

		// However the dialog closes (Save, Cancel or back), a running test stops with it.
		setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				runner.stop();
			}
		});

	}

	public CallSettingDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.layout_dialog_call);
	}
}
