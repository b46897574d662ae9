/*
 * Stand-in for the plist library's dictionary (not served by any registry), over a dd-plist
 * NSDictionary.
 */
package com.longevitysoft.android.xml.plist.domain;

import com.dd.plist.NSDictionary;

public class Dict extends PListObject {
	Dict(NSDictionary dict) {
		super(dict);
	}

	public PListObject getConfiguration(String key) {
		return wrap(((NSDictionary) object).objectForKey(key));
	}

	public Array getConfigurationArray(String key) {
		return (Array) getConfiguration(key);
	}
}
