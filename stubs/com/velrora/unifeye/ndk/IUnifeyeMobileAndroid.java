package com.velrora.unifeye.ndk;

import java.io.File;

/**
 * Stand-in for the AR engine (camera, tracking, renderer). It holds what it is given and checks
 * that the files it is asked to load exist; there is no camera, so nothing is tracked, picked or
 * drawn. Only a caller that passes the licence check (none here) or a test creates it.
 */
public class IUnifeyeMobileAndroid
{
	private int cameraId = -1;
	private Vector2di cameraResolution;
	private String trackingData;
	private IUnifeyeMobileCallback callback;
	private AudioRenderer audioRenderer;
	private LLACoordinate sensorLLA;
	private float compassAngle;
	private Vector3d accelerometer;
	private boolean rendererInitialized;

	public Vector2di activateCamera(int cameraId, long resolutionX, long resolutionY)
	{
		this.cameraId = cameraId;
		cameraResolution = new Vector2di((int) resolutionX, (int) resolutionY);
		return cameraResolution;
	}

	/** -1 turns the camera off. */
	public void activateCamera(int cameraId)
	{
		this.cameraId = cameraId;
	}

	/** A new geometry for an existing file, else null. */
	public IUnifeyeMobileGeometry loadGeometry(String path)
	{
		return path != null && new File(path).isFile() ? new IUnifeyeMobileGeometry(path) : null;
	}

	public boolean setTrackingData(String path)
	{
		boolean found = path != null && new File(path).isFile();
		if (found)
		{
			trackingData = path;
		}
		return found;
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
		rendererInitialized = true;
	}

	public void reloadTextures()
	{
	}

	public void render()
	{
	}

	public void registerCallback(IUnifeyeMobileCallback callback)
	{
		this.callback = callback;
	}

	public void registerAudioCallback(AudioRenderer audioRenderer)
	{
		this.audioRenderer = audioRenderer;
	}

	public void setSensorLLA(LLACoordinate location)
	{
		sensorLLA = new LLACoordinate(location);
	}

	public void setSensorCompassAngle(float angle)
	{
		compassAngle = angle;
	}

	public void setSensorAccelerometer(Vector3d acceleration)
	{
		accelerometer = new Vector3d(acceleration);
	}

	public void delete()
	{
		callback = null;
		audioRenderer = null;
		cameraId = -1;
	}
}
