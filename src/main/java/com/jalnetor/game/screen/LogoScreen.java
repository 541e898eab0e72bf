/*
 * Shows one logo image centred on a white screen with input switched off. Each show builds a fresh
 * stage over the shared batch and UI camera and adds the logo from the asset manager, and render
 * only clears, updates the camera and draws that stage.
 */
package com.jalnetor.game.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.jalnetor.game.JalneTorGame;
import com.jalnetor.myclass.Constant;

public class LogoScreen extends MyScreen {
    Stage uiStage;
    Image logo;
    boolean showEnd;
    boolean loadEnd;
    public LogoScreen(JalneTorGame game) {
        super(game);
    }

    @Override
    public void registerInput() {
        Gdx.input.setInputProcessor(null);
    }

    @Override
    public void render(float delta) {

        Gdx.gl.glClear(Gdx.gl.GL_COLOR_BUFFER_BIT);
        Gdx.gl.glClearColor(1,1,1,1);

        uiCamera.update();
        uiStage.act();
        uiStage.draw();
    }

    @Override
    public void show() {
        uiStage=new Stage(new StretchViewport(Constant.VIEWPORT_WIDTH,Constant.VIEWPORT_HEIGHT,uiCamera),batch);
        logo=new Image(game.assetManager.get("logo0.jpg",Texture.class));
        uiStage.addActor(logo);
        // Align.center makes the given point the image's centre rather than its bottom-left
        // corner, so the logo stays centred whatever its size.
        logo.setPosition(Constant.VIEWPORT_WIDTH/2f,Constant.VIEWPORT_HEIGHT/2f,Align.center);
    }

}
