/*
 * Places a sprite relative to a moving center and eases it toward that spot by a tenth of the
 * remaining gap each time follow is called. The target is rebuilt from the fixed home offset on
 * every call, so the sprite settles at home plus center. Only follow moves the sprite; draw
 * renders a texture region at the current position.
 */
package com.jallezo.livewallpaper.g2star;

import com.jallezo.gdx.GameObject;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class FollowSprite extends GameObject
{
	public float scaleX = 1;
	public float margin = 1;
	
	public final Vector2 size;
	public final Vector2 home;
	public final Vector2 target;
	public final Vector2 offset;
	public Vector2 contentSize;
	
	float red = 1;
	float green = 1;
	float blue = 1;
	
	boolean flipped = false;
	
	float speedX = 1;
	float speedY = 1;
	float speedZ = 1;
	float offsetX = 0;
	float offsetY = 0;
	float offsetZ = 0;
	
	float spin = 0;
	
	public FollowSprite(float home_x, float home_y, float width, float height)
	{
		super(home_x, home_y, width, height);
		
		size = new Vector2(width, height);
		home = new Vector2(home_x, home_y);
		offset = new Vector2(home_x, home_y);
		target = new Vector2(home_x, home_y);
	}
	
	/**
	 * Example: home (10,0), center (100,50) and position (0,0) give target (110,50), and position
	 * becomes (11,5); each later call with the same center closes another tenth of what is left,
	 * so the sprite approaches the target geometrically.
	 */
	public void follow(Vector2 center)
	{
		target.set(home.x + center.x, home.y + center.y);
		// ease the position a tenth of the way toward the target
		position.x = position.x + (target.x - position.x) * 0.1f;
		position.y = position.y + (target.y - position.y) * 0.1f;
		
	}
	
	/**
	 * The drawn size comes from the inherited bounds, not from the size field.
	 */
	public void draw(SpriteBatch spriteBatch, TextureRegion texture)
	{
		spriteBatch.draw(texture, position.x, position.y, bounds.width, bounds.height);
	}
}
