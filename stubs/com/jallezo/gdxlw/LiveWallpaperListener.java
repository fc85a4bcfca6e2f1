// Stand-in for the maker's helper com.jallezo.gdxlw.LiveWallpaperListener, which is not published: the
// base of a libGDX live wallpaper that also hears the backend's wallpaper calls and preference changes.
package com.jallezo.gdxlw;

import android.content.SharedPreferences;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;

public abstract class LiveWallpaperListener
		implements ApplicationListener, AndroidWallpaperListener, SharedPreferences.OnSharedPreferenceChangeListener {
	protected boolean isPreview = false;

	@Override
	public void previewStateChange(boolean isPreview) {
		this.isPreview = isPreview;
	}

	@Override
	public void iconDropped(int x, int y) {
	}
}
