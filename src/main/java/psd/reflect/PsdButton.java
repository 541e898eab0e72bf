/*
 * Turns a PSD folder group into a button whose style is chosen by its own name. The constructor
 * reads a style digit from the name. initStyle then finds the normal, shadow and disabled child
 * images and attaches either a scale or a delay click listener. setTouchable swaps the normal and
 * disabled images, and isPressed reads the listener that initStyle attached.
 */
package psd.reflect;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.VisibleAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import psd.Folder;

public class PsdButton extends PsdGroup {

	private Actor enabled;
	private Actor shadow;
	private Actor disable;
	ClickListener clickListener;

	public static final float pressedScale = .95f;
	public static final float scaleDuration = .1f;
	public static final float visibleDuration = 2;
	public static final int TYPE_SCALE = 1;// 缩放
	public static final int TYPE_DELAY = 2;// 延迟
	String btnName;

	public PsdButton(final Folder menu, final AssetManager manager, final PsdReflectListener listener) {
		super(menu, manager, listener);
		// For a name such as "abc1_ok" the character at index 3 is '1', which gives TYPE_SCALE; a
		// non-digit there makes Integer.valueOf throw.
		int type = Integer.valueOf(this.getName().substring(3, 4));
		initStyle(type);
	}

	public void addScaleAction(float scale) {
		// Dropping the running actions keeps a press animation and a release animation from
		// fighting over the scale.
		clearActions();
		ScaleToAction scaleToAction = new ScaleToAction();
		scaleToAction.setDuration(scaleDuration);
		scaleToAction.setScale(scale);
		addAction(scaleToAction);
	}
	
	/**
	 * BUTTON_1 增加点击事件：按下时显示阴影并缩小，松开时隐藏阴影并还原。
	 */
	public void initScaleStyle() {
		// Centring the origin makes the scale action shrink the button toward its middle rather
		// than its lower-left corner.
		setOrigin(Align.center);
		clickListener = new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				boolean ret = super.touchDown(event, x, y, pointer, button);
				if (shadow != null)
					shadow.setVisible(true);
				addScaleAction(pressedScale);
				return ret;
			}

			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				super.touchDragged(event, x, y, pointer);
				System.out.println(isVisualPressed());
			};

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				if (shadow != null) {
					shadow.setVisible(false);
				}
				addScaleAction(1f);
			}

		};
		addListener(clickListener);
	}
	/**
	 * BUTTON_2 增加点击事件：按下时显示阴影，延迟一段时间后再隐藏；多次点击时重新计时。
	 */
	public void initDelayStyle() {
		clickListener = new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// The base result is ignored and true is returned so this listener keeps the
				// touch; clearing the shadow's actions before re-adding the delayed hide is what
				// restarts the two-second timer.
				super.touchDown(event, x, y, pointer, button);
				if (shadow != null) {
					shadow.setVisible(true);
					shadow.clearActions();
					VisibleAction va = new VisibleAction();
					va.setVisible(false);
					shadow.addAction(Actions.delay(visibleDuration, va));
				}
				return true;
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
			}

		};
		addListener(clickListener);
	}

	public void initStyle(int type) {
		// Everything from index 5 on is the base name, so "abc1_ok" looks up children ok_0, ok_1
		// and ok_2; findActor gives null for any that is absent.
		btnName = this.getName().substring(5);
		System.out.println(btnName + ".." + type);
		enabled = findActor(btnName + "_" + 0);
		shadow = findActor(btnName + "_" + 1);
		disable = findActor(btnName + "_" + 2);
		switch (type) {
		case TYPE_SCALE:
			initScaleStyle();
			break;
		case TYPE_DELAY:
			initDelayStyle();
			break;
		default:
			break;
		}
	}

	public boolean isPressed() {
		return clickListener.isVisualPressed();
	}

	@Override
	public void setTouchable(Touchable touchable) {
		super.setTouchable(touchable);
		// Images change only when a disabled image exists; Touchable.childrenOnly falls through
		// both branches and leaves them as they are.
		if (touchable == Touchable.disabled) {
			if (disable != null) {
				disable.setVisible(true);
				enabled.setVisible(false);
				if (shadow != null)
					shadow.setVisible(false);
			}
		} else if (touchable == Touchable.enabled) {
			if (disable != null) {
				enabled.setVisible(true);
				disable.setVisible(false);
			}
		}
	}
}
