/*
 * Stand-in for the plist library's Stringer helper (not served by any registry). Its callers only
 * create one.
 */
package com.longevitysoft.android.util;

public class Stringer {
}
