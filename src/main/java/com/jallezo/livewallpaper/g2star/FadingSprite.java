package com.jallezo.livewallpaper.g2star;

import com.jallezo.core.SceneObject;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

/**
 * FadingSprite eases toward a moving target and tweens its alpha.
 * 
 * follow() eases toward the home position plus the movement
 * draw() draws the region with the current alpha
 * fade() updates the alpha per tween progress
 * startLoopingFade() starts a tween
 * setFade() sets the alpha fade before setting off a tween
 */
public class FadingSprite extends SceneObject {
	public final Vector2 bounds, home, offset, target;
    float fadeBase = 1;
    float fadeScale = 1;
    float fadeLimit = 1;
    public float scale = 1;
    public float margin = 1;
	public Vector2 contentSize;
    
    
    public FadingSprite(float x, float y, float width, float height) {
    	super(x, y, width, height);
    	bounds = new Vector2(width, height);
        home = new Vector2(x, y);
        offset = new Vector2(x, y);
        target = new Vector2(x, y);
    }
    
    public void follow(Vector2 movement) {
    	// The target is the fixed home position plus movement, and location eases 10% of the
    	// remaining distance each call, so it approaches the target without quite reaching it.
    	target.set(home.x + movement.x, home.y + movement.y);
        
        // Ease toward the target
        location.x += (target.x - location.x) * 0.1f;
        location.y += (target.y - location.y) * 0.1f;
    }
    
    public void draw(SpriteBatch batch, TextureRegion reg) {
    	batch.setColor(1f, 1f, 1f, alpha);
    	batch.draw(reg, location.x, location.y, rect.width,
				rect.height);
    }
    
    /**
     * Lerps the alpha once and performs an action if elapsed = duration.
     */
    float alpha = 1f;
    float alphaStart = 1f;
    float alphaEnd = 1f;
    float alphaDelta = 0f;
    float duration = 0f;
    float elapsed = 0f;
    float progress = 0f;
    boolean looping = false;
    
    /**
     * A duration of 0 makes progress NaN or Infinity, but the elapsed >= duration branch still
     * snaps alpha to its end value.
     */
    public void fade(float delta) {
        elapsed += delta;
        progress = elapsed / duration;
        
        if (elapsed >= duration) {
        	// Exact endpoint can never be reached with progress,
        	// just set to the endpoint directly
        	alpha = alphaEnd;
        	// When looping, the tween restarts with start and end swapped, so alpha ping-pongs
        	// between them. An overshoot in elapsed is dropped when it restarts.
        	if (looping) {
        		// Reverse the alphaStart and alphaEnd
        		setFade(alphaEnd, alphaStart, duration);
        	}
        }
        else {
        	alpha = alphaStart + (alphaDelta * progress);
        }
    }
    
    public void startLoopingFade(float start, float end, float duration, boolean looping) {
        setFade(start, end, duration);
        this.looping = looping;
    }
    
    /**
     * Resets elapsed and alpha to the start value. It does not change the looping flag.
     */
    public void setFade(float start, float end, float duration) {
        alpha = start;
        alphaStart = start;
        alphaEnd = end;
        alphaDelta = end - start;
        elapsed = 0;
        this.duration = duration;
    }
	
	
    
}
