package com.velrora.unifeye.ndk;

/** Stand-in for the AR engine's latitude, longitude and altitude coordinate with its accuracy. */
public class LLACoordinate
{
	private double latitude;
	private double longitude;
	private double altitude;
	private double accuracy;

	public LLACoordinate(double latitude, double longitude, double altitude, double accuracy)
	{
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
		this.accuracy = accuracy;
	}

	public LLACoordinate(LLACoordinate other)
	{
		this(other.latitude, other.longitude, other.altitude, other.accuracy);
	}

	public double getLatitude()
	{
		return latitude;
	}

	public void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}

	public double getLongitude()
	{
		return longitude;
	}

	public void setLongitude(double longitude)
	{
		this.longitude = longitude;
	}

	public double getAltitude()
	{
		return altitude;
	}

	public void setAltitude(double altitude)
	{
		this.altitude = altitude;
	}

	public double getAccuracy()
	{
		return accuracy;
	}

	public void setAccuracy(double accuracy)
	{
		this.accuracy = accuracy;
	}

	@Override
	public String toString()
	{
		return "LLACoordinate [" + latitude + ", " + longitude + ", " + altitude + ", accuracy=" + accuracy + "]";
	}
}
