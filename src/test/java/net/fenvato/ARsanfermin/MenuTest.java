/*
 * Checks where each menu button and options item leads, and that the about and help screens show
 * the version text. Each click is judged by the next activity the menu started. An explicit screen
 * gives its class name, a share chooser gives its title, subject and text, and any other intent
 * gives its data URI.
 */
package net.fenvato.ARsanfermin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import net.fenvato.ARsanfermin.menu.AboutActivity;
import net.fenvato.ARsanfermin.menu.HelpActivity;
import net.fenvato.ARsanfermin.menu.SettingsTabActivity;
import net.fenvato.ARsanfermin.simple.MultipleMarkersAdvancedContentActivity;
import net.fenvato.ARsanfermin.simple.QRCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private final MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();

	/**
	 * A chooser carries the shared intent as an extra, so its subject and text are read from that
	 * inner intent, and this case is tested before the others.
	 */
	private String started() {
		Intent intent = shadowOf(menu).getNextStartedActivity();
		if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
			Intent shared = intent.getParcelableExtra(Intent.EXTRA_INTENT);
			return intent.getStringExtra(Intent.EXTRA_TITLE) + ": " + shared.getStringExtra(Intent.EXTRA_SUBJECT)
					+ " / " + shared.getStringExtra(Intent.EXTRA_TEXT);
		}
		return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
	}

	private void click(int id, String expected) {
		menu.findViewById(id).performClick();
		assertEquals(expected, started());
	}

	private void choose(int item, String expected) {
		shadowOf(menu).clickMenuItem(item);
		assertEquals(expected, started());
	}

	@Test
	public void theMenuOpensEachScreenAndPage() {
		click(R.id.imageSplash, MultipleMarkersAdvancedContentActivity.class.getName());
		click(R.id.logoFenvato, "http://www.example.com/");
		click(R.id.logoEmpresa02, "http://www.example.org/");
		// This logo's handler is called directly with a null view instead of through a click.
		menu.onImageLogoEmpresa03Click(null);
		assertEquals("http://www.example.org/company03", started());
		click(R.id.marks, "http://www.example.com/marks.pdf");
		click(R.id.qr, QRCodeActivity.class.getName());
		click(R.id.share, "Share: AR Guide / Try the AR Guide: http://www.example.com/");
		click(R.id.settings, SettingsTabActivity.class.getName());

		// The settings item shares its id with the settings button and opens the same screen.
		choose(R.id.settings, SettingsTabActivity.class.getName());
		choose(R.id.qrcode, QRCodeActivity.class.getName());
		choose(R.id.help, HelpActivity.class.getName());
		choose(R.id.about, AboutActivity.class.getName());
	}

	private static String text(Class<? extends Activity> screen, int id) {
		return ((TextView) Robolectric.buildActivity(screen).setup().get().findViewById(id)).getText().toString();
	}

	@Test
	public void aboutAndHelpShowTheVersion() {
		assertEquals(true, text(AboutActivity.class, R.id.TextViewVersion).startsWith("AR Guide, version 1.0."));
		// Both screens are built fresh by text, and only the start of their text is compared.
		assertEquals(true, text(HelpActivity.class, R.id.TextViewHelp).startsWith("Help (version 1.0)"));
	}
}
