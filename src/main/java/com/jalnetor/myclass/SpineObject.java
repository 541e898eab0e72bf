/*
 * Keeps a set of Spine skeletons, one per SkeletonData, each paired with its own AnimationState,
 * and treats one pair as current. initSpineObject must run first, through the array constructor or
 * a direct call, because the no-arg constructor leaves every field except the renderer unset. The
 * attachment, position, scale and skin setters reach every skeleton, so switching pairs keeps them
 * matched. Animation, flip, update, bounds and drawing touch only the current pair; each frame
 * calls update and then draw.
 */
package com.jalnetor.myclass;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.attachments.Attachment;

public class SpineObject {
	protected Skeleton[] skeletons;
	protected AnimationState curAnimationState;
	protected AnimationState[] animationStates;
	protected Skeleton curSkeleton;
	protected SkeletonBounds bounds;
	public int len;
	/**
	 * Pausing only stops advancing and applying the animation; update still refreshes the world
	 * transform and the bounds.
	 */
	boolean pause;


	SkeletonRenderer renderer = new SkeletonRenderer();
	/**
	 * Holds the index last passed to setCurSkeleton and is printed by setAnimation; it starts at
	 * 0, matching the initial current pair.
	 */
	int logIndex=0;

	public SpineObject() {

	}

	public SpineObject(SkeletonData[] data) {
		initSpineObject(data);
	}

	public void addAnimation(String name,boolean loop,float delay){
		if(curAnimationState!=null)
			curAnimationState.addAnimation(0,name,loop,delay);
	}
	
	public void addListener(AnimationState.AnimationStateListener listener){
		// The listener is registered on every state, so events keep arriving whichever skeleton is
		// current.
		for(AnimationState a: animationStates)
		a.addListener(listener);
	}

	public void draw(Batch batch) {
		// The batch must be a PolygonSpriteBatch, or the cast throws.
		renderer.draw((PolygonSpriteBatch)batch, curSkeleton);
	}

	public Attachment getAttachment(int index,String slotName,String attachmentName) {
		return skeletons[index].getAttachment(slotName,attachmentName);
	}
	public Attachment getAttachment(String slotName,String attachmentName) {
		return curSkeleton.getAttachment(slotName,attachmentName);
	}

	public SkeletonBounds getBounds() {
		return bounds;
	}

	public Skeleton getCurSkeleton() {
		return curSkeleton;
	}
	
	public boolean getFlipX() {
		return curSkeleton.getFlipX();
	}

	public void initSpineObject(SkeletonData[] data) {
		len=data.length;
		this.skeletons=new Skeleton[len];
		this.animationStates=new AnimationState[len];
		bounds=new SkeletonBounds();
		for(int i=0;i<len;i++){
			skeletons[i]=new Skeleton(data[i]);

			AnimationStateData stateData=new AnimationStateData(data[i]);
			animationStates[i]=new AnimationState(stateData);
		}

		// data needs at least one element; the first pair becomes current.
		curSkeleton=skeletons[0];
		curAnimationState=animationStates[0];

	}

	public void pauseAnimation() {
		if(!pause)
			pause=true;
	}
	public void reumeAnimation() {
		if(pause)
			pause=false;
	}

	public void setAnimation(String name,boolean loop){
		if(curAnimationState!=null) {
			System.out.println("curIndex=="+logIndex);
			curAnimationState.setAnimation(0,name,loop);
		}
	}

	public void setAttachment(int index,String slotName,Attachment attachment) {
		skeletons[index].findSlot(slotName).setAttachment(attachment);
	}
	public void setAttachment(String slotName,Attachment attachment) {
		for(Skeleton a: skeletons)
			a.findSlot(slotName).setAttachment(attachment);
	}

	public void setAttachmentByName(int index,String slotName,String attachmentName) {
		skeletons[index].setAttachment(slotName, attachmentName);
	}
	public void setAttachmentByName(String slotName,String attachmentName) {
		for(Skeleton a: skeletons)
			a.setAttachment(slotName, attachmentName);
	}

	public void setCurSkeleton(int index) {
		// An index of len or more is ignored, and the current pair stays as it was.
		if(index<len) {
			logIndex=index;
			curSkeleton=skeletons[index];
			curAnimationState=animationStates[index];
		}
	}
	public void setFlipX(boolean flipX) {
		curSkeleton.setFlipX(flipX);
	}

	public void setPosition(float x,float y) {
		for(Skeleton a: skeletons)
			a.setPosition(x, y);
	}

	public void setScale(float x,float y) {
		// Scale is set on the root bone, so it shows only after the next updateWorldTransform.
		for(Skeleton a: skeletons)
			a.getRootBone().setScale(x, y);
	}

	public void setSkin(String name) {
		for(Skeleton a: skeletons)
			a.setSkin(name);
	}

	public void update(float delta) {
		if(!pause){
			curAnimationState.update(delta);
			curAnimationState.apply(curSkeleton);
		}
		// Must come after apply so the bounds are taken from the posed skeleton; passing true also
		// makes bounds compute its axis-aligned box.
		curSkeleton.updateWorldTransform();
		bounds.update(curSkeleton , true );
	}


}
