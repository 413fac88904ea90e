/*
 * Takes the engine's place in tests: it extends the engine class, records what an activity loads
 * and sets, and answers queries with values a test can set through its public fields.
 * TestEngine.start installs it in the activity between create and the rest of the lifecycle;
 * loadGeometry wraps each model file that exists in a Geometry, which records visibility, movie,
 * animation, scale and coordinate system, and all() finds those by path suffix. nextUrl reads the
 * intents the activity started.
 */
package net.fenvato.ARsanfermin.simple;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.velrora.unifeye.ndk.IUnifeyeMobileAndroid;
import com.velrora.unifeye.ndk.IUnifeyeMobileCallback;
import com.velrora.unifeye.ndk.IUnifeyeMobileGeometry;
import com.velrora.unifeye.ndk.LLACoordinate;
import com.velrora.unifeye.ndk.Pose;
import com.velrora.unifeye.ndk.Vector2di;
import com.velrora.unifeye.ndk.Vector3d;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The tests' own engine: it plays the engine's part behind the refused licence and records what
 * the activities ask of it.
 */
public class TestEngine extends IUnifeyeMobileAndroid {

	/**
	 * Only loads of existing files, in load order; tests index into this through all().
	 */
	public final List<Geometry> geometries = new ArrayList<Geometry>();
	/**
	 * Log of sensor and render calls in call order, so tests can check the last one.
	 */
	public final List<String> calls = new ArrayList<String>();
	/**
	 * Last path passed to setTrackingData, kept even when the file does not exist.
	 */
	public String trackingData;
	public int camera;
	/**
	 * Kept, not forwarded, so a test can fire onAnimationEnd itself.
	 */
	public IUnifeyeMobileCallback callback;
	/**
	 * Returned for every coordinate system; quality 0 unless a test swaps it.
	 */
	public Pose pose = new Pose(0f, "");
	/**
	 * Returned for any screen point; null until a test sets it.
	 */
	public IUnifeyeMobileGeometry picked;

	/** Builds the activity behind the licence, hands it this engine and creates its surface. */
	public <T extends ARViewActivity> ActivityController<T> start(Class<T> type) {
		ActivityController<T> controller = Robolectric.buildActivity(type).create();
		// Set after create so onCreate runs first, and before start and resume so every later
		// lifecycle step and the surface setup already see this engine.
		controller.get().mMobileSDK = this;
		controller.start().postCreate(null).resume().visible();
		// Called directly so the activity's surface setup runs on the test thread before the
		// controller is returned.
		controller.get().onSurfaceCreated();
		return controller;
	}

	/**
	 * Matches "/" + path against the end, so "obj/plane.obj" does not also match
	 * ".../obj/plane2.obj" and "mark1.md2" needs a whole file name; gives an empty list when
	 * nothing matches.
	 */
	public List<Geometry> all(String path) {
		List<Geometry> found = new ArrayList<Geometry>();
		for (Geometry geometry : geometries) {
			if (geometry.path.endsWith("/" + path)) {
				found.add(geometry);
			}
		}
		return found;
	}

	public static String nextUrl(Activity activity) {
		// Robolectric removes the intent it returns, so each call gives the next started intent,
		// or null when none is left.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getAction() + " " + intent.getDataString();
	}

	@Override
	public IUnifeyeMobileGeometry loadGeometry(String path) {
		// The base loadGeometry returns null unless the path names an existing file; its object is
		// dropped and a recording Geometry is returned in its place.
		if (super.loadGeometry(path) == null) {
			return null;
		}
		Geometry geometry = new Geometry(path);
		geometries.add(geometry);
		return geometry;
	}

	@Override
	public boolean setTrackingData(String path) {
		trackingData = path;
		return super.setTrackingData(path);
	}

	@Override
	public Vector2di activateCamera(int cameraId, long resolutionX, long resolutionY) {
		camera = cameraId;
		return super.activateCamera(cameraId, resolutionX, resolutionY);
	}

	@Override
	public void activateCamera(int cameraId) {
		camera = cameraId;
	}

	@Override
	public void registerCallback(IUnifeyeMobileCallback callback) {
		this.callback = callback;
	}

	@Override
	public Pose getTrackingValues(int cos) {
		return pose;
	}

	@Override
	public IUnifeyeMobileGeometry getGeometryFromScreenCoordinates(int x, int y, boolean useBoundingBox) {
		return picked;
	}

	@Override
	public void setSensorLLA(LLACoordinate location) {
		// Only the latitude is logged, and only the x component in setSensorAccelerometer.
		calls.add("location " + location.getLatitude());
	}

	@Override
	public void setSensorAccelerometer(Vector3d acceleration) {
		calls.add("accelerometer " + acceleration.getX());
	}

	@Override
	public void render() {
		calls.add("render");
	}

	/** A geometry that shows what was done to it. */
	public static class Geometry extends IUnifeyeMobileGeometry {
		public final String path;
		/**
		 * Starts true, so a geometry never hidden reads as visible.
		 */
		public boolean visible = true;
		public boolean rendered;
		public boolean moviePlaying;
		public int cos;
		/**
		 * Only the x component of the last move scale.
		 */
		public float scale;
		public String animation;

		Geometry(String path) {
			this.path = path;
		}

		@Override
		public void setVisible(boolean visible) {
			this.visible = visible;
		}

		@Override
		public void setCos(int cos) {
			this.cos = cos;
		}

		@Override
		public void setMoveScale(Vector3d scale) {
			this.scale = scale.getX();
		}

		@Override
		public void playMovieTexture() {
			moviePlaying = true;
		}

		@Override
		public void stopMovieTexture() {
			moviePlaying = false;
		}

		@Override
		public void startAnimation(String animationName, boolean loop) {
			animation = animationName;
		}

		@Override
		public boolean getIsRendered() {
			return rendered;
		}
	}
}
