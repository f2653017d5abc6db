/*
 * Wraps one private SharedPreferences file for string values; each method falls back to false, an
 * empty string or a no-op when the handle is null.
 */
package com.dorretec.android.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class MezzoPreferences {

	SharedPreferences prefs = null;

	public MezzoPreferences(Context context) {
		this.prefs = context.getSharedPreferences("Mezzo_Preference", Context.MODE_PRIVATE);
	}

	public final boolean contains(String key) {
		if (this.prefs != null) {
			return prefs.contains(key);
		}

		return false;
	}

	public final String getString(String key) {

		if (this.prefs != null) {
			return prefs.getString(key, "");
		}
		return "";
	}

	public final void putString(String key, String value) {

		if (this.prefs != null) {
			SharedPreferences.Editor editor = this.prefs.edit();
			if (editor != null) {
				editor.putString(key, value);
				// commit() writes to disk synchronously on the calling thread.
				editor.commit();
			}
		}
	}
}
