/*
 * List of App entries that counts as valid only when it is non-null, non-empty and every element
 * passes App.isValid.
 */
package com.pelvirio.zoop.lockscreen.model;

import java.util.ArrayList;

public class AppList extends ArrayList<App> {
	private static final long serialVersionUID = -824277201519804340L;
	
	public static boolean isValid(AppList list) {
		if (list == null)
			return false;
		// An empty list is invalid, as is a list holding any null element.
		if (list.isEmpty())
			return false;
		for (App app : list) {
			if (!App.isValid(app))
				return false;
		}
		return true;
	}
}
