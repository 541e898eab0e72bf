/*
 * Runs several libGDX Stages as one input processor and render unit. act and draw run from first
 * to last, so later stages paint on top, while each input event goes from last to first and stops
 * at the first stage that handles it. push saves a copy of the current list on a history stack and
 * replaces it with one stage; pop restores the latest saved list. getBatch and lock act on the
 * last stage only.
 */
package psd.framework;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;

import java.util.Stack;

/**
 * Multiple Stages group.
 */
public class StageGroup implements InputProcessor {
	
	/**
	 * Holds copies, so later add, remove or clean calls on the current list never change a saved
	 * entry.
	 */
	private Stack<Array<Stage>> histories = new Stack<Array<Stage>>();
	/**
	 * The last element is the topmost stage: it gets input first and is drawn last, and getBatch
	 * and lock fail when the list is empty.
	 */
	private Array<Stage> stageArray = new Array<Stage>(2);
	
	public StageGroup() {
		
	}
	
	public StageGroup (Stage stage) {
		this.stageArray.add(stage);
	}

	public final void act() {
		for(Stage stage : stageArray){  
			stage.act();
		}
	}
	
	public final StageGroup add(Stage stage) {
		stageArray.add(stage);
		return this;
	}
	
	public final StageGroup clean() {
		stageArray.clear();
		return this;
	}
	
	public final void draw() {
		for(Stage stage : stageArray){  
			stage.draw();
		}
	}
	
	public Batch getBatch() {
		return stageArray.get(stageArray.size - 1).getBatch();
	}
	
	/**Get the stageArray.*/
	public final Array<Stage> getStageArray () {
		return stageArray;
	}
	
	/**
	 * A true return tells the caller the event was consumed; every input method below uses the
	 * same top-down loop.
	 */
	@Override
	public final boolean keyDown (final int keycode) {
		// topmost stage first
		for (int i = stageArray.size - 1; i >= 0; i--) {
			if (stageArray.get(i).keyDown(keycode)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public final boolean keyTyped (final char c) {
		for (int i = stageArray.size - 1; i >= 0; i--) {
			if (stageArray.get(i).keyTyped(c)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public final boolean keyUp (final int keycode) {
		for (int i = stageArray.size - 1; i >= 0; i--) {
			if (stageArray.get(i).keyUp(keycode)) {
				return true;
			}
		}
		return false;
	}
	
	public void lock(float duration){
		// Only touch is blocked; after duration seconds of that stage's act calls the root becomes
		// childrenOnly, whatever its earlier setting was.
		Group root = stageArray.get(stageArray.size - 1).getRoot();//始终锁定最上层的屏幕
		root.setTouchable(Touchable.disabled);
        root.addAction(Actions.delay(duration, Actions.touchable(Touchable.childrenOnly)));
	}
	
	@Override
	public final boolean mouseMoved (final int screenX, final int screenY) {
		for (int i = stageArray.size - 1; i >= 0; i--) {
			if (stageArray.get(i).mouseMoved(screenX, screenY)) {
				return true;
			}
		}
		return false;
	}
	
	/**Pop the stage stack.
	 * @return Success or not.*/
	public final synchronized boolean pop () {
		if (histories.size() <= 0){
			return false;
		}
		// Example: with [A, B] current, push(C) leaves [C] and saves [A, B]; pop then restores [A,
		// B] and returns true.
		Array<Stage> popArray = histories.remove(histories.size() - 1);
		stageArray.clear();
		stageArray.addAll(popArray);
		return true;
	}
	
	/**Push to the stage stack.*/
	public final synchronized void push (Stage stage) {
		histories.add(new Array<Stage>(stageArray));
		stageArray.clear();
		stageArray.add(stage);
	}
	
	public final StageGroup remove(Stage stage) {
		stageArray.removeValue(stage, false);
		return this;
	}

	/**
	 * Empty, so the stages are not resized here.
	 */
	public void resize(int width, int height) {
		
	}
	
	@Override
	public final boolean scrolled (final float amountX, final float amountY) {
		for (int i = stageArray.size - 1; i >= 0; i--) {
			if (stageArray.get(i).scrolled(amountX, amountY)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public final boolean touchDown (final int screenX, final int screenY, final int pointer, final int button) {
		for (int i = stageArray.size - 1; i >= 0; i--) {
			if (stageArray.get(i).touchDown(screenX, screenY, pointer, button)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public final boolean touchDragged (final int screenX, final int screenY, final int pointer) {
		for (int i = stageArray.size - 1; i >= 0; i--) {
			if (stageArray.get(i).touchDragged(screenX, screenY, pointer)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public final boolean touchUp (final int screenX, final int screenY, final int pointer, final int button) {
		for (int i = stageArray.size - 1; i >= 0; i--) {
			if (stageArray.get(i).touchUp(screenX, screenY, pointer, button)) {
				return true;
			}
		}
		return false;
	}
	
}
