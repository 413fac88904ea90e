/*
 * Exercises the tabbed settings screen: choosing a social network for a mark, choosing its form
 * and colour, the default button, and the jump to the general settings screen. Each test changes
 * views on the third tab, then leaves the screen by pausing and stopping it. That is when the
 * values reach the private preferences file, and the test reads them back from there. Besides the
 * preference strings, the first test checks that the chosen model's image file is written into the
 * files folder.
 */
package net.fenvato.ARsanfermin.menu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.File;
import java.nio.file.Files;

import net.fenvato.ARsanfermin.R;
import net.fenvato.ARsanfermin.menu.xml.SocialNetworkEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsTabActivityTest {

	private final ActivityController<SettingsTabActivity> controller = Robolectric.buildActivity(SettingsTabActivity.class).setup();
	private final SettingsTabActivity settings = controller.get();

	/**
	 * Switches to the third tab first so the spinner belongs to the shown page. It then idles the
	 * main looper so the selection listener, which a Spinner posts rather than calling at once,
	 * runs before the assertions.
	 */
	private void select(int spinner, int position) {
		settings.getTabHost().setCurrentTab(2);
		((Spinner) settings.findViewById(spinner)).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String url(int id) {
		return ((EditText) settings.findViewById(id)).getText().toString();
	}

	private boolean shown(int id) {
		return settings.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private SharedPreferences preferences() {
		return settings.getSharedPreferences(settings.getString(R.string.file_name_preferences), 0);
	}

	/**
	 * Pausing and stopping is what saves the values; reading the preferences without this step
	 * would give the old ones.
	 */
	private SharedPreferences leave() {
		controller.pause().stop();
		return preferences();
	}

	@Test
	public void aChosenNetworkSetsTheMarkAndIsSavedWithItsModelImageAndSound() throws Exception {
		// Position 1 is the first real network, after "Select one:" at position 0. Choosing it
		// fills the url field and shows the form and colour rows.
		select(R.id.spinnerMark1, 1);
		assertEquals("http://blog.example.com/", url(R.id.EditTextUrlMark1));
		assertTrue(shown(R.id.linearFormMark1) && shown(R.id.linearColorMark1));
		select(R.id.spinnerFormMark1, 1);
		select(R.id.spinnerColorMark1, 1);
		((EditText) settings.findViewById(R.id.EditTextUrlMarkCentral)).setText("http://www.example.org/mine");

		// Marks left untouched keep their default url and model, as mark 2 does here.
		SharedPreferences saved = leave();
		assertEquals("http://blog.example.com/", saved.getString("mark1_url", null));
		assertEquals("http://www.example.org/mine", saved.getString("mark_central_url", null));
		assertEquals("http://www.example.com/mark2", saved.getString("mark2_url", null));
		assertEquals(1, saved.getInt("social_mark1", -1));
		assertEquals(1, saved.getInt("form_mark1", -1));
		assertEquals(1, saved.getInt("color_mark1", -1));
		assertEquals("blog.ogg", saved.getString("action_sound_mark1", null));
		assertEquals("sphere1.md2", saved.getString("model_option1", null));
		assertEquals("mark2.md2", saved.getString("model_option2", null));
		File files = settings.getFilesDir();
		// With network 1, form 1 and colour 1, mark 1's model is saved as sphere1.md2, and
		// sphere1.png is a copy of the extracted sphere/blog_sphere_blue.png.
		assertArrayEquals(Files.readAllBytes(new File(files, "sphere/blog_sphere_blue.png").toPath()),
				Files.readAllBytes(new File(files, "sphere1.png").toPath()));
	}

	@Test
	public void theNetworkListStartsWithSelectOneWhichHidesTheFormAndColour() {
		SocialNetworkEntity first = (SocialNetworkEntity) ((Spinner) settings.findViewById(R.id.spinnerMark3)).getItemAtPosition(0);
		assertEquals("Select one:", first.getDescription());
		assertEquals(0, first.getId());
		select(R.id.spinnerMark3, 2);
		assertEquals("http://photos.example.org/", url(R.id.EditTextUrlMark3));
		assertTrue(shown(R.id.linearFormMark3));
		assertEquals("photos.ogg", leave().getString("action_sound_mark3", null));
		// Restart and resume bring the stopped screen back so that a second change can be saved.
		controller.restart().resume();
		// Going back to "Select one:" hides the form and colour rows and saves the mark's own
		// sound and model again.
		select(R.id.spinnerMark3, 0);
		assertFalse(shown(R.id.linearFormMark3) || shown(R.id.linearColorMark3));
		SharedPreferences saved = leave();
		assertEquals("mark3.ogg", saved.getString("action_sound_mark3", null));
		assertEquals("mark3.md2", saved.getString("model_option3", null));
	}

	@Test
	public void theDefaultButtonRestoresTheMark() {
		select(R.id.spinnerMark4, 2);
		select(R.id.spinnerFormMark4, 1);
		// The default button resets the url and the form spinner at once. After saving, it also
		// resets mark 4's network index, sound and model.
		settings.findViewById(R.id.ButtonUrlDefaultMark4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://www.example.com/mark4", url(R.id.EditTextUrlMark4));
		assertEquals(0, ((Spinner) settings.findViewById(R.id.spinnerFormMark4)).getSelectedItemPosition());

		SharedPreferences saved = leave();
		assertEquals(0, saved.getInt("social_mark4", -1));
		assertEquals("mark4.ogg", saved.getString("action_sound_mark4", null));
		assertEquals("mark4.md2", saved.getString("model_option4", null));
	}

	@Test
	public void generalSettingsAreShownFromAndSavedToThePreferences() {
		// The selector image opens the general settings screen.
		settings.onSelectorImageClick(null);
		assertEquals(GeneralSettingsActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		// Sound effects are turned off directly in the file, so the general screen must show a
		// stored value rather than its default.
		leave().edit().putBoolean(SettingsConstants.SOUND_EFFECTS, false).commit();

		ActivityController<GeneralSettingsActivity> general = Robolectric.buildActivity(GeneralSettingsActivity.class).setup();
		CheckBox sounds = general.get().findViewById(R.id.checkBoxSoundEffects);
		CheckBox targets = general.get().findViewById(R.id.checkBoxEnableTargets);
		assertFalse(sounds.isChecked());
		assertTrue(targets.isChecked());
		assertTrue(((CheckBox) general.get().findViewById(R.id.checkBoxEnableIntroduction)).isChecked());
		sounds.setChecked(true);
		targets.setChecked(false);
		// Stopping the general screen commits the changed boxes; introduction, left untouched, is
		// saved as true.
		general.pause().stop();

		SharedPreferences saved = preferences();
		assertTrue(saved.getBoolean(SettingsConstants.SOUND_EFFECTS, false));
		assertFalse(saved.getBoolean(SettingsConstants.TARGETS_ENABLED, true));
		assertTrue(saved.getBoolean(SettingsConstants.INTRODUCTION_ENABLED, false));
	}
}
