package net.fenvato.ARsanfermin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app as Android does, with Robolectric as its host: the manifest's application, then
 * the MAIN/LAUNCHER activity, following each activity the app starts until the main menu is up.
 * The host's own part is done here: each playing video ends, and time passes for the timers.
 * Run it with the README's start command; it is not a test and asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

	@Test
	public void start() {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		// The host plays every sound: each data source is a short clip.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
		System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
		for (int screens = 0; intent != null && screens < 20; screens++) {
			Activity activity = Robolectric.buildActivity(loadClass(intent), intent).setup().get();
			print(activity);
			if (activity instanceof MenuActivity) {
				return;
			}
			intent = next(activity);
		}
	}

	/** Ends each playing video and lets time pass until the activity starts another one. */
	private static Intent next(Activity activity) {
		VideoView video = activity.findViewById(R.id.video_surface);
		for (int second = 0; second < 30; second++) {
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (started != null) {
				return started;
			}
			MediaPlayer.OnCompletionListener ending = video == null ? null : shadowOf(video).getOnCompletionListener();
			if (ending != null) {
				Uri uri = Uri.parse(shadowOf(video).getVideoURIString());
				System.out.println("  video raw/" + activity.getResources().getResourceEntryName(
						Integer.parseInt(uri.getLastPathSegment())) + " ends");
				ending.onCompletion(null);
			} else {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> loadClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void print(Activity activity) {
		System.out.println("Screen: " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
		print(activity.getWindow().getDecorView(), activity);
	}

	private static void print(View view, Activity activity) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof ImageView && view.getId() > 0) {
			System.out.println("  [image " + activity.getResources().getResourceEntryName(view.getId()) + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), activity);
			}
		}
	}
}
