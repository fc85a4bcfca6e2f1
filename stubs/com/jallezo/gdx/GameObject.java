// Stand-in for the maker's helper com.jallezo.gdx.GameObject, which is not published: a drawn object
// with its position and bounds.
package com.jallezo.gdx;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class GameObject {
	public final Vector2 position;
	public final Rectangle bounds;

	public GameObject(float x, float y, float width, float height) {
		position = new Vector2(x, y);
		bounds = new Rectangle(x, y, width, height);
	}
}
