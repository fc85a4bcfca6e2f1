// Stand-in for the maker's helper com.jallezo.core.ScreenInfo, which is not published: the wallpaper's
// virtual screen, its orientation and the display's rotation.
package com.jallezo.core;

public class ScreenInfo {
	public static boolean landscape = false;
	public static int rotation = 0;
	static int longSide = 800;
	static int shortSide = 480;

	public static void setScreenSize(int width, int height) {
		longSide = Math.max(width, height);
		shortSide = Math.min(width, height);
	}

	public static void setLandscape(boolean isLandscape) {
		landscape = isLandscape;
	}

	/** The display's rotation, 0 to 3 in quarter turns. */
	public static void setRotation(int displayRotation) {
		rotation = displayRotation;
	}

	public static int getWidth() {
		return landscape ? longSide : shortSide;
	}

	public static int getHeight() {
		return landscape ? shortSide : longSide;
	}

	/** The side of the square background: the longer side, so it covers the screen either way. */
	public static int getBackgroundSize() {
		return longSide;
	}
}
