package com.velrora.unifeye.ndk;

import java.io.File;

/**
 * Stand-in for the AR engine (camera, tracking, renderer). It checks that the files it is asked to
 * load exist; there is no camera, so nothing is tracked, picked or drawn, and the sensor values,
 * callbacks and renderer it is handed go unused. Only a caller that passes the licence check (none
 * here) or a test creates it.
 */
public class IUnifeyeMobileAndroid
{
	public Vector2di activateCamera(int cameraId, long resolutionX, long resolutionY)
	{
		return new Vector2di((int) resolutionX, (int) resolutionY);
	}

	/** -1 turns the camera off. */
	public void activateCamera(int cameraId)
	{
	}

	/** A new geometry for an existing file, else null. */
	public IUnifeyeMobileGeometry loadGeometry(String path)
	{
		return path != null && new File(path).isFile() ? new IUnifeyeMobileGeometry() : null;
	}

	public boolean setTrackingData(String path)
	{
		return path != null && new File(path).isFile();
	}

	/** Nothing is tracked without a camera: every pose has quality 0. */
	public Pose getTrackingValues(int cos)
	{
		return new Pose(0f, "");
	}

	/** There is no renderer to pick from. */
	public IUnifeyeMobileGeometry getGeometryFromScreenCoordinates(int x, int y, boolean useBoundingBox)
	{
		return null;
	}

	public void initializeRenderer(int width, int height, ERENDER_SYSTEM renderSystem)
	{
	}

	public void reloadTextures()
	{
	}

	public void render()
	{
	}

	public void registerCallback(IUnifeyeMobileCallback callback)
	{
	}

	public void registerAudioCallback(AudioRenderer audioRenderer)
	{
	}

	public void setSensorLLA(LLACoordinate location)
	{
	}

	public void setSensorCompassAngle(float angle)
	{
	}

	public void setSensorAccelerometer(Vector3d acceleration)
	{
	}

	public void delete()
	{
	}
}
