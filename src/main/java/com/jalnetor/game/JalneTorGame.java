/*
 * Abstract libGDX game that owns the shared asset manager, the UI stage and five screens, and
 * switches among them by a short index that render dispatches on. create restores persisted
 * preferences, registers script-callable asset methods on a TeaProcessor and sets up custom
 * loaders. It then enters index 0, which synchronously loads the load scripts and logo and runs
 * the first script. render polls the asset manager per screen index: after the first load it
 * fetches atlases and builds the clothes-store UI, and on the loading screen it runs a two-phase
 * map load. Payments and ads go out through abstract doPay and showingAd and come back through
 * onPayFinished and onAdFinished, which update ownership and counters and persist them with
 * savePreference, whose byte order loadPreference mirrors.
 */
package com.jalnetor.game;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.DataInput;
import com.badlogic.gdx.utils.DataOutput;
import com.badlogic.gdx.utils.Logger;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonDataLoader;
import com.torvomex.tea.Argument;
import com.torvomex.tea.CompiledScript;
import com.torvomex.tea.ExpressionParser;
import com.torvomex.tea.Method;
import com.torvomex.tea.TeaProcessor;
import com.jalnetor.game.screen.GameScreen;
import com.jalnetor.game.screen.LoadingScreen;
import com.jalnetor.game.screen.LogoScreen;
import com.jalnetor.game.screen.MyScreen;
import com.jalnetor.game.screen.StartScreen;
import com.jalnetor.game.screen.StoryScreen;
import com.jalnetor.myclass.Constant;
import com.jalnetor.myclass.MyReflectAdapter;
import com.jalnetor.myclass.ScriptLoader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

import psd.PsdFile;
import psd.loaders.PsdFileLoader;
import psd.reflect.PsdGroup;

public abstract class JalneTorGame extends Game {
    /**
     * Created in create and shared statically; the script methods, the screen switches and render
     * all queue into and poll this one manager.
     */
    public static AssetManager assetManager;
    /**
     * These three atlases stay null until render index 0 sees the first asset queue fully loaded
     * and fetches them.
     */
    public static TextureAtlas materialAtlas;
    public static TextureAtlas plantAtlas;
    public static TextureAtlas pinAtlas;

    private OrthographicCamera uiCamera;
    public Stage uiStage;

    /**
     * Last index passed to setScreen(short); render switches on it every frame, so it must be set
     * after the matching screen is installed.
     */
    private int screenIndex;
    private LogoScreen logoScreen;
    private StartScreen startScreen;
    private StoryScreen storyScreen;
    private LoadingScreen loadingScreen;
    private GameScreen gameScreen;
    /**
     * Marks the second phase of the loading-screen load: false while waiting for the script-queued
     * assets, true once the map's own assets have been queued.
     */
    private boolean mapAssetsQueued;

    private PolygonSpriteBatch batch;

    /**
     * Built from the PSD json in render index 0. Render cases 1, 2, 4 and default call isVisible
     * on it, so it must exist before those screens are reached.
     */
    public Group clothesStore;
    /**
     * Entry i holds the actor named "btn1_gm" plus i, filled in by initUI; the equip array below
     * uses "btn1_zb" plus i the same way.
     */
    Actor[] buyButton = new Actor[6];    //购买按钮
    Actor[] equipButton = new Actor[6];  //装备按钮
    Actor equipTag;     //装备上的标志
    /**
     * Ownership flags in the same index order as the button arrays; all six are written to the
     * preference file in order.
     */
    public boolean[] buy = new boolean[6];
    /**
     * Indexes buy and equipButton, so it must stay in 0..5; it is persisted as a variable-length
     * int.
     */
    public int curSuit = 5;  //衣服编号

    /**
     * Set by pay and cleared by onPayFinished whether or not the payment succeeded, so one payment
     * is in flight at a time.
     */
    private boolean isPaying = false;
    protected int payTag;     //  0-复活  2~6-购买服装  7-去广告
    /**
     * Holds a year*10000 + month*100 + day value from updateAdTime, so a plain integer comparison
     * orders days correctly.
     */
    private int adTime;       //上次重置广告次数的日期
    public int adRevive = 0;  //已使用的复活广告次数
    public int adGift = 0;    //已使用的礼包广告次数
    public boolean firstRevive = true;
    protected int adTag;    //  5-退出广告  6-游戏内广告  7-广告复活  8-广告礼包
    public boolean ADmask = false;  //广告去除
    public boolean isLogin;
    public boolean onLogin;
    public TeaProcessor processor;

    /**
     * Consumed once by render index 4, which shows that ad and resets this to -1.
     */
    public int spotKey = -1;    //待展示的广告点
    public boolean showFloat = false;   //是否已调用显示游戏广告

    /**
     * 倒计时数学计算
     **/
    public static com.badlogic.gdx.utils.StringBuilder parseCutdownTime(int time) {
        // builder is assigned at the end of create, so calls before then get null.
        if (builder == null) return null;
        builder.setLength(0);
        // The same static builder is returned every call, so callers must read or copy it before
        // the next call. Example: time 3725 gives hours 1, minutes 2, seconds 5, shown as
        // "01:02:05", since append(value, 2) pads each part to two digits.
        int s = time % 60;
        int mi = time / 60 % 60;
        int i = time / 60 / 60;

        builder.setLength(0);
        builder.append(i, 2);
        builder.append(":");
        builder.append(mi, 2);
        builder.append(":");
        builder.append(s, 2);
        return builder;
    }
    /**
     * Shared by every parseCutdownTime call; not created until create finishes.
     */
    static com.badlogic.gdx.utils.StringBuilder builder;
    //装备购买
    protected void budan(int acts) {
        // Tags 2..6 map to suit indices 0..4, the same mapping as onPayFinished. For example, acts
        // 4 marks suit 2 as owned, swaps its buy button for an equip button and hides "img_jg2".
        // Smaller tags skip this but still save.
        if (acts > 1) {
            acts -= 2;
            buy[acts] = true;
            buyButton[acts].setVisible(false);
            equipButton[acts].setVisible(true);
            String name = "img_jg" + acts;
            clothesStore.findActor(name).setVisible(false);
        }
        savePreference();
    }

    @Override
    public void create() {
        System.out.println("create Game");
        // Suit 5 is owned by default, which matches curSuit starting at 5. loadPreference below
        // overwrites it with the stored value.
        buy[5] = true;

        // Without local storage nothing is read, so firstGame and hasSaveData stay false and
        // render index 0 goes on to the start screen.
        if (Gdx.files.isLocalStorageAvailable()) {
            // A missing preference file means a first run, which makes render index 0 open the
            // story screen instead of the start screen.
            if (Gdx.files.local("preference").exists()) {
                firstGame = false;
                loadPreference();
            } else {
                firstGame = true;
            }

            if (Gdx.files.local("save/save").exists()) {
                hasSaveData = true;
            }
        }

        // The processor and its registered methods must exist before the first screen switch runs
        // FirstLoad, since that script can call loadAssets.
        processor = new TeaProcessor();
        initProcessor();

        batch = new PolygonSpriteBatch();
        uiCamera = new OrthographicCamera();
        uiCamera.setToOrtho(false, Constant.VIEWPORT_WIDTH, Constant.VIEWPORT_HEIGHT);
        uiStage = new Stage(new StretchViewport(Constant.VIEWPORT_WIDTH, Constant.VIEWPORT_HEIGHT, uiCamera), batch);
        assetManager = new AssetManager();

        // The custom loaders share the manager's resolver and must be registered before any load
        // call of their types; the logo-phase switch below immediately loads CompiledScript files.
        FileHandleResolver resolver = assetManager.getFileHandleResolver();
        assetManager.getLogger().setLevel(Logger.DEBUG);
        assetManager.setLoader(TiledMap.class, new TmxMapLoader(resolver));
        assetManager.setLoader(SkeletonData.class, new SkeletonDataLoader(resolver));
        assetManager.setLoader(PsdFile.class, new PsdFileLoader(resolver));
        assetManager.setLoader(CompiledScript.class, new ScriptLoader(resolver));

        // create screen
        logoScreen = new LogoScreen(this);
        startScreen = new StartScreen(this);
        storyScreen = new StoryScreen(this);
        loadingScreen = new LoadingScreen(this);
        gameScreen = new GameScreen(this);
        setScreen(Constant.LOGOSCREEN);
        // Created last, so parseCutdownTime returns null while the screens are being constructed
        // and during the first switch.
        builder = new com.badlogic.gdx.utils.StringBuilder();
    }

    /**
     * Platform payment hook reached through pay; its result is reported back through
     * onPayFinished, which clears isPaying.
     */
    protected abstract void doPay();

    //退出时若有可显示的广告，弹出退出广告
    public void exit() {
        // Ad tag 5 ends in onAdFinished calling onExit, so the exit happens after the ad; with ads
        // disabled it happens right away.
        if (isAdEnable(5)) showAd(5);
        else onExit();
    }

    public PolygonSpriteBatch getBatch() {
        return batch;
    }

    public OrthographicCamera getUiCamera() {
        return uiCamera;
    }

    //初始化一些能够操纵环境的接口
    public void initProcessor() {
        // Script method loadAssets: argument 0 is a type code and argument 1 a path. It only
        // queues the asset, which loads later through update in render or finishLoading. Codes
        // outside 0..6 queue nothing, and it always returns 0.
        processor.putMethod(new Method() {
            @Override
            public String getName() {
                return "loadAssets";
            }

            @Override
            public double invoke(Argument[] arguments, ExpressionParser parser, TeaProcessor processor, Object obj) {
                int type = (int) arguments[0].getDoubleValue(parser, processor, obj);
                String file = arguments[1].value;
                switch (type) {
                    case 0: //texture
                        assetManager.load(file, Texture.class);
                        break;
                    case 1: //altas
                        assetManager.load(file, TextureAtlas.class);
                        break;
                    case 2: //骨骼
                        assetManager.load(file, SkeletonData.class);
                        break;
                    case 3: //bitmapFont
                        assetManager.load(file, BitmapFont.class);
                        break;
                    case 4: //脚本钩子
                        assetManager.load(file, CompiledScript.class);
                        break;
                    case 5: //tmx Map
                        assetManager.load(file, TiledMap.class);
                        break;
                    case 6: //psd
                        assetManager.load(file, PsdFile.class);
                        break;
                }
                return 0;
            }
        });

        processor.putMethod(new Method() {
            @Override
            public String getName() {
                return "unLoadAssets";
            }

            @Override
            public double invoke(Argument[] arguments, ExpressionParser parser, TeaProcessor processor, Object obj) {
                String file = arguments[0].value;
                // The isLoaded check skips paths that are not finished loading, including ones
                // still queued.
                if (assetManager.isLoaded(file)) assetManager.unload(file);
                return 0;
            }
        });
    }

    //用于换装
    public void initUI() {
        // One listener serves both button arrays. Both name prefixes are seven characters, so
        // substring(7) of "btn1_zb3" gives id 3.
        ClickListener click = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                int id = Integer.parseInt(event.getListenerActor().getName().substring(7));
                // Equipping hides this suit's equip button, shows the previously worn suit's
                // button again, and moves the tag to 35 units left of and below the top-right
                // corner of that suit's "img_bjk" frame.
                if (buy[id]) {    //已购买，进行装备
                    equipButton[id].setVisible(false);
                    equipButton[curSuit].setVisible(true);
                    Actor img = clothesStore.findActor("img_bjk" + id);
                    float nX = img.getX(Align.right) - 35;
                    float nY = img.getY(Align.top) - 35;
                    equipTag.setVisible(true);
                    equipTag.setPosition(nX, nY, Align.center);
                    curSuit = id;
                    // The game screen's look is refreshed only while it is the active screen.
                    if (screenIndex == Constant.GAMESCREEN) gameScreen.updateSuit();
                    savePreference();
                } else { //调用支付
                    // Payment tag is id + 2, so suit 3 pays with tag 5, which onPayFinished maps
                    // back to index 3.
                    pay(id + 2);
                }
            }
        };
        // The loop bound is buy.length, which equals the six-slot size of both button arrays; a
        // missing actor name would cause a NullPointerException on addListener.
        for (int i = 0, n = buy.length; i < n; i++) {
            buyButton[i] = clothesStore.findActor("btn1_gm" + i);
            buyButton[i].addListener(click);
            equipButton[i] = clothesStore.findActor("btn1_zb" + i);
            equipButton[i].addListener(click);
            equipTag = clothesStore.findActor("img_tz");
        }
        // Closing hands input back to whichever screen opened the store and also resumes the game
        // screen.
        clothesStore.findActor("btn1_gb").addListener(new ClickListener() { //关闭
            public void clicked(InputEvent event, float x, float y) {
                clothesStore.setVisible(false);
                if (screenIndex == Constant.GAMESCREEN) {
                    gameScreen.registerInput();
                    gameScreen.resume();
                } else if (screenIndex == Constant.STARTSCREEN) startScreen.registerInput();
            }
        });
    }

    //定义是否要调用广告
    public boolean isAdEnable(int adtag){
        // The adtag argument is not consulted; only the purchased ad removal turns ads off.
        if (ADmask) return false;
        return true;
    }

    public void loadPreference() {
        FileHandle file = Gdx.files.local("preference");
        InputStream in = null;
        DataInput input = null;
        // The read order must match savePreference exactly. Any exception is swallowed. Fields read
        // before the failure keep the new values, and the rest keep their defaults.
        try {
            in  = file.read();
            input = new DataInput(in);
            System.out.println("load!!!");
            adTime = input.readInt();
            System.out.println("adTime=="+adTime);
            adGift = input.readInt();
            adRevive = input.readInt();
            firstRevive = input.readBoolean();
            ADmask = input.readBoolean();
            for (int i = 0, n = buy.length; i < n; i++) {
                buy[i] = input.readBoolean();
            }
            // Read with the variable-length positive encoding to match writeInt(value, true) in
            // savePreference.
            curSuit = input.readInt(true);
            lastMapIndex = input.readInt(true);
            // The loaded map becomes current, so setScreen index 3 picks the load script for that
            // map.
            curMapIndex = lastMapIndex;
        } catch (Exception e) {
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //登录
    public void loginAccount() {
        // A login call succeeds at once here, which goes straight to starting the game from the
        // start screen.
        if (!isLogin)  onLogin(true);
    }
    //广告播放结束时
    protected void onAdFinished(boolean success) {
        // adTag is whatever showAd last set; tag 6, the in-game ad, has no case, so finishing it
        // does nothing.
        switch (adTag) {
            case 5:
                onExit();
                break;
            case 7: //广告复活
                // Daily counters are reset before the limit check, so the first ad on a new day is
                // counted. Each kind allows one reward per day; extra successes are ignored and
                // nothing is saved.
                updateAdTime();
                if (success) {
                    if (adRevive < 1) {
                        adRevive++;
                        gameScreen.onVideoFinished(adTag);
                        savePreference();
                    }
                }
                break;
            case 8: //广告礼包
                updateAdTime();
                if (success) {
                    if (adGift < 1) {
                        adGift++;
                        gameScreen.onVideoFinished(adTag);
                        savePreference();
                    }
                }
                break;
        }

    }

    protected void onExit() {
        // A null screen hides the current one; the Screen overload skips registerInput for null.
        setScreen(null);
    }
//判断是否登录的标志
    protected void onLogin(boolean success) {
        // The result is kept in onLogin, isLogin is cleared either way, and only success starts
        // the game.
        onLogin = success;

        isLogin = false;
        if(onLogin) {
            startScreen.startGame();
        }
    }
//支付完成
    protected void onPayFinished(boolean success) {
        if(success) {
            switch(payTag) {
                // Case 0 falls through into case 1: a paid revive also clears firstRevive, then
                // both notify the game screen, restart without a reset and resume after the pause
                // done in pay.
                case 0: //复活
                    firstRevive = false;
                case 1:
                    gameScreen.onPayFinished(payTag);
                    gameScreen.restartGame(false);
                    resume();
                    break;
                case 2: //服装
                case 3:
                case 4:
                case 5:
                case 6:
                    // Tags 2..6 become suit indices 0..4, matching the tag built in initUI.
                    final int index = payTag - 2;
                    buy[index] = true;
                    buyButton[index].setVisible(false);
                    equipButton[index].setVisible(true);
                    String name = "img_jg" + index;
                    clothesStore.findActor(name).setVisible(false);
                    break;
                case 7: //去广告
                    // From now on isAdEnable returns false for every tag, and the flag is
                    // persisted below.
                    ADmask = true;
                    startScreen.onPayFinished();
                    break;
            }
            // Only successful payments are saved; a failed one just clears isPaying.
            savePreference();
        }
        isPaying = false;
    }
    //打开服装界面，把购买与装备等相关按钮显示或隐藏
    public void openClothesStore() {
        // The stage takes input while the store is open; its close button gives input back to the
        // screen.
        Gdx.input.setInputProcessor(uiStage);
        // Only owned suits are changed: their buy button and "img_jg" overlay are hidden, the worn
        // suit gets the tag, and every other owned suit shows its equip button. Unowned suits keep
        // their current visibility.
        for (int i = 0, n = buy.length; i < n; i++) {
            if (buy[i]) {
                buyButton[i].setVisible(false);
                Actor img = clothesStore.findActor("img_jg" + i);
                if (img != null) img.setVisible(false);
                if (i == curSuit) {
                    equipButton[curSuit].setVisible(false);
                    img = clothesStore.findActor("img_bjk" + curSuit);
                    float nX = img.getX(Align.right) - 35;
                    float nY = img.getY(Align.top) - 35;
                    equipTag.setVisible(true);
                    equipTag.setPosition(nX, nY, Align.center);
                } else equipButton[i].setVisible(true);
            }
        }
        clothesStore.setVisible(true);
    }

    //判断是否可以进行支付
    public void pay(int tag) {
        // Requests made while a payment is pending are dropped. The game is paused before handing
        // off to the platform.
        if (!isPaying) {
            isPaying = true;
            payTag = tag;
            pause();
            doPay();

        }
    }
    //推送消息
    public void pushMessage(String message1, String message2, String message3, int count, long delay, long interval, boolean down) {
    }

    public void reStart() {
        // Reset puts the player on the main map, deletes the whole save directory and persists the
        // new map index.
        curMapIndex = Constant.MAINMAP;
        FileHandle save = Gdx.files.local("save/save");
        FileHandle parent = save.parent();
        // hasSaveData is cleared only when the directory existed, since otherwise there was
        // nothing to delete.
        if (parent.exists()) {
            parent.deleteDirectory();
            hasSaveData = false;
        }
        savePreference();
    }

    @Override
    public void render() {
        // The active screen draws first, so the store stage drawn afterwards appears on top of it.
        super.render();
        switch (screenIndex) {
            case 0:
                // Index 0 waits until everything queued, including assets added by FirstLoad, is
                // loaded, then switches by firstGame and fetches the atlases and store UI within
                // the same frame.
                if (assetManager.update()) {
                    if(firstGame) setScreen(Constant.STORYSCREEN);
                    else setScreen(Constant.STARTSCREEN);
                    materialAtlas = assetManager.get("jichucailiao/jichucailiao.atlas", TextureAtlas.class);
                    pinAtlas = assetManager.get("minitubiao/minitubiao.atlas", TextureAtlas.class);
                    plantAtlas = assetManager.get("zhiwu/zhiwu.atlas", TextureAtlas.class);
                    clothesStore = PsdGroup.reflect(new MyReflectAdapter() {
                        protected String getPsdJsonPath() {
                            return "donghuawenjian/ui/huanzhuang/huanzhuang.json";
                        }
                    });
                    uiStage.addActor(clothesStore);
                    clothesStore.setVisible(false);
                    initUI();
                }
                break;
            case 1:
            case 2:
                // Called every frame here with its boolean result ignored; on the loading screen
                // the same result gates progress.
                gameScreen.create();
                if (clothesStore.isVisible()) {
                    uiCamera.update();
                    uiStage.act();
                    uiStage.draw();
                }
                break;
            case 3: //游戏加载界面
                // First phase: once create reports true and the script-queued assets are done, the
                // current map's assets are queued. Second phase: when those finish, the game
                // screen is shown and the flag is reset for the next load.
                if (gameScreen.create()) {
                    if (!mapAssetsQueued) {
                        if (assetManager.update()) {
                            mapAssetsQueued = true;
                            gameScreen.updateMapAndAsset(curMapIndex);
                        }
                    } else {
                        if (assetManager.update()) {
                            setScreen(Constant.GAMESCREEN);
                            mapAssetsQueued = false;
                        }
                    }
                }
                break;
            case 4: //游戏关卡主界面
                if (clothesStore.isVisible()) {
                    uiCamera.update();
                    uiStage.act();
                    uiStage.draw();
                }
                // showFloat blocks repeats, so the in-game ad is requested once until something
                // clears the flag.
                if(isAdEnable(6) && !showFloat) {   //显示游戏广告点
                    showAd(6);
                    showFloat = true;
                }
                if(spotKey >= 0 && isAdEnable(spotKey)) {
                    showAd(spotKey);
                    spotKey = -1;
                }
                break;
            default:
                if (clothesStore.isVisible()) {
                    uiCamera.update();
                    uiStage.act();
                    uiStage.draw();
                }
                break;
        }
    }

    public void savePreference() {
        FileHandle file = Gdx.files.local("preference");
        OutputStream out = null;
        DataOutput output = null;
        try {
            // false overwrites the file instead of appending, so each save replaces the whole
            // record.
            out = file.write(false);
            output = new DataOutput(out);
            System.out.println("savePrefrence!!!!!");
            // The field order here is the file format read by loadPreference, so both must change
            // together.
            output.writeInt(adTime);
            output.writeInt(adGift);
            output.writeInt(adRevive);
            output.writeBoolean(firstRevive);
            output.writeBoolean(ADmask);
            for (int i = 0, n = buy.length; i < n; i++) {
                output.writeBoolean(buy[i]);
            }
            output.writeInt(curSuit, true);
            // Map index 0 is never written. The last non-zero map is stored instead, and
            // loadPreference restores it as curMapIndex.
            if (curMapIndex != Constant.TEACHMAP) {
                output.writeInt(curMapIndex, true);
                lastMapIndex = curMapIndex;
            } else {
                output.writeInt(lastMapIndex, true);
            }
            output.flush();
        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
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
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void setScreen(Screen screen) {
        super.setScreen(screen);
        // Every switch gives input to the new screen if it is a MyScreen.
        if (this.screen != null && this.screen instanceof MyScreen) {
            ((MyScreen)this.screen).registerInput();
        }

    }
    //初始化屏幕的接口和对话的钩子
    public void setScreen(short index) {
        switch (index) {
            // finishLoading blocks until the five load scripts and the logo are loaded, so
            // FirstLoad can run right away. Anything that script queues is then drained by render
            // index 0.
            case 0:
                assetManager.load("jiaoben/load/ct/FirstLoad.ct", CompiledScript.class);
                assetManager.load("jiaoben/load/ct/JiaoxueLoad.ct", CompiledScript.class);
                assetManager.load("jiaoben/load/ct/ZhuLoad.ct", CompiledScript.class);
                assetManager.load("jiaoben/load/ct/ReLoad.ct", CompiledScript.class);
                assetManager.load("jiaoben/load/ct/HuangLoad.ct", CompiledScript.class);
                assetManager.load("logo0.jpg", Texture.class);
                assetManager.finishLoading();  //加载logo素材以及对应的钩子
                CompiledScript script = assetManager.get("jiaoben/load/ct/FirstLoad.ct", CompiledScript.class);
                processor.execute(script, null);
                setScreen(logoScreen);
                break;
            case 1:
                setScreen(startScreen);
                break;
            case 2:
                setScreen(storyScreen);
                break;
            case 3:
                CompiledScript mapLoadScript = null;
                // curMapIndex 0..3 selects a load script; any other value runs no script but still
                // opens the loading screen.
                switch (curMapIndex) {
                    case 0:
                        mapLoadScript = assetManager.get("jiaoben/load/ct/JiaoxueLoad.ct", CompiledScript.class);
                        break;
                    case 1:
                        mapLoadScript = assetManager.get("jiaoben/load/ct/ZhuLoad.ct", CompiledScript.class);
                        break;
                    case 2:
                        mapLoadScript = assetManager.get("jiaoben/load/ct/ReLoad.ct", CompiledScript.class);
                        break;
                    case 3:
                        mapLoadScript = assetManager.get("jiaoben/load/ct/HuangLoad.ct", CompiledScript.class);
                        break;
                }
                if (mapLoadScript != null) {
                    processor.execute(mapLoadScript, null);
                }
                setScreen(loadingScreen);
                break;
            case 4:
                setScreen(gameScreen);
                break;
        }
        // Recorded after the switch, so the next render frame dispatches on the new index.
        screenIndex = index;
    }
//广告调起
    public void showAd(int index) {
        // No ad is requested while curMapIndex equals Constant.TEACHMAP; otherwise the tag is kept
        // so onAdFinished knows which ad ended.
        if(curMapIndex != Constant.TEACHMAP) {
            adTag = index;
            showingAd();
        }
    }

    /**
     * Platform ad hook; the outcome comes back through onAdFinished using adTag.
     */
    protected abstract void showingAd();
//每日重置广告次数
    public void updateAdTime() {
        // Calendar months are zero-based, hence the +1; for example, month field 4 contributes
        // 500, and the day is added in the last two digits.
        int time = Calendar.getInstance().get(Calendar.YEAR) * 10000 + (Calendar.getInstance().get(Calendar.MONTH)+1) * 100
                + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // Counters reset only when the stored day is earlier, so later calls on the same day keep
        // the used counts.
        if(adTime < time) {
            adRevive = 0;
            adGift = 0;
            adTime = time;
        }
    }

    /**
     * Holds the last map saved other than Constant.TEACHMAP, so a save made on that map still
     * records the previous one.
     */
    public int lastMapIndex;    //最后一次保存的关卡编号

    public int curMapIndex;     //当前关卡编号
    /**
     * Set in create when the save file exists and cleared by reStart.
     */
    public boolean hasSaveData;   //是否有保存数据
    public boolean firstGame;     //是否是第一次游戏
}
