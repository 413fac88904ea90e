/*
 * Checks the application's start-up work and the preference cleaner against the files folder and
 * the private preferences file. The first test compares extracted assets byte for byte with the
 * bundled ones. It then runs onCreate a second time to show that values saved before it survive.
 * The second test fills several groups with non-default values and cleans one group at a time.
 * Robolectric creates the application before each test, so the assets are already extracted when
 * the assertions start.
 */
package net.fenvato.ARsanfermin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import net.fenvato.ARsanfermin.preferences.CleanPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ARApplicationTest {

	private final ARApplication application = (ARApplication) RuntimeEnvironment.getApplication();
	private final SharedPreferences preferences = application.getSharedPreferences(
			application.getString(R.string.file_name_preferences), 0);

	@Test
	public void startUpExtractsTheAssetsAndKeepsWhatTheSaveStringsKeep() throws Exception {
		String tele = application.getAssetPath("obj/tele.obj");
		assertEquals(new File(application.getFilesDir(), "obj/tele.obj").getAbsolutePath(), tele);
		InputStream bundled = application.getAssets().open("cube/photos_cube_red.png");
		assertArrayEquals(bundled.readAllBytes(),
				Files.readAllBytes(new File(application.getFilesDir(), "cube/photos_cube_red.png").toPath()));
		// For a path that was never extracted, getAssetPath gives null, not the path of a file
		// that is absent.
		assertNull(application.getAssetPath("obj/missing.obj"));

		preferences.edit().putString("mark1_url", "http://www.example.org/kept").putBoolean("sound_effects", false).commit();
		// A second onCreate, as on a later launch, must leave the strings and flags saved before
		// it untouched.
		application.onCreate();
		assertEquals("http://www.example.org/kept", preferences.getString("mark1_url", null));
		assertFalse(preferences.getBoolean("sound_effects", true));
	}

	@Test
	public void cleaningAGroupRestoresItsDefaultsAndLeavesTheOthers() throws Exception {
		File customTarget = new File(application.getFilesDir(), application.getString(R.string.file_name_custom_target));
		// createNewFile is true only if the file did not exist yet, so the test starts from a
		// custom target file it created itself.
		assertTrue(customTarget.createNewFile());
		preferences.edit().putString("mark1_url", "a").putString("mark2_url", "b").putInt("social_mark1", 2)
				.putInt("form_mark1", 1).putInt("color_mark1", 1).putString("action_sound_mark1", "blog.ogg")
				.putBoolean("sound_effects", false).putBoolean("targets_enabled", false)
				.putBoolean("introduction_enbled", false).commit();

		CleanPreferences clean = new CleanPreferences(application);
		// OPTION_FIRST restores only mark 1: its url, its three indices (whose sum is checked to
		// be 0) and its sound. Mark 2, the general flags and the custom target file stay as they
		// were.
		clean.cleanPreferences(CleanPreferences.OPTION_FIRST);
		assertEquals("http://www.example.com/mark1", preferences.getString("mark1_url", null));
		assertEquals(0, preferences.getInt("social_mark1", -1) + preferences.getInt("form_mark1", -1)
				+ preferences.getInt("color_mark1", -1));
		assertEquals("mark1.ogg", preferences.getString("action_sound_mark1", null));
		assertEquals("b", preferences.getString("mark2_url", null));
		assertFalse(preferences.getBoolean("sound_effects", true));
		assertTrue(customTarget.exists());

		// OPTION_GENERAL turns all three general flags back on and deletes the custom target file.
		clean.cleanPreferences(CleanPreferences.OPTION_GENERAL);
		assertTrue(preferences.getBoolean("sound_effects", false) && preferences.getBoolean("targets_enabled", false)
				&& preferences.getBoolean("introduction_enbled", false));
		assertFalse(customTarget.exists());
	}
}
