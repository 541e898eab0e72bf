/*
 * Keeps the libGDX globals it installs in static fields shared by every test. processor remembers
 * what the game passes to setInputProcessor, local is the current storage folder, and delta is the
 * frame time the graphics report. start() runs setUp and then calls create() directly. frames and
 * until call render() on the calling thread, tap sends touches to the remembered processor, and
 * field reads private state by reflection. The headless backend is built once, but the GL,
 * graphics, input and files objects are replaced on every setUp.
 */
package com.jalnetor.game;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.math.Vector2;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

/**
 * Runs the game as DesktopLauncher joins it, frame by frame on the test thread: libGDX's headless backend for files
 * and natives, a GL20 stand-in that reports success, a 1920x1080 screen, and local storage in a fresh folder.
 */
public final class GameHarness {
	public static final File ASSETS = new File("assets").getAbsoluteFile();
	public static float delta = 1 / 60f;
	public static File local;
	static InputProcessor processor;
	/**
	 * Kept so the backend starts only once per JVM.
	 */
	static HeadlessApplication app;

	private GameHarness() {
	}

	/** libGDX's headless backend, started once, with a GL20 stand-in that reports success. */
	public static void headless() {
		if (app == null) {
			HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
			// A negative rate disables the backend's own render loop.
			config.updatesPerSecond = -1;
			// The backend's listener is an empty adapter, so the game is never driven by the
			// backend; tests call create and render themselves.
			app = new HeadlessApplication(new ApplicationAdapter() {
			}, config);
		}
		Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[] {GL20.class}, (p, m, a) -> {
			// Every IntBuffer argument gets 1 at its current position, so generated handles and
			// status queries such as compile or link status read as 1.
			if (a != null) for (Object o : a) if (o instanceof IntBuffer) ((IntBuffer) o).put(((IntBuffer) o).position(), 1);
			Class<?> r = m.getReturnType();
			if (r == int.class) {
				// 0 is GL_NO_ERROR. Framebuffer checks report complete, and every other int call
				// returns 1.
				if (m.getName().equals("glGetError")) return 0;
				return m.getName().equals("glCheckFramebufferStatus") ? GL20.GL_FRAMEBUFFER_COMPLETE : 1;
			}
			// The remaining calls return false or 0, or null for objects and void methods.
			if (r == boolean.class) return false;
			if (r == float.class) return 0f;
			return r == String.class ? "" : null;
		});
	}

	/** Sets libGDX up; each call gives a new, empty local storage folder. */
	public static void setUp() throws Exception {
		headless();
		// A new temp folder on each call, so one test's saves never reach the next. It is not
		// deleted here.
		local = java.nio.file.Files.createTempDirectory("jalnetor").toFile();
		Gdx.graphics = new MockGraphics() {
			public int getWidth() { return 1920; }
			public int getHeight() { return 1080; }
			public int getBackBufferWidth() { return 1920; }
			public int getBackBufferHeight() { return 1080; }
			// delta is read on every call, so a test can change the frame time between frames.
			public float getDeltaTime() { return delta; }
			public float getRawDeltaTime() { return delta; }
		};
		Gdx.input = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class[] {Input.class}, (p, m, a) -> {
			// Records the processor the game registers; tap and input() use it.
			if (m.getName().equals("setInputProcessor")) processor = (InputProcessor) a[0];
			if (m.getName().equals("getInputProcessor")) return processor;
			Class<?> r = m.getReturnType();
			// Every other query answers false, 0 or null, so no key or touch ever reads as held.
			if (r == boolean.class) return false;
			if (r == int.class) return 0;
			if (r == long.class) return 0L;
			return r == float.class ? 0f : null;
		});
		final HeadlessFiles files = new HeadlessFiles();
		Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class[] {Files.class}, (p, m, a) -> {
			switch (m.getName()) {
				// A relative internal path resolves against ASSETS, and an absolute path is kept
				// as it is. Both become absolute handles.
				case "internal": return files.absolute(new File((String) a[0]).isAbsolute() ? (String) a[0] : new File(ASSETS, (String) a[0]).getPath());
				// Local files live in the temp folder made by the latest setUp.
				case "local": return files.absolute(new File(local, (String) a[0]).getPath());
				case "getLocalStoragePath": return local.getPath() + File.separator;
				// Every other call goes to the plain HeadlessFiles.
				default: return m.invoke(files, a);
			}
		});
	}

	/** Creates the game as the launcher does; returns it after its first screen is set. */
	public static DesktopLauncher start() throws Exception {
		setUp();
		// Reset so a frame time changed by an earlier test does not carry over.
		delta = 1 / 60f;
		DesktopLauncher game = new DesktopLauncher();
		// Called directly because the backend's listener is not the game.
		game.create();
		return game;
	}

	public static void frames(DesktopLauncher game, int n) {
		for (int i = 0; i < n; i++) game.render();
	}

	/**
	 * Renders until the condition holds, at most max frames; frames spent while assets load (on their own thread) don't
	 * count, within two minutes. Returns whether it held.
	 */
	public static boolean until(DesktopLauncher game, int max, java.util.function.BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 120000;
		// i grows only once assets have loaded. With max 10 and loading that lasts 300 frames, up
		// to 310 frames render, unless two minutes pass first.
		for (int i = 0; i < max && System.currentTimeMillis() < end;) {
			if (condition.getAsBoolean()) return true;
			game.render();
			if (JalneTorGame.assetManager.isFinished()) i++;
		}
		// Checked once more, so a condition met by the last rendered frame still counts.
		return condition.getAsBoolean();
	}

	/** A tap at the actor's centre through the input processor that the current screen registered. */
	public static void tap(Actor actor) {
		Vector2 v = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		tap(v.x, v.y);
	}

	/** A tap at stage coordinates (1920x1080, y up). */
	public static void tap(float x, float y) {
		// Stage y points up and screen y points down, so stage y 1000 becomes screen y 80. This
		// matches the stage only while its viewport fills the reported 1920x1080 screen exactly.
		int sx = Math.round(x), sy = Math.round(1080 - y);
		// Down and up at the same point with pointer 0 and button 0, which a ClickListener takes
		// as a click.
		processor.touchDown(sx, sy, 0, 0);
		processor.touchUp(sx, sy, 0, 0);
	}

	public static InputProcessor input() {
		return processor;
	}

	/** Reads a private field of the game's own classes. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object o, String name) throws Exception {
		Class<?> c = o.getClass();
		// getDeclaredField sees one class only, so the loop climbs the superclasses. Past Object
		// it rethrows NoSuchFieldException.
		while (true) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				// The cast is unchecked, so a wrong T shows up as a ClassCastException where the
				// caller uses the value.
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
				if (c == null) throw e;
			}
		}
	}
}
