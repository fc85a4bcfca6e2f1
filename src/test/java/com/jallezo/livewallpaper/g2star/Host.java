package com.jallezo.livewallpaper.g2star;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.jallezo.core.ScreenInfo;

import org.robolectric.Robolectric;

import host.NullGL20;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Does the libGDX backend's part on this host, where no EGL surface can be opened: it sets Gdx.* to
 * the stand-ins, lets the service create its engine and calls the engine as the backend does.
 */
final class Host {
	/** The service as written; only the backend's initialize(), which needs EGL, is kept back. */
	public static class Service extends G2StarWallpaperService {
		/**
		 * Kept by initialize so tests can read what the service handed over, in place of starting
		 * the backend.
		 */
		ApplicationListener listener;
		AndroidApplicationConfiguration config;

		@Override
		public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
			this.listener = listener;
			this.config = config;
		}
	}

	/**
	 * The accelerometer readings are plain fields that tests set. The processor is stored so tests
	 * can check which one the engine installed.
	 */
	static class Input extends MockInput {
		float accelerometerX, accelerometerY;
		InputProcessor processor;

		@Override
		public float getAccelerometerX() {
			return accelerometerX;
		}

		@Override
		public float getAccelerometerY() {
			return accelerometerY;
		}

		@Override
		public void setInputProcessor(InputProcessor processor) {
			this.processor = processor;
		}
	}

	/** A 480x800 portrait phone; every frame lasts 1/30 s. */
	static class Graphics extends MockGraphics {
		@Override
		public float getDeltaTime() {
			return 1 / 30f;
		}

		@Override
		public int getWidth() {
			return 480;
		}

		@Override
		public int getHeight() {
			return 800;
		}
	}

	static Service service;
	static Input input;

	static G2StarWallpaperEngine start() {
		// libGDX texture and buffer code calls native methods, so the natives load before any Gdx
		// setup.
		GdxNativesLoader.load();
		service = Robolectric.setupService(Service.class);
		// Only hashCode and equals are answered, keeping identity. Every other call gets null, so
		// log and other void calls do nothing.
		Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(),
				new Class<?>[] { Application.class }, (proxy, method, args) -> switch (method.getName()) {
					case "hashCode" -> System.identityHashCode(proxy);
					case "equals" -> proxy == args[0];
					default -> null;
				});
		// Both fields hold the same object, since libGDX code reads either one.
		Gdx.gl = Gdx.gl20 = NullGL20.create();
		Gdx.graphics = new Graphics();
		Gdx.input = input = new Input();
		// Files come from the Robolectric service's assets, so the engine loads the app's own
		// asset folder.
		Gdx.files = new DefaultAndroidFiles(service.getAssets(), service, false);

		// Gdx.* is set first, so anything the engine touches when it is built or in create() finds
		// it.
		service.onCreateApplication();
		G2StarWallpaperEngine engine = (G2StarWallpaperEngine) service.listener;
		// create, then resize, in the backend's order. The size matches Graphics.
		engine.create();
		engine.resize(480, 800);
		System.out.println("started " + service.getClass().getSuperclass().getSimpleName() + " with "
				+ engine.getClass().getSimpleName() + ": fps " + engine.fps + ", quantity " + engine.quantity);
		return engine;
	}

	/**
	 * The first frame, then the scene setup that initScene runs only under the published package
	 * (its package check stays in force), done here as the test's own step.
	 */
	static void setUpScene(G2StarWallpaperEngine engine) throws Exception {
		// One render lets the engine do its own part first: it loads the background and stays in
		// Setup.
		engine.render();
		// ScreenInfo keeps only the long and short sides, so 800x480 gives 480x800 in portrait.
		ScreenInfo.setScreenSize(800, 480);
		engine.camera = new OrthographicCamera(ScreenInfo.getWidth(), ScreenInfo.getHeight());
		// Centres the camera so the virtual screen's bottom-left is world (0,0). In portrait the
		// centre is 240,400.
		engine.camera.position.set(ScreenInfo.getWidth() / 2, ScreenInfo.getHeight() / 2, 0);
		engine.camera.update();
		engine.batch = new SpriteBatch();
		engine.batch.setProjectionMatrix(engine.camera.combined);
		// createParticles is private, so it is reached by reflection. Renaming it breaks every
		// scene test.
		Method createParticles = G2StarWallpaperEngine.class.getDeclaredMethod("createParticles");
		createParticles.setAccessible(true);
		createParticles.invoke(engine);
		// Set last, once camera, batch and particles exist, so the next render draws and moves the
		// scene.
		engine.state = G2StarWallpaperEngine.EngineState.Running;
	}
}
