package com.velrora.unifeye.ndk;

/** Stand-in for the AR engine's audio renderer: the stand-in engine plays no sound. */
public class AudioRenderer
{
}
