/*
 * Holds one picker row: an app's label, package name, icon and picked flag. Each is a private
 * field reached only through its plain getter and setter, and no value is checked.
 */
package com.obtetra.object;

import android.graphics.drawable.Drawable;

/**
 * One row of the app picker: an installed app and whether it is picked.
 */
public class ItemApplication {
	private String nameApp;
	private String packageApp;
	private Drawable iconApp;
	/**
	 * Starts false, so a new row is unpicked.
	 */
	private boolean statusApps;

	public String getNameApp() {
		return nameApp;
	}

	public void setNameApp(String nameApp) {
		this.nameApp = nameApp;
	}

	public String getPackageApp() {
		return packageApp;
	}

	public void setPackageApp(String packageApp) {
		this.packageApp = packageApp;
	}

	public Drawable getIconApp() {
		return iconApp;
	}

	public void setIconApp(Drawable iconApp) {
		this.iconApp = iconApp;
	}

	public boolean getStatusApps() {
		return statusApps;
	}

	public void setStatusApps(boolean statusApps) {
		this.statusApps = statusApps;
	}
}
