package net.fenvato.ARsanfermin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;

import net.fenvato.ARsanfermin.utility.Logger;

/**
 * When logo_empresa is "true" in any case, this shows the logo for 2000 ms. Otherwise it goes
 * straight to MenuActivity.
 */
public class LogoIntroductionActivity extends Activity
{
	private MediaPlayer player;
	/** Runs the 2000 ms timer; its pending start is dropped in onDestroy. */
	private final Handler handler = new Handler();
   
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle) 
    {
        super.onCreate(icicle);
                
        Logger.log("OnCreate " + LogoIntroductionActivity.class.toString());
        
		if (!getString(R.string.logo_empresa).equalsIgnoreCase("true")) 
		{
			//Launch de Menu Activity
	    	launchMainScreen();
		}	
		else
		{
		    // The layout must be set before loadImageEmpresa, which looks up R.id.logoEmpresa in
		    // it.
		    setContentView(R.layout.logo_introduction);
		    
	        Logger.log("Loading " + LogoIntroductionActivity.class.toString());
	        
		    //Load and wait
		    loadImageEmpresa();
		    
		}
    }

    public void loadImageEmpresa()
    {
    	if(getString(R.string.logo_empresa).equalsIgnoreCase("true"))
    	{
		    ImageView logoEmpresa = (ImageView)findViewById(R.id.logoEmpresa);
		    logoEmpresa.setVisibility(View.VISIBLE);
		    
		    //Prepare music, set visibility and launch de MenuActivity.
		    launchSoundEmpresa();
		    //Launch - change the current activity and wait a few seconds
		    //Handler
		    // Fires after 2000 ms, which is shorter than the 5000 ms used on the image and message
		    // screens. The player is stopped only if it was created.
		    handler.postDelayed(new Runnable() 
		    {
		      @Override
		      public void run() 
		      {
		    	//Stop player if active
		    	if (player != null)	
		    		player.stop(); 
		    	launchMainScreen();
		      }
		    }, 2000);
    	}
    	//if no exists the image jump to the next activity
    	else
    		launchMainScreen();
    }
    
    public void launchSoundEmpresa()
    {
    	if(getString(R.string.sound_empresa).equalsIgnoreCase("true"))
    	{
			AudioManager audioManager;
			try 
			{
				audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				
				// This is the same raw sound the image introduction screen uses.
				AssetFileDescriptor afd = this.getApplicationContext().getResources().openRawResourceFd(R.raw.ini_sound1);
				player = new MediaPlayer();
	
				player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
				player.setAudioStreamType(AudioManager.STREAM_ALARM);
				// Preparation happens only when the alarm stream volume is non-zero.
				if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0)
				{
				   player.prepare();
				   player.setLooping(false);
				}
			} catch (IllegalArgumentException e) 
			{
				e.printStackTrace();
			} catch (SecurityException e) 
			{
				e.printStackTrace();
			} catch (IllegalStateException e) 
			{
				e.printStackTrace();
			} catch (IOException e) 
			{
				e.printStackTrace();
			}	
    	}
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
       
        
    }

    @Override
    protected void onDestroy()
    {
        // Left by back or rotation before the timer fired: the next screen is not started and the
        // sound ends.
        handler.removeCallbacksAndMessages(null);
        if (player != null)
            player.release();
        super.onDestroy();
    }
    
	/**
	 * Launch the next Activity - MenuActivity using Intent
	 */
    private void launchMainScreen()
	{
		//Not Inherits the icon
		setVisible(false);	
		// This activity is hidden but not finished, so it stays on the back stack.
		Intent intent = new Intent(this, MenuActivity.class);
	    startActivity(intent);
	}
}
