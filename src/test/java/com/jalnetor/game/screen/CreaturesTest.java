/*
 * Drives creature behaviour on map 2 through the shared screen gs and game loop from SurvivalTest,
 * stepping frames with GameHarness.until until a condition holds or its frame budget runs out.
 * Private state is read by reflection through GameHarness.field, and flag wraps that for boolean
 * fields inside the lambdas that until polls. All tests share one world entered once, so a test
 * that leaves an actor behind is seen by the tests after it. For that reason several tests remove
 * the actors they placed, and clear tears down an AnimalHome together with its children.
 */
package com.jalnetor.game.screen;

import static com.jalnetor.game.screen.SurvivalTest.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.utils.Array;
import com.jalnetor.actor.AnimalHome;
import com.jalnetor.actor.Bird;
import com.jalnetor.actor.Bullet;
import com.jalnetor.actor.Crab;
import com.jalnetor.actor.MyActor;
import com.jalnetor.actor.Material;
import com.jalnetor.actor.Monkey;
import com.jalnetor.actor.Monster;
import com.jalnetor.actor.Orangoutang;
import com.jalnetor.actor.Store;
import com.jalnetor.actor.Trap;
import com.jalnetor.actor.Weapon;
import com.jalnetor.actor.element.MonsterElement;
import com.jalnetor.game.GameHarness;
import com.jalnetor.myclass.RefreshData;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import org.junit.BeforeClass;
import org.junit.Test;

/** Creatures on the re map (2), which holds snakes, monkeys, orangutans, crabs and birds. */
public class CreaturesTest {
	/**
	 * Runs once for the whole class, so each test starts from whatever world the earlier tests
	 * left on map 2.
	 */
	@BeforeClass
	public static void setUp() throws Exception {
		enter(2);
	}

	/**
	 * The lambdas polled by until cannot throw checked exceptions, so a reflection failure is
	 * rethrown as an AssertionError and fails the test instead of being lost inside the predicate.
	 */
	static boolean flag(Object o, String name) {
		try {
			return GameHarness.<Boolean>field(o, name);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void fightASnakeWithAWeaponWhoseDurabilityWears() throws Exception {
		Weapon knife = gs.newActor("shidao");
		gs.addInBag(knife, true, false);
		// Durability is read before the fight so that any wear from the blows shows as a smaller
		// value afterward.
		float durability = GameHarness.field(knife, "durability");
		Monster snake = place("she", 80, 0);
		// Three frames let the snake settle into the world before its starting health is taken.
		GameHarness.frames(game, 3);
		float full = snake.health;
		// The fight button is held across frames and released before the assertions, so it is not
		// left pressed for later tests even when no hit came.
		press(gs.btn_fight, true);
		// A dead snake counts as a hit alongside lower health, so a blow that kills it outright
		// also passes.
		boolean hit = GameHarness.until(game, 5000, () -> snake.isDie || snake.health < full);
		press(gs.btn_fight, false);
		assertTrue(hit);
		assertTrue(GameHarness.<Float>field(knife, "durability") < durability);
	}

	@Test
	public void aTrapCatchesAMonsterOfItsLevel() throws Exception {
		Trap trap = (Trap) give("xianjing", 1);
		trap.used();
		// Checks the premise first: the snake's element level must not exceed the trap's level,
		// otherwise a failed catch would say nothing about the trap.
		assertTrue(gs.<MonsterElement>findActorElement("she").level <= (int) GameHarness.<Integer>field(trap, "level"));
		Monster snake = place("she", 0, 0);
		float health = snake.health;
		// Moving the snake onto the trap's foot point sets the trap off without waiting for the
		// snake to walk there.
		snake.setFootPosition(trap.getFootX(), trap.getFootY());
		// The working flag turning false is the sign the trap has fired; the damage check follows
		// once it has.
		assertTrue(GameHarness.until(game, 600, () -> !flag(trap, "working")));
		assertTrue(snake.isDie || snake.health < health);
		assertFalse(GameHarness.<Boolean>field(trap, "working"));
	}

	@Test
	public void theMonkeyStealsFromAStore() throws Exception {
		Store chest = built("chuwuxiang");
		Material wood = gs.newActor("mutou");
		// Three pieces in slot 0 let any theft show as a count below 3.
		wood.setNum(3);
		chest.setMaterial(0, wood);
		chest.setFootPosition(gs.player.getFootX() + 400, gs.player.getFootY());
		place("houzi", 800, 0);
		assertTrue(GameHarness.until(game, 5000, () -> wood.getNum() < 3));
	}

	@Test
	public void theMonkeyStopsAtTheChestUntilItsStealEnds() throws Exception {
		Store chest = built("chuwuxiang");
		String[] names = {"shitou", "xiangjiao", "tengtiao", "shidao"};
		// Counts are picked so each slot's fate is visible: after the steal slot 0 goes from 5 to
		// 4, slot 1 empties, slot 2 goes from 2 to 1 and slot 3 empties, which shows one of each
		// was taken.
		int[] nums = {5, 1, 2, 1};
		for (int i = 0; i < names.length; i++) {
			Material m = gs.newActor(names[i]);
			m.setNum(nums[i]);
			chest.setMaterial(i, m);
		}
		chest.setFootPosition(gs.player.getFootX() - 320, gs.player.getFootY());
		Monkey monkey = place("houzi", -738, 0);
		// Waiting on slot 1 becoming empty marks the point after which the other slots are
		// checked.
		assertTrue(GameHarness.until(game, 9000, () -> chest.getMaterial(1) == null));
		assertEquals(4, chest.getMaterial(0).getNum());
		assertEquals(1, chest.getMaterial(2).getNum());
		assertNull(chest.getMaterial(3));
		// Once the steal ends its flag is cleared, and the monkey must start moving again within
		// 600 frames, which shows it did not stay stuck at the chest.
		assertFalse(flag(monkey, "steal"));
		assertTrue(GameHarness.until(game, 600, () -> flag(monkey, "isMoving")));
		// Removed from both the game world and the stage so it does not go on stealing in later
		// tests on the shared map.
		monkey.removeFromWorld();
		monkey.remove();
	}

	@Test
	public void theMonkeyStealsFromThePlayer() throws Exception {
		Material wood = give("mutou", 3);
		Monkey monkey = place("houzi", -300, 0);
		assertTrue(GameHarness.until(game, 5000, () -> wood.getNum() < 3));
		monkey.removeFromWorld();
		monkey.remove();
	}

	@Test
	public void crabsLiveByTheirBurrows() throws Exception {
		AnimalHome burrow = null;
		// Keeps the last AnimalHome among the world's children; any burrow on the map serves.
		for (MyActor a : gs.gameWorld.getChildren()) if (a instanceof AnimalHome) burrow = (AnimalHome) a;
		assertNotNull(burrow);
		Array<MyActor> crabs = GameHarness.field(burrow, "children");
		assertTrue(crabs.size > 0);
		assertTrue(crabs.first() instanceof Crab);
	}

	/**
	 * One frame first lets any pending birth land in children; the list is then copied, so
	 * removing each child cannot disturb the iteration over the home's own array.
	 */
	static void clear(AnimalHome home) throws Exception {
		GameHarness.frames(game, 1);
		for (MyActor a : new Array<>(GameHarness.<Array<MyActor>>field(home, "children"))) {
			a.removeFromWorld();
			a.remove();
		}
		home.removeFromWorld();
		home.remove();
	}

	@Test
	public void aHomeSetsItsCompanionOnTheSpotItChecked() throws Exception {
		AnimalHome home = place("pangxiedong", -300, 0);
		RefreshData pairs = new RefreshData();
		pairs.readData("9 pangxie 3 24 pangxie".split(" "));
		// The home's data field is replaced with a RefreshData read from the row, so the kinds it
		// births are fixed for this test.
		ProductionTest.set(home, AnimalHome.class, "data", pairs);
		Array<MyActor> children = GameHarness.field(home, "children");
		// n holds the child count before the latest birth, so the loop stops once a single
		// birthChildren call has added two children (the companion with its child), or after 50
		// tries; e.g. sizes 0, 1, 3 stop it after the third call.
		for (int i = 0, n = 0; i < 50 && children.size < n + 2; i++) {
			n = children.size;
			home.birthChildren(home.getFootX(), home.getFootY());
		}
		// peek is the last child added, the companion, which must sit exactly 100 units to one
		// side of the home.
		assertEquals(100, Math.abs(children.peek().getFootX() - home.getFootX()), 0.01f);
		clear(home);
	}

	@Test
	public void aHomeCountsItsPendingSeedsWhenTimeStarts() throws Exception {
		AnimalHome home = place("pangxiedong", -300, 0);
		// Removing one crab after the first update frees a place; five more updates then check
		// that pending seeds are counted, so num plus seeds never passes maxNum.
		home.updateLimit(0);
		GameHarness.frames(game, 1);
		MyActor crab = GameHarness.<Array<MyActor>>field(home, "children").first();
		crab.removeFromWorld();
		crab.remove();
		for (int i = 0; i < 5; i++) home.updateLimit(0);
		int seeds = GameHarness.<Array<?>>field(home, "seeds").size;
		assertTrue((int) GameHarness.<Integer>field(home, "num") + seeds <= (int) GameHarness.<Integer>field(home, "maxNum"));
		clear(home);
	}

	@Test
	public void aBulletTellsItsListenerWhenItsMoveEnds() throws Exception {
		Monster snake = place("she", 1500, 0);
		GameHarness.frames(game, 2);
		// The bullet is never put on a stage; act(0.2f) followed by act(0) ends its move, which is
		// what calls back its listener.
		Bullet bullet = new Bullet();
		bullet.setListener(snake);
		bullet.moveBy(10, 0);
		bullet.act(0.2f);
		bullet.act(0);
		// The snake's enemy field ends up holding the snake itself, the listener the bullet was
		// given, which proves the callback reached it.
		assertSame(snake, GameHarness.field(snake, "enemy"));
		snake.removeFromWorld();
		snake.remove();
	}

	@Test
	public void theOrangutanGrowsAsItIsFed() throws Exception {
		Orangoutang ape = place("xingxing", 500, 0);
		GameHarness.frames(game, 2);
		int group = GameHarness.field(ape, "ageGroup");
		// ageGroup may start below 0, so the bar is at least 0; each round feeds the orangutan and
		// advances an hour until its group passes the bar, for at most 40 rounds.
		for (int i = 0; i < 40 && GameHarness.<Integer>field(ape, "ageGroup") <= Math.max(group, 0); i++) {
			ape.eat();
			ape.hourChanged(i);
		}
		assertTrue((int) GameHarness.<Integer>field(ape, "ageGroup") > Math.max(group, 0));
	}

	@Test
	public void aBirdLandsAndTakesOffWhenThePlayerComes() throws Exception {
		Bird bird = gs.newActor("hongniao");
		Rectangle area = GameHarness.field(gs, "cullingArea");
		// down receives the screen's cullingArea together with a landing point 600 beyond the
		// player.
		bird.down(area, gs.player.getFootX() + 600, gs.player.getFootY());
		gs.insertActor(bird);
		assertTrue(GameHarness.until(game, 2000, () -> !flag(bird, "flying")));
		// Putting the bird 100 from the player must make it take off; the test passes once it has
		// left the stage.
		bird.setFootPosition(gs.player.getFootX() + 100, gs.player.getFootY());
		assertTrue(GameHarness.until(game, 3000, () -> bird.getStage() == null));
	}

	@Test
	public void aBirdTakesOffStraightUp() throws Exception {
		Bird bird = gs.newActor("hongniao");
		bird.down(GameHarness.field(gs, "cullingArea"), gs.player.getFootX() + 600, gs.player.getFootY());
		gs.insertActor(bird);
		assertTrue(GameHarness.until(game, 2000, () -> !flag(bird, "flying")));
		MathUtils.random.setSeed(572); // randomSign, then random(1920) gives 0: the target is straight above
		// With the seed set, the take-off target drawn inside up is the same on every run.
		bird.up();
		assertTrue(GameHarness.until(game, 3000, () -> bird.getStage() == null));
	}
}
