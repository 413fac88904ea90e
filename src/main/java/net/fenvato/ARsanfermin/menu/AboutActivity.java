/*
 * Shows the about screen, whose text is a format pattern resource with the version string resource
 * filled in, set on one TextView.
 */
package net.fenvato.ARsanfermin.menu;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import net.fenvato.ARsanfermin.R;

public class AboutActivity extends Activity{
    
    @Override
	public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set first, or findViewById finds no view.
        setContentView(R.layout.about_screen);
	        
	    String version = getResources().getString(R.string.version);
	    String pattern = getResources().getString(R.string.complete_about_text);
	    String text = String.format(pattern, version);
	        
	    TextView textView = (TextView) findViewById(R.id.TextViewVersion);
	    textView.setText(text);
    }
    
}
