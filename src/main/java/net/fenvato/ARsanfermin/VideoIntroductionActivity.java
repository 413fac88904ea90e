/*
 * Plays up to two bundled introduction videos in turn and then opens the image-and-sound
 * introduction, or goes straight to the menu when the stored setting turns the introduction off.
 * onCreate reads the setting and picks the path. Each video step checks a string resource, then
 * either plays its raw video or moves on to the next step. Both steps share one VideoView and
 * chain onward through its completion listener.
 */
package net.fenvato.ARsanfermin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import net.fenvato.ARsanfermin.menu.SettingsConstants;
import net.fenvato.ARsanfermin.utility.Logger;

/**
 * Video introduction before launch
 */
public class VideoIntroductionActivity extends Activity {

	/**
	 * Set in onCreate, which runs before onStart, so onStart can use it without a null check.
	 */
	private VideoView mVideoView;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Logger.log("OnCreate " + VideoIntroductionActivity.class.toString());
		setContentView(R.layout.video_introduction);

		mVideoView = (VideoView) findViewById(R.id.video_surface);
		// get preferences
		String preferencesFile = getString(R.string.file_name_preferences);
		SharedPreferences settings = getSharedPreferences(preferencesFile, MODE_PRIVATE);
		// When nothing is stored, the introduction plays.
		boolean enabledIntroduction = settings.getBoolean(SettingsConstants.INTRODUCTION_ENABLED, true);

		if (enabledIntroduction) {
			loadVideoFenvato();
		} else {
			launchMain();
		}

	}

	public void loadVideoFenvato() {


		// Compared ignoring case, so "TRUE" also plays the video; any other value skips to the
		// company video.
		if (getString(R.string.video_fenvato).equalsIgnoreCase("true")) {

			// Addresses the raw resource by its numeric id inside this app's package.
			Uri video = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.ini_video1_fenvato);

			mVideoView.setVideoURI(video);

			mVideoView.setMediaController(new MediaController(this));
			mVideoView.requestFocus();

			// With the controller cleared, no playback controls show over the video.
			mVideoView.setMediaController(null);
			mVideoView.start();

			// Each video's completion starts the next step: Fenvato video, then company video,
			// then image introduction.
			mVideoView.setOnCompletionListener(new OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					loadVideoEmpresa();
				}
			});
		} else {
			loadVideoEmpresa();
		}
	}

	public void loadVideoEmpresa() {

		// Same rule as the Fenvato flag: only "true", in any case, plays the video.
		if (getString(R.string.video_empresa).equalsIgnoreCase("true")) {

			Uri video = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.ini_video1);

			mVideoView.setVideoURI(video);

			mVideoView.setMediaController(new MediaController(this));
			mVideoView.requestFocus();

			mVideoView.setMediaController(null);
			mVideoView.start();

			// Replaces the Fenvato step's listener, so the end of this video leads on instead of
			// reloading it.
			mVideoView.setOnCompletionListener(new OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					launchImageIntroduction();
				}
			});
		} else {
			launchImageIntroduction();
		}
	}

	@Override
	protected void onStart() {
		// Resumes playback of whichever video was last set when the activity comes back to the
		// front.
		mVideoView.start();
		super.onStart();
	}


	private void launchMain() {

		// The activity is hidden and finished, so back from the menu leaves the app.
		setVisible(false);

		Intent intent = new Intent(this, MenuActivity.class);
		startActivity(intent);
		finish();
	}

	private void launchImageIntroduction() {

		setVisible(false);

		Intent intent = new Intent(this, ImageSoundIntroductionActivity.class);
		startActivity(intent);
		// Finished, so onStart can't replay the videos when the user comes back.
		finish();
	}
}
