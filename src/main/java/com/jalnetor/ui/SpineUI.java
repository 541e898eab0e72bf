/*
 * Base scene2d Actor that draws a Spine skeleton and turns touches into callbacks named by
 * bounding box. `initSkeleton` takes `SkeletonData` from the game's asset manager and builds the
 * skeleton, its bounds and an `AnimationState` with this actor as listener. `act` advances track 0
 * on every frame. `hit` accepts only points inside the bounds' box; `touchDown` then finds the box
 * and highlights it, and `touchUp` removes the highlight and reports a click when the release
 * lands on the pressed box. Subclasses override the `open`, `close`, `complete` and box hooks.
 */
package com.jalnetor.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.jalnetor.game.JalneTorGame;

public class SpineUI extends Actor implements AnimationState.AnimationStateListener
{
	protected Skeleton skeleton;
	protected AnimationState animationState;
	protected SkeletonBounds bounds;
	/**
	 * Shared by `hit` and both touch handlers, so each conversion overwrites the previous one.
	 */
	protected Vector2 vector2 = new Vector2();
	SkeletonRenderer render = new SkeletonRenderer();
	
	short state;
	
	public SpineUI(String url)
	{
		initSkeleton(url);
		
		addListener(new InputListener()
		{
			// The name of the pressed box, kept until `touchUp` so a click needs both press and
			// release on the same box.
			String touchDown_box;
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				// Converts the local point to stage coordinates, the space the bounds are compared
				// in here.
				localToStageCoordinates(vector2.set(x, y));
				if(bounds.aabbContainsPoint(vector2.x, vector2.y))
				{
					BoundingBoxAttachment box = bounds.containsPoint(vector2.x, vector2.y);
					System.out.println("touchdown::"+box);
					if(box!=null)
					{
						touchDown_box = box.getName();
						touchDownBoundingBox(touchDown_box);
						// Returning true makes scene2d send the later `touchUp` to this listener;
						// on false the press is left unhandled.
						return true;
					}
				}
				return false;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				// The highlight is cleared before the release point is checked, so it also goes
				// when the finger slides off.
				touchUpBoundingBox(touchDown_box);
				localToStageCoordinates(vector2.set(x, y));
				if(bounds.aabbContainsPoint(vector2.x, vector2.y))
				{
					BoundingBoxAttachment box = bounds.containsPoint(vector2.x, vector2.y);
					if(box!=null)
					{
						String touchUp_box = box.getName();
						if(touchUp_box==touchDown_box)
						{
							clickBoundingBox(touchUp_box);
						}
					}
				}
			}
		});
	}
	
	@Override
	public void act(float delta)
	{
		// The order is update timing, pose the bones, then world transforms; drawing and bounds
		// read the world transforms.
		animationState.update(delta);
		animationState.apply(skeleton);
		skeleton.updateWorldTransform();
	}
	
	public void addAnimation(String name, boolean loop, float delay)
	{
		// Queued behind the current entry on track 0 instead of replacing it.
		animationState.addAnimation(0, name, loop, delay);
		animationState.apply(skeleton);
	}
	
	public boolean animationComplete()
	{
		// `getCurrent` returns null before any animation is set, so this is valid only after
		// `setAnimation`.
		return animationState.getCurrent(0).isComplete();
	}
	
	protected void clickBoundingBox(String boxName)
	{
	}
	
	/**
	 * 关闭界面
	 * 
	 * @return 关闭动作做完之后可以关闭界面返回true,否则不能
	 */
	public boolean close()
	{
		return false;
	}
	
	@Override
	public void complete(AnimationState.TrackEntry entry)
	{
	}
	
	@Override
	public void dispose(AnimationState.TrackEntry entry)
	{
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		// The stage batch must be a `PolygonSpriteBatch`, or the cast throws.
		render.draw((PolygonSpriteBatch)batch, skeleton);
	}
	
	@Override
	public void end(AnimationState.TrackEntry entry)
	{
	}
	
	@Override
	public void event(AnimationState.TrackEntry entry, Event event)
	{
	}
	
	public Attachment getAttachment(String slotName)
	{
		// `findSlot` returns null for an unknown slot name, and this line then throws
		// NullPointerException.
		return skeleton.findSlot(slotName).getAttachment();
	}
	
	public Attachment getAttachment(String slotName, String attachmentName)
	{
		return skeleton.getAttachment(slotName, attachmentName);
	}
	
	@Override
	public Actor hit(float x, float y, boolean touchable)
	{
		// Bounds are refreshed on every hit test because animation moves the boxes; points outside
		// fall through to actors below, and so does every point while the panel is hidden.
		if (!isVisible()) return null;
		// Bounds are refreshed on each hit test because the skeleton's current pose moves the
		// boxes.
		bounds.update(skeleton, true);
		localToStageCoordinates(vector2.set(x, y));
		return bounds.aabbContainsPoint(vector2.x, vector2.y)?this:null;
	}
	
	public void initSkeleton(String url)
	{
		// The asset must already be loaded, since `get` throws for assets that are not loaded.
		SkeletonData data = JalneTorGame.assetManager.get(url, SkeletonData.class);
		skeleton = new Skeleton(data);
		bounds = new SkeletonBounds();
		// Fills the bounds from the setup pose so they hold data before the first update.
		bounds.update(skeleton, true);
		
		AnimationStateData stateData = new AnimationStateData(data);
		animationState = new AnimationState(stateData);
		animationState.addListener(this);
	}
	
	@Override
	public void interrupt(AnimationState.TrackEntry entry)
	{
	}

	public void open()
	{
	}
	
	@Override
	protected void positionChanged()
	{
		// Only position reaches the skeleton; the actor's scale and rotation do not.
		skeleton.setPosition(getX(), getY());
	}
	
	public void setAnimation(String name, boolean loop)
	{
		animationState.setAnimation(0, name, loop);
		// Applied at once, so the first frame of the new animation shows before the next `act`.
		animationState.apply(skeleton);
	}
	
	public void setAttachment(String slotName, Attachment attachment)
	{
		skeleton.findSlot(slotName).setAttachment(attachment);
	}
	
	public void setAttachmentByName(String slotName, String attachmentName)
	{
		skeleton.setAttachment(slotName, attachmentName);
	}
	
	@Override
	public void setColor(Color color)
	{
		super.setColor(color);
		// The skeleton is tinted as well, because the renderer draws with the skeleton's colour,
		// not the actor's.
		skeleton.setColor(color);
	}
	
	public void setSkin(String skinName)
	{
		skeleton.setSkin(skinName);
	}
	
	@Override
	public void start(AnimationState.TrackEntry entry)
	{
	}
	
	protected void touchDownBoundingBox(String boxName)
	{
		// Box "N_boundingbox" is highlighted by putting "zhitouyinying" into slot
		// "N_xuanzhongkuang", and `touchUpBoundingBox` empties that slot again.
		setAttachmentByName(boxName.replace("boundingbox", "xuanzhongkuang"), "zhitouyinying");
	}
	
	protected void touchUpBoundingBox(String boxName)
	{
		setAttachment(boxName.replace("boundingbox", "xuanzhongkuang"), null);
	}
}
