/*
 * Stand-in for the maker's own service library (vn.nexts.manager.core), which can't be had here.
 * It only offers the two calls MainActivity makes and starts nothing.
 */
package vn.nexts.manager.core;

import android.content.Context;
import android.util.Log;

public class SupManager {
	private static SupManager instance;
	private final Context context;

	private SupManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized SupManager getInstance(Context context) {
		if (instance == null)
			instance = new SupManager(context);
		return instance;
	}

	public void startService() {
		Log.d("NEXTS", "SupManager stand-in: no service to start for " + context.getPackageName());
	}
}
