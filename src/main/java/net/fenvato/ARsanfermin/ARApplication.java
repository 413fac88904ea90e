package net.fenvato.ARsanfermin;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import net.fenvato.ARsanfermin.preferences.CleanPreferences;
import net.fenvato.ARsanfermin.utility.AssetController;
import net.fenvato.ARsanfermin.utility.Logger;

/**
 * Application class: loads the native libraries, extracts the bundled assets
 * and clears the preferences that are configured not to be saved.
 */
public class ARApplication extends Application 
{
	/**
	 * Stays false until onCreate reads the manifest flag, and is then copied into
	 * Logger.isDebuggable.
	 */
	public static boolean 								isDebuggable 		= false;
	/** Tag for logging. */
    public static final String 							TAG = "unifeye";

    /** This object extracts our bundled assets from the APK. */
    public AssetController 							mAssetExtractor;

    /** This method loads the native libraries required by the Unifeye SDK. */
    public static void loadNativeLibs()
    {
    	// The libraries load in this order, with the SDK library last. The first exception caught
    	// here skips every load after it.
    	try
    	{
    		System.loadLibrary("avutil");
    		System.loadLibrary("swscale");
    		System.loadLibrary("avdevice");
    		System.loadLibrary("avcodec");
    		System.loadLibrary("avfilter");
    		System.loadLibrary("avformat");
    		System.loadLibrary("as_unifeyesdkmobile");
    	}
    	catch (Exception e)
    	{
    		Logger.log(Log.ERROR, "Error loading native libs: " + e.getMessage());
    	}
    }

    /**
     * This method gets called when the application is started. If you need to initialize some 
     * business objects that have to be accessed by multiple activities, do it here.
     * @see {@link android.app.Application#onCreate()}
     */
	@Override
	public void onCreate() 
	{
        super.onCreate();
        
        //Check if it´s production o development 
        try 
        { 
           PackageManager manager = this.getPackageManager();
           ApplicationInfo info = manager.getApplicationInfo(this.getPackageName(), 0);
           // FLAG_DEBUGGABLE is set when the manifest marks the application debuggable. This lets
           // one build switch Logger between production and development output.
           isDebuggable = (0 != (info.flags&ApplicationInfo.FLAG_DEBUGGABLE)); 
           Logger.isDebuggable = isDebuggable;

           // extract bundled assets
           mAssetExtractor = new AssetController(this);
           // Any exception in this block is ignored. If it is thrown before the assignment above,
           // mAssetExtractor stays null for getAssetPath and extractAssets.
           mAssetExtractor.extractAssets();

        } catch(Exception e) 
        { 
           // ignore 
        } 
        
        //Check the preferences for deleting them.
        CleanPreferences clean = new CleanPreferences(this.getApplicationContext());
        // Each option string equal to exactly "false" (case-sensitive) clears one preference
        // group. Groups 1 to 4 are the numbered options, 5 is central and 6 is general.
        if(getString(R.string.option1_save).equals("false")){
        	clean.cleanPreferences(1);
        }
        if(getString(R.string.option2_save).equals("false")){
        	clean.cleanPreferences(2);
        }
        if(getString(R.string.option3_save).equals("false")){
        	clean.cleanPreferences(3);
        }
        if(getString(R.string.option4_save).equals("false")){
        	clean.cleanPreferences(4);
        }
        if(getString(R.string.option_central_save).equals("false")){
        	clean.cleanPreferences(5);
        }
        if(getString(R.string.option_general_save).equals("false")){
        	clean.cleanPreferences(6);
        }
        
        Logger.log("ExampleApplication.onCreate");
    }
    
 
    /**
     * This method gets called when the hardware decides it doesn't have enough resources to run this application. You
     * should use it to release resources that are not vital to the application run.
     * 
     * @see {@link android.app.Application#onLowMemory()}
     */
    @Override
    public void onLowMemory()
    {
        Logger.log(Log.WARN, "ExampleApplication.onLowMemory");
    }
    
    /** This method extracts our assets and saves them to a readable location on the devices filesystem. */
    public boolean extractAssets()
    {
        // Returns false and logs an error when extraction throws. Otherwise it returns true.
        boolean result = true;

        try
        {
            mAssetExtractor.extractAssets();
        }
        catch (Exception e)
        {
            Logger.log(Log.ERROR, "Error extracting assets: " + e.getMessage());
            result = false;
        }
        
        return result;
    }
    
    /* Releases the background drawable callbacks and removes child views recursively. */
    public static void unbindDrawables(View view) 
    {
        try 
        {
            // Clearing the callback drops the drawable's reference back to the view. Any exception
            // is ignored, including one from a null view.
            if (view.getBackground() != null) 
            {
                view.getBackground().setCallback(null);
            }

            if (view instanceof ViewGroup) 
            {
                // Children are visited before removeAllViews, because removing them first would
                // leave their drawables bound.
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) 
                {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
            }
        } 
        catch (Exception e) 
        {
            // ignore
        }
    }

    /**
     * This method uses the {@link AssetController} to resolve a relative asset path to an absolute path.
     * 
     * @param internalPath
     *            Relative path to the asset.
     * @return The absolute path to the asset.
     */
    public String getAssetPath(String internalPath)
    {
        return mAssetExtractor.getAssetPath(internalPath);
    }    
}
