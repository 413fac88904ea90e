/*
 * Checks the AR view screens on Robolectric's shadow services. It covers the refused licence, the
 * camera, surface, wake lock and sensors following the lifecycle, mark loading and sounds, a
 * missing model, a failing renderer, and the QR reader. device() runs before each test: it adds
 * gravity and orientation sensors, makes every sound 400 ms long, and records each media player
 * created, so tests index players by creation order. Screens are started through engine.start;
 * tests set its pose and picked fields and read calls, camera and trackingData.
 */
package net.fenvato.ARsanfermin.simple;

import static net.fenvato.ARsanfermin.simple.TestEngine.nextUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrora.unifeye.UnifeyeGLSurfaceView;
import com.velrora.unifeye.ndk.ERENDER_SYSTEM;
import com.velrora.unifeye.ndk.Pose;

import java.util.ArrayList;
import java.util.List;

import net.fenvato.ARsanfermin.R;
import net.fenvato.ARsanfermin.simple.TestEngine.Geometry;
import net.fenvato.ARsanfermin.utility.Logger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ARViewActivityTest {

	private final TestEngine engine = new TestEngine();
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void device() {
		Context context = RuntimeEnvironment.getApplication();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 7, 0);
		SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GRAVITY));
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
	}

	@Test
	public void theRefusedLicenceLeavesTheOverlayWithoutCamera() {
		// Built without engine.start, the QR screen has no SDK object and no GL surface, yet its
		// overlay text view is still present.
		QRCodeActivity activity = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
		assertNull(activity.mMobileSDK);
		assertNotNull(activity.findViewById(R.id.textViewQRLeido));
		assertEquals(0, count(activity.getWindow().getDecorView(), UnifeyeGLSurfaceView.class));
	}

	@Test
	public void theBaseRunsCameraSurfaceWakeLockSensorsFramesAndTaps() {
		ActivityController<MultipleMarkersActivity> controller = engine.start(MultipleMarkersActivity.class);
		MultipleMarkersActivity activity = controller.get();
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		assertEquals(0, engine.camera);
		assertEquals(1, count(activity.getWindow().getDecorView(), UnifeyeGLSurfaceView.class));
		assertTrue(wakeLock.isHeld());
		assertTrue(shadowOf(sensors).hasListener(activity.mSensorsManager));

		// A drawn frame begins with a location call and ends with render.
		activity.onDrawFrame();
		assertEquals("location 0.0", engine.calls.get(0));
		assertEquals("render", engine.calls.get(engine.calls.size() - 1));

		engine.picked = engine.all("mark1_object3d.obj").get(0);
		View surface = activity.mUnifeyeSurfaceView;
		// A down event alone opens nothing; the url opens on the up event over the picked
		// geometry.
		activity.onTouch(surface, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertNull(nextUrl(activity));
		activity.onTouch(surface, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals("android.intent.action.VIEW http://www.example.com/mark1", nextUrl(activity));

		// The wake lock and sensor listeners are released at pause, while the camera, still 0 at
		// that point, is released only at stop, when it reads -1.
		controller.pause();
		assertFalse(wakeLock.isHeld());
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
		controller.stop();
		assertEquals(-1, engine.camera);
	}

	@Test
	public void theConfiguredMarkLoadsOnItsCosAndSoundsWhenDetectedAndTouched() {
		MultipleMarkersActivity activity = engine.start(MultipleMarkersActivity.class).get();
		assertTrue(engine.trackingData.endsWith("/TrackingData_MultiMarkerlessFast.xml"));
		Geometry mark = engine.all("mark1_object3d.obj").get(0);
		// Mark 1's geometry is placed on coordinate system 1 and scaled by 100.
		assertEquals(1, mark.cos);
		assertEquals(100f, mark.scale, 0f);

		// With the mark rendered, the first frame creates no player and the second starts one.
		mark.rendered = true;
		activity.onDrawFrame();
		assertTrue(players.isEmpty());
		activity.onDrawFrame();
		assertTrue(players.get(0).isPlaying());

		// A touch opens mark 1's url, starts a second player and moves the first player to END.
		activity.onGeometryTouched(mark);
		assertEquals("android.intent.action.VIEW http://www.example.com/mark1", nextUrl(activity));
		assertTrue(players.get(1).isPlaying());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
	}

	@Test
	public void aMissingModelLeavesTheFramesRunning() {
		// The model name points at a file that was never extracted; the two frames must still end
		// in render rather than throw.
		RuntimeEnvironment.getApplication().getSharedPreferences(
				RuntimeEnvironment.getApplication().getString(R.string.file_name_preferences), 0)
				.edit().putString("mark1_object3d", "missing.obj").commit();
		MultipleMarkersActivity activity = engine.start(MultipleMarkersActivity.class).get();
		activity.onDrawFrame();
		activity.onDrawFrame();
		assertEquals("render", engine.calls.get(engine.calls.size() - 1));
	}

	@Test
	public void aFailingRendererIsReported() {
		// Turning debugging on lets the renderer's exception message reach the log under
		// Logger.logTag, written with a leading space.
		Logger.isDebuggable = true;
		new TestEngine() {
			@Override
			public void initializeRenderer(int width, int height, ERENDER_SYSTEM renderSystem) {
				throw new IllegalStateException("no GL context");
			}
		}.start(QRCodeActivity.class);
		assertTrue(ShadowLog.getLogsForTag(Logger.logTag).stream().anyMatch(log -> log.msg.equals(" no GL context")));
	}

	/** The engine calls onDrawFrame on its own render thread. */
	private static void render(ARViewActivity activity) throws InterruptedException {
		// Running the frame on another thread and joining it means any view change must pass
		// through the main looper, as it would on a device.
		Thread thread = new Thread(activity::onDrawFrame);
		thread.start();
		thread.join();
	}

	@Test
	public void theQrReaderShowsAReadCodeAndOpensIt() throws InterruptedException {
		QRCodeActivity activity = engine.start(QRCodeActivity.class).get();
		assertTrue(engine.trackingData.endsWith("/TrackingData_BarCode.xml"));
		TextView text = activity.findViewById(R.id.textViewQRLeido);
		View button = activity.findViewById(R.id.buttonActionUrl);

		activity.onDrawFrame();
		assertEquals("", text.getText().toString());
		assertEquals(View.INVISIBLE, button.getVisibility());

		// A result that starts with QR_CODE:: carries the url after that prefix.
		engine.pose = new Pose(0.8f, "QR_CODE::http://www.example.org/qr");
		render(activity);
		engine.pose = new Pose(0f, ""); // the next frame comes before the UI thread shows the code
		render(activity);
		// Only once the main looper idles does the posted update show the code and the button; the
		// empty pose of the second frame does not clear it.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://www.example.org/qr", text.getText().toString());
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		assertEquals("android.intent.action.VIEW http://www.example.org/qr", nextUrl(activity));

		// A read without the QR_CODE:: prefix leaves the text empty.
		engine.pose = new Pose(0.8f, "short");
		activity.onDrawFrame();
		assertEquals("", text.getText().toString());
		engine.pose = new Pose(0.8f, "QR_CODE::plain words");
		activity.onDrawFrame();
		// With checkActivities on, starting an intent that no activity resolves throws, so the
		// click below passes only if the screen handles that case itself.
		shadowOf(activity.getApplication()).checkActivities(true);
		button.performClick(); // no app opens it, and the reader stays up
	}

	/**
	 * Counts views of the given type over the whole tree, including the root.
	 */
	private static int count(View view, Class<?> type) {
		int found = type.isInstance(view) ? 1 : 0;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found += count(((ViewGroup) view).getChildAt(i), type);
			}
		}
		return found;
	}
}
