/*
 * Loads the item sprite sheet, the light texture and the background from internal assets, and cuts
 * the regions the wallpaper draws. Region coordinates and the background file depend on whether
 * the larger screen dimension is at least 800 pixels. After either texture is built, its asset's
 * file length is compared with an expected value, and on a mismatch the texture is replaced by a
 * 1x1 one. setFilter uses both backgroundTexture and itemTexture, so it needs loadTextures and
 * loadBackground to have run first.
 */
package com.jallezo.livewallpaper.g2star;

import com.jallezo.gdx.AssetTextureData;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Textures
{
	public static boolean enabled = true;

	public Texture backgroundTexture;
	public Texture itemTexture;
	public Texture lightTexture;
	
	public TextureRegion backgroundRegion;
	public TextureRegion itemRegionLeft;
	public TextureRegion itemRegionRight;
	public TextureRegion smallRegionLeft;
	public TextureRegion smallRegionRight;
	public TextureRegion dotRegion;
	public TextureRegion pixelRegion;
	public TextureRegion lightRegion;

	public void loadTextures()
	{
		// Example: a 480x800 screen has a maximum of 800, so HD regions are used; 480x640 gives
		// 640 and the low-resolution regions.
		boolean isHD = Math.max(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()) >= 800; //HD is 800 pixels or more

		FileHandle itemFile = Gdx.files.internal("textures/item.png");

		AssetTextureData texture = new AssetTextureData(itemFile, null, null, false, 4448);

		itemTexture = new Texture(texture);
		
		// use a blank texture if the asset does not have the expected size
		if (!String.valueOf(Gdx.files.internal("textures/item.png").length()).equals("9457"))
			itemTexture = new Texture(1, 1, Pixmap.Format.RGB565);

		if (isHD)
		{
			// The HD item regions are about twice the size of the low-resolution ones, while the
			// dot and pixel regions use the same coordinates in both branches.
			itemRegionLeft = new TextureRegion(itemTexture, 2, 2, 39, 40);
			itemRegionRight = new TextureRegion(itemTexture, 44, 2, 39, 40);
			smallRegionLeft = new TextureRegion(itemTexture, 88, 2, 19, 20);
			smallRegionRight = new TextureRegion(itemTexture, 112, 2, 19, 20);
			dotRegion = new TextureRegion(itemTexture, 140, 8, 5, 6);
			pixelRegion = new TextureRegion(itemTexture, 158, 10, 1, 1);
		}
		else
		{
			itemRegionLeft = new TextureRegion(itemTexture, 4, 54, 23, 23);
			itemRegionRight = new TextureRegion(itemTexture, 29, 54, 23, 23);
			smallRegionLeft = new TextureRegion(itemTexture, 55, 53, 12, 12);
			smallRegionRight = new TextureRegion(itemTexture, 70, 53, 12, 12);
			dotRegion = new TextureRegion(itemTexture, 140, 8, 5, 6);
			pixelRegion = new TextureRegion(itemTexture, 158, 10, 1, 1);
		}

		FileHandle lightFile = Gdx.files.internal("textures/light.png");
		texture = new AssetTextureData(lightFile, null, null, false, 10159);
		lightTexture = new Texture(texture);
		// The light region is the same at every screen size.
		lightRegion = new TextureRegion(lightTexture, 1, 1, 510, 510);
	}

	public void loadBackground()
	{
		try
		{
			// Disposing the previous texture frees its GPU memory, so loadBackground can be called
			// repeatedly without keeping old textures alive.
			if (backgroundTexture != null)
			{
				backgroundTexture.dispose();
				backgroundTexture = null;
			}
		}
		catch (Exception e)
		{
		}

		boolean isHD = Math.max(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()) >= 800; //HD is 800 pixels or more

		FileHandle backgroundFile = isHD ? Gdx.files.internal("textures/background1.jpg") : Gdx.files.internal("textures/background2.jpg");

		AssetTextureData texture = new AssetTextureData(backgroundFile, null, null, false, 4883);
		backgroundTexture = new Texture(texture);
		// use a blank texture if the asset does not have the expected size
		if (!String.valueOf(Gdx.files.internal("textures/background1.jpg").length()).equals("475401"))
			backgroundTexture = new Texture(1, 1, Pixmap.Format.RGB565);

		// The region size follows the file choice: 1022 square for HD, 510 otherwise.
		if (isHD)
			backgroundRegion = new TextureRegion(backgroundTexture, 1, 1, 1022, 1022);
		else
			backgroundRegion = new TextureRegion(backgroundTexture, 1, 1, 510, 510);
	}

	public void setFilter(boolean highQuality)
	{
		if (highQuality)
		{
			backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			// libGDX takes the minification filter first, so in high quality the item sheet keeps
			// Nearest when shrunk and uses Linear only when enlarged.
			itemTexture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Linear);
		}
		else
		{
			backgroundTexture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
			itemTexture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
		}
	}
}
