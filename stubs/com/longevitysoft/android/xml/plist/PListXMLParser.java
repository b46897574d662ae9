/*
 * Stand-in for the plist library's parser (not served by any registry). The parsing itself is
 * done by the served dd-plist; the result is handed to the handler.
 */
package com.longevitysoft.android.xml.plist;

import com.dd.plist.PropertyListParser;
import com.longevitysoft.android.xml.plist.domain.PList;

import java.io.InputStream;

public class PListXMLParser {
	private PListXMLHandler handler;

	public void setHandler(PListXMLHandler handler) {
		this.handler = handler;
	}

	public void parse(InputStream is) throws Exception {
		// dd-plist also accepts binary and ASCII plists, not just XML.
		handler.plist = new PList(PropertyListParser.parse(is));
	}
}
