package com.velrora.unifeye.ndk;

/** Stand-in for the AR engine's 3D vector, which lives in native memory until delete(). */
public class Vector3d
{
	private float x;
	private float y;
	private float z;

	public Vector3d(float x, float y, float z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vector3d(Vector3d other)
	{
		this(other.x, other.y, other.z);
	}

	public float getX()
	{
		return x;
	}

	public void setX(float x)
	{
		this.x = x;
	}

	public void setY(float y)
	{
		this.y = y;
	}

	public void setZ(float z)
	{
		this.z = z;
	}

	/** True when all three components are 0. */
	public boolean isNull()
	{
		return x == 0 && y == 0 && z == 0;
	}

	/** Nothing is held outside Java here. */
	public void delete()
	{
	}
}
