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
 * When image_empresa is "true" in any case, this shows the image with optional sound for 5000 ms.
 * Otherwise it goes straight to MessageIntroductionActivity.
 */
public class ImageSoundIntroductionActivity extends Activity
{
	private MediaPlayer player;
	/** Runs the 5000 ms timer; its pending start is dropped in onDestroy. */
	private final Handler handler = new Handler();
   
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle) 
    {
        super.onCreate(icicle);
        
        Logger.log("OnCreate " + ImageSoundIntroductionActivity.class.toString());
        
		if (!getString(R.string.image_empresa).equalsIgnoreCase("true")) 
		{
			//Launch de MessageIntroduction Activity
	    	launchMessageScreen();
		}	
		else
		{
		    // The layout must be set before loadImageSoundEmpresa, which looks up
		    // R.id.imageEmpresa in it.
		    setContentView(R.layout.image_introduction);
		    //Load and wait
		    loadImageSoundEmpresa();
		    
		}
    }

    public void loadImageSoundEmpresa()
    {
    	if(getString(R.string.image_empresa).equalsIgnoreCase("true"))
    	{
		    ImageView imageEmpresa = (ImageView)findViewById(R.id.imageEmpresa);
		    imageEmpresa.setVisibility(View.VISIBLE);
		    
		    //Play music, set visibility and launch de MessageIntroductionActivity.
		    launchSoundEmpresa();
		    //Launch - change the current activity and wait 5 seconds
		    //Handler
		    // Runs on this thread's looper after 5000 ms, whether or not the sound has finished.
		    // The player is stopped only if it was created.
		    handler.postDelayed(new Runnable() 
		    {
		      @Override
		      public void run() 
		      {
		    	//Stop player if active
		    	if (player != null)	
		    		player.stop(); 
		    	launchMessageScreen();
		      }
		    }, 5000);
    	}
    	//if no exists the image jump to the next activity
    	else
    		launchMessageScreen();
    }
    
    public void launchSoundEmpresa()
    {
    	if(getString(R.string.sound_empresa).equalsIgnoreCase("true"))
    	{
			AudioManager audioManager;
			try 
			{
				audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				
				AssetFileDescriptor afd = this.getApplicationContext().getResources().openRawResourceFd(R.raw.ini_sound1);
				player = new MediaPlayer();
	
				player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
				player.setAudioStreamType(AudioManager.STREAM_ALARM);
				// The alarm stream volume decides playback, not the music stream. At zero the
				// player is created but never prepared or started.
				if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0)
				{
				   player.prepare();
				   player.setLooping(false);
				   player.start();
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
	 * Launch the next Activity - MessageIntroductionActivity using Intent
	 */
    private void launchMessageScreen()
	{
		//Not Inherits the icon
		setVisible(false);	
		// This activity is hidden but not finished, so it stays on the back stack.
		Intent intent = new Intent(this, MessageIntroductionActivity.class);
	    startActivity(intent);
	}
}
