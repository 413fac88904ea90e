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

import com.velrora.unifeye.ndk.IUnifeyeMobileCallback;
import com.velrora.unifeye.ndk.IUnifeyeMobileGeometry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.fenvato.ARsanfermin.R;
import net.fenvato.ARsanfermin.menu.SettingsConstants;
import net.fenvato.ARsanfermin.utility.Logger;
import net.fenvato.ARsanfermin.utility.MultiElementConfiguration;

/**
 * This custom ARViewActivity performs multiple marker tracking and attaches the
 * configured models to their coordinate systems (COS).
 */
public class MultipleMarkersActivity extends ARViewActivity
{	

	/** The file in the assets folder which contains the tracking configuration */
	private final String mTrackingDataFileName = "TrackingData_MultiMarkerlessFast.xml";

	/** The model that has been detected last */
	private IUnifeyeMobileGeometry mSelectedGeometry;

	/** The callback handler */
	private MobileSDKCallbackHandler mMobileSDKCallbackHandler;

	/** Flag to indicate whether an animation is running */
	private boolean mIsAnimationRunning;
	
	private MediaPlayer player;
	public static final float PI_2 = 1.5707964f;

	// Lista de Marcas personalizadas para cargar
	private List<MultipleElementMark> modelList = new ArrayList<MultipleElementMark>();
	// Propriedades das preferencias do usuario para as notificacions
	private boolean notificationsEnabled;
	// Frames transcorridos para realizar a busqueda de un novo alvo.
	private int framesSinceDetection = 0;
	/**
	 * framesSinceDetection counts frames since any element was last rendered. Once it exceeds
	 * temporizador (50), a rendered element plays its detection sound again even if it is still the
	 * selected one.
	 */
	private int temporizador = 50;
	/**
	 * The first frame is skipped before detection checks begin. The flag is cleared after that
	 * first call.
	 */
	private boolean firstTime = true;
	
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Creamos un custom handler para os eventos do Unifeye
		mMobileSDKCallbackHandler = new MobileSDKCallbackHandler();
		
		String preferencesFile = getString(R.string.file_name_preferences);
		// sound_effects defaults to true when the preference has never been written.
		SharedPreferences prefConfig = getSharedPreferences(preferencesFile,Context.MODE_PRIVATE);
		// Propriedade que controla se sao activas as notificacions sonoras
		notificationsEnabled = prefConfig.getBoolean(SettingsConstants.SOUND_EFFECTS, true);	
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
	
	@Override
	protected void loadUnifeyeContents()
	{
		try
		{
			// Load and activate a tracking configuration that will be used as data source
			boolean result = loadTrackingData(mTrackingDataFileName);
			// A tracking data failure is only logged, and models are still loaded.
			if (!result)
			{
				Logger.log("Loading of the tracking data failed.");
			}

			//Cargamos los modelos 
			modelList = loadMultipleElements();
			
			// Load each model and attach it to its coordinate system (COS) with its configured
			// rotation, translation and scale
			for (MultipleElementMark currentElement : modelList)
			{
				// loadGeometry throws when a model is missing. The catch below then ends the loop,
				// and later elements get no geometry, which the detection check skips.
				currentElement.setIuPrincipal(loadGeometry(currentElement.getModel3dName()));
				currentElement.getIuPrincipal().setVisible(true);
				currentElement.getIuPrincipal().setCos(currentElement.getCosId());
				currentElement.getIuPrincipal().setMoveRotation(currentElement.getRotation());
				currentElement.getIuPrincipal().setMoveTranslation(currentElement.getTranslation());
				currentElement.getIuPrincipal().setMoveScale(currentElement.getScaleVector());					
			}

			mSelectedGeometry = null;
		} 
		catch (Exception e) 
		{
			Logger.logException(e);
		}
	}
	
	/**
	 * Carga los datos de configuracion de las marcas personalizadas
	 * @return
	 */
	public List<MultipleElementMark> loadMultipleElements(){

	
		String preferencesFile = getString(R.string.file_name_preferences);
		SharedPreferences prefCount = getSharedPreferences(preferencesFile,Context.MODE_PRIVATE);
		prefCount.getInt(SettingsConstants.MARK_NUMBER, 10);


		//Cargamos a lista de marcas personalizadas
		List<MultipleElementMark> list = new ArrayList<MultipleElementMark>();

		// Only the element with id 1 is loaded, so the returned list has exactly one entry.
		MultipleElementMark element = MultiElementConfiguration.loadMultiElement(1,getApplicationContext());
		Logger.log(element.toString());
		list.add(element);

		return list;
	}
	
	@Override
    protected void onGeometryTouched(final IUnifeyeMobileGeometry geometry) 
    {
		// Para cada elemento da lista compara se é o detectado
		for (MultipleElementMark currentElement : modelList){
			// Se a referencia do elemento iteratido coincide coa seleccionada
			if (geometry.equals(currentElement.getIuPrincipal())){
				// Se activa a notificacion de audio
				playCustomNotification(currentElement.getAudioOnTouched());
				
				loadWeb(currentElement.getUrl());
			}
			
		}
    }
	
	private void loadWeb(String url){
		Intent i = new Intent(Intent.ACTION_VIEW);
		// ACTION_VIEW lets the system choose an app to open the URL.
		i.setData(Uri.parse(url));
		// A URL that no app opens is only logged.
		try {
			startActivity(i);
		} catch (ActivityNotFoundException e) {
			Logger.logException(e);
		}
	
	}
	

	/**
	 * framesSinceDetection is reset whenever any element is rendered. A sound plays when the
	 * rendered element differs from the last selected one, or after more than 50 frames with nothing
	 * rendered. Example: an element seen, lost for 60 frames and seen again has framesSinceDetection
	 * 61 > 50, so its sound replays. An element seen continuously keeps framesSinceDetection at 0
	 * and stays silent.
	 */
	private void makeSoundOnTargetDiscovery() {
		// Aumentamos o contador de frames
		framesSinceDetection ++;
		// Para cada un dos elementos da lista
		for (MultipleElementMark currentElement : modelList){
			// Se a marca esta detectada
			if (currentElement.getIuPrincipal() != null && (currentElement.getIuPrincipal().getIsRendered())){
				
				// Se ven transcorridos e tempo maximo ou se cambia o elemento se activa a notificacion
				if((framesSinceDetection>temporizador)||(!(mSelectedGeometry == currentElement.getIuPrincipal()))){
					// Actualiza a selecion para cambiar o audio
					mSelectedGeometry = currentElement.getIuPrincipal();
					playCustomNotification(currentElement.getAudioOnDetected());
				}
				// Reinicializa o contador
				framesSinceDetection = 0;
			}
		}
	}

	/**
	 * Reproduce un arquivo de audio no directorio de assets da aplicacion
	 */
	private void playCustomNotification(String sound)
	{
		if(notificationsEnabled){
			try 
			{
				AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

				// The sound name is a path inside the assets folder, and openFd needs that asset
				// stored uncompressed.
				AssetFileDescriptor afd = getAssets().openFd(sound);
				// The previous sound's player is released before it is replaced.
				if (player != null) player.release();
				player = new MediaPlayer();
	
				player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
				player.setAudioStreamType(AudioManager.STREAM_ALARM);
	
				// The player is prepared and started only when the alarm stream volume is not
				// zero.
				if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) 
				{
					player.prepare();
					player.setLooping(false);
					player.start();
				}
			} 
			catch (IllegalArgumentException e) 
			{
				e.printStackTrace();
			} 
			catch (SecurityException e) 
			{
				e.printStackTrace();
			} 
			catch (IllegalStateException e) 
			{
				e.printStackTrace();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			} 
		}
	}
	
	@Override
	public void onDrawFrame()
	{		
		// Tras o primeiro frame se exploran os alvos detectados en cada frame
		if(notificationsEnabled){
			// Detection checks run only when sounds are enabled, and never on the first frame.
			if(!firstTime){
				makeSoundOnTargetDiscovery();
			}	
			firstTime = false;
		}
		// Dibuja o marco
		super.onDrawFrame();
	}
	
	/**
	 * Chains animations: close_down to close_up to close_idle, and shock_down to shock_up to
	 * shock_idle. Any other name, including the idle ones, starts "idle" and clears
	 * mIsAnimationRunning.
	 */
	private final class MobileSDKCallbackHandler extends IUnifeyeMobileCallback
	{
		@Override
		public void onAnimationEnd(IUnifeyeMobileGeometry geometry, String animationName) 
		{
			Logger.log("MobileSDKCallbackHandler.onAnimationEnd: " + animationName);
			String nextAnimationName = "idle"; // Default idle animation
			
			// Switch to the next state (close->idle->shock->idle)
			if ("close_down".equals(animationName))
			{
				nextAnimationName = "close_up";
			}
			else if ("close_up".equals(animationName))
			{
				nextAnimationName = "close_idle";
			}
			else if ("shock_down".equals(animationName))
			{
				nextAnimationName = "shock_up";
			}
			else if ("shock_up".equals(animationName))
			{
				nextAnimationName = "shock_idle";
			}	
			else
			{
				// The model returned to the idle state
				mIsAnimationRunning = false;
			}
			// Start the new animation
			geometry.startAnimation(nextAnimationName, false);
		}
	}

	
}
