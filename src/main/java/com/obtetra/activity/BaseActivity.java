/*
 * Base activity that plays a slide-in transition when created and a slide-out transition on pause,
 * stop and destroy, so any subclass gets these animations as long as its overrides call the super
 * lifecycle methods.
 */
package com.obtetra.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.obtetra.R;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_in_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_out_left);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause, stop and destroy use the same slide-out pair, so leaving by any of these paths
        // animates the same way.
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_out_left);

    }

    @Override
    protected void onStop() {
        super.onStop();
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_out_left);
    }
}
