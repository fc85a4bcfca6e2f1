/*
 * Runs the wallpaper engine through Host, which points Gdx at a 480x800 screen with 1/30 s frames
 * and creates the engine as the backend would. The tests check settings loading, scene building,
 * accelerometer motion, frame pacing, wallpaper offsets, swipes, rotation and live preference
 * changes. Tests that need a built scene call Host.setUpScene after start, because render alone
 * leaves the engine in Setup. ScreenInfo is static and shared by every test, so its rotation is
 * reset after each one.
 */
package com.jallezo.livewallpaper.g2star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.jallezo.core.ScreenInfo;
import com.jallezo.livewallpaper.g2star.G2StarWallpaperEngine.EngineState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
	@After
	public void resetRotation() {
		ScreenInfo.setRotation(0);
	}

	@Test
	public void startHandsTheEngineToTheBackendAndLoadsEverySetting() {
		// List preferences keep their values as strings, so numbers are written as strings;
		// commit() stores them before start() has the engine read them.
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
				.putString("fps", "20").putString("movement", "4").putString("quantity", "10")
				.putString("size", "2").putString("speed", "1.5").putBoolean("scrolling", true).commit();

		G2StarWallpaperEngine engine = Host.start();

		assertTrue(Host.service.config.getTouchEventsForLiveWallpaper);
		assertSame(engine.gestureDetector, Host.input.processor);
		assertEquals(512, engine.textures.lightTexture.getWidth());
		// The atlas is not of the size that Textures asks for, so it is a blank texture
		assertEquals(1, engine.textures.itemTexture.getWidth());
		assertEquals(20, engine.fps);
		// frameDelayMs is 1000 / fps, so 1000 / 20 = 50 ms.
		assertEquals(50, engine.frameDelayMs);
		assertEquals(4f, engine.movementAmount, 0);
		assertEquals(10, engine.quantity);
		assertEquals(2f, engine.sizeScale, 0);
		assertEquals(1.5f, engine.speedScale, 0);
		assertTrue(engine.scrolling);
	}

	@Test
	public void renderBuildsTheSceneThenMovesAndFadesIt() throws Exception {
		G2StarWallpaperEngine engine = Host.start();
		engine.prefs.edit().putBoolean("smooth", true).commit();
		// With "smooth" on, the background is loaded with linear magnification.
		engine.render();
		assertEquals(TextureFilter.Linear, engine.textures.backgroundTexture.getMagFilter());
		// The package check in initScene stays in force: the background is loaded, the scene is not.
		assertEquals(EngineState.Setup, engine.state);
		assertEquals(1, engine.textures.backgroundTexture.getWidth());

		Host.setUpScene(engine);
		// The 80 particles are 60 sparkles drawn with pixelRegion plus 20 others with a different
		// region; 20 is the default quantity, as restored at the end of changedSettingsApplyLive.
		assertEquals(80, engine.particles.length);
		assertEquals(60, engine.sparkleCount);
		assertSame(engine.textures.pixelRegion, engine.particles[59].texture);
		assertNotSame(engine.textures.pixelRegion, engine.particles[60].texture);

		float homeX = engine.centerPanel.home.x;
		// An x reading of 1 moves the centre panel 0.8 px from its home along x in one 1/30 s
		// frame.
		Host.input.accelerometerX = 1;
		engine.render();
		assertEquals(homeX + 0.8f, engine.centerPanel.position.x, 1e-4f);
		// The light fades from 0.6 to 1 over 3 s, so one frame adds 0.4 × (1/30) / 3, about
		// 0.0044.
		assertEquals(0.6f + 0.4f * (1 / 30f) / 3f, engine.fadingSprite.alpha, 1e-4f);
	}

	@Test
	public void theAccelerometerFollowsTheDisplaysRotation() throws Exception {
		G2StarWallpaperEngine engine = Host.start();
		Host.setUpScene(engine);
		Host.input.accelerometerX = 1;
		// Rotation 1 is a quarter turn: the same x reading now moves the panel 0.8 px along y and
		// leaves x at home.
		ScreenInfo.setRotation(1);
		float homeX = engine.centerPanel.home.x, homeY = engine.centerPanel.home.y;
		engine.render();
		assertEquals(homeX, engine.centerPanel.position.x, 1e-4f);
		assertEquals(homeY + 0.8f, engine.centerPanel.position.y, 1e-4f);
	}

	@Test
	public void eachFrameSleepsOffTheRestOfItsBudget() throws Exception {
		G2StarWallpaperEngine engine = Host.start();
		Host.setUpScene(engine);
		engine.prefs.edit().putString("fps", "10").commit();
		// The listener is called directly so that the new budget, 1000 / 10 = 100 ms, is in place
		// before the next frame.
		engine.onSharedPreferenceChanged(engine.prefs, "fps");
		assertEquals(100, engine.frameDelayMs);

		// With the last frame starting now, the render has to sleep until 100 ms have passed since
		// lastFrameTime.
		long start = engine.lastFrameTime = System.currentTimeMillis();
		engine.render();
		assertTrue(System.currentTimeMillis() - start >= 100);

		// A frame already over its budget does not sleep
		engine.prefs.edit().putString("fps", "1").commit();
		engine.onSharedPreferenceChanged(engine.prefs, "fps");
		// The budget is now 1000 ms, but the last frame began 5000 ms ago, so nothing is left to
		// sleep off and the render must return in under a second.
		engine.lastFrameTime = System.currentTimeMillis() - 5000;
		start = System.currentTimeMillis();
		engine.render();
		assertTrue(System.currentTimeMillis() - start < 1000);
	}

	@Test
	public void offsetsAreFollowedAfterTheIntro() throws Exception {
		G2StarWallpaperEngine engine = Host.start();
		Host.setUpScene(engine);
		engine.scrolling = true;
		// 480 wide, background 800 with 80 on each side: centred at -240, from -80 to -400
		for (int i = 0; i < 4; i++)
			engine.offsetChange(1, 0, 0.25f, 0, 0, 0);
		// The first four offset changes leave the background centred; only the fifth is followed.
		assertEquals(-240, engine.centerPanel.home.x, 1e-4f);
		engine.offsetChange(1, 0, 0.25f, 0, 0, 0);
		// Offset 1 gives one end of the range, -400, and offset 0 below gives the other, -80; the
		// light's home follows the panel.
		assertEquals(-400, engine.centerPanel.home.x, 1e-4f);
		assertEquals(-400, engine.fadingSprite.home.x, 1e-4f);

		engine.previewStateChange(true);
		// In preview the offset is not followed, and the panel goes back to the centre.
		engine.offsetChange(1, 0, 0.25f, 0, 0, 0);
		assertEquals(-240, engine.centerPanel.home.x, 1e-4f);

		engine.previewStateChange(false);
		engine.offsetChange(0, 0, 0.25f, 0, 0, 0);
		assertEquals(-80, engine.centerPanel.home.x, 1e-4f);
		engine.scrolling = false;
		// With scrolling off, the same offset 0 centres the panel instead of taking it to -80.
		engine.offsetChange(0, 0, 0.25f, 0, 0, 0);
		assertEquals(-240, engine.centerPanel.home.x, 1e-4f);
	}

	@Test
	public void aSwipeMovesTheBackground() throws Exception {
		G2StarWallpaperEngine engine = Host.start();
		Host.setUpScene(engine);
		engine.scrolling = true;
		engine.gestureDetector.touchDown(200, 400, 0, 0);
		// A 50 px drag to the right becomes a single 6 px move, -240 + 6 = -234, for both the
		// panel and the light.
		engine.gestureDetector.touchDragged(250, 400, 0);
		assertEquals(-234, engine.centerPanel.home.x, 1e-4f);
		assertEquals(-234, engine.fadingSprite.home.x, 1e-4f);
	}

	@Test
	public void swipesMoveInStepsClampedAtTheEdges() throws Exception {
		G2StarWallpaperEngine engine = Host.start();
		Host.setUpScene(engine);
		engine.scrolling = true;
		G2StarWallpaperEngine.TouchListener touch = engine.touchListener;
		assertEquals(80, touch.stepSize, 1e-4f);

		// One drag moves 6 px an event, at most one step of 80
		for (int i = 0; i < 20; i++)
			touch.pan(0, 0, 30, 0);
		// Twenty events of 6 px would make 120, but a step of 80 stops after 13: 13 × 6 = 78, and
		// a fourteenth would reach 84.
		assertEquals(-240 + 78, engine.centerPanel.home.x, 1e-4f);
		// A new touch starts a new step
		touch.touchDown(0, 0, 0, 0);
		for (int i = 0; i < 3; i++)
			touch.pan(0, 0, 30, 0);
		// Three more events from the new touch give -162 + 18 = -144.
		assertEquals(-144, engine.centerPanel.home.x, 1e-4f);
		// Turning back first resets the drag, then moves
		touch.pan(0, 0, -30, 0);
		assertEquals(-144, engine.centerPanel.home.x, 1e-4f);
		touch.pan(0, 0, -30, 0);
		// The second event in the new direction moves the panel 6 px, -144 - 6 = -150.
		assertEquals(-150, engine.centerPanel.home.x, 1e-4f);

		for (int i = 0; i < 10; i++) {
			touch.touchDown(0, 0, 0, 0);
			for (int j = 0; j < 13; j++)
				touch.pan(0, 0, 30, 0);
		}
		// Ten touches of 78 px each would move it 780 px, far past the range, so the panel stops
		// at the end, -80.
		assertEquals(-80, engine.centerPanel.home.x, 1e-4f);
		for (int i = 0; i < 10; i++) {
			touch.touchDown(0, 0, 0, 0);
			for (int j = 0; j < 13; j++)
				touch.pan(0, 0, -30, 0);
		}
		// The same run the other way stops at the opposite end, -400.
		assertEquals(-400, engine.centerPanel.home.x, 1e-4f);

		// Without scrolling a swipe centres the background
		engine.scrolling = false;
		touch.pan(0, 0, 30, 0);
		assertEquals(-240, engine.centerPanel.home.x, 1e-4f);
	}

	@Test
	public void onlyARealRotationRebuildsTheScene() throws Exception {
		G2StarWallpaperEngine engine = Host.start();
		Host.setUpScene(engine);
		// A resize to the size already in use keeps the running scene.
		engine.resize(480, 800);
		assertEquals(EngineState.Running, engine.state);
		assertEquals(480, ScreenInfo.getWidth());

		RuntimeEnvironment.setQualifiers("+land");
		// With the configuration turned to landscape, 800x480 is a real rotation: the state
		// returns to Setup, ScreenInfo swaps its width and height, and the background stays 800,
		// the longer side.
		engine.resize(800, 480);
		assertEquals(EngineState.Setup, engine.state);
		assertEquals(800, ScreenInfo.getWidth());
		assertEquals(480, ScreenInfo.getHeight());
		assertEquals(800, ScreenInfo.getBackgroundSize());

		engine.state = EngineState.Running;
		// The same landscape size again is no rotation, so the scene is kept.
		engine.resize(800, 480);
		assertEquals(EngineState.Running, engine.state);
	}

	@Test
	public void changedSettingsApplyLive() {
		G2StarWallpaperEngine engine = Host.start();
		engine.prefs.edit().putString("fps", "60").putString("movement", "12").putString("quantity", "30")
				.putString("size", "0.5").putString("speed", "2").putBoolean("scrolling", true).commit();

		engine.state = EngineState.Running;
		engine.onSharedPreferenceChanged(engine.prefs, "fps");
		// 1000 / 60 is 16.67, which is truncated to 16.
		assertEquals(16, engine.frameDelayMs);
		// fps, speed and scrolling apply without a rebuild, so the state stays Running.
		engine.onSharedPreferenceChanged(engine.prefs, "speed");
		assertEquals(2f, engine.speedScale, 0);
		engine.onSharedPreferenceChanged(engine.prefs, "scrolling");
		assertTrue(engine.scrolling);
		assertEquals(EngineState.Running, engine.state);

		// movement, quantity, size and smooth each send the engine back to Setup, so the test sets
		// Running again before the next key.
		engine.onSharedPreferenceChanged(engine.prefs, "movement");
		assertEquals(12f, engine.movementAmount, 0);
		assertEquals(EngineState.Setup, engine.state);
		engine.state = EngineState.Running;
		engine.onSharedPreferenceChanged(engine.prefs, "quantity");
		assertEquals(30, engine.quantity);
		assertEquals(EngineState.Setup, engine.state);
		engine.state = EngineState.Running;
		engine.onSharedPreferenceChanged(engine.prefs, "size");
		assertEquals(0.5f, engine.sizeScale, 0);
		assertEquals(EngineState.Setup, engine.state);
		engine.state = EngineState.Running;
		engine.onSharedPreferenceChanged(engine.prefs, "smooth");
		assertEquals(EngineState.Setup, engine.state);

		engine.prefs.edit().clear().commit();
		// After the file is cleared, an empty key brings every value back to its default (30 fps,
		// movement 8, quantity 20, size and speed 1, scrolling off) and sets needsReload.
		engine.onSharedPreferenceChanged(engine.prefs, "");
		assertEquals(30, engine.fps);
		assertEquals(8f, engine.movementAmount, 0);
		assertEquals(20, engine.quantity);
		assertEquals(1f, engine.sizeScale, 0);
		assertEquals(1f, engine.speedScale, 0);
		assertFalse(engine.scrolling);
		assertTrue(engine.needsReload);
	}

	@Test
	public void resumeRestartsTheIntroAndDisposeReleasesTheBatch() throws Exception {
		G2StarWallpaperEngine engine = Host.start();
		Host.setUpScene(engine);
		for (int i = 0; i < 3; i++)
			engine.offsetChange(0.5f, 0, 0.25f, 0, 0, 0);
		// resume puts frameCounter back to 0, whatever offset changes came before.
		engine.resume();
		assertEquals(0, engine.frameCounter);

		// The SpriteBatch built in setUpScene owns one managed shader; dispose releases it, so the
		// count drops by one.
		int shaders = ShaderProgram.getNumManagedShaderPrograms();
		engine.dispose();
		assertEquals(shaders - 1, ShaderProgram.getNumManagedShaderPrograms());
	}
}
