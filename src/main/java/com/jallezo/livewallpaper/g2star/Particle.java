/*
 * Gives a small sprite a tinted, pulsing look that eases toward a shifted origin. Each frame,
 * updateAlpha and updateScale step two independent linear tweens that reverse direction at their
 * ends when looping, follow moves the position, and draw uses the resulting alpha, scale and
 * colour. startAlphaFade and startScaleFade should be called before the first update, because a
 * zero duration makes the first update jump straight to the end value. randomize sets inherited
 * speed and acceleration values plus alpha and lifeSpan.
 */
package com.jallezo.livewallpaper.g2star;

import android.graphics.Color;

import com.jallezo.core.SceneObject;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import java.util.Random;

public class Particle extends SceneObject {
	/**
	 * origin is the resting position given to the constructor; target is recomputed from it on
	 * every follow call.
	 */
	final Vector2 target, origin;
    
    float lifeSpan = 1f;
    
    float red = 1f;
    float green = 1f;
    float blue = 1f;
    
    TextureRegion texture;
    
    /**
     * One flag is shared by both tweens, so whichever of startAlphaFade or startScaleFade runs
     * last decides looping for both.
     */
    boolean looping = false;
    
    float alpha = 1f;
    float alphaStart = 1f;
    float alphaEnd = 1f;
    float alphaDelta = 0f;
    float alphaDuration = 0f;
    float alphaElapsed = 0f;
    float alphaProgress = 0f;
    
    float scale = 1f;
    float scaleStart = 1f;
    float scaleEnd = 1f;
    float scaleDelta = 0f;
    float scaleDuration = 0f;
    float scaleElapsed = 0f;
    float scaleProgress = 0f;
    
    Vector2 velocity = new Vector2();
    
    Random random = new Random();
    
    public Particle(float x, float y, float width, float height) {
        super(x, y, width, height);
        
        target = new Vector2(x, y);
        
        origin = new Vector2(x, y);
    }
    
    /**
     * Moves 10% of the remaining gap per call. For example, with origin (100, 200) and movement
     * (10, 0), x goes from 100 to 101, then to 101.9, and approaches 110.
     */
    public void follow(Vector2 movement) {
    	target.set(origin.x + movement.x, origin.y + movement.y);
        
        // Ease toward the target
        location.x += (target.x - location.x) * 0.1f;
        location.y += (target.y - location.y) * 0.1f;
    }
    
	/**
     * Lerps the alpha once and performs an action if elapsed = duration.
     */
    public void updateAlpha(float delta) {
    	alphaElapsed += delta;
    	alphaProgress = alphaElapsed / alphaDuration;
        
        // For example, with start 0.4, end 0.8, duration 0.5 and 0.25 elapsed, progress is 0.5 and
        // alpha is 0.6. Any overshoot past the duration is dropped, because setAlphaFade resets
        // elapsed to 0.
        if (alphaElapsed >= alphaDuration) {
        	// Exact endpoint can never be reached with progress,
        	// just set to the endpoint directly
        	alpha = alphaEnd;
        	if (looping) {
        		// Reverse the alphaStart and alphaEnd
        		setAlphaFade(alphaEnd, alphaStart, alphaDuration);
        	}
        }
        else {
        	alpha = alphaStart + (alphaDelta * alphaProgress);
        }
    }
    
    public void startAlphaFade(float start, float end, float duration, boolean looping) {
        setAlphaFade(start, end, duration);
        this.looping = looping;
    }
    
    public void setAlphaFade(float start, float end, float duration) {
        alpha = start;
        alphaStart = start;
        alphaEnd = end;
        alphaDelta = end - start;
        alphaElapsed = 0;
        alphaDuration = duration;
    }
    
    /**
     * Lerps the scale once and performs an action if elapsed = duration.
     */
    public void updateScale(float delta) {
    	scaleElapsed += delta;
    	scaleProgress = scaleElapsed / scaleDuration;
        
        if (scaleElapsed >= scaleDuration) {
        	// Exact endpoint can never be reached with progress,
        	// just set to the endpoint directly
        	scale = scaleEnd;
        	if (looping) {
        		// Reverse the scaleStart and scaleEnd
        		setScaleFade(scaleEnd, scaleStart, scaleDuration);
        	}
        }
        else {
        	scale = scaleStart + (scaleDelta * scaleProgress);
        }
    }
    
    public void startScaleFade(float start, float end, float duration, boolean looping) {
        setScaleFade(start, end, duration);
        this.looping = looping;
    }
    
    public void setScaleFade(float start, float end, float duration) {
        scale = start;
        scaleStart = start;
        scaleEnd = end;
        scaleDelta = end - start;
        scaleElapsed = 0;
        scaleDuration = duration;
    }
    
    /**
     * Each 0–255 channel is scaled into 0–1, so 0xffffff gives a white tint of 1, 1, 1.
     */
    public void setColor(int rgb) {
    	red = Color.red(rgb) / 255.0f;
    	green = Color.green(rgb) / 255.0f;
    	blue = Color.blue(rgb) / 255.0f; 
    }
    
    public void draw(SpriteBatch batch) {
    	batch.setColor(red, green, blue, alpha);
    	// The origin is set to half the width and height, so scaling pivots around the sprite's
    	// centre rather than its corner.
    	batch.draw(texture, location.x, location.y,
				rect.width / 2, rect.height / 2,
				rect.width, rect.height,
				scale, scale,
				0f);
    	
    }
    
    public void randomize() {
    	// Set a start velocity
    	speed.set(0, -(120 + (random.nextFloat() * 80)));
    	acceleration.set(0, -(0.01f + (random.nextFloat() * 2)));
    	
    	// This alpha only lasts until the next updateAlpha call, which recomputes alpha from
    	// alphaStart.
    	alpha = 0.2f + (random.nextFloat() * 0.4f);
    	alphaElapsed = 0;
    	
    	lifeSpan = 1 + (random.nextFloat() * 4);
    }
}
