package com.valnovel.freespades.util;

import android.util.Log;

/**
 * Debug trace of where the code runs.
 */
public class Logger {
	private static final String TAG = "FreeSpades";

	/**
	 * Logs the calling class, method and line.
	 */
	public static void Print() {
		// Element 0 is this method, element 1 its caller.
		StackTraceElement caller = new Throwable().getStackTrace()[1];
		Log.d(TAG, caller.getClassName() + "." + caller.getMethodName() + ":" + caller.getLineNumber());
	}
}
