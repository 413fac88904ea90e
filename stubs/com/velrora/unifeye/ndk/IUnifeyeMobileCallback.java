package com.velrora.unifeye.ndk;

/** Stand-in for the AR engine's callback: activities extend it for the events they want. */
public class IUnifeyeMobileCallback
{
	public void onAnimationEnd(IUnifeyeMobileGeometry geometry, String animationName)
	{
	}
}
