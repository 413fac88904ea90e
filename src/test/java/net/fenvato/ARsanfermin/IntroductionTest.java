/*
 * Drives the introduction chain on Robolectric: the launch video screen, then the image-and-sound
 * screen, the message screen, the logo screen and finally the menu. Each hop reads the intent the
 * previous activity started and builds the named activity from it. Time is advanced on the paused
 * main looper, so the screens' timers fire at exact points. The other tests check that with the
 * introduction off the menu opens at once, and that the message screen starts the logo screen only
 * once when its close button and its timer both fire.
 */
package net.fenvato.ARsanfermin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;
import android.widget.VideoView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class IntroductionTest {

	/**
	 * Runs every main-looper task that falls due within the given time; this is how the screens'
	 * delayed starts are triggered.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static <T extends Activity> T next(Activity from, Class<T> expected) {
		return nextController(from, expected).get();
	}

	/**
	 * Fails the test if the next started activity is not of the expected class; setup then takes
	 * the new activity through create, start and resume.
	 */
	private static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup();
	}

	@Test
	public void theIntroductionPlaysItsScreensInTurnUpToTheMenu() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(VideoIntroductionActivity.class.getName(), launch.getComponent().getClassName());
		VideoIntroductionActivity video = Robolectric.buildActivity(VideoIntroductionActivity.class, launch).setup().get();
		VideoView view = video.findViewById(R.id.video_surface);
		assertEquals("android.resource://net.fenvato.ARsanfermin/" + R.raw.ini_video1_fenvato, shadowOf(view).getVideoURIString());
		// Finishing the first video makes the same view load the second video instead of opening a
		// new screen.
		shadowOf(view).getOnCompletionListener().onCompletion(null);
		assertEquals("android.resource://net.fenvato.ARsanfermin/" + R.raw.ini_video1, shadowOf(view).getVideoURIString());
		shadowOf(view).getOnCompletionListener().onCompletion(null);
		assertTrue(video.isFinishing()); // back from the image screen can't replay the videos

		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Each sound reports a length of 10 seconds, longer than the 5-second image screen, so the
		// test sees the screen stop the sound rather than the sound ending by itself.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		((AudioManager) video.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 7, 0);
		ImageSoundIntroductionActivity image = next(video, ImageSoundIntroductionActivity.class);
		assertTrue(players.get(0).isPlaying());
		// At 4900 ms the image screen has started nothing; the next 100 ms reach 5000 ms, when it
		// stops the sound and moves on.
		idle(4900);
		assertNull(shadowOf(image).getNextStartedActivity());
		idle(100);
		assertFalse(players.get(0).isPlaying());
		MessageIntroductionActivity message = next(image, MessageIntroductionActivity.class);
		String text = ((TextView) message.findViewById(R.id.messageEmpresa)).getText().toString();
		assertTrue(text.startsWith("Welcome to the AR Guide."));
		// The message screen moves on after 5000 ms.
		idle(5000);
		ActivityController<LogoIntroductionActivity> logo = nextController(message, LogoIntroductionActivity.class);
		// The logo screen moves on after 2000 ms.
		idle(2000);
		ActivityController<MenuActivity> menu = nextController(logo.get(), MenuActivity.class);
		// Pauses and stops the logo screen as Android does once the menu covers it, so the later
		// restart follows the real lifecycle order.
		logo.pause().stop();
		// Back from the menu resumes the hidden logo screen.
		menu.pause().stop();
		logo.restart().resume(); // restart() starts it too
	}

	@Test
	public void withTheIntroductionOffTheMenuOpensAtOnce() {
		RuntimeEnvironment.getApplication().getSharedPreferences(
				RuntimeEnvironment.getApplication().getString(R.string.file_name_preferences), 0)
				.edit().putBoolean("introduction_enbled", false).commit();
		VideoIntroductionActivity video = Robolectric.buildActivity(VideoIntroductionActivity.class).setup().get();
		// With the introduction flag off, no video URI is ever set on the view.
		assertNull(shadowOf((VideoView) video.findViewById(R.id.video_surface)).getVideoURIString());
		next(video, MenuActivity.class);
		assertTrue(video.isFinishing()); // back from the menu leaves the app
	}

	@Test
	public void theMessageScreenStartsTheLogoOnceWhenCloseAndTimerBothFire() {
		MessageIntroductionActivity message = Robolectric.buildActivity(MessageIntroductionActivity.class).setup().get();
		// The close click starts the logo screen at once; the timer that fires 5000 ms later must
		// not start a second one.
		message.onCloseClick(null);
		assertEquals(LogoIntroductionActivity.class.getName(),
				shadowOf(message).getNextStartedActivity().getComponent().getClassName());
		idle(5000);
		assertNull(shadowOf(message).getNextStartedActivity());
	}
}
