/*
 * Adapts a list of entities to rows and drop-down items made from one inflated layout, showing
 * each entity's description as text and an icon looked up by name among the package's drawable
 * resources. Both Spinner entry points route to getCustomView, which reuses a given view before
 * inflating one.
 */
package net.fenvato.ARsanfermin.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenvato.ARsanfermin.R;
import net.fenvato.ARsanfermin.menu.xml.FenvaToEntity;
import net.fenvato.ARsanfermin.utility.Logger;

public class AdapterWithIcon extends ArrayAdapter<FenvaToEntity> {
	/**
	 * Static, so every adapter shares one inflater, replaced by each constructor call.
	 */
	private static LayoutInflater inflater=null;
	
	private List<FenvaToEntity> listaEntities;

    public AdapterWithIcon(Context context,List<FenvaToEntity> data, int textViewResourceId) {
		super(context, textViewResourceId, data);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listaEntities = data;
	}
    
    @Override
	public View getDropDownView (int position, View convertView, ViewGroup parent){
	        return getCustomView(position, convertView, parent);
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
	        return getCustomView(position, convertView, parent);
	}
	
	/**
	 * Views handed back for reuse skip inflation; only their text and image are rewritten.
	 */
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) convertView = inflater.inflate(R.layout.spinner_item, null);
		
		TextView descriptionView=(TextView)convertView.findViewById(R.id.textViewSpinner);
		
		descriptionView.setText(listaEntities.get(position).getDescription());
		Logger.log("entity  buscada "+descriptionView.getText()) ;
		
		ImageView icon=(ImageView)convertView.findViewById(R.id.spinnerIcon);
		
		String iconName=listaEntities.get(position).getIcon();
		
		// A null icon name clears the image a reused view may still show.
		if(iconName!=null) icon.setImageDrawable(getImage(iconName));
		else icon.setImageDrawable(null);
		
        return convertView;	
    }
	
	/**
	 * Turns a name such as "star" into the lookup key "drawable/star" and resolves it in this
	 * application's package; a name with no such resource gives identifier 0.
	 */
	private Drawable getImage(String iconName){
		String uri = "drawable/" + iconName; 
		Logger.log("image buscada "+uri) ;
		int imageResource = getContext().getResources().getIdentifier(uri, null, getContext().getPackageName());
		return getContext().getResources().getDrawable(imageResource);
		
	}
	
	private int getImageResource(String iconName){
		String uri = "drawable/" + iconName; 
		return getContext().getResources().getIdentifier(uri, null, getContext().getPackageName());
		
	}
}
