/*
 * Plays a one-shot Spine comic animation and moves on when it completes or, for a returning
 * player, when the screen is tapped. show rebuilds the renderer, skeleton and animation state each
 * time. It hides the tiaoguo slot's attachment on a first game and shows it otherwise, then starts
 * the non-looping manhua animation with this screen as listener. complete sends a first-time
 * player to the start screen and anyone else to the loading screen. The screen is its own input
 * processor, and its other callbacks do nothing.
 */
package com.jalnetor.game.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.jalnetor.game.JalneTorGame;
import com.jalnetor.myclass.Constant;

public class StoryScreen extends MyScreen  implements  AnimationState.AnimationStateListener, InputProcessor{
    SkeletonRenderer renderer;
    Skeleton skeleton;
    AnimationState state;

    public StoryScreen(JalneTorGame game) {
        super(game);
    }

    /**
     * Runs when a track entry finishes a pass; with looping off, that happens once, at the end of
     * manhua.
     */
    @Override
    public void complete(AnimationState.TrackEntry entry) {
        if(game.firstGame){
            game.setScreen(Constant.STARTSCREEN);
        }else{
            game.setScreen(Constant.LOADINGSCREEN);
        }
    }

    @Override
    public void dispose(AnimationState.TrackEntry entry) {

    }

    @Override
    public void end(AnimationState.TrackEntry entry) {

    }

    @Override
    public void event(AnimationState.TrackEntry entry, Event event) {

    }

    @Override
    public void interrupt(AnimationState.TrackEntry entry) {

    }

    @Override
    public void start(AnimationState.TrackEntry entry) {

    }



    @Override
    public void registerInput() {
        Gdx.input.setInputProcessor(this);
    }

    @Override
    public void render(float delta) {

        Gdx.gl.glClear(Gdx.gl.GL_COLOR_BUFFER_BIT);
        Gdx.gl.glClearColor(0,0,0,1);

        // Spine drains queued listener events inside these calls, so complete can switch screens
        // mid-frame, and this frame still draws afterwards.
        state.update(delta);
        state.apply(skeleton);
        skeleton.updateWorldTransform();

        batch.setProjectionMatrix(uiCamera.combined);
        batch.begin();
        renderer.draw(batch, skeleton);
        batch.end();
    }

    @Override
    public void show() {
        renderer = new SkeletonRenderer();
        renderer.setPremultipliedAlpha(false);

        SkeletonData skeletonData = game.assetManager.get("donghuawenjian/manhua/manhua.json", SkeletonData.class);
        skeleton=new Skeleton(skeletonData);
        if(game.firstGame){
            // setAttachment with null empties the tiaoguo slot, so on a first game that image is
            // hidden; otherwise the attachment of the same name is put back.
            skeleton.setAttachment("tiaoguo",null);
        }else{
            skeleton.setAttachment("tiaoguo","tiaoguo");
        }

        AnimationStateData animationStateData = new AnimationStateData(skeletonData);
        state=new AnimationState(animationStateData);
        state.setAnimation(0, "manhua", false);
        // show builds a fresh state each time, so each new state gets exactly one listener, and
        // listeners do not pile up across shows.
        state.addListener(this);

    }


    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // On a first game a tap cannot skip the comic; returning false leaves the event marked as
        // unhandled.
        if(!game.firstGame){
            game.setScreen(Constant.LOADINGSCREEN);
        }
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }
}
