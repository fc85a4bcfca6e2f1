// Stand-in for the maker's ad image cache (ad service, not rebuilt here): it fetches nothing.
package com.jallezo.ads;

public class ImageLoader {
	public interface OnImageCacheListener {
		void onImageCacheLoaded();
	}

	public void saveImageCache(String[] urls) {
	}

	public void setCacheListener(OnImageCacheListener listener) {
	}
}
