package net.fenvato.ARsanfermin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.fenvato.ARsanfermin.utility.Logger;

/**
 * Shows the text from R.raw.ini_message1 when message_empresa is "true" in any case. After 5000
 * ms, or on close, it moves on to LogoIntroductionActivity.
 */
public class MessageIntroductionActivity extends Activity
{
	/**
	 * Both the timer and the close button call launchLogoIntroduction, so this flag makes sure the
	 * next screen starts only once.
	 */
	private boolean isLaunched = false;
	/** Runs the 5000 ms timer; its pending start is dropped in onDestroy. */
	private final Handler handler = new Handler();
   
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle) 
    {
        super.onCreate(icicle);
                
        Logger.log("OnCreate " + MessageIntroductionActivity.class.toString());
        
		if (!getString(R.string.message_empresa).equalsIgnoreCase("true")) 
		{
			//Launch de LogoIntroductionActivity
			launchLogoIntroduction();
		}	
		else
		{
		    setContentView(R.layout.message_introduction);		
		    //Load and wait
		    loadMessageEmpresa();
		    
		}
    }

    public void loadMessageEmpresa()
    {
    	if(getString(R.string.message_empresa).equalsIgnoreCase("true"))
    	{
    		TextView messageTxt=(TextView)findViewById(R.id.messageEmpresa);
            messageTxt.setText(readTxt());
            
		    //Launch - change the current activity and wait a few seconds
		    //Handler
		    // If close was pressed first, isLaunched stops this second start.
		    handler.postDelayed(new Runnable() 
		    {
		      @Override
		      public void run() 
		      {		    	
		    	launchLogoIntroduction();
		      }
		    }, 5000);		    
    	}
    	// If no exists the message jump to the next activity.
    	else
    	{
    		launchLogoIntroduction();
    	}	    		    
    }
   
    /**
     * Reads one byte at a time and decodes the result with the platform default charset. On an
     * IOException, it returns the bytes read before the error.
     */
    private String readTxt() 
    {
    	InputStream inputStream = getResources().openRawResource(R.raw.ini_message1);
    	ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    	try 
    	{
    	   int i = inputStream.read();
    	   while (i != -1)
    	   {
    	      byteArrayOutputStream.write(i);
    	      i = inputStream.read();
    	   }
    	   inputStream.close();
    	} 
    	catch (IOException e) 
    	{
    		Logger.logException(e);
    	}
    	return byteArrayOutputStream.toString();
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();                      
    }

    @Override
    protected void onDestroy()
    {
        // Left by back or rotation before the timer fired: the next screen is not started.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    
	/**
	 * Launch the next Activity - LogoIntroductionActivity using Intent
	 */
    private void launchLogoIntroduction()
	{
		//Not Inherits the icon and can´t launch twice
		setVisible(false);	
		// setVisible(false) runs on every call, but the intent is sent only on the first one.
		if (!isLaunched)
		{
			Intent intent = new Intent(this, LogoIntroductionActivity.class);
			startActivity(intent);	
			isLaunched = true;
		}
	}
    
    /** 
        * Manage the Click action when press over the close button.
        * @param eventSource The event source. */
    public void onCloseClick(View eventSource) 
    {    		
    	launchLogoIntroduction();
    }
}
