package net.fenvato.ARsanfermin.utility;

import android.util.Log;

public  abstract  class Logger extends java.util.logging.Logger {

	
	public static String logTag="EXAMPLE";
	public static boolean isDebuggable;
	protected Logger(String name, String resourceBundleName) {
		super(name, resourceBundleName);
		
	}

	//Method just prints the related message
	public static void log(int priority, String msg) {
			
			
			// Output goes to the Android log only while isDebuggable is set. A null message is
			// dropped without output.
			if (Logger.isDebuggable && msg != null) {
				Log.println(priority, Logger.logTag, msg);
			}
			
		}
	//Method just prints the related message
	public static void log(String msg) {
		if (Logger.isDebuggable && msg != null) {
			Log.println(Log.DEBUG, Logger.logTag, msg);
		}
		
	}
	//Method just prints the related message
	public static void logException(Exception e) {
		// The full stack trace goes to standard error, and only the message text goes to the log
		// under logTag.
		if (Logger.isDebuggable && e != null) {
			e.printStackTrace();
			Log.println(Log.DEBUG, Logger.logTag, " "+e.getMessage());
		}
		
	}
}
