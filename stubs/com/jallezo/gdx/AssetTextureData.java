// Stand-in for the maker's helper com.jallezo.gdx.AssetTextureData, which is not published: the texture
// data of an asset, handed on to libGDX's FileTextureData. The assets are plain images, so the last
// argument is not used.
package com.jallezo.gdx;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.FileTextureData;

public class AssetTextureData extends FileTextureData {
	public AssetTextureData(FileHandle file, Pixmap preloadedPixmap, Pixmap.Format format, boolean useMipMaps, int unused) {
		super(file, preloadedPixmap, format, useMipMaps);
	}
}
