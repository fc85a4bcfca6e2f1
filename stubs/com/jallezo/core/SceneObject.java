// Stand-in for the maker's helper com.jallezo.core.SceneObject, which is not published: an object of the
// scene with its place, its rectangle and its motion.
package com.jallezo.core;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class SceneObject {
	public final Vector2 location;
	public final Rectangle rect;
	public final Vector2 speed = new Vector2();
	public final Vector2 acceleration = new Vector2();

	public SceneObject(float x, float y, float width, float height) {
		location = new Vector2(x, y);
		rect = new Rectangle(x, y, width, height);
	}
}
