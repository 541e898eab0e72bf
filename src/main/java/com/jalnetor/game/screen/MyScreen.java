/*
 * Base for the game's screens: it takes the shared batch and UI camera from the game, leaves
 * resize, pause, resume, hide and dispose empty, and makes each subclass pick its input processor
 * in registerInput.
 */
package com.jalnetor.game.screen;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.jalnetor.game.JalneTorGame;

public abstract class MyScreen implements Screen {
    protected PolygonSpriteBatch batch;
    protected OrthographicCamera uiCamera;
    JalneTorGame game;
    public MyScreen(JalneTorGame game) {
        this.game=game;
        batch=game.getBatch();
        uiCamera=game.getUiCamera();
    }

    @Override
    public void resize(int width, int height){}

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {

    }

    abstract public void registerInput();
}
