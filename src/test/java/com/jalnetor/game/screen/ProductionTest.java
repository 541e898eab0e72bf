/*
 * Builds a GameScreen with no loaded assets so that production, baking and water keeping can be
 * checked with plain calls. setUp gives it a sprite batch, a camera, an asset manager that only
 * knows a script loader and a number font, and an empty material atlas. It then fills the screen's
 * private elements and buildLists maps by reflection from rows parsed by the game's own readers.
 * Tests create actors with newActor, which looks up those elements, and advance them by hand with
 * secChanged and hourChanged.
 */
package com.jalnetor.game.screen;

import static org.junit.Assert.*;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.BoneData;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SlotData;
import com.jalnetor.actor.Food;
import com.jalnetor.actor.Material;
import com.jalnetor.actor.ProductiveBuild;
import com.jalnetor.actor.Store;
import com.jalnetor.actor.element.ActorElement;
import com.jalnetor.actor.element.BuildElement;
import com.jalnetor.game.DesktopLauncher;
import com.jalnetor.game.GameHarness;
import com.jalnetor.game.JalneTorGame;
import com.jalnetor.myclass.BuildList;
import com.jalnetor.myclass.ScriptLoader;
import com.jalnetor.myclass.StaticBag;
import com.torvomex.tea.CompiledScript;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Test;

/** A GameScreen without its assets: element and recipe rows are read by the game's own readers. */
public class ProductionTest {
	GameScreen screen;
	ObjectMap<String, ActorElement> elements = new ObjectMap<>();
	ObjectMap<String, BuildList> lists = new ObjectMap<>();

	static void set(Object o, Class<?> c, String name, Object value) throws Exception {
		// getDeclaredField does not search superclasses, so c must be the class that declares the
		// field, which is why callers pass Build.class or JalneTorGame.class.
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}

	void element(String className, String row) throws Exception {
		// The element class is chosen by simple name in the element package and keyed by the name
		// its readData parsed, so a later row with the same name replaces the earlier one.
		ActorElement e = (ActorElement) Class.forName("com.jalnetor.actor.element." + className).getConstructor().newInstance();
		e.readData(row.split(" "));
		elements.put(e.name, e);
	}

	@Before
	public void setUp() throws Exception {
		GameHarness.setUp();
		DesktopLauncher game = new DesktopLauncher();
		set(game, JalneTorGame.class, "batch", new PolygonSpriteBatch());
		set(game, JalneTorGame.class, "uiCamera", new OrthographicCamera());
		JalneTorGame.assetManager = new AssetManager() {
			{
				// The anonymous subclass registers ScriptLoader for CompiledScript and adds a
				// blank number font under its path, so that font counts as loaded without reading
				// a file.
				setLoader(CompiledScript.class, new ScriptLoader(getFileHandleResolver()));
				addAsset("font/number/number.fnt", BitmapFont.class, new BitmapFont());
			}
		};
		JalneTorGame.materialAtlas = new TextureAtlas();
		screen = new GameScreen(game);
		element("ProductiveBuildElement", "0 duanzaotai duanzaotai.json null 200 200 100 true");
		element("StoreElement", "0 xushuichi xushuichi.json null 200 200 100 6 0 2");
		element("BaseItemElement", "0 tiekuang tiekuang null ore 20 false 0 false 0,0,0,0,0,0");
		element("BaseItemElement", "0 tiejian tiejian null sword 1 false 0 false 0,0,0,0,0,0");
		element("WaterElement", "0 shui shui null water 10 false 0 false 0,0,0,0,0,0 jiaoben/shiyong/ct/shui.ct 5 null");
		element("FoodElement", "0 fulandeshiwu fulandeshiwu null rotten 10 false 0 false 0,0,0,0,0,0 jiaoben/shiyong/ct/f.ct 0 null");
		// Tab-separated recipe rows are keyed by their second column, the name getBuildData is
		// asked for.
		for (String row : new String[] {"5\tduanzaotai\tforge\t-\tmutou\t5\tfalse\t10", "6\ttiejian\tsword\t-\ttiekuang\t2\tfalse\t1,2",
				"2\txushuichi\ttank\t-\tshitou\t3\tfalse\t10"})
			lists.put(row.split("\t")[1], new BuildList(row));
		set(screen, GameScreen.class, "elements", elements);
		set(screen, GameScreen.class, "buildLists", lists);
		// StaticBag instances on bare groups give the screen a bag and a shortcut bar with no UI
		// assets.
		screen.shortcuts = new StaticBag(screen, new Group(), 0, 0);
		screen.bag = new StaticBag(screen, new Group(), 0, 0);
	}

	@Test
	public void aForgeMakesItsRecipeAndWhatItsScriptNames() throws Exception {
		// Placeholder skeleton with the forge's slot and animations.
		SkeletonData data = new SkeletonData();
		BoneData root = new BoneData(0, "root", null);
		data.getBones().add(root);
		data.getSlots().add(new SlotData(0, "pz_boundingbox", root));
		for (String a : new String[] {"jingzhi", "gongzuo_0", "wancheng"})
			data.getAnimations().add(new Animation(a, new Array<>(), 1));
		((BuildElement) elements.get("duanzaotai")).skeletonData = new SkeletonData[] {data};

		ProductiveBuild forge = screen.newActor("duanzaotai");
		set(forge, com.jalnetor.actor.Build.class, "buildState", 3);
		forge.show();
		assertEquals(1, forge.getBuildType());
		assertTrue(forge.openBuildBox());
		assertTrue(forge.openInterface());

		// The tiejian work ends on the third tick: after two ticks nothing is picked and the
		// interface stays shut, the third puts the product in pickList, and only then does the
		// interface open again.
		forge.confirmProduce(screen.getBuildData("tiejian"));
		forge.secChanged(1);
		forge.secChanged(2);
		assertFalse(forge.openInterface());
		assertEquals(0, screen.pickList.size);
		forge.secChanged(3);
		assertFalse(forge.openInterface());
		assertEquals("tiejian", screen.pickList.get(0).getName());
		assertTrue(forge.openInterface());

		// The farm script names another product for the work under way.
		forge.confirmProduce(screen.getBuildData("tiejian"));
		// setProduction swaps the product of the work already confirmed, so three ticks later
		// pickList gains tiekuang at index 1.
		forge.setProduction("tiekuang");
		for (int s = 0; s < 3; s++) forge.secChanged(s);
		forge.openInterface();
		assertEquals("tiekuang", screen.pickList.get(1).getName());
	}

	@Test
	public void foodThatNeverRotsBakesIntoFreshFood() throws Exception {
		element("FoodElement", "0 gan gan null dried 10 false 0 false 0,0,0,0,0,0 jiaoben/shiyong/ct/f.ct 0 kaogan");
		element("FoodElement", "0 kaogan kaogan null baked 10 false 0 false 0,0,0,0,0,0 jiaoben/shiyong/ct/f.ct 40 null");
		// Burning gan, whose row names kaogan, puts a kaogan into pickList.
		screen.<Material>newActor("gan").burn(null);
		assertEquals("kaogan", screen.pickList.get(0).getName());
	}

	@Test
	public void waterIsAFoodThatKeepsInAWaterContainer() {
		Store tank = screen.newActor("xushuichi");
		Material kept = screen.newActor("shui"), loose = screen.newActor("shui");
		assertTrue(kept instanceof Food);
		// The tank's mask shares a bit with water's material type and none with the ore's, so only
		// the water is accepted.
		assertNotEquals(0, tank.getMask() & kept.getMaterialType());
		assertEquals(0, tank.getMask() & screen.<Material>newActor("tiekuang").getMaterialType());
		tank.setMaterial(0, kept);
		// One second in the tank sets up the kept water; after four hours the loose water has
		// become fulandeshiwu while the kept water still has full freshness.
		tank.secChanged(1);
		for (int h = 0; h < 4; h++) {
			kept.hourChanged(h);
			loose.hourChanged(h);
		}
		assertEquals("shui", kept.getName());
		assertEquals(1, ((Food) kept).getFreshnessRate(), 0);
		assertEquals("fulandeshiwu", loose.getName());
	}
}
