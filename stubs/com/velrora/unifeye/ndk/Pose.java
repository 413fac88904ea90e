package com.velrora.unifeye.ndk;

/** Stand-in for the AR engine's tracking pose: a quality and the tracker's additional values. */
public class Pose
{
	private final float quality;
	private final String additionalValues;

	public Pose(float quality, String additionalValues)
	{
		this.quality = quality;
		this.additionalValues = additionalValues;
	}

	public float getQuality()
	{
		return quality;
	}

	public String getAdditionalValues()
	{
		return additionalValues;
	}
}
