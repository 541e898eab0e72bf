/*
 * Builds the test PSD layout into libGDX scene2d actors, without a display, and checks names,
 * positions, button states, material boxes, input routing and draw order. setUp runs once for the
 * class: it starts the headless backend, fixes a 200x100 screen, and points the game's static
 * asset manager at class-path files with a PSD loader. PsdGroup.reflect(ui) then loads the layout
 * named by the adapter, fills its annotated fields and calls onCreate. The resulting group is put
 * on a Stage and fed touches in flipped screen coordinates.
 */
package psd;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.ClasspathFileHandleResolver;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonDataLoader;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import com.jalnetor.actor.BaseItem;
import com.jalnetor.actor.element.BaseItemElement;
import com.jalnetor.game.GameHarness;
import com.jalnetor.game.JalneTorGame;
import com.jalnetor.myclass.MyReflectAdapter;

import gdx.psd.tools.test.PsdTestScreen;
import psd.framework.BlankBox;
import psd.framework.StageGroup;
import psd.loaders.PsdFileLoader;
import psd.reflect.PsdAn;
import psd.reflect.PsdButton;
import psd.reflect.PsdGroup;
import psd.reflect.PsdLabel;
import psd.reflect.PsdTexture;

/** The PSD layout src/test/resources/psdtest/ui.json (atlas t.atlas beside it) built as the game builds its layouts. */
public class PsdLayoutTest {
	/**
	 * Shared by every stage; it is created once in setUp, after the graphics mock is in place.
	 */
	static SpriteBatch batch;

	static class Ui extends MyReflectAdapter {
		@PsdAn PsdButton btn1_ok;
		@PsdAn("text_a") Label label;
		PsdGroup created;

		protected String getPsdJsonPath() {
			// This path is resolved on the class path by setUp's resolver.
			return "psdtest/ui.json";
		}

		protected void onCreate(PsdGroup group) {
			created = group;
		}
	}

	/** Headless libGDX with a GL20 stand-in that reports success, a 200x100 screen, the game's shared manager. */
	@BeforeClass
	public static void setUp() {
		GameHarness.headless();
		Gdx.graphics = new MockGraphics() {
			public int getWidth() { return 200; }
			public int getHeight() { return 100; }
		};
		batch = new SpriteBatch();
		// test files from the class path; the number font is libGDX's own
		FileHandleResolver resolver = name -> Gdx.files.classpath(name.startsWith("font/") ? "com/badlogic/gdx/utils/lsans-15.fnt" : name);
		// The game reads this static manager, so it has to be replaced before any layout is
		// reflected.
		JalneTorGame.assetManager = new AssetManager(resolver);
		JalneTorGame.assetManager.setLoader(PsdFile.class, new PsdFileLoader(resolver));
		// Finished here so the font is in the manager before any test builds a layout.
		JalneTorGame.assetManager.load("font/number/number.fnt", BitmapFont.class);
		JalneTorGame.assetManager.finishLoading();
	}

	static Stage stage(Actor actor) {
		Stage stage = new Stage(new StretchViewport(200, 100), batch);
		// Updating with a centred camera makes one stage unit one screen pixel, with the origin at
		// the bottom left.
		stage.getViewport().update(200, 100, true);
		if (actor != null) stage.addActor(actor);
		return stage;
	}

	/** Screen y is down: a tap at stage point (x, y). */
	static void touch(Stage stage, float x, float y, boolean down) {
		// For example, stage point (21, 31) becomes screen point (21, 69).
		if (down) stage.touchDown((int) x, (int) (100 - y), 0, 0);
		else stage.touchUp((int) x, (int) (100 - y), 0, 0);
	}

	@Test
	public void layoutBecomesNamedActorsInOrder() {
		Ui ui = new Ui();
		PsdGroup root = PsdGroup.reflect(ui);
		// reflect returns the same group it passed to onCreate.
		assertSame(root, ui.created);
		assertEquals("ui", root.getName());
		assertEquals(200, root.getWidth(), 0);
		String names = "";
		for (Actor a : root.getChildren()) names += a.getName() + " ";
		// The children keep the layout's order, and each takes its layer name.
		assertEquals("img_bg text_a btn1_ok btn2_sd ck_1 ck_2 grp ", names);
		assertTrue(root.getChild(0) instanceof PsdTexture);
		// A picture takes its atlas region's size, 8 by 4 here.
		assertEquals(8, root.getChild(0).getWidth(), 0);
		assertEquals(4, root.getChild(0).getHeight(), 0);
		PsdLabel text = (PsdLabel) root.getChild(1);
		assertSame(ui.label, text);
		assertEquals("hi", text.getText().toString());
		assertEquals(Color.RED, text.getStyle().fontColor);
		assertEquals(10, text.getX(), 0);
		assertSame(ui.btn1_ok, root.getChild(2));
		assertEquals(20, ui.btn1_ok.getX(), 0);
		assertEquals(40, ui.btn1_ok.getWidth(), 0);
		assertTrue(root.getChild(4) instanceof BlankBox);
		PsdGroup grp = (PsdGroup) root.getChild(6);
		assertFalse(grp.isVisible());
		Actor in = grp.findActor("img_in");
		assertEquals(3, in.getX(), 0);
		// localToStageCoordinates adds up the offsets along the parent chain, 5 + 4 = 9 here.
		assertEquals(5 + 4, in.localToStageCoordinates(new com.badlogic.gdx.math.Vector2()).y, 0);
		TextureAtlas atlas = JalneTorGame.assetManager.get("psdtest/t.atlas", TextureAtlas.class);
		assertEquals("psdtest/t.atlas", JalneTorGame.assetManager.get("psdtest/ui.json", PsdFile.class).getAtlasPath());
		// A button's state pictures are also sized from their atlas regions.
		assertEquals(atlas.findRegion("b1").getRegionWidth(), ui.btn1_ok.findActor("ok_1").getWidth(), 0);
	}

	@Test
	public void buttonsShowTheirStates() {
		Ui ui = new Ui();
		PsdGroup root = PsdGroup.reflect(ui);
		Stage stage = stage(root);
		PsdButton ok = ui.btn1_ok;
		Actor shadow = ok.findActor("ok_1");
		// (21, 31) lies inside btn1_ok, which starts at x 20 and is 40 wide. Pressing shows the
		// ok_1 picture at once, and the scale reaches pressedScale within 0.2 s.
		touch(stage, 21, 31, true);
		assertTrue(ok.isPressed());
		assertTrue(shadow.isVisible());
		stage.act(0.2f);
		assertEquals(PsdButton.pressedScale, ok.getScaleX(), 0.001f);
		touch(stage, 21, 31, false);
		stage.act(0.2f);
		assertFalse(shadow.isVisible());
		assertEquals(1, ok.getScaleX(), 0.001f);

		Actor sdShadow = root.findActor("sd_1");
		// After a tap on btn2_sd, its shadow stays visible for at least 1.9 s and is hidden by 2.1
		// s.
		touch(stage, 71, 31, true);
		touch(stage, 71, 31, false);
		assertTrue(sdShadow.isVisible());
		stage.act(1.9f);
		assertTrue(sdShadow.isVisible());
		stage.act(0.2f);
		assertFalse(sdShadow.isVisible());

		// Turning touch off shows ok_2 in place of ok_0, and turning it back on reverses the swap.
		ok.setTouchable(Touchable.disabled);
		assertTrue(ok.findActor("ok_2").isVisible());
		assertFalse(ok.findActor("ok_0").isVisible());
		ok.setTouchable(Touchable.enabled);
		assertFalse(ok.findActor("ok_2").isVisible());
		assertTrue(ok.findActor("ok_0").isVisible());
	}

	static BaseItem item(String name, int num) {
		BaseItemElement element = new BaseItemElement();
		// A tab-separated data row whose second field is the item name. Items with the same name
		// stack when dropped onto each other.
		element.readData(("0\t" + name + "\tbg\tnull\tdesc\t20\tfalse\t0\tfalse\t0,0,0,0,0,0").split("\t"));
		BaseItem item = new BaseItem(element);
		item.setNum(num);
		return item;
	}

	@Test
	public void boxesTakeMoveSwapAndStackMaterials() {
		// Set before any material is put into a box.
		JalneTorGame.materialAtlas = new TextureAtlas(Gdx.files.classpath("psdtest/t.atlas"));
		Stage stage = stage(PsdGroup.reflect(new Ui()));
		BlankBox box1 = stage.getRoot().findActor("ck_1");
		final int[] changes = {0};
		box1.setBoxListener(() -> changes[0]++);
		BaseItem wood = item("mucai", 5);
		box1.setMaterial(wood);
		// The listener sits on box1 only. Trace: set wood → 1, move out → 2, set stone → 3, swap →
		// 4, stack out → 5. Setting wood2 on box2 adds nothing.
		assertEquals(1, changes[0]);
		Label count = box1.findActor("text_sl");
		assertTrue(count.isVisible());
		assertEquals("5", count.getText().toString());

		// moved as GameScreen drags: lift from the box under the finger, drop on the box hit there
		assertSame(box1, stage.hit(15, 75, true));
		assertTrue(box1.touchDown(15, 75));
		box1.drag(55, 75);
		BlankBox box2 = (BlankBox) stage.hit(55, 75, true);
		assertEquals("ck_2", box2.getName());
		// Dropping onto an empty box moves the item and its box link, and leaves the source empty.
		box1.dragToOtherBox(box2);
		assertSame(wood, box2.getMaterial());
		assertSame(box2, wood.getBox());
		assertTrue(box1.empty());
		assertEquals(2, changes[0]);

		BaseItem stone = item("shitou", 2);
		box1.setMaterial(stone);
		// Dropping onto a box that holds a different item swaps the two.
		box1.dragToOtherBox(box2);
		assertSame(wood, box1.getMaterial());
		assertSame(stone, box2.getMaterial());
		assertEquals(4, changes[0]);

		BaseItem wood2 = item("mucai", 3);
		box2.setMaterial(wood2);
		// Dropping onto the same item adds the counts, 5 + 3 = 8, empties the source, and takes
		// the moved item off the stage.
		box1.dragToOtherBox(box2);
		assertTrue(box1.empty());
		assertEquals(8, wood2.getNum());
		assertEquals("8", ((Label) box2.findActor("text_sl")).getText().toString());
		assertNull(wood.getParent());
		assertEquals(5, changes[0]);
	}

	@Test
	public void stageGroupHandsInputTopmostFirst() {
		final List<String> got = new ArrayList<String>();
		Stage bottom = stage(null), top = stage(null), other = stage(null);
		bottom.getRoot().addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				got.add("bottom");
				return true;
			}

			public boolean scrolled(InputEvent event, float x, float y, float amountX, float amountY) {
				got.add("scroll " + amountY);
				return true;
			}
		});
		Actor button = new Actor();
		button.setBounds(0, 0, 50, 50);
		button.addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				got.add("top");
				return true;
			}
		});
		top.addActor(button);
		StageGroup group = new StageGroup(bottom).add(top);
		// Screen (10, 90) is stage (10, 10), inside the top stage's 50 by 50 button, so top
		// handles it first. (150, 20) misses the button and falls through to bottom.
		assertTrue(group.touchDown(10, 90, 0, 0));
		assertTrue(group.touchDown(150, 20, 0, 0));
		// The scroll falls through to bottom, because top has no scroll listener.
		assertTrue(group.scrolled(0, 2));
		assertEquals("[top, bottom, scroll 2.0]", got.toString());
		group.push(other);
		// While a pushed stage is on top, only it gets input; with no actors it handles nothing,
		// so false is returned and bottom never sees the touch.
		assertFalse(group.touchDown(150, 20, 0, 0));
		assertTrue(group.pop());
		// pop returns true and routing goes back to the earlier stages, giving four recorded
		// events in all.
		assertTrue(group.touchDown(150, 20, 0, 0));
		assertEquals(4, got.size());
	}

	static Stage drawn(final String name, final List<String> order) {
		// Records its name instead of drawing, so the test can check the order.
		return new Stage(new StretchViewport(200, 100), batch) {
			public void draw() {
				order.add(name);
			}
		};
	}

	@Test
	public void testScreenDrawsTheOpenPanelOverTheMainStage() throws Exception {
		List<String> order = new ArrayList<String>();
		PsdTestScreen screen = new PsdTestScreen();
		// Field name and value pairs, set by reflection because render reads these fields.
		Object[] fields = {"stageGroup", new StageGroup(drawn("main", order)), "panelStage", drawn("panel", order), "gameCamera", new OrthographicCamera()};
		for (int i = 0; i < fields.length; i += 2) {
			Field f = PsdTestScreen.class.getDeclaredField((String) fields[i]);
			f.setAccessible(true);
			f.set(screen, fields[i + 1]);
		}
		screen.render(0);
		// The main stage group is drawn before the open panel, so the panel ends up on top.
		assertEquals("[main, panel]", order.toString());
	}

	@Test
	public void skeletonLoadsWithItsAtlas() {
		AssetManager am = new AssetManager(new ClasspathFileHandleResolver());
		// The loader is given the manager's own resolver, so the atlas dependency resolves on the
		// class path as well.
		am.setLoader(SkeletonData.class, new SkeletonDataLoader(am.getFileHandleResolver()));
		am.load("psdtest/t.json", SkeletonData.class);
		am.finishLoading();
		SkeletonData data = am.get("psdtest/t.json", SkeletonData.class);
		// t.atlas is in the manager only because the loader declared it as the skeleton's
		// dependency.
		TextureAtlas atlas = am.get("psdtest/t.atlas", TextureAtlas.class);
		assertEquals("root", data.findBone("arm").getParent().getName());
		assertNotNull(data.findAnimation("wave"));
		RegionAttachment body = (RegionAttachment) data.getDefaultSkin().getAttachment(data.findSlot("body").getIndex(), "bg");
		assertSame(atlas.findRegion("bg"), body.getRegion());
		am.unload("psdtest/t.json");
		// Unloading the skeleton also releases the atlas it alone depended on.
		assertFalse(am.isLoaded("psdtest/t.atlas"));
	}
}
