package com.jalnetor.game.screen;

import static org.junit.Assert.*;

import box2dLight.RayHandler;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.actor.Player;
import com.jalnetor.game.DesktopLauncher;
import com.jalnetor.game.GameHarness;
import com.jalnetor.world.Timer;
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

	@BeforeClass
	public static void start() throws Exception {
		game = GameHarness.start();
		assertTrue(GameHarness.until(game, 3000000, () -> game.getScreen() instanceof StoryScreen));
		game.curMapIndex = 1;
		game.setScreen((short) 3);
		screen = GameHarness.field(game, "gameScreen");
		assertTrue(GameHarness.until(game, 3000000, () -> game.getScreen() == screen));
		// The first frames move the camera onto the player, so that the stage shows it.
		GameHarness.frames(game, 5);
		timer = GameHarness.field(screen, "timer");
		GameHarness.delta = 1;
	}

	/** Sets the clock as a saved game does when it is shown. */
	static void time(int day, int hour, int sec) {
		timer.setTime(day, hour, sec);
		timer.start();
	}

	static Color ambient() throws Exception {
		return GameHarness.field((RayHandler) GameHarness.field(screen, "rayHandler"), "ambientLight");
	}

	@Test
	public void a_clockTurnsAndLightFollowsTheHour() throws Exception {
		// Day 0: dusk from hour 5, night from hour 12.
		time(0, 4, 40);
		Actor hand = screen.img_sjzz;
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
	public void z_darknessKillsAfterAWhileWhereNoTorchShines() throws Exception {
		Player player = GameHarness.field(screen, "player");
		time(0, 11, 44);
		screen.setWeapon(screen.newActor("huoba"));
		GameHarness.frames(game, 25);
		assertFalse(player.isDie);
		player.setWeapon(null);
		GameHarness.frames(game, 1);
		assertTrue(player.isDie);
	}
}
