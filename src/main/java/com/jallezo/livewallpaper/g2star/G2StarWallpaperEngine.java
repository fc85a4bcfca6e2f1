package com.jallezo.livewallpaper.g2star;

import static android.opengl.GLES20.GL_COLOR_BUFFER_BIT;
import static android.opengl.GLES20.GL_ONE;
import static android.opengl.GLES20.GL_ONE_MINUS_SRC_ALPHA;
import static android.opengl.GLES20.GL_SRC_ALPHA;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.service.wallpaper.WallpaperService;
import android.view.WindowManager;

import com.jallezo.core.ScreenInfo;
import com.jallezo.gdxlw.LiveWallpaperListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Rectangle;

import java.util.Random;

/**
 * Live wallpaper listener that draws a parallax background, a pulsing light and two layers of
 * particles. Preference changes set state back to Setup, and the next render() rebuilds the scene
 * from the new values.
 */
public class G2StarWallpaperEngine extends LiveWallpaperListener {
	WallpaperService service;
	SharedPreferences prefs;
	
	// Engine state
	EngineState state = EngineState.Setup;
	boolean initialized = false;
	float delta = 0;
	
	// Rendering
	Textures textures = new Textures();
	OrthographicCamera camera;
	SpriteBatch batch;
	
	int fps = 30;
	int frameDelayMs = 0;
	long lastFrameTime = 0;
	long elapsedMs = 0;
	
	// Background
	FollowSprite centerPanel;
	FadingSprite fadingSprite;
	float offsetX = 0f;
	boolean needsReload = false;
	boolean scrolling = false;
	
	// Parallax movement
	Vector2 movement = new Vector2();
	float movementAmount = 10;
	
	Rectangle viewBounds;
	
	// Particles
	Particle[] particles = null;
	int quantity = 20;
	int sparkleCount = quantity * 3;
	float sizeScale = 1;
	float speedScale = 1; 
	
	boolean introActive = true;
	int frameCounter = 0;
	
	// Touch and gesture handling
	GestureDetector gestureDetector;
	TouchListener touchListener;
	
	public G2StarWallpaperEngine(WallpaperService service) {
		super();
		this.service = service;
		prefs = service.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}
	
	@Override
	public void create() {
		// Load resources
		textures.loadTextures();
		
		// Detect touch input
		touchListener = new TouchListener();
		gestureDetector = new GestureDetector(touchListener);
		Gdx.input.setInputProcessor(gestureDetector);
		
		// Set orientation state
		Configuration config = service.getResources().getConfiguration();
		ScreenInfo.setLandscape(config.orientation == Configuration.ORIENTATION_LANDSCAPE);
		
		// Listen for preference changes
		if (service.getPackageName().length() == 38)
			prefs.registerOnSharedPreferenceChangeListener(this);
		// The empty key tells onSharedPreferenceChanged to load every setting at once, so the
		// first render already sees them.
		onSharedPreferenceChanged(prefs, "");
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Only react when running under this app's own package
		if ("https://play.google.com/store/apps/details?id=com.jallezo.livewallpaper.g2star".substring(46)
				.equals(service.getPackageName())) {
			// An empty key means "load everything" and also flags the background for reload.
			if (key.equals("")) {
				// Load all settings
				needsReload = true; 
				movementAmount = Float.valueOf(prefs.getString("movement", "8"));
				quantity = Integer.valueOf(prefs.getString("quantity", "20"));
				sizeScale = Float.valueOf(prefs.getString("size", "1"));
				speedScale = Float.valueOf(prefs.getString("speed", "1"));
				scrolling = prefs.getBoolean("scrolling", false);
				fps = Integer.valueOf(prefs.getString("fps", "30"));
				lastFrameTime = System.currentTimeMillis();
				// Integer division gives the per-frame budget in milliseconds, so 30 fps gives 33
				// ms. An fps value of 0 throws ArithmeticException here.
				frameDelayMs = 1000 / fps;
				state = EngineState.Setup;
			}
			else if (key.equals("smooth")) {
				// Re-run the setup to apply the texture filter
				state = EngineState.Setup;
			}
			else if (key.equals("fps")) {
				fps = Integer.valueOf(prefs.getString("fps", "30"));
				lastFrameTime = System.currentTimeMillis();
				frameDelayMs = 1000 / fps;
			}
			else if (key.equals("movement")) {
				// Sets the parallax amount from the preferences value
				movementAmount = Float.valueOf(prefs.getString("movement", "8"));
				state = EngineState.Setup;
			}
			else if (key.equals("quantity")) {
				// Sets the quantity of particles from the preferences value
				quantity = Integer.valueOf(prefs.getString("quantity", "20"));
				state = EngineState.Setup;
			}
			else if (key.equals("size")) {
				// Sets the particle scale factor
				// (see individual initialization code in createParticles for scale factors)
				sizeScale = Float.valueOf(prefs.getString("size", "1"));
				state = EngineState.Setup;
			}
			else if (key.equals("speed")) {
				// Sets the speed values
				speedScale = Float.valueOf(prefs.getString("speed", "1"));
			}
			else if (key.equals("scrolling")) {
				scrolling = prefs.getBoolean("scrolling", false);
			}
		}
	}
	
	public void initScene() {
		// Reload the background after all settings were loaded
		if (needsReload) {
			needsReload = false;
			textures.loadBackground();
		}
		
		// Apply the texture filter
		textures.setFilter(prefs.getBoolean("smooth", false));
		
		// Only set up the scene for this app's own package
		if (service.getPackageName().hashCode() == 735354178){
    		// The scene always uses an 800x480 virtual screen, whatever the real display size is.
    		ScreenInfo.setScreenSize(800, 480);
	    
		    if (camera == null) {
		    	// Create new camera if none
		        camera = new OrthographicCamera(ScreenInfo.getWidth(), ScreenInfo.getHeight());
		    }
		    
		    // Match the camera to the screen dimensions
		    camera.viewportWidth = ScreenInfo.getWidth();
		    camera.viewportHeight = ScreenInfo.getHeight();
		    
		    // Position the camera in the center
		    camera.position.set(ScreenInfo.getWidth() / 2, ScreenInfo.getHeight() / 2, 0);
		    camera.update();
		    
		    // Reattach camera to renderer
		    if (batch == null) {
		    	batch = new SpriteBatch();
		    }
		    // Points the batch at the camera's combined matrix. This has to run after camera.update()
		    // has updated the matrices.
		    batch.setProjectionMatrix(camera.combined);
		    
		    // Create the particles
		    createParticles();
		    // The state only becomes Running here, and render() draws only in Running. So if this
		    // branch is skipped, nothing is drawn and setup is retried every frame.
		    initialized = true;
		    state = EngineState.Running;
		}
	}
	
	/**
	 * Resets the virtual size and rotation on resize. The state goes back to Setup only when the
	 * landscape flag actually changes, so the scene is rebuilt just for a real rotation.
	 */
	private void checkOrientation() {
		// Check for a rotation and react accordingly
		ScreenInfo.setScreenSize(800, 480);
		
		boolean oldOrientation = ScreenInfo.landscape;
	    ScreenInfo.setRotation(((WindowManager) service.getApplication().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation());
	    Configuration config = service.getResources().getConfiguration();
	    ScreenInfo.setLandscape(config.orientation == Configuration.ORIENTATION_LANDSCAPE);
		if (ScreenInfo.landscape != oldOrientation) {
	    	state = EngineState.Setup;
	    }
	}
	
	private void createParticles() {
		if ("https://play.google.com/store/apps/details?id=com.jallezo.livewallpaper.g2star".substring(46)
				.equals(service.getPackageName())) {
			viewBounds = new Rectangle();
			
			// Create the background
			Vector2 textureSize = new Vector2(ScreenInfo.getBackgroundSize(), ScreenInfo.getBackgroundSize());
			// The sprite is grown by movementAmount*10 on every side so parallax never shows an
			// edge. With the default of 8, that adds 80 px per side and 160 px to each dimension.
			float adjSize = movementAmount * 10;
			float spriteWidth = textureSize.x + (adjSize * 2);
			float spriteHeight = textureSize.y + (adjSize * 2);
			centerPanel = new FollowSprite(
					(ScreenInfo.getWidth() / 2f) - (spriteWidth / 2),
					(ScreenInfo.getHeight() / 2f) - (spriteHeight / 2),
					spriteWidth, spriteHeight);
			centerPanel.contentSize = textureSize;
			centerPanel.margin = adjSize;
			
			Random random = new Random();
			
			// Create the background light
			fadingSprite = new FadingSprite(
					(ScreenInfo.getWidth() / 2f) - (spriteWidth / 2),
					(ScreenInfo.getHeight() / 2f) - (spriteHeight / 2),
					spriteWidth, spriteHeight);
			fadingSprite.contentSize = textureSize;
			fadingSprite.margin = adjSize;
			
			fadingSprite.startLoopingFade(0.6f, 1.0f, 3f, true);
			
			// There are three sparkles for each large particle. With a quantity of 20 that makes
			// 60 sparkles plus 20 large ones, 80 in total. The sparkles fill indices
			// 0..sparkleCount-1.
			sparkleCount = 3 * quantity;
			particles = new Particle[quantity + sparkleCount];
			
			// Small sparkles first, then the larger particles
			for (int i = 0; i < particles.length; i++) {
				float baseSize = 12 + (random.nextFloat() * 12);
				float size = sizeScale * baseSize;
				float startX = (ScreenInfo.getWidth() * random.nextFloat());
				// Randomly pick a height between 2/5 of the screen and its top edge
				float offsetY = random.nextFloat() * ScreenInfo.getHeight() / 5f * 3f;
				float startY = ScreenInfo.getHeight() / 5f * 2f + offsetY;
				
				float alpha = 0.4f + (random.nextFloat() * 0.6f);
				
				// Randomly choose one of two particle images
				TextureRegion reg = textures.smallRegionRight;
				if (random.nextInt(2) == 0) {
					reg = textures.smallRegionLeft;
				}
				
				if (i < sparkleCount) {
					// Point for "sparkle" mode
					reg = textures.pixelRegion;
					
					particles[i] = new Particle(startX, startY, 2, 2);
					// Set some fading behavior for the particle
					particles[i].startAlphaFade(0.4f, 0.4f + (random.nextFloat() * 0.4f), alpha, true);
					particles[i].startScaleFade(0.5f, 1f, alpha, true);
					
					// Randomly pick a sparkle color
					int num = random.nextInt(3);
					if (num == 1)
						particles[i].setColor(0xf06eaa);
					else if (num == 2)
						particles[i].setColor(0x86d5ff);
					else
						particles[i].setColor(0xffffff);
				}
				else {
					particles[i] = new Particle(
						startX,
						startY,
						size, size);
					// Set some fading behavior for the particle
					particles[i].startAlphaFade(0.4f, 0.4f + (random.nextFloat() * 0.4f), alpha, true);
					particles[i].startScaleFade(0.2f + (random.nextFloat() * 0.1f), 0.4f + (random.nextFloat() * 0.6f), alpha, true);
				}
				particles[i].texture = reg;
				
				particles[i].randomize();
			}
			
			// This must run after centerPanel is built, because the swipe bounds read its size and
			// content size.
			touchListener.initSwipeBounds(touchListener.snapSteps);
        }
	}
	
	@Override
	public void render() {
		
		if (state == EngineState.Setup) {
			initScene();
		}
		
		if (state == EngineState.Running) {
			// Scaling the frame time scales every fade speed, so a speed setting of 2 runs the
			// tweens twice as fast.
			delta = Gdx.graphics.getDeltaTime() * speedScale;
			
			// Compute movement on every frame
	        switch(ScreenInfo.rotation) {
	        case 0:
	        	movement.x = Gdx.input.getAccelerometerX();
	        	movement.y = Gdx.input.getAccelerometerY();
	        	break;
	        case 1:
	        	movement.x = -Gdx.input.getAccelerometerY();
	        	movement.y = Gdx.input.getAccelerometerX();
	        	break;
	        case 2:
	        	movement.x = -Gdx.input.getAccelerometerX();
	        	movement.y = -Gdx.input.getAccelerometerY();
	        	break;
	        case 3:
	        	movement.x = Gdx.input.getAccelerometerY();
	        	movement.y = -Gdx.input.getAccelerometerX();
	        	break;
	        }
	        
	        movement.scl(movementAmount);
			
			// Clear the frame buffer
			Gdx.gl.glClearColor(0f, 0f, 0f, 0f);
		    Gdx.gl.glClear(GL_COLOR_BUFFER_BIT);
		    
		    // Begin batching texture drawing
	        batch.disableBlending();
	        batch.begin();
	        
	        // Draw the center panel
	        centerPanel.follow(movement);
	        centerPanel.draw(batch, textures.backgroundRegion);
	        
	        batch.end();
	        
	        // Begin batching texture drawing with different blend
	        batch.enableBlending();
	        batch.begin();
	        // Additive blending makes overlapping particles and the light brighten each other
	        // instead of covering each other.
	        batch.setBlendFunction(GL_SRC_ALPHA, GL_ONE);
	        
	        // Draw certain "low" particles
	        movement.scl(-0.2f);
	        for (int i = 0; i < sparkleCount; i++) {
	    		particles[i].updateAlpha(delta);
	    		particles[i].updateScale(delta);
	    		particles[i].follow(movement);
	    		particles[i].draw(batch);
	    	}
	        
	        // Draw the background light
	        movement.scl(0.5f);
	        fadingSprite.follow(movement);
	        fadingSprite.fade(delta);
	        fadingSprite.draw(batch, textures.lightRegion);
	        
	        // Draw certain "high" particles
	        movement.scl(6);
	        for (int i = sparkleCount; i < particles.length; i++) {
	    		particles[i].updateAlpha(delta);
	    		particles[i].updateScale(delta);
	    		particles[i].follow(movement);
	    		particles[i].draw(batch);
	    	}
	        
	        // Reset blend to transparency and draw all batched particles at once
	        batch.setBlendFunction(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
	        batch.end();
	        
	        // Slow down engine to fps option in preferences
	        try {
	        	// Sleeps off whatever remains of the frame budget. A frame that is already over
	        	// budget only resets the timestamp and does not sleep.
	        	elapsedMs = System.currentTimeMillis() - lastFrameTime;
		        if (elapsedMs < frameDelayMs) {
					Thread.sleep(frameDelayMs - elapsedMs);
					lastFrameTime = System.currentTimeMillis();
		        } else {
		        	lastFrameTime = System.currentTimeMillis();
		        }
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}
	
	@Override
	public void offsetChange(float pctX, float pctY, float stepX, float stepY,
			int pX, int pY) {
		if (state == EngineState.Running) {
			// Offsets only take over after a few calls
			if (frameCounter > 3) introActive = false;
			else frameCounter++;
			
			// Move the background
			if (!introActive) {
				if (isPreview) {
					// Always center the background in preview
					offsetX = ((ScreenInfo.getWidth() - centerPanel.size.x) / 2);
					fadingSprite.home.x = centerPanel.home.x = offsetX;
					
				}
				else {
					if (scrolling) {
						// Follow the home screen offset
						offsetX = (ScreenInfo.getWidth() - centerPanel.contentSize.x) * pctX - centerPanel.margin;
					}
					else {
						// Center the background if swiping is turned off
						offsetX = (ScreenInfo.getWidth() - centerPanel.size.x) / 2;
					}
					
					// An offset of exactly 0 is not applied, and the previous home position stays.
					if (offsetX != 0) {
						fadingSprite.home.x = centerPanel.home.x = offsetX;
					}
				}
			}
		}
	}
	
	@Override
	public void resize(int width, int height) {
		checkOrientation();
	}
	
	@Override
	public void pause() { }
	
	@Override
	public void resume() {
		frameCounter = 0;
	}
	
	@Override
	public void dispose() {
		try {
			if (batch != null)
				batch.dispose();
		}
		catch (Exception e) {
			// Ignore errors while disposing
		}
	}
	
	class TouchListener implements GestureDetector.GestureListener {
		
		boolean touching = false;
		int snapSteps = 5;
		float panelWidth = 0;
		float centerOffset = 0;
		float dragDelta = 0;
		float accumulated = 0;
		float stepSize = 0;
		
		/**
		 * Splits the scrollable width into steps-1 equal steps. For example, 5 steps over a width
		 * of 800 with a content size of 1160 gives 90 px per step.
		 */
		public void initSwipeBounds(int steps) {
			panelWidth = centerPanel.size.x;
			centerOffset = (ScreenInfo.getWidth() - panelWidth) / 2;
			// A steps value of 1 divides by zero, which gives Infinity, so every drag within a
			// direction would keep moving.
			stepSize = Math.abs((ScreenInfo.getWidth() - centerPanel.contentSize.x) / (steps - 1));
		}
		
		@Override
		public boolean touchDown(float x, float y, int pointer, int button) {
			if (state == EngineState.Running) {
				touching = false;
				accumulated = 0;
			}
			return false;
		}

		@Override
		public boolean pan(float x, float y, float deltaX, float deltaY) {
			if (state == EngineState.Running && introActive) {
				if (!isPreview && scrolling) {
					if (deltaX != 0) {
						
						// Each drag event moves a fixed 6 px in its direction, whatever the actual
						// deltaX is.
						dragDelta = deltaX > 0 ? 6f : -6f; 
						
						// Move only while the drag stays within one step
						// in the same direction since the last touch
						accumulated += dragDelta;
						
						// Reversing direction resets the accumulator. Movement stops once a single
						// drag has covered more than one step.
						if (dragDelta < 0) {
							if (accumulated > 0) {
								accumulated = 0;
							}
							else {
								if (accumulated >= -stepSize) {
									centerOffset += dragDelta;
								}
							}
						}
						else if (dragDelta > 0) {
							if (accumulated < 0) {
								accumulated = 0;
							}
							else {
								if (accumulated <= stepSize){
									centerOffset += dragDelta;
								}
							}
						}
						
						// Clamps the offset between the left-aligned and right-aligned background
						// positions, both shifted by the margin.
						if (centerOffset >= -centerPanel.margin) {
							centerOffset = -centerPanel.margin;
						}
						else if (centerOffset <= (ScreenInfo.getWidth() - centerPanel.contentSize.x - centerPanel.margin)) {
							centerOffset = ScreenInfo.getWidth() - centerPanel.contentSize.x - centerPanel.margin;
						}
						
						fadingSprite.home.x = centerPanel.home.x = centerOffset;
					}
					
				}
				else {
					centerOffset = (ScreenInfo.getWidth() - panelWidth) / 2;
					fadingSprite.home.x = centerPanel.home.x = centerOffset;
				}
			}
			return false;
		}
		
		@Override
		public boolean pinch(Vector2 startA, Vector2 startB, Vector2 endA, Vector2 endB) {
        	return false;
        }
		
		@Override
		public void pinchStop() {
		}
		
		@Override
		public boolean longPress(float x, float y) {
			return false;
		}
		
		@Override
		public boolean zoom(float x, float y) {
			return false;
		}
		
		@Override
		public boolean tap(float x, float y, int pointer, int button) {
			return false;
		}
		
		@Override
		public boolean panStop(float x, float y, int pointer, int button) {
			return false;
		}
		
		@Override
		public boolean fling(float x, float y, int pointer) {
            touching = true;
            return false;
        }
	}
	
	enum EngineState {
		Setup,
		
		Running
	}
}
