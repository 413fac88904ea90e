package net.fenvato.ARsanfermin.simple;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velrora.unifeye.ndk.IUnifeyeMobileCallback;
import com.velrora.unifeye.ndk.IUnifeyeMobileGeometry;
import com.velrora.unifeye.ndk.Pose;

import net.fenvato.ARsanfermin.R;
import net.fenvato.ARsanfermin.utility.Logger;

/**
 * This activity reads QR codes through barcode tracking.
 * It includes the following steps:
 * 		1. Set tracking configuration XML file
 * 		2. Show the text read from the code
 * 		3. Open it as a URL on request
 */
public class QRCodeActivity extends ARViewActivity
{
	/** The file in the assets folder which contains the tracking configuration */
	private final String mTrackingDataFileName = "TrackingData_BarCode.xml";
	
	
	//Text view para mostrar o leido no codigo QR
	private TextView textoQR;
	//Botom que permite abrir a ruta do QR
	private Button buttonUrl;
	// Propiedad que rexistra o estado do QR
	private Pose pose;

	/** The callback handler */
	private MobileSDKCallbackHandler mMobileSDKCallbackHandler;
	
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		// super.onCreate inflates mGUIView, so it must run before the views are looked up in it.
		super.onCreate(savedInstanceState);
		// Creamos un custom handler para os eventos do Unifeye
		mMobileSDKCallbackHandler = new MobileSDKCallbackHandler();
		
		// Obtenho o control de texto do QR
		textoQR = (TextView) mGUIView.findViewById(R.id.textViewQRLeido);
		// Obtenho o boton
		 buttonUrl = (Button) mGUIView.findViewById(R.id.buttonActionUrl);

	}
	
	// Metodo que abre a ruta lida
	public void onClickActionUrl(View eventSource) {

		// The button opens whatever text is currently shown as the URL.
		loadWeb(String.valueOf(textoQR.getText()));
		
	}


	@Override
	protected int getGUILayout()
	{
		return R.layout.qr_screen;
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
			if (!result)
			{
				Logger.log("Loading of the tracking data failed.");
			}
		} 
		catch (Exception e) 
		{
			Logger.logException(e);
		}
	}
	
	@Override
    protected void onGeometryTouched(final IUnifeyeMobileGeometry geometry) 
    {

    }
	
	private void loadWeb(String url){
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		// Text that no app opens, such as a code that is not a URL, is only logged.
		try {
			startActivity(i);
		} catch (ActivityNotFoundException e) {
			Logger.logException(e);
		}
	
	}
	
	@Override
	public void onDrawFrame()
	{
		//Se fez deteccion
		
		pose=mMobileSDK.getTrackingValues(1);
		// The runnable reads this frame's pose, not the field, which a later frame replaces.
		final Pose detected = pose;
		// A quality above zero is taken as a code being read in this frame.
		if(pose.getQuality()>0f){
			// View updates are posted to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					
					StringBuilder additionalValues = new StringBuilder(detected.getAdditionalValues());
					
					// The shown text starts at index 9 of the additional values; a shorter string
					// shows as empty.
					textoQR.setText(additionalValues.substring(Math.min(9, additionalValues.length())));
					
					// Activo o botom
					buttonUrl.setVisibility(View.VISIBLE);
					
				}
			});
		}
		// Dibuja o marco
		super.onDrawFrame();
	}
	
	/**
	 * Same animation chain as the marker activity. Unknown names start "idle", and no running flag
	 * is kept.
	 */
	private final class MobileSDKCallbackHandler extends IUnifeyeMobileCallback
	{
		@Override
		public void onAnimationEnd(IUnifeyeMobileGeometry geometry, String animationName) 
		{
			Logger.log("MobileSDKCallbackHandler.onAnimationEnd: " + animationName);
			String nextAnimationName = "idle"; 			
			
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
			
			// Start the new animation
			geometry.startAnimation(nextAnimationName, false);
		}
	}

	
}
