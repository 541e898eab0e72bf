/*
 * Runs the world's timed systems on map 1 in one game started for the whole class, with tests
 * sharing its clock, player, screen and script processor. Tests run in name order, so the letter
 * prefixes fix the sequence, and each test starts from the time and weather the one before it
 * left. The z_ test runs last because it takes away the torch and lets the player die.
 * GameHarness.delta = 1 makes every frame one game second, and 45 seconds make an hour, so waits
 * are written as hours × 45.
 */
package com.jalnetor.game.screen;

import static org.junit.Assert.*;

import box2dLight.RayHandler;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.actor.Player;
import com.jalnetor.game.DesktopLauncher;
import com.jalnetor.game.GameHarness;
import com.jalnetor.world.Timer;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.jalnetor.actor.Build;
import com.jalnetor.actor.Flash;
import com.jalnetor.actor.Material;
import com.jalnetor.actor.MyActor;
import com.jalnetor.actor.Plant;
import com.jalnetor.animation.WeatherAnimation;
import com.jalnetor.world.BirthPlace;
import com.torvomex.tea.TeaProcessor;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs of the world on map 1 (zhu), as the launcher runs it: clock, light, seasons, weather, minimap, tips, respawn. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WorldTest {
	static DesktopLauncher game;
	static GameScreen screen;
	static Timer timer;
	static Player player;
	/**
	 * The screen's script processor; tests read rates such as hungerRate and weatherThirst from
	 * its variables.
	 */
	static TeaProcessor processor;

	@BeforeClass
	public static void start() throws Exception {
		game = GameHarness.start();
		assertTrue(GameHarness.until(game, 3000000, () -> game.getScreen() instanceof StoryScreen));
		game.curMapIndex = 1;
		game.setScreen((short) 3);
		// The screen is read from the launcher before the switch, so the wait can check for that
		// very instance.
		screen = GameHarness.field(game, "gameScreen");
		assertTrue(GameHarness.until(game, 3000000, () -> game.getScreen() == screen));
		// The first frames move the camera onto the player, so that the stage shows it.
		GameHarness.frames(game, 5);
		timer = GameHarness.field(screen, "timer");
		// With delta 1 each frame is one game second: in a_, four frames from 4:40 reach 4:44 and
		// the fifth reaches hour 5.
		GameHarness.delta = 1;
		player = GameHarness.field(screen, "player");
		processor = GameHarness.field(screen, "processor");
		// A torch keeps the nights of these tests harmless; the last test takes it away.
		screen.setWeapon(screen.newActor("huoba"));
	}

	@Before
	public void fed() {
		// A player killed by an earlier test would spoil the rest, so each test first checks it is
		// alive.
		assertFalse(player.isDie);
		for (int i = 0; i < 4; i++) player.setValue(i, 1000);
	}

	/** Game seconds until the condition holds, at most max; the player is kept fed meanwhile. */
	static boolean until(int max, BooleanSupplier condition) {
		// Refills the player on every step before testing the condition, so waits of several game
		// hours don't end in hunger or thirst.
		return GameHarness.until(game, max, () -> {
			fed0();
			return condition.getAsBoolean();
		});
	}

	static void fed0() {
		for (int i = 0; i < 4; i++) player.setValue(i, 1000);
	}

	/** A finished build of the given name beside the player, as a saved game brings it back. */
	static Build build(String name, float dx) throws Exception {
		Build b = screen.newActor(name);
		java.lang.reflect.Field f = Build.class.getDeclaredField("buildState");
		f.setAccessible(true);
		// buildState is set to 3 by reflection before insertActor, so the build is inserted in
		// that state; dx shifts it along x from the player's foot.
		f.setInt(b, 3);
		b.setFootPosition(player.getFootX() + dx, player.getFootY());
		screen.insertActor(b);
		return b;
	}

	/** A banana tree of the given age that still grows (a new one may start at its last age, grown for good). */
	static Plant growing(int age) throws Exception {
		Plant plant = screen.newActor("xiangjiaoshu");
		java.lang.reflect.Field biggest = Plant.class.getDeclaredField("biggest");
		biggest.setAccessible(true);
		biggest.setBoolean(plant, false);
		plant.setAge(age);
		return plant;
	}

	/** Sets the clock as a saved game does when it is shown. */
	static void time(int day, int hour, int sec) {
		// Calling start after setTime announces the new time to the timer's listener through
		// timeStart, as TimerTest's log shows.
		timer.setTime(day, hour, sec);
		timer.start();
	}

	static Color ambient() throws Exception {
		// Reads the private ambientLight of the screen's RayHandler; tests compare its red
		// channel.
		return GameHarness.field((RayHandler) GameHarness.field(screen, "rayHandler"), "ambientLight");
	}

	@Test
	public void a_clockTurnsAndLightFollowsTheHour() throws Exception {
		// Day 0: dusk from hour 5, night from hour 12.
		time(0, 4, 40);
		Actor hand = screen.img_sjzz;
		// Four seconds turn the hand by -2, half a degree a second, and ambient red stays 0.7
		// until hour 5 brings stage 1 and 0.45; hour 12 brings stage 2 and 0.08.
		float turn = hand.getRotation();
		GameHarness.frames(game, 4);
		assertEquals(turn - 2, hand.getRotation(), 0.01f);
		assertEquals(0.7f, ambient().r, 0.01f);
		GameHarness.frames(game, 1);
		assertEquals(5, timer.getHour());
		assertEquals(1, timer.getStageOfDay());
		assertEquals(0.45f, ambient().r, 0.01f);
		time(0, 11, 44);
		GameHarness.frames(game, 1);
		assertEquals(2, timer.getStageOfDay());
		assertEquals(0.08f, ambient().r, 0.01f);
	}

	@Test
	public void c_aPlantThatReachesItsLastAgeTakesItsLastStage() throws Exception {
		// growAge 0,8,16,32 (index.txt): from 31, the next hour ends growth in group 3.
		Plant plant = growing(31);
		plant.setFootPosition(player.getFootX(), player.getFootY() + 300);
		screen.insertActor(plant);
		GameHarness.frames(game, 1);
		// seasonChanged(0) is sent first, so the hour step grows the plant under season 0.
		plant.seasonChanged(0);
		plant.hourChanged(0);
		assertEquals(3, plant.getAgeGroup());
	}

	@Test
	public void c_seasonsChangeOnTheirDaysAndPlantsGrowByHourAndSeason() throws Exception {
		Plant plant = growing(0);
		plant.setFootPosition(player.getFootX() + 200, player.getFootY());
		screen.insertActor(plant);
		// Summer starts on day 20: jijie.ct raises the thirst rate. (b_ left the clock in winter on day 62; setting it back finds spring again.)
		time(19, 15, 44);
		GameHarness.frames(game, 1);
		assertEquals(1, timer.getSeason());
		assertEquals(0.15, processor.getVariableDoubleValue("thirstRate"), 1e-6);
		assertEquals(0.1, processor.getVariableDoubleValue("hungerRate"), 1e-6);
		// growAge 0,8,16,32 (index.txt): a sapling reaches group 1 after 8 hours.
		assertTrue(until(8 * 45 + 1, () -> plant.getAgeGroup() == 1));
		// Winter starts on day 55: hunger rises and plants stop growing.
		time(54, 15, 44);
		GameHarness.frames(game, 1);
		assertEquals(3, timer.getSeason());
		assertEquals(0.15, processor.getVariableDoubleValue("hungerRate"), 1e-6);
		// Winter must hold the sapling in group 1 for 9 hours, one more than the 8 it would need
		// from age 8 to age 16 and group 2.
		assertFalse(until(9 * 45, () -> plant.getAgeGroup() == 2));
	}

	@Test
	public void b_heavyRainBringsLightningThatTheRodTakes() throws Exception {
		WeatherAnimation rain = GameHarness.field(screen, "weatherAnimation");
		Build rod = build("bileizhen", 400);
		// zhuWeather.txt: from day 28, one block of 6 hours of heavy rain (4) a day, 22-30 degrees.
		time(27, 15, 44);
		GameHarness.frames(game, 1);
		// Up to 16 hours, a whole day, are allowed for the heavy-rain block to start; then the
		// animation must be type 0, weatherThirst 0.5 and the temperature inside the block's
		// range.
		assertTrue(until(16 * 45, () -> screen.getWeatherType() == 4));
		assertEquals(0, (int) GameHarness.field(rain, "type"));
		assertEquals(0.5, processor.getVariableDoubleValue("weatherThirst"), 1e-6);
		double temp = processor.getVariableDoubleValue("environmentTemp");
		assertTrue(temp >= 22 && temp <= 30);
		assertTrue(until(5 * 45, () -> {
			// Looks among the world's actors for a Flash aimed at the rod; the checked exception
			// from reflection is rethrown unchecked because the lambda can't throw it.
			for (MyActor a : screen.getGameWorld().getChildren())
				try {
					if (a instanceof Flash && GameHarness.field(a, "target") == rod) return true;
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			return false;
		}));
		// The player's temperature follows the weather's temperature by 1 degree a second.
		GameHarness.frames(game, 40);
		assertEquals(processor.getVariableDoubleValue("environmentTemp"), player.getCurTemp(), 1);
		// Snow from day 62 (5 or 6 all day).
		time(62, 0, 0);
		GameHarness.frames(game, 2);
		assertTrue(screen.getWeatherType() >= 5);
		// Snow switches the animation to type 1 and weatherThirst to 1.
		assertEquals(1, (int) GameHarness.field(rain, "type"));
		assertEquals(1, processor.getVariableDoubleValue("weatherThirst"), 1e-6);
	}

	@Test
	public void b_weatherAnimationDisposes() {
		// A WeatherAnimation that is made and never used must dispose without throwing.
		new WeatherAnimation().dispose();
	}

	@Test
	public void d_aSundialShowsTheTime() throws Exception {
		// Without a sundial the clock hand is drawn at alpha 0.5; a finished sundial 300 to the
		// left brings it to full alpha.
		assertEquals(0.5f, screen.img_sjzz.getColor().a, 0);
		build("rigui", -300);
		GameHarness.frames(game, 2);
		assertEquals(1, screen.img_sjzz.getColor().a, 0);
	}

	@Test
	public void e_theMinimapOpensZoomsDragsAndStopsTheWorld() throws Exception {
		Group ditu = GameHarness.field(screen, "ditu");
		com.badlogic.gdx.graphics.OrthographicCamera camera = GameHarness.field(screen, "mapCamera");
		assertTrue((int) GameHarness.field(screen, "mapPointIndex") > 0);
		// The minimap must already hold points and a miniMap array of four.
		assertEquals(4, ((Object[]) GameHarness.field(screen, "miniMap")).length);
		GameHarness.tap(screen.zhujiemian.findActor("btn1_dt"));
		assertTrue(ditu.isVisible());
		String now = timer.toString();
		// While the minimap is open, the clock must not move over three frames.
		GameHarness.frames(game, 3);
		assertEquals(now, timer.toString());
		GameHarness.tap(ditu.findActor("btn1_suoxiao"));
		// Zooming out sets the map camera to 0.6 × 1920 = 1152 wide, and zooming in sets it to 0.4
		// × 1920 = 768.
		assertEquals(1920 * 0.6f, camera.viewportWidth, 0.01f);
		GameHarness.tap(ditu.findActor("btn1_fangda"));
		assertEquals(1920 * 0.4f, camera.viewportWidth, 0.01f);
		float x = camera.position.x;
		GameHarness.input().touchDown(900, 500, 0, 0);
		GameHarness.input().touchDragged(1000, 500, 0);
		GameHarness.input().touchDragged(1100, 500, 0);
		GameHarness.input().touchUp(1100, 500, 0, 0);
		// After the drags the camera must sit 40 to the left of where it was, which is 100 × 0.4
		// at this zoom.
		assertEquals(x - 100 * 0.4f, camera.position.x, 0.01f);
		GameHarness.tap(ditu.findActor("btn1_ditu"));
		assertFalse(ditu.isVisible());
		GameHarness.frames(game, 1);
		assertNotEquals(now, timer.toString());
	}

	@Test
	public void f_aTipShowsAtMostItsCountADay() throws Exception {
		com.badlogic.gdx.scenes.scene2d.ui.Label log = GameHarness.field(screen, "log");
		int shown = 0;
		for (int i = 0; i < 5; i++) {
			Material stones = screen.newActor("shitou");
			stones.setNum(10000);
			// The label is hidden before each add, so its visibility tells whether this add showed
			// the tip; 10000 stones fill the bag every time.
			log.setVisible(false);
			screen.addInBag(stones, false, true);
			if (log.isVisible()) shown++;
		}
		// tips.txt: tip 60 (the bag is full) shows 3 times a day.
		assertEquals(3, shown);
		assertEquals("Your bag is full. The rest fell on the ground.", log.getText().toString());
		GameHarness.frames(game, 3);
		assertFalse(log.isVisible());
		// Moving the clock to day 30 starts a new day's count, so the full-bag tip shows again.
		time(30, 15, 44);
		GameHarness.frames(game, 1);
		screen.addInBag(screen.newActor("shitou"), false, true);
		assertTrue(log.isVisible());
	}

	@Test
	public void g_creaturesRespawnInTheirSpawnAreas() throws Exception {
		Array<BirthPlace> places = GameHarness.field(screen, "birthPlaceArray");
		BirthPlace place = null;
		// Picks the spawn area with the shortest refresh time in the current season, to keep the
		// wait short.
		for (BirthPlace p : places)
			if (place == null || p.getData().getRefreshTime(timer.getSeason()) < place.getData().getRefreshTime(timer.getSeason())) place = p;
		Array<MyActor> children = GameHarness.field(place, "children");
		int count = children.size;
		assertTrue(count > 0);
		MyActor dead = children.first();
		dead.remove();
		dead.removeFromWorld();
		assertEquals(count - 1, children.size);
		int hours = place.getData().getRefreshTime(timer.getSeason());
		final BirthPlace p = place;
		// Waits the refresh time plus two hours for the area to regain its count; the newcomer is
		// the last child, carries the area's creature name and has its foot inside the area's x
		// range.
		assertTrue(until((hours + 2) * 45, () -> children.size == count));
		MyActor born = children.peek();
		assertEquals(place.getData().name, born.getName());
		assertTrue(born.getFootX() >= p.x && born.getFootX() <= p.x + p.width);
	}

	@Test
	public void h_zhujuezhuangtaiLowersHungerAndThirstEachSecond() throws Exception {
		// The values are set to 80 so that one second's drop can be measured: value 1 falls by
		// hungerRate, value 3 by thirstRate × weatherThirst and value 2 by 0.04.
		for (int i = 0; i < 4; i++) player.setValue(i, 80);
		double hunger = processor.getVariableDoubleValue("hungerRate"), thirst = processor.getVariableDoubleValue("thirstRate")
				* processor.getVariableDoubleValue("weatherThirst");
		GameHarness.frames(game, 1);
		assertEquals(80 - hunger, player.getValue(1), 1e-4);
		assertEquals(80 - thirst, player.getValue(3), 1e-4);
		assertEquals(80 - 0.04, player.getValue(2), 1e-4);
	}

	@Test
	public void i_refreshDataReadsFractionalRatesFromStreamsThatReportFewBytes() throws Exception {
		com.jalnetor.myclass.SeasonalRefreshData data = new com.jalnetor.myclass.SeasonalRefreshData();
		// Tab-separated row; the refresh time 24 is scaled by the season's rate, so season 1 with
		// rate 0.5 gives 12.
		data.readData("3\txiezi\t1.2\t24\tnull\t1,1,1,1\t1,0.5,2,3".split("\t"));
		assertEquals(12, data.getRefreshTime(1));
		com.badlogic.gdx.Files files = com.badlogic.gdx.Gdx.files;
		// Gdx.files is swapped for a proxy that passes every call on except internal, which opens
		// files under the harness assets with streams reporting only 1 byte available; reading
		// refreshData.txt must still yield all 9 rows.
		com.badlogic.gdx.Gdx.files = (com.badlogic.gdx.Files) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {com.badlogic.gdx.Files.class},
				(p, m, a) -> !m.getName().equals("internal") ? m.invoke(files, a) : new com.badlogic.gdx.files.FileHandle(new java.io.File(GameHarness.ASSETS, (String) a[0])) {
					public java.io.InputStream read() {
						return new java.io.FilterInputStream(super.read()) {
							public int available() {
								return 1;
							}
						};
					}
				});
		try {
			assertEquals(9, new com.jalnetor.myclass.DataReader().readRefreshData("refreshData.txt").size);
		} finally {
			// Restored in finally, so later tests get the real file access even if the read fails.
			com.badlogic.gdx.Gdx.files = files;
		}
	}

	@Test
	public void j_mapSectionsStreamInA3x3BlockAndLeaveIt() throws Exception {
		java.io.File dir = java.nio.file.Files.createTempDirectory("ditu").toFile();
		// Sixteen 2×2 maps of 32-pixel tiles, ditu0 to ditu15, each 64 wide with one ellipse
		// object, make a 4×4 grid of sections.
		for (int i = 0; i < 16; i++)
			java.nio.file.Files.write(new java.io.File(dir, "ditu" + i + ".tmx").toPath(), ("<map orientation=\"orthogonal\" width=\"2\" height=\"2\" tilewidth=\"32\" tileheight=\"32\">"
					+ "<layer name=\"a\" width=\"2\" height=\"2\"><data encoding=\"csv\">0,0,0,0</data></layer>"
					+ "<objectgroup name=\"b\"><object id=\"1\" x=\"10\" y=\"10\" width=\"8\" height=\"8\"><ellipse/></object></objectgroup></map>").getBytes());
		com.badlogic.gdx.assets.loaders.FileHandleResolver in = f -> new com.badlogic.gdx.files.FileHandle(new java.io.File(dir, f));
		com.badlogic.gdx.assets.AssetManager assets = new com.badlogic.gdx.assets.AssetManager(in);
		assets.setLoader(com.badlogic.gdx.maps.tiled.TiledMap.class, new com.badlogic.gdx.maps.tiled.TmxMapLoader(in));
		com.jalnetor.myclass.TiledMapManager maps = new com.jalnetor.myclass.TiledMapManager(4, 4, new com.badlogic.gdx.graphics.OrthographicCamera());
		maps.setAssetManager(assets);
		// updateManager(9) loads the 3×3 block around section 9.
		maps.updateManager(9);
		// One section to the left: the column of sections 3, 7 and 11 leaves the block.
		maps.updateManager(8);
		// The merged map has 3 layers and 9 loaded sections with one ellipse each, all below x = 3
		// × 64 = 192, the width of the block.
		assertEquals(3, maps.map.getLayers().getCount());
		assertEquals(9, assets.getLoadedAssets());
		com.badlogic.gdx.maps.MapObjects objects = maps.map.getLayers().get("b").getObjects();
		assertEquals(9, objects.getCount());
		for (com.badlogic.gdx.maps.MapObject o : objects)
			assertTrue(((com.badlogic.gdx.maps.objects.EllipseMapObject) o).getEllipse().x < 3 * 64);
		maps.updateManager(0);
		assertEquals(3, assets.getLoadedAssets());
	}

	@Test
	public void z_darknessKillsAfterAWhileWhereNoTorchShines() throws Exception {
		time(0, 11, 44);
		// Twenty-five seconds from 11:44 reach the night with the torch held and the player alive;
		// one second without the torch kills.
		GameHarness.frames(game, 25);
		assertFalse(player.isDie);
		player.setWeapon(null);
		GameHarness.frames(game, 1);
		assertTrue(player.isDie);
	}
}
