/*
 * Shows three on/off general settings as check boxes and writes them back each time the screen
 * stops. onCreate reads each flag from the private preferences file, whose name comes from a
 * string resource, and uses true when a key is absent. It keeps the boxes in fields, and onStop
 * reads those same fields, so saving depends on onCreate having run first. Because saving happens
 * on every stop rather than on a button, leaving the screen by any route keeps the user's choices.
 */
package net.fenvato.ARsanfermin.menu;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.widget.CheckBox;

import net.fenvato.ARsanfermin.R;

/**
 * General settings: sound effects, targets and introduction, shown from and saved in onStop to
 * the private preferences file. All three default to on, as their readers default.
 */
public class GeneralSettingsActivity extends Activity {

	private CheckBox checkBoxSoundEffects;
	private CheckBox checkBoxEnableTargets;
	private CheckBox checkBoxEnableIntroduction;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.general_settings);

		String preferencesFile = getString(R.string.file_name_preferences);
		SharedPreferences settings = getSharedPreferences(preferencesFile, MODE_PRIVATE);

		checkBoxSoundEffects = (CheckBox) findViewById(R.id.checkBoxSoundEffects);
		checkBoxSoundEffects.setChecked(settings.getBoolean(SettingsConstants.SOUND_EFFECTS, true));

		checkBoxEnableTargets = (CheckBox) findViewById(R.id.checkBoxEnableTargets);
		checkBoxEnableTargets.setChecked(settings.getBoolean(SettingsConstants.TARGETS_ENABLED, true));

		checkBoxEnableIntroduction = (CheckBox) findViewById(R.id.checkBoxEnableIntroduction);
		checkBoxEnableIntroduction.setChecked(settings.getBoolean(SettingsConstants.INTRODUCTION_ENABLED, true));
	}

	@Override
	protected void onStop() {
		String preferencesFile = getString(R.string.file_name_preferences);
		// This is the same file name as in onCreate; writing to any other file would leave the
		// values shown next time unchanged.
		Editor editor = getSharedPreferences(preferencesFile, MODE_PRIVATE).edit();

		editor.putBoolean(SettingsConstants.SOUND_EFFECTS, checkBoxSoundEffects.isChecked());
		editor.putBoolean(SettingsConstants.TARGETS_ENABLED, checkBoxEnableTargets.isChecked());
		editor.putBoolean(SettingsConstants.INTRODUCTION_ENABLED, checkBoxEnableIntroduction.isChecked());

		// commit writes synchronously before onStop returns, so a screen opened right after
		// already reads the new values.
		editor.commit();

		super.onStop();
	}
}
