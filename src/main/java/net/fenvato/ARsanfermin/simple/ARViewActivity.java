package net.fenvato.ARsanfermin.simple;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velrora.unifeye.UnifeyeGLSurfaceView;
import com.velrora.unifeye.UnifeyeSensorsManager;
import com.velrora.unifeye.ndk.AS_UnifeyeSDKMobile;
import com.velrora.unifeye.ndk.ERENDER_SYSTEM;
import com.velrora.unifeye.ndk.IUnifeyeMobileAndroid;
import com.velrora.unifeye.ndk.IUnifeyeMobileCallback;
import com.velrora.unifeye.ndk.IUnifeyeMobileGeometry;
import com.velrora.unifeye.ndk.Vector2di;

import java.io.File;
import java.io.FileNotFoundException;

import net.fenvato.ARsanfermin.ARApplication;
import net.fenvato.ARsanfermin.Configuration;
import net.fenvato.ARsanfermin.utility.Logger;

/**
 * Base activity for the AR screens. It owns the SDK instance, the GL surface, the sensors and the
 * wake lock. Subclasses supply the GUI layout, an optional callback handler and their contents
 * through loadUnifeyeContents.
 */
public abstract class ARViewActivity extends Activity implements UnifeyeGLSurfaceView.Callback, View.OnTouchListener
{
	/**
	 * Static initializer that loads all unifeye mobile libraries
	 */
	static
	{
		// We need to load unifeye mobile libraries before we can call any native methods
		ARApplication.loadNativeLibs();
		
	}

	/** A wakelock to keep the screen on */
	protected PowerManager.WakeLock mWakeLock;
	
	/** The main unifeye surface view */
	protected UnifeyeGLSurfaceView mUnifeyeSurfaceView;
	
	/** The sensor manager. Allows access to all hardware sensors */
	protected UnifeyeSensorsManager mSensorsManager;
	
	/** The mobile SDK instance. Serves as the main interface to interact with the platform */
	protected IUnifeyeMobileAndroid mMobileSDK;
	
	/** The view of the GUI */
	protected View mGUIView;
	
	/**
	 * Handler that receives callbacks of the platform. <br>
	 * This object must be created by {@link ARViewActivity#getMobileSDKCallbackHandler()}
	 * method
	 */
	private IUnifeyeMobileCallback mHandler;
	
	/**
	 * Set after the first surface creation initializes the renderer and loads contents. It is
	 * never reset, so every later surface creation only reloads textures and does not load
	 * contents a second time.
	 */
	private boolean rendererInitialized = false;
	
	/**
	 * Layout of the GUI of this activity. <br>
	 * Derived classes need to override this method to instruct which
	 * layout this activity will use as a GUI.
	 */
	protected int getGUILayout()
	{
		// 0 is not a valid layout id, so View.inflate throws. onCreate swallows that exception,
		// mGUIView stays null and onStart adds no GUI.
		return 0;
	}	
	
	/**
	 * Get the callback handler for mobile SDK messages <br>
	 * Derived classes need to override this method to create their own callback handler
	 * if they need to receive events
	 * @return the handler
	 */
	protected IUnifeyeMobileCallback getMobileSDKCallbackHandler()
	{
		// Returning null means onSurfaceCreated registers no handler with the SDK.
		return null;
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Logger.log("ARViewActivity.onCreate()");
	
		// Fields are cleared before creation. If createMobileSDK fails, mMobileSDK stays null, and
		// onStart, onStop and onDestroy check for that.
		mMobileSDK = null;
		mUnifeyeSurfaceView = null;
		mHandler = null;

		// Any exception here is swallowed. Afterwards mGUIView or mSensorsManager may still be
		// null.
		try
		{
			Log.d("NOS", "creating UnifeyeMobile in onCreate()");
			createMobileSDK();
			
			if (mSensorsManager == null)
			{
				mSensorsManager = new UnifeyeSensorsManager(getApplicationContext());
			}
			
			// Inflate the GUI view
			mGUIView = View.inflate(this, getGUILayout(), null);
		}
		catch (final Exception e)
		{
			// Ignored
		}
		
		// Get reference to the system wake lock service
		final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		
		// Construct a wake lock. It prevents the screen from turning off
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, getPackageName());
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		Logger.log("ARViewActivity.onStart(): " + Thread.currentThread().getId());

		try
		{
			mUnifeyeSurfaceView = null;
			
			// Without an SDK instance, no camera or surface view is set up and only the GUI is
			// added.
			if (mMobileSDK != null)
			{
				// Create a new FrameLayout as the content view in which we will add the UnifeyeSurfaceView
				setContentView(new FrameLayout(this));

				// This is the default camera to activate at startup
				Vector2di cameraResolution = mMobileSDK.activateCamera(Configuration.Camera.deviceId,
						Configuration.Camera.resolutionX, Configuration.Camera.resolutionY);

				
				final DisplayMetrics displayMetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
				Logger.log("Display metrics: " + displayMetrics);
				
				// Create the GLSurfaceView
				mUnifeyeSurfaceView = new UnifeyeGLSurfaceView(this);
				mUnifeyeSurfaceView.registerCallback(this);
				// Keep the screen on while the surface exists
				mUnifeyeSurfaceView.setKeepScreenOn(true);
				// Allow the activity to receive touches
				mUnifeyeSurfaceView.setOnTouchListener(this);
				
				// Create the layout params according to the camera
				final FrameLayout.LayoutParams lp = mUnifeyeSurfaceView.getLayoutParams(displayMetrics, cameraResolution, true);
				// Add the surface view
				Logger.log("UnifeyeSurfaceView layout: " + lp.width  + ", " + lp.height);
				// The surface view is added before the GUI view, so the GUI, added later, is drawn
				// over the camera image.
				addContentView(mUnifeyeSurfaceView, lp);

				// Allow the GUI overlay
				mUnifeyeSurfaceView.setZOrderMediaOverlay(true);
			}

			// Add the GUI
			if (mGUIView != null)
			{
				// The GUI fills the whole content area and is brought to front so it sits above
				// the surface view.
				addContentView(mGUIView,
							   new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

				mGUIView.bringToFront();
			}
		}
		catch (final Exception e)
		{
			// Failures are only logged, and the activity continues with whatever views were
			// already added.
			Logger.log(e.getMessage());
		}


	}

	@Override
	protected void onPause()
	{
		super.onPause();
		Logger.log("ARViewActivity.onPause()");

		// Release the wakelock so that the device (the screen) can be turned off
		if (mWakeLock != null)
		{
			// This release balances the acquire in onResume.
			mWakeLock.release();
		}

		// If the surface has already been created, notify it of the pause
		if (mUnifeyeSurfaceView != null)
		{
			mUnifeyeSurfaceView.onPause();
		}
		if(mSensorsManager != null) {
			// The sensors are closed on every pause and reopened in onResume.
			mSensorsManager.close();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Logger.log("ARViewActivity.onResume()");

		// Keep the screen on while the surface exists
		if (mWakeLock != null)
		{
			mWakeLock.acquire();
		}

		// Notify the surface of the resume
		if (mUnifeyeSurfaceView != null)
		{
			mUnifeyeSurfaceView.onResume();
		}
		
		//pedimos permiso al mSensorManager para todos los datos del sensor.
		mSensorsManager.open(UnifeyeSensorsManager.ALL);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		Logger.log("ARViewActivity.onStop()");

		// The camera is released on stop. onStart activates it again when the activity returns.
		if (mMobileSDK != null)
		{
			// Deactivate the camera. This is important so that the camera can be released
			// for other usage by other applications
			mMobileSDK.activateCamera(-1);
		}
		
		// Invoke the garbage collector        
        System.runFinalization();
        System.gc();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Logger.log("ARViewActivity.onDestroy()");

		if (mMobileSDK != null)
		{	
			// Release the native resources and drop the reference so it can be cleaned by the GC
			mMobileSDK.delete();
			// Clearing the reference makes the later null checks skip the deleted instance.
			mMobileSDK = null;
		}
		
		if(mSensorsManager != null)
		{
			// The callback is detached before the manager reference is dropped.
			mSensorsManager.registerCallback(null);
			mSensorsManager = null;
		}
		
		ARApplication.unbindDrawables(findViewById(android.R.id.content));
		
		
		// Invoke the garbage collector        
        System.runFinalization();
        System.gc();
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent)
	{
		// Only ACTION_UP triggers picking, so one tap picks once. Returning true for every event,
		// including ACTION_DOWN, is what keeps the later ACTION_UP coming to this listener.
		if (motionEvent.getAction() == MotionEvent.ACTION_UP)
		{
			Logger.log("ARViewActivity touched at: " + motionEvent.toString());

			// Any exception during picking is swallowed, including a null mMobileSDK.
			try 
			{
				// Coordinates are truncated to whole pixels, e.g. 120.7 becomes 120.
				int x = (int)motionEvent.getX();
				int y = (int)motionEvent.getY();
				// Get the geometry that was touched
				final IUnifeyeMobileGeometry geometry = mMobileSDK.getGeometryFromScreenCoordinates(x, y, true);
				if (geometry != null)
				{	
					onGeometryTouched(geometry);
				}
			} 
			catch (Exception e) 
			{
			} 		
		}

		return true;
	}

	@Override
	public void onSurfaceCreated()
	{
		try 
		{
			Logger.log("onSurfaceCreated: " + Thread.currentThread().getId());
			
			// On the first surface creation the renderer is sized to the surface view and the
			// subclass loads its contents.
			if (!rendererInitialized)
			{
				mMobileSDK.initializeRenderer(mUnifeyeSurfaceView.getWidth(),
											  mUnifeyeSurfaceView.getHeight(),
											  ERENDER_SYSTEM.ERENDER_SYSTEM_OPENGL_ES_2_0);
				
				loadUnifeyeContents();
				rendererInitialized = true;
			}
			else
			{
				// On later surface creations only the textures are reloaded.
				mMobileSDK.reloadTextures();
			}
			
			// Register the audio renderer of the surface view
			mMobileSDK.registerAudioCallback(mUnifeyeSurfaceView.getUnifeyeAudioRenderer());
			
			// Register the mobile SDK callback handler
			mHandler = getMobileSDKCallbackHandler();
			// The handler is registered again on every surface creation.
			if (mHandler != null)
			{				
				mMobileSDK.registerCallback(mHandler);	
			}
			
		} 
		catch (Exception e) 
		{
			// A renderer or content failure is reported, though no content appears.
			Logger.logException(e);
		} 
	}


	private void createMobileSDK()
	{
		try 
		{
			Logger.log("Creating UnifeyeMobile");
			String sLicenseKey = "YOUR_LICENSE_KEY";
			// On failure mMobileSDK stays null and the error is logged.
			mMobileSDK = AS_UnifeyeSDKMobile.CreateUnifeyeMobileAndroid(this, sLicenseKey);
		}
		catch (final Exception e)
		{
			Logger.log(Log.ERROR, "Error creating unifeye mobile: " + e.getMessage());
		} 
	}
	
	/**
	 * Get the path of a file or subdirectory of the installation package
	 * @param fileName The name of the file or subdirectory
	 * @return The path
	 */
	protected String getAssetPath(final String fileName)
	{
		final ARApplication application = (ARApplication)getApplication();
		return application.getAssetPath(fileName);
	}

	/**
	 * Method that allows derived classes to react on touches on geometry
	 * @param geometry The touched geometry
	 */
	protected void onGeometryTouched(final IUnifeyeMobileGeometry geometry) 
	{
	
	}
	
	/**
	 * Load tracking data from the apk and activate it.
	 * @param fileName The name of the tracking configuration XML file
	 * @return whether the tracking data was loaded
	 */
	protected boolean loadTrackingData(final String fileName)
	{
		final ARApplication application = (ARApplication)getApplication();
		final String filepathTracking = application.getAssetPath(fileName);
		
		// In this method we assume there is only one tracking configuration
		// file used at a time. Multiple tracking configurations can be loaded
		// at once, in which case we need to take care of the coordinate systems
		// (COS) to which we attach the geometries accordingly
		final boolean result = mMobileSDK.setTrackingData(filepathTracking);
		
		Logger.log(Log.ASSERT, "Tracking data loaded: " + result);
		
		return result;
	}
		
	/**
	 * Method where derived activities must load their contents
	 */
	protected abstract void loadUnifeyeContents();
	
	/**
	 * Loads a subclass of IUnifeyeMobileGeometry from an asset file, or from the
	 * application files directory if the asset path is not available.
	 * Throws a {@link RuntimeException} if geometry could not be loaded.
	 * @param fileName Name of the model file
	 * @return Loaded geometry
	 * @throws FileNotFoundException In case that the asset could not be found
	 */
	protected IUnifeyeMobileGeometry loadGeometry(final String fileName)
		throws FileNotFoundException
	{
		final String path = getAssetPath(fileName);
		IUnifeyeMobileGeometry geometry;
		
		// If no asset path is available, the model is read from the app's files directory. For
		// example, a name like "model.obj" becomes filesDir + "/model.obj". Either branch throws
		// when the SDK returns no geometry.
		if (path != null)
		{
			geometry = mMobileSDK.loadGeometry(path);
			
			if (geometry == null)
			{
				throw new RuntimeException("Could not load the model file named " + fileName);
			}
		}
		else
		{
			final File f = getApplicationContext().getFilesDir();
			final String filepath = f.getAbsolutePath();
			
			geometry = mMobileSDK.loadGeometry(filepath + "/" + fileName);
			
			if (geometry == null)
			{
				throw new RuntimeException("Could not load the model file named " + fileName);
			}
		}

		return geometry;
	}
	
	protected void showGeometry(IUnifeyeMobileGeometry geometry)
	{
	}

	@Override
	public void onDrawFrame()
	{
		try 
		{
			// Sensor readings are pushed to the SDK before each render, so the frame uses the
			// latest values.
			if (mSensorsManager != null)
			{
				mSensorsManager.setSensorReadings(mMobileSDK);
			}
			// Exceptions during a frame are swallowed, so a failing frame does not stop later
			// frames.
			mMobileSDK.render();
		} 
		catch(Exception e)
		{
			
		}		
	}

	@Override
	public void onSurfaceDestroyed()
	{
		// Limpiamos las referencias creadas
		mUnifeyeSurfaceView = null;
		// rendererInitialized is left true, so the next surface creation reloads textures instead
		// of reloading contents.
		Logger.log("onSurfaceDestroyed");
	}

	@Override
	public void onSurfaceChanged()
	{
		Logger.log("onSurfaceChanged");

	}

	@Override
	public void onScreenshot(Bitmap bitmap)
	{
		Logger.log("onScreenshot");
		
	}
}
