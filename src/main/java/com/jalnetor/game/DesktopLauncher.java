/*
 * Desktop entry point. main configures a fixed 1280x720 window and hands a DesktopLauncher to the
 * LWJGL3 backend, which then calls its lifecycle methods.
 */
package com.jalnetor.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * 桌面启动器，工作目录为 assets/。
 * Stand-ins: there is no billing service on the desktop, so every payment answers unpaid
 * (onPayFinished(false)), and no ad service, so no ad is ever shown (onAdFinished(false)).
 */
public class DesktopLauncher extends JalneTorGame {
    @Override
    protected void doPay() {
        onPayFinished(false);
    }

    @Override
    protected void showingAd() {
        onAdFinished(false);
    }

    @Override
    protected void onExit() {
        // The game's own exit handling runs before the backend is told to close.
        super.onExit();
        Gdx.app.exit();
    }

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("JalneTor");
        config.setWindowedMode(1280, 720);
        config.setResizable(false);
        // Eight bits each for red, green, blue and alpha, a 16-bit depth buffer, no stencil and no
        // multisampling.
        config.setBackBufferConfig(8, 8, 8, 8, 16, 0, 0);
        config.setForegroundFPS(60);
        new Lwjgl3Application(new DesktopLauncher(), config);
    }
}
