/*
 * Stand-in for the plist library's array (not served by any registry), over a dd-plist NSArray.
 */
package com.longevitysoft.android.xml.plist.domain;

import com.dd.plist.NSArray;

public class Array extends PListObject {
	Array(NSArray array) {
		super(array);
	}

	public int size() {
		return ((NSArray) object).count();
	}

	public PListObject get(int index) {
		return wrap(((NSArray) object).objectAtIndex(index));
	}
}
