package com.velrora.unifeye.ndk;

/** Stand-in for the AR engine's integer 2D vector, such as a camera resolution. */
public class Vector2di
{
	private final int x;
	private final int y;

	public Vector2di(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}
}
