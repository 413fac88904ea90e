package com.velrora.unifeye.ndk;

/**
 * Stand-in for a geometry of the AR engine: it holds what it is given. Without a camera nothing
 * is tracked, so it is never rendered.
 */
public class IUnifeyeMobileGeometry
{
	private final String path;
	private boolean visible = true;
	private int cos;
	private Vector3d scale;
	private Vector3d rotation;
	private Vector3d translation;
	private String movieTexture;
	private boolean moviePlaying;
	private String animation;

	public IUnifeyeMobileGeometry(String path)
	{
		this.path = path;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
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
		this.scale = new Vector3d(scale);
	}

	public void setMoveRotation(Vector3d rotation)
	{
		this.rotation = new Vector3d(rotation);
	}

	public void setMoveTranslation(Vector3d translation)
	{
		this.translation = new Vector3d(translation);
	}

	public void setMovieTexture(String moviePath, boolean transparent, boolean loop)
	{
		this.movieTexture = moviePath;
	}

	public void playMovieTexture()
	{
		moviePlaying = movieTexture != null;
	}

	public void pauseMovieTexture()
	{
		moviePlaying = false;
	}

	public void stopMovieTexture()
	{
		moviePlaying = false;
	}

	public void startAnimation(String animationName, boolean loop)
	{
		this.animation = animationName;
	}

	public boolean getIsRendered()
	{
		return false;
	}

	@Override
	public String toString()
	{
		return "IUnifeyeMobileGeometry [" + path + ", cos=" + cos + ", visible=" + visible + "]";
	}
}
