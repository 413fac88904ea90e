package com.velrora.unifeye.ndk;

/** Stand-in for the AR engine's renderer choice. */
public enum ERENDER_SYSTEM
{
	ERENDER_SYSTEM_OPENGL_ES_2_0
}
