/*
 * Builds the title screen from a layout described by a JSON file and routes button clicks to the
 * game. show creates a new stage and reflects the layout into a group. It then looks up the start
 * button, the ad button and the panels xuanze and cdtishi by name, and initUI wires their
 * listeners before the group joins the stage. Start either logs in, opens the xuanze choice panel
 * or jumps to the tutorial map. The choice panel's buttons set game fields such as spotKey and
 * curMapIndex before switching screens, and cdtishi confirms or cancels a restart.
 */
package com.jalnetor.game.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.jalnetor.game.JalneTorGame;
import com.jalnetor.myclass.Constant;
import com.jalnetor.myclass.MyReflectAdapter;

import psd.reflect.PsdButton;
import psd.reflect.PsdGroup;

public class StartScreen extends MyScreen {
    private Stage uiStage;
    Group psdGroup;

    PsdButton btn1_ks;
    PsdButton btn1_qgg;
    Group xuanze;
    Group cdtishi;

    public StartScreen(JalneTorGame game) {
        super(game);
    }

    public void initUI() {

        // Stage-level listener: the stage only delivers touchUp when touchDown returned true.
        // touchDown returns true only when the hit actor is named mengban, so only a tap there
        // closes the choice panel and brings the start button back.
        uiStage.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Actor actor = event.getTarget();
                return actor != null && "mengban".equals(actor.getName());
            }


            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button){
                System.out.println("psdGroup.touchUp");
                if(xuanze.isVisible()){
                    xuanze.setVisible(false);
                    btn1_ks.setVisible(true);
                }
            }
        });

        btn1_ks.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                if(game.onLogin){
                    startGame();
                }else{
                    // When not logged in, the click only asks the game to log in, and nothing
                    // starts from this press.
                    game.loginAccount();
                }
            }
        });

        // findActor returns null when no child has this name, so the calls below assume btn1_jxsc
        // exists inside xuanze; the same holds for every lookup that follows.
        Actor actor = xuanze.findActor("btn1_jxsc");
        if(game.hasSaveData){
            actor.setVisible(true);
        }else{
            actor.setVisible(false);
        }
        actor.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                // Continue sets spotKey to 3 and reuses lastMapIndex as the map to load.
                game.spotKey=3;
                game.curMapIndex=game.lastMapIndex;
                game.setScreen(Constant.LOADINGSCREEN);
            }
        });
        xuanze.findActor("btn1_xsjc").addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                game.curMapIndex=Constant.TEACHMAP;
                game.setScreen(Constant.LOADINGSCREEN);
            }
        });
        xuanze.findActor("btn1_xdsc").addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                // Restart does not act yet: it sets spotKey to 2 and swaps the choice panel for
                // the cdtishi confirmation panel.
                game.spotKey=2;
                cdtishi.setVisible(true);
                xuanze.setVisible(false);
            }
        });

        xuanze.findActor("btn1_ygsc").addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                game.openClothesStore();
            }
        });

        cdtishi.findActor("btn1_cdqd").addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                // Confirm resets the game through reStart and then plays the story screen.
                game.reStart();
                game.setScreen(Constant.STORYSCREEN);
            }
        });
        cdtishi.findActor("btn1_cdqx").addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                // Cancel goes back to the choice panel, and spotKey stays at 2.
                xuanze.setVisible(true);
                cdtishi.setVisible(false);
            }
        });

        // The click handler is attached only in the enabled branch, so a hidden ad button never
        // has one.
        if(!game.isAdEnable(0)){
            btn1_qgg.setVisible(false);
        }else{
            btn1_qgg.setVisible(true);
            btn1_qgg.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y){
                    game.pay(7);
                }
            });
        }

    }

    /**
     * Hides the ad button after a payment finishes; its click listener stays attached.
     */
    public void onPayFinished() {
        btn1_qgg.setVisible(false);
    }

    @Override
    public void registerInput() {
        // uiStage is created in show, so it is null if this runs before show.
        Gdx.input.setInputProcessor(uiStage);
    }

    @Override
    public void render(float delta) {

        Gdx.gl.glClear(Gdx.gl.GL_COLOR_BUFFER_BIT);
        Gdx.gl.glClearColor(0, 0, 0, 1);

        uiCamera.update();
        uiStage.act();
        uiStage.draw();
    }

    @Override
    public void show() {
        uiStage = new Stage(new StretchViewport(Constant.VIEWPORT_WIDTH, Constant.VIEWPORT_HEIGHT, uiCamera), batch);

        // The names looked up below must match entries in this layout file, and each cast throws
        // ClassCastException if a name resolves to an actor of another type.
        psdGroup = PsdGroup.reflect(new MyReflectAdapter() {
            @Override
            protected String getPsdJsonPath() {
                return "donghuawenjian/ui/kaishi/kaishi.json";
            }
        });
        btn1_ks=(PsdButton)psdGroup.findActor("btn1_ks");
        xuanze=(Group) psdGroup.findActor("xuanze");
        cdtishi=(Group) psdGroup.findActor("cdtishi");
        btn1_qgg=(PsdButton)psdGroup.findActor("btn1_qgg");

        // initUI needs uiStage and all four lookups set, and wires listeners before the group is
        // added to the stage.
        initUI();
        uiStage.addActor(psdGroup);
    }
    /**
     * For a returning player, swaps the start button for the choice panel. On a first game, skips
     * the panel and loads the tutorial map through the loading screen.
     */
    public void startGame(){
        if(!game.firstGame){
            xuanze.setVisible(true);
            btn1_ks.setVisible(false);
        }else{
            game.curMapIndex=Constant.TEACHMAP;
            game.setScreen(Constant.LOADINGSCREEN);
        }
    }
}
