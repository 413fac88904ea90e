package com.keyes.youtube;

import android.app.Activity;

/**
 * Stand-in for the YouTube player library's activity, which no registry serves. Only the
 * unused loadYoutube methods name it; it shows nothing.
 */
public class OpenYouTubePlayerActivity extends Activity
{
}
