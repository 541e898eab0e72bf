/*
 * Chooses the save file handle for a game screen when local storage is available; otherwise
 * saveFile stays null.
 */
package com.jalnetor.myclass;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.jalnetor.game.screen.GameScreen;

public class DataManager {

	GameScreen world;
	FileHandle saveFile;
	public DataManager(GameScreen world) {
		this.world = world;
		if(Gdx.files.isLocalStorageAvailable()){
			String localStoragePath = Gdx.files.getLocalStoragePath();
			// Both branches point at Constant.SAVE_FILE in local storage, and an existing file is
			// opened through an absolute path built from the local storage path.
			if(Gdx.files.local(Constant.SAVE_FILE).exists())
				saveFile = new FileHandle(localStoragePath+Constant.SAVE_FILE);
			else 
				saveFile = Gdx.files.local(Constant.SAVE_FILE);

		}
	}


	
}
