/*
 * Restores default values in the app's private preferences file for one settings group chosen by
 * an option code. Codes 1 to 4 each reset one numbered mark: its URL from a string resource, its
 * social, form and color selections to 0, and its touch sound name from a resource. Code 5 resets
 * only the central mark URL; code 6 turns sound effects, targets and introduction back on and
 * deletes the custom target file. All writes go through one editor and are saved together by the
 * final commit.
 */
package net.fenvato.ARsanfermin.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

import net.fenvato.ARsanfermin.R;
import net.fenvato.ARsanfermin.menu.SettingsConstants;
import net.fenvato.ARsanfermin.utility.Logger;

public class CleanPreferences {

	private Context context;
	
	/**
	 * Any option value outside 1 to 6 reaches the default branch, changes nothing and still
	 * commits.
	 */
	public static final int OPTION_FIRST = 1;
	public static final int OPTION_SECOND = 2;
	public static final int OPTION_THIRD = 3;
	public static final int OPTION_FOURTH = 4;
	
	public static final int OPTION_CENTRAL = 5;
	public static final int OPTION_GENERAL = 6;
	
	public CleanPreferences(Context context) {
		this.context = context;
	}
	
	public void cleanPreferences(int option) {
		// The file name comes from a resource, so every caller reading that resource shares these
		// same preferences.
		String preferencesFile = context.getString(R.string.file_name_preferences);
		SharedPreferences settings = context.getSharedPreferences(preferencesFile, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();
		
		switch (option) {
			// The 0 written for the social selection matches both the id and the list position of
			// the prompt entry the social network parsers put first.
			case OPTION_FIRST:
				Logger.log("Eliminando preferencias primera opcion");
				
				editor.putString(SettingsConstants.MARK1_URL, context.getString(R.string.mark1_url));
				
				/* Caracteristicas cambiantes */
				editor.putInt(SettingsConstants.SOCIAL_MARK1, 0);
				editor.putInt(SettingsConstants.FORM_MARK1, 0);
				editor.putInt(SettingsConstants.COLOR_MARK1, 0);
				editor.putString(SettingsConstants.ACTION_SOUND_MARK1, context.getResources().getString(R.string.option1_audio_touch_name));
				break;
			case OPTION_SECOND:
				Logger.log("Eliminando preferencias segunda opcion");
				
				editor.putString(SettingsConstants.MARK2_URL, context.getString(R.string.mark2_url));
				
				/* Caracteristicas cambiantes */
				editor.putInt(SettingsConstants.SOCIAL_MARK2, 0);
				editor.putInt(SettingsConstants.FORM_MARK2, 0);
				editor.putInt(SettingsConstants.COLOR_MARK2, 0);
				editor.putString(SettingsConstants.ACTION_SOUND_MARK2, context.getResources().getString(R.string.option2_audio_touch_name));
				break;
			case OPTION_THIRD:
				Logger.log("Eliminando preferencias tercera opcion");
				
				editor.putString(SettingsConstants.MARK3_URL, context.getString(R.string.mark3_url));
				
				/* Caracteristicas cambiantes */
				editor.putInt(SettingsConstants.SOCIAL_MARK3, 0);
				editor.putInt(SettingsConstants.FORM_MARK3, 0);
				editor.putInt(SettingsConstants.COLOR_MARK3, 0);
				editor.putString(SettingsConstants.ACTION_SOUND_MARK3, context.getResources().getString(R.string.option3_audio_touch_name));
				break;
			case OPTION_FOURTH:
				Logger.log("Eliminando preferencias cuarta opcion");
				
				editor.putString(SettingsConstants.MARK4_URL, context.getString(R.string.mark4_url));
				
				/* Caracteristicas cambiantes */
				editor.putInt(SettingsConstants.SOCIAL_MARK4, 0);
				editor.putInt(SettingsConstants.FORM_MARK4, 0);
				editor.putInt(SettingsConstants.COLOR_MARK4, 0);
				editor.putString(SettingsConstants.ACTION_SOUND_MARK4, context.getResources().getString(R.string.option4_audio_touch_name));
				break;
			case OPTION_CENTRAL:
				Logger.log("Eliminando preferencias opcion central");
				
				editor.putString(SettingsConstants.MARK_CENTRAL_URL, context.getString(R.string.mark_central_url));
				break;
			case OPTION_GENERAL:
				Logger.log("Eliminando preferencias opcion general");
				
				editor.putBoolean(SettingsConstants.SOUND_EFFECTS, true);
				editor.putBoolean(SettingsConstants.TARGETS_ENABLED, true);
				editor.putBoolean(SettingsConstants.INTRODUCTION_ENABLED, true);
				
				// The boolean from delete is not checked; the preference resets staged above are
				// committed regardless.
				File f = new File(getFilePath());
				if(f.exists()) {
					f.delete();
				}
				break;
			default:
				break;
		}
		
		// commit writes synchronously on the calling thread and returns whether the write
		// succeeded, a result discarded here.
		editor.commit();
	}
	
	/**
	 * Builds the absolute path of a file named by a string resource inside the application's
	 * internal files directory, e.g. <filesDir>/<file_name_custom_target>.
	 */
	private String getFilePath() {
		File dir = context.getApplicationContext().getFilesDir();
		String targetPath = dir.getAbsolutePath();
		return targetPath + "/" + context.getString(R.string.file_name_custom_target);
	}
}
