/*
 * Plays survival on map 1 in a running game: setUp enters the game screen once, and every test
 * then works on that one shared GameScreen with its player, bag and shortcut bar, none of which
 * are reset between tests. Helpers put actors beside the player, hand materials to the bag, press
 * buttons through simulated touches and build structures from their recipes. Tests drive timed
 * objects by calling secChanged or hourChanged directly. Items, buildings and the weapon left by
 * one test remain for the next, so tests compare against counts they read first.
 */
package com.jalnetor.game.screen;

import static org.junit.Assert.*;

import com.jalnetor.game.DesktopLauncher;
import com.jalnetor.game.GameHarness;
import com.jalnetor.actor.MyStage;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.actor.Build;
import com.jalnetor.actor.CookPot;
import com.jalnetor.actor.House;
import com.jalnetor.actor.LightSource;
import com.jalnetor.actor.Material;
import com.jalnetor.actor.MyActor;
import com.jalnetor.actor.Rock;
import com.jalnetor.actor.Store;
import com.jalnetor.actor.TexturePlant;
import com.jalnetor.myclass.BuildList;
import com.jalnetor.myclass.StaticBag;
import org.junit.BeforeClass;
import org.junit.Test;

/** Survival play on the zhu map (1), as the launcher joins the game. */
public class SurvivalTest {
	static DesktopLauncher game;
	static GameScreen gs;

	static GameScreen enter(int map) throws Exception {
		game = GameHarness.start();
		// The story screen is awaited first, so the launcher has finished starting before the map
		// index and the screen are changed.
		assertTrue(GameHarness.until(game, 100000, () -> game.getScreen() instanceof StoryScreen));
		game.curMapIndex = map;
		game.setScreen((short) 3);
		assertTrue(GameHarness.until(game, 200000, () -> game.getScreen() instanceof GameScreen));
		GameHarness.frames(game, 2);
		return gs = (GameScreen) game.getScreen();
	}

	@BeforeClass
	public static void setUp() throws Exception {
		enter(1);
	}

	/** Counts a material by name in the shortcut bar and the bag. */
	static int count(String name) {
		// Adds stack sizes over both containers, since a material may land in either; null slots
		// are empty, so an absent material gives 0.
		int n = 0;
		for (StaticBag b : new StaticBag[] {gs.shortcuts, gs.bag})
			for (int i = 0; i < b.getSize(); i++) {
				Material m = b.getMaterial(i);
				if (m != null && m.getName().equals(name)) n += m.getNum();
			}
		return n;
	}

	/**
	 * Sets the actor's foot relative to the player's foot, then inserts it into the world; dx 40,
	 * dy 0 puts it 40 units right of the player, which is near enough for the collect button in
	 * these tests.
	 */
	static <T extends MyActor> T place(String name, float dx, float dy) {
		T a = gs.newActor(name);
		a.setFootPosition(gs.player.getFootX() + dx, gs.player.getFootY() + dy);
		gs.insertActor(a);
		return a;
	}

	/**
	 * Uses pointer 1, kept apart from pointer 2 on the touchpad; subtracting from 1080 turns the
	 * stage's upward y into the downward y that touch input expects.
	 */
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
		// Pointer 2 goes down at the touchpad centre, is dragged one full width to the left and
		// held there for 120 frames before it is released.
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
		// An age-0 vine can't be collected; removing it leaves the grown vine placed next at the
		// same spot as the only one there.
		young.remove();
		TexturePlant vine = place("tengtiaocong", 40, 0);
		vine.biggest();
		int had = count("tengtiao");
		GameHarness.frames(game, 3);
		press(gs.btn_collect, true);
		// The button stays held while GameHarness.until waits for the count to pass the amount
		// read before the press.
		assertTrue(GameHarness.until(game, 2000, () -> count("tengtiao") > had));
		press(gs.btn_collect, false);
		vine.remove();
		Rock rock = place("yanshi", 40, 0);
		GameHarness.frames(game, 2);
		// The rock's collect way and the player's collectWay share no bit; the test hits the rock
		// through beCollect itself, two hits bringing stage to 1 and two more killing it.
		assertTrue((rock.getCollectWay() & GameHarness.<Short>field(gs.player, "collectWay")) == 0);
		rock.beCollect();
		rock.beCollect();
		assertEquals(1, (int) GameHarness.<Integer>field(rock, "stage"));
		rock.beCollect();
		rock.beCollect();
		assertTrue(rock.isDie);
	}

	/** Way 3: hands or a pickaxe. Bare hands gather it with no weapon to wear down. */
	@Test
	public void bareHandsGatherWhatHandsOrAToolMayGather() throws Exception {
		gs.resetWeapon();
		TexturePlant vine = place("tengtiaocong", 40, 0);
		vine.biggest();
		com.jalnetor.actor.element.PlantElement element = GameHarness.field(vine, "plantElement");
		// Way 3 lets bare hands gather the vine; the finally block puts back way 1 and releases
		// the button even if the wait fails, so later tests see the element and input unchanged.
		element.way = 3;
		try {
			int had = count("tengtiao");
			GameHarness.frames(game, 3);
			press(gs.btn_collect, true);
			assertTrue(GameHarness.until(game, 2000, () -> count("tengtiao") > had));
		} finally {
			press(gs.btn_collect, false);
			element.way = 1;
			vine.remove();
		}
	}

	@Test
	public void anActorShownBeforeItJoinsTheWorldCanMove() {
		// The rock is shown and moved without ever being inserted; the move must still work and
		// leave its landform at 0.
		Rock rock = gs.newActor("yanshi");
		rock.show();
		rock.setFootPosition(100, 100);
		assertEquals(0, rock.getLandform());
	}

	@Test
	public void theStageTakesOffAnActorItIsAskedToRemove() throws Exception {
		Rock rock = place("yanshi", 40, 0);
		GameHarness.frames(game, 2);
		MyStage stage = GameHarness.field(gs, "myActorStage");
		// After place and two frames the rock belongs to myActorStage; removing it through that
		// stage must clear its stage, and removeFromWorld then drops it from the world too.
		assertSame(stage, rock.getStage());
		stage.removeActor(rock);
		GameHarness.frames(game, 2);
		assertNull(rock.getStage());
		rock.removeFromWorld();
	}

	static Material give(String name, int num) {
		Material m = gs.newActor(name);
		m.setNum(num);
		gs.addInBag(m, false, false);
		return m;
	}

	/** An item put into the open store's first box stays in the store once the panel closes. */
	static void storesThroughItsPanel(Store store, com.badlogic.gdx.scenes.scene2d.Group panel) {
		// The item goes straight into the panel's ck_dj1 box and is checked as the store's
		// material 0 only after closeStore; the house comes through here too, since House is a
		// Store.
		Material vine = gs.newActor("tengtiao");
		((psd.framework.BlankBox) panel.findActor("ck_dj1")).setMaterial(vine);
		gs.closeStore();
		assertSame(vine, store.getMaterial(0));
	}

	/** Crafts a building from its recipe, confirms the ghost where it stands and builds it through its stages. */
	static <T extends Build> T built(String name) throws Exception {
		// Twenty of each recipe material let confirmProduce pay, which leaves the placement ghost
		// in drawBuild.
		BuildList.BuildData data = gs.getBuildData(name);
		for (int i = 0; i < data.getSize(); i++) give(data.getMaterialName(i), 20);
		gs.player.confirmProduce(data);
		T b = GameHarness.field(gs, "drawBuild");
		assertEquals(name, b.getName());
		GameHarness.frames(game, 2);
		// After confirm the screen's ghost reference is cleared and the UI is shown again, then
		// build() starts construction.
		b.confirm();
		gs.drawBuild = null;
		gs.showUI();
		b.build();
		// Each call passes one second; the loop stops at success and gives up after 600, which the
		// assertion then reports.
		for (int s = 0; s < 600 && !b.isBuildSuccess(); s++) b.secChanged(s);
		assertTrue(b.isBuildSuccess());
		GameHarness.frames(game, 2);
		return b;
	}

	@Test
	public void craftAToolIntoTheWeaponSlot() throws Exception {
		give("shitou", 5);
		give("mutou", 5);
		int stone = count("shitou");
		// The stone is taken at once, while the tool reaches the weapon slot only after some
		// frames.
		gs.player.confirmProduce(gs.getBuildData("shidao"));
		assertTrue(count("shitou") < stone);
		assertTrue(GameHarness.until(game, 3000, () -> gs.weaponBox.getMaterial() != null));
		assertEquals("shidao", gs.weaponBox.getMaterial().getName());
	}

	/** Opens the empty pot, fills its boxes, taps cook and takes the dish once its cook time has passed. */
	static String cook(CookPot pot, String fuelName, int fuelNum, String food, int cookTime) {
		// The pot must open on an empty fuel box; the fuel stack fills box 0, and boxes 1 to 4 get
		// one of the food each.
		assertTrue(pot.openInterface());
		gs.openCookPot(pot);
		assertNull(gs.prBoxs[0].getMaterial());
		Material fuel = gs.newActor(fuelName);
		fuel.setNum(fuelNum);
		gs.prBoxs[0].setMaterial(fuel);
		for (int i = 1; i < 5; i++) gs.prBoxs[i].setMaterial(gs.<Material>newActor(food));
		GameHarness.frames(game, 30);
		GameHarness.tap(gs.btn1_pr);
		int had = gs.pickList.size;
		// Seconds 1 to cookTime - 1 make openInterface return false and leave pickList unchanged.
		// With cookTime 10 that covers seconds 1 to 9; second 10 finishes, and openInterface then
		// puts the dish in pickList at index had.
		for (int s = 1; s < cookTime; s++) pot.secChanged(s);
		assertFalse(pot.openInterface());
		assertEquals(had, gs.pickList.size);
		pot.secChanged(cookTime);
		pot.openInterface();
		return gs.pickList.get(had).getName();
	}

	@Test
	public void cookFuelAndFourIngredientsMakeWhatCookCtChooses() throws Exception {
		CookPot pot = built("pengrenguo");
		// Two vines burn down to 0: the fuel box is left empty for the next cook.
		assertEquals("guoshala", cook(pot, "tengtiao", 2, "xiangjiao", 10));
		assertNull(pot.getMaterial(0));
		// The second cook takes its own time, counted from its start.
		assertEquals("rougeng", cook(pot, "mutou", 3, "rou", 20));
	}

	@Test
	public void theHouseSleepSkipsTheNight() throws Exception {
		House house = built("maocaowu");
		com.jalnetor.world.Timer timer = GameHarness.field(gs, "timer");
		house.sleep();
		assertTrue(GameHarness.until(game, 3000, () -> timer.getHour() == 15));
	}

	@Test
	public void theHouseOpensItsStorage() throws Exception {
		House house = built("maocaowu");
		// openHouse shows the house menu; its private clickBoundingBox is called by reflection
		// with 1_boundingbox, as a tap would be, to open the maocaowu storage panel.
		gs.openHouse(house);
		java.lang.reflect.Method m = com.jalnetor.ui.FangWu.class.getDeclaredMethod("clickBoundingBox", String.class);
		m.setAccessible(true);
		m.invoke(gs.fangwu, "1_boundingbox");
		assertTrue(gs.maocaowu.isVisible());
		storesThroughItsPanel(house, gs.maocaowu);
		assertTrue(GameHarness.until(game, 600, () -> !gs.fangwu.isVisible()));
	}

	@Test
	public void aFireBurnsItsFuelAndItsLightLevelFollows() throws Exception {
		LightSource fire = built("shitouhuodui");
		// Burn value added raises the light level read after two frames, and a larger amount taken
		// away must lower it.
		fire.addburnValue(100);
		GameHarness.frames(game, 2);
		int high = fire.getLevel();
		fire.addburnValue(-1000);
		GameHarness.frames(game, 2);
		assertTrue(fire.getLevel() < high);
		Material wood = give("mutou", 5);
		// Dragging the wood's box onto the fire feeds it; either a lit level or any burn value
		// left counts.
		wood.getBox().dragToLightSource(fire);
		GameHarness.frames(game, 2);
		assertTrue(fire.getLevel() > 0 || GameHarness.<Float>field(fire, "burnValue") > 0);
	}

	@Test
	public void foodThatSpoilsInTheBagTurnsIntoRottenFood() {
		Material banana = give("xiangjiao", 1);
		// Up to 500 hours go to both bag and shortcuts, since the banana may sit in either; the
		// loop ends once the same object has been renamed in place.
		for (int h = 0; h < 500 && banana.getName().equals("xiangjiao"); h++) {
			gs.bag.hourChanged(h);
			gs.shortcuts.hourChanged(h);
		}
		assertEquals("fulandeshiwu", banana.getName());
	}

	@Test
	public void aMaterialContainerKeepsItsItemsThroughSaveAndLoadAndFreesEmptiedSlots() throws Exception {
		// Three slots: the two stone stacks of 2 merge into 4 in slot 0 and wood takes slot 1,
		// with addInBag returning null because all of it fits; a fresh container loaded from the
		// saved bytes must keep that layout.
		com.jalnetor.myclass.MaterialContainer box = new com.jalnetor.myclass.MaterialContainer(gs, 3);
		for (String name : new String[] {"shitou", "mutou", "shitou"}) {
			Material m = gs.newActor(name);
			m.setNum(2);
			assertNull(box.addInBag(m));
		}
		assertEquals(4, box.getMaterial(0).getNum());
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		box.save(new com.badlogic.gdx.utils.DataOutput(bytes));
		box = new com.jalnetor.myclass.MaterialContainer(gs, 3);
		box.load(new com.badlogic.gdx.utils.DataInput(new java.io.ByteArrayInputStream(bytes.toByteArray())));
		assertEquals("mutou", box.getMaterial(1).getName());
		// Asking for 5 stone with 4 held returns 1 and empties slot 0; two steals then take the 2
		// wood, and findBlank from 0 finds slot 0.
		assertEquals(1, box.consume("shitou", 5));
		assertNull(box.getMaterial(0));
		box.beSteal();
		box.beSteal();
		assertNull(box.getMaterial(1));
		assertEquals(0, box.findBlank(0));
	}

	@Test
	public void theBagUpgradesFrom8To20() throws Exception {
		assertEquals(8, gs.bag.getSize());
		for (int i = 0; i < 3; i++) {
			// The recipe is named beibao plus the current size, so 8 → 12 → 16 → 20 uses beibao8,
			// beibao12 and beibao16; at 20 the upgrade button btn1_gzbb is hidden.
			gs.player.confirmProduce(gs.getBuildData("beibao" + gs.bag.getSize()));
			int size = gs.bag.getSize();
			assertTrue(GameHarness.until(game, 3000, () -> gs.bag.getSize() == size + 4));
		}
		assertFalse(gs.btn1_gzbb.isVisible());
	}

	@Test
	public void aChestStoresAndTheRainCollectorFillsInRain() throws Exception {
		Store chest = built("chuwuxiang");
		assertTrue(chest.openInterface());
		gs.openStore(chest);
		storesThroughItsPanel(chest, gs.chuwuxiang);

		// Reflection reaches the weather's current line and sets its type: 0 while dry, and 4 for
		// the rain that fills the collector.
		Object line = GameHarness.field(GameHarness.field(gs, "weather"), "curLine");
		java.lang.reflect.Field type = line.getClass().getDeclaredField("type");
		type.setAccessible(true);
		type.setInt(line, 0);
		Store collector = built("yushuishoujiqi");
		// Dry seconds count nothing down, so the rain that follows fills it.
		for (int s = 0; s < 4; s++) collector.secChanged(s);
		assertNull(collector.getMaterial(0));
		type.setInt(line, 4);
		for (int s = 0; s < 4; s++) collector.secChanged(s);
		assertEquals("shui", collector.getMaterial(0).getName());
		assertTrue(collector.getMaterial(0).getNum() > 1);
	}

	@Test
	public void theUseMenuEatsWithTheDescriptionAndOpensAgain() throws Exception {
		Material banana = give("xiangjiao", 3);
		GameHarness.tap(gs.zhujiemian.findActor("btn1_bb"));
		GameHarness.frames(game, 60);
		GameHarness.tap(banana.getBox());
		// For food the choice menu shows btn1_c and hides btn1_zb, with the banana element's
		// description in the label; btn1_c eats one (3 → 2) and raises hunger, and btn1_dq drops
		// the other two.
		assertTrue(gs.xuanze.isVisible() && gs.btn1_c.isVisible() && !gs.btn1_zb.isVisible());
		assertEquals(gs.<com.jalnetor.actor.element.MaterialElement>findActorElement("xiangjiao").description, gs.bagDescription.getText().toString());
		float hunger = gs.player.hunger;
		GameHarness.tap(gs.btn1_c);
		assertEquals(2, count("xiangjiao"));
		assertTrue(gs.player.hunger > hunger);
		GameHarness.tap(banana.getBox());
		assertTrue(gs.xuanze.isVisible());
		GameHarness.tap(gs.btn1_dq);
		assertEquals(0, count("xiangjiao"));
		GameHarness.input().keyDown(com.badlogic.gdx.Input.Keys.BACK);
		assertTrue(GameHarness.until(game, 600, () -> !gs.beibao.isVisible()));
	}

	static void click(Object panel, String box) throws Exception {
		// Calls ShengChan's private clickBoundingBox by reflection, as a tap on the named box
		// would.
		java.lang.reflect.Method m = com.jalnetor.ui.ShengChan.class.getDeclaredMethod("clickBoundingBox", String.class);
		m.setAccessible(true);
		m.invoke(panel, box);
	}

	@Test
	public void craftFromTheBuildMenuCategoryItemMaterialsRedDot() throws Exception {
		// Emptied containers can pay for nothing, so category 3's red dot 3_hongdian starts
		// absent.
		gs.bag.cleanBag();
		gs.shortcuts.cleanBag();
		GameHarness.frames(game, 5);
		GameHarness.tap(gs.zhujiemian.findActor("btn1_jz"));
		assertTrue(GameHarness.until(game, 600, () -> gs.jianzao.animationComplete()));
		click(gs.jianzao, "3_boundingbox");
		BuildList[] lists = GameHarness.field(gs.jianzao, "lists");
		assertTrue(GameHarness.until(game, 600, () -> lists[3] != null));
		assertEquals("duanzaotai", lists[3].getName());
		assertNull(gs.jianzao.getAttachment("3_hongdian"));
		click(gs.jianzao, "3_tu");
		assertTrue(gs.jianzaokuang.isVisible());
		assertFalse(lists[3].canBuild());
		// The first label reads held/needed from the same list entry, and btn1_tkjz takes no
		// touches while the recipe can't be paid.
		assertEquals(lists[3].getHaveNum(0) + "/" + lists[3].getData().getMaterialNum(0), gs.boxLabel[0].getText().toString());
		assertEquals(com.badlogic.gdx.scenes.scene2d.Touchable.disabled, gs.btn1_tkjz.getTouchable());
		GameHarness.input().keyDown(com.badlogic.gdx.Input.Keys.BACK);
		GameHarness.frames(game, 60);
		BuildList.BuildData data = lists[3].getData();
		// Exactly the needed amounts, followed by refreshInfo, make the red dot appear; the build
		// button then leaves duanzaotai as the ghost.
		for (int i = 0; i < data.getSize(); i++) give(data.getMaterialName(i), data.getMaterialNum(i));
		GameHarness.frames(game, 5);
		gs.jianzao.refreshInfo();
		assertNotNull(gs.jianzao.getAttachment("3_hongdian"));
		click(gs.jianzao, "3_tu");
		assertTrue(gs.jianzaokuang.isVisible());
		GameHarness.tap(gs.btn1_tkjz);
		assertTrue(GameHarness.until(game, 600, () -> gs.drawBuild != null));
		assertEquals("duanzaotai", gs.drawBuild.getName());
	}

	static Object crossBox(Build b) throws Exception {
		// Two frames let the skeleton update before the cha_boundingbox slot is read; a null
		// attachment means the placement box isn't drawn.
		GameHarness.frames(game, 2);
		return GameHarness.<com.jalnetor.myclass.SpineObject>field(b, "spineObject").getCurSkeleton().findSlot("cha_boundingbox").getAttachment();
	}

	@Test
	public void aFinishedStoreShownAgainRestsWithoutItsPlacementBoxes() throws Exception {
		Store chest = built("chuwuxiang");
		assertNull(crossBox(chest));
		chest.hide();
		chest.show();
		assertNull(crossBox(chest));
	}
}
