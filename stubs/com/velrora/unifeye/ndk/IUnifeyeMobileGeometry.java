package com.velrora.unifeye.ndk;

/**
 * Stand-in for a geometry of the AR engine: it keeps its coordinate system. Without a camera
 * nothing is tracked, so it is never rendered and its placement, movie and animation go unused.
 */
public class IUnifeyeMobileGeometry
{
	private int cos;

	public void setVisible(boolean visible)
	{
	}

	public void setCos(int cos)
	{
		this.cos = cos;
	}

	public int getCos()
	{
		return cos;
	}

	public void setMoveScale(Vector3d scale)
	{
	}

	public void setMoveRotation(Vector3d rotation)
	{
	}

	public void setMoveTranslation(Vector3d translation)
	{
	}

	public void setMovieTexture(String moviePath, boolean transparent, boolean loop)
	{
	}

	public void playMovieTexture()
	{
	}

	public void pauseMovieTexture()
	{
	}

	public void stopMovieTexture()
	{
	}

	public void startAnimation(String animationName, boolean loop)
	{
	}

	public boolean getIsRendered()
	{
		return false;
	}
}
