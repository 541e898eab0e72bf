/*
 * Shows a background image and a looping Spine loading animation while input is switched off. The
 * first show builds the renderer, skeleton, animation state, label and stage once, from assets the
 * game's asset manager already holds, and the init flag guards that work. Every show then calls
 * reset, which picks one of five animations and zeroes the timer. Each render frame advances the
 * animation and draws the background and skeleton with the shared batch under the UI camera. It
 * then adds the frame time to the counter that a hidden label on the stage displays.
 */
package com.jalnetor.game.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.jalnetor.game.JalneTorGame;
import com.jalnetor.myclass.Constant;

public class LoadingScreen extends MyScreen {
    SkeletonRenderer renderer;
    Skeleton skeleton;
    AnimationState state;
    boolean init;
    Label percent;
    float time;
    Texture bg;
    private Stage stage;

    public LoadingScreen(JalneTorGame game) {
        super(game);
    }

    @Override
    public void registerInput() {
        // A null processor means no touches or keys reach anything while this screen is up.
        Gdx.input.setInputProcessor(null);
    }

    @Override
    public void render(float delta) {

        Gdx.gl.glClear(Gdx.gl.GL_COLOR_BUFFER_BIT);
        Gdx.gl.glClearColor(0,0,0,1);

        // The order matters: update advances time, apply poses the bones, and updateWorldTransform
        // computes the world positions the renderer reads, so skipping a step would draw a stale
        // pose.
        state.update(delta);
        state.apply(skeleton);
        skeleton.updateWorldTransform();

        batch.setProjectionMatrix(uiCamera.combined);
        batch.begin();
        batch.draw(bg,0,0);
        renderer.draw(batch, skeleton);
        batch.end();

        time+=delta;
        percent.setText(""+time);
        stage.act();
        stage.draw();
    }

    public void reset(){
        // MathUtils.random(int, int) includes both ends, so i runs from 1 to 5 and the name is
        // loading_1 through loading_5, all of which must exist in the skeleton data.
        int i= MathUtils.random(1,5);
        state.setAnimation(0, "loading_"+i, true);
        time=0;
    }

    @Override
    public void show() {
        if(!init){
            init=true;
            renderer = new SkeletonRenderer();
            renderer.setPremultipliedAlpha(false);

            // AssetManager.get throws if the asset is not loaded yet, so these assets must finish
            // loading before this screen is first shown.
            SkeletonData skeletonData = game.assetManager.get("donghuawenjian/loading/loading.json", SkeletonData.class);
            skeleton=new Skeleton(skeletonData);
            skeleton.setPosition(Constant.VIEWPORT_WIDTH/2,Constant.VIEWPORT_HEIGHT/2);
            AnimationStateData animationStateData = new AnimationStateData(skeletonData);
            state=new AnimationState(animationStateData);

            Label.LabelStyle style = new Label.LabelStyle(game.assetManager.get("font/number/number.fnt", BitmapFont.class), Color.RED);
            percent = new Label("0", style);


            stage=new Stage(new StretchViewport(Constant.VIEWPORT_WIDTH,Constant.VIEWPORT_HEIGHT,uiCamera),batch);
            bg=game.assetManager.get("loadbj.jpg",Texture.class);


            percent.setPosition(20,20);
            stage.addActor(percent);
            percent.setVisible(false);
        }
        reset();

    }

}
