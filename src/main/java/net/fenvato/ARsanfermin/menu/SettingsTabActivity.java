/*
 * Builds a tabbed settings screen: a general tab, a tab for the central URL, and four tabs, one
 * per numbered mark, each with a URL plus a social network, form and color choice. onCreate reads
 * saved values from a private SharedPreferences file and parses three XML resources into lists
 * that feed the spinners. The shared social-network listener keeps the socialMark fields in step
 * with the spinners, rewrites URLs and shows or hides the form and color rows. onStop writes
 * everything back, derives each mark's model and sound, and copies a composed image for every mark
 * that has a network chosen.
 */
package net.fenvato.ARsanfermin.menu;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

import net.fenvato.ARsanfermin.R;
import net.fenvato.ARsanfermin.menu.xml.ColorEntity;
import net.fenvato.ARsanfermin.menu.xml.ColorXmlLocalParser;
import net.fenvato.ARsanfermin.menu.xml.FormEntity;
import net.fenvato.ARsanfermin.menu.xml.FormXmlLocalParser;
import net.fenvato.ARsanfermin.menu.xml.FenvaToEntity;
import net.fenvato.ARsanfermin.menu.xml.SocialNetworkEntity;
import net.fenvato.ARsanfermin.menu.xml.SocialNetworkXmlLocalParser;
import net.fenvato.ARsanfermin.utility.AssetController;
import net.fenvato.ARsanfermin.utility.Logger;
import net.fenvato.ARsanfermin.utility.TratamientoFicheros;

/**
 * Each of the four marks has its own EditText, spinner trio, sound, model name and int fields,
 * handled in four copied blocks, so a change to one mark's logic has to be repeated for the other
 * three.
 */
public class SettingsTabActivity extends TabActivity {
	
	/**
	 * URL fields for marks 1 to 4 and the central mark, filled from preferences in onCreate and
	 * read back unchanged in onStop.
	 */
	private EditText textOption1Url;
	private EditText textOption2Url;
	private EditText textOption3Url;
	private EditText textOption4Url;
	private EditText textOptionCentralUrl;
	
	/**
	 * Social network spinners, one per mark; all four share one adapter and one
	 * SocialNetworkSelectedListener, which tells them apart by view id.
	 */
	private Spinner spinnerMark1;
	private Spinner spinnerMark2;
	private Spinner spinnerMark3;
	private Spinner spinnerMark4;
	
	/**
	 * Form spinners; onStop reads their current positions directly rather than the formMark
	 * fields.
	 */
	private Spinner spinnerFormMark1;
	private Spinner spinnerFormMark2;
	private Spinner spinnerFormMark3;
	private Spinner spinnerFormMark4;
	
	/**
	 * Color spinners; like the form spinners, reset to position 0 whenever their mark's network
	 * becomes the entry with id 0.
	 */
	private Spinner spinnerColorMark1;
	private Spinner spinnerColorMark2;
	private Spinner spinnerColorMark3;
	private Spinner spinnerColorMark4;
	
	/**
	 * Sound names per mark; onStop assigns them again from resources or the chosen network before
	 * saving, whatever value they held.
	 */
	private String soundOption1;
	private String soundOption2;
	private String soundOption3;
	private String soundOption4;
	
	/**
	 * Model file names, assigned and saved only inside onStop.
	 */
	private String modelName1;
	private String modelName2;
	private String modelName3;
	private String modelName4;
	
	/**
	 * Spinner position of each mark's chosen network, with 0 standing for no network; the
	 * listener, the default buttons and onStop all read or write these.
	 */
	private int socialMark1;
	private int socialMark2;
	private int socialMark3;
	private int socialMark4;
	
	/**
	 * Saved form positions, used only to restore the form spinners' selection in loadAdapterForms.
	 */
	private int formMark1;
	private int formMark2;
	private int formMark3;
	private int formMark4;
	
	/**
	 * Saved color positions, used only to restore the color spinners' selection in
	 * loadAdapterColors.
	 */
	private int colorMark1;
	private int colorMark2;
	private int colorMark3;
	private int colorMark4;
	
	/**
	 * Parsed once in onCreate; the adapters copy them in the same order, so a spinner position is
	 * also an index into these lists, which onStop relies on.
	 */
	private List<FormEntity> listForms;
	private List<SocialNetworkEntity> listSocialNetworks;
	private List<ColorEntity> listColors;
	
	/**
	 * Only extractAssets uses this field.
	 */
	public AssetController mAssetExtractor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.settings);
		//Cargar preferencias
		String preferencesFile = getString(R.string.file_name_preferences);
		
		// The same preferences file, named by a string resource, is opened again in onStop to
		// save, so the keys read here must match those written there.
		SharedPreferences settings = getSharedPreferences(preferencesFile,MODE_PRIVATE);
		
		// A missing key falls back to the default URL from string resources, so a first launch
		// shows the stock URLs.
		String mark1_url = settings.getString(SettingsConstants.MARK1_URL,getString(R.string.mark1_url));
		String mark2_url = settings.getString(SettingsConstants.MARK2_URL,getString(R.string.mark2_url));
		String mark3_url = settings.getString(SettingsConstants.MARK3_URL,getString(R.string.mark3_url));
		String mark4_url = settings.getString(SettingsConstants.MARK4_URL,getString(R.string.mark4_url));
		String mark_central_url = settings.getString(SettingsConstants.MARK_CENTRAL_URL,getString(R.string.mark_central_url));
		
		textOption1Url = (EditText) findViewById(R.id.EditTextUrlMark1);
		textOption1Url.setText(mark1_url);
		
		textOption2Url = (EditText) findViewById(R.id.EditTextUrlMark2);
		textOption2Url.setText(mark2_url);
		
		textOption3Url = (EditText) findViewById(R.id.EditTextUrlMark3);
		textOption3Url.setText(mark3_url);
		
		textOption4Url = (EditText) findViewById(R.id.EditTextUrlMark4);
		textOption4Url.setText(mark4_url);
		
		textOptionCentralUrl = (EditText) findViewById(R.id.EditTextUrlMarkCentral);
		textOptionCentralUrl.setText(mark_central_url);
		
		// Each parser is given an XML resource id and the application context; its list is
		// produced later by parse().
		SocialNetworkXmlLocalParser socialNetworkParser = new SocialNetworkXmlLocalParser(R.xml.social_networks,getApplicationContext());
		
		FormXmlLocalParser formParser = new FormXmlLocalParser(R.xml.forms, getApplicationContext());
		
		ColorXmlLocalParser colorParser = new ColorXmlLocalParser(R.xml.colors, getApplicationContext());
		
		// A missing index defaults to 0, which the rest of the class treats as no network, first
		// form and first color.
		socialMark1 = settings.getInt(SettingsConstants.SOCIAL_MARK1, 0);
		socialMark2 = settings.getInt(SettingsConstants.SOCIAL_MARK2, 0);
		socialMark3 = settings.getInt(SettingsConstants.SOCIAL_MARK3, 0);
		socialMark4 = settings.getInt(SettingsConstants.SOCIAL_MARK4, 0);
		
		formMark1 = settings.getInt(SettingsConstants.FORM_MARK1, 0);
		formMark2 = settings.getInt(SettingsConstants.FORM_MARK2, 0);
		formMark3 = settings.getInt(SettingsConstants.FORM_MARK3, 0);
		formMark4 = settings.getInt(SettingsConstants.FORM_MARK4, 0);
		
		colorMark1 = settings.getInt(SettingsConstants.COLOR_MARK1, 0);
		colorMark2 = settings.getInt(SettingsConstants.COLOR_MARK2, 0);
		colorMark3 = settings.getInt(SettingsConstants.COLOR_MARK3, 0);
		colorMark4 = settings.getInt(SettingsConstants.COLOR_MARK4, 0);
		
		// Sounds default to the per-mark resource names; onStop recomputes them before saving
		// anyway.
		soundOption1 = settings.getString(SettingsConstants.ACTION_SOUND_MARK1,getResources().getString(R.string.option1_audio_touch_name));
		soundOption2 = settings.getString(SettingsConstants.ACTION_SOUND_MARK2,getResources().getString(R.string.option2_audio_touch_name));
		soundOption3 = settings.getString(SettingsConstants.ACTION_SOUND_MARK3,getResources().getString(R.string.option3_audio_touch_name));
		soundOption4 = settings.getString(SettingsConstants.ACTION_SOUND_MARK4,getResources().getString(R.string.option4_audio_touch_name));
		
		listSocialNetworks = socialNetworkParser.parse();
		
		listForms = formParser.parse();
		
		listColors = colorParser.parse();
		
		// Index 0 is the General tab, the first one added in loadTabs.
		loadTabs(0);
		
		// The listener's no-network branch calls setSelection on the form and color spinners, so
		// loadAdapterForms and loadAdapterColors must have assigned those fields before any
		// selection callback reaches it.
		loadAdapterSocialNetworks();
		loadAdapterForms();
		loadAdapterColors();
	}
	
	/**
	 * Copies the network entities into a FenvaToEntity list in parse order, builds one
	 * AdapterWithIcon, and gives each of the four spinners that adapter, its saved position and
	 * the shared listener.
	 */
	private void loadAdapterSocialNetworks()
	{
		// spinner social networks
		List<FenvaToEntity> listSocialAdapter = new ArrayList<FenvaToEntity>();
		for(SocialNetworkEntity socialEntity: listSocialNetworks)
		{
			listSocialAdapter.add(socialEntity);
		}
		
		AdapterWithIcon spinner_adapter = new AdapterWithIcon(getApplicationContext(), listSocialAdapter,
		      R.layout.spinner_item);
		
		SocialNetworkSelectedListener listener = new SocialNetworkSelectedListener();
		
		spinnerMark1 = (Spinner) findViewById(R.id.spinnerMark1);
		spinnerMark1.setAdapter(spinner_adapter);
		spinnerMark1.setSelection(socialMark1);
		spinnerMark1.setOnItemSelectedListener(listener);
		
		spinnerMark2 = (Spinner) findViewById(R.id.spinnerMark2);
		spinnerMark2.setAdapter(spinner_adapter);
		spinnerMark2.setSelection(socialMark2);
		spinnerMark2.setOnItemSelectedListener(listener);
		
		spinnerMark3 = (Spinner) findViewById(R.id.spinnerMark3);
		spinnerMark3.setAdapter(spinner_adapter);
		spinnerMark3.setSelection(socialMark3);
		spinnerMark3.setOnItemSelectedListener(listener);
		
		spinnerMark4 = (Spinner) findViewById(R.id.spinnerMark4);
		spinnerMark4.setAdapter(spinner_adapter);
		spinnerMark4.setSelection(socialMark4);
		spinnerMark4.setOnItemSelectedListener(listener);
	}
	
	/**
	 * A single instance serves all four network spinners; the view id of the parent picks the
	 * mark, and every branch follows the same pattern.
	 */
	public class SocialNetworkSelectedListener implements OnItemSelectedListener
	{
	
		public void onItemSelected(AdapterView<?> parent,
				View view, int pos, long id) 
		{
			
			// The cast assumes the adapter holds SocialNetworkEntity items, which
			// loadAdapterSocialNetworks guarantees by filling it only from listSocialNetworks.
			SocialNetworkEntity social = (SocialNetworkEntity) parent.getItemAtPosition(pos);
			
			if(parent.getId() == R.id.spinnerMark1)
			{
				// The test uses the entity id, not the position; an entity with id 0 is treated as
				// no network and hides the form and color rows.
				if(social.getId() != 0)
				{
					findViewById(R.id.linearFormMark1).setVisibility(View.VISIBLE);
					findViewById(R.id.linearColorMark1).setVisibility(View.VISIBLE);
					
					Logger.log("Elemento 1 id = " + social.getId() + "en memoria: " + socialMark1);
					
					// The URL is overwritten only when the position differs from the stored one.
					// For example, with socialMark1 = 2 restored from preferences, a callback for
					// position 2 keeps a URL the user typed, while choosing position 3 loads
					// entity 3's URL and stores 3.
					if(pos != socialMark1)
					{
						textOption1Url.setText(social.getUrl());
					}

					socialMark1=pos;
				}
				else
				{
					findViewById(R.id.linearFormMark1).setVisibility(View.INVISIBLE);
					findViewById(R.id.linearColorMark1).setVisibility(View.INVISIBLE);
					// Resetting form and color to position 0 means onStop, which skips them when
					// socialMark1 is 0, leaves the saved form and color values untouched.
					spinnerFormMark1.setSelection(0);
					spinnerColorMark1.setSelection(0);
					
					// Stores 0 rather than pos, so onStop sees no network even if an id-0 entry
					// sits at another position.
					socialMark1=0;
				}
			}
			else if(parent.getId() == R.id.spinnerMark2)
			{
				if(social.getId() != 0)
				{
					findViewById(R.id.linearFormMark2).setVisibility(View.VISIBLE);
					findViewById(R.id.linearColorMark2).setVisibility(View.VISIBLE);
					
					if(pos != socialMark2)
					{
						textOption2Url.setText(social.getUrl());
					}
					
					socialMark2=pos;
				}
				else
				{
					findViewById(R.id.linearFormMark2).setVisibility(View.INVISIBLE);
					findViewById(R.id.linearColorMark2).setVisibility(View.INVISIBLE);
					spinnerFormMark2.setSelection(0);
					spinnerColorMark2.setSelection(0);

					socialMark2=0;
				}
			}
			else if(parent.getId() == R.id.spinnerMark3)
			{
				if(social.getId() != 0)
				{
					findViewById(R.id.linearFormMark3).setVisibility(View.VISIBLE);
					findViewById(R.id.linearColorMark3).setVisibility(View.VISIBLE);
					
					if(pos != socialMark3)
					{
						textOption3Url.setText(social.getUrl());
					}
					
					socialMark3=pos;
				}
				else
				{
					findViewById(R.id.linearFormMark3).setVisibility(View.INVISIBLE);
					findViewById(R.id.linearColorMark3).setVisibility(View.INVISIBLE);
					spinnerFormMark3.setSelection(0);
					spinnerColorMark3.setSelection(0);
					
					socialMark3=0;
				}
			}
			else if(parent.getId() == R.id.spinnerMark4)
			{
				if(social.getId() != 0)
				{
					findViewById(R.id.linearFormMark4).setVisibility(View.VISIBLE);
					findViewById(R.id.linearColorMark4).setVisibility(View.VISIBLE);
					
					if(pos != socialMark4)
					{
						textOption4Url.setText(social.getUrl());
					}
					
					socialMark4=pos;
				}
				else
				{
					findViewById(R.id.linearFormMark4).setVisibility(View.INVISIBLE);
					findViewById(R.id.linearColorMark4).setVisibility(View.INVISIBLE);
					spinnerFormMark4.setSelection(0);
					spinnerColorMark4.setSelection(0);
					
					socialMark4=0;
				}
			}
			
		}

		/**
		 * Required by the interface; losing the selection changes nothing.
		 */
		public void onNothingSelected(AdapterView<?> parent) {
			// do nothing
		}
	}
	
	// spinner forms and colors
	
	private void loadAdapterForms()
	{
		// spinner forms
		List<FenvaToEntity> listFormAdapter = new ArrayList<FenvaToEntity>();
		// Same copy-into-adapter step as for networks, but these spinners get no listener; their
		// positions are only read in onStop.
		for(FormEntity formEntity: listForms)
		{
			listFormAdapter.add(formEntity);
		}
		AdapterWithIcon spinner_adapter = new AdapterWithIcon(getApplicationContext(), listFormAdapter,
		      R.layout.spinner_item);
		
		spinnerFormMark1 = (Spinner) findViewById(R.id.spinnerFormMark1);
		spinnerFormMark1.setAdapter(spinner_adapter);
		spinnerFormMark1.setSelection(formMark1);

		spinnerFormMark2 = (Spinner) findViewById(R.id.spinnerFormMark2);
		spinnerFormMark2.setAdapter(spinner_adapter);
		spinnerFormMark2.setSelection(formMark2);

		spinnerFormMark3 = (Spinner) findViewById(R.id.spinnerFormMark3);
		spinnerFormMark3.setAdapter(spinner_adapter);
		spinnerFormMark3.setSelection(formMark3);

		spinnerFormMark4 = (Spinner) findViewById(R.id.spinnerFormMark4);
		spinnerFormMark4.setAdapter(spinner_adapter);
		spinnerFormMark4.setSelection(formMark4);
	}
	
	private void loadAdapterColors()
	{
		// spinner colors
		List<FenvaToEntity> listColorsAdapter = new ArrayList<FenvaToEntity>();
		// The color list order must match listColors, since onStop indexes listColors with the
		// spinner position.
		for(ColorEntity colorEntity: listColors)
		{
			listColorsAdapter.add(colorEntity);
		}
		AdapterWithIcon spinner_adapter = new AdapterWithIcon(getApplicationContext(), listColorsAdapter,
		      R.layout.spinner_item);

		spinnerColorMark1 = (Spinner) findViewById(R.id.spinnerColorMark1);
		spinnerColorMark1.setAdapter(spinner_adapter);
		spinnerColorMark1.setSelection(colorMark1);

		spinnerColorMark2 = (Spinner) findViewById(R.id.spinnerColorMark2);
		spinnerColorMark2.setAdapter(spinner_adapter);
		spinnerColorMark2.setSelection(colorMark2);

		spinnerColorMark3 = (Spinner) findViewById(R.id.spinnerColorMark3);
		spinnerColorMark3.setAdapter(spinner_adapter);
		spinnerColorMark3.setSelection(colorMark3);

		spinnerColorMark4 = (Spinner) findViewById(R.id.spinnerColorMark4);
		spinnerColorMark4.setAdapter(spinner_adapter);
		spinnerColorMark4.setSelection(colorMark4);
	}
	
	/**
	 * Adds six tabs in a fixed order, so index 0 is General, 1 central and 2 to 5 the numbered
	 * marks; tabIndex picks the one shown first.
	 */
	public void loadTabs(int tabIndex)
	{
		Resources res = getResources(); // Resource object to get Drawables
	    
	    // The General tab hosts GeneralSettingsActivity through an Intent, while the other tabs
	    // show views that already exist in the settings layout.
	    Intent intent = new Intent().setClass(this, GeneralSettingsActivity.class);
	    TabHost tabs= getTabHost();
	    TabHost.TabSpec spec;

	    spec = tabs.newTabSpec("mitabG").setContent(intent).setIndicator("General",
	    		res.getDrawable(R.drawable.ic_tab_general));
	    tabs.addTab(spec);
		  
		spec = tabs.newTabSpec("mitab0");
		spec.setContent(R.id.tab0);
		// The simple_title_tab format string gets "central" here and the mark number in the tabs
		// below.
		spec.setIndicator(getString(R.string.simple_title_tab,"central"), res.getDrawable(R.drawable.ic_tab_central_selected));
		tabs.addTab(spec);

		spec = tabs.newTabSpec("mitab1");
		spec.setContent(R.id.tab1);
		spec.setIndicator(getString(R.string.simple_title_tab,1), res.getDrawable(R.drawable.ic_tab_option1_selected));
		tabs.addTab(spec);

		spec = tabs.newTabSpec("mitab2");
		spec.setContent(R.id.tab2);
		spec.setIndicator(getString(R.string.simple_title_tab,2), res.getDrawable(R.drawable.ic_tab_option2_selected));
		tabs.addTab(spec);

		spec = tabs.newTabSpec("mitab3");
		spec.setContent(R.id.tab3);
		spec.setIndicator(getString(R.string.simple_title_tab,3), res.getDrawable(R.drawable.ic_tab_option3_selected));
		tabs.addTab(spec);

		spec = tabs.newTabSpec("mitab4");
		spec.setContent(R.id.tab4);
		spec.setIndicator(getString(R.string.simple_title_tab,4), res.getDrawable(R.drawable.ic_tab_option4_selected));
		tabs.addTab(spec);

		tabs.setCurrentTab(tabIndex);
	}
	
	/**
	 * The View-argument signature is the one used by android:onClick handlers; the clicked
	 * button's id chooses which mark to reset.
	 */
	public void onDefaultSetUrlButtonClick(View eventSource)
	{
		switch(eventSource.getId())
		{
			case R.id.ButtonUrlDefaultMarkCentral:
				// The central mark has only a URL, so nothing else is reset.
				textOptionCentralUrl.setText(R.string.mark_central_url);
				break;
			case R.id.ButtonUrlDefaultMark1:
				// Besides the URL, restores the default sound and sets all three spinners and
				// socialMark1 to 0, so onStop will save this mark with no network.
				textOption1Url.setText(R.string.mark1_url);
				soundOption1=getResources().getString(R.string.option1_audio_touch_name);
				spinnerMark1.setSelection(0);
				spinnerFormMark1.setSelection(0);
				spinnerColorMark1.setSelection(0);
				socialMark1=0;
				break;
			case R.id.ButtonUrlDefaultMark2:
				textOption2Url.setText(R.string.mark2_url);
				soundOption2=getResources().getString(R.string.option2_audio_touch_name);
				spinnerMark2.setSelection(0);
				spinnerFormMark2.setSelection(0);
				spinnerColorMark2.setSelection(0);
				socialMark2=0;
				break;
			case R.id.ButtonUrlDefaultMark3:
				textOption3Url.setText(R.string.mark3_url);
				soundOption3=getResources().getString(R.string.option3_audio_touch_name);
				spinnerMark3.setSelection(0);
				spinnerFormMark3.setSelection(0);
				spinnerColorMark3.setSelection(0);
				socialMark3=0;
				break;
			case R.id.ButtonUrlDefaultMark4:
				textOption4Url.setText(R.string.mark4_url);
				soundOption4=getResources().getString(R.string.option4_audio_touch_name);
				spinnerMark4.setSelection(0);
				spinnerFormMark4.setSelection(0);
				spinnerColorMark4.setSelection(0);
				socialMark4=0;
				break;
			default:
				break;
		}
		
	}
	
	/**
	 * The clicked view is ignored; any view wired to this handler opens general settings.
	 */
	public void onSelectorImageClick(View eventSource)
	{
		launchGeneralSettings();
	}
	
	private void launchGeneralSettings() {
	    
		// Starts GeneralSettingsActivity as a separate activity on top of this one, unlike the
		// General tab, which embeds it.
		Intent intent = new Intent(this, GeneralSettingsActivity.class);
	    startActivity(intent);
	    
	}
	
	@Override
	protected void onStop()
	{
		// Saving happens in onStop, so edits are written each time the screen stops being visible,
		// not only when it is closed.
		String preferencesFile = getString(R.string.file_name_preferences);

		SharedPreferences settings = getSharedPreferences(preferencesFile,MODE_PRIVATE);

		Editor editor = settings.edit();

		editor.putString(SettingsConstants.MARK1_URL,textOption1Url.getText().toString());
		editor.putString(SettingsConstants.MARK2_URL,textOption2Url.getText().toString());
		editor.putString(SettingsConstants.MARK3_URL,textOption3Url.getText().toString());
		editor.putString(SettingsConstants.MARK4_URL,textOption4Url.getText().toString());
		editor.putString(SettingsConstants.MARK_CENTRAL_URL,textOptionCentralUrl.getText().toString());
		
		// The network position is saved for every mark; form and color are written only inside the
		// block below.
		editor.putInt(SettingsConstants.SOCIAL_MARK1, socialMark1);
		// Starts from the resource defaults, so choosing no network restores the stock model and
		// sound. Form and color are written only when a network is chosen, so their stored values
		// otherwise stay as they were.
		modelName1=getResources().getString(R.string.option1_model_name);
		soundOption1=getResources().getString(R.string.option1_audio_touch_name);
		if(socialMark1 != 0)
		{
			// Positions are read from the spinners here, so formMark1 and colorMark1 are not used
			// for saving.
			int form = spinnerFormMark1.getSelectedItemPosition();
			int color = spinnerColorMark1.getSelectedItemPosition();
			
			editor.putInt(SettingsConstants.FORM_MARK1, form);
			editor.putInt(SettingsConstants.COLOR_MARK1, color);
			
			// Positions double as list indexes because each adapter was built from its list in
			// order.
			soundOption1= listSocialNetworks.get(socialMark1).getAudio();
			// Example: network model "tw", form "cube", color "red" for mark 1 gives source
			// "cube/tw_cube_red.png", copied to "cube1.png", with the model saved as "cube1.md2".
			String imageSource =  listSocialNetworks.get(socialMark1).getModelName() + "_" + listForms.get(form).getModelName() + "_"
					+ listColors.get(color).getModelName() + ".png";
			String formName = listForms.get(form).getModelName();
			// The mark number is added to the form name, so each mark gets its own model and image
			// file names even when two marks share a form.
			modelName1 = formName + "1.md2";
			String destinationImageSource = formName + "1.png";

			copyFile(formName+"/" + imageSource,destinationImageSource);
		}
		
		
		// Mark 2 follows the same steps as mark 1, with the number 2 in its derived file names.
		editor.putInt(SettingsConstants.SOCIAL_MARK2, socialMark2);
		modelName2=getResources().getString(R.string.option2_model_name);
		soundOption2=getResources().getString(R.string.option2_audio_touch_name);
		if(socialMark2 != 0)
		{
			int form = spinnerFormMark2.getSelectedItemPosition();
			int color = spinnerColorMark2.getSelectedItemPosition();
			
			editor.putInt(SettingsConstants.FORM_MARK2, form);
			editor.putInt(SettingsConstants.COLOR_MARK2, color);
			
			soundOption2= listSocialNetworks.get(socialMark2).getAudio();
			String imageSource =  listSocialNetworks.get(socialMark2).getModelName() + "_" + listForms.get(form).getModelName() + "_"
					+ listColors.get(color).getModelName() + ".png";
			String formName = listForms.get(form).getModelName();
			modelName2 = formName + "2.md2";
			String destinationImageSource = formName + "2.png";
			
			copyFile(formName+"/" + imageSource,destinationImageSource);
		}
		
		
		// Mark 3 follows the same steps, with the number 3 in its derived file names.
		editor.putInt(SettingsConstants.SOCIAL_MARK3, socialMark3);
		modelName3=getResources().getString(R.string.option3_model_name);
		soundOption3=getResources().getString(R.string.option3_audio_touch_name);
		if(socialMark3 != 0)
		{
			int form = spinnerFormMark3.getSelectedItemPosition();
			int color = spinnerColorMark3.getSelectedItemPosition();
			
			editor.putInt(SettingsConstants.FORM_MARK3, form);
			editor.putInt(SettingsConstants.COLOR_MARK3, color);
			
			soundOption3= listSocialNetworks.get(socialMark3).getAudio();
			String imageSource =  listSocialNetworks.get(socialMark3).getModelName() + "_" + listForms.get(form).getModelName() + "_"
					+ listColors.get(color).getModelName() + ".png";
			String formName = listForms.get(form).getModelName();
			modelName3 = formName + "3.md2";
			String destinationImageSource = formName + "3.png";
			
			copyFile(formName+"/" + imageSource,destinationImageSource);
		}
		
		
		// Mark 4 follows the same steps, with the number 4 in its derived file names.
		editor.putInt(SettingsConstants.SOCIAL_MARK4, socialMark4);
		modelName4=getResources().getString(R.string.option4_model_name);
		soundOption4=getResources().getString(R.string.option4_audio_touch_name);
		if(socialMark4 != 0)
		{
			int form = spinnerFormMark4.getSelectedItemPosition();
			int color = spinnerColorMark4.getSelectedItemPosition();
			
			editor.putInt(SettingsConstants.FORM_MARK4, form);
			editor.putInt(SettingsConstants.COLOR_MARK4, color);
			
			soundOption4= listSocialNetworks.get(socialMark4).getAudio();
			String imageSource =  listSocialNetworks.get(socialMark4).getModelName() + "_" + listForms.get(form).getModelName() + "_"
					+ listColors.get(color).getModelName() + ".png";
			String formName = listForms.get(form).getModelName();
			modelName4 = formName + "4.md2";
			String destinationImageSource = formName + "4.png";
			
			copyFile(formName+"/" + imageSource,destinationImageSource);
		}
		
		// Model names are either the resource defaults set above or the derived names, depending
		// on whether each mark has a network chosen.
		editor.putString(SettingsConstants.MODEL_OPTION1,modelName1);
		editor.putString(SettingsConstants.MODEL_OPTION2,modelName2);
		editor.putString(SettingsConstants.MODEL_OPTION3,modelName3);
		editor.putString(SettingsConstants.MODEL_OPTION4,modelName4);
		
		// Sounds saved here are the values recomputed in this method, not the ones loaded in
		// onCreate.
		editor.putString(SettingsConstants.ACTION_SOUND_MARK1,soundOption1);
		editor.putString(SettingsConstants.ACTION_SOUND_MARK2,soundOption2);
		editor.putString(SettingsConstants.ACTION_SOUND_MARK3,soundOption3);
		editor.putString(SettingsConstants.ACTION_SOUND_MARK4,soundOption4);

		// Commit the edits!
		editor.commit();
		
		
		// All edits are committed before the superclass call.
		super.onStop();
	}
	
	/**
	 * Hands the work to TratamientoFicheros together with the application context and this
	 * activity's AssetManager; paths are passed through as built in onStop.
	 */
	private void copyFile(String sourceFile, String destinationFile)
	{
		TratamientoFicheros.copyFile(getApplicationContext(), sourceFile, destinationFile, getAssets());
	}
	
	/**
	 * Extracts assets through the asset controller.
	 * Returns false if extraction fails.
	 */
	public boolean extractAssets() {
		boolean result = false;
		// Catching Exception covers runtime failures as well as checked ones, so callers only ever
		// see the boolean and the logged message.
		try {
			mAssetExtractor.extractAssets();
			result = true;
		} catch (Exception e) {
			Logger.log(Log.ERROR, "Error extracting assets: "
					+ e.getMessage());
		}
		return result;
	}
	
}
