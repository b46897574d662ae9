/*
 * Stand-in for the plist library's element (not served by any registry), over a dd-plist object:
 * an array, a dictionary or a value.
 */
package com.longevitysoft.android.xml.plist.domain;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;

public class PListObject {
	final NSObject object;

	PListObject(NSObject object) {
		this.object = object;
	}

	static PListObject wrap(NSObject object) {
		if (object == null)
			return null;
		if (object instanceof NSArray)
			return new Array((NSArray) object);
		if (object instanceof NSDictionary)
			return new Dict((NSDictionary) object);
		return new PListObject(object);
	}

	public String getValue() {
		if (object instanceof NSString)
			return ((NSString) object).getContent();
		return object.toString();
	}
}
