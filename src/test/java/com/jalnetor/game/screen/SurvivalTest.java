package com.jalnetor.game.screen;

import static org.junit.Assert.*;

import com.jalnetor.game.DesktopLauncher;
import com.jalnetor.game.GameHarness;
import com.jalnetor.actor.MyStage;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.actor.Material;
import com.jalnetor.actor.MyActor;
import com.jalnetor.actor.Rock;
import com.jalnetor.actor.TexturePlant;
import com.jalnetor.myclass.StaticBag;
import org.junit.BeforeClass;
import org.junit.Test;

/** Survival play on the zhu map (1), as the launcher joins the game (issue 13). */
public class SurvivalTest {
	static DesktopLauncher game;
	static GameScreen gs;

	static GameScreen enter(int map) throws Exception {
		game = GameHarness.start();
		assertTrue(GameHarness.until(game, 100000, () -> game.getScreen() instanceof StoryScreen));
		game.curMapIndex = map;
		game.setScreen((short) 3);
		assertTrue(GameHarness.until(game, 200000, () -> game.getScreen() instanceof GameScreen));
		GameHarness.frames(game, 2);
		return (GameScreen) game.getScreen();
	}

	@BeforeClass
	public static void setUp() throws Exception {
		gs = enter(1);
	}

	/** Counts a material by name in the shortcut bar and the bag. */
	static int count(String name) {
		int n = 0;
		for (StaticBag b : new StaticBag[] {gs.shortcuts, gs.bag})
			for (int i = 0; i < b.getSize(); i++) {
				Material m = b.getMaterial(i);
				if (m != null && m.getName().equals(name)) n += m.getNum();
			}
		return n;
	}

	static <T extends MyActor> T place(String name, float dx, float dy) {
		T a = gs.newActor(name);
		a.setFootPosition(gs.player.getFootX() + dx, gs.player.getFootY() + dy);
		gs.insertActor(a);
		return a;
	}

	static void press(Actor button, boolean down) {
		Vector2 v = button.localToStageCoordinates(new Vector2(button.getWidth() / 2, button.getHeight() / 2));
		if (down) GameHarness.input().touchDown((int) v.x, (int) (1080 - v.y), 1, 0);
		else GameHarness.input().touchUp((int) v.x, (int) (1080 - v.y), 1, 0);
	}

	@Test
	public void moveWithTheTouchpadCameraFollowsMinimapRevealed() throws Exception {
		float x = gs.player.getX();
		int points = gs.mapPointIndex;
		Vector2 c = gs.touchpad.localToStageCoordinates(new Vector2(gs.touchpad.getWidth() / 2, gs.touchpad.getHeight() / 2));
		GameHarness.input().touchDown((int) c.x, (int) (1080 - c.y), 2, 0);
		GameHarness.input().touchDragged((int) (c.x - gs.touchpad.getWidth()), (int) (1080 - c.y), 2);
		GameHarness.frames(game, 120);
		GameHarness.input().touchUp((int) (c.x - gs.touchpad.getWidth()), (int) (1080 - c.y), 2, 0);
		assertTrue(gs.player.getX() < x - 100);
		assertEquals(gs.player.getX(1), GameHarness.<com.badlogic.gdx.graphics.OrthographicCamera>field(gs, "gameCamera").position.x, 200);
		assertTrue(gs.mapPointIndex > points);
	}

	@Test
	public void gatherAPlantByAgeAndMineARockByStage() throws Exception {
		TexturePlant young = place("tengtiaocong", 40, 0);
		young.setAge(0);
		young.show();
		assertFalse(young.canCollect());
		young.remove();
		TexturePlant vine = place("tengtiaocong", 40, 0);
		vine.biggest();
		int had = count("tengtiao");
		GameHarness.frames(game, 3);
		press(gs.btn_collect, true);
		assertTrue(GameHarness.until(game, 2000, () -> count("tengtiao") > had));
		press(gs.btn_collect, false);
		vine.remove();
		Rock rock = place("yanshi", 40, 0);
		assertTrue((rock.getCollectWay() & GameHarness.<Short>field(gs.player, "collectWay")) == 0);
		rock.beCollect();
		rock.beCollect();
		assertEquals(1, (int) GameHarness.<Integer>field(rock, "stage"));
		rock.beCollect();
		rock.beCollect();
		assertTrue(rock.isDie);
	}
}
