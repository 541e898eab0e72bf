/*
 * Runs one play session of the game: the screen loads assets and UI in steps, builds or restores a
 * map, and then each frame drives the clock, the world actors, the lights and the UI. create()
 * must be called repeatedly until it returns true. updateMapAndAsset() must assign tiledMap before
 * show(), and show() loads the saves, places actors and calls initUI() on its first run. Timer
 * callbacks (secChanged, hourChanged, dayChanged, seasonChanged, stageOfDayChanged) publish values
 * to a TeaProcessor and run .ct scripts, which call back into the methods registered in
 * initProcessor(). Player, bag, shortcuts, buffs, gameWorld and birthPlaceArray are shared by all
 * of these paths. saveGameData/loadGameData and savePerMap/loadPerMap are paired binary formats
 * that must be read in the same order they are written.
 */
package com.jalnetor.game.screen;

import box2dLight.Light;
import box2dLight.PointLight;
import box2dLight.RayHandler;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.EllipseMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.renderers.BatchTiledMapRenderer;
import com.badlogic.gdx.maps.tiled.renderers.IsometricStaggeredTiledMapRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AfterAction;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.actions.VisibleAction;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.DataInput;
import com.badlogic.gdx.utils.DataOutput;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.SnapshotArray;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.esotericsoftware.spine.AnimationState;
import com.torvomex.tea.Argument;
import com.torvomex.tea.CompiledScript;
import com.torvomex.tea.ExpressionParser;
import com.torvomex.tea.Method;
import com.torvomex.tea.TeaProcessor;
import com.jalnetor.actor.Armor;
import com.jalnetor.actor.Bird;
import com.jalnetor.actor.Build;
import com.jalnetor.actor.CookPot;
import com.jalnetor.actor.Equipment;
import com.jalnetor.actor.Flash;
import com.jalnetor.actor.Food;
import com.jalnetor.actor.Ghost;
import com.jalnetor.actor.House;
import com.jalnetor.actor.LightSource;
import com.jalnetor.actor.Material;
import com.jalnetor.actor.MyActor;
import com.jalnetor.actor.MyStage;
import com.jalnetor.actor.Plant;
import com.jalnetor.actor.Player;
import com.jalnetor.actor.ProductiveBuild;
import com.jalnetor.actor.SpecialBuild;
import com.jalnetor.actor.Store;
import com.jalnetor.actor.Trap;
import com.jalnetor.actor.Weapon;
import com.jalnetor.actor.element.ActorElement;
import com.jalnetor.actor.element.MaterialElement;
import com.jalnetor.animation.BambooDragonfly;
import com.jalnetor.animation.WeatherAnimation;
import com.jalnetor.buff.Buff;
import com.jalnetor.buff.BuffListener;
import com.jalnetor.buff.BuffTask;
import com.jalnetor.buff.LoopTask;
import com.jalnetor.buff.TimelinessTask;
import com.jalnetor.game.JalneTorGame;
import com.jalnetor.myclass.BuildList;
import com.jalnetor.myclass.Constant;
import com.jalnetor.myclass.DataReader;
import com.jalnetor.myclass.GiftElement;
import com.jalnetor.myclass.MyReflectAdapter;
import com.jalnetor.myclass.RefreshData;
import com.jalnetor.myclass.StaticBag;
import com.jalnetor.myclass.Tip;
import com.jalnetor.ui.FangWu;
import com.jalnetor.ui.JianZao;
import com.jalnetor.ui.ShengChan;
import com.jalnetor.ui.SpineUI;
import com.jalnetor.world.BirthPlace;
import com.jalnetor.world.GameWorld;
import com.jalnetor.world.Timer;
import com.jalnetor.world.TimerListener;
import com.jalnetor.world.Weather;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import psd.framework.BlankBox;
import psd.framework.StageGroup;
import psd.reflect.PsdButton;
import psd.reflect.PsdGroup;
import psd.reflect.PsdLabel;
import psd.reflect.PsdTexture;

/**
 * Acts as the timer's listener for clock callbacks, as the ShengChan panel's listener
 * (chooseBuildList, getBuildList) and as the listener of every Buff (addValue, end), so scripts,
 * buffs and UI panels all report back to this one object.
 */
public class GameScreen extends MyScreen implements TimerListener,
		ShengChan.BuildInterfaceListener, BuffListener {
	/**
	 * Stays true until the end of the first show(). While it is true, show() creates the two
	 * StaticBags and calls initUI(), so the UI listeners are attached only once even when the
	 * screen is shown again after a map change.
	 */
	boolean firstCreate = true;// 是否第一次进入
	TextureRegion[][] mapRegion;
	Player player;
	/**
	 * updateBird spawns a bird only while this is below 5. The screen only ever increments it.
	 */
	public int birdNum;

	// 数据和人物状态
	public boolean guaji;// 存档时的游戏状态是否需要托管
	/**
	 * Ensures loadGameData() runs at most once per screen instance, even though show() runs again
	 * on every map change.
	 */
	boolean loadGameData = false;// 是否已加载过游戏存档
	GameWorld gameWorld = new GameWorld();
	StaticBag shortcuts, bag;
	/**
	 * The pause flag makes pause() and resume() idempotent, so nested callers cannot pause or
	 * resume the timer twice.
	 */
	boolean hide, pause;// 快捷栏是否收起,是否处于暂停
	public boolean showTime;// 是否显示时间

	// 动画
	public boolean showSnow;// 是否显示下雪动画
	Animation<TextureRegion> animation_flash, animation_bambooDragonfly,
			animation_ghost;

	// 建筑
	private ObjectMap<String, ActorElement> elements;// 所有可能出现在地图里的对象
	private ObjectMap<String, BuildList> buildLists;// 存储每个建筑的原材料配方
	private ObjectMap<String, RefreshData> refreshDatas;// 地图中不同动植物等的刷新版本

	// 游戏进行过程中存档之外的变量
	int cutdownTime_flash = -1, cutdownTime_ghost, environmentWeather, delayTime,
			gamePassSec;
	/**
	 * Holds x,y pairs in minimap coordinates, already shifted by half the mask texture so each
	 * reveal disc is centred. It is sized to twice gameWorld.getSize().
	 */
	float[] mapPoint;// 小地图上已揭开的位置
	/**
	 * Next free slot in mapPoint. addMapPoint always advances it by two, and renderMiniMap draws
	 * pairs below it.
	 */
	int mapPointIndex;
	float mapRateX, mapRateY;// 主地图到小地图的缩放比例
	/**
	 * Zoom step of the minimap camera, from 0 to 3. The matching mapCameraRate is 0.4 + 0.2 ×
	 * level, giving 0.4, 0.6, 0.8 or 1.0 of the viewport size.
	 */
	int mapCameraLevel;
	float mapCameraRate;
	public boolean gameEnd;
	boolean showRedPoint;
	long use, max, tota, freeValue;// 内存总量显示
	/**
	 * create() does the step named by this value and then increments it. At 11 every step is done.
	 */
	int updateIndex = 0;// 分步创建时的当前步骤
	DataReader reader = new DataReader();
	/**
	 * Shared scratch vector for coordinate conversions. The next conversion overwrites any value a
	 * caller left in it.
	 */
	Vector2 point = new Vector2();

	// 拾取物品信息
	boolean lockCamera, pickEnd = true;// 教学时是否锁定镜头,是否拾取完上一个物品
	/**
	 * pickList is a FIFO queue of items waiting to fly into the inventory. collection is a
	 * snapshot of every held material, filled by refreshCollection and read by the build lists.
	 */
	Array<Material> pickList = new Array<Material>(), collection = new Array<Material>();
	/**
	 * A build being placed. render() draws it after the lighting pass so the preview is not
	 * darkened.
	 */
	Actor drawBuild;
	/**
	 * Current tutorial step. teachNext only advances when it is called with exactly this value.
	 */
	int teachIndex = 0;

	boolean dizziness;// 是否眩晕
	/**
	 * Level of highestBuff. The buff with the highest level decides the player's face skin, and
	 * level 0 means no buff overrides the face.
	 */
	int maxBuffLevel = 0;
	public Buff highestBuff;// 当前等级最高的buff里的名字出现在脸庞
	boolean showGrayMask;// 是否显示灰色滤镜

	boolean thirst;// 是否处在口渴状态
	/**
	 * The buff that the buff-related script methods act on. newBuff and findBuff set it, and the
	 * later calls in the same script use it.
	 */
	Buff targetBuff;

	// 提示
	Tip[] tips;
	/**
	 * Idle-reward table read from guaji.txt. addGift indexes it directly.
	 */
	GiftElement[] giftElements;

	// ui布局
	Image blackMask, red, gray;// 黑色遮罩,受伤红屏,眩晕灰屏

	Texture mark, mask, background;// 图钉,小地图揭开的块,海面背景

	TextureAtlas widgetAtlas;// 摇杆资源

	Label.LabelStyle font_bdlistd, font_bdlistl, font_material, font_number,
			font_tips;// 位图字体

	Group zhujiemian, zanting, jianzaokuang, kuaijielan, siwang, beibao,// ui控件
			pengren, choose, maocaowu, dijiao, chuwuxiang, yushuishoujiqi,
			taoguan, xuanze, xushuichi, ditu, jiaoxue, psdGroup, chuansong;
	Group re, zhu, huang;

	PsdButton btn_fight, btn_collect, btn1_gzbb, btn1_tkjz, btn1_pr, btn1_xl,
			btn1_sl, btn1_c, btn1_sy, btn1_zb, btn1_xx, btn1_dq;// 按钮

	PsdTexture img_kuang1, img_kuang2, img_hunger, img_sanity, img_thirst,
			img_health, img_cjsh, img_sjzz, img_jxsmk;// 显示(图片)

	PsdTexture tuding;

	PsdLabel text_hunger, text_sanity, text_thirst, text_health, text_zjmsj;

	Touchpad touchpad;// 摇杆
	/**
	 * Index 0 is the fuel box (BURNBOX) and indexes 1 to 4 hold the ingredients (COOKBOX).
	 */
	BlankBox[] prBoxs = new BlankBox[5];
	BlankBox weaponBox, armorBox;// 物品容器

	Label boxTitle, boxDescription, fps, total, free, usable, log;// 建造框标题,建造框说明,调试信息,提示
	Label[] boxLabel = new Label[4];
	Label bagDescription;
	PsdTexture[] boxTexture = new PsdTexture[4];
	/**
	 * Centre x,y of each of the four recipe icons, interleaved. The values are captured in
	 * createUI so openBuildBox can put each icon back at its layout position after changing its
	 * texture.
	 */
	float[] texPosition = new float[8];
	HorizontalGroup giftsGroup;
	Actor redPoint;

	// 界面
	ShengChan shengchan;
	JianZao jianzao;
	FangWu fangwu;
	CookPot chooseCookPot;
	Store chooseStore;
	SpecialBuild ship;
	Material chooseMaterial;
	SpineUI spineUI;
	/**
	 * Up to four x,y points from the map layer "cha", doubled to world scale. render() uses index
	 * 0 and 2 as x limits and index 5 and 7 as y limits for the tutorial camera locks.
	 */
	float[] teachPoint = new float[8];

	// 初始化
	public GameScreen(JalneTorGame game) {
		super(game);
		timer.setTime(0, 0, 0);
		timer.setListener(this);
		weather = new Weather();
		gifts = new ArrayList<Material>();
		// Initial 3×1920 by 3×1080 area. render() recentres it on the player every frame, and
		// spawning and stage culling use it.
		cullingArea = new Rectangle(0, 0, 5760, 3240);
		world = new World(new Vector2(0, -10), true);
		rayHandler = new RayHandler(world);
		weather = new Weather();
		worldLight = new PointLight(rayHandler, 32);
		playerLight = new PointLight(rayHandler, 32);
		buffs = new SnapshotArray<Buff>(true, 4, Buff.class);
		birthPlaceArray = new SnapshotArray<BirthPlace>(true, 4, BirthPlace.class);
		processor = new TeaProcessor();

		// A unit scale of 2 draws the tile map at double size. For this reason initMap doubles
		// every object coordinate it reads from the map. The map itself is set later in show().
		renderer = new IsometricStaggeredTiledMapRenderer(null, 2f, batch);
		stageGroup = new StageGroup();
		gameCamera = new OrthographicCamera();
		// The actor stage and the animation stage share gameCamera so both follow the player.
		// uiStage has its own uiCamera and stays fixed on screen.
		myActorStage = new MyStage(new StretchViewport(Constant.VIEWPORT_WIDTH, Constant.VIEWPORT_HEIGHT, gameCamera),
				batch);
		animationStage = new Stage(
				new StretchViewport(Constant.VIEWPORT_WIDTH, Constant.VIEWPORT_HEIGHT, gameCamera), batch);
		uiStage = new Stage(new StretchViewport(Constant.VIEWPORT_WIDTH, Constant.VIEWPORT_HEIGHT, uiCamera), batch);
		mapCamera = new OrthographicCamera(Constant.VIEWPORT_WIDTH, Constant.VIEWPORT_HEIGHT);
		miniMap = new Texture[4];

	}

	/**
	 * Reports whether the player is still alive. It turns false once player.isDie is set.
	 */
	@Override
	public boolean active() {
		return !player.isDie;
	}

	/**
	 * 从index中获取一个类型的物品实例加入gifts
	 * 
	 * @param index
	 */
	public Material addGift(int index) {
		GiftElement element = giftElements[index];
		Material material = this.newActor(element.name);
		int num = MathUtils.random(element.minNum, element.maxNum);
		material.setNum(num);
		gifts.add(material);
		return material;
	}

	/**
	 * 把material添加入背包或调用boom
	 * 
	 * @param checkEquip
	 *            是否检查装备箱是否为空
	 * @param preferShortcut
	 *            如果有空余位置是否优先放入快捷栏
	 */
	public void addInBag(Material material, boolean checkEquip,
			boolean preferShortcut) {
		// Releases the next queued fly-in in updatePickList, because this call is where a flown
		// item finally lands.
		pickEnd = true;
		// Items without an owner are claimed by the player, so that used() and later equipment
		// code have a user.
		if (material.user == null) {
			material.setUser(player);
		}
		System.out.println("addInBag::" + material.getName());
		// An empty weapon or armour slot takes a matching item directly through used(), bypassing
		// the bags. teachNext(4) only has effect when the tutorial is at step 4.
		if (checkEquip) {
			if (weaponBox.empty() && material.getMaterialType() == Constant.WEAPON) {
				this.teachNext(4);
				material.used();
				return;
			} else if (armorBox.empty()
					&& material.getMaterialType() == Constant.ARMOR) {
				material.used();
				return;
			}
		}
		if (preferShortcut) {
			int num = shortcuts.getFreeNum(material);
			if (num >= material.getNum()) {// 如果快捷栏放得下整个
				shortcuts.addInBag(material);
			} else {
				if (num > 0) {// 至少能放一个以上,将该组物品满个数的放入快捷栏
					Material split = material.split(num);
					shortcuts.addInBag(split);
				}
				num = bag.getFreeNum(material);
				if (num == 0) {
					this.insertActor(material);
					material.boom(player);
					tip(60);
				} else if (num < material.getNum()) {
					Material split = material.split(num);
					bag.addInBag(split);
					this.insertActor(material);
					material.boom(player);
					tip(60);
				} else {
					bag.addInBag(material);
				}
			}
		} else {
			// Without preferShortcut, only the bag is tried. Anything beyond its free count is
			// split off and dropped at the player.
			int num = bag.getFreeNum(material);
			if (num >= material.getNum()) {
				bag.addInBag(material);
			} else {
				Material beibao = material.split(num);
				bag.addInBag(beibao);
				this.insertActor(material);
				material.boom(player);
			}
		}
		// Tutorial steps 1 and 3 advance only once the last queued pickup has landed.
		if (pickList.size == 0) {
			this.teachNext(1);
			this.teachNext(3);
		}
	}

	/**
	 * Creates a new point light in the shared RayHandler, placed at the actor's centre (align 1)
	 * when an actor is given.
	 */
	public Light addLight(MyActor actor) {
		Light light = new PointLight(rayHandler, 32);
		if (actor != null) {
			light.setPosition(actor.getX(1), actor.getY(1));
		}
		return light;
	}

	/**
	 * Converts a world position to minimap space and centres the mask texture on it. Example:
	 * mapRateX 0.1, x 1000 and a 64-wide mask give 100 − 32 = 68.
	 */
	public void addMapPoint(float x, float y) {
		mapPoint[mapPointIndex++] = mapRateX * x - mask.getWidth() / 2;
		mapPoint[mapPointIndex++] = mapRateY * y - mask.getHeight() / 2;
	}

	@Override
	public void addValue(int attrIndex, float value) {
		player.setValue(attrIndex, player.getValue(attrIndex) + value);
	}

	/**
	 * 模拟游戏时间运行了passSec后的所有发生的事
	 */
	public void auto(int passSec) {
		for (MyActor actor : this.gameWorld.getChildren()) {
			actor.auto(passSec);
		}
		bag.auto(passSec);
		shortcuts.auto(passSec);
	}

	/**
	 * Runs the idle collection script once for each whole AUTOCOLLECTTIME in passSec, and any
	 * remainder is discarded. With AUTOCOLLECTTIME T and passSec 2.5T the script runs twice. The
	 * loop stops early if a script ends the game.
	 */
	public void automCollect(int passSec) {
		while (passSec >= Constant.AUTOCOLLECTTIME && !gameEnd) {
			passSec -= Constant.AUTOCOLLECTTIME;
			this.runScript("jiaoben/guaji/ct/guaji.ct", null);
		}
	}

	@Override
	public void chooseBuildList(BuildList buildList, boolean confirm) {
		blackMask.remove();
		if (confirm) {
			openBuildBox(buildList);
		} else {
			zhujiemian.setTouchable(Touchable.childrenOnly);
			kuaijielan.setTouchable(Touchable.enabled);
		}
	}

	/**
	 * Copies the five cook-pot boxes back into the pot, in the same index order openCookPot used
	 * to fill them. The boxes keep their materials, so the cook script can still read them
	 * afterwards.
	 */
	public void closeCookPot() {
		int i = 0;
		for (int size = prBoxs.length; i < size; i++) {
			Material material = prBoxs[i].getMaterial();
			chooseCookPot.setMaterial(i, material);
		}
		pengren.setVisible(false);
		blackMask.remove();
	}

	/**
	 * Writes every box back into the store and empties the boxes, because the same panel Group is
	 * reused for the next store. Mask 2 panels use boxes named ck_sdj and the others ck_dj,
	 * matching openStore. Nulling choose stops the back handler from treating the panel as open.
	 */
	public void closeStore() {
		blackMask.remove();
		short mask = chooseStore.getMask();
		int size = chooseStore.getSize();
		if (mask == 2) {
			for (int i = 0; i < size; i++) {
				BlankBox block = (BlankBox) choose.findActor("ck_sdj"
						+ (i + 1));
				Material material = block.getMaterial();
				chooseStore.setMaterial(i, material);
				block.setMaterial(null);
			}
		} else {
			for (int i = 0; i < size; i++) {
				BlankBox block = (BlankBox) choose.findActor("ck_dj" + (i + 1));
				Material material = block.getMaterial();
				chooseStore.setMaterial(i, material);
				block.setMaterial(null);
			}
		}
		choose.setVisible(false);
		choose = null;
	}

	/**
	 * 表示清单中的物品已经被消耗,计算出要从快捷栏和背包中各减去多少
	 */
	public void consumeList(BuildList.BuildData list) {
		int size = list.getSize();
		System.out.println(list.getName() + "consumeSize==" + list.getSize());
		for (int i = 0; i < size; i++) {
			String materialName = list.getMaterialName(i);
			int num = list.getMaterialNum(i);
			num = shortcuts.consume(materialName, num);
			bag.consume(materialName, num);
		}
	}

	/**
	 * 把现实中经过的时间按每120秒一个游戏秒换算
	 */
	public int convertPassTime(long lastTime) {
		return (int) ((System.currentTimeMillis() - lastTime) / 1000 / Constant.AUTOMGAMESEC);
	}

	/**
	 * Incremental loader: each call does one step and returns false, and the call after step 10
	 * returns true. Steps depend on earlier ones: createUI (3) needs psdGroup (1) and chuansong
	 * (2), and step 10 needs elements (5) and buildLists (6).
	 */
	public boolean create() {
		System.out.println("create.index==" + updateIndex);
		if (updateIndex == 11) {
			return true;
		}
		switch (updateIndex) {
		case 0:
			System.out.println("gameScreen.create!!!!!");
			weatherAnimation = new WeatherAnimation();
			blackMask = new Image(JalneTorGame.assetManager.get("mengban.png",
					Texture.class));
			red = new Image(JalneTorGame.assetManager.get("diaoxue.png",
					Texture.class));
			gray = new Image(JalneTorGame.assetManager.get("xuanyun.png",
					Texture.class));
			mask = JalneTorGame.assetManager.get("mask.png", Texture.class);
			mark = JalneTorGame.assetManager.get("tuding.png", Texture.class);
			background = JalneTorGame.assetManager.get("lanhai.jpg", Texture.class);
			widgetAtlas = JalneTorGame.assetManager.get("widget/widget.atlas",
					TextureAtlas.class);
			font_bdlistd = new Label.LabelStyle(JalneTorGame.assetManager.get(
					"font/bdlistd/bdlistd.fnt", BitmapFont.class), Color.WHITE);
			font_bdlistl = new Label.LabelStyle(JalneTorGame.assetManager.get(
					"font/bdlistl/bdlistl.fnt", BitmapFont.class), Color.WHITE);
			font_material = new Label.LabelStyle(JalneTorGame.assetManager.get(
					"font/material/material.fnt", BitmapFont.class),
					Color.WHITE);
			font_number = new Label.LabelStyle(JalneTorGame.assetManager.get(
					"font/number/number.fnt", BitmapFont.class), Color.WHITE);
			font_tips = new Label.LabelStyle(JalneTorGame.assetManager.get(
					"font/tips/tips.fnt", BitmapFont.class), Color.WHITE);
			TextureAtlas flashAtlas = JalneTorGame.assetManager.get(
					"donghuawenjian/shandian/shandian.atlas",
					TextureAtlas.class);
			// Loads frames named shandian0 to shandian3, shown 0.1 s each.
			TextureRegion[] fRegion = new TextureRegion[4];
			for (int i = 0, size = fRegion.length; i < size; i++) {
				fRegion[i] = flashAtlas.findRegion("shandian" + i);
			}
			animation_flash = new Animation<TextureRegion>(0.1f, fRegion);
			// Loads thirteen frames at 0.02 s each, about a quarter second per cycle.
			TextureRegion[] dRegion = new TextureRegion[13];
			TextureAtlas dAtlas = JalneTorGame.assetManager.get(
					"donghuawenjian/wujian/zhuqingting/zhuqingting.atlas",
					TextureAtlas.class);
			for (int i = 0, size = dRegion.length; i < size; i++) {
				dRegion[i] = dAtlas.findRegion("zhuqingting" + i);
			}
			animation_bambooDragonfly = new Animation<TextureRegion>(0.02f,
					dRegion);
			TextureAtlas ghostAtlas = JalneTorGame.assetManager.get(
					"donghuawenjian/youling/youling.atlas", TextureAtlas.class);
			TextureRegion[] gRegion = new TextureRegion[6];
			for (int i = 0, size = gRegion.length; i < size; i++) {
				gRegion[i] = ghostAtlas.findRegion("youling" + i);
			}
			animation_ghost = new Animation<TextureRegion>(0.1f, gRegion);
			break;
		case 1:
			psdGroup = PsdGroup.reflect(new MyReflectAdapter() {

				@Override
				protected String getPsdJsonPath() {
					return "donghuawenjian/ui/UI/UI.json";
				}
			});
			break;
		case 2:
			chuansong = PsdGroup.reflect(new MyReflectAdapter() {

				@Override
				protected String getPsdJsonPath() {
					return "donghuawenjian/ui/chuansong/chuansong.json";
				}
			});
			break;
		case 3:
			createUI();
			break;
		case 4:
			initLight();
			initProcessor();
			break;
		case 5:
			try {
				elements = reader.readActorElement("index.txt");
			} catch (ReflectionException e) {
				throw new RuntimeException(e);
			}
			break;
		case 6:
			buildLists = reader.readBuildLists("buildlist.txt");
			break;
		case 7:
			refreshDatas = reader.readRefreshData("refreshData.txt");
			break;
		case 8:
			tips = reader.readTips("tips.txt");
			break;
		case 9:
			giftElements = reader.readGiftElement("guaji.txt");
			break;
		case 10:
			// Preloads the assets of every element that has a recipe and marks it loaded = 2.
			// updateMapAndAsset treats that as "in use", so these assets are not unloaded.
			for (ObjectMap.Entry<String, BuildList> entry : buildLists.entries()) {
				System.out.println("entry.key" + entry.key);
				ActorElement element = elements.get(entry.key);
				if (element != null) {
					element.loadAsset();
					element.loaded = 2;
				}
			}
			break;
		default:
			break;
		}
		// Advances to the next step only after the current one has finished without throwing.
		updateIndex++;
		return false;
	}

	/**
	 * Resolves every named widget from the reflected layout. Each string must match an actor name
	 * in the layout JSON, or the cast field stays null.
	 */
	public void createUI() {
		zhujiemian = (Group) psdGroup.findActor("zhujiemian");
		zanting = (Group) psdGroup.findActor("zanting");
		jianzaokuang = (Group) psdGroup.findActor("jianzaokuang");
		kuaijielan = (Group) psdGroup.findActor("kuaijielan");
		pengren = (Group) psdGroup.findActor("pengren");
		beibao = (Group) psdGroup.findActor("beibao");
		maocaowu = (Group) psdGroup.findActor("maocaowu");
		chuwuxiang = (Group) psdGroup.findActor("chuwuxiang");
		dijiao = (Group) psdGroup.findActor("dijiao");
		yushuishoujiqi = (Group) psdGroup.findActor("yushuishoujiqi");
		taoguan = (Group) psdGroup.findActor("taoguan");
		xushuichi = (Group) psdGroup.findActor("xushuichi");
		ditu = (Group) psdGroup.findActor("ditu");
		jiaoxue = (Group) psdGroup.findActor("jiaoxue");
		xuanze = (Group) psdGroup.findActor("xuanze");
		siwang = (Group) psdGroup.findActor("siwang");

		img_kuang1 = (PsdTexture) psdGroup.findActor("img_kuang1");
		img_kuang2 = (PsdTexture) psdGroup.findActor("img_kuang2");
		img_cjsh = (PsdTexture) psdGroup.findActor("img_cjsh");
		img_health = ((PsdTexture) zhujiemian.findActor("img_ztjk"));
		img_hunger = (PsdTexture) zhujiemian.findActor("img_ztje");
		img_sanity = (PsdTexture) zhujiemian.findActor("img_ztjs");
		img_thirst = (PsdTexture) zhujiemian.findActor("img_ztkk");
		img_sjzz = (PsdTexture) zhujiemian.findActor("img_sjzz");
		text_health = (PsdLabel) zhujiemian.findActor("text_ztjk");
		text_hunger = (PsdLabel) zhujiemian.findActor("text_ztje");
		text_sanity = (PsdLabel) zhujiemian.findActor("text_ztjs");
		text_thirst = (PsdLabel) zhujiemian.findActor("text_ztkk");
		text_zjmsj = (PsdLabel) zhujiemian.findActor("text_zjmsj");
		btn_fight = (PsdButton) zhujiemian.findActor("btn1_gj");
		btn_collect = (PsdButton) zhujiemian.findActor("btn1_jq");
		btn1_sl = (PsdButton) kuaijielan.findActor("btn1_sl");
		btn1_xl = (PsdButton) kuaijielan.findActor("btn1_xl");
		bagDescription = (Label) beibao.findActor("text_bbsm");
		btn1_gzbb = (PsdButton) beibao.findActor("btn1_gzbb");

		btn1_tkjz = (PsdButton) jianzaokuang.findActor("btn1_tkjz");
		boxTitle = (Label) jianzaokuang.findActor("text_tkmz");
		boxDescription = (Label) jianzaokuang.findActor("text_tksm");
		// Box 0 is the fuel slot; the ingredient boxes are named ck_sc1 to ck_sc4.
		this.prBoxs[0] = (BlankBox) pengren.findActor("ck_prrl");
		int i = 1;
		for (int size = prBoxs.length; i < size; i++) {
			prBoxs[i] = (BlankBox) pengren.findActor("ck_sc" + i);
		}
		btn1_pr = (PsdButton) pengren.findActor("btn1_pr");

		// The recipe box always has four rows, matching the four entries of boxLabel and
		// boxTexture.
		for (i = 0; i < 4; i++) {
			boxLabel[i] = (Label) jianzaokuang.findActor("text_tksz" + (i + 1));
		}
		int length = boxTexture.length;
		for (i = 0; i < length; i++) {
			boxTexture[i] = (PsdTexture) jianzaokuang.findActor("img_tm"
					+ (i + 1));
			// Stores the icon's centre (align 1) rather than its corner, because openBuildBox
			// restores it with centre alignment after the texture size changes.
			texPosition[i * 2] = boxTexture[i].getX(1);
			texPosition[i * 2 + 1] = boxTexture[i].getY(1);
		}

		TextureRegionDrawable bg = new TextureRegionDrawable(
				widgetAtlas.findRegion("yidongkuang"));
		TextureRegionDrawable knob = new TextureRegionDrawable(
				widgetAtlas.findRegion("yidongdian"));
		Touchpad.TouchpadStyle style = new Touchpad.TouchpadStyle(bg, knob);
		// A touchpad with a 30-pixel dead zone, drawn from the widget atlas.
		touchpad = new Touchpad(30, style);

		shengchan = new ShengChan("donghuawenjian/ui/shengchan/shengchan.json",
				7, this);
		jianzao = new JianZao("donghuawenjian/ui/jianzao/jianzao.json", 6, this);
		fangwu = new FangWu();
		fps = new Label("", font_number);
		total = new Label("", font_number);
		usable = new Label("", font_number);
		free = new Label("", font_number);
		log = new Label("", font_tips);
		img_jxsmk = (PsdTexture) jiaoxue.findActor("img_jxsmk");
		btn1_zb = (PsdButton) xuanze.findActor("btn1_zb");
		btn1_sy = (PsdButton) xuanze.findActor("btn1_sy");
		btn1_xx = (PsdButton) xuanze.findActor("btn1_xx");
		btn1_c = (PsdButton) xuanze.findActor("btn1_c");
		btn1_dq = (PsdButton) xuanze.findActor("btn1_dq");
		weaponBox = (BlankBox) kuaijielan.findActor("ck_wq");
		armorBox = (BlankBox) kuaijielan.findActor("ck_fz");
		tuding = (PsdTexture) this.chuansong.findActor("img_wanjia");
		re = (Group) chuansong.findActor("btn1_re");
		zhu = (Group) chuansong.findActor("btn1_zhu");
		huang = (Group) chuansong.findActor("btn1_huang");
		redPoint = zhujiemian.findActor("img_hongdian");
		// Ship UI with a small state machine: state 0 is open and state 1 is closing. complete()
		// hides the UI only when the finishing animation belongs to the close state.
		spineUI = new SpineUI("donghuawenjian/ui/chuanui/chuanui.json") {

			short state;

			@Override
			public boolean close() {
				boolean finish = false;
				// A close request is ignored while another animation is still running. The return
				// value tells the caller whether it may remove the black mask.
				if (this.animationComplete()) {
					this.setAnimation("close", false);
					this.state = 1;
					finish = true;
				}
				return finish;
			}

			@Override
			public void complete(AnimationState.TrackEntry trackEntry) {
				if (this.state == 1) {
					this.setVisible(false);
				}
			}

			@Override
			public void open() {
				this.setVisible(true);
				this.setAnimation("open", false);
				this.state = 0;
			}

			@Override
			protected void clickBoundingBox(String boundingBoxName) {
				if (ship.isBuildSuccess()) {
					this.setVisible(false);
					chuansong.setVisible(true);

					GameScreen.this.pause();

					zhujiemian.setTouchable(Touchable.childrenOnly);
					kuaijielan.setTouchable(Touchable.enabled);
					blackMask.remove();
					// Map indexes 1, 2 and 3 are the main, re and huang maps, matching the map
					// files in updateMapAndAsset. The pin is placed at the centre of that map's
					// button.
					switch (game.curMapIndex) {
						case 1 :
							tuding.setPosition(zhu.getX(1), zhu.getY(1));
							break;
						case 2 :
							tuding.setPosition(re.getX(1), re.getY(1));
							break;
						case 3 :
							tuding.setPosition(huang.getX(1), huang.getY(1));
							break;
						default :
							break;
					}

				} else {
					BuildList buildList = getBuildList("chuan");
					openBuildBox(buildList);
				}
			}
		};
	}

	/**
	 * 游戏时间每一天增加都会调用
	 */
	@Override
	public void dayChanged(int day) {
		for (Tip tip : tips) {
			tip.reset();
		}
		processor.putVariable("day", day);
		if (game.curMapIndex != Constant.TEACHMAP) {
			saveGameData();
			savePerMap();
			weather.dayChanged(day);
		}
		bag.dayChanged(day);
		shortcuts.dayChanged(day);
		gameWorld.dayChanged(day);
		img_sjzz.setRotation(0);
		text_zjmsj.setText(String.valueOf(timer.getTotalDay()));
	}

	/**
	 * 把根据配方生成物品掉落到目标actor脚下,可能还会掉到其他actor里
	 */
	public void dropMaterial(String materialName, int materialNum,
			MyActor actor, boolean pick) {
		Material material = newActor(materialName);
		if (actor instanceof Trap) {
			Trap trap = (Trap) actor;
			if (trap.drop) {
				insertActor(material);
				material.boom(actor);
			} else {
				trap.addMaterial(material);
			}
		} else if (pick) {
			pick(material);
		} else {
			insertActor(material);
			material.boom(actor);
		}
	}

	@Override
	public void end(Buff buff, float maxDeath) {
		buffs.removeValue(buff, true);
		if (buff.equals(highestBuff)) {
			maxBuffLevel = 1;
			highestBuff = null;
			for (Buff _buff : buffs) {
				int buffLevel = _buff.getLevel();
				if (buffLevel >= maxBuffLevel) {
					maxBuffLevel = buffLevel;
					highestBuff = _buff;
				}
			}
			if (highestBuff != null) {
				player.setFaceSkin(highestBuff.name);
			} else {
				maxBuffLevel = 0;
				player.setFaceSkin("zhengchang");
			}
		}
		// Only buffs of level above 0 have an icon on the main screen. The icon is named "btn2_"
		// plus the buff name.
		if (buff.getLevel() > 0) {
			String name = "btn2_" + buff.name;
			System.out.println("buff.name==" + buff.name);
			zhujiemian.findActor(name).setVisible(false);
		}
		float random = MathUtils.random();
		if (random >= maxDeath) {
			this.runScript(buff.nextPath, null);
		}
	}

	public void exit() {
	}

	/**
	 * 获得ActorElement
	 */
	public <T extends ActorElement> T findActorElement(String name) {
		return (T) elements.get(name);
	}

	/**
	 * 根据名字搜索buff
	 */
	public Buff findBuff(String name) {
		for (Buff buff : buffs) {
			if (name.equals(buff.name)) {
				return buff;
			}
		}
		return null;
	}

	/**
	 * 死亡界面
	 */
	public void gameEnd() {
		gameEnd = true;
		siwang.setVisible(true);
		psdGroup.addActorAfter(kuaijielan, blackMask);
		this.pause();
	}

	/**
	 * 获取materialName的所有配方
	 */
	public BuildList.BuildData getBuildData(String materialName) {
		return buildLists.get(materialName).getData();
	}

	/**
	 * 获取要造材料名字的配方
	 */
	@Override
	public BuildList getBuildList(String materialName) {
		return buildLists.get(materialName);
	}

	public GameWorld getGameWorld() {
		return gameWorld;
	}

	public RefreshData getRefreshData(String name) {
		return refreshDatas.get(name);
	}

	/**
	 * 获取ui图层中指定名字的Actor
	 */
	public Actor getUiActor(String name) {
		return uiStage.getRoot().findActor(name);
	}

	/**
	 * 获取当前天气类型
	 */
	public int getWeatherType() {
		return weather.getWeatherType();
	}

	public void hideMask() {
		blackMask.remove();
	}

	public void hideUI() {
		psdGroup.setVisible(false);
	}

	@Override
	public void hourChanged(int hour) {
		processor.putVariable("hour", hour);
		if (game.curMapIndex != Constant.TEACHMAP) {
			weather.hourChanged(hour);
		}
		for (BirthPlace place : birthPlaceArray) {
			place.updateSeed();
		}
		bag.hourChanged(hour);
		shortcuts.hourChanged(hour);
		gameWorld.hourChanged(hour);
	}

	/**
	 * Sets global lighting: gamma correction, diffuse light, three blur passes and a dim ambient
	 * light. The world light reaches 1200 units and the player light 800. The player light starts
	 * off.
	 */
	public void initLight() {
		RayHandler.setGammaCorrection(true);
		RayHandler.useDiffuseLight(true);
		rayHandler.setBlurNum(3);
		rayHandler.setAmbientLight(0.7f, 0.7f, 0.7f, 0.2f);
		worldLight.setDistance(1200);
		playerLight.setDistance(800);
		playerLight.setColor(0.9f, 0.9f, 0.9f, 0.9f);
		playerLight.setActive(false);
	}

	/**
	 * 加入地图上的actor
	 */
	public void initMap() {
		for (MapLayer layer : tiledMap.getLayers()) {
			String layerName = layer.getName();
			System.out.println("layerName===" + layerName);
			if (layer instanceof TiledMapTileLayer) {
				if (layerName.startsWith("kezou")) {
					TiledMapTileLayer tileLayer = (TiledMapTileLayer) layer;
					gameWorld.setGround(tileLayer);
					// The reveal buffer is sized from the ground, so it must be created here
					// before any addMapPoint call.
					mapPoint = new float[gameWorld.getSize() * 2];
					mapRateX = ((float) miniMapWidth / gameWorld.worldWidth);
					mapRateY = ((float) miniMapHeight / gameWorld.worldHeight);
				}
				continue;
			}
			if (layerName.equals("zhujue")) {
				int size = layer.getObjects().getCount();
				if (size > 0) {
					// Picks one spawn point uniformly from the layer's objects, indexes 0 to size
					// − 1.
					int index = MathUtils.random(size - 1);
					EllipseMapObject mapObject = (EllipseMapObject) layer
							.getObjects().get(index);
					// An existing player, for example one restored by loadGameData, is reused and
					// only moved.
					if (player == null) {
						player = newActor("zhujue");
					}
					float x = mapObject.getEllipse().x * 2;
					float y = mapObject.getEllipse().y * 2;
					player.setFootPosition(x, y);
					this.insertActor(player);
				}
				continue;
			}
			if (layerName.equals("chuan")) {
				int size = layer.getObjects().getCount();
				if (size > 0) {
					int index = MathUtils.random(size - 1);
					EllipseMapObject mapObject = (EllipseMapObject) layer
							.getObjects().get(index);
					if (ship == null) {
						ship = newActor("chuan");
					}
					float x = mapObject.getEllipse().x * 2;
					float y = mapObject.getEllipse().y * 2;
					ship.setFootPosition(x, y);
					this.insertActor(ship);
				}
				continue;
			}
			if (layerName.equals("cha")) {
				int x = 0;
				for (MapObject mapObject : layer.getObjects()) {
					if (mapObject instanceof EllipseMapObject) {
						EllipseMapObject ellipseObject = (EllipseMapObject) mapObject;
						teachPoint[x++] = ellipseObject.getEllipse().x * 2;
						teachPoint[x++] = ellipseObject.getEllipse().y * 2;
					}
				}
				continue;
			}
			ActorElement element = elements.get(layerName);
			RefreshData data = null;
			for (MapObject mapObject : layer.getObjects()) {
				if (mapObject instanceof EllipseMapObject) {
					EllipseMapObject ellipseObject = (EllipseMapObject) mapObject;
					MyActor actor = newActor(element);
					// In the tutorial, every plant starts fully grown.
					if (game.curMapIndex == Constant.TEACHMAP) {
						if (actor instanceof Plant) {
							((Plant) actor).biggest();
						}
					}
					float x = ellipseObject.getEllipse().x * 2;
					float y = ellipseObject.getEllipse().y * 2;
					actor.setFootPosition(x, y);
					this.insertActor(actor);
				} else if (mapObject instanceof RectangleMapObject) {
					// The refresh data for this layer is looked up once, on its first rectangle,
					// and shared by all its birth places.
					if (data == null) {
						data = refreshDatas.get(layerName);
					}
					RectangleMapObject rectangleObject = (RectangleMapObject) mapObject;
					BirthPlace birthPlace = new BirthPlace(this, gameWorld,
							data);
					if (data == null) {
						System.out.println("data==Null");
					}
					Rectangle rect = rectangleObject.getRectangle();
					birthPlace.setArea(rect.x * 2, rect.y * 2, rect.width * 2,
							rect.height * 2);
					birthPlaceArray.add(birthPlace);
				}
			}
		}
	}

	/**
	 * Registers the functions that .ct scripts may call, looked up by getName(). Each returns a
	 * double, and calls with nothing to report return 0. obj is the object passed to runScript, so
	 * per-object functions check its type first. The buff functions operate on targetBuff and do
	 * nothing while it is null.
	 */
	public void initProcessor() {
		processor.putMethod(new Method() {

			@Override
			public String getName() {
				return "print";
			}

			@Override
			public double invoke(Argument[] args, ExpressionParser parser,
					TeaProcessor processor, Object obj) {
				// String arguments print their raw text; any other argument is evaluated as an
				// expression.
				Argument arg = args[0];
				if (arg.isString) {
					System.out.println("print::" + arg.value);
				} else {
					System.out.println("print::"
							+ arg.getDoubleValue(parser, processor, obj));
				}
				return 0;
			}
		});
		processor.putMethod(new Method() {

			@Override
			public String getName() {
				return "tip";
			}

			@Override
			public double invoke(Argument[] args, ExpressionParser parser,
					TeaProcessor processor, Object obj) {
				int index = (int) args[0].getDoubleValue(parser, processor, obj);
				tip(index);
				return 0;
			}
		});
		// Lets one script start another by asset path, with no context object.
		processor.putMethod(new Method() {

			@Override
			public String getName() {
				return "runScript";
			}

			@Override
			public double invoke(Argument[] args, ExpressionParser parser,
					TeaProcessor processor, Object obj) {
				String path = args[0].value;
				runScript(path, null);
				return 0;
			}
		});
		processor.putMethod(new Method() {

			@Override
			public String getName() {
				return "setAmbientLight";
			}

			@Override
			public double invoke(Argument[] args, ExpressionParser parser,
					TeaProcessor processor, Object obj) {
				float r = (float) args[0].getDoubleValue(parser, processor, obj);
				float g = (float) args[1].getDoubleValue(parser, processor, obj);
				float b = (float) args[2].getDoubleValue(parser, processor, obj);
				float a = (float) args[3].getDoubleValue(parser, processor, obj);
				rayHandler.setAmbientLight(r, g, b, a);
				return 0;
			}
		});
		processor.putMethod(new Method() {

			@Override
			public String getName() {
				return "setWorldLight";
			}

			@Override
			public double invoke(Argument[] args, ExpressionParser parser,
					TeaProcessor processor, Object obj) {
				float r = (float) args[0].getDoubleValue(parser, processor, obj);
				float g = (float) args[1].getDoubleValue(parser, processor, obj);
				float b = (float) args[2].getDoubleValue(parser, processor, obj);
				float a = (float) args[3].getDoubleValue(parser, processor, obj);
				worldLight.setColor(r, g, b, a);
				return 0;
			}
		});
		processor.putMethod(new Method() {

			@Override
			public String getName() {
				return "getPlayerValue";
			}

			@Override
			public double invoke(Argument[] args, ExpressionParser parser,
					TeaProcessor processor, Object obj) {
				// The attribute index is evaluated as a double and truncated to int.
				int index = (int) args[0].getDoubleValue(parser, processor, obj);
				return player.getValue(index);
			}
		});
		processor.putMethod(new Method() {

			@Override
			public String getName() {
				return "setPlayerValue";
			}

			@Override
			public double invoke(Argument[] args, ExpressionParser parser,
					TeaProcessor processor, Object obj) {
				int index = (int) args[0].getDoubleValue(parser, processor, obj);
				float value = (float) args[1].getDoubleValue(parser, processor,
						obj);
				player.setValue(index, value);
				return 0;
			}
		});
		processor.putMethod(new Method() {

			@Override
			public String getName() {
				return "getPlayerDEF";
			}

			@Override
			public double invoke(Argument[] args, ExpressionParser parser,
					TeaProcessor processor, Object obj) {
				return player.getDefence();
			}
		});
		processor.putMethod(new Method() {

			@Override
			public String getName() {
				return "getPlayerATK";
			}

			@Override
			public double invoke(Argument[] args, ExpressionParser parser,
					TeaProcessor processor, Object obj) {
				return player.getAttack();
			}
		});
		processor.putMethod(new Method() {

			@Override
			public String getName() {
				return "getPlayerTemp";
			}

			@Override
			public double invoke(Argument[] args, ExpressionParser parser,
					TeaProcessor processor, Object obj) {
				return player.getCurTemp();
			}
		});
		// Creates a buff listened to by this screen, adds it to the active list and makes it the
		// target of the following buff calls.
		processor.putMethod(new Method() {

			@Override
			public String getName() {
				return "newBuff";
			}

			@Override
			public double invoke(Argument[] args, ExpressionParser parser,
					TeaProcessor processor, Object obj) {
				Buff buff = new Buff(args[0].value);
				buff.setListener(GameScreen.this);
				buffs.add(buff);
				targetBuff = buff;
				return 0;
			}
		});
		// Returns 1 and retargets when a buff with that name exists. Otherwise it returns 0 and
		// keeps the previous target.
		processor.putMethod(new Method() {

			@Override
			public String getName() {
				return "findBuff";
			}

			@Override
			public double invoke(Argument[] args, ExpressionParser parser,
					TeaProcessor processor, Object obj) {
				Buff buff = findBuff(args[0].value);
				if (buff != null) {
					targetBuff = buff;
					return 1;
				}
				return 0;
			}
		});
		processor.putMethod(new Method() {

			@Override
			public String getName() {
				return "clearBuff";
			}

			@Override
			public double invoke(Argument[] args, ExpressionParser parser,
					TeaProcessor processor, Object obj) {
				if (targetBuff != null) {
					targetBuff.clear();
				}
				return 0;
			}
		});
		// Passes maxDeath 1 to end(), and a random value in [0,1) is never at least 1, so a buff
		// removed by script never chains its next script.
		processor.putMethod(new Method() {

			@Override
			public String getName() {
				return "removeBuff";
			}

			@Override
			public double invoke(Argument[] args, ExpressionParser parser,
					TeaProcessor processor, Object obj) {
				if (targetBuff != null) {
					end(targetBuff, 1);
				}
				return 0;
			}
		});
		// Besides storing the level, a level at or above the current maximum makes this buff the
		// face-deciding one, and any positive level shows its icon.
		processor.putMethod(new Method() {

			@Override
			public String getName() {
				return "setLevel";
			}

			@Override
			public double invoke(Argument[] args, ExpressionParser parser,
					TeaProcessor processor, Object obj) {
				if (targetBuff != null) {
					int level = (int) args[0].getDoubleValue(parser, processor,
							obj);
					targetBuff.setLevel(level);
					if (level >= maxBuffLevel) {
						maxBuffLevel = level;
						highestBuff = targetBuff;
						player.setFaceSkin(targetBuff.name);
					}
					if (level > 0) {
						System.out.println("targetBuff::" + targetBuff.name);
						String name = "btn2_" + targetBuff.name;
						zhujiemian.findActor(name).setVisible(true);
					}
				}
				return 0;
			}
		});
		processor.putMethod(new Method() {

			@Override
			public String getName() {
				return "getBuffLevel";
			}

			@Override
			public double invoke(Argument[] args, ExpressionParser parser,
					TeaProcessor processor, Object obj) {
				if (targetBuff != null) {
					return targetBuff.getLevel();
				}
				return 0;
			}
		});
		processor.putMethod(new Method() {

			@Override
			public String getName() {
				return "setBuffTime";
			}

			@Override
			public double invoke(Argument[] args, ExpressionParser parser,
					TeaProcessor processor, Object obj) {
				if (targetBuff != null) {
					int time = (int) args[0].getDoubleValue(parser, processor,
							obj);
					targetBuff.setTime(time);
				}
				return 0;
			}
		});
		processor.putMethod(new Method() {

			@Override
			public String getName() {
				return "getBuffTime";
			}

			@Override
			public double invoke(Argument[] args, ExpressionParser parser,
					TeaProcessor processor, Object obj) {
				if (targetBuff != null) {
					return targetBuff.getTime();
				}
				return 0;
			}
		});
		processor.putMethod(new Method() {

			@Override
			public String getName() {
				return "setRecoveryRate";
			}

			@Override
			public double invoke(Argument[] args, ExpressionParser parser,
					TeaProcessor processor, Object obj) {
				if (targetBuff != null) {
					float recoveryRate = (float) args[0].getDoubleValue(parser,
							processor, obj);
					targetBuff.setRecoveryRate(recoveryRate);
				}
				return 0;
			}
		});
		processor.putMethod(new Method() {

			@Override
			public String getName() {
				return "getRecoveryRate";
			}

			@Override
			public double invoke(Argument[] args, ExpressionParser parser,
					TeaProcessor processor, Object obj) {
				if (targetBuff != null) {
					return targetBuff.getRecoveryRate();
				}
				return 0;
			}
		});
		processor.putMethod(new Method() {

			@Override
			public String getName() {
				return "setNextBuff";
			}

			@Override
			public double invoke(Argument[] args, ExpressionParser parser,
					TeaProcessor processor, Object obj) {
				if (targetBuff != null) {
					String nextPath = args[0].value;
					targetBuff.setNext(nextPath);
				}
				return 0;
			}
		});
		// The three task calls differ only in their arguments: processId and rate per second, plus
		// total duration for the timeliness task, plus duration and seconds per loop for the loop
		// task.
		processor.putMethod(new Method() {

			@Override
			public String getName() {
				return "normalTask";
			}

			@Override
			public double invoke(Argument[] args, ExpressionParser parser,
					TeaProcessor processor, Object obj) {
				if (targetBuff != null) {
					int processId = (int) args[0].getDoubleValue(parser,
							processor, obj);
					float perSec = (float) args[1].getDoubleValue(parser,
							processor, obj);
					BuffTask task = new BuffTask(processId, perSec);
					targetBuff.addTask(task);
				}
				return 0;
			}
		});
		processor.putMethod(new Method() {

			@Override
			public String getName() {
				return "timelinessTask";
			}

			@Override
			public double invoke(Argument[] args, ExpressionParser parser,
					TeaProcessor processor, Object obj) {
				if (targetBuff != null) {
					int processId = (int) args[0].getDoubleValue(parser,
							processor, obj);
					float perSec = (float) args[1].getDoubleValue(parser,
							processor, obj);
					int totalSec = (int) args[2].getDoubleValue(parser,
							processor, obj);
					TimelinessTask task = new TimelinessTask(processId, perSec,
							totalSec);
					targetBuff.addTask(task);
				}
				return 0;
			}
		});
		processor.putMethod(new Method() {

			@Override
			public String getName() {
				return "loopTask";
			}

			@Override
			public double invoke(Argument[] args, ExpressionParser parser,
					TeaProcessor processor, Object obj) {
				if (targetBuff != null) {
					int processId = (int) args[0].getDoubleValue(parser,
							processor, obj);
					float perSec = (float) args[1].getDoubleValue(parser,
							processor, obj);
					int totalSec = (int) args[2].getDoubleValue(parser,
							processor, obj);
					int secPerLoop = (int) args[3].getDoubleValue(parser,
							processor, obj);
					LoopTask task = new LoopTask(processId, perSec, totalSec,
							secPerLoop);
					targetBuff.addTask(task);
				}
				return 0;
			}
		});
		// The third argument is read as literal text through Boolean.parseBoolean, so only "true"
		// (any case) queues a pickup. The drop happens only when the context object is a MyActor.
		processor.putMethod(new Method() {

			@Override
			public String getName() {
				return "dropMaterial";
			}

			@Override
			public double invoke(Argument[] args, ExpressionParser parser,
					TeaProcessor processor, Object obj) {
				String materialName = args[0].value;
				int num = (int) args[1].getDoubleValue(parser, processor, obj);
				boolean pick = Boolean.parseBoolean(args[2].value);
				if (obj instanceof MyActor) {
					MyActor actor = (MyActor) obj;
					dropMaterial(materialName, num, actor, pick);
				}
				return 0;
			}

		});
		processor.putMethod(new Method() {

			@Override
			public String getName() {
				return "getDistance";
			}

			@Override
			public double invoke(Argument[] args, ExpressionParser parser,
					TeaProcessor processor, Object obj) {
				if (obj instanceof MyActor) {
					MyActor actor = (MyActor) obj;
					return actor.getDistance(player);
				}
				return 0;
			}
		});
		processor.putMethod(new Method() {

			@Override
			public String getName() {
				return "getTemp";
			}

			@Override
			public double invoke(Argument[] args, ExpressionParser parser,
					TeaProcessor processor, Object obj) {
				return weather.getTemperature();
			}
		});
		processor.putMethod(new Method() {

			@Override
			public String getName() {
				return "getWeather";
			}

			@Override
			public double invoke(Argument[] args, ExpressionParser parser,
					TeaProcessor processor, Object obj) {
				return weather.getWeatherType();
			}
		});
		processor.putMethod(new Method() {

			@Override
			public String getName() {
				return "cook";
			}

			@Override
			public double invoke(Argument[] args, ExpressionParser parser,
					TeaProcessor processor, Object obj) {
				String productName = args[0].value;
				int effect = (int) args[1].getDoubleValue(parser, processor,
						obj);
				if (obj instanceof CookPot) {
					CookPot cookPot = (CookPot) obj;
					cookPot.confirmCook(productName, effect);
				}
				return 0;
			}
		});
		// Counts ingredient boxes 1 to 4 whose material has this name, not stack sizes. Two boxes
		// holding the same food give 2.
		processor.putMethod(new Method() {

			@Override
			public String getName() {
				return "getCookNum";
			}

			@Override
			public double invoke(Argument[] args, ExpressionParser parser,
					TeaProcessor processor, Object obj) {
				String name = args[0].value;
				int num = 0;
				for (int i = 1; i < 5; i++) {
					Material m = prBoxs[i].getMaterial();
					if (m != null && name.equals(m.getName())) {
						num++;
					}
				}
				return num;
			}
		});
		// Sums the given cook value over the four ingredient boxes. btn1_pr runs the cook script
		// only after checking that all five boxes are filled.
		processor.putMethod(new Method() {

			@Override
			public String getName() {
				return "getCookValue";
			}

			@Override
			public double invoke(Argument[] args, ExpressionParser parser,
					TeaProcessor processor, Object obj) {
				int type = (int) args[0].getDoubleValue(parser, processor, obj);
				float value = 0;
				for (int i = 1; i < 5; i++) {
					Material m = prBoxs[i].getMaterial();
					value += m.getCookValue(type);
				}
				return value;
			}
		});
		processor.putMethod(new Method() {

			@Override
			public String getName() {
				return "farm";
			}

			@Override
			public double invoke(Argument[] args, ExpressionParser parser,
					TeaProcessor processor, Object obj) {
				String product = args[0].value;
				if (obj instanceof ProductiveBuild) {
					ProductiveBuild actor = (ProductiveBuild) obj;
					actor.setProduction(product);
				}
				return 0;
			}
		});
		// Returns -1 when the context is not a Food, so scripts can tell "not food" from a real
		// rate.
		processor.putMethod(new Method() {

			@Override
			public String getName() {
				return "getFreshness";
			}

			@Override
			public double invoke(Argument[] args, ExpressionParser parser,
					TeaProcessor processor, Object obj) {
				if (obj instanceof Food) {
					Food actor = (Food) obj;
					return actor.getFreshnessRate();
				}
				return -1;
			}
		});
		// Returns -1 when the context is not a Plant.
		processor.putMethod(new Method() {

			@Override
			public String getName() {
				return "getAgeGroup";
			}

			@Override
			public double invoke(Argument[] args, ExpressionParser parser,
					TeaProcessor processor, Object obj) {
				if (obj instanceof Plant) {
					Plant actor = (Plant) obj;
					return actor.getAgeGroup();
				}
				return -1;
			}
		});
		// Applies to either equipment or builds; other contexts are ignored.
		processor.putMethod(new Method() {

			@Override
			public String getName() {
				return "addDurability";
			}

			@Override
			public double invoke(Argument[] args, ExpressionParser parser,
					TeaProcessor processor, Object obj) {
				float value = (float) args[0].getDoubleValue(parser, processor,
						obj);
				if (obj instanceof Equipment) {
					Equipment actor = (Equipment) obj;
					actor.addDurability(value);
				} else if (obj instanceof Build) {
					Build build = (Build) obj;
					build.addDurability(value);
				}
				return 0;
			}
		});
		processor.putMethod(new Method() {

			@Override
			public String getName() {
				return "setAttack";
			}

			@Override
			public double invoke(Argument[] args, ExpressionParser parser,
					TeaProcessor processor, Object obj) {
				if (obj instanceof Weapon) {
					float value = (float) args[0].getDoubleValue(parser,
							processor, obj);
					Weapon weapon = (Weapon) obj;
					weapon.setAttack(value);
				}
				return 0;
			}
		});
		processor.putMethod(new Method() {

			@Override
			public String getName() {
				return "setDefence";
			}

			@Override
			public double invoke(Argument[] args, ExpressionParser parser,
					TeaProcessor processor, Object obj) {
				if (obj instanceof Armor) {
					float value = (float) args[0].getDoubleValue(parser,
							processor, obj);
					Armor armor = (Armor) obj;
					armor.setDefence(value);
				}
				return 0;
			}
		});
		processor.putMethod(new Method() {

			@Override
			public String getName() {
				return "getLightLevel";
			}

			@Override
			public double invoke(Argument[] args, ExpressionParser parser,
					TeaProcessor processor, Object obj) {
				if (obj instanceof LightSource) {
					LightSource light = (LightSource) obj;
					return light.getLevel();
				}
				return 0;
			}
		});
		processor.putMethod(new Method() {

			@Override
			public String getName() {
				return "addGift";
			}

			@Override
			public double invoke(Argument[] args, ExpressionParser parser,
					TeaProcessor processor, Object obj) {
				// Returns the rolled count of the gift that was added.
				int index = (int) args[0].getDoubleValue(parser, processor, obj);
				return addGift(index).getNum();
			}
		});
	}

	/**
	 * Called once, from the first show(), after the bags exist, because the bag upgrade button
	 * depends on bag.getSize(). Lays out the debug labels, gift row and tip label, sets the
	 * z-order of panels inside psdGroup and attaches every input listener.
	 */
	public void initUI() {
		// Debug labels for frames per second and memory, filled by printLog. The group starts
		// hidden.
		VerticalGroup verticalGroup = new VerticalGroup();
		verticalGroup.addActor(fps);
		verticalGroup.addActor(total);
		verticalGroup.addActor(free);
		verticalGroup.addActor(usable);
		verticalGroup.left();
		verticalGroup.columnLeft();
		verticalGroup.setPosition(20, 540);
		verticalGroup.setVisible(false);

		giftsGroup = new HorizontalGroup();
		giftsGroup.space(22);
		giftsGroup.wrapSpace(22);

		// The gift row is wide enough for four 182-wide items and wraps onto further rows. It is
		// centred on the 1920×1080 UI.
		giftsGroup.setWidth(182 * 4);
		giftsGroup.setPosition(960, 540, Align.center);
		giftsGroup.wrap();
		log.setVisible(false);
		log.setAlignment(Align.bottom, Align.left);
		log.setWidth(700);
		log.setWrap(true);
		log.setPosition(960, 760, 4);

		siwang.setVisible(false);
		img_sjzz.setColor(1, 1, 1, 0.5f);
		img_sjzz.setOrigin(img_sjzz.getWidth() / 2, 20);
		btn_fight.setTouchable(Touchable.disabled);
		btn_collect.setTouchable(Touchable.disabled);

		touchpad.setPosition(20, 0);
		zhujiemian.setVisible(true);
		zhujiemian.addActor(touchpad);

		weaponBox.setType(Constant.EQUIPBOX);
		weaponBox.setMask(Constant.WEAPON);
		armorBox.setType(Constant.EQUIPBOX);
		armorBox.setMask(Constant.ARMOR);

		kuaijielan.setVisible(true);
		// Shifts the bag panel up by its own height so it starts off screen. playBag slides it
		// between a bottom edge of 1080 − height (shown) and 1080 (hidden).
		beibao.moveBy(0, beibao.getHeight());
		// The upgrade button appears only while the bag is below its 20-slot maximum. upgradeBag
		// hides it again at 20.
		if (bag.getSize() < 20) {
			btn1_gzbb.setVisible(true);
		}
		btn1_dq.setVisible(true);
		ditu.findActor("btn1_fangda").setTouchable(Touchable.enabled);
		spineUI.setVisible(false);
		spineUI.setName("transmit");
		prBoxs[0].setType(Constant.BURNBOX);
		int i = 1;
		for (int size = prBoxs.length; i < size; i++) {
			prBoxs[i].setType(Constant.COOKBOX);
		}

		shengchan.setName("shengchan");
		shengchan.setVisible(false);
		jianzao.setName("jianzao");
		jianzao.setVisible(false);
		fangwu.setName("fangwu");
		fangwu.setVisible(false);

		boxTitle.setStyle(font_bdlistl);
		bagDescription.setStyle(font_material);
		bagDescription.setWrap(true);
		bagDescription.setAlignment(Align.left, Align.left);
		boxDescription.setStyle(font_bdlistd);
		boxDescription.setWrap(true);
		boxDescription.setAlignment(Align.left, Align.left);

		red.setVisible(false);
		red.setTouchable(Touchable.disabled);
		gray.setVisible(false);
		gray.setTouchable(Touchable.disabled);
		img_cjsh.setVisible(false);
		img_cjsh.setTouchable(Touchable.disabled);

		psdGroup.addActor(log);
		psdGroup.addActor(red);
		psdGroup.addActor(gray);
		psdGroup.addActor(verticalGroup);

		// Placing these panels directly after the shortcut bar draws them above it, and the black
		// mask is later inserted at the same spot to dim what lies beneath.
		psdGroup.addActorAfter(kuaijielan, fangwu);
		psdGroup.addActorAfter(kuaijielan, shengchan);
		psdGroup.addActorAfter(kuaijielan, jianzao);
		psdGroup.addActorAfter(kuaijielan, spineUI);
		psdGroup.addActorAfter(img_cjsh, giftsGroup);
		// childrenOnly lets touches reach the widgets while the group itself never claims empty
		// space.
		psdGroup.setTouchable(Touchable.childrenOnly);
		img_kuang2.toFront();
		red.toBack();
		gray.toBack();
		chuansong.setVisible(false);

		uiStage.addActor(psdGroup);
		uiStage.addActor(chuansong);
		stageGroup.add(myActorStage);
		stageGroup.add(uiStage);

		// Handles Back (or A) by closing only the topmost open panel, in this priority: gift
		// panel, recipe box, store, cook pot, bag, house, production panel, build panel, ship UI.
		// With nothing open, outside the tutorial, it toggles the pause menu. The same chain runs
		// in touchUp when the black mask is tapped, so both must change together.
		uiStage.addListener(new InputListener() {

			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				boolean touch = false;
				System.out.println("keyDownBack");
				if (keycode == Input.Keys.BACK || keycode == Input.Keys.A) {
					if (img_cjsh.isVisible()) {
						img_cjsh.setVisible(false);
						blackMask.remove();
						resume();
						// Closing the gift panel queues every gift for pickup and empties the
						// list, so gifts are not offered twice.
						for (Material material : gifts) {
							pick(material);
						}
						gifts.clear();
						touch = true;
					}else if (jianzaokuang.isVisible()) {
						jianzaokuang.setVisible(false);
						blackMask.remove();
						// The recipe box was opened from one of these panels. Closing it reopens
						// that panel with the mask behind it, or else dims only the main screen.
						if (shengchan.isVisible()) {
							psdGroup.addActorAfter(kuaijielan,
									blackMask);
							shengchan.open();
						} else if (jianzao.isVisible()) {
							psdGroup.addActorAfter(kuaijielan,
									blackMask);
							jianzao.open();
						} else if (spineUI.isVisible()) {
							psdGroup.addActorAfter(kuaijielan,
									blackMask);
							spineUI.open();
						} else {
							psdGroup.addActorAfter(zhujiemian,
									blackMask);
						}
						touch = true;
					} else if (choose != null && choose.isVisible()) {
						closeStore();
						chooseStore.close();
						playBag(false, false);
						touch = true;
					} else if (pengren.isVisible()) {
						closeCookPot();
						chooseCookPot.cancelCook();
						playBag(false, false);
						touch = true;
					} else if (beibao.isVisible()) {
						playBag(false, true);
						blackMask.remove();
						touch = true;
					} else if (fangwu.isVisible()) {
						if (fangwu.close()) {
							blackMask.remove();
						}
						touch = true;
					} else if (shengchan.isVisible()) {
						if (shengchan.close()) {
							blackMask.remove();
						}
						touch = true;
					} else if (jianzao.isVisible()) {
						if (jianzao.close()) {
							blackMask.remove();
						}
						touch = true;
					} else if (spineUI.isVisible()) {
						if (spineUI.close()) {
							blackMask.remove();
						}
						touch = true;
					} else {
						if (game.curMapIndex != Constant.TEACHMAP) {
							if (zanting.isVisible()) {
								resume();
								blackMask.remove();
								zanting.setVisible(false);
							} else {
								pause();
								zanting.setVisible(true);
								((Label) zanting.findActor("text_chts"))
										.setText(String.valueOf(timer
												.getTotalDay()));
								psdGroup.addActorBefore(kuaijielan,
										blackMask);
							}
						}
						touch = true;
					}
				}
				return touch;
			}

			// Per-gesture state: the touch-down point, the previous drag point, the box being
			// dragged and whether the drag threshold has been passed.
			float touchDownX, touchDownY, deltaX, deltaY;
			BlankBox touchDownBox;
			boolean dragging;

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				boolean touch = true;
				touchDownX = x;
				touchDownY = y;
				// While the minimap is shown every touch is claimed, so drags pan the map.
				if (!ditu.isVisible()) {
					if (xuanze.isVisible()) {
						img_kuang2.setVisible(false);
						System.out.println("xuanze.touch"
								+ xuanze.getTouchable());
						xuanze.setVisible(false);
						if (beibao.isVisible()) {
							bagDescription.setVisible(false);
						}
					}
					Actor target = event.getTarget();
					System.out.println("target.Name" + target.getName() + "::"
							+ target.getZIndex());
					// getZIndex() is -1 for an actor without a parent, such as the stage root.
					// Returning false then leaves the touch unclaimed by the UI.
					if (target != null && target.getZIndex() != -1) {
						if (target instanceof BlankBox) {
							BlankBox box = (BlankBox) target;
							if (box.touchDown(x, y)) {
								touchDownBox = box;
							}
						}
					} else {
						System.out.println("noTouch");
						touch = false;
					}
				}
				return touch;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				// A drag begins only after moving more than 50 units on either axis. Seeding
				// deltaX/deltaY with the current point makes the first step zero.
				if (!dragging
						&& (Math.abs(touchDownX - x) > 50
								|| Math.abs(touchDownY - y) > 50)) {
					dragging = true;
					deltaX = x;
					deltaY = y;
				}
				if (dragging) {
					// delta = previous − current, so the map moves opposite to the finger. It is
					// scaled by mapCameraRate and clamped to 0..miniMapWidth/Height in the
					// direction of travel. Example: the finger moves 20 right at rate 0.4, so the
					// camera moves 8 left.
					deltaX -= x;
					deltaY -= y;
					if (ditu.isVisible()) {
						System.out.println("1111111111111111111111111111111111");
						float positionX = mapCamera.position.x;
						float positionY = mapCamera.position.y;
						float deltaX_ = deltaX < 0 ? Math.max(0, deltaX * mapCameraRate + positionX)
								: Math.min(miniMapWidth, deltaX * mapCameraRate + positionX);
						float deltaY_ = deltaY < 0 ? Math.max(0, deltaY * mapCameraRate + positionY)
								: Math.min(miniMapHeight, deltaY * mapCameraRate + positionY);
						mapCamera.position.x = deltaX_;
						mapCamera.position.y = deltaY_;
					} else if (touchDownBox != null) {
						touchDownBox.drag(x, y);
					}
					deltaX = x;
					deltaY = y;
				}
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				dragging = false;
				if (touchDownBox != null) {
					// On release the UI is hit-tested. Releasing on the same box is a tap, and box
					// types 0 and 1 then get the selection frame and the use menu above the box.
					// Another box receives the item, any other UI widget cancels the drag, and
					// empty space hands the item to the world.
					Actor hit = uiStage.hit(x, y, true);
					if (hit != null) {
						System.out.println("hit.name" + hit.getName());
						if (hit instanceof BlankBox) {
							System.out.println("hit instanceof BlankBox");
							BlankBox hitBox = (BlankBox) hit;
							if (hitBox.equals(touchDownBox)) {
								hitBox.reset();
								if (hitBox.getType() <= 1) {
									img_kuang2.setVisible(true);
									point.set(hitBox.getWidth() / 2,
											hitBox.getHeight() / 2);
									hitBox.localToStageCoordinates(point);
									img_kuang2.setPosition(point.x, point.y, 1);
									xuanze.setPosition(point.x, point.y
											+ hitBox.getHeight() / 2, 4);
									Material material = hitBox.getMaterial();
									if (material != null) {
										chooseMaterial = material;
										if (beibao.isVisible()) {
											bagDescription.setVisible(true);
											MaterialElement materialElement = findActorElement(material
													.getName());
											bagDescription
													.setText(materialElement.description);
										}
										openUseBox();
									} else {
										if (beibao.isVisible()) {
											bagDescription.setVisible(false);
										}
									}
								}
							} else {
								touchDownBox.dragToOtherBox(hitBox);
							}
						} else {
							System.out.println("!hit instanceof BlankBox");
							touchDownBox.reset();
						}
					} else {
						// The UI and world stages use different cameras, so the point goes UI
						// stage → screen → world stage before the world hit test.
						uiStage.stageToScreenCoordinates(point.set(x, y));
						myActorStage.screenToStageCoordinates(point);
						hit = myActorStage.hit(point.x, point.y, true);
						if (hit instanceof LightSource) {
							touchDownBox.dragToLightSource((LightSource) hit);
						} else {
							touchDownBox.dragToBlank();
						}
					}
					touchDownBox = null;
				} else {
					// A touch that did not start on a box only matters when it lands on the black
					// mask. It then closes the topmost panel, like the Back key.
					Actor target = event.getTarget();
					System.out.println(target.getName() + ".touchUp");
					if (target.equals(blackMask)) {
						System.out.println("index::" + target.getZIndex());
						System.out.println("cancel");
						if (img_cjsh.isVisible()) {
                            img_cjsh.setVisible(false);
                            blackMask.remove();
                            resume();
                            for (Material material : gifts) {
                                pick(material);
                            }
                            gifts.clear();
                        } else if (jianzaokuang.isVisible()) {
							jianzaokuang.setVisible(false);
							blackMask.remove();
							if (shengchan.isVisible()) {
								psdGroup.addActorAfter(kuaijielan,
										blackMask);
								shengchan.open();
							} else if (jianzao.isVisible()) {
								psdGroup.addActorAfter(kuaijielan,
										blackMask);
								jianzao.open();
							}else if (spineUI.isVisible()) {
								psdGroup.addActorAfter(kuaijielan,
										blackMask);
								spineUI.open();
							} else {
								psdGroup.addActorAfter(zhujiemian,
										blackMask);
							}
						} else if (choose != null && choose.isVisible()) {
							closeStore();
							chooseStore.close();
							playBag(false, false);
						} else if (pengren.isVisible()) {
							closeCookPot();
							chooseCookPot.cancelCook();
							playBag(false, false);
						} else if (beibao.isVisible()) {
							playBag(false, true);
							blackMask.remove();
						} else if (fangwu.isVisible()) {
							if (fangwu.close()) {
								blackMask.remove();
							}
						} else if (shengchan.isVisible()) {
							if (shengchan.close()) {
								blackMask.remove();
							}
						} else if (jianzao.isVisible()) {
							if (jianzao.close()) {
								blackMask.remove();
							}
						} else if (spineUI.isVisible()) {
							if (spineUI.close()) {
								blackMask.remove();
							}
						}
					}
				}
			}
		});
		// World touches are claimed only for Build actors. The tapped part of the build decides
		// the action: "gou" confirms a valid placement (or removes an invalid one), "cha" cancels
		// placement, and "dj" interacts.
		myActorStage.addListener(new InputListener() {
			Build hit;

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				boolean touch = true;
				System.out.println("myActorStage.TouchDown");
				Actor target = event.getTarget();
				System.out.println("target.Name" + target.getName() + "::"
						+ target.getZIndex());
				if (target instanceof Build) {
					hit = (Build) target;
					this.hit.touchDown(x, y);
				} else {
					touch = false;
				}
				return touch;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				if (hit != null) {
					this.hit.drag(x, y);
				}
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				if (hit != null) {
					if (this.hit.clicked(x, y)) {
						String boundingBoxName = this.hit.getClickBox();
						// Both outcomes clear drawBuild when it is this build, so render stops
						// drawing the preview, and they show the UI that placement hid.
						if (boundingBoxName.equals("gou_boundingbox")) {
							if (this.hit.canBuild) {
								if (this.hit.equals(drawBuild)) {
									drawBuild = null;
								}
								this.hit.confirm();
								System.out.println("confirmBuild");
								psdGroup.setVisible(true);
								teachNext(10);
							} else {
								if (this.hit.equals(drawBuild)) {
									drawBuild = null;
								}
								System.out.println("cancleBuild1");
								this.hit.removeFromWorld();
								this.hit.remove();
								psdGroup.setVisible(true);

							}
						}
						if (boundingBoxName.equals("cha_boundingbox")) {
							System.out.println("cancleBuild2");
							if (this.hit.equals(drawBuild)) {
								drawBuild = null;
							}
							this.hit.removeFromWorld();
							this.hit.remove();
							psdGroup.setVisible(true);

						}
						if (boundingBoxName.equals("dj_boundingbox")) {
							if (this.hit.isBuildSuccess()) {
								float distance = this.hit.getDistance(player);
								// Interaction needs the player within 200 world units and a build
								// whose openInterface() agrees. The build type then picks the
								// panel.
								if (distance <= 200) {
									if (this.hit.openInterface()) {
										switch (this.hit.getBuildType()) {
										case Constant.COOKPOT:
											openCookPot((CookPot) this.hit);
											break;
										case Constant.PRODUCTIVEBUILD:
											openShengChan((ProductiveBuild) this.hit);
											break;
										case Constant.STORE:
											openStore((Store) this.hit);
											break;
										case Constant.HOUSE:
											openHouse((House) this.hit);
											break;
										default:
											if (this.hit.getName().equals(
													"chuan")) {
												openTransmit(this.hit, false);
											}
											break;
										}
									}
								}
							} else if (this.hit.getName().equals("chuan")
									&& this.hit.getBuildState() == 0) {// 维修船只
								openTransmit(this.hit, true);
							} else {
								this.hit.build();
							}
						}
					}
				}
				// Cleared on every release so later drag events without a new touch-down are
				// ignored.
				hit = null;
			}
		});
		zhujiemian.findActor("btn2_rwzt").addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				System.out.println("btn2_rwzt.clicked");
				teachNext(15);
			}
		});
		zhujiemian.findActor("btn1_bb").addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				System.out.println("btn1_bb.clicked");
				beibao.setVisible(true);
				psdGroup.addActorAfter(zhujiemian, blackMask);
				System.out.println(psdGroup);
				playBag(true, true);
				if (hide) {
					playShortcut(true);
				}
			}
		});
		zhujiemian.findActor("btn1_jz").addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				System.out.println("btn1_jz.clicked");
				psdGroup.addActorAfter(kuaijielan, blackMask);
				jianzao.setProducer(player);
				jianzao.open();
			}
		});
		// Opens the pause panel with the mask inserted before the shortcut bar, and shows the day
		// count. teachNext(16) advances the tutorial only at that step.
		zhujiemian.findActor("btn1_zt").addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						System.out.println("btn1_zt.clicked");
						if (game.isAdEnable(4)) {
							game.showAd(4);
						}
						pause();
						zanting.setVisible(true);
						((Label) zanting.findActor("text_chts")).setText(String
								.valueOf(timer.getTotalDay()));
						psdGroup.addActorBefore(kuaijielan, blackMask);
						teachNext(16);
					}
				});
		zhujiemian.findActor("btn1_ygsc").addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				System.out.println("btn1_ygsc.clicked");
				pause();
				game.openClothesStore();
			}
		});
		psdGroup.findActor("btn1_ztjx").addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				System.out.println("btn1_ztjx.clicked");
				resume();
				blackMask.remove();
				zanting.setVisible(false);
			}
		});
		// Both exit buttons save before exiting. They differ only in guaji: btn1_gjtc sets it true
		// so the next load simulates the time spent away, and btn1_bctc sets it false so it does
		// not.
		psdGroup.findActor("btn1_bctc").addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				System.out.println("btn1_ztjx.clicked");
				guaji = false;
				saveGameData();
				savePerMap();
				game.exit();
			}
		});
		psdGroup.findActor("btn1_gjtc").addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				guaji = true;
				saveGameData();
				savePerMap();
				game.exit();
			}

		});
		// Opens the minimap at the closest zoom (level 0, viewport 0.4× the screen), centred on
		// the player converted to minimap coordinates.
		zhujiemian.findActor("btn1_dt").addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				System.out.println("btn1_dt.clicked");
				ditu.setVisible(true);
				zhujiemian.setVisible(false);
				kuaijielan.setVisible(false);
				mapCameraLevel = 0;
				mapCameraRate = 0.4f;
				mapCamera.viewportWidth = Constant.VIEWPORT_WIDTH * mapCameraRate;
				mapCamera.viewportHeight = Constant.VIEWPORT_HEIGHT * mapCameraRate;
				mapCamera.position.x = player.getX(1) * mapRateX;
				mapCamera.position.y = player.getY(1) * mapRateY;
			}
		});
		ditu.findActor("btn1_ditu").addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				System.out.println("btn1_ditu.clicked");
				ditu.setVisible(false);
				zhujiemian.setVisible(true);
				kuaijielan.setVisible(true);
			}
		});
		// btn1_fangda lowers the level, making the viewport smaller (zooming in) down to level 0.
		// btn1_suoxiao below raises it up to level 3, a full-size viewport.
		ditu.findActor("btn1_fangda").addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				System.out.println("btn1_fangda.clicked");
				if (mapCameraLevel != 0) {
					mapCameraLevel--;
					mapCameraRate = 0.4f + mapCameraLevel * 0.2f;
					mapCamera.viewportWidth = Constant.VIEWPORT_WIDTH * mapCameraRate;
					mapCamera.viewportHeight = Constant.VIEWPORT_HEIGHT * mapCameraRate;
				}
			}
		});
		ditu.findActor("btn1_suoxiao").addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				System.out.println("btn1_suoxiao.clicked");
				if (mapCameraLevel < 3) {
					mapCameraLevel++;
					mapCameraRate = 0.4f + mapCameraLevel * 0.2f;
					mapCamera.viewportWidth = Constant.VIEWPORT_WIDTH * mapCameraRate;
					mapCamera.viewportHeight = Constant.VIEWPORT_HEIGHT * mapCameraRate;
				}
			}
		});
		// Each tutorial button advances its own step. The buttons named jx16, jx17 and jx18 send
		// 17, 18 and 19, so a button's number is one less than the step it advances.
		jiaoxue.findActor("btn1_jx0").addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						System.out.println("btn1_jx0.clicked");
						teachNext(0);
					}
				});
		jiaoxue.findActor("btn1_jx6").addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						System.out.println("btn1_jx6.clicked");
						teachNext(6);
					}
				});
		jiaoxue.findActor("btn1_jx8").addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						System.out.println("btn1_jx8.clicked");
						// Besides advancing, gives every ingredient of three recipes, with stacks
						// split by loadList.
						teachNext(8);
						loadList("duanzaotai", false);
						loadList("tiejia", false);
						loadList("tiejian", false);
					}
				});
		jiaoxue.findActor("btn1_jx16").addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				System.out.println("btn1_jx16.clicked");
				teachNext(17);
			}
		});
		jiaoxue.findActor("btn1_jx17").addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				System.out.println("btn1_jx17.clicked");
				teachNext(18);
			}
		});
		jiaoxue.findActor("btn1_jx18").addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				System.out.println("btn1_jx18.clicked");
				// Hides the current step's widget before step 19 ends the tutorial.
				jiaoxue.findActor(String.valueOf(teachIndex)).setVisible(false);
				teachNext(19);
			}
		});
		// Confirms whichever flow opened the recipe box: production panel, build panel or ship.
		// With none of them open it is a bag upgrade, whose recipe is "beibao" plus the current
		// size, for example "beibao8".
		btn1_tkjz.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				System.out.println("btn1_tkjz.clicked");
				blackMask.remove();
				jianzaokuang.setVisible(false);
				if (shengchan.isVisible()) {
					shengchan.confirmBuild();
				} else if (jianzao.isVisible()) {
					jianzao.confirmBuild();
				} else if (spineUI.isVisible()) {
					ship.confirm();
					spineUI.setVisible(false);
				} else {
					player.confirmProduce(getBuildData("beibao" + bag.getSize()));
					psdGroup.addActorAfter(zhujiemian, blackMask);
				}
				teachNext(9);
			}
		});
		// btn1_sl raises the shortcut bar and btn1_xl lowers it. hide remembers the lowered state
		// so panels can raise it when they open.
		btn1_sl.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				System.out.println("btn1_sl.clicked");
				hide = false;
				playShortcut(true);
			}
		});
		btn1_xl.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				System.out.println("btn1_xl.clicked");
				hide = true;
				playShortcut(false);
			}
		});
		btn1_pr.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				System.out.println("btn1_pr.clicked");
				// Cooking needs fuel plus all four ingredients, and fireBurnValue(5) on the fuel
				// must succeed. A fuel stack that reaches 0 is removed from the world and its box.
				for (int i = 0; i < 5; i++) {
					if (prBoxs[i].getMaterial() == null) {
						return;
					}
				}
				Material w = prBoxs[0].getMaterial();
				if (w.fireBurnValue(5)) {
					if (w.getNum() == 0) {
						w.removeFromWorld();
						w.remove();
						prBoxs[0].setMaterial(null);
					}
				} else {
					return;
				}
				// Copies the boxes into the pot first, because the cook script reads the pot
				// through its context. The boxes keep their materials for getCookNum/getCookValue.
				closeCookPot();
				runScript("jiaoben/cook/ct/cook.ct", chooseCookPot);
				playBag(false, false);
			}
		});
		// Shared by the eat, equip and use buttons. used() on the material carries out the
		// type-specific action.
		ClickListener chooseListener = new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				chooseMaterial.used();
				img_kuang2.setVisible(false);
				xuanze.setVisible(false);
			}
		};
		btn1_c.addListener(chooseListener);
		btn1_zb.addListener(chooseListener);
		btn1_sy.addListener(chooseListener);
		// Unequips: the item is reset and put back into the bags.
		btn1_xx.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				chooseMaterial.reset();
				chooseMaterial.addInBagAgain();
				img_kuang2.setVisible(false);
				xuanze.setVisible(false);
			}
		});
		btn1_dq.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// 点击丢弃
				System.out.println("btn1_dq.click");
				chooseMaterial.pushed();
				img_kuang2.setVisible(false);
				xuanze.setVisible(false);
			}
		});
		chuansong.findActor("btn1_gb").addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// 点击关闭
				chuansong.setVisible(false);
				resume();
			}
		});
		// Travel buttons save the current map, switch the map index and reload through the loading
		// screen. Choosing the map already loaded does nothing.
		re.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (game.curMapIndex != Constant.REMAP) {
					chuansong.setVisible(false);
					savePerMap();
					game.curMapIndex = Constant.REMAP;
					game.setScreen(Constant.LOADINGSCREEN);
				}
			}
		});
		zhu.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (game.curMapIndex != Constant.MAINMAP) {
					chuansong.setVisible(false);
					savePerMap();
					game.curMapIndex = Constant.MAINMAP;
					game.setScreen(Constant.LOADINGSCREEN);
				}
			}
		});
		huang.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (game.curMapIndex != Constant.HUANGMAP) {
					chuansong.setVisible(false);
					savePerMap();
					game.curMapIndex = Constant.HUANGMAP;
					game.setScreen(Constant.LOADINGSCREEN);
				}
			}
		});
		btn1_gzbb.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				BuildList buildList = getBuildList("beibao" + bag.getSize());
				openBuildBox(buildList);
				
			}
		});
		// btn1_tcyx exits to the game's restart path. btn1_cxks clears the run with
		// restartGame(true) and reloads.
		siwang.findActor("btn1_tcyx").addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.reStart();
				game.exit();
			}
		});
		siwang.findActor("btn1_cxks").addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				restartGame(true);
				game.reStart();
				game.setScreen(Constant.LOADINGSCREEN);
			}
		});
		// The first-revive button is shown only while the game allows a first revive.
		// onPayFinished hides it after a successful payVersion 0.
		if (!game.firstRevive) {
			siwang.findActor("btn1_scfh").setVisible(false);
		}
		siwang.findActor("btn1_scfh").addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.pay(0);
			}
		});
		siwang.findActor("btn1_ydfh").addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.pay(1);

			}
		});
		if (!game.isAdEnable(7)) {
			siwang.findActor("btn1_sp").setVisible(false);
		}
		siwang.findActor("btn1_sp").addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (game.isAdEnable(7)) {
					game.showAd(7);
				}
			}
		});
		if (!game.isAdEnable(8)) {
			zhujiemian.findActor("btn1_sp").setVisible(false);
		}
		zhujiemian.findActor("btn1_sp").addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (game.isAdEnable(8)) {
					game.showAd(8);
				}
			}
		});
	}

	/**
	 * 添加指定actor到actor舞台
	 */
	public void insertActor(MyActor actor) {
		gameWorld.add(actor);
		myActorStage.insertActor(actor);
	}

	public boolean isTeaching() {
		return game.curMapIndex == Constant.TEACHMAP;
	}

	/**
	 * Reads one saveActor record. A null name is the marker for an empty slot and returns null.
	 * Builds get the player as maker. The unchecked cast must match what the caller expects.
	 */
	public <T extends MyActor> T loadActor(DataInput input) throws IOException {
		String name = input.readString();
		MyActor actor = null;
		if (name != null) {
			actor = newActor(name);
			System.out.println(name);
			actor.load(input);
			if (actor instanceof Build) {
				((Build) actor).setMaker(player);
			}
		}
		return (T) actor;
	}

	/**
	 * Reads a saveBirthPlace record. The leading name selects the refresh data, so it must still
	 * exist in refreshData.txt.
	 */
	public BirthPlace loadBirthPlace(DataInput input) throws IOException {
		String permanentName = input.readString();
		System.out.println("birthplace.name==" + permanentName);
		RefreshData data = getRefreshData(permanentName);
		BirthPlace birthPlace = new BirthPlace(this, gameWorld, data);
		birthPlace.load(input);
		return birthPlace;
	}

	public Buff loadBuff(DataInput input) throws IOException {
		String name = input.readString();
		System.out.println("buff.name==" + name);
		Buff buff = new Buff(name);
		buff.load(input);
		return buff;
	}

	/**
	 * 加载整个游戏的存档数据
	 */
	public void loadGameData() {
		FileHandle fileHandle = Gdx.files.local("save/save");
		InputStream is = null;
		DataInput input = null;
		// Fields are read in exactly the order saveGameData writes them. Any exception abandons
		// the rest and is thrown on, so the game does not go on with half a save.
		try {
			is = fileHandle.read();
			input = new DataInput(is);
			System.out.println("loadGameData!!!");
			guaji = input.readBoolean();
			int passSec = convertPassTime(input.readLong());
			int day = input.readInt(true);
			int hour = input.readInt(true);
			int sec = input.readInt(true);
			if (guaji) {
				day += passSec / 720;
				hour += (passSec / 45) % 16;
				sec += passSec % 45;
				gamePassSec = passSec;
			} else {
				gamePassSec = 0;
			}
			timer.setTime(day, hour, sec);
			// The recipe flags have no keys in the file, so buildLists must hold the same entries
			// in the same iteration order as when the save was written.
			for (ObjectMap.Entry<String, BuildList> entry : buildLists.entries()) {
				entry.value.setLock(input.readBoolean());
				entry.value.setFirstBuild(input.readBoolean());
			}
			player = loadActor(input);
			// Restores the buff icons and recomputes the highest buff as each one is read, using
			// the same >= tie rule as setLevel.
			int size = input.readInt(true);
			for (int i = 0; i < size; i++) {
				Buff buff = loadBuff(input);
				buff.setListener(this);
				buffs.add(buff);
				int level = buff.getLevel();
				if (level > 0) {
					String name = "btn2_" + buff.name;
					zhujiemian.findActor(name).setVisible(true);
					if (level >= maxBuffLevel) {
						maxBuffLevel = level;
						highestBuff = buff;
					}
				}
			}
			// Saved equipment is re-equipped through used(), which fills the equipment boxes.
			Weapon weapon = loadActor(input);
			if (weapon != null) {
				weapon.setUser(player);
				weapon.used();
			}
			Armor armor = loadActor(input);
			if (armor != null) {
				armor.setUser(player);
				armor.used();
			}
			// Each StaticBag is created with its capacity and its saved current size, and the
			// slots are then read in index order for exactly that size.
			shortcuts = new StaticBag(this, kuaijielan, Constant.SHORTCUT_SIZE, input.readInt(true));
			bag = new StaticBag(this, beibao, 20, input.readInt(true));
			for (int i = 0, n = shortcuts.getSize(); i < n; i++) {
				Material material = loadActor(input);
				if (material != null) {
					material.setUser(player);
					shortcuts.setMaterial(i, material);
				}
			}
			for (int i = 0, n = bag.getSize(); i < n; i++) {
				Material material = loadActor(input);
				if (material != null) {
					material.setUser(player);
					bag.setMaterial(i, material);
				}
			}
			System.out.println("loadEnd");
		} catch (Exception e) {
			// 读取失败时放弃剩余的存档数据
			throw new RuntimeException("Cannot read save/save", e);
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * 把listName配方中的所有材料加入背包
	 */
	public void loadList(String listName, boolean addInShortcut) {
		BuildList.BuildData list = buildLists.get(listName).getData();
		int size = list.getSize();
		for (int i = 0; i < size; i++) {
			String materialName = list.getMaterialName(i);
			int num = list.getMaterialNum(i);
			MaterialElement element = this.findActorElement(materialName);
			Material material = this.newActor(element);
			int perNum = material.getMaxNum();
			while (num > perNum) {
				Material per = this.newActor(element);
				per.setNum(perNum);
				addInBag(per, false, addInShortcut);
				num -= perNum;
			}
			material.setNum(num);
			addInBag(material, false, addInShortcut);
		}
	}

	/**
	 * Reads the current map's save in the order savePerMap writes it: clock, weather, reveal
	 * points, player position, birth places, then actors. The time since this map was saved is
	 * added to gamePassSec for show() to fast-forward.
	 */
	public void loadPerMap() {
		FileHandle fileHandle = Gdx.files.local("save/save"
				+ game.curMapIndex);
		InputStream is = null;
		DataInput input = null;
		try {
			is = fileHandle.read();
			input = new DataInput(is);
			System.out.println("loadPerMap!!!");
			int initDay = input.readInt(true);
			int initHour = input.readInt(true);
			int initSec = input.readInt(true);
			// Adds the game seconds between the clock stored with this map and the current clock.
			gamePassSec += timer.convertPassTime(initDay, initHour, initSec);
			weather.load(input);
			mapPointIndex = input.readInt(true);
			// Reads mapPointIndex + 1 floats, the same count savePerMap writes.
			for (int i = 0; i <= mapPointIndex; i++) {
				mapPoint[i] = input.readFloat();
			}
			float x = input.readFloat();
			float y = input.readFloat();
			player.setFootPosition(x, y);
			insertActor(player);
			int size = input.readInt(true);
			System.out.println("birthPlaceArray.size::" + size);
			for (int i = 0; i < size; i++) {
				BirthPlace birthPlace = loadBirthPlace(input);
				birthPlaceArray.add(birthPlace);
			}
			size = input.readInt(true);
			System.out.println("children.size::" + size);
			for (int i = 0; i < size; i++) {
				MyActor actor = loadActor(input);
				// The player record is still read to keep the stream aligned, but is not added
				// again because it was already inserted above. The others go only into gameWorld,
				// unlike insertActor.
				if (!(actor instanceof Player)) {
					gameWorld.add(actor);
				}
			}
			System.out.println("loadPerMapEnd");
		} catch (Exception e) {
			// 读取失败时放弃剩余的地图数据
			throw new RuntimeException("Cannot read save/save" + game.curMapIndex, e);
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * Every new actor starts untouchable and carries its element's name. saveActor writes that
	 * name and loadActor looks it up again, so the name must stay a key of elements.
	 */
	public <T extends MyActor> T newActor(ActorElement element) {
		MyActor actor = element.newActor();
		actor.setTouchable(Touchable.disabled);
		actor.setName(element.name);
		actor.setScreen(this);
		actor.setPin(element.pin);
		return (T) actor;
	}

	/**
	 * 从ActorElements里获取名字match的actor
	 * 
	 */
	public <T extends MyActor> T newActor(String name) {
		ActorElement element = elements.get(name);
		return element == null ? null : (T) newActor(element);
	}

	public void onPayFinished(int payVersion) {
		if (payVersion == 0) {
			siwang.findActor("btn1_scfh").setVisible(false);
		}
	}

	/**
	 * Video 7 revives without clearing progress. Video 8 grants one random gift from indexes 0 to
	 * 21 inclusive, so giftElements needs at least 22 entries, and shows it behind the mask while
	 * paused.
	 */
	public void onVideoFinished(int videoId) {
		switch (videoId) {
		case 7 :
			restartGame(false);
			resume();
			if (!game.isAdEnable(7)) {
				siwang.findActor("btn1_sp").setVisible(false);
			}
			break;
		case 8 :
			int index = MathUtils.random(0, 21);
			Material gift = addGift(index);
			img_cjsh.setVisible(true);
			giftsGroup.setVisible(true);
			giftsGroup.addActor(gift);
			psdGroup.addActorAfter(kuaijielan, blackMask);
			pause();
			if (!game.isAdEnable(8)) {
				zhujiemian.findActor("btn1_sp").setVisible(false);
			}
			break;
		default :
			break;
		}
	}

	/**
	 * Fills the recipe box. The mask goes before the box so the box sits above it. Each ingredient
	 * row shows have/need, red when short: have 2, need 5 shows "2/5" in red. Rows beyond the
	 * recipe's ingredients (up to four) are hidden. The confirm button works only when canBuild(),
	 * and showing a buildable recipe clears its first-build flag, which stops its red dot.
	 */
	public void openBuildBox(BuildList buildList) {
		if (blackMask.getParent() != null) {
			blackMask.remove();
		}
		psdGroup.addActorBefore(jianzaokuang, blackMask);
		BuildList.BuildData list = buildList.getData();
		int i = 0, size = list.getSize();
		for (; i < size; i++) {
			String materialName = list.getMaterialName(i);
			int need = list.getMaterialNum(i);
			int have = buildList.getHaveNum(i);
			boxTexture[i].setVisible(true);
			boxLabel[i].setVisible(true);
			boxTexture[i].setTexture(JalneTorGame.materialAtlas
					.findRegion(materialName));
			boxTexture[i].setPosition(texPosition[i * 2], texPosition[i * 2 + 1],
					1);
			boxLabel[i].setText(have + "/" + need);
			if (have < need) {
				boxLabel[i].setColor(Color.RED);
			} else {
				boxLabel[i].setColor(Color.WHITE);
			}
		}
		for (; i < 4; i++) {
			boxTexture[i].setVisible(false);
			boxLabel[i].setVisible(false);
		}
		if (buildList.canBuild()) {
			if (buildList.isFirstBuild()) {
				buildList.setFirstBuild(false);
			}
			btn1_tkjz.setTouchable(Touchable.enabled);
		} else {
			btn1_tkjz.setTouchable(Touchable.disabled);
		}
		boxTitle.setText(buildList.label);
		boxDescription.setText(buildList.description);
		jianzaokuang.setVisible(true);
	}

	/**
	 * Opens the bag at the right edge (not centred), raises the shortcut bar if it was lowered and
	 * loads all five pot slots into the boxes.
	 */
	public void openCookPot(CookPot actor) {
		psdGroup.addActorAfter(zhujiemian, blackMask);
		beibao.setVisible(true);
		playBag(true, false);
		if (hide) {
			playShortcut(true);
		}
		chooseCookPot = actor;
		for (int i = 0, size = prBoxs.length; i < size; i++) {
			Material material = chooseCookPot.getMaterial(i);
			prBoxs[i].setMaterial(material);
		}
		pengren.setVisible(true);
	}

	/**
	 * Positions the house panel over the house by converting its centre from world-stage to screen
	 * to UI-stage coordinates.
	 */
	public void openHouse(House actor) {
		System.out.println("openHouse");
		psdGroup.addActorAfter(kuaijielan, blackMask);
		float x = actor.getX(1);
		float y = actor.getY(1);
		myActorStage.stageToScreenCoordinates(point.set(x, y));
		uiStage.screenToStageCoordinates(point);
		fangwu.setPosition(point.x, point.y);
		fangwu.setHouse(actor);
		fangwu.open();
	}

	/**
	 * 打开生产建筑的界面
	 */
	public void openShengChan(ProductiveBuild actor) {
		psdGroup.addActorAfter(kuaijielan, blackMask);
		shengchan.setSkin(actor.getName());
		shengchan.setProducer(actor);
		shengchan.open();
	}

	/**
	 * Chooses the store panel by mask and size. Mask 2 gives 2 → yushuishoujiqi, 4 → taoguan,
	 * other → xushuichi. Other masks give 4 → maocaowu, 9 → chuwuxiang, other → dijiao. Each box
	 * gets the store's mask. Boxes for empty slots are left as they are, which relies on
	 * closeStore having emptied them.
	 */
	public void openStore(Store actor) {
		if (blackMask.getParent() != null) {
			blackMask.remove();
		}
		psdGroup.addActorAfter(zhujiemian, blackMask);
		beibao.setVisible(true);
		playBag(true, false);
		if (hide) {
			playShortcut(true);
		}
		chooseStore = actor;
		short mask = actor.getMask();
		int size = actor.getSize();
		if (mask == 2) {
			if (size == 2) {
				choose = yushuishoujiqi;
			} else if (size == 4) {
				choose = taoguan;
			} else {
				choose = xushuichi;
			}
			for (int i = 0; i < size; i++) {
				BlankBox block = (BlankBox) choose.findActor("ck_sdj"
						+ (i + 1));
				block.setMask(mask);
				Material material = actor.getMaterial(i);
				if (material != null) {
					block.setMaterial(material);
				}
			}
		} else {
			if (size == 4) {
				choose = maocaowu;
			} else if (size == 9) {
				choose = chuwuxiang;
			} else {
				choose = dijiao;
			}
			for (int i = 0; i < size; i++) {
				BlankBox block = (BlankBox) choose.findActor("ck_dj" + (i + 1));
				block.setMask(mask);
				Material material = actor.getMaterial(i);
				if (material != null) {
					block.setMaterial(material);
				}
			}
		}
		choose.setVisible(true);
	}

	/**
	 * Places the ship bubble over the ship and sets the bubble attachment to repair or sail. ship
	 * is remembered for the bubble's click and the confirm button. Repair also makes the player
	 * the maker.
	 */
	public void openTransmit(Build actor, boolean repair) {
		psdGroup.addActorAfter(kuaijielan, blackMask);
		point.set(actor.getX(1), actor.getY(1));
		myActorStage.stageToScreenCoordinates(point);
		uiStage.screenToStageCoordinates(point);
		spineUI.setPosition(point.x, point.y);
		if (repair) {
			spineUI.setAttachmentByName("qipao", "xiuli");
			actor.setMaker(player);
		} else {
			spineUI.setAttachmentByName("qipao", "hangxing");
		}
		ship = (SpecialBuild) actor;
		spineUI.open();
	}

	/**
	 * Hides all four action buttons and then shows the one that fits. An equipped item gets
	 * unequip; water or food gets eat, weapons and armour equip, consumables and traps use; other
	 * types get none.
	 */
	public void openUseBox() {
		xuanze.setVisible(true);
		xuanze.findActor("anniu").setVisible(true);
		btn1_xx.setVisible(false);
		btn1_zb.setVisible(false);
		btn1_c.setVisible(false);
		btn1_sy.setVisible(false);
		if (chooseMaterial.isUsed()) {
			btn1_xx.setVisible(true);
		} else {
			switch (chooseMaterial.getMaterialType()) {
			case Constant.WATER:
			case Constant.FOOD:
				btn1_c.setVisible(true);
				break;
			case Constant.WEAPON:
			case Constant.ARMOR:
				btn1_zb.setVisible(true);
				break;
			case Constant.CONSUMABLES:
			case Constant.TRAP:
				btn1_sy.setVisible(true);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Pausing also stops the game clock, so no timer callbacks fire while paused. The flag makes
	 * repeated calls harmless.
	 */
	@Override
	public void pause() {
		if (!pause) {
			System.out.println("gameScreen.pause");
			pause = true;
			super.pause();
			timer.pause();
		}
	}

	// 猴子偷取玩家的物品：先背包，后快捷栏
	public boolean beSteal() {
		return bag.beSteal() || shortcuts.beSteal();
	}

	/**
	 * Takes the material out of both the stage and the world and queues it. updatePickList later
	 * flies it into a slot.
	 */
	public void pick(Material material) {
		material.remove();
		material.removeFromWorld();
		pickList.add(material);
	}

	/**
	 * 使背包伸缩
	 * 
	 * @param move
	 *            true，伸长,false收缩
	 * @param horizonCenter
	 *            屏幕中心
	 */
	public void playBag(boolean move, boolean horizonCenter) {
		beibao.clearActions();
		float y = move ? 1080 - beibao.getHeight() : 1080;
		MoveToAction moveToAction = Actions.moveToAligned(horizonCenter ? 960
				: 1920 - beibao.getWidth() / 2, y, Align.bottom, 0.25f);
		beibao.addAction(moveToAction);
		if (move) {
			float x = horizonCenter ? 960 - beibao.getWidth() / 2 : 1920
					- beibao.getWidth();
			beibao.setX(x);
		} else {
			AfterAction afterAction = Actions.after(Actions.visible(false));
			beibao.addAction(afterAction);
		}
	}

	/**
	 * Starts at the player's feet and flies to a random x across the culling area at its top edge.
	 */
	public void playBambooDragonfly() {
		BambooDragonfly dragonfly = new BambooDragonfly(animation_bambooDragonfly);
		dragonfly.setFootPosition(player.getFootX(), player.getFootY());
		this.insertActor(dragonfly);
		dragonfly.up(cullingArea.x
				+ MathUtils.random(cullingArea.width), cullingArea.y
				+ cullingArea.height);
	}

	/**
	 * 改变快捷栏
	 * 
	 * @param top
	 *            true,展示上方,false显示下方
	 */
	public void playShortcut(boolean top) {
		float distance = kuaijielan.getHeight() - 75;
		MoveToAction moveToAction = Actions.moveToAligned(960, top ? 0
				: -distance, Align.bottom, 0.25f);
		VisibleAction visibleAction = Actions.visible(top);
		visibleAction.setTarget(btn1_xl);
		VisibleAction visibleAction2 = Actions.visible(!top);
		visibleAction2.setTarget(btn1_sl);
		AfterAction afterAction = Actions.after(Actions.parallel(visibleAction,
				visibleAction2));
		kuaijielan.addAction(moveToAction);
		kuaijielan.addAction(afterAction);
	}

	public Light playerLight() {
		return playerLight;
	}

	/**
	 * Memory figures in MB. use = max − total + free, the memory still obtainable. Example: max
	 * 512, total 200, free 50 gives 362.
	 */
	public void printLog() {
		fps.setText("FPS:" + Gdx.graphics.getFramesPerSecond());
		Runtime rt = Runtime.getRuntime();
		max = rt.maxMemory() / 1024 / 1024;
		tota = rt.totalMemory() / 1024 / 1024;
		freeValue = rt.freeMemory() / 1024 / 1024;
		use = max - tota + freeValue;
		free.setText("FREE:" + freeValue);
		total.setText("TOTAL:" + tota);
		usable.setText("USABLE:" + use);
	}

	public void pushMessage() {

	}

	/**
	 * 读取一个tiledLayer
	 */
	public void readTiledLayer(TiledMap tiledMap) {
		TiledMapTileLayer tiledLayer = (TiledMapTileLayer) tiledMap.getLayers()
				.get("kezou");
		gameWorld.setGround(tiledLayer);
		mapPoint = new float[gameWorld.getSize() * 2];
		mapRateX = ((float) miniMapWidth / gameWorld.worldWidth);
		mapRateY = ((float) miniMapHeight / gameWorld.worldHeight);
	}

	/**
	 * refreshCollection must run first, because each list counts its ingredients from collection.
	 */
	public void refreshBuildLists() {
		for (ObjectMap.Entry<String, BuildList> entry : buildLists.entries()) {
			entry.value.refreshInfo(collection);
		}
	}

	/**
	 * 收集快捷栏和背包里的所有物品
	 */
	public void refreshCollection() {
		collection.clear();
		for (int i = 0, size = shortcuts.getSize(); i < size; i++) {
			Material material = shortcuts.getMaterial(i);
			if (material != null) {
				this.collection.add(material);
			}
		}
		for (int i = 0, size = bag.getSize(); i < size; i++) {
			Material material = bag.getMaterial(i);
			if (material != null) {
				this.collection.add(material);
			}
		}
	}

	@Override
	public void registerInput() {
		Gdx.input.setInputProcessor(stageGroup);
	}

	public void removeBirthPlace(BirthPlace birthPlace) {
		birthPlaceArray.removeValue(birthPlace, false);
	}

	/**
	 * Per frame: update the UI. If the minimap is hidden, advance the clock (which fires the timer
	 * callbacks), update the world and the recipe red dots, step physics, follow the player, apply
	 * the tutorial camera locks, then draw background, tiles, actors, animations, lights, the
	 * placement preview and weather. Otherwise draw the minimap. The UI is drawn last and then one
	 * pickup may start.
	 */
	@Override
	public void render(float delta) {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		Gdx.gl.glClearColor(0, 0, 0, 0);
		uiCamera.update();
		showPlayerValue();
		uiStage.act(delta);
		float centerX = player.getFootX();
		float centerY = player.getFootY();
		if (!ditu.isVisible()) {
			timer.updateTimer(delta);// 更新时间,天气,对象状态
			gameWorld.update();
			Array<MyActor> puActors = gameWorld.getChildren();
			showRedPoint = false;
			// The red dot shows while any recipe is first-build, of type below 6 and buildable.
			// The build button's pulse plays only on the frame the dot turns on.
			for (ObjectMap.Entry<String, BuildList> entry : buildLists.entries()) {
				BuildList buildList = entry.value;
				buildList.refreshInfo(collection);
				System.out.println(buildList.getName());
				if (buildList.isFirstBuild() && buildList.getType() < 6
						&& buildList.canBuild()) {
					showRedPoint = true;
					if (!redPoint.isVisible()) {
						zhujiemian.findActor("btn1_jz").addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.1f),
								Actions.scaleTo(1, 1, 0.1f)));
						redPoint.setVisible(true);
					}
					jianzao.showRedPoint(buildList.getType());
				}
			}
			if (!showRedPoint) {
				redPoint.setVisible(false);
			}
			printLog();
			world.step(delta, 8, 3);
			gameCamera.position.x = centerX;
			gameCamera.position.y = centerY;
			worldLight.setPosition(centerX, centerY);
			weatherAnimation.update();
			if (!lockCamera) {
				// Tutorial camera locks stop the player at waypoints: steps 0–2 when x ≤
				// teachPoint[0], 3–6 when x ≤ teachPoint[2], 7–13 when y ≥ teachPoint[5], later
				// steps when y ≥ teachPoint[7]. teachNext unlocks at steps 2, 6 and 13.
				if (game.curMapIndex == Constant.TEACHMAP) {
					if (teachIndex < 3) {
						if (centerX <= teachPoint[0]) {
							lockCamera = true;
							player.lockMove(centerX, centerY);
						}
					} else if (teachIndex < 7) {
						if (centerX <= teachPoint[2]) {
							lockCamera = true;
							player.lockMove(centerX, centerY);
						}
					} else if (teachIndex < 14) {
						if (centerY >= teachPoint[5]) {
							lockCamera = true;
							player.lockMove(centerX, centerY);
						}
					} else {
						if (centerY >= teachPoint[7]) {
							lockCamera = true;
							player.lockMove(centerX, centerY);
						}
					}
				}
			}
			gameCamera.update();
			// Recentring on the player keeps spawning and culling around the visible screen.
			cullingArea.setCenter(centerX, centerY);
			rayHandler.setCombinedMatrix(gameCamera);
			// The background is drawn with the UI camera, so it stays fixed while the tile map
			// scrolls over it.
			batch.setProjectionMatrix(uiCamera.combined);
			batch.begin();
			batch.draw(background, 0, 0);
			batch.end();
			renderer.setView(gameCamera);
			renderer.render();
			// While paused, actors are still drawn but not updated.
			if (!pause) {
				myActorStage.refreshUpdate(centerX, centerY);
				myActorStage.updateChildren(cullingArea, puActors);
				myActorStage.updateScale(cullingArea);
				myActorStage.updateCheck();
				myActorStage.act(delta);
			}
			myActorStage.draw();
			animationStage.act(delta);
			animationStage.draw();
			rayHandler.updateAndRender();
			// Drawn after the lights, so the placement preview is never darkened by them.
			if(drawBuild!=null){
				batch.begin();
				drawBuild.draw(batch, 1f);
				batch.end();
			}
			batch.setProjectionMatrix(uiCamera.combined);
			weatherAnimation.render(batch);
		} else {
			float positionX = centerX * mapRateX;
			float positionY = centerY * mapRateY;
			mapCamera.update();
			renderMiniMap();
		}
		uiStage.draw();
		updatePickList();
	}

	/**
	 * Two passes. The reveal masks are drawn first with (SRC_ALPHA, DST_ALPHA). Then the
	 * background and the four map tiles use DST_ALPHA as the source factor, so each pixel is
	 * scaled by the alpha the masks left, and unrevealed areas stay dark. Actor pins follow, and
	 * the standard blend function is restored at the end.
	 */
	public void renderMiniMap() {
		batch.setProjectionMatrix(mapCamera.combined);
		batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_DST_ALPHA);
		batch.begin();
		for (int i = 0; i < mapPointIndex; i += 2) {
			batch.draw(mask, mapPoint[i], mapPoint[i + 1]);
		}
		batch.end();
		batch.setBlendFunction(GL20.GL_DST_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		batch.begin();
		batch.draw(background, mapCamera.position.x - background.getWidth()
				/ 2, mapCamera.position.y - background.getHeight() / 2);
		// The four tiles form a 2×2 grid. i=0 sits at (0, tileHeight), i=1 at (tileWidth,
		// tileHeight), i=2 at (0, 0) and i=3 at (tileWidth, 0). This is why updateMapAndAsset makes
		// the minimap twice a tile wide and high.
		for (int i = 0; i < 4; i++) {
			float y = tileHeight - tileHeight * (i / 2);
			float x = tileWidth * (i % 2);
			batch.draw(miniMap[i], x, y);
		}
		for (MyActor actor : this.gameWorld.getChildren()) {
			actor.drawPin(batch, mapRateX, mapRateY);
		}
		batch.end();
		batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
	}

	/**
	 * Empties the armour box and removes the player's armour. The caller removes the material
	 * itself if needed.
	 */
	public void resetArmor() {
		armorBox.setMaterial(null);
		player.setArmor(null);
	}

	/**
	 * 将武器箱的物品移除
	 */
	public void resetWeapon() {
		weaponBox.setMaterial(null);
		player.setWeapon(null);
	}

	/**
	 * 重新开始游戏
	 * 
	 * @param clear
	 *            是否清除所有游戏信息
	 */
	public void restartGame(boolean clear) {
		siwang.setVisible(false);
		blackMask.remove();
		for (Buff buff : buffs) {
			int level = buff.getLevel();
			if (level > 0) {
				String name = "btn2_" + buff.name;
				zhujiemian.findActor(name).setVisible(false);
			}
		}
		buffs.clear();
		highestBuff = null;
		maxBuffLevel = 0;
		player.revive();
		if(delayTime>0) {
			delayTime = Constant.DELAYTIME;
		}
		player.setFaceSkin("zhengchang");
		if (clear) {
			bag.reset();// 背包
			shortcuts.reset();// 快捷栏
			timer.setTime(0, 0, 0);// 时间
			Material material = armorBox.getMaterial();
			if (material != null) {
				material.remove();
				resetArmor();
			}
			material = weaponBox.getMaterial();
			if (material != null) {
				material.remove();
				resetWeapon();
			}
		} else {
			this.runScript("jiaoben/jijie/ct/jijie.ct", null);
			this.runScript("jiaoben/tianqi/ct/tianqi.ct", null);
		}
	}

	@Override
	public void resume() {
		if (pause) {
			System.out.println("gameScreen.resume");
			pause = false;
			super.resume();
			timer.resume();
		}
	}

	public void runScript(CompiledScript teaScript, Object obj) {

		processor.execute(teaScript, obj);
	}

	/**
	 * The script must already be loaded in the asset manager as a CompiledScript. obj becomes the
	 * context that the per-object script functions check.
	 */
	public void runScript(String path, Object obj) {
		CompiledScript script = JalneTorGame.assetManager.get(path,
				CompiledScript.class);
		System.out.println("obj==" + obj);
		processor.execute(script, obj);
	}

	/**
	 * Writes the actor's name followed by its own data, or a null name for an empty slot, which
	 * loadActor turns back into null.
	 */
	public void saveActor(DataOutput output, MyActor actor) throws IOException {
		if (actor == null) {
			output.writeString(null);
		} else {
			output.writeString(actor.getName());
			actor.save(output);
		}
	}

	public void saveBirthPlace(DataOutput output, BirthPlace birthPlace)
			throws IOException {
		output.writeString(birthPlace.getData().name);
		birthPlace.save(output);
	}

	public void saveBuff(DataOutput output, Buff buff) throws IOException {
		output.writeString(buff.name);
		buff.save(output);
	}

	/**
	 * 保存整个游戏的存档数据
	 */
	public void saveGameData() {
		FileHandle fileHandle = Gdx.files.local("save/save");
		OutputStream os = null;
		DataOutput output = null;
		try {
			os = fileHandle.write(false);
			output = new DataOutput(os);
			System.out.println("saveGameData!!!!!");
			output.writeBoolean(guaji);
			output.writeLong(System.currentTimeMillis());
			output.writeInt(timer.getTotalDay(), true);
			output.writeInt(timer.getHour(), true);
			output.writeInt(timer.getSec(), true);
			for (ObjectMap.Entry<String, BuildList> entry : buildLists.entries()) {
				BuildList buildList = entry.value;
				output.writeBoolean(buildList.isLocked());
				output.writeBoolean(buildList.isFirstBuild());
			}
			saveActor(output, player);
			output.writeInt(buffs.size, true);
			for (Buff buff : buffs) {
				saveBuff(output, buff);
			}
			saveActor(output, weaponBox.getMaterial());
			saveActor(output, armorBox.getMaterial());
			output.writeInt(shortcuts.getSize(), true);
			output.writeInt(bag.getSize(), true);
			for (int i = 0, size = shortcuts.getSize(); i < size; i++) {
				saveActor(output, shortcuts.getMaterial(i));
			}
			for (int i = 0, size = bag.getSize(); i < size; i++) {
				saveActor(output, bag.getMaterial(i));
			}
			output.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Writes the current map's save: clock, weather, reveal points, player feet, birth places,
	 * then the filtered actors. The count is taken from the filtered list so it matches the
	 * records that follow.
	 */
	public void savePerMap() {
		Array<MyActor> children = gameWorld.getChildren();
		Array<MyActor> purChildren = new Array<MyActor>();
		for (MyActor actor : children) {
			if (actor.getBirthUpdater() == null) {// 只保存不由出生点刷新的对象
				purChildren.add(actor);
			}
		}
		FileHandle fileHandle = Gdx.files.local("save/save"
				+ game.curMapIndex);
		OutputStream os = null;
		DataOutput output = null;
		try {
			os = fileHandle.write(false);
			output = new DataOutput(os);
			System.out.println("savePerMap");
			output.writeInt(timer.getTotalDay(), true);
			output.writeInt(timer.getHour(), true);
			output.writeInt(timer.getSec(), true);
			this.weather.save(output);
			output.writeInt(mapPointIndex, true);
			for (int i = 0; i <= mapPointIndex; i++) {
				output.writeFloat(mapPoint[i]);
			}
			output.writeFloat(player.getFootX());
			output.writeFloat(player.getFootY());
			output.writeInt(birthPlaceArray.size, true);
			System.out.println("birthPlaceArray.size::" + birthPlaceArray.size);
			for (BirthPlace birthPlace : birthPlaceArray) {
				saveBirthPlace(output, birthPlace);
			}
			output.writeInt(purChildren.size, true);
			System.out.println("purChildren.size::" + children.size);
			for (MyActor actor : purChildren) {
				saveActor(output, actor);
			}
			output.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 季节变化
	 */
	@Override
	public void seasonChanged(int season) {
		processor.putVariable("season", season);
		this.runScript("jiaoben/jijie/ct/jijie.ct", null);
		for (BirthPlace place : birthPlaceArray) {
			place.updateLimit(season);
		}
		bag.seasonChanged(season);
		shortcuts.seasonChanged(season);
		gameWorld.seasonChanged(season);
	}

	/**
	 * 秒钟变化
	 */
	@Override
	public void secChanged(int sec) {
		processor.putVariable("sec", sec);
		processor.putVariable("last_health", player.health);
		processor.putVariable("last_hunger", player.hunger);
		processor.putVariable("last_sanity", player.sanity);
		processor.putVariable("last_thirst", player.thirst);
		if (game.curMapIndex != Constant.TEACHMAP) {
			weather.secChanged(sec);
			weatherAnimation.secChanged(sec);
			updateEnvironment();
			updateFlash();
			updateBird();
			updateGhost();
			if (player.thirst < 25) {
				this.thirst = true;
			} else {
				this.thirst = false;
			}
			if (player.sanity < 10) {
				dizziness = true;
			} else {
				dizziness = false;
			}
			if (dizziness) {
				if (maxBuffLevel == 0) {
					player.setFaceSkin("xuanyun");
				}
				if (!showGrayMask) {
					showGrayMask(true);
				}
			} else {
				if (showGrayMask) {
					if (player.sanity >= 15) {
						this.showGrayMask(false);
					}
				}
				if (thirst) {
					if (maxBuffLevel == 0) {
						player.setFaceSkin("kesile");
					}
				} else {
					if (maxBuffLevel == 0) {
						player.setFaceSkin("zhengchang");
					}
				}
			}
			this.runScript("jiaoben/light/ct/light.ct", null);
		}
		// Iterates a snapshot, so buffs removed by end() during secChanged do not disturb this
		// loop. buffs.end() releases the snapshot.
		Buff[] snapshot = buffs.begin();
		for (int i = 0, size = buffs.size; i < size; i++) {
			Buff buff = snapshot[i];
			if (buff.isActive()) {
				buff.secChanged();
			}
		}
		buffs.end();
		// The darkness countdown is frozen during simulation. On reaching 0 it calls walkInDark
		// and sets 1, so after the first time it fires every second until stageOfDay 0 clears it.
		if (delayTime > 0) {
			if (!autom) {
				--delayTime;
				if (delayTime == 0) {
					player.walkInDark(this.rayHandler);
					delayTime = 1;
				}
			}
		}
		bag.secChanged(sec);
		shortcuts.secChanged(sec);
		gameWorld.secChanged(sec);
		// environmentTemp is published by updateEnvironment, and the player's temperature follows
		// it each second.
		float temp = (float) processor.getVariableDoubleValue("environmentTemp");
		this.player.updateTemp(temp);
		// −0.5° per game second turns the clock hand once per day: 45 seconds × 16 hours = 720
		// seconds, which is 360°.
		float rotation = -0.5f;
		img_sjzz.rotateBy(rotation);
		this.runScript("jiaoben/zhuangtai/ct/zhujuezhuangtai.ct", null);
	}

	/**
	 * Swaps armour: the previously worn piece moves into the box the new piece came from and is
	 * reset, and the new piece goes into the armour box.
	 */
	public void setArmor(Armor armor) {
		BlankBox box = armor.getBox();
		Armor a = (Armor) armorBox.getMaterial();
		if (box != null) {
			box.setMaterial(a);
		}
		if (a != null) {
			a.reset();
		}
		armorBox.setMaterial(armor);
		player.setArmor(armor);
	}

	public void setTouchable(Touchable touchable) {
		psdGroup.setTouchable(touchable);
	}

	/**
	 * 设置物品位置同时设置玩家准备的武器
	 */
	public void setWeapon(Weapon weapon) {
		BlankBox box = weapon.getBox();
		Weapon w = (Weapon) weaponBox.getMaterial();
		if (box != null) {
			box.setMaterial(w);
		}
		if (w != null) {
			w.reset();
		}
		weaponBox.setMaterial(weapon);
		player.setWeapon(weapon);
	}

	/**
	 * 红屏闪烁
	 */
	public void shakeAndRed() {
		red.setVisible(true);
		red.clearActions();
		red.getColor().a = 0.5f;
		red.addAction(Actions.fadeIn(0.3f));
		DelayAction delayAction = Actions.delay(0.3f, Actions.visible(false));
		red.addAction(delayAction);
	}

	/**
	 * Order matters: clear the previous map, link element assets, create the bags (first time),
	 * read the main save once, restore this map from its save or build it from the map file, build
	 * the UI (first time), start the clock, then fast-forward idle time. The tutorial map never
	 * reads the main save.
	 */
	@Override
	public void show() {
		birthPlaceArray.clear();
		pickList.clear();
		gameWorld.clear();
		myActorStage.clear();
		renderer.setMap(tiledMap);
		for (ObjectMap.Entry<String, ActorElement> entry : elements.entries()) {
			ActorElement element = entry.value;
			element.linkAsset();
		}
		if (firstCreate) {// 第一次进入时创建快捷栏和背包
			shortcuts = new StaticBag(this, kuaijielan, Constant.SHORTCUT_SIZE, Constant.SHORTCUT_SIZE);
			bag = new StaticBag(this, beibao, 20, Constant.BAG_SIZE);
		}
		if (!loadGameData && game.hasSaveData && game.curMapIndex != Constant.TEACHMAP) {// 加载旧的存档数据
			loadGameData = true;
			loadGameData();
		}
		// 加载动态数据
		if (Gdx.files.local("save/save" + game.curMapIndex).exists()) {
			readTiledLayer(tiledMap);
			loadPerMap();
		} else {// 加载静态地图数据
			initMap();
		}
		if (firstCreate) {
			initUI();
		}
		resume();
		timer.start();
		System.out.println(timer.toString());
		// gamePassSec combines idle time from loadGameData and the time since this map was last
		// saved. Idle collection runs only if the player is alive, and its gifts are shown behind
		// the mask while paused.
		if (gamePassSec > 0) {
			auto(this.gamePassSec);
			if (this.guaji&&!player.isDie) {
				automCollect(this.gamePassSec);
				guaji = false;
				if(gifts.size()>0) {
					img_cjsh.setVisible(true);
					giftsGroup.setVisible(true);
					for(Material gift:gifts) {
						giftsGroup.addActor(gift);
					}
					psdGroup.addActorAfter(kuaijielan, blackMask);
					this.pause();
				}
			}
			gamePassSec = 0;
		}
		zhujiemian.setTouchable(Touchable.childrenOnly);
		firstCreate = false;
		player.setHandle(touchpad, btn_fight, btn_collect);
		if (game.curMapIndex == Constant.TEACHMAP) {
			jiaoxue.setVisible(true);
			Actor actor = zhujiemian.findActor("zi");
			actor.setVisible(true);
			actor.setTouchable(Touchable.disabled);
			jiaoxue.setTouchable(Touchable.childrenOnly);
			if (teachIndex == 0) {
				jiaoxue.findActor(String.valueOf(teachIndex)).setVisible(true);
				psdGroup.addActorAfter(kuaijielan, blackMask);
			}
			// The tutorial unlocks only these five recipes with default times and locks every
			// other one.
			for (ObjectMap.Entry<String, BuildList> entry : buildLists.entries()) {
				if (entry.key.equals("shidao") || entry.key.equals("tiejia")
						|| entry.key.equals("tiejian")
						|| entry.key.equals("duanzaotai")
						|| entry.key.equals("beibao8")) {
					entry.value.setLock(false);
					entry.value.useDefaultTime(true);
				} else {
					entry.value.setLock(true);
				}
			}
		} else {
			// Outside the tutorial, each show() saves preferences and both save files right away.
			zhujiemian.findActor("zi").setVisible(false);
			game.savePreference();
			saveGameData();
			savePerMap();
		}
	}

	public void showBuildToFront(Build build) {
		this.drawBuild = build;
	}

	/**
	 * Fades the grey overlay in or out over one second. The flag is what secChanged checks so it
	 * does not restart the fade every second.
	 */
	public void showGrayMask(boolean visible) {
		if (visible) {
			gray.setVisible(true);
			gray.getColor().a = 0;
			gray.setVisible(true);
			gray.addAction(Actions.fadeIn(1));
		} else {
			SequenceAction sequenceAction = Actions.sequence(
					Actions.fadeOut(1), Actions.visible(false));
			gray.addAction(sequenceAction);
		}
		showGrayMask = visible;
	}

	public void showPlayerValue() {
		img_health.setPercentY(player.getPercentValue(Constant.HEALTH));
		img_hunger.setPercentY(player.getPercentValue(Constant.HUNGER));
		img_sanity.setPercentY(player.getPercentValue(Constant.SANITY));
		img_thirst.setPercentY(player.getPercentValue(Constant.THIRST));
		text_health.setText(String.valueOf((int) player.health));
		text_hunger.setText(String.valueOf((int) player.hunger));
		text_sanity.setText(String.valueOf((int) player.sanity));
		text_thirst.setText(String.valueOf((int) player.thirst));
	}

	public void showTime() {
		zhujiemian.findActor("img_sjzz").setColor(Color.WHITE);
		showTime = true;
	}

	public void showUI() {
		psdGroup.setVisible(true);
	}

	/**
	 * Sleeping stops the clock and blocks all main-screen and shortcut touches.
	 */
	public void sleepBegin() {
		blackMask.remove();
		timer.pause();
		zhujiemian.setTouchable(Touchable.disabled);
		kuaijielan.setTouchable(Touchable.disabled);
	}

	/**
	 * Jumps the clock to hour 15, second 44, which with the 16-hour, 45-second-hour day used in
	 * loadGameData is the day's last second. The skipped game seconds are then simulated with
	 * auto().
	 */
	public void sleepEnd() {
		timer.resume();
		int day = timer.getTotalDay();
		int hour = timer.getHour();
		int sec = timer.getSec();
		timer.setTime(day, 15, 44);
		int passSec = timer.convertPassTime(day, hour, sec);
		auto(passSec);
		zhujiemian.setTouchable(Touchable.childrenOnly);
		kuaijielan.setTouchable(Touchable.enabled);
	}

	/**
	 * 一天阶段发生变化
	 */
	@Override
	public void stageOfDayChanged(int stageOfDay) {
		processor.putVariable("stageOfDay", stageOfDay);
		switch (stageOfDay) {
		case 0 :
			worldLight.setActive(true);
			fangwu.lockSleep(true);
			delayTime = 0;
			break;
		case 1 :
			fangwu.lockSleep(false);
			break;
		case 2 :
			if (game.curMapIndex != Constant.TEACHMAP) worldLight.setActive(false);
			fangwu.lockSleep(false);
			delayTime = Constant.DELAYTIME;
			break;
		default :
			break;
		}
		bag.stageOfDayChanged(stageOfDay);
		shortcuts.stageOfDayChanged(stageOfDay);
		gameWorld.stageOfDayChanged(stageOfDay);
	}

	public void stopAutom() {
		if (autom) {
			autom = false;
		}
	}

	/**
	 * Acts only in the tutorial and only when index equals the current step. It hides the current
	 * step, applies that step's side effects and shows the next one. A texture step shows the
	 * instruction frame and drops the mask unless the bag is open; any other step ensures the mask
	 * is present.
	 */
	public void teachNext(int index) {
		if (game.curMapIndex == Constant.TEACHMAP) {
			if (index == teachIndex) {
				jiaoxue.findActor(String.valueOf(teachIndex)).setVisible(false);
				Actor actor;
				switch (teachIndex) {
				case 0 :
					zhujiemian.findActor("btn1_zt").setTouchable(
							Touchable.disabled);
					break;
				case 2 :
				case 6 :
				case 13 :
					lockCamera = false;
					player.unLockMove();
					break;
				case 15 :
					zhujiemian.findActor("btn1_zt").setTouchable(
							Touchable.enabled);
					break;
				case 16 :
					actor = zanting.findActor("btn1_gjtc");
					actor.setTouchable(Touchable.disabled);
					actor.toFront();
					blackMask.remove();
					// Moves the mask into the pause panel. The negative offset converts to the
					// panel's local coordinates so the mask still covers the screen.
					blackMask.setPosition(-zanting.getX(), -zanting.getY());
					zanting.addActorBefore(actor, blackMask);
					break;
				case 17 :
					blackMask.toFront();
					actor = zanting.findActor("btn1_bctc");
					actor.setTouchable(Touchable.disabled);
					actor.toFront();
					break;
				case 19 :
					this.player.unLockMove();
					// Restores the mask's position for use in psdGroup again.
					this.blackMask.setPosition(0, 0);
					zanting.findActor("btn1_gjtc")
							.setTouchable(Touchable.enabled);
					zanting.findActor("btn1_bctc")
							.setTouchable(Touchable.enabled);
					restartGame(true);
					zanting.setVisible(false);
					jiaoxue.setVisible(false);
					for (ObjectMap.Entry<String, BuildList> entry : buildLists.entries()) {
						entry.value.reset();
					}
					// After the tutorial ends, players with a save go to the start screen; others
					// start on the main map.
					if (game.hasSaveData) {
						game.setScreen(Constant.STARTSCREEN);
					} else {
						game.spotKey = 1;
						game.curMapIndex = Constant.MAINMAP;
						game.setScreen(Constant.LOADINGSCREEN);
					}
					return;
				default :
					break;
				}
				actor = jiaoxue.findActor(String.valueOf(++teachIndex));
				actor.setVisible(true);
				if (actor instanceof PsdTexture) {
					img_jxsmk.setVisible(true);
					if (!beibao.isVisible()) {
						blackMask.remove();
					}
				} else {
					img_jxsmk.setVisible(false);
					if (blackMask.getParent() == null) {
						psdGroup.addActorAfter(kuaijielan, blackMask);
					}
				}
			}
		}
	}

	public void test() {
		Food food = (Food) newActor("fulandeshiwu");
		food.setNum(100);
		addInBag(food, false, true);
		loadList("shitouhuodui",false);
		loadList("shitouhuodui",false);
		loadList("shitouhuodui",false);

	}

	/**
	 * Called when the clock starts: publishes every clock value, sets weather, limits and lights
	 * for the current stage and runs the light, season and weather scripts. The clock hand is set
	 * from the time: hour 4, second 10 gives (4 × 45 + 10) × −0.5 = −95°.
	 */
	@Override
	public void timeStart(int day, int hour, int sec, int season,
			int stageOfDay) {
		System.out.println(timer.toString());
		processor.putVariable("sec", sec);
		processor.putVariable("hour", hour);
		processor.putVariable("day", day);
		processor.putVariable("season", season);
		processor.putVariable("stageOfDay", stageOfDay);
		weather.timeStart(day, hour, sec);
		updateEnvironment();
		BirthPlace[] places = birthPlaceArray.begin();
		for (int i = 0, size = birthPlaceArray.size; i < size; i++) {
			BirthPlace place = places[i];
			place.updateLimit(season);
		}
		switch (stageOfDay) {
		case 0 :
			worldLight.setActive(true);
			fangwu.lockSleep(true);
			delayTime = 0;
			break;
		case 1 :
			fangwu.lockSleep(false);
			break;
		case 2 :
			if (game.curMapIndex != Constant.TEACHMAP) worldLight.setActive(false);
			fangwu.lockSleep(false);
			delayTime = Constant.DELAYTIME;
			break;
		default :
			break;
		}
		this.runScript("jiaoben/light/ct/light.ct", null);
		this.runScript("jiaoben/jijie/ct/jijie.ct", null);
		this.runScript("jiaoben/tianqi/ct/tianqi.ct", null);
		bag.timeStart(day, hour, sec, season, stageOfDay);
		shortcuts.timeStart(day, hour, sec, season, stageOfDay);
		gameWorld.timeStart(day, hour, sec, season, stageOfDay);
		float degree = (hour * 45 + sec) * -0.5f;
		img_sjzz.setRotation(degree);
		text_zjmsj.setText(String.valueOf(timer.getTotalDay()));
	}

	/**
	 * Shows tip index for 2 seconds, replacing any tip on screen. A null text shows nothing, and
	 * tips are never shown in the tutorial.
	 */
	public void tip(int index) {
		if (game.curMapIndex != Constant.TEACHMAP) {
			String text = tips[index].tip();
			if (text != null) {
				log.setText(text);
				log.clearActions();
				log.setVisible(true);
				DelayAction hide = Actions.delay(2, Actions.visible(false));
				log.addAction(hide);
			}
		}
	}

	public void touchpadTouchable(Touchable touchable) {
		touchpad.setTouchable(touchable);
	}

	public void unLockList(String listName) {
		buildLists.get(listName).setLock(false);
	}

	/**
	 * Picks a point in the middle third of the culling area (1920–3840 by 1080–2160 of 5760×3240).
	 * Over non-zero ground, an int roll of 0..99 below 6 spawns a bird, about 6%, while fewer than
	 * 5 exist. The huang map spawns crows; elsewhere rolls 0–2 give lanniao and 3–5 hongniao.
	 */
	public void updateBird() {
		float randomX = cullingArea.x + MathUtils.random(1920, 3840);
		float randomY = cullingArea.y + MathUtils.random(1080, 2160);
		if (gameWorld.checkGround(randomX, randomY) != 0) {
			float random = MathUtils.random(99);
			Bird bird = null;
			if (random < 6 && birdNum < 5) {
				if (game.curMapIndex == Constant.HUANGMAP) {
					bird = newActor("wuya");
				} else {
					if (random < 3) {
						bird = newActor("lanniao");
					} else {
						bird = newActor("hongniao");
					}
				}
			}
			if (bird != null) {
				birdNum++;
				bird.down(cullingArea, randomX, randomY);
				insertActor(bird);
			}
		}
	}

	/**
	 * The temperature is published every call. The weather script, the animation and the lightning
	 * state change only when the weather type changes.
	 */
	public void updateEnvironment() {
		int weather = this.weather.getWeatherType();
		processor.putVariable("environmentTemp",
				this.weather.getTemperature());
		if (weather != environmentWeather) {
			processor.putVariable("environmentWeather", weather);
			this.runScript("jiaoben/tianqi/ct/tianqi.ct", null);
			weatherAnimation.updateAnimation(weather);
			// Type 4 starts lightning; any other weather switches it off.
			cutdownTime_flash = weather != 4 ? -1 : 0;
			environmentWeather = weather;
		}
	}

	/**
	 * 闪电
	 */
	public void updateFlash() {
		if (cutdownTime_flash == 0) {
			Flash flash = new Flash(animation_flash);
			this.insertActor(flash);
			flash.setFootPosition(MathUtils.random(cullingArea.x, cullingArea.x
					+ cullingArea.width), MathUtils.random(cullingArea.y,
					cullingArea.y + cullingArea.height));
			cutdownTime_flash = 3;
		} else if (cutdownTime_flash > 0) {
			cutdownTime_flash--;
		}
	}

	/**
	 * 幽灵
	 */
	public void updateGhost() {
		if (player.sanity > 10) {
			return;
		}
		if (cutdownTime_ghost == 0) {
			Ghost ghost = new Ghost(animation_ghost);
			ghost.setTarget(player);
			this.insertActor(ghost);
			ghost.setFootPosition(MathUtils.random(0, 1920)
					+ gameCamera.position.x - 960, MathUtils.random(0, 1080)
					+ gameCamera.position.y - 540);
			cutdownTime_ghost = 3;
		} else if (cutdownTime_ghost > 0) {
			cutdownTime_ghost--;
		}
	}

	/**
	 * Reloads the map, weather and minimap for mapIndex and adjusts element assets with loaded as
	 * a marker: 2 in use, 1 idle, 0 to unload. An element only on the old map goes 2 → 0, is
	 * unloaded and set to 1. One only on the new map goes 1 → 2 and is loaded. One on both goes 2
	 * → 0 → 1, so neither unload nor load is called. Layer "cha" is not an element and is skipped.
	 */
	public void updateMapAndAsset(int mapIndex) {
		if (tiledMap != null) {
			for (MapLayer layer : tiledMap.getLayers()) {
				if (!(layer instanceof TiledMapTileLayer)) {
					String name = layer.getName();
					if (!name.equals("cha")&&elements.get(name).loaded == 2) {
						elements.get(name).loaded = 0;
					}
				}
			}
		}
		String miniMapPath = null;
		switch (mapIndex) {
		case 0 :
			miniMapPath = "map/jiaoxueMiniMap";
			tiledMap = JalneTorGame.assetManager.get("map/jiaoxue.tmx",
					TiledMap.class);
			weather.initWeather(this.reader.readWeatherElement("weather.txt"));
			break;
		case 1 :
			miniMapPath = "map/zhuMiniMap";
			tiledMap = JalneTorGame.assetManager.get("map/zhu.tmx", TiledMap.class);
			weather.initWeather(this.reader.readWeatherElement("zhuWeather.txt"));
			break;
		case 2 :
			miniMapPath = "map/reMiniMap";
			tiledMap = JalneTorGame.assetManager.get("map/re.tmx", TiledMap.class);
			weather.initWeather(this.reader.readWeatherElement("reWeather.txt"));
			break;
		case 3 :
			miniMapPath = "map/huangMiniMap";
			tiledMap = JalneTorGame.assetManager.get("map/huang.tmx",
					TiledMap.class);
			weather.initWeather(this.reader.readWeatherElement("huangWeather.txt"));
			break;
		default :
			break;
		}
		for (int i = 0; i < 4; i++) {
			miniMap[i] = JalneTorGame.assetManager.get(miniMapPath + i + ".png",
					Texture.class);
		}
		// The minimap is four equal tiles in a 2×2 grid, so its size is twice one tile's size.
		tileWidth = miniMap[0].getWidth();
		tileHeight = miniMap[0].getHeight();
		miniMapWidth = tileWidth * 2;
		miniMapHeight = tileHeight * 2;
		if (tiledMap != null) {
			for (MapLayer layer : tiledMap.getLayers()) {
				if (!(layer instanceof TiledMapTileLayer)) {
					String name = layer.getName();
					if(name.equals("cha")) {
						continue;
					}
					System.out.println("layerName::" + name);
					System.out.println(elements.get(name));
					if (elements.get(name).loaded < 2) {
						elements.get(name).loaded++;
					}
				}
			}
		}
		for (ObjectMap.Entry<String, ActorElement> entry : elements.entries()) {
			ActorElement element = entry.value;
			if (element.loaded == 0) {
				element.unloadAsset();
				element.loaded = 1;
			} else if (element.loaded == 2) {
				element.loadAsset();
			}
		}
	}

	/*
	 * 逐个把拾取列表里的物品飞入装备栏、快捷栏或背包
	 */
	public void updatePickList() {
		if (pickList.size > 0 && pickEnd) {
			pickEnd = false;
			Material material = pickList.get(0);
			pickList.removeIndex(0);
			Stage stage = weaponBox.getStage();
			if (weaponBox.getMaterial() == null
					&& material.getMaterialType() == Constant.WEAPON) {
				stage.addActor(material);
				material.setUser(player);
				weaponBox.localToStageCoordinates(point.setZero());
				material.flyTo(point.x, point.y, true);
				return;
			}
			if (armorBox.getMaterial() == null
					&& material.getMaterialType() == Constant.ARMOR) {
				stage.addActor(material);
				material.setUser(player);
				armorBox.localToStageCoordinates(point.setZero());
				material.flyTo(point.x, point.y, true);
				return;
			}
			BlankBox dest = shortcuts.findTarget(material);
			if (dest == null) {
				if (bag.findTarget(material) == null) {
					this.insertActor(material);
					material.boom(player);
					// No flight happens, so pickEnd is set back at once and the next item can go
					// on the next frame.
					pickEnd = true;
					this.tip(60);
					return;
				}
				((PsdButton) zhujiemian.findActor("btn1_bb")).localToStageCoordinates(point
						.setZero());
				stage.addActor(material);
				material.setUser(player);
				material.flyTo(point.x, point.y, false);
			} else {
				dest.localToStageCoordinates(point.setZero());
				stage.addActor(material);
				material.setUser(player);
				material.flyTo(point.x, point.y, true);
			}
		}
	}

	public void updateSuit() {
		player.suit(game.curSuit);
	}

	/**
	 * Adds four bag slots, so sizes go 8 → 12 → 16 → 20. The upgrade button is hidden at 20, and
	 * the bag button pulses.
	 */
	public void upgradeBag() {
		bag.upgrade(4);
		if (bag.getSize() == 20) {
			this.btn1_gzbb.setVisible(false);
		}
		zhujiemian.findActor("btn1_bb").addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.1f), Actions.scaleTo(1, 1, 0.1f)));
	}

	StageGroup stageGroup;
	World world;// 光照用的物理世界
	PointLight worldLight;// 地图整体光源
	PointLight playerLight;// 角色上持有的光源
	RayHandler rayHandler;
	private WeatherAnimation weatherAnimation;
	public SnapshotArray<Buff> buffs;
	private SnapshotArray<BirthPlace> birthPlaceArray;
	/**
	 * Idle rewards waiting to be shown. The gift panel's close paths pick them up and clear the
	 * list.
	 */
	ArrayList<Material> gifts;
	private BatchTiledMapRenderer renderer;
	private Weather weather;// 天气
	/**
	 * True while time is being simulated. It freezes the darkness countdown in secChanged.
	 */
	public boolean autom;// 是否处于模拟运行状态
	TeaProcessor processor;
	private Timer timer = new Timer();
	private OrthographicCamera gameCamera, mapCamera;
	private MyStage myActorStage;
	Stage animationStage, uiStage;
	private TiledMap tiledMap;
	Texture[] miniMap;

	/**
	 * Area around the player, kept at 5760×3240 and recentred every frame, used for spawning,
	 * culling and the dragonfly's flight.
	 */
	Rectangle cullingArea;

	/**
	 * Size of one minimap tile and of the full 2×2 minimap, set by updateMapAndAsset.
	 */
	int tileWidth, tileHeight, miniMapWidth, miniMapHeight;
}
