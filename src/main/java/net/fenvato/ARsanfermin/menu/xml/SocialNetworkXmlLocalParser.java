/*
 * Loads social network entries from a compiled XML resource into a list whose first item is a
 * fixed prompt entry. A socialnetwork start tag starts an entity, its id, description, url,
 * modelname, icon and audio child tags fill it, and the closing tag appends it. The parser is
 * closed in finally, and any failure, including a non-numeric id, surfaces as a RuntimeException.
 */
package net.fenvato.ARsanfermin.menu.xml;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class SocialNetworkXmlLocalParser {

	private int xmlId;
	private Context context;

	public SocialNetworkXmlLocalParser(int xmlResource, Context cxt) {
		this.xmlId = xmlResource;
		this.context = cxt;
	}

	public List<SocialNetworkEntity> parse() {
		XmlResourceParser parser = getXmlPullParser();
		List<SocialNetworkEntity> listSocialNet = null;
		// Placeholder with id 0, the prompt text and icon default_icon; it is added at
		// START_DOCUMENT, so it sits at index 0 ahead of the parsed entries, even when the
		// resource holds none.
		SocialNetworkEntity socialEntity = new SocialNetworkEntity();
		socialEntity.setDescription("Select one:");
		socialEntity.setId(0);
		socialEntity.setIcon("default_icon");
		try {
			int evento = parser.getEventType(); // Empezamos desde el inicio.
			SocialNetworkEntity socialActual = null;
			while (evento != XmlPullParser.END_DOCUMENT) {

				switch (evento) {

				case XmlPullParser.START_DOCUMENT:
					listSocialNet = new ArrayList<SocialNetworkEntity>();
					listSocialNet.add(socialEntity);
					break;

				case XmlPullParser.START_TAG:

					String etiqueta = parser.getName();

					if (etiqueta.equals("socialnetwork")) {
						socialActual = new SocialNetworkEntity();
					} else if (socialActual != null) {
						if (etiqueta.equals("id")) {
							socialActual
									.setId(Integer.valueOf(parser.nextText()));
						} else if (etiqueta.equals("description")) {
							socialActual.setDescription(parser.nextText());
						} else if (etiqueta.equals("url")) {
							socialActual.setUrl(parser.nextText());
						} else if (etiqueta.equals("modelname")) {
							socialActual.setModelName(parser.nextText());
						} else if (etiqueta.equals("icon")) {
							socialActual.setIcon(parser.nextText());
						} else if (etiqueta.equals("audio")) {
							socialActual.setAudio(parser.nextText());
						}
					}
					break;

				case XmlPullParser.END_TAG:

					if (parser.getName().equals("socialnetwork")
							&& socialActual != null) {
						listSocialNet.add(socialActual);
					} 
					break;

				}
				// After nextText the parser already sits on the child's end tag, so this call
				// moves past it without the END_TAG case seeing it.
				evento = parser.next();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			parser.close();
		}

		return listSocialNet;
	}

	private XmlResourceParser getXmlPullParser() {
		return context.getResources().getXml(this.xmlId);
	}
}
