/*
 * Reads a compiled XML resource, chosen by its resource id, with the Android pull parser and turns
 * each color element into a ColorEntity. parse walks the events in order: START_DOCUMENT creates
 * the list, a color start tag begins a fresh entity, its id, description, modelname and icon child
 * tags fill it, and the closing color tag appends it. Each call opens its own resource parser and
 * closes it in finally.
 */
package net.fenvato.ARsanfermin.menu.xml;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ColorXmlLocalParser {

	private int idXml;
	private Context context;

	public ColorXmlLocalParser(int xmlResourse, Context cxt) {
		this.idXml = xmlResourse;
		this.context = cxt;
	}

	public List<ColorEntity> parse() {
		XmlResourceParser parser = getXmlPullParser();
		List<ColorEntity> listColors = null;
		try {
			int evento = parser.getEventType(); // Empezamos desde el inicio.
			ColorEntity colorActual = null;
			while (evento != XmlPullParser.END_DOCUMENT) {

				switch (evento) {

				case XmlPullParser.START_DOCUMENT:
					listColors = new ArrayList<ColorEntity>();
					break;

				case XmlPullParser.START_TAG:

					String etiqueta = parser.getName();

					// Child tags are only read once a color element has begun, so any that come
					// before the first color tag are skipped while colorActual is null.
					if (etiqueta.equals("color")) {
						colorActual = new ColorEntity();
					} else if (colorActual != null) {
						if (etiqueta.equals("id")) {
							// Non-numeric id text makes Integer.valueOf throw, which the catch
							// below rethrows unchecked.
							colorActual.setId(Integer.valueOf(parser.nextText()));
						} else if (etiqueta.equals("description")) {
							colorActual.setDescription(parser.nextText());
						} else if (etiqueta.equals("modelname")) {
							colorActual.setModelName(parser.nextText());
						} else if (etiqueta.equals("icon")) {
							colorActual.setIcon(parser.nextText());
						}
					}
					break;

				case XmlPullParser.END_TAG:

					if (parser.getName().equals("color") && colorActual != null) {
						listColors.add(colorActual);
					} 
					break;

				}
				evento = parser.next();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			parser.close();
		}

		return listColors;
	}

	private XmlResourceParser getXmlPullParser() {
		return context.getResources().getXml(this.idXml);
	}
}
