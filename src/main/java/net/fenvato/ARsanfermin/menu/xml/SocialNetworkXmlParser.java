/*
 * Downloads an XML document from a URL and parses it into social network entries, preceded by a
 * prompt entry with id 0. The constructor only checks that the URL is well formed; each parse call
 * opens a new connection, feeds the stream to a fresh pull parser and reads only the id,
 * description and url child tags of each socialnetwork element. Errors anywhere become a
 * RuntimeException, and the stream is closed in finally.
 */
package net.fenvato.ARsanfermin.menu.xml;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class SocialNetworkXmlParser {

	private URL xmlUrl;

	public SocialNetworkXmlParser(String url) {
		try {
			this.xmlUrl = new URL(url);
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}

	public List<SocialNetworkEntity> parse() {
		XmlPullParser parser = Xml.newPullParser();
		List<SocialNetworkEntity> listSocialNet = null;
		// Unlike the placeholder in the local parser, this one gets no icon.
		SocialNetworkEntity socialEntity = new SocialNetworkEntity();
		socialEntity.setDescription("Select one:");
		socialEntity.setId(0);
		InputStream input = null;
		try {
			input = getInputStream();
			// A null encoding lets the parser take it from the XML declaration or fall back to its
			// default.
			parser.setInput(input, null);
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
				evento = parser.next();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			// Closing the stream releases the connection.
			if (input != null) {
				try {
					// Failures while closing are swallowed so they cannot replace the returned
					// list or an exception already thrown.
					input.close();
				} catch (IOException e) {
				}
			}
		}

		return listSocialNet;
	}

	private InputStream getInputStream() {
		try {
			return xmlUrl.openConnection().getInputStream();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
