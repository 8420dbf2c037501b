/*
 * Shows a dialog for choosing a battery percentage on a SeekBar. The bar starts at the value
 * SettingManager holds, and each move is echoed as "N%" in the text view. Save writes the bar's
 * progress back through SettingManager, passes the stored value as text to the OnDismisListener
 * and closes the dialog. Cancel closes without writing. setCustomClickListener must be called
 * before Save is pressed, because Save calls the listener directly.
 */
package com.obtetra.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import com.obtetra.R;
import com.obtetra.manager.SettingManager;
import com.obtetra.view.CustomTextView;

public class BatterySettingDialog extends Dialog {
	private CustomTextView tv_percent_battery;
	private SeekBar seekBar_percent_battery;
	private CustomTextView btn_save_percent_battery;
	private CustomTextView btn_cancel_percent_battery;
	private SettingManager settingManager;
	public OnDismisListener onDismisListener;

	public void setCustomClickListener(OnDismisListener onDismisListener) {
		this.onDismisListener = onDismisListener;
	}

	public BatterySettingDialog(Context context) {
		super(context, R.style.StyleDialog);
		setContentView(R.layout.layout_dialog_battery);
		settingManager = new SettingManager(context);
		tv_percent_battery = (CustomTextView) findViewById(R.id.tv_percent_battery);
		seekBar_percent_battery = (SeekBar) findViewById(R.id.seekbar_percentt_battery);
		btn_save_percent_battery = (CustomTextView) findViewById(R.id.btn_save_percent_battery);
		btn_cancel_percent_battery = (CustomTextView) findViewById(R.id.btn_cancel_percent_battery);

		// The progress is set before the change listener is attached, so no callback fires here,
		// and the next line fills the label itself.
		seekBar_percent_battery.setProgress(settingManager.getBattery());
		tv_percent_battery.setText(settingManager.getBattery() + "%");

		seekBar_percent_battery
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
						// Each move rewrites the label, e.g. progress 40 shows "40%".
						tv_percent_battery.setText(seekBar.getProgress() + "%");
					}
				});

		btn_save_percent_battery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				settingManager.setBattery(seekBar_percent_battery.getProgress());
				Log.d("TEST", "battery: " + settingManager.getBattery());
				// The value handed over is read back from SettingManager after the write, so a
				// progress of 40 arrives as the string "40".
				onDismisListener.onDismis("" + settingManager.getBattery());
				dismiss();
			}
		});
		btn_cancel_percent_battery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dismiss();
			}
		});

	}

	public BatterySettingDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.layout_dialog_battery);
	}

	/**
	 * Receives the saved battery value as decimal text when Save is pressed; Cancel never calls
	 * it.
	 */
	public interface OnDismisListener {
		public void onDismis(String b);
	}
}
