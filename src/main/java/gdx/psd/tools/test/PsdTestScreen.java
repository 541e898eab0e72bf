/*
 * Test screen for the layout named in UI.json. show() makes a main stage, wrapped in stageGroup,
 * and a panel stage on one viewport and batch. Reflection then fills ReflectObject's fields, and
 * onReflectSuccess places the groups and adds listeners. Input normally goes to stageGroup;
 * opening the bag or the pause panel hands it to panelStage, and closing hands it back. kuaijielan
 * and beibao move between the two stages through addActor. Each slide lasts moveDuration, and lock
 * blocks touches for that long. render draws stageGroup, then panelStage on top.
 */
package gdx.psd.tools.test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.VisibleAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.jalnetor.myclass.Constant;

import psd.Element;
import psd.Folder;
import psd.Pic;
import psd.Text;
import psd.framework.StageGroup;
import psd.reflect.PsdAn;
import psd.reflect.PsdButton;
import psd.reflect.PsdGroup;
import psd.reflect.PsdLabel;
import psd.reflect.PsdReflectListener;
import psd.reflect.PsdTexture;

public class PsdTestScreen implements Screen {
	/**
	 * Receives input whenever no panel is open, and acts and draws mainStage. panelStage is never
	 * added to it.
	 */
	StageGroup stageGroup = new StageGroup();
	private StretchViewport viewport;
	private OrthographicCamera gameCamera;
	SpriteBatch batch;
	ReflectObject reflectObject;
	Stage mainStage;
	Stage panelStage;
	boolean showBag;
	boolean showPause;
	/**
	 * Seconds for each slide of the bag and the bar, also used as the touch lock time.
	 */
	final float moveDuration = 0.5F;
	/**
	 * Starts true, so the bar begins in its shown place. The bag button slides it up only if it
	 * was hidden before.
	 */
	boolean showShortcut = true;
	
	@Override
	public void dispose() {
		// Both stages were given the shared batch, and a libGDX Stage disposes only a batch it
		// created itself, so batch is disposed separately.
		mainStage.dispose();
		panelStage.dispose();
		batch.dispose();
	}

	@Override
	public void hide() {
	}

	/**
	 * Blocks all touches on the stage, then re-enables them after the given time so taps cannot
	 * start a second animation mid-move. Callers pass moveDuration to match the slide length.
	 */
	public void lock(Stage stage, float time){
		stage.getRoot().setTouchable(Touchable.disabled);
		stage.getRoot().addAction(Actions.delay(time,Actions.touchable(Touchable.enabled)));
	}
	
	@Override
	public void pause() {
	}

	@Override
	public void render(float delta) {
		// glClear uses the clear colour set before it, so the white set next takes effect from the
		// following frame.
		Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
		Gdx.gl20.glClearColor(1, 1, 1, 1);
		gameCamera.update();
		
		// 舞台组
		stageGroup.act();
		stageGroup.draw();
		
		// 带组件的舞台
		panelStage.act();
		panelStage.draw();
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void resume() {
	}

	@Override
	public void show() {
		// Created first because both stages take it.
		batch = new SpriteBatch();
		gameCamera = new OrthographicCamera();
		gameCamera.setToOrtho(false, Constant.VIEWPORT_WIDTH, Constant.VIEWPORT_HEIGHT);
		viewport = new StretchViewport(Constant.VIEWPORT_WIDTH, Constant.VIEWPORT_HEIGHT, gameCamera);
		// mainStage and panelStage share one viewport and batch, so both map touches and drawing to the
		// same 1920x1080 space.
		mainStage = new Stage(viewport, batch);
		stageGroup.add(mainStage);
		
		panelStage = new Stage(viewport, batch);
		
		// Only stageGroup gets input by default. panelStage gets input only while a panel is open,
		// when it is set as the processor directly.
		Gdx.input.setInputProcessor(stageGroup);
		// Runs after both stages exist, since onReflectSuccess adds actors and listeners to
		// mainStage.
		reflectObject = new ReflectObject();
		PsdGroup.reflect(reflectObject);
	}
	
	/**
	 * None of the annotated fields is assigned in this class. The reflection must fill them before
	 * onReflectSuccess uses them.
	 */
	@PsdAn("UI.json")
	public class ReflectObject implements PsdReflectListener {
		@PsdAn 
		PsdButton btn1_bb;
		@PsdAn
		PsdButton btn1_sl;
		@PsdAn
		PsdButton btn1_xl;
		@PsdAn
		PsdButton btn1_zt;
		@PsdAn
		PsdButton btn1_ztjx;
		
		@PsdAn
		PsdTexture img_kuang1;
		@PsdAn
		PsdTexture img_kuang2;
		
		@PsdAn
		Group zhujiemian;
		@PsdAn
		Group beibao;
		@PsdAn
		Group kuaijielan;
		@PsdAn
		Group jianzaokuang;
		@PsdAn
		Group caiji;
		@PsdAn
		Group pengren;
		@PsdAn
		Group chuwuxiang;
		@PsdAn
		Group zanting;
		
		@Override
		public Actor onReflectElement(PsdGroup psdGroup, Element element, AssetManager ass) throws Exception {
			// Picks the actor class by element type. Nested PsdGroups receive this listener, so
			// their children pass through here too.
			Actor actor = null;
			
			if(element instanceof Folder){
				Folder folder = (Folder) element;
				// Folder layers whose names start with "btn" become buttons. All other folders
				// become nested groups built by this same listener.
				if(folder.layerName.startsWith("btn")){
					actor = new PsdButton(folder, ass, this);
				}else{
					actor = new PsdGroup(folder, ass, this);					
				}
			}else if(element instanceof Pic){
				Pic pic = (Pic) element;
				actor = new PsdTexture(pic,ass);
			}else if(element instanceof Text){
				Text text = (Text) element;
				actor = new PsdLabel(text);
				
			}

			// The names set here are what the listeners later test for the "ck" and "dc" prefixes.
			actor.setVisible(element.isVisible);
			actor.setName(element.layerName);
			return actor;
		}
		
		@Override
		public void onReflectSuccess(PsdGroup group) {
			
			// Any touch on mainStage hides the selection frame before other handling.
			mainStage.addListener(new InputListener(){
				@Override
				public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
					img_kuang2.setVisible(false);
					// InputListener returns false here by default, so this listener does not claim
					// the touch and gets no touchUp for it.
					return super.touchDown(event, x, y, pointer, button);
				};
			});
			
			// beibao is not added here; it sits on panelStage only while the bag is open.
			mainStage.addActor(zhujiemian);
			mainStage.addActor(kuaijielan);
			
			// start the bag moved up by its own height, out of view
			beibao.moveBy(0,beibao.getHeight());
			
			initCheckBox();
			initButton();
		}
		
		public void initCheckBox() {
			kuaijielan.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// A listener on the group sees clicks on any descendant. getTarget() is the
					// actor actually hit, and only ck-named actors move the frame.
					Actor target = event.getTarget();
					if (target.getName().startsWith("ck")) {
						img_kuang2.setVisible(true);
						float selectX = target.getX(Align.center);
						float selectY = target.getY(Align.center);
						img_kuang2.setPosition(selectX, selectY, Align.center);
						// The frame is added to the target's parent so the centre taken in parent
						// coordinates lines up. Adding it last also draws it on top.
						target.getParent().addActor(img_kuang2);
					}
					
				}

			});
			
			beibao.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Same handling as for kuaijielan, so the one img_kuang2 moves between the bar
					// and the bag.
					Actor target = event.getTarget();
					if (target.getName().startsWith("ck")) {
						img_kuang2.setVisible(true);
						float selectX = target.getX(Align.center);
						float selectY = target.getY(Align.center);
						img_kuang2.setPosition(selectX, selectY, Align.center);
						target.getParent().addActor(img_kuang2);
					}
					
				}

			});
		}
		
		public void initButton(){
			btn1_bb.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					System.out.println("btn1_bb.clicked");
					// Stage.clear also drops the stage's listeners, so the touchDown listener
					// added below does not pile up on repeated clicks.
					panelStage.clear();
					// While panelStage holds input, the buttons in stageGroup get no touches.
					Gdx.input.setInputProcessor(panelStage);
					
					beibao.setVisible(true);
					// addActor takes these groups out of mainStage, which is why kuaijielan is added
					// back to mainStage on close.
					panelStage.addActor(beibao);
					panelStage.addActor(kuaijielan);
					// A hidden bar slides back up together with the bag.
					if(!showShortcut){
						playShortcut(true);
					}
					playBag(true);
					
					// Touches stay blocked until the slide has finished.
					lock(panelStage,moveDuration);
					panelStage.addListener(new InputListener(){
						@Override
						public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
							img_kuang2.setVisible(false);
							
							Actor target = event.getTarget();
							
							// A touch on empty space targets the root, whose z-index is -1. So
							// empty space or any "dc" actor closes the bag.
							if(target.getZIndex() == -1 || target.getName().startsWith("dc")){
								// Input goes back to the main stage at once, while the bag is
								// still sliding out on panelStage, which keeps being drawn.
								Gdx.input.setInputProcessor(stageGroup);
								lock(mainStage,moveDuration);
								 
								playBag(false);
								// The bar returns to mainStage immediately; the bag leaves
								// panelStage only after its slide.
								mainStage.addActor(kuaijielan);
								
							}
							// Returning true claims the touch, so this listener also receives its
							// touchUp.
							return true;
						}
					});
				}
			});
			
			btn1_sl.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					System.out.println("btn1_sl.clicked");
					playShortcut(true);
					
					// kuaijielan moves between stages, so the stage to lock is taken from the
					// button at click time. It is null when the button is on no stage.
					Stage stage = btn1_sl.getStage();
					if(stage != null){
						lock(stage,moveDuration);
					}
				}
			});
			
			btn1_xl.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					System.out.println("btn1_xl.clicked");
					playShortcut(false);

					Stage stage = btn1_sl.getStage();
					if(stage != null){
						lock(stage,moveDuration);
					}
				}
			});
			
			btn1_zt.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					System.out.println("btn1_zt.clicked");
					// Clearing first removes any earlier panel and its listeners.
					panelStage.clear();
					Gdx.input.setInputProcessor(panelStage);
					zanting.setVisible(true);
					// The pause panel takes over input until btn1_ztjx clears panelStage and hands
					// input back to stageGroup.
					panelStage.addActor(zanting);
				}
			});
			
			btn1_ztjx.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					System.out.println("btn1_ztjx.clicked");
					// Clearing removes zanting and panelStage's listeners. No slide runs, so no
					// lock is taken.
					panelStage.clear();
					Gdx.input.setInputProcessor(stageGroup);
				}
			});
		}
		
		/**
		 * Only queues actions. They run while beibao is on a stage that acts, which is why btn1_bb
		 * adds it to panelStage first.
		 */
		public void playBag(final boolean bShowbag) {
			showBag = bShowbag;
			
			float height = beibao.getHeight();
			// Bag starts moved up by its own height, so moving by -height brings it into view and
			// +height hides it again.
			beibao.addAction(Actions.moveBy(0,bShowbag ? -height:height, moveDuration));
			
			if(!bShowbag){
				// Removal is queued after the move so the bag leaves its parent only once it has
				// slid out.
				beibao.addAction(Actions.after(Actions.removeActor()));
			}
		}
		
		public void playShortcut(boolean showshortcut) {
			showShortcut = showshortcut;
			
			// Moves the bar by its height minus 75 so a 75-unit strip stays in view. For example,
			// a 200-high bar moves 125.
			float height = kuaijielan.getHeight()-75;
			MoveByAction moveBy = Actions.moveBy(0,showshortcut ? height:-height, moveDuration);
			// setTarget keeps these visibility actions on the buttons. Without it, once added to
			// kuaijielan, they would take kuaijielan itself as their target.
			VisibleAction showAction = Actions.visible(showshortcut);
			showAction.setTarget(btn1_xl);
			
			VisibleAction hideAction = Actions.visible(!showshortcut);
			hideAction.setTarget(btn1_sl);
			ParallelAction parallelAction = Actions.parallel(showAction,hideAction);
			
			// moveBy is relative, so each call shifts the bar by the same amount from wherever it
			// is.
			kuaijielan.addAction(moveBy);
			// The button swap runs after the move finishes. Showing reveals btn1_xl and hides
			// btn1_sl, and hiding does the reverse.
			kuaijielan.addAction(Actions.after(parallelAction));
		}
	}
}
