/*
 * Holds constant settings: an SDK signature string, plus a camera device index and a 480 by 320
 * resolution.
 */
package net.fenvato.ARsanfermin;

public abstract class Configuration 
{	
	public final static String signature = "YOUR_SDK_SIGNATURE";

	public abstract class Camera
	{
		public static final int deviceId = 0;
		public static final long resolutionX = 480;
		public static final long resolutionY = 320;
	}
}
