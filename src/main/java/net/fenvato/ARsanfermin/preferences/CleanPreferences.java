package net.fenvato.ARsanfermin.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

import net.fenvato.ARsanfermin.R;
import net.fenvato.ARsanfermin.utility.Logger;

/**
 * Restores the stored settings of one menu option to the defaults held in string resources.
 */
public class CleanPreferences {

	private Context context;
	
	/**
	 * Options 1 to 4 map to marks 1 to 4. Each resets that mark's url, its social, form and color
	 * choices, and its touch sound.
	 */
	public static final int OPTION_FIRST = 1;
	public static final int OPTION_SECOND = 2;
	public static final int OPTION_THIRD = 3;
	public static final int OPTION_FOURTH = 4;
	
	/**
	 * Central resets only its url. General resets the global flags and removes the custom target
	 * file.
	 */
	public static final int OPTION_CENTRAL = 5;
	public static final int OPTION_GENERAL = 6;
	
	public CleanPreferences(Context context) {
		this.context = context;
	}
	
	/**
	 * Values outside 1 to 6 change nothing, though the empty edit is still committed.
	 */
	public void cleanPreferences(int option) {
		String preferencesFile = context.getString(R.string.file_name_preferences);
		// Mode 0 is MODE_PRIVATE, so the file is readable only by this app.
		SharedPreferences settings = context.getSharedPreferences(preferencesFile, 0);

		SharedPreferences.Editor editor = settings.edit();
		
		switch (option) {
			case OPTION_FIRST:
				Logger.log("Eliminando preferencias primera opcion");
				
				editor.putString("mark1_url", context.getString(R.string.mark1_url));
				
				/* Caracteristicas cambiantes */
				editor.putInt("social_mark1", 0);
				// Zero is the reset value for every per-mark selection.
				editor.putInt("form_mark1", 0);
				editor.putInt("color_mark1", 0);
				editor.putString("action_sound_mark1", context.getResources().getString(R.string.option1_audio_touch_name));
				break;
			case OPTION_SECOND:
				Logger.log("Eliminando preferencias segunda opcion");
				
				editor.putString("mark2_url", context.getString(R.string.mark2_url));
				
				/* Caracteristicas cambiantes */
				editor.putInt("social_mark2", 0);
				editor.putInt("form_mark2", 0);
				editor.putInt("color_mark2", 0);
				editor.putString("action_sound_mark2", context.getResources().getString(R.string.option2_audio_touch_name));
				break;
			case OPTION_THIRD:
				Logger.log("Eliminando preferencias tercera opcion");
				
				editor.putString("mark3_url", context.getString(R.string.mark3_url));
				
				/* Caracteristicas cambiantes */
				editor.putInt("social_mark3", 0);
				editor.putInt("form_mark3", 0);
				editor.putInt("color_mark3", 0);
				editor.putString("action_sound_mark3", context.getResources().getString(R.string.option3_audio_touch_name));
				break;
			case OPTION_FOURTH:
				Logger.log("Eliminando preferencias cuarta opcion");
				
				editor.putString("mark4_url", context.getString(R.string.mark4_url));
				
				/* Caracteristicas cambiantes */
				editor.putInt("social_mark4", 0);
				editor.putInt("form_mark4", 0);
				editor.putInt("color_mark4", 0);
				editor.putString("action_sound_mark4", context.getResources().getString(R.string.option4_audio_touch_name));
				break;
			case OPTION_CENTRAL:
				Logger.log("Eliminando preferencias opcion central");
				
				editor.putString("mark_central_url", context.getString(R.string.mark_central_url));
				break;
			case OPTION_GENERAL:
				Logger.log("Eliminando preferencias opcion general");
				
				editor.putBoolean("sound_effects", true);
				editor.putBoolean("targets_enabled", true);
				// Key strings must match exactly where they are read; a renamed key leaves the old
				// value behind.
				editor.putBoolean("introduction_enbled", true);
				
				// Removing the file means no custom target survives the reset.
				File f = new File(getFilePath());
				if(f.exists()) {
					f.delete();
				}
				break;
			default:
				break;
		}
		
		// commit writes synchronously on the calling thread and returns only after the write.
		editor.commit();
	}
	
	private String getFilePath() {
		File dir = context.getApplicationContext().getFilesDir();
		String targetPath = dir.getAbsolutePath();
		// Path of the custom target file inside the app's private files directory.
		String destinationPath = targetPath + "/" + context.getString(R.string.file_name_custom_target);
		return destinationPath;
	}
}
