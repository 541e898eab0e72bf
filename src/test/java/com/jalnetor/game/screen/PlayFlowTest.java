/*
 * Plays whole flows through the desktop launcher: the start menu, clothes store, ship travel,
 * pause and idle, death and the tutorial. It drives them by tapping named actors in each screen's
 * layout group. start builds a fresh game and swaps Gdx.app for a proxy that records exit in quit
 * instead of ending the shared application. relaunch builds a new launcher on the same local files
 * to act as a returning player. waitFor, on and arrive step frames until the wanted screen shows,
 * and tearDown restores the frame delta and the real Gdx.app and disposes the shared asset
 * manager.
 */
package com.jalnetor.game.screen;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.jalnetor.actor.Material;
import com.jalnetor.actor.MyActor;
import com.jalnetor.actor.ProductiveBuild;
import com.jalnetor.ui.SpineUI;
import com.badlogic.gdx.utils.DataOutput;
import com.jalnetor.game.DesktopLauncher;
import com.jalnetor.game.GameHarness;
import com.jalnetor.game.JalneTorGame;
import java.nio.ByteBuffer;
import org.junit.After;
import org.junit.Test;

/** Jobs around the play, each through the launcher's game, with taps on the layouts' buttons. */
public class PlayFlowTest {
	/**
	 * Map file names by map index; arrive builds the map/<name>.tmx path from this.
	 */
	static final String[] MAPS = {"jiaoxue", "zhu", "re", "huang"};
	DesktopLauncher game;
	/**
	 * Static so the proxy's lambda can set it; exited clears it after each check.
	 */
	static boolean quit;
	/**
	 * The real application that the proxy forwards to, kept so tearDown can put it back.
	 */
	static com.badlogic.gdx.Application app;

	@After
	public void tearDown() {
		// Tests that speed time up with a delta of 1 may fail before resetting it, so it is
		// restored here.
		GameHarness.delta = 1 / 60f;
		if (app != null) Gdx.app = app;
		// Disposing the static asset manager keeps one test's loaded assets out of the next test's
		// game.
		JalneTorGame.assetManager.dispose();
	}

	static Actor find(Group g, String name) {
		Actor a = g.findActor(name);
		// Fails with the missing actor's name rather than with a null pointer later.
		assertNotNull(name, a);
		return a;
	}

	static void tap(Group g, String name) {
		GameHarness.tap(find(g, name));
	}

	/** Starts the game anew (fresh storage) and waits for the first screen after the logo. */
	void start() throws Exception {
		game = GameHarness.start();
		// Gdx.app.exit() would end the shared headless application; here it is only recorded.
		app = Gdx.app;
		// Every Application method except exit goes to the real app; exit only sets quit and
		// returns null.
		Gdx.app = (com.badlogic.gdx.Application) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {com.badlogic.gdx.Application.class}, (p, m, a) -> {
					if (m.getName().equals("exit")) return (quit = true) ? null : null;
					return m.invoke(app, a);
				});
		afterLogo();
	}

	/** Starts the game again on the same local storage, as a returning player does. */
	void relaunch() {
		// The old assets are disposed before the new launcher's create loads them again.
		JalneTorGame.assetManager.dispose();
		game = new DesktopLauncher();
		game.create();
		afterLogo();
	}

	void afterLogo() {
		assertTrue(waitFor(() -> game.getScreen() != null && !(game.getScreen() instanceof LogoScreen)));
	}

	/** Asset loading runs on its own thread: frames are rendered until the condition holds, for up to 60 s. */
	boolean waitFor(java.util.function.BooleanSupplier c) {
		// until runs in 1000-frame slices and the wall-clock deadline is checked after each, so
		// slow loading cannot spin forever.
		long end = System.currentTimeMillis() + 60000;
		while (!GameHarness.until(game, 1000, c)) if (System.currentTimeMillis() > end) return false;
		return true;
	}

	/** The game has quit: its screen is gone and it asked the application to exit. */
	void exited() {
		assertNull(game.getScreen());
		assertTrue(quit);
		// Cleared so a later quit in the same test has to set it again.
		quit = false;
	}

	boolean on(Class<?> c, int max) {
		return GameHarness.until(game, max, () -> c.isInstance(game.getScreen()));
	}

	GameScreen gs() {
		return (GameScreen) game.getScreen();
	}

	Group menu() {
		// Valid only while the start screen shows; on any other screen the cast fails.
		return ((StartScreen) game.getScreen()).psdGroup;
	}

	/** Waits through the loading screen into the game on the given map; its load script loaded its map. */
	void arrive(int map) {
		assertTrue(waitFor(() -> game.getScreen() instanceof GameScreen));
		assertEquals(map, game.curMapIndex);
		assertTrue(JalneTorGame.assetManager.isLoaded("map/" + MAPS[map] + ".tmx", TiledMap.class));
		// Five frames let the new screen settle before any tap.
		GameHarness.frames(game, 5);
	}

	/** A returning player (preference saved on map 1) at the start menu. */
	void returning() throws Exception {
		start();
		// Saving the preference with map 1 and relaunching makes the launcher treat the player as
		// returning, so it opens on the start menu.
		game.curMapIndex = 1;
		game.savePreference();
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
		// One second per frame carries the story through to the start menu within 1000 frames.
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
		// Tapping btn1_qgg with no payment leaves ADmask off and the button shown, and isPaying is
		// back to false.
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
		// btn1_cdqx cancels back to xuanze; the second round taps btn1_cdqd to confirm the new
		// game.
		tap(cdtishi, "btn1_cdqx");
		assertTrue(xuanze.isVisible() && !cdtishi.isVisible());
		tap(xuanze, "btn1_xdsc");
		tap(cdtishi, "btn1_cdqd");
		assertTrue(game.getScreen() instanceof StoryScreen);
		GameHarness.tap(960, 540); // a returning player skips the story
		arrive(1);
		// A confirmed new game writes both save/save and save/save1.
		assertTrue(Gdx.files.local("save/save").exists() && Gdx.files.local("save/save1").exists());
	}

	@Test
	public void startMenuContinuesSavedGameAndOpensTutorial() throws Exception {
		onMap1();
		// Relaunching after reaching map 1 leaves saves behind, so btn1_jxsc now shows.
		relaunch();
		tap(menu(), "btn1_ks");
		Group xuanze = (Group) find(menu(), "xuanze");
		assertTrue(find(xuanze, "btn1_jxsc").isVisible());
		tap(xuanze, "btn1_jxsc");
		arrive(1);
		// The switch brings up the start screen, which menu() casts to, so the tutorial can be
		// opened from it.
		game.setScreen((short) 1);
		tap(menu(), "btn1_ks");
		tap(menu(), "btn1_xsjc");
		arrive(0);
	}

	@Test
	public void clothesStoreBuyUnpaidEquipOwnedAndClose() throws Exception {
		returning();
		game.buy[1] = true; // bought earlier
		// Saved and relaunched so the store reads the bought suit from the preference.
		game.savePreference();
		relaunch();
		tap(menu(), "btn1_ks");
		tap(menu(), "btn1_ygsc");
		Group store = game.clothesStore;
		assertTrue(store.isVisible());
		// While open, the store takes input on uiStage, and it hands input back when closed.
		assertSame(game.uiStage, GameHarness.input());
		tap(store, "btn1_gm0");
		// Tapping buy on suit 0 with no payment leaves it unbought and its buy button shown.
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
		// Opened from the game's HUD, the store also pauses the game.
		assertTrue(store.isVisible() && GameHarness.<Boolean>field(gs(), "pause"));
		tap(store, "btn1_zb1");
		// Equipping suit 1 sets it on both the launcher and the player; after relaunch the
		// launcher still has it, so it was saved.
		assertEquals(1, game.curSuit);
		assertEquals(1, (int) GameHarness.field(gs().player, "curSuit"));
		tap(store, "btn1_gb");
		assertSame(gs().stageGroup, GameHarness.input());
		assertFalse(GameHarness.<Boolean>field(gs(), "pause"));
		relaunch();
		assertEquals(1, game.curSuit);
	}

	/**
	 * Counts the filled slots across both the bag and the shortcut bar.
	 */
	int bagCount() {
		int n = 0;
		for (int i = 0; i < gs().bag.getSize(); i++) if (gs().bag.getMaterial(i) != null) n++;
		for (int i = 0; i < gs().shortcuts.getSize(); i++) if (gs().shortcuts.getMaterial(i) != null) n++;
		return n;
	}

	/** The ship's bubble, as a tap on its bounding box handles it. */
	void clickShipBubble() throws Exception {
		// clickBoundingBox is private, so it is called by reflection with the bubble's bounding
		// box name.
		java.lang.reflect.Method m = SpineUI.class.getDeclaredMethod("clickBoundingBox", String.class);
		m.setAccessible(true);
		m.invoke(gs().spineUI, "qipao");
	}

	void sail(Group to, int map) throws Exception {
		gs().openTransmit(gs().ship, false); // a tap on the repaired ship
		clickShipBubble();
		assertTrue(gs().chuansong.isVisible());
		GameHarness.tap(to);
		arrive(map);
	}

	@Test
	public void shipRepairedFromRecipeSailsToEachMapKeepingItsState() throws Exception {
		onMap1();
		gs().loadList("chuan", false);
		GameHarness.frames(game, 5);
		gs().openTransmit(gs().ship, true); // a tap on the broken ship
		clickShipBubble();
		tap(gs().psdGroup, "btn1_tkjz");
		assertEquals(0, bagCount());
		gs().player.setFootPosition(gs().ship.getFootX() + 150, gs().ship.getFootY());
		gs().ship.build(); // a tap on the ship's site starts the work
		// One second per frame finishes the build within 200 frames; the delta is restored right
		// after.
		GameHarness.delta = 1;
		assertTrue(GameHarness.until(game, 200, () -> gs().ship.isBuildSuccess()));
		GameHarness.delta = 1 / 60f;
		// A spot 40 from the player is recorded; after three voyages ending back on map 1 the
		// player must be there within 1 unit, which shows map 1's state was kept.
		float x = gs().player.getFootX() + 40, y = gs().player.getFootY();
		gs().player.setFootPosition(x, y);
		sail(gs().re, 2);
		sail(gs().huang, 3);
		sail(gs().zhu, 1);
		// Each map visited has its own save file, save1 to save3.
		for (int m = 1; m <= 3; m++) assertTrue(Gdx.files.local("save/save" + m).exists());
		assertEquals(x, gs().player.getFootX(), 1);
		assertEquals(y, gs().player.getFootY(), 1);
	}

	@Test
	public void pauseResumeIdleQuitReplaysTimeAwayWithGiftsThenSaveAndQuit() throws Exception {
		onMap1();
		Group zanting = (Group) find(gs().psdGroup, "zanting");
		tap(gs().zhujiemian, "btn1_zt");
		assertTrue(zanting.isVisible() && GameHarness.<Boolean>field(gs(), "pause"));
		tap(zanting, "btn1_ztjx");
		assertFalse(zanting.isVisible() || GameHarness.<Boolean>field(gs(), "pause"));
		tap(gs().zhujiemian, "btn1_zt");
		tap(zanting, "btn1_gjtc");
		exited();
		FileHandle save = Gdx.files.local("save/save");
		// The save starts with a flag byte followed by an 8-byte time at offset 1; moving that
		// time back makes the game think time has passed.
		byte[] b = save.readBytes();
		assertEquals(1, b[0]); // guaji
		ByteBuffer.wrap(b).putLong(1, ByteBuffer.wrap(b).getLong(1) - 4 * 3600 * 1000L); // 4 hours away: 120 game seconds
		save.writeBytes(b, false);
		relaunch();
		tap(menu(), "btn1_ks");
		tap(menu(), "btn1_jxsc");
		arrive(1);
		assertTrue(gs().img_cjsh.isVisible());
		assertTrue(gs().gifts.size() > 0); // guaji.ct found gifts
		int before = bagCount();
		GameHarness.tap(gs().blackMask);
		assertFalse(gs().img_cjsh.isVisible());
		// Tapping the black mask closes the picture, and the gifts reach the bag over the next
		// frames.
		assertTrue(GameHarness.until(game, 600, () -> bagCount() > before));
		tap(gs().zhujiemian, "btn1_zt");
		tap(zanting = (Group) find(gs().psdGroup, "zanting"), "btn1_bctc");
		exited();
		// Save and quit writes 0 into the first byte, where the idle quit had written 1.
		assertEquals(0, save.readBytes()[0]);
	}

	@Test
	public void deathRevivesNeitherUnpaidNorWithoutAdThenRestartsAndQuits() throws Exception {
		onMap1();
		Group siwang = (Group) find(gs().psdGroup, "siwang");
		gs().player.die();
		assertTrue(siwang.isVisible());
		// None of the three revive buttons works without payment or an ad, so the panel stays and
		// the player stays dead.
		for (String b : new String[] {"btn1_scfh", "btn1_ydfh", "btn1_sp"}) {
			tap(siwang, b);
			assertTrue(b, siwang.isVisible() && gs().player.isDie);
		}
		tap(siwang, "btn1_cxks");
		arrive(1);
		assertFalse(gs().player.isDie || siwang.isVisible());
		gs().player.die();
		tap(siwang, "btn1_tcyx");
		exited();
		// Quitting from the death panel deletes the whole save folder.
		assertFalse(Gdx.files.local("save").exists());
	}

	@Test
	public void adGiftWithoutAdGivesNothingAndDailyCountersReset() throws Exception {
		onMap1();
		DataOutput out = new DataOutput(Gdx.files.local("preference").write(false));
		out.writeInt(20000101); // the counters were used up on an earlier day
		out.writeInt(1);
		out.writeInt(1);
		out.writeBoolean(true);
		out.writeBoolean(false);
		for (int i = 0; i < 6; i++) out.writeBoolean(i == 5);
		out.writeInt(5, true);
		out.writeInt(1, true);
		out.close();
		relaunch();
		// After relaunch adGift reads 1; the btn1_sp tap with no ad then shows no picture, adds no
		// gifts and leaves adGift and adRevive at 0.
		assertEquals(1, game.adGift);
		tap(menu(), "btn1_ks");
		tap(menu(), "btn1_jxsc");
		arrive(1);
		tap(gs().zhujiemian, "btn1_sp");
		assertFalse(gs().img_cjsh.isVisible());
		assertTrue(gs().gifts.isEmpty());
		assertEquals(0, game.adGift);
		assertEquals(0, game.adRevive);
	}

	/**
	 * Finds the first world actor with the given name, stands the player 100 to its side, and
	 * calls its public die() by reflection; fails with the name if no such actor exists.
	 */
	void die(String name) throws Exception {
		for (MyActor a : gs().getGameWorld().getChildren())
			if (name.equals(a.getName())) {
				gs().player.setFootPosition(a.getFootX() + 100, a.getFootY());
				GameHarness.frames(game, 5);
				a.getClass().getMethod("die").invoke(a); // what the last blow calls
				return;
			}
		fail(name);
	}

	@Test
	public void tutorialStepsThroughToMap1() throws Exception {
		start();
		game.curMapIndex = 0;
		game.setScreen((short) 3);
		arrive(0);
		GameScreen s = gs();
		Group jx = s.jiaoxue;
		tap(jx, "btn1_jx0");
		s.addInBag(s.newActor("xiangjiao"), true, true); // picked up
		s.player.eat();
		s.addInBag(s.newActor("xiangjiao"), true, true);
		s.addInBag(s.newActor("shidao"), true, true);
		die("tengtiaocong");
		tap(jx, "btn1_jx6");
		die("xiangjiaoshu");
		tap(jx, "btn1_jx8");
		for (int i = 9; i <= 12; i++) s.teachNext(i); // build box confirmed, placed, started, built
		// Four teachNext calls from 9 to 12 leave teachIndex at 13.
		assertEquals(13, (int) GameHarness.field(s, "teachIndex"));
		ProductiveBuild forge = s.newActor("duanzaotai");
		forge.setFootPosition(s.player.getFootX() + 100, s.player.getFootY());
		s.insertActor(forge);
		GameHarness.frames(game, 5);
		s.openShengChan(forge); // what tapping the built forge opens
		GameHarness.frames(game, 30);
		GameHarness.tap(330, 510); // the forge panel's Iron Sword, not hidden by the step's text box
		assertTrue(find(s.psdGroup, "jianzaokuang").isVisible());
		GameHarness.tap(s.btn1_tkjz);
		// One second per frame lets the forge finish within 100 frames; the delta is restored
		// right after.
		GameHarness.delta = 1;
		assertTrue(GameHarness.until(game, 100, () -> forge.getProduction() != null));
		GameHarness.delta = 1 / 60f;
		forge.openInterface(); // the product is taken
		// Taking the product moves the tutorial on to 14.
		assertEquals(14, (int) GameHarness.field(s, "teachIndex"));
		s.teachNext(14); // the monster falls
		tap(s.zhujiemian, "btn2_rwzt");
		tap(s.zhujiemian, "btn1_zt");
		tap(jx, "btn1_jx16");
		tap(jx, "btn1_jx17");
		// The last three tutorial buttons lead on into map 1.
		tap(jx, "btn1_jx18");
		arrive(1);
	}
}
