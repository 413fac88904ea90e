/*
 * Builds FormEntity objects from a compiled XML resource by pulling events one at a time. A form
 * start tag creates a new entity, and the id, description, modelname and icon tags that follow set
 * its fields from their text; the closing form tag adds it to the list made at START_DOCUMENT. Any
 * parse or number error is rethrown as a RuntimeException, and the resource parser is closed in
 * finally either way.
 */
package net.fenvato.ARsanfermin.menu.xml;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class FormXmlLocalParser {

	private int id;
	private Context context;

	public FormXmlLocalParser(int xmlResource, Context cxt) {
		this.id = xmlResource;
		this.context = cxt;
	}

	public List<FormEntity> parse() {
		XmlResourceParser parser = getXmlPullParser();
		List<FormEntity> listForms = null;
		try {
			int evento = parser.getEventType(); // Empezamos desde el inicio.
			FormEntity formActual = null;
			while (evento != XmlPullParser.END_DOCUMENT) {

				switch (evento) {

				case XmlPullParser.START_DOCUMENT:
					listForms = new ArrayList<FormEntity>();
					break;

				case XmlPullParser.START_TAG:

					String etiqueta = parser.getName();

					// Tags other than form are only read once a form has begun, so stray ones
					// before it are ignored.
					if (etiqueta.equals("form")) {
						formActual = new FormEntity();
					} else if (formActual != null) {
						if (etiqueta.equals("id")) {
							formActual
									.setId(Integer.valueOf(parser.nextText()));
						} else if (etiqueta.equals("description")) {
							formActual.setDescription(parser.nextText());
						} else if (etiqueta.equals("modelname")) {
							formActual.setModelName(parser.nextText());
						} else if (etiqueta.equals("icon")) {
							formActual.setIcon(parser.nextText());
						}
					}
					break;

				case XmlPullParser.END_TAG:

					if (parser.getName().equals("form")
							&& formActual != null) {
						listForms.add(formActual);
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

		return listForms;
	}

	private XmlResourceParser getXmlPullParser() {
		return context.getResources().getXml(this.id);
	}
}
