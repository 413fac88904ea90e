package net.fenvato.ARsanfermin.utility;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Extracts the bundled assets into the application files folder, keeping their folders, so that
 * the AR engine and the settings can read them as plain files.
 */
public class AssetController
{
	private Context context;

	public AssetController(Context context)
	{
		this.context = context;
	}

	/** Copies every asset under the files folder. Failures are thrown to the caller. */
	public void extractAssets() throws IOException
	{
		extract(context.getAssets(), "", context.getFilesDir());
	}

	/**
	 * An asset path with children is a folder and is walked; any other is a file and is copied.
	 */
	private void extract(AssetManager assets, String assetPath, File destination) throws IOException
	{
		String[] children = assets.list(assetPath);
		if (children != null && children.length > 0)
		{
			for (String child : children)
			{
				String childPath = assetPath.length() == 0 ? child : assetPath + "/" + child;
				extract(assets, childPath, new File(destination, child));
			}
		}
		else
		{
			destination.getParentFile().mkdirs();
			InputStream in = assets.open(assetPath);
			OutputStream out = new FileOutputStream(destination);
			TratamientoFicheros.copyFile(in, out);
			in.close();
			out.close();
		}
	}

	/**
	 * Absolute path of an extracted asset, or null when the files folder doesn't hold it.
	 */
	public String getAssetPath(String internalPath)
	{
		File file = new File(context.getFilesDir(), internalPath);
		return file.exists() ? file.getAbsolutePath() : null;
	}
}
