/*
 * Shows the help screen: the version string resource is formatted into the help text pattern
 * resource and the result set on one TextView.
 */
package net.fenvato.ARsanfermin.menu;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import net.fenvato.ARsanfermin.R;

public class HelpActivity extends Activity{
    
    @Override
	public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_screen);
	        
	    String version = getResources().getString(R.string.version);
	    String pattern = getResources().getString(R.string.complete_help_text);
	    // Arguments beyond those the pattern uses are ignored by String.format.
	    String text = String.format(pattern, version);
	        
	    TextView textView = (TextView) findViewById(R.id.TextViewHelp);
	    textView.setText(text);
    }
    
}
