/*
 * Runs the multi-marker AR activity under Robolectric against TestEngine, which records every
 * geometry the activity loads, so each test finds models by file path, touches them, runs frames
 * or animation callbacks and then reads back visibility, movies, animations and started intents.
 * Each test first writes the shared preferences the activity's setup depends on and only then
 * calls start(), which also fills activity. The @Before hook runs before that, so every
 * MediaPlayer the activity creates is caught in players. Delayed actions are reached by advancing
 * main-looper time by hand.
 */
package net.fenvato.ARsanfermin.simple;

import static net.fenvato.ARsanfermin.simple.TestEngine.nextUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.fenvato.ARsanfermin.R;
import net.fenvato.ARsanfermin.simple.TestEngine.Geometry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MultipleMarkersAdvancedContentActivityTest {

	private final TestEngine engine = new TestEngine();
	/**
	 * Filled by the create listener in creation order, so the last element is the most recently
	 * created player.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	private MultipleMarkersAdvancedContentActivity activity;

	@Before
	public void sounds() {
		// Every media source reports a 400 ms duration and a preparation delay of 0, so players
		// are ready without waiting.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
				.setStreamVolume(AudioManager.STREAM_ALARM, 7, 0);
	}

	/**
	 * Keeps the activity from the controller so tests can call its handlers directly and still
	 * drive the lifecycle through the returned controller.
	 */
	private ActivityController<MultipleMarkersAdvancedContentActivity> start() {
		ActivityController<MultipleMarkersAdvancedContentActivity> controller = engine.start(MultipleMarkersAdvancedContentActivity.class);
		activity = controller.get();
		return controller;
	}

	@Test
	public void marksShowTheirMoviesAndOpenTheirPages() {
		RuntimeEnvironment.getApplication().getSharedPreferences(
				RuntimeEnvironment.getApplication().getString(R.string.file_name_preferences), Context.MODE_PRIVATE)
				.edit().putString("mark4_url", "").commit();
		ActivityController<MultipleMarkersAdvancedContentActivity> controller = start();
		assertTrue(engine.trackingData.endsWith("/TrackingData_MultiMarkerlessFast.xml"));
		// Lists come back in load order, so get(0) is the first plane.obj loaded; the movie plane
		// starts hidden and its scale is read from the x of the move scale it was given.
		Geometry play = engine.all("obj/plane.obj").get(0);
		Geometry movie = engine.all("movieplanes/3to2.md2").get(0);
		assertTrue(play.visible);
		assertFalse(movie.visible);
		assertEquals(60f, movie.scale, 0f);

		// Touching the play plane swaps it for the playing movie; touching the movie then opens
		// its page and swaps back.
		activity.onGeometryTouched(play);
		assertTrue(movie.visible && movie.moviePlaying);
		assertFalse(play.visible);
		activity.onGeometryTouched(movie);
		assertEquals("android.intent.action.VIEW http://www.example.com/mark1", nextUrl(activity));
		assertTrue(play.visible);
		assertFalse(movie.visible || movie.moviePlaying);

		// With targets enabled, mark3.md2 is loaded nine times and the ninth copy sits on
		// coordinate system 10.
		List<Geometry> mark3 = engine.all("mark3.md2");
		assertEquals(9, mark3.size());
		assertEquals(10, mark3.get(8).cos);
		activity.onGeometryTouched(mark3.get(0));
		assertEquals("android.intent.action.VIEW http://www.example.com/mark3", nextUrl(activity));
		// Counts the players created up to here, through the create listener.
		assertEquals(2, players.size());

		activity.onGeometryTouched(engine.all("obj/plane2.obj").get(0));
		Geometry movie2 = engine.all("movieplanes/3to2.md2").get(1);
		assertTrue(movie2.moviePlaying);
		// The button handler is called with a null view and must still stop and hide the second
		// movie plane.
		activity.onMoviePlaneBttnClicked(null);
		assertFalse(movie2.visible || movie2.moviePlaying);
		assertTrue(play.visible);

		// Marking mark1 as rendered stands for a detected marker; after two frames the newest
		// player must be looping and playing, and the frame must end with a render call.
		engine.all("mark1.md2").get(0).rendered = true;
		activity.onDrawFrame();
		activity.onDrawFrame();
		MediaPlayer detected = players.get(players.size() - 1);
		assertTrue(detected.isLooping() && detected.isPlaying());
		assertEquals("render", engine.calls.get(engine.calls.size() - 1));

		controller.pause();
		assertFalse(detected.isPlaying());
		controller.resume();
		assertTrue(detected.isPlaying());
		// Lost for 30 frames, the loop stops; a device refuses to start a stopped player.
		shadowOf(detected).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		// With ASSERT set, any call the player's current state forbids throws, so the pause and
		// resume on the next step fail the test if they restart this stopped player.
		engine.all("mark1.md2").get(0).rendered = false;
		for (int frame = 0; frame < 30; frame++) {
			activity.onDrawFrame();
		}
		assertFalse(detected.isPlaying());
		controller.pause().resume();

		// An empty mark URL opens nothing, and the screen stays up.
		shadowOf(activity.getApplication()).checkActivities(true);
		activity.onGeometryTouched(engine.all("mark4.md2").get(0));
	}

	@Test
	public void withoutTargetsEveryCosHoldsModelsAndTheDummyTrackingIsLoaded() {
		RuntimeEnvironment.getApplication().getSharedPreferences(
				RuntimeEnvironment.getApplication().getString(R.string.file_name_preferences), Context.MODE_PRIVATE)
				.edit().putBoolean("targets_enabled", false).commit();
		start();
		assertTrue(engine.trackingData.endsWith("/TrackingData_Dummy.xml"));
		assertTrue(engine.all("obj/plane.obj").isEmpty());
		for (String model : new String[] { "mark1.md2", "mark2.md2", "mark3.md2", "mark4.md2", "options/metaioman.md2" }) {
			List<Geometry> models = engine.all(model);
			assertEquals(10, models.size());
			for (int cos = 1; cos <= 10; cos++) {
				assertEquals(cos, models.get(cos - 1).cos);
			}
		}
	}

	@Test
	public void theCentralModelAnimatesAndOpensItsPageAfterFourSeconds() {
		// No preferences are written here, so the activity starts with its defaults.
		start();
		Geometry central = engine.all("options/metaioman.md2").get(0);
		activity.onGeometryTouched(central);
		String first = central.animation;
		assertTrue(first.equals("close_down") || first.equals("shock_down"));
		// 3900 ms is just short of the 4000 ms delay and shows no intent yet; the extra 100 ms
		// reaches it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
		assertNull(nextUrl(activity));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("android.intent.action.VIEW http://www.example.org/central", nextUrl(activity));

		// Clearing the field shows whether a later touch starts an animation: a touch before the
		// animation chain ends must start nothing and open nothing, even after 5 s.
		central.animation = null;
		activity.onGeometryTouched(central);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(central.animation);
		assertNull(nextUrl(activity));

		// The callback captured by TestEngine drives the chain close_down, close_up, close_idle,
		// idle; only after idle does a touch start a _down animation again.
		engine.callback.onAnimationEnd(central, "close_down");
		assertEquals("close_up", central.animation);
		engine.callback.onAnimationEnd(central, "close_up");
		assertEquals("close_idle", central.animation);
		engine.callback.onAnimationEnd(central, "close_idle");
		assertEquals("idle", central.animation);
		activity.onGeometryTouched(central);
		assertTrue(central.animation.endsWith("_down"));
	}
}
