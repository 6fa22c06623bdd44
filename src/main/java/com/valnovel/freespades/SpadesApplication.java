package com.valnovel.freespades;

import android.app.Application;

import com.valnovel.freespades.util.PreferenceManager;

/**
 * Hands the application Context to PreferenceManager.
 */
public class SpadesApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		PreferenceManager.init(this);
	}
}
