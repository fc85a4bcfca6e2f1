// Stand-in for the maker's recommended app entry (ad service, not rebuilt here): a preference with the
// app's name.
package com.jallezo.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.preference.Preference;

public class PreferenceNewApp extends Preference {
	public PreferenceNewApp(Context context, String name, Bitmap image, String url, boolean directlink) {
		super(context);
		setTitle(name);
	}
}
