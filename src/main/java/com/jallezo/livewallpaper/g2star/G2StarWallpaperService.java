package com.jallezo.livewallpaper.g2star;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

/**
 * The wallpaper service: hands a G2StarWallpaperEngine to the libGDX backend.
 */
public class G2StarWallpaperService extends AndroidLiveWallpaperService {
	@Override
	public void onCreateApplication() {
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		// The engine's gesture detector only hears touches that the backend passes on
		config.getTouchEventsForLiveWallpaper = true;
		// initialize is the only step Host.Service overrides in tests, because the backend's
		// version needs an EGL surface.
		initialize(new G2StarWallpaperEngine(this), config);
	}
}
