/*
 * Builds an augmented-reality screen with four marks and a central object, and reacts to touches
 * by playing movies and sounds and opening web pages. onCreate reads every per-mark setting from
 * shared preferences, and loadUnifeyeContents then loads the tracking data and fills the five
 * model lists and the movie geometries. onGeometryTouched, showGeometry and
 * onMoviePlaneBttnClicked toggle the movie geometries. onDrawFrame feeds
 * makeSoundOnTargetDiscovery, which starts a looping sound while mark 1 models are rendered. These
 * methods share mSelectedGeometry, framesSinceDetection, mIsAnimationRunning and the two
 * MediaPlayer fields, and the lifecycle overrides pause, resume or stop the looping player.
 */
package net.fenvato.ARsanfermin.simple;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.keyes.youtube.OpenYouTubePlayerActivity;
import com.velrora.unifeye.ndk.IUnifeyeMobileCallback;
import com.velrora.unifeye.ndk.IUnifeyeMobileGeometry;
import com.velrora.unifeye.ndk.Vector3d;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.fenvato.ARsanfermin.R;
import net.fenvato.ARsanfermin.menu.SettingsConstants;
import net.fenvato.ARsanfermin.utility.Logger;

/**
 * Fills ARViewActivity's hooks: layout id, callback handler, content loading, geometry selection,
 * touch handling and a per-frame step.
 */
public class MultipleMarkersAdvancedContentActivity extends ARViewActivity
{
	/**
	 * Each loadMarkNObjects loop runs i from 1 to this value. With targets enabled, i == 1 goes to
	 * the movie set (or to nothing for mark 5), so each list holds 9 models. With targets
	 * disabled, each list holds 10.
	 */
	private static final int MARK_NUMBER = 10;
	/**
	 * Half of pi as a float, used as a rotation component. The models' last rotation component is
	 * built from it: 0, PI_2, pi (3.1415927f) and 3 * PI_2 (4.712389f).
	 */
	public static final float PI_2 = (1.57079632679489661923132169163975144f);

	/**
	 * mMovieTele is one shared reference that each of loadMark1Objects to loadMark4Objects
	 * reassigns. After loading it holds the geometry made by loadMark4Objects, the last loader
	 * called.
	 */
	private IUnifeyeMobileGeometry 	mMoviePlayButtonPlane, mMoviePlane, mMovieTele;
	private IUnifeyeMobileGeometry 	mMoviePlayButtonPlane2, mMoviePlane2;
	private IUnifeyeMobileGeometry 	mMoviePlayButtonPlane3,mMoviePlane3;
	private IUnifeyeMobileGeometry 	mMoviePlayButtonPlane4,mMoviePlane4;
	/**
	 * The current selection. showGeometry sets it, loadUnifeyeContents sets it to mMoviePlane,
	 * loadWeb clears it, and makeSoundOnTargetDiscovery sets it to the last rendered mark 1 model.
	 */
	private IUnifeyeMobileGeometry 	mSelectedGeometry;
	/**
	 * True from the moment a central (listMark5Model) model starts close_down or shock_down until
	 * an animation outside those chains ends on a central model. While it is true, touches on
	 * central models are ignored.
	 */
	private boolean					mIsAnimationRunning;
	private MobileSDKCallbackHandler mMobileSDKCallbackHandler;
	/**
	 * Holds the latest one-shot touch sound. playSoundBackground owns the other player, which
	 * loops the detected sound.
	 */
	private MediaPlayer player;
	private MediaPlayer playerBackgroundMusic;
	/** Set when onPause pauses a playing loop, so onResume starts only that one again. */
	private boolean backgroundMusicPaused;
	/**
	 * loadUnifeyeContents loads this file when targetsEnabled is true and the dummy file
	 * otherwise.
	 */
	private final String mTrackingDataFileName = "TrackingData_MultiMarkerlessFast.xml";
	private final String mTrackingDataFileNameDummy = "TrackingData_Dummy.xml";
	private String modelName1,modelName2,modelName3,modelName4;
	private String modelName5="options/metaioman.md2";
	private String video1,video2,video3,video4;

	private String mark1_url,mark2_url,mark3_url,mark4_url,mark_central_url;
	private String mark1_audio_touch,mark2_audio_touch,mark3_audio_touch,mark4_audio_touch;
	/**
	 * Filled by loadMarkNObjects and searched in onGeometryTouched to map a touched model to its
	 * mark's sound and URL.
	 */
	List<IUnifeyeMobileGeometry> listMark1Model,listMark2Model,listMark3Model,listMark4Model,listMark5Model;
	private boolean notificationsEnabled;
	private boolean targetsEnabled;
	/**
	 * Counts frames since a mark 1 model was last rendered; compared against temporizador.
	 */
	private int framesSinceDetection=0;
	private int temporizador=30;
	/**
	 * Makes onDrawFrame skip makeSoundOnTargetDiscovery on the first frame drawn with sound
	 * effects enabled.
	 */
	private boolean firstTime=true;



	/**
	 * Chains animations as each one ends: close_down leads to close_up, then close_idle, and
	 * shock_down leads to shock_up, then shock_idle. Any other name leads to idle. For example, a
	 * central model touched into close_down plays close_up, then close_idle. When close_idle ends,
	 * the else branch starts idle and clears mIsAnimationRunning.
	 */
	private final class MobileSDKCallbackHandler extends IUnifeyeMobileCallback
	{
		@Override
		public void onAnimationEnd(IUnifeyeMobileGeometry geometry, String animationName)
		{
			String nextAnimationName = "idle";
			if ("close_down".equals(animationName)) nextAnimationName = "close_up";
			else if ("close_up".equals(animationName)) nextAnimationName =  "close_idle";
			else if ("shock_down".equals(animationName)) nextAnimationName = "shock_up";
			else if ("shock_up".equals(animationName))nextAnimationName = "shock_idle";
			else{
				// The flag is cleared only when the geometry is found in listMark5Model.
				// Animations ending on mark 1 to 4 models restart idle without touching it.
				for (IUnifeyeMobileGeometry iuModel:listMark5Model){
					if (geometry.equals(iuModel)){
						mIsAnimationRunning = false;
					}
				}
			}

			// Runs for every ended animation, so ending idle starts idle again.
			geometry.startAnimation(nextAnimationName, false);
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The preference reads below come after the base setup. Each falls back to a string
		// resource when its key is absent.
		super.onCreate(savedInstanceState);

		mMobileSDKCallbackHandler = new MobileSDKCallbackHandler();		

        String preferencesFile = getString(R.string.file_name_preferences);
        SharedPreferences settings = getSharedPreferences(preferencesFile, Context.MODE_PRIVATE);
        
        mark1_url = settings.getString(SettingsConstants.MARK1_URL, getString(R.string.mark1_url));
		Logger.log("URL 1: "+mark1_url);
        mark2_url = settings.getString(SettingsConstants.MARK2_URL, getString(R.string.mark2_url));
		Logger.log("URL 2: "+mark2_url);
        mark3_url = settings.getString(SettingsConstants.MARK3_URL, getString(R.string.mark3_url));
		Logger.log("URL 3: "+mark3_url);
        mark4_url = settings.getString(SettingsConstants.MARK4_URL, getString(R.string.mark4_url));
		Logger.log("URL 4: "+mark4_url);
        mark_central_url = settings.getString(SettingsConstants.MARK_CENTRAL_URL, getString(R.string.mark_central_url));
		Logger.log(mark_central_url);

        video1 = settings.getString(SettingsConstants.VIDEO1, getString(R.string.video1));
		Logger.log(video1);
        video2 = settings.getString(SettingsConstants.VIDEO2, getString(R.string.video2));
		Logger.log(video2);
        video3 = settings.getString(SettingsConstants.VIDEO3, getString(R.string.video3));
		Logger.log(video3);
        video4 = settings.getString(SettingsConstants.VIDEO4, getString(R.string.video4));
		Logger.log(video4);

        modelName1 = settings.getString(SettingsConstants.MODEL_OPTION1, getString(R.string.option1_model_name));
		Logger.log(modelName1);
        modelName2 = settings.getString(SettingsConstants.MODEL_OPTION2, getString(R.string.option2_model_name));
		Logger.log(modelName2);
        modelName3 = settings.getString(SettingsConstants.MODEL_OPTION3, getString(R.string.option3_model_name));
		Logger.log(modelName3);
        modelName4 = settings.getString(SettingsConstants.MODEL_OPTION4, getString(R.string.option4_model_name));
		Logger.log(modelName4);

        mark1_audio_touch = settings.getString(SettingsConstants.ACTION_SOUND_MARK1, getString(R.string.option1_audio_touch_name)); 
		Logger.log(mark1_audio_touch);
        mark2_audio_touch = settings.getString(SettingsConstants.ACTION_SOUND_MARK2, getString(R.string.option2_audio_touch_name)); 
		Logger.log(mark2_audio_touch);
        mark3_audio_touch = settings.getString(SettingsConstants.ACTION_SOUND_MARK3, getString(R.string.option3_audio_touch_name)); 
		Logger.log(mark3_audio_touch);
        mark4_audio_touch = settings.getString(SettingsConstants.ACTION_SOUND_MARK4, getString(R.string.option4_audio_touch_name));
		Logger.log(mark4_audio_touch);

		// Both flags default to true. notificationsEnabled gates every sound and the frame step,
		// and targetsEnabled picks the tracking file and whether i == 1 builds the movie set.
		notificationsEnabled=settings.getBoolean(SettingsConstants.SOUND_EFFECTS,true);
		targetsEnabled=settings.getBoolean(SettingsConstants.TARGETS_ENABLED,true);



	}

	@Override
	protected int getGUILayout()
	{
		return R.layout.main_screen;
	}

	@Override
	protected IUnifeyeMobileCallback getMobileSDKCallbackHandler()
	{
		return mMobileSDKCallbackHandler;
	}

	/**
	 * Ignores null and the geometry already selected. If the selection is button 1, 2 or 3, that
	 * button's movie plane is paused and hidden (the tele too for 1 and 2), and the selection
	 * stays the same. In every other case, plane 4 is paused and hidden if button 4 was selected,
	 * the old selection is hidden, and the new geometry is shown and selected.
	 */
	@Override
	protected void showGeometry(IUnifeyeMobileGeometry geometry){
		if (geometry!=null){
			if ( geometry != mSelectedGeometry)
			{
				if (mSelectedGeometry == mMoviePlayButtonPlane){
					mMoviePlane.pauseMovieTexture();
					mMoviePlane.setVisible(false);
					mMovieTele.setVisible(false);
				} else if(mSelectedGeometry == mMoviePlayButtonPlane2){
					mMoviePlane2.pauseMovieTexture();
					mMoviePlane2.setVisible(false);
					mMovieTele.setVisible(false);
				}else if (mSelectedGeometry == mMoviePlayButtonPlane3){
					mMoviePlane3.pauseMovieTexture();
					mMoviePlane3.setVisible(false);
				}else {
					if (mSelectedGeometry == mMoviePlayButtonPlane4){
						mMoviePlane4.pauseMovieTexture();
						mMoviePlane4.setVisible(false);
					}

					// loadWeb clears the selection
					if (mSelectedGeometry != null)
						mSelectedGeometry.setVisible(false);

					// Reached when the selection is null, button 4 or any geometry other than
					// buttons 1 to 3.
					geometry.setVisible(true);
					mSelectedGeometry = geometry;
				}
			}
		}
	}

	@Override
	protected void loadUnifeyeContents()
	{
		try
		{
			// Picks between two tracking files; a failed load is only logged, and geometry loading
			// goes on.
			final String trackingFile;
			if (targetsEnabled) trackingFile = mTrackingDataFileName;
			else trackingFile = mTrackingDataFileNameDummy;

			boolean success = loadTrackingData(trackingFile);
			if (!success)
				Logger.log("Loading of the tracking data failed.");

			// The central models are loaded first, so listMark5Model exists before any animation
			// callback searches it.
			loadMark5Objects();
			loadMark1Objects();
			loadMark2Objects();
			loadMark3Objects();
			loadMark4Objects();

			// Starts with the mark 1 movie plane selected, so the first showGeometry call with
			// another geometry hides it.
			mSelectedGeometry = mMoviePlane;

			// Each button is loaded hidden, so this step alone shows all four. An exception from
			// any step in this block is logged, and the remaining steps are skipped.
			mMoviePlayButtonPlane.setVisible(true);
			mMoviePlayButtonPlane2.setVisible(true);
			mMoviePlayButtonPlane3.setVisible(true);
			mMoviePlayButtonPlane4.setVisible(true);

		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/**
	 * Each iteration has its own try, so one failed geometry load is logged and the loop goes on
	 * to the next index. With targets enabled, i == 1 builds the movie button, movie plane and
	 * tele, all hidden, and i = 2 to 10 load modelName1 models with setCos(i). With targets
	 * disabled, no movie geometries are made and indices 1 to 10 all load models.
	 */
	private void loadMark1Objects(){
		listMark1Model=new ArrayList<IUnifeyeMobileGeometry>();
			for (int i=1;i<=MARK_NUMBER;i++){
				try
				{
					if (i==1 && targetsEnabled) {
						mMoviePlayButtonPlane = loadGeometry("obj/plane.obj");
					
						mMoviePlayButtonPlane.setVisible(false);
						mMoviePlayButtonPlane.setCos(1);

						mMoviePlane = loadGeometry("movieplanes/3to2.md2");
						mMoviePlane.setVisible(false);
						mMoviePlane.setCos(1);
						
						mMovieTele = loadGeometry("obj/tele.obj");
						mMovieTele.setVisible(false);
						mMovieTele.setCos(1);

						// Plane, tele and button all use the same scale of 60. The model branch
						// uses 12.
						Vector3d scaleMovieTex = new Vector3d(60, 60, 60);
						mMoviePlane.setMoveScale(scaleMovieTex);

						mMoviePlane.setMoveRotation(new Vector3d(PI_2, PI_2, -3.1415927f));
						mMoviePlane.setMoveTranslation(new Vector3d(-20.0f, 0.f, 0.0f));
						
						mMovieTele.setMoveScale(scaleMovieTex);
						mMovieTele.setMoveRotation(new Vector3d(0f, 0f, -3.1415927f));
						mMovieTele.setMoveTranslation(new Vector3d( 0.0f, -20.f, 5.0f));
						
						mMoviePlayButtonPlane.setMoveScale(scaleMovieTex);
						mMoviePlayButtonPlane.setMoveRotation(new Vector3d(0.0f, 0.0f, 3.1415927f));
						// The four play buttons sit in a row at y = -120, with x at -130, -44, 44
						// and 130 for marks 1 to 4. Mark 1 uses z = 10, and the others use 15.
						mMoviePlayButtonPlane.setMoveTranslation(new Vector3d(-130, -120, 10.0f));

						// The video is attached and started while the plane is still hidden.
						// Touching the button calls playMovieTexture again and shows the plane.
						mMoviePlane.setMovieTexture(getAssetPath("video/video.3g2"), false, false);
						mMoviePlane.playMovieTexture();
						
					} else {
						// Every mark model sits at z = 50 with scale 12, starts the looping idle
						// animation, and differs from the other marks only in its rotation and
						// model name.
						Vector3d translationRegular = new Vector3d(0, 0, 50);
						Vector3d scale = new Vector3d(12, 12, 12);
						IUnifeyeMobileGeometry iuModel =loadGeometry(modelName1);
						iuModel.setCos(i);
						iuModel.startAnimation("idle", true);
						iuModel.setMoveScale(scale);
						iuModel.setMoveRotation(new Vector3d(PI_2, 0f, PI_2));
						iuModel.setMoveTranslation(translationRegular);
						listMark1Model.add(iuModel);

					}
					
				} catch (Exception e)
				{
					Logger.logException(e);
				}
			}
	}

	/**
	 * Same steps as loadMark1Objects with plane2.obj, modelName2, rotation (PI_2, 0, 0) and button
	 * x = -44.
	 */
	private void loadMark2Objects(){
		listMark2Model=new ArrayList<IUnifeyeMobileGeometry>();
			for (int i=1;i<=MARK_NUMBER;i++){
				try
				{
					if (i==1  && targetsEnabled) {
						mMoviePlayButtonPlane2 = loadGeometry("obj/plane2.obj");
						
						mMoviePlayButtonPlane2.setVisible(false);
						mMoviePlayButtonPlane2.setCos(i);

						mMoviePlane2 = loadGeometry("movieplanes/3to2.md2");
						mMoviePlane2.setVisible(false);
						mMoviePlane2.setCos(i);
						mMovieTele = loadGeometry("obj/tele.obj");
						mMovieTele.setVisible(false);
						mMovieTele.setCos(i);

						Vector3d scaleMovieTex = new Vector3d(60, 60, 60);
						mMoviePlane2.setMoveScale(scaleMovieTex);
						
						mMoviePlane2.setMoveRotation(new Vector3d(PI_2, PI_2, -3.1415927f));
						mMoviePlane2.setMoveTranslation(new Vector3d(-20.0f, 0.f, 0.0f));
						
						mMovieTele.setMoveScale(scaleMovieTex);
						mMovieTele.setMoveRotation(new Vector3d(0f, 0f, -3.1415927f));
						mMovieTele.setMoveTranslation(new Vector3d( 0.0f, -20.f, 5.0f));
						
						mMoviePlayButtonPlane2.setMoveScale(scaleMovieTex);
						mMoviePlayButtonPlane2.setMoveRotation(new Vector3d(0.0f, 0.0f, 3.1415927f));
						mMoviePlayButtonPlane2.setMoveTranslation(new Vector3d(-44, -120, 15.0f));
						

						mMoviePlane2.setMovieTexture(getAssetPath("video/video.3g2"), false, false);
						mMoviePlane2.playMovieTexture();

					} else {
						Vector3d translationRegular = new Vector3d(0, 0, 50);
						Vector3d scale = new Vector3d(12, 12, 12);

						IUnifeyeMobileGeometry iuModel =loadGeometry(modelName2);
						iuModel.setCos(i);
						iuModel.startAnimation("idle", true);
						iuModel.setMoveScale(scale);
						iuModel.setMoveRotation(new Vector3d(PI_2, 0f, 0f));
						iuModel.setMoveTranslation(translationRegular);
						listMark2Model.add(iuModel);
					}
					
				} catch (Exception e)
				{
					Logger.logException(e);
				}
			}
	}

	/**
	 * Same steps as loadMark1Objects with plane3.obj, modelName3, rotation (PI_2, 0, pi) and
	 * button x = 44.
	 */
	private void loadMark3Objects(){
		listMark3Model=new ArrayList<IUnifeyeMobileGeometry>();
			for (int i=1;i<=MARK_NUMBER;i++){
				try
				{
					if (i==1 && targetsEnabled) {
						mMoviePlayButtonPlane3 = loadGeometry("obj/plane3.obj");
						
						mMoviePlayButtonPlane3.setVisible(false);
						mMoviePlayButtonPlane3.setCos(i);

						mMoviePlane3 = loadGeometry("movieplanes/3to2.md2");
						mMoviePlane3.setVisible(false);
						mMoviePlane3.setCos(i);
						mMovieTele = loadGeometry("obj/tele.obj");
						mMovieTele.setVisible(false);
						mMovieTele.setCos(i);
						
						Vector3d scaleMovieTex = new Vector3d(60, 60, 60);
						mMoviePlane3.setMoveScale(scaleMovieTex);
						
						mMoviePlane3.setMoveRotation(new Vector3d(PI_2, PI_2, -3.1415927f));
						mMoviePlane3.setMoveTranslation(new Vector3d(-20.0f, 0.f, 0.0f));
						
						mMovieTele.setMoveScale(scaleMovieTex);
						mMovieTele.setMoveRotation(new Vector3d(0f, 0f, -3.1415927f));
						mMovieTele.setMoveTranslation(new Vector3d( 0.0f, -20.f, 5.0f));
						
						mMoviePlayButtonPlane3.setMoveScale(scaleMovieTex);
						mMoviePlayButtonPlane3.setMoveRotation(new Vector3d(0.0f, 0.0f, 3.1415927f));
						mMoviePlayButtonPlane3.setMoveTranslation(new Vector3d(44, -120, 15.0f));
						

						mMoviePlane3.setMovieTexture(getAssetPath("video/video.3g2"), false, false);
						mMoviePlane3.playMovieTexture();

					} else {
						Vector3d translationRegular = new Vector3d(0, 0, 50);
						Vector3d scale = new Vector3d(12, 12, 12);
						IUnifeyeMobileGeometry iuModel =loadGeometry(modelName3);
						iuModel.setCos(i);
						iuModel.startAnimation("idle", true);
						iuModel.setMoveScale(scale);
						iuModel.setMoveRotation(new Vector3d(PI_2, 0f, 3.1415927f));
						iuModel.setMoveTranslation(translationRegular);
						listMark3Model.add(iuModel);
					}
					
				} catch (Exception e)
				{
					Logger.logException(e);
				}
			}
	}

	/**
	 * Same steps as loadMark1Objects with plane4.obj, modelName4, rotation (PI_2, 0, 3 * PI_2) and
	 * button x = 130.
	 */
	private void loadMark4Objects(){
		listMark4Model=new ArrayList<IUnifeyeMobileGeometry>();
			for (int i=1;i<=MARK_NUMBER;i++){
				try
				{
					if (i==1 && targetsEnabled) {
						mMoviePlayButtonPlane4 = loadGeometry("obj/plane4.obj");
						
						mMoviePlayButtonPlane4.setVisible(false);
						mMoviePlayButtonPlane4.setCos(i);

						mMoviePlane4 = loadGeometry("movieplanes/3to2.md2");
						mMoviePlane4.setVisible(false);
						mMoviePlane4.setCos(i);
						
						mMovieTele = loadGeometry("obj/tele.obj");
						mMovieTele.setVisible(false);
						mMovieTele.setCos(i);
						Vector3d scaleMovieTex = new Vector3d(60, 60, 60);
						mMoviePlane4.setMoveScale(scaleMovieTex);
						
						mMoviePlane4.setMoveRotation(new Vector3d(PI_2, PI_2, -3.1415927f));
						mMoviePlane4.setMoveTranslation(new Vector3d(-20.0f, 0.f, 0.0f));
						
						mMovieTele.setMoveScale(scaleMovieTex);
						mMovieTele.setMoveRotation(new Vector3d(0f, 0f, -3.1415927f));
						mMovieTele.setMoveTranslation(new Vector3d( 0.0f, -20.f, 5.0f));
						
						mMoviePlayButtonPlane4.setMoveScale(scaleMovieTex);
						mMoviePlayButtonPlane4.setMoveRotation(new Vector3d(0.0f, 0.0f, 3.1415927f));
						mMoviePlayButtonPlane4.setMoveTranslation(new Vector3d(130, -120, 15.0f));
						
						mMoviePlane4.setMovieTexture(getAssetPath("video/video.3g2"), false, false);
						mMoviePlane4.playMovieTexture();

					} else {
						Vector3d translationRegular = new Vector3d(0, 0, 50);
						Vector3d scale = new Vector3d(12, 12, 12);
						
						IUnifeyeMobileGeometry iuModel =loadGeometry(modelName4);
						iuModel.setCos(i);
						iuModel.startAnimation("idle", true);
						iuModel.setMoveScale(scale);
						iuModel.setMoveRotation(new Vector3d(PI_2, 0f,  4.712389f));
						iuModel.setMoveTranslation(translationRegular);
						listMark4Model.add(iuModel);
					}
					
				} catch (Exception e)
				{
					Logger.logException(e);
				}
			}
	}


	/**
	 * Loads the central models from modelName5 at scale 2, at the origin, with no rotation. With
	 * targets enabled, index 1 loads nothing, so setCos runs for 2 to 10.
	 */
	private void loadMark5Objects(){
		listMark5Model=new ArrayList<IUnifeyeMobileGeometry>();
			for (int i=1;i<=MARK_NUMBER;i++){
				try
				{
					if (i==1 && targetsEnabled) {
					} else {
						Vector3d scale = new Vector3d(2, 2, 2);
						Vector3d translationRegular = new Vector3d(0, 0, 0);
						Vector3d rotationRegular = new Vector3d(0, 0, 0);

						IUnifeyeMobileGeometry iuModel =loadGeometry(modelName5);
						iuModel.setCos(i);
						iuModel.startAnimation("idle", true);
						iuModel.setMoveScale(scale);
						iuModel.setMoveRotation(rotationRegular);
						iuModel.setMoveTranslation(translationRegular);
						listMark5Model.add(iuModel);
					}
					
				} catch (Exception e)
				{
					Logger.logException(e);
				}
			}
	}





	/**
	 * Works in two phases. An if-chain first handles the movie geometries: a button starts its
	 * movie, and a plane stops the movie, plays the mark's sound, opens its URL and shows the
	 * button again. The tele stops all four movies. Then the mark lists are searched in order 1 to
	 * 5, and the first match plays that mark's sound and opens its URL.
	 */
	@Override
	protected void onGeometryTouched(IUnifeyeMobileGeometry geometry)
	{		
		if (geometry.equals(mMoviePlayButtonPlane)) {
			mMovieTele.setVisible(true);
			mMoviePlane.playMovieTexture();
			mMoviePlane.setVisible(true);
			mMoviePlayButtonPlane.setVisible(false);
		} else if (geometry.equals(mMoviePlayButtonPlane2)) {
			mMovieTele.setVisible(true);
			mMoviePlane2.playMovieTexture();
			mMoviePlane2.setVisible(true);
			mMoviePlayButtonPlane2.setVisible(false);
		} else if (geometry.equals(mMoviePlayButtonPlane3)) {
			mMovieTele.setVisible(true);
			mMoviePlane3.playMovieTexture();
			mMoviePlane3.setVisible(true);
			mMoviePlayButtonPlane3.setVisible(false);
		} else if (geometry.equals(mMoviePlayButtonPlane4)) {
			mMovieTele.setVisible(true);
			mMoviePlane4.playMovieTexture();
			mMoviePlane4.setVisible(true);
			mMoviePlayButtonPlane4.setVisible(false);
			
		} else if (geometry.equals(mMoviePlane)) {
			mMoviePlane.stopMovieTexture();
			mMoviePlane.setVisible(false);
			mMovieTele.setVisible(false);
			//- Launch the sound effect
			playCustomNotification("audio/"+mark1_audio_touch);
			loadWeb(mark1_url);  
			mMoviePlayButtonPlane.setVisible(true);
		} else if (geometry.equals(mMoviePlane2)) {
			mMoviePlane2.stopMovieTexture();
			mMoviePlane2.setVisible(false);
			mMovieTele.setVisible(false);
			//- Launch the sound effect
			playCustomNotification("audio/"+mark2_audio_touch);
			loadWeb(mark2_url);
			mMoviePlayButtonPlane2.setVisible(true);
		}else if (geometry.equals(mMoviePlane3)) {
			mMoviePlane3.stopMovieTexture();
			mMoviePlane3.setVisible(false);
			mMovieTele.setVisible(false);
			//- Launch the sound effect
			playCustomNotification("audio/"+mark3_audio_touch);
			loadWeb(mark3_url); 
			mMoviePlayButtonPlane3.setVisible(true);
		}else if (geometry.equals(mMoviePlane4)) {
			mMoviePlane4.stopMovieTexture();
			mMoviePlane4.setVisible(false);
			mMovieTele.setVisible(false);
			//- Launch the sound effect
			playCustomNotification("audio/"+mark4_audio_touch);
			loadWeb(mark4_url); 
			mMoviePlayButtonPlane4.setVisible(true);
		}else if (geometry.equals(mMovieTele)) {
			// The tele is shared, so touching it resets all four marks at once: every movie
			// stopped and hidden, every button shown.
			mMoviePlane.stopMovieTexture();
			mMoviePlane.setVisible(false);
			mMoviePlane2.stopMovieTexture();
			mMoviePlane2.setVisible(false);
			mMoviePlane3.stopMovieTexture();
			mMoviePlane3.setVisible(false);
			mMoviePlane4.stopMovieTexture();
			mMoviePlane4.setVisible(false);
			mMovieTele.setVisible(false);
			mMoviePlayButtonPlane.setVisible(true);
			mMoviePlayButtonPlane2.setVisible(true);
			mMoviePlayButtonPlane3.setVisible(true);
			mMoviePlayButtonPlane4.setVisible(true);
		} else {
			Logger.log("Some geometry touched");
			
		}

		// Once set, touch makes the remaining loops skip their bodies, so a touched model triggers
		// only its first match.
		boolean touch=false;
		for (IUnifeyeMobileGeometry iuModel:listMark1Model){
			if (!touch && geometry.equals(iuModel)){
				touch = true;
				//- Launch the sound effect
				playCustomNotification("audio/"+mark1_audio_touch);
				loadWeb(mark1_url);    
				
			}
		}

		if (!touch){
			for (IUnifeyeMobileGeometry iuModel:listMark2Model){
				if (!touch && geometry.equals(iuModel)){
					touch = true;
					//- Launch the sound effect
					playCustomNotification("audio/"+mark2_audio_touch);
					loadWeb(mark2_url);    
				}
			}
				
			if (!touch) {
				for (IUnifeyeMobileGeometry iuModel:listMark3Model){
					if (!touch && geometry.equals(iuModel)){
						touch = true;
						//- Launch the sound effect
						playCustomNotification("audio/"+mark3_audio_touch);
						loadWeb(mark3_url);    
					}
				}
			}

			if (!touch) {
				for (IUnifeyeMobileGeometry iuModel:listMark4Model){
					if (!touch && geometry.equals(iuModel)){
						touch = true;
						//- Launch the sound effect
						playCustomNotification("audio/"+mark4_audio_touch);
						loadWeb(mark4_url);    
					}
				}
			}

			if (!touch) {
				for (IUnifeyeMobileGeometry iuModel:listMark5Model){
					// Central models respond only while no touch animation runs, so repeated taps
					// during a chain are ignored.
					if (!mIsAnimationRunning && !touch && geometry.equals(iuModel)){
						touch = true;
						Logger.log("UnifeyeCallbackHandler.onGeometryTouched: " + 1);
						// Math.random() returns a value in [0, 1). Values below 0.5 pick the close
						// chain, and the rest pick the shock chain, an even split.
						if (Math.random() < 0.5f)
							iuModel.startAnimation("close_down", false);
						else
							iuModel.startAnimation("shock_down", false);
						mIsAnimationRunning = true;
						Logger.log("Touch central action: "+getResources().getString(R.string.option_central_audio_touch_name));
						playCustomNotification("audio/"+getResources().getString(R.string.option_central_audio_touch_name));
					
						// 4000 ms after the touch, the runnable stops whatever player holds then
						// and opens the central URL. A touch sound started in the meantime is the
						// one stopped.
						final Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (player!=null) player.stop();
								loadWeb(mark_central_url);
								
							}
						}, 4000);
						
					}
				}
			}
		}

							
		Logger.log("AnimationRunning "+mIsAnimationRunning);
		
	}
	/**
	 * Takes a View so it can be bound as a click handler. It stops and hides each movie plane that
	 * is not null, then passes each play button, in order 1 to 4, to showGeometry, whose selection
	 * rules decide which stay shown.
	 */
	public void onMoviePlaneBttnClicked(View eventSource) {

		if (mMoviePlane!=null){
			mMoviePlane.stopMovieTexture();
			mMoviePlane.setVisible(false);
			mMovieTele.setVisible(false);
		}
		showGeometry(mMoviePlayButtonPlane);

		
		if (mMoviePlane2!=null){
			mMoviePlane2.stopMovieTexture();
			mMoviePlane2.setVisible(false);
			mMovieTele.setVisible(false);
		}
		showGeometry(mMoviePlayButtonPlane2);
		

		
		if (mMoviePlane3!=null){
			mMoviePlane3.stopMovieTexture();
			mMoviePlane3.setVisible(false);
		}
		showGeometry(mMoviePlayButtonPlane3);
		
		
		if (mMoviePlane4!=null){
			mMoviePlane4.stopMovieTexture();
			mMoviePlane4.setVisible(false);
		}
		
		showGeometry(mMoviePlayButtonPlane4);
		
		
		
	}

	private void loadWeb(String url) {
		// A non-empty URL resets the frame counter and clears the selection, so the next rendered
		// mark 1 model counts as new. An empty URL keeps both but still fires the intent, which
		// no app may open: that is only logged.
		if (!url.equals("")){
			framesSinceDetection=0;
			mSelectedGeometry=null;
		}
		Intent i =  new Intent(Intent.ACTION_VIEW);
		    i.setData(Uri.parse(url));
		    try {
			    startActivity(i);
		    } catch (ActivityNotFoundException e) {
			    Logger.logException(e);
		    }
			}
	private void loadYoutube(String url) {
		final Intent lVideoIntent = new Intent(null, Uri.parse("ytpl://" + url), this, OpenYouTubePlayerActivity.class);
		startActivity(lVideoIntent);
			}


	/**
	 * Called from the second frame onward. framesSinceDetection counts frames since a listMark1Model
	 * model was last rendered, and it only grows when targets are enabled. At 30 frames (temporizador) the
	 * looping music stops.
	 */
	private void makeSoundOnTargetDiscovery(){
		// The counter only grows when targets are enabled, so with targets disabled the music
		// stops only once the counter has reached 30.
		if (targetsEnabled)framesSinceDetection++;
		if (framesSinceDetection>=temporizador){
			// stop() leaves the player unable to start without a new prepare. Because isPlaying()
			// then returns false, the check below builds a fresh player through
			// playSoundBackground.
			if (playerBackgroundMusic!=null) playerBackgroundMusic.stop();
		}
		// Several rendered models in one frame each reset the counter. After the first one resets
		// it, each later rendered model differs from the selection, so the last rendered model in
		// list order ends up selected.
		for (IUnifeyeMobileGeometry iuModel:listMark1Model){
			if (iuModel.getIsRendered()) {
				// A rendered model starts the detected sound only if it is not the current
				// selection or more than 30 frames have passed. For example, with framesSinceDetection
				// at 31 the same model counts as new again. Any render resets framesSinceDetection to 0.
				if (framesSinceDetection>temporizador ||  mSelectedGeometry != iuModel) {
					mSelectedGeometry = iuModel;	
					Logger.log("Target "+iuModel.getCos()+" is rendered");
					// While the loop is already playing, a new detection only moves the selection
					// and starts no second sound.
					if(playerBackgroundMusic==null || !playerBackgroundMusic.isPlaying()){
						playSoundBackground("audio/"+getResources().getString(R.string.option_central_audio_detected_name));
						
					}
				}	
				framesSinceDetection=0;			
			}
		}

		
	}

	/**
	 * With notifications disabled, nothing is created or played. openFd runs before the old player
	 * is released, so a missing asset throws IOException and leaves the previous sound untouched.
	 */
	private void playCustomNotification(String sound){
		if (notificationsEnabled){
			try {
				final AudioManager audioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
				final AssetFileDescriptor afd = getAssets().openFd(sound);
				// Each call releases player and replaces it with a new MediaPlayer. The delayed
				// central action stops whichever one is current.
				if (this.player != null) this.player.release();
				this.player = new MediaPlayer();
				this.player.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
				// The descriptor can be closed once setDataSource has returned, because the player
				// keeps its own reference to the data.
				afd.close();
				this.player.setAudioStreamType(AudioManager.STREAM_ALARM);
	 
				// The volume is checked on the same alarm stream the sound plays on. At zero, the
				// new player stays unprepared and silent, and the released old one is gone.
				if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
	 
					this.player.prepare();
					this.player.setLooping(false);  // Set looping
					this.player.start();  // Start playing
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Same sequence as playCustomNotification but looping. Its player is the one that
	 * makeSoundOnTargetDiscovery stops and that the lifecycle overrides pause and resume.
	 */
	private void playSoundBackground(String sound){

		if (notificationsEnabled) {
			try {
				final AudioManager audioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
				final AssetFileDescriptor afd = getAssets().openFd(sound);

					if (this.playerBackgroundMusic != null) this.playerBackgroundMusic.release();
					this.playerBackgroundMusic = new MediaPlayer();
					this.playerBackgroundMusic.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					afd.close();
					this.playerBackgroundMusic.setAudioStreamType(AudioManager.STREAM_ALARM);

					if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {

						this.playerBackgroundMusic.prepare();
						this.playerBackgroundMusic.setLooping(true);  // Set looping
						this.playerBackgroundMusic.start();  // Start playing
					}

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	public void onDrawFrame()
	{
		// With notifications disabled, firstTime stays true and the frame step never runs. The
		// base frame work still runs on every frame.
		if (notificationsEnabled){
			if (!firstTime) makeSoundOnTargetDiscovery();

			firstTime=false;
		}
		super.onDrawFrame();
	}

	private boolean isBackGroundMusicPlaying(){
		// Checks for null first, so it is valid before any looping sound has been created.
		return (playerBackgroundMusic!= null && playerBackgroundMusic.isPlaying());
	}

	@Override
	protected void onResume() {
		// Restarts the background loop only if onPause paused it; a stopped or unprepared player
		// can't be started.
		if (playerBackgroundMusic!= null && backgroundMusicPaused) {
			Logger.log("onResume Poniendo en marcha sonido");
			playerBackgroundMusic.start();
			backgroundMusicPaused = false;
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// The flag is set only for a loop that was actually playing. A loop stopped by the frame
		// counter is never resumed by onResume.
		if (isBackGroundMusicPlaying()){
			Logger.log("onPause Poniendo en pausa sonido");
			playerBackgroundMusic.pause();
			backgroundMusicPaused = true;
		}

		super.onPause();
	}

	@Override
	protected void onStop() {
		// After onPause has paused the loop, isPlaying() is false here, so this stop is skipped
		// and the paused flag survives for onResume. Only a loop still playing at this point is
		// stopped.
		if (isBackGroundMusicPlaying()){
			Logger.log("onStop Poniendo en stop sonido");
			playerBackgroundMusic.stop();
		}

		super.onStop();
	}
}
