package net.fenvato.ARsanfermin.utility;

import android.content.Context;
import android.content.SharedPreferences;

import net.fenvato.ARsanfermin.R;
import net.fenvato.ARsanfermin.simple.MultipleElementMark;

/**************************************************************************************************************************************
 * Configuration of each element to viewer
 * 
 **************************************************************************************************************************************/

public class MultiElementConfiguration {
	/**
	 * 
	 * Load the configuration of a given element of our application
	 * 
	 * @param numdorsal ID of grafittie
	 * @param ctx : Current context
	 * @return a MultipleElementMark object with all configuration of the grafitti
	 */
	public static MultipleElementMark loadMultiElement(int numdorsal,Context ctx) {
		
		String preferencesFile = ctx.getString(R.string.file_name_preferences);
		SharedPreferences settings = ctx.getSharedPreferences(preferencesFile, Context.MODE_PRIVATE);
		// Every key for one element shares the prefix "mark" plus the number, so element 3 reads
		// mark3_url, mark3_scale and so on.
		String name="mark"+numdorsal;
		MultipleElementMark element=new MultipleElementMark();
		// A missing key falls back to a default built from the same prefix, e.g.
		// mark3_object3d.obj. The cos id defaults to numdorsal, the scale to 100 and sound to on.
		element.setUrl(settings.getString(name+"_url", ctx.getString(R.string.mark_url,numdorsal)));
		element.setModel3dName(settings.getString(name+"_object3d", name+"_object3d.obj"));
		element.setCosId(settings.getInt(name+"_cos", numdorsal));
		element.setScale(settings.getFloat(name+"_scale", 100f));
		element.setSoundActive(settings.getBoolean(name+"_enabled_audio", true));
		element.setAudioOnDetected(settings.getString(name+"_detected_audio", name+"_detected_audio.ogg"));
		element.setAudioOnTouched(settings.getString(name+"_action_audio", name+"_action_audio.ogg"));

		return element;
	}
	
	
	

}
