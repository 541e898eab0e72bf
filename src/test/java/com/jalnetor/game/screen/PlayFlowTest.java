package com.jalnetor.game.screen;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.jalnetor.game.DesktopLauncher;
import com.jalnetor.game.GameHarness;
import org.junit.After;
import org.junit.Test;

/** Jobs around the play (issue 12), each through the launcher's game, taps on the layouts' buttons. */
public class PlayFlowTest {
	DesktopLauncher game;

	@After
	public void tearDown() {
		GameHarness.delta = 1 / 60f;
	}

	static Actor find(Group g, String name) {
		Actor a = g.findActor(name);
		assertNotNull(name, a);
		return a;
	}

	/** Starts the game and waits for the first screen after the logo. */
	void start() throws Exception {
		game = GameHarness.start();
		assertTrue(GameHarness.until(game, 100000, () -> game.getScreen() != null && !(game.getScreen() instanceof LogoScreen)));
	}

	<T> boolean on(Class<T> c, int max) {
		return GameHarness.until(game, max, () -> c.isInstance(game.getScreen()));
	}

	@Test
	public void firstRunPlaysStoryThenTutorialReturningPlayerSkips() throws Exception {
		start();
		assertTrue(game.getScreen() instanceof StoryScreen);
		GameHarness.tap(960, 540); // a first-time player cannot skip
		assertTrue(game.getScreen() instanceof StoryScreen);
		GameHarness.delta = 1;
		assertTrue(on(StartScreen.class, 1000));
		GameHarness.delta = 1 / 60f;
		GameHarness.tap(find(((StartScreen) game.getScreen()).psdGroup, "btn1_ks"));
		assertEquals(0, game.curMapIndex);
		assertTrue(on(GameScreen.class, 100000));
		assertTrue(find(((GameScreen) game.getScreen()).psdGroup, "jiaoxue").isVisible());
	}
}
