/*
 * Stand-in for the maker's own service library (vn.nexts.manager.core), which can't be had here.
 * It only offers the two calls MainActivity makes and starts nothing.
 */
package vn.nexts.manager.core;

import android.content.Context;

public class SupManager {
	private static final SupManager instance = new SupManager();

	public static SupManager getInstance(Context context) {
		return instance;
	}

	public void startService() {
	}
}
