package com.velrora.unifeye;

import android.util.Log;

/** Stand-in for the AR engine's debug log: it writes to the Android log. */
public class UnifeyeDebug
{
	private static final String TAG = "Unifeye";

	public static void log(String msg)
	{
		log(Log.DEBUG, msg);
	}

	public static void log(int priority, String msg)
	{
		Log.println(priority, TAG, String.valueOf(msg));
	}
}
