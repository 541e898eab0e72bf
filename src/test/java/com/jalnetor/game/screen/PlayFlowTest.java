package com.jalnetor.game.screen;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.jalnetor.actor.Material;
import com.jalnetor.game.DesktopLauncher;
import com.jalnetor.game.GameHarness;
import com.jalnetor.game.JalneTorGame;
import java.nio.ByteBuffer;
import org.junit.After;
import org.junit.Test;

/** Jobs around the play (issue 12), each through the launcher's game, with taps on the layouts' buttons. */
public class PlayFlowTest {
	static final String[] MAPS = {"jiaoxue", "zhu", "re", "huang"};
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

	static void tap(Group g, String name) {
		GameHarness.tap(find(g, name));
	}

	/** Starts the game anew (fresh storage) and waits for the first screen after the logo. */
	void start() throws Exception {
		game = GameHarness.start();
		afterLogo();
	}

	/** Starts the game again on the same local storage, as a returning player does. */
	void relaunch() {
		game = new DesktopLauncher();
		game.create();
		afterLogo();
	}

	void afterLogo() {
		assertTrue(GameHarness.until(game, 100000, () -> game.getScreen() != null && !(game.getScreen() instanceof LogoScreen)));
	}

	boolean on(Class<?> c, int max) {
		return GameHarness.until(game, max, () -> c.isInstance(game.getScreen()));
	}

	GameScreen gs() {
		return (GameScreen) game.getScreen();
	}

	Group menu() {
		return ((StartScreen) game.getScreen()).psdGroup;
	}

	/** Waits through the loading screen into the game on the given map; its load script loaded its map. */
	void arrive(int map) {
		assertTrue(on(GameScreen.class, 100000));
		assertEquals(map, game.curMapIndex);
		assertTrue(JalneTorGame.assetManager.isLoaded("map/" + MAPS[map] + ".tmx", TiledMap.class));
		GameHarness.frames(game, 5);
	}

	/** A returning player (preference saved on map 1) at the start menu. */
	void returning() throws Exception {
		start();
		game.curMapIndex = 1;
		game.savePrefrence();
		relaunch();
		assertTrue(game.getScreen() instanceof StartScreen);
	}

	/** A game on map 1 (new game started from the story screen). */
	void onMap1() throws Exception {
		start();
		game.curMapIndex = 1;
		game.setScreen((short) 3);
		arrive(1);
	}

	@Test
	public void firstRunPlaysStoryThenTutorial() throws Exception {
		start();
		assertTrue(game.getScreen() instanceof StoryScreen);
		GameHarness.tap(960, 540); // a first-time player cannot skip
		assertTrue(game.getScreen() instanceof StoryScreen);
		GameHarness.delta = 1;
		assertTrue(on(StartScreen.class, 1000));
		GameHarness.delta = 1 / 60f;
		tap(menu(), "btn1_ks");
		arrive(0);
		assertTrue(find(gs().psdGroup, "jiaoxue").isVisible());
	}

	@Test
	public void startMenuRemoveAdsUnpaidThenNewGameCancelConfirmAndSkip() throws Exception {
		returning();
		Actor qgg = find(menu(), "btn1_qgg");
		tap(menu(), "btn1_qgg");
		assertFalse(game.ADmask);
		assertTrue(qgg.isVisible());
		assertFalse(GameHarness.<Boolean>field(game, "isPaying")); // a later payment can start
		tap(menu(), "btn1_ks");
		Group xuanze = (Group) find(menu(), "xuanze"), cdtishi = (Group) find(menu(), "cdtishi");
		assertTrue(xuanze.isVisible());
		assertFalse(find(xuanze, "btn1_jxsc").isVisible()); // nothing saved yet
		tap(xuanze, "btn1_xdsc");
		assertTrue(cdtishi.isVisible());
		tap(cdtishi, "btn1_cdqx");
		assertTrue(xuanze.isVisible() && !cdtishi.isVisible());
		tap(xuanze, "btn1_xdsc");
		tap(cdtishi, "btn1_cdqd");
		assertTrue(game.getScreen() instanceof StoryScreen);
		GameHarness.tap(960, 540); // a returning player skips the story
		arrive(1);
		assertTrue(Gdx.files.local("save/save").exists() && Gdx.files.local("save/save1").exists());
	}

	@Test
	public void startMenuContinuesSavedGameAndOpensTutorial() throws Exception {
		onMap1();
		relaunch();
		tap(menu(), "btn1_ks");
		Group xuanze = (Group) find(menu(), "xuanze");
		assertTrue(find(xuanze, "btn1_jxsc").isVisible());
		tap(xuanze, "btn1_jxsc");
		arrive(1);
		game.setScreen((short) 1);
		tap(menu(), "btn1_ks");
		tap(menu(), "btn1_xsjc");
		arrive(0);
	}

	@Test
	public void clothesStoreBuyUnpaidEquipOwnedAndClose() throws Exception {
		returning();
		game.buy[1] = true; // bought earlier
		game.savePrefrence();
		relaunch();
		tap(menu(), "btn1_ks");
		tap(menu(), "btn1_ygsc");
		Group store = game.clothesStore;
		assertTrue(store.isVisible());
		assertSame(game.uiStage, GameHarness.input());
		tap(store, "btn1_gm0");
		assertFalse(game.buy[0]);
		assertTrue(find(store, "btn1_gm0").isVisible());
		tap(store, "btn1_gb");
		assertFalse(store.isVisible());
		assertNotSame(game.uiStage, GameHarness.input());
		tap(menu(), "btn1_xdsc");
		tap(menu(), "btn1_cdqd");
		GameHarness.tap(960, 540);
		arrive(1);
		tap(gs().zhujiemian, "btn1_ygsc");
		assertTrue(store.isVisible() && GameHarness.<Boolean>field(gs(), "pause"));
		tap(store, "btn1_zb1");
		assertEquals(1, game.curSuit);
		assertEquals(1, (int) GameHarness.field(gs().player, "curSuit"));
		tap(store, "btn1_gb");
		assertSame(gs().stageGroup, GameHarness.input());
		assertFalse(GameHarness.<Boolean>field(gs(), "pause"));
		relaunch();
		assertEquals(1, game.curSuit);
	}
}
