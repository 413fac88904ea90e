/*
 * Acts as the main screen: the static initializer loads the native libraries, onCreate shows the
 * splash layout, and the remaining handlers turn user actions into started activities.
 * Options-menu items go through onOptionsItemSelected to the settings, QR code, help and about
 * screens. The layout's click handlers open the marker screen, the QR code screen, settings or a
 * sharing chooser, or pass a URL from string resources to loadWeb. No state is kept between calls;
 * each action builds a fresh Intent and starts it.
 */
package net.fenvato.ARsanfermin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.keyes.youtube.OpenYouTubePlayerActivity;

import net.fenvato.ARsanfermin.menu.AboutActivity;
import net.fenvato.ARsanfermin.menu.HelpActivity;
import net.fenvato.ARsanfermin.menu.SettingsTabActivity;
import net.fenvato.ARsanfermin.simple.MultipleMarkersAdvancedContentActivity;
import net.fenvato.ARsanfermin.simple.QRCodeActivity;
import net.fenvato.ARsanfermin.utility.Logger;

public class MenuActivity extends Activity 
{	
	/**
	 * Runs once, when the class is first initialized, so the library load happens before any
	 * instance is created; exceptions from it are logged inside loadNativeLibs.
	 */
	static 
	{
		//Loadlibrary
		ARApplication.loadNativeLibs();
	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        Logger.log("OnCreate " + MenuActivity.class.toString());
        
        setContentView(R.layout.splash);
        
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{	
		MenuInflater inflater = getMenuInflater();
		// Inflating into the supplied menu and returning true is what makes the options menu show.
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Handle item selection
		switch (item.getItemId())
		{			
			case R.id.settings:				
				launchSettings();	
				break;
			case R.id.qrcode:				
				launchQRCode();	
				break;
			case R.id.help:
				launchHelp();					
				break;
			case R.id.about:
				launchAbout();	
				break;
			default:
				// Unknown item IDs go to the superclass, which supplies their result; handled
				// items fall through to return true, which consumes the event.
				return super.onOptionsItemSelected(item);
		}
		
		return true;
	}	
	
	/**
	 * Manage the ActionBar Menu actions
	 */
	private void launchHelp()
    {
    	Intent intent = new Intent(this, HelpActivity.class);
        startActivity(intent);
    }
    
    private void launchSharing()
    {
    	//Intent es un objeto con la informacion necesaria para un intent
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        
        String shareTitle  = getResources().getString(R.string.sharing_title);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.sharing_subject));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.sharing_body));
        
        // createChooser shows the app picker on every share, headed by shareTitle, instead of
        // going straight to a remembered default app.
        startActivity(Intent.createChooser(sharingIntent, shareTitle));
    }
	
    private void launchAbout()
    {
      	Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }
    
	/**
	 * Launch the next Activity - SettingsTabActivity using Intent
	 */
    private void launchSettings()
	{
		Intent intent = new Intent(this, SettingsTabActivity.class);
		
		startActivity(intent);
	}

	/**
	 * Launch the next Activity - QRCodeActivity using Intent
	 */
    private void launchQRCode()
	{
		Intent intent = new Intent(this, QRCodeActivity.class);
		startActivity(intent);
	}
    
    /**
	 * Manage the onClick (xml) Menu actions
	 */
    public void onImageCentralClick(View v)
    {
    	// Like the other public handlers taking one View, this signature lets Android bind it by
    	// name from a layout onClick attribute, so renaming it breaks that binding when the view
    	// is clicked.
    	Intent intent = new Intent(this,MultipleMarkersAdvancedContentActivity.class);
    	startActivity(intent);
    }
    
    public void onImageLogoFenvaToClick(View v)
    {
    	loadWeb(getString(R.string.url_fenvato));
    }
    
    public void onImageLogoEmpresa02Click(View v)
    {
    	loadWeb(getString(R.string.url_empresa02));
    }
    
    public void onImageLogoEmpresa03Click(View v)
    {
    	loadWeb(getString(R.string.url_empresa03));
    }
    
    public void onImageQrClick(View v)
    {
    	launchQRCode();
    }
    
    public void onImageMarksClick(View v)
    {
    	loadWeb(getString(R.string.url_mark1_target3_PDF));
    }
    
    public void onImageShareClick(View v)
    {
    	launchSharing();
    }
    
    public void onImageSettingsClick(View v)
    {
    	launchSettings();
    }
    
    private void loadWeb(String url)
    {		
    	Intent goWeb = new Intent(Intent.ACTION_VIEW);
    	// Uri.parse accepts any string, so the resource URL needs a full scheme such as https for
    	// a browser to match this ACTION_VIEW intent.
    	goWeb.setData(Uri.parse(url));
    	startActivity(goWeb);
    }
    
    private void loadYoutube(String url)
    {
    	Intent startYoutubeActivity = new Intent(null, Uri.parse("ytv://" + url), this, OpenYouTubePlayerActivity.class); 
    	startActivity(startYoutubeActivity); 
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
       
    }
    
    @Override
    protected void onStop()
    {                  
        // Only delegates to the superclass; nothing is released on stop.
        super.onStop();     
    }
}
