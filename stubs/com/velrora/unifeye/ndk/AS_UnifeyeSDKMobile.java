package com.velrora.unifeye.ndk;

import android.app.Activity;

/**
 * Stand-in for the AR engine's factory. The engine and its licence server can't be had, so the
 * licence check refuses every key and no engine is ever created here.
 */
public class AS_UnifeyeSDKMobile
{
	public static IUnifeyeMobileAndroid CreateUnifeyeMobileAndroid(Activity activity, String licenseKey)
	{
		throw new IllegalStateException("Licence refused: " + licenseKey);
	}
}
