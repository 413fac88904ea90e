/*
 * Collects string keys for sound, target, introduction and mark settings, with one group of
 * per-mark keys repeated for marks one to four, a model option for a fifth, and a central mark
 * URL.
 */
package net.fenvato.ARsanfermin.menu;

public class SettingsConstants {

	public final static String SOUND_EFFECTS="sound_effects";
	public final static String TARGETS_ENABLED="targets_enabled";
	/**
	 * Lookups match the string value, spelled here as written, not the constant's name.
	 */
	public final static String INTRODUCTION_ENABLED="introduction_enbled";
	public final static String MARK_NUMBER="mark_number";
	
	/**
	 * Marks one to four each get the same seven keys, differing only by the digit; a new mark
	 * needs all seven, and values must not collide with another group.
	 */
	public final static String MODEL_OPTION1="model_option1";
	public final static String ACTION_SOUND_MARK1="action_sound_mark1";
	public final static String SOCIAL_MARK1="social_mark1";
	public final static String MARK1_URL="mark1_url";
	public final static String VIDEO1="video1";
	public final static String COLOR_MARK1="color_mark1";
	public final static String FORM_MARK1="form_mark1";
	
	public final static String MODEL_OPTION2="model_option2";
	public final static String ACTION_SOUND_MARK2="action_sound_mark2";
	public final static String SOCIAL_MARK2="social_mark2";
	public final static String MARK2_URL="mark2_url";
	public final static String VIDEO2="video2";
	public final static String COLOR_MARK2="color_mark2";
	public final static String FORM_MARK2="form_mark2";
	
	public final static String MODEL_OPTION3="model_option3";
	public final static String ACTION_SOUND_MARK3="action_sound_mark3";
	public final static String SOCIAL_MARK3="social_mark3";
	public final static String MARK3_URL="mark3_url";
	public final static String VIDEO3="video3";
	public final static String COLOR_MARK3="color_mark3";
	public final static String FORM_MARK3="form_mark3";
	
	public final static String MODEL_OPTION4="model_option4";
	public final static String ACTION_SOUND_MARK4="action_sound_mark4";
	public final static String SOCIAL_MARK4="social_mark4";
	public final static String MARK4_URL="mark4_url";
	public final static String VIDEO4="video4";
	public final static String COLOR_MARK4="color_mark4";
	public final static String FORM_MARK4="form_mark4";
	
	/**
	 * Only a model option key exists for a fifth slot.
	 */
	public final static String MODEL_OPTION5="model_option5";
	
	/**
	 * Single key not tied to a numbered mark.
	 */
	public final static String MARK_CENTRAL_URL="mark_central_url";
	
}
