/*
 * Collects readings from a gravity or accelerometer sensor, an orientation sensor and location
 * providers, keeps the latest of each in fields, and passes them to a Callback, to status messages
 * on a Handler, and on request to an IUnifeyeMobileAndroid object. A caller sets the handler and
 * callback, then calls open with a bit mask choosing the sources to start. After that, the system
 * drives onSensorChanged and onLocationChanged, which overwrite the stored readings in place.
 * close unregisters everything and frees the vector readings. One ReentrantLock guards the two
 * vectors between the listener and the getters; the location reading is not under that lock.
 */
package com.velrora.unifeye;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.velrora.unifeye.ndk.IUnifeyeMobileAndroid;
import com.velrora.unifeye.ndk.LLACoordinate;
import com.velrora.unifeye.ndk.Vector3d;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Manages the accelerometer, orientation and location sensor readings
 */
public final class UnifeyeSensorsManager implements SensorEventListener, LocationListener{

	/* Messages identifiers */
	static public final int      MSG_ORIENTATION_SENSOR_READY     = 100;
	/**
	 * These codes are sent as empty messages to mHandler. The READY codes go out again on every
	 * new reading; the NOT_READY codes go out when a sensor cannot be registered, when location
	 * setup throws, or when a provider is disabled.
	 */
	static public final int      MSG_ORIENTATION_SENSOR_NOT_READY = 101;
	static public final int      MSG_ACCELEROMETER_SENSOR_READY   = 102;
	static public final int      MSG_ACCELEROMETER_SENSOR_NOT_READY = 103;
	static public final int      MSG_GPS_READY                    = 104;
	static public final int      MSG_GPS_NOT_READY                = 105;
	
	/* Define types of sensors */
	static public final int      GPS           = 0x01;
	/**
	 * Bit flags ORed into the mask passed to open; for example, 0x03 opens GPS and the
	 * accelerometer only. ALL is 0x01|0x02|0x04 and leaves out MOCK_GPS (0x08), so ALL never sets
	 * up the test provider.
	 */
	static public final int      ACCELEROMETER = 0x02;
    static public final int      ORIENTATION   = 0x04;
	static public final int      ALL           = 0x07;
	static public final int      MOCK_GPS      = 0x08;

	/**
	 * Each method receives the manager's own stored object, not a copy, and the accelerometer and
	 * orientation calls run while mLock is held.
	 */
	public static interface Callback {
			void onLocationSensorChanged(LLACoordinate values);
			void onAccelerometerSensorChanged(Vector3d values);
			void onOrientationSensorChanged(Vector3d values);
	}
	
	/* Context */
	private Context mContext;
	
	/* Sensor Readings */
	private Vector3d                	mAccelerometerReading;
	/**
	 * Created once in the constructor and then changed in place, never replaced; open treats
	 * all-zero latitude, longitude and altitude as having no cached location.
	 */
	private LLACoordinate				mGPSReading;
	private Vector3d                	mOrientationReading;
	/**
	 * While true, onLocationChanged ignores every provider fix, so only setManualLocation changes
	 * mGPSReading.
	 */
	private boolean						mManualLocation;                 // Use for manual location
	
	/* loc reference */
	private LocationManager				mLM = null;
	/**
	 * Updates first run on mLocationProvider, chosen by open; mLocationProviderFine is the best
	 * enabled provider with fine accuracy, and onLocationChanged moves to it when the two differ.
	 */
	private String						mLocationProvider = null;
	private String						mLocationProviderFine = null;
	private SensorManager				mSM = null;
	
	/* handler and callback */
	private Handler						mHandler= null;
	/**
	 * Static, so every instance shares it; the constructor and close both set it to null, which
	 * also drops a callback registered through another instance.
	 */
	private static Callback				mCallback = null;
	
	/* Lock */
	private Lock						mLock = new ReentrantLock();
	
	/**
	 * Constructor
	 * @param context Android context 
	 */
	public UnifeyeSensorsManager(Context context) {
		// The vector readings stay null until open registers their sensor, and onSensorChanged
		// skips any reading that is still null.
		mContext = context;

		/* Initialize Sensor Readings */
		mAccelerometerReading = null;
		mGPSReading = new LLACoordinate(0,0,0,0);
		mOrientationReading = null;	
		mManualLocation = false;
		mLM = null;
		mLocationProvider = null;
		mLocationProviderFine = null;
		
		mSM = null;
		
		mHandler = null;
		mCallback = null;
	}

	/**
	 * Set the callback
	 * @param callback Callback
	 */
	public void registerCallback(Callback callback) {
		// Replaces any earlier callback; passing null stops all callback calls.
		mCallback = callback;
	}

	/**
	 * Set the handler
	 * @param handler Handler
	 */
	public void setHandler(Handler handler) {
		// Before switching handlers, pending status messages on the old handler are removed by
		// code so they are not delivered later; the new handler's queue is left alone.
		if(mHandler != null) {
			/* Unregister callbacks */
			mHandler.removeMessages(MSG_ORIENTATION_SENSOR_READY);
			mHandler.removeMessages(MSG_ORIENTATION_SENSOR_NOT_READY);
			mHandler.removeMessages(MSG_ACCELEROMETER_SENSOR_READY);
			mHandler.removeMessages(MSG_ACCELEROMETER_SENSOR_NOT_READY);
			mHandler.removeMessages(MSG_GPS_READY);
			mHandler.removeMessages(MSG_GPS_NOT_READY);
		}			
		mHandler = handler;
	}

	/**
	 * Open the sensors
	 * @param mask The sensors mask
	 */
	public void open(int mask) {
		
		// The service is fetched again on every open because close sets mSM to null.
		mSM = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		
		// Open Accelerometer Sensor
		if((mask & ACCELEROMETER) == ACCELEROMETER) {
			UnifeyeDebug.log("Searching for accelerometer sensors...");

			List<Sensor> sensors = null;
			// Before Gingerbread the raw accelerometer list is used; from Gingerbread on,
			// TYPE_GRAVITY is used, which reports only the gravity component.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
				sensors = mSM.getSensorList(Sensor.TYPE_ACCELEROMETER);
			else    
				sensors = mSM.getSensorList(Sensor.TYPE_GRAVITY);

			UnifeyeDebug.log("Accelerometer sensors found: " + sensors.size());

			boolean bOK = false;
			// An empty sensor list leaves bOK false, so the NOT_READY message is sent and the
			// reading stays null.
			if(sensors.size() > 0) {
				/* Register only 1 sensor */
				Sensor sensor = sensors.get(0);
				UnifeyeDebug.log("Using sensor: " + sensor.getName() + " by " + sensor.getVendor());

				// This uses the faster GAME rate; the orientation sensor uses the UI rate.
				bOK = mSM.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
			}
			if(!bOK) {
				UnifeyeDebug.log(Log.ERROR, "Accelerometer sensor not registered!");
				if(mHandler!=null)
					mHandler.sendEmptyMessage(MSG_ACCELEROMETER_SENSOR_NOT_READY);
			}
			else{
				// Allocated only after registration succeeds, so earlier events and
				// setSensorReadings skip the accelerometer.
				mAccelerometerReading = new Vector3d(0,0,0);
			}
		}
		
		// Open Orientation Sensor
		if((mask & ORIENTATION) == ORIENTATION) {
			UnifeyeDebug.log("Searching for orientation sensors...");

			List<Sensor> sensors = mSM.getSensorList(Sensor.TYPE_ORIENTATION);
			UnifeyeDebug.log("Orientation sensors found: " + sensors.size());

			boolean bOK = false;
			if(sensors.size() > 0) {
				/* Register only 1 sensor */
				Sensor sensor = sensors.get(0);
				UnifeyeDebug.log("Using sensor: " + sensor.getName() + " by " + sensor.getVendor());

				bOK = mSM.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
			}
			if(!bOK) {
				UnifeyeDebug.log(Log.ERROR, "Orientation sensor not registered!");
				if(mHandler!=null)
					mHandler.sendEmptyMessage(MSG_ORIENTATION_SENSOR_NOT_READY);
			}
			else {
				mOrientationReading = new Vector3d(0,0,0);
			}
		}

		// Open GPS Sensor
		if((mask & GPS) == GPS) {
			try {
				UnifeyeDebug.log("Setting up location sensor...");

				mLM = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
				// The false argument lists all providers, enabled or not, for the
				// last-known-location search.
				List<String> locAvailableProviders = mLM.getProviders(false);
				UnifeyeDebug.log("Location providers: " + locAvailableProviders.size());

				boolean bGPSFound = false;

				// A nonzero coordinate left by setManualLocation or an earlier open of this
				// instance counts as a cached fix: it is announced at once and the last-known
				// search is skipped. For example, latitude 0, longitude 0 and altitude 12 still
				// count as cached.
				if ((mGPSReading != null)&&(mGPSReading.getLatitude() != 0 || mGPSReading.getLongitude() != 0 || mGPSReading.getAltitude() != 0)){
					/* GPS Cache */
					UnifeyeDebug.log(Log.INFO, "cached location found: " + mGPSReading);
					if(mHandler!=null) { 
						mHandler.sendEmptyMessage(MSG_GPS_READY);
					}
					if (mCallback != null)
						mCallback.onLocationSensorChanged(mGPSReading);
					bGPSFound =  true;		    		
				}

				// Without a cached fix, the first provider is picked with default criteria (any
				// accuracy); with one, fine accuracy is asked for from the start.
				Criteria c = new Criteria();
				if (bGPSFound == false){
					// The first provider with a non-null last location is fed through
					// onLocationChanged as if it were a fresh fix, and the search stops there.
					for (String strLocProv : locAvailableProviders) {
						UnifeyeDebug.log("Checking last known location from the provider: " + strLocProv);

						Location loc = mLM.getLastKnownLocation(strLocProv);
						if (loc != null) {
							UnifeyeDebug.log(Log.WARN, "Last known location found: " + loc);
							onLocationChanged(loc);
							break;
						}
					}
				}
				else{
					c.setAccuracy(Criteria.ACCURACY_FINE);
				}
				mLocationProvider = mLM.getBestProvider(c, true);
				UnifeyeDebug.log("Location provider: " + mLocationProvider);

				c.setAccuracy(Criteria.ACCURACY_FINE);
				mLocationProviderFine = mLM.getBestProvider(c, true);
				// Asks for updates at most every 60000 ms and 500 m of movement.
				mLM.requestLocationUpdates(mLocationProvider, 60000, 500f, this);
			}
			catch (Exception e) {
				// Any exception in setup, such as a SecurityException when location permission is
				// missing, ends up here and is reported as MSG_GPS_NOT_READY.
				UnifeyeDebug.log(Log.ERROR, "Error while initializing GPS: " + e.getMessage());
				if(mHandler!=null) { 
					mHandler.sendEmptyMessage(MSG_GPS_NOT_READY);
				}
			}
		}
		
		// Open Mock GPS Sensor
		if((mask & MOCK_GPS) == MOCK_GPS) {
			try {
				UnifeyeDebug.log("Setting up location sensor...");

				mLM = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
				
				// The test provider is added and enabled only when it does not exist yet, so
				// repeated opens reuse it.
				if (mLM.getProvider("spoof") == null) {
					mLM.addTestProvider("spoof", false, true, false, false, false, false, false,
					Criteria.NO_REQUIREMENT, 5);
					mLM.setTestProviderEnabled("spoof", true);
				}
				
				// A fixed coordinate stamped with the current time is pushed to the test provider
				// on every open.
				Location loc = new Location("spoof");
				loc.setTime(System.currentTimeMillis());
				loc.setLatitude(41.37311319407001);
				loc.setLongitude(2.149774432182312);
				mLM.setTestProviderLocation("spoof", loc);
					
				List<String> locAvailableProviders = mLM.getProviders(false);
				UnifeyeDebug.log("Location providers: " + locAvailableProviders.size());

				// Unlike the GPS branch, this skips the cache check; the first non-null last
				// location may come from the test provider or from any other provider.
				Location lastKnownLoc = null;
				for (String strLocProv : locAvailableProviders) {
					UnifeyeDebug.log("Checking last known location from the provider: " + strLocProv);

					lastKnownLoc = mLM.getLastKnownLocation(strLocProv);
					if (lastKnownLoc != null) {
						onLocationChanged(lastKnownLoc);
						break;
					}
				}

				Criteria c = new Criteria();

				// With no last location, the first provider is picked with default criteria, as in
				// the GPS branch.
				if (lastKnownLoc == null) {
					UnifeyeDebug.log("Last known location is NULL");
				}
				else {
					c.setAccuracy(Criteria.ACCURACY_FINE);
				}

				mLocationProvider = mLM.getBestProvider(c, true);
				UnifeyeDebug.log("Location provider: " + mLocationProvider);

				c.setAccuracy(Criteria.ACCURACY_FINE);
				mLocationProviderFine = mLM.getBestProvider(c, true);
				mLM.requestLocationUpdates(mLocationProvider, 60000, 500f, this);
			}
			catch (Exception e) {
				UnifeyeDebug.log(Log.ERROR, "Error while initializing GPS: " + e.getMessage());
				if(mHandler!=null) { 
					mHandler.sendEmptyMessage(MSG_GPS_NOT_READY);
				}
			}
		}
	}

	/**
	 * Close all sensors
	 */
	public void close() {
		UnifeyeDebug.log("Closing all sensors...");
		// setHandler(null) clears the six status codes from the old handler before the reference
		// is dropped.
		if (mHandler != null) {
			// The status messages carry no token, so they are removed by their codes.
			setHandler(null);
			mHandler = null;
		}
		if (mCallback != null){
			mCallback = null;
		}

		if (mSM != null) {
			mSM.unregisterListener(this);
			mSM = null;
		}

		if (mLM != null) {
			// Stops location updates; mLM itself stays set, so a later open can reuse the same
			// service.
			mLM.removeUpdates(this);
			mLocationProvider = null;
			mLocationProviderFine = null;
		}

		// The vectors are deleted under the lock so that a concurrent onSensorChanged or getter
		// never uses a deleted object. After close, the getters return zero vectors until open
		// allocates new ones.
		mLock.lock();
		if(mAccelerometerReading != null){
			mAccelerometerReading.delete();
			mAccelerometerReading = null;
		}
		if (mOrientationReading != null) {
			mOrientationReading.delete();
			mOrientationReading = null;
		}
		mLock.unlock();
	}

	/**
	 * Get the GPS reading
	 * @return GPS reading
	 */
	public LLACoordinate getGPSReading() {
		// Returns a copy, so the caller's changes never reach the stored reading.
		return (mGPSReading!=null) ? new LLACoordinate(mGPSReading) : new LLACoordinate(0,0,0,0);
	}

	/**
	 * Get the orientation reading
	 * @return orientation
	 */
	public Vector3d getOrientationReading() {
		Vector3d toReturn = null;
		// The copy is made under the lock so x, y and z all come from the same event rather than
		// from one that is being written.
		mLock.lock();
		if(mOrientationReading!=null)
			toReturn = new Vector3d(mOrientationReading);
		else
			toReturn = new Vector3d(0,0,0);
		mLock.unlock();
		return toReturn;
	}

	/**
	 * Get the accelerometer reading
	 * @return accelerometer components
	 */
	public Vector3d getAccelerometerReading() {
		Vector3d toReturn = null;
		mLock.lock();
		if(mAccelerometerReading!=null)
			toReturn = new Vector3d(mAccelerometerReading);
		else
			toReturn = new Vector3d(0,0,0);
		mLock.unlock();
		return toReturn;
	}

	/**
	 * Store the sensor readings to the given Unifeye Mobile object
	 * @param unifeyeMobile IUnifeyeMobileAndroid object
	 */
	public void setSensorReadings(IUnifeyeMobileAndroid unifeyeMobile) {
		/* Set absolute position */
		if (mGPSReading != null) {
			// The stored object is passed directly and outside the lock.
			unifeyeMobile.setSensorLLA(mGPSReading);
		}

		/* Set values of accelerometer/orientation sensors */
		mLock.lock();
		if (mOrientationReading!=null && mOrientationReading.isNull()==false) {
			// Before Honeycomb the compass angle is x plus 90, for example 30 becomes 120 and 300
			// becomes 390; from Honeycomb on, x is passed unchanged.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
				unifeyeMobile.setSensorCompassAngle(mOrientationReading.getX()+90f);
			else
				unifeyeMobile.setSensorCompassAngle(mOrientationReading.getX());
		}

		if (mAccelerometerReading!=null && mAccelerometerReading.isNull()==false){
			unifeyeMobile.setSensorAccelerometer(mAccelerometerReading); 
		}
		mLock.unlock();
	}

	/* ----- Listeners ----- */
	/**
	 * Called when sensor accuracy changed
	 * @param sensor Sensor that changed
	 * @param accuracy New accuracy
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// IMPLEMENTED BUT NOT USED
	}

	/**
	 * Called when sensor values changed
	 * @param event Sensor event
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		// The raw values are read first and are used unchanged for orientation events; every event
		// must carry at least three values.
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		/* New readings */
		mLock.lock();
		if((event.sensor.getType()==Sensor.TYPE_ACCELEROMETER
				||event.sensor.getType()==Sensor.TYPE_GRAVITY
				)
				&&mAccelerometerReading!=null
		) {
			/* Accelerometer readings need to be rotated
			 * so that values v.x and v.y correspond roughly to screen coordinates (bottom-left corner)
			 * and v.z is perpendicular to the screen (pointing away)
			 */
			boolean isOldIGlassDevice = (android.os.Build.MODEL.compareTo("iglass")==0);
			// The model match is exact and case-sensitive. On the pre-Honeycomb path, raw (1, 2,
			// 9.8) becomes (2, -1, -9.8); otherwise it becomes (-1, -2, -9.8).
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && !isOldIGlassDevice) {
				// axes are swapped and reversed
				x =  event.values[1];
				y = -event.values[0];
				z = -event.values[2];
			} else {
				// axes are reversed
				x = -event.values[0];
				y = -event.values[1];
				z = -event.values[2];				
			}
			mAccelerometerReading.setX(x);
			mAccelerometerReading.setY(y);
			mAccelerometerReading.setZ(z);

			// A READY message is sent for every sample, so the handler gets one message per event.
			if(mHandler != null)
				mHandler.sendEmptyMessage(MSG_ACCELEROMETER_SENSOR_READY);

			if(mCallback != null)
				mCallback.onAccelerometerSensorChanged(mAccelerometerReading);
		}
		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION
				&& mOrientationReading!=null) {
			mOrientationReading.setX(x);
			mOrientationReading.setY(y);
			mOrientationReading.setZ(z);

			if(mCallback!=null)
				mCallback.onOrientationSensorChanged(mOrientationReading);

			if(mHandler != null)
				mHandler.sendEmptyMessage(MSG_ORIENTATION_SENSOR_READY);
		} 
		mLock.unlock();
	}

	/**
	 * Called when location changed
	 * @param location The new location
	 */
	@Override
	public void onLocationChanged(Location location) {
		// A fix is dropped when it is null or when a manual location is active; otherwise it is
		// copied into the shared reading.
		if (!mManualLocation && location != null && mGPSReading!=null) {
			mGPSReading.setLatitude(location.getLatitude());
			mGPSReading.setLongitude(location.getLongitude());
			mGPSReading.setAltitude(location.getAltitude());
			mGPSReading.setAccuracy(location.getAccuracy());

			if (mHandler != null)
				mHandler.sendEmptyMessage(MSG_GPS_READY);

			if (mCallback != null)
				mCallback.onLocationSensorChanged(mGPSReading);

			UnifeyeDebug.log("New GPS Reading: " + mGPSReading);

			// When the fine provider differs from the current one, updates move to it with the
			// same 60000 ms and 500 m limits. Exceptions here, for example from a null provider
			// name, are dropped, so the reading already delivered stands.
			try{
				if (mLocationProvider.compareTo(mLocationProviderFine) != 0) {
					UnifeyeDebug.log("First coarse location is read, now setting finner location provider");
					mLM.removeUpdates(this);
					mLM.requestLocationUpdates(mLocationProviderFine, 60000, 500f, this);
				}
			}
			catch(Exception ex){
			}
		}
		else {
			UnifeyeDebug.log(Log.ERROR, "GPS Location is NULL or manual location is set");
		}
	}

	/**
	 * Called when provider is disabled
	 * @param provider Name of the provider
	 */
	@Override
	public void onProviderDisabled(String provider) {
		// Disabling any provider sends GPS_NOT_READY, not only the one in use.
		UnifeyeDebug.log(provider + " disabled");

		if (mHandler != null)
			mHandler.sendEmptyMessage(MSG_GPS_NOT_READY);
	}

	/**
	 * Called when provider is enabled
	 * @param provider Name of the provider
	 */
	@Override
	public void onProviderEnabled(String provider) {
		UnifeyeDebug.log(provider + " enabled");
	}

	/**
	 * Called when provider status changed
	 * @param provider Name of the provider
	 * @param status Status of the provider
	 * @param extras Bundle containing the extras
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/* ----- Manual Location ----- */
	/**
	 * Set the manual location. Automatic GPS tracking is disabled
	 * @param location Manual location
	 */
	public synchronized void setManualLocation(LLACoordinate location) {
		// Setting the flag first makes onLocationChanged ignore later provider fixes. Only the
		// callback is told; no handler message is sent. location must not be null.
		mManualLocation = true;
		mGPSReading.setLatitude(location.getLatitude());
		mGPSReading.setLongitude(location.getLongitude());
		mGPSReading.setAltitude(location.getAltitude());
		mGPSReading.setAccuracy(location.getAccuracy());

		if(mCallback != null)
			mCallback.onLocationSensorChanged(mGPSReading);
	}

	/**
	 * Reset the manual location. Automatic GPS tracking continues
	 */
	public synchronized void resetManualLocation() {
		// Zeroing the reading makes the next open treat the location as uncached. Provider fixes
		// are accepted again, but only while updates are still registered; nothing is re-requested
		// here.
		if(mManualLocation) {
			mManualLocation = false;
			mGPSReading.setLatitude(0.0f);
			mGPSReading.setLongitude(0.0f);
			mGPSReading.setAltitude(0.0f);
			mGPSReading.setAccuracy(0.f);
		}
	}

}
