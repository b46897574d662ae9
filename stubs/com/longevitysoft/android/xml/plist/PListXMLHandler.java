/*
 * Stand-in for the plist library's handler (not served by any registry): it keeps what the
 * parser read.
 */
package com.longevitysoft.android.xml.plist;

import com.longevitysoft.android.xml.plist.domain.PList;

public class PListXMLHandler {
	PList plist;

	public PList getPlist() {
		return plist;
	}
}
