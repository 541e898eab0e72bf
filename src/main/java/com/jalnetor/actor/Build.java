/*
 * The abstract base for placeable buildings, taken through the Constant.B_* states. While in
 * B_SETUP the building is dragged and tinted green or red by checkImpact. confirm() pays the
 * materials and moves it to B_BUILDPAUSE, and build() toggles between building and paused.
 * secChanged then adds the maker's efficiency each second until BuildData reports stage -1, which
 * ends the build and calls the buildSuccess() hook. setScreen() must run before show() and
 * timeStart(), because buildData comes from it. The Spine object exists only between show() and
 * hide(), and its "pz_boundingbox" polygon becomes the collision box every frame.
 */
package com.jalnetor.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.DataInput;
import com.badlogic.gdx.utils.DataOutput;
import com.badlogic.gdx.utils.FloatArray;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.jalnetor.actor.element.BuildElement;
import com.jalnetor.game.JalneTorGame;
import com.jalnetor.game.screen.GameScreen;
import com.jalnetor.myclass.BuildList;
import com.jalnetor.myclass.Constant;
import com.jalnetor.myclass.SpineObject;

import java.io.IOException;

public abstract class Build extends MyActor {

	/**
	 * Placement validity during setup. It starts true only for "chuan", which checkImpact also
	 * skips.
	 */
	public boolean canBuild;

	BuildList.BuildData buildData;
	BuildElement buildElement;

	Player maker;
	SpineObject spineObject;

	/**
	 * Starts from the element's value. addDurability removes the building once it drops to 0 or
	 * below.
	 */
	protected float durability;
	// 建造的花费参数
	int buildTime, buildState, buildStage;
	BoundingBoxAttachment pz_boundingbox;
	/**
	 * Name of the bounding box under the last touchDown. It decides whether drag moves the
	 * building and whether clicked() matches.
	 */
	String touchDown_box;
	// 建造参数
	float buildDelta;
	Label label;
	com.badlogic.gdx.utils.StringBuilder text;

	/**
	 * Scratch vector for hit(), reused to avoid allocating on every call.
	 */
	protected Vector2 vector2 = new Vector2();

	public Build(BuildElement buildElement) {
		this.buildElement = buildElement;
		setSize(buildElement.width, buildElement.height);

		// The number font must already be loaded; the label shows the countdown above the
		// building.
		BitmapFont bitmapFont = JalneTorGame.assetManager.get("font/number/number.fnt", BitmapFont.class);
		Label.LabelStyle labelStyle = new Label.LabelStyle(bitmapFont, Color.WHITE);
		label = new Label(null, labelStyle);
		label.setVisible(false);
		text = label.getText();
		buildState = Constant.B_SETUP;
		updateLandform = false;
		this.durability = buildElement.durability;
		if (buildElement.name.equals("chuan")) {
			canBuild = true;
		}
	}

	private void buildBegin() {
		// Building starts only when the maker is within 200 units. Otherwise nothing changes, and
		// the state stays what it was.
		if (!(getDistance(maker) > 200)) {
			spineObject.reumeAnimation();
			maker.chase(true, this);
			maker.work();
			buildDelta = maker.getWorkEfficiency();
			spineObject.setAnimation("jianzao_" + buildStage, true);
			buildState = Constant.B_BUILDING;
		}
	}

	private void buildEnd() {
		label.setVisible(false);
		maker.stop();
		buildState = Constant.B_BUILDEND;
	}

	private void buildPause() {
		// Plays the stage clip once and shows the "kaishi" attachment in slot "zt_ks". act() keeps
		// the animation frozen while the building is paused.
		spineObject.setAnimation("jianzao_" + buildStage, false);
		maker.stop();
		spineObject.setAttachmentByName("zt_ks", "kaishi");
		buildState = Constant.B_BUILDPAUSE;
	}

	public void act(float delta) {
		super.act(delta);
		spineObject.update(delta);
		if (buildState == Constant.B_BUILDPAUSE) {
			// Re-paused after every update, so the skeleton stays frozen on its current frame
			// while paused.
			spineObject.pauseAnimation();
		}
		SkeletonBounds skeletonBounds = spineObject.getBounds();
		if (skeletonBounds != null) {
			Attachment attachment = spineObject.getAttachment("pz_boundingbox", "pz_boundingbox");
			if (attachment != null) {
				FloatArray floatArray = skeletonBounds.getPolygon((BoundingBoxAttachment) attachment);
				if (floatArray != null) {
					// Copies the four vertices (8 floats) of the animated bounding polygon, so
					// collisions follow the skeleton's current pose.
					System.arraycopy(floatArray.items, 0, impactBox, 0, 8);
				}
			}
		}
		label.act(delta);
	}

	public void addDurability(float value) {
		durability += value;
		if (durability <= 0) {
			remove();
			removeFromWorld();
		}
	}

	public void auto(int second) {
		super.auto(second);
		if (buildState == Constant.B_BUILDING) {
			// Skipped time adds raw seconds rather than the maker's efficiency. Finishing here
			// only sets B_BUILDEND, without buildEnd() or buildSuccess().
			buildTime += second;
			if (buildData.getBuildStage(buildTime) == -1) {
				buildState = Constant.B_BUILDEND;
			}
		}
	}

	public void build() {
		// Toggles between building and paused. In any other state this does nothing.
		switch (buildState) {
		case Constant.B_BUILDING:
			buildPause();
			break;
		case Constant.B_BUILDPAUSE:
			gameScreen.teachNext(11);
			buildBegin();
			break;
		}
	}

	protected void buildSuccess() {
	}

	public void checkImpact(MyActor actor, boolean canPass) {
		// Example: after a drag clears canBuild, a passable contact over ground with a nonzero
		// check sets it back and tints the building green. A polygon overlap then clears canBuild
		// without recolouring, so red appears on the next check.
		if (!getName().equals("chuan") && buildState == Constant.B_SETUP) {
			if (canPass && checkGround(0, 0) != 0) {
				canBuild = true;
				spineObject.getCurSkeleton().setColor(Color.GREEN);
			}
			if (!canBuild) {
				spineObject.getCurSkeleton().setColor(Color.RED);
			} else if (Intersector.overlapConvexPolygons(this.impactBox, actor.getImpactBox(), null)) {
				System.out.println("1111111111111111111111111111111");
				canBuild = false;
				System.out.println("canBuild == " + canBuild);
			}
		}
	}

	public boolean clicked(float x, float y) {
		SkeletonBounds skeletonBounds = spineObject.getBounds();
		if (skeletonBounds.aabbContainsPoint(x, y)) {
			BoundingBoxAttachment boundingBoxAttachment = skeletonBounds.containsPoint(x, y);
			if (boundingBoxAttachment != null) {
				// Compares by reference. This matches because touchDown() stored this same
				// getName() value.
				if (boundingBoxAttachment.getName() == touchDown_box) {
					return true;
				}
			}
		}
		return false;
	}

	public void confirm() {
		// Pays the build cost and resets progress, then waits in B_BUILDPAUSE until build() is
		// called.
		gameScreen.consumeList(buildData);
		buildTime = 0;
		label.setPosition(footX, footY + getHeight());
		int cutdown = buildData.getCutdownTime(buildTime);
		label.setText(JalneTorGame.parseCutdownTime(cutdown));
		label.setVisible(true);
		setBuildTime(0);
		spineObject.setAnimation("chushi", false);
		spineObject.getCurSkeleton().setColor(Color.WHITE);
		updateLandform = true;
		// Landform updating is off until placement is confirmed, then applied once at the final
		// position.
		updateLandform(checkGround(0, 0));
		buildState = Constant.B_BUILDPAUSE;
	}

	public void drag(float x, float y) {
		if (buildState == Constant.B_SETUP) {
			// Only a drag that began on "dj_boundingbox" moves the building. It clears canBuild,
			// so checkImpact must validate the new spot again.
			if (touchDown_box != null && touchDown_box.equals("dj_boundingbox")) {
				canBuild = false;
				setFootPosition(x, y);
			}
		}
	}

	public void draw(Batch batch, float parentAlpha) {
		// The label is drawn first, so the skeleton is painted over it.
		if (label.isVisible()) {
			label.draw(batch, parentAlpha);
		}
		spineObject.draw(batch);
	}

	public int getBuildState() {
		return buildState;
	}

	public abstract short getBuildType();

	public String getClickBox() {
		return touchDown_box;
	}

	public float getDurability() {
		return durability;
	}

	public void hide() {
		super.hide();
		// The skeleton is released here and rebuilt by show().
		spineObject = null;
		pz_boundingbox = null;
		label.setVisible(false);
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		SkeletonBounds skeletonBounds = spineObject.getBounds();
		// Converts to stage coordinates before testing the skeleton's axis-aligned box, so a hit
		// never checks the exact polygon.
		localToStageCoordinates(vector2.set(x, y));
		if (skeletonBounds.aabbContainsPoint(vector2.x, vector2.y)) {
			return this;
		}
		return null;
	}

	public boolean isBuildSuccess() {
		return buildState == Constant.B_BUILDEND;
	}

	public void load(DataInput dataInput) throws IOException {
		super.load(dataInput);
		// Order must match save(). buildStage is not stored; timeStart() derives it again from
		// buildTime.
		buildTime = dataInput.readInt(true);
		buildState = dataInput.readInt(true);
	}

	public boolean openInterface() {
		return false;
	}

	@Override
	protected void positionChanged() {
		spineObject.setPosition(getX(1), getY());
	}

	public void save(DataOutput dataOutput) throws IOException {
		super.save(dataOutput);
		dataOutput.writeInt(buildTime, true);
		dataOutput.writeInt(buildState, true);
	}

	@Override
	protected void scaleChanged() {
		super.scaleChanged();
		spineObject.setScale(getScaleX(), getScaleY());
	}

	public void secChanged(int second) {
		if (buildState == Constant.B_BUILDING) {
			// The compound assignment narrows to int, so a buildTime of 10 with buildDelta 1.5
			// stores 11.
			buildTime += buildDelta;
			int buildStage = buildData.getBuildStage(buildTime);
			if (buildStage == -1) {
				System.out.println("build.success");
				buildEnd();
				buildSuccess();
				gameScreen.teachNext(12);
			} else {
				int cutdown = buildData.getCutdownTime(buildTime);
				label.setText(JalneTorGame.parseCutdownTime(cutdown));
				// A new stage calls buildBegin() again to loop that stage's clip. If the maker has
				// walked over 200 away, buildBegin() does nothing.
				if (this.buildStage != buildStage) {
					this.buildStage = buildStage;
					buildBegin();
				}
			}
		}
	}

	public void setBuildTime(int buildTime) {
		this.buildTime = buildTime;
	}

	public void setMaker(Player maker) {
		this.maker = maker;
	}

	@Override
	public void setScreen(GameScreen gameScreen) {
		super.setScreen(gameScreen);
		// Looked up by the actor's name; show(), secChanged() and timeStart() all use it.
		this.buildData = gameScreen.getBuildData(getName());
	}

	public void show() {
		super.show();
		spineObject = new SpineObject(buildElement.skeletonData);
		pz_boundingbox = (BoundingBoxAttachment) spineObject.getAttachment("pz_boundingbox", "pz_boundingbox");
		if (buildElement.name.equals("xushuichi")) {
			spineObject.setSkin("meishui");
		}
		// Moves the new skeleton to the restored foot position before its first draw.
		footPositionChanged();
		positionChanged();
		int cutdown = buildData.getCutdownTime(buildTime);
		switch (buildState) {
		case Constant.B_BUILDING:
			label.setVisible(true);
			label.setText(JalneTorGame.parseCutdownTime(cutdown));
			// Resuming a saved build requires maker to be set already.
			maker.chase(true, this);
			maker.work();
			buildDelta = maker.getWorkEfficiency();
			spineObject.setAnimation("jianzao_" + buildStage, true);
			break;
		case Constant.B_BUILDPAUSE:
			label.setVisible(true);
			label.setText(JalneTorGame.parseCutdownTime(cutdown));
			// With no progress yet the building shows "chushi"; otherwise it shows the frozen
			// stage frame, as buildPause() does.
			if (buildTime == 0) {
				spineObject.setAnimation("chushi", false);
			} else {
				spineObject.setAnimation("jianzao_" + buildStage, false);
				spineObject.setAttachmentByName("zt_ks", "kaishi");
			}
			break;
		}
	}

	public void timeStart(int day, int hour, int sec, int season, int stageOfDay) {
		super.timeStart(day, hour, sec, season, stageOfDay);
		label.setPosition(footX, footY + getHeight());
		// Restores the stage index from the loaded buildTime, so secChanged() does not treat the
		// first tick as a stage change.
		buildStage = buildData.getBuildStage(buildTime);
	}

	public void touchDown(float x, float y) {
		SkeletonBounds skeletonBounds = spineObject.getBounds();
		if (skeletonBounds.aabbContainsPoint(x, y)) {
			BoundingBoxAttachment boundingBoxAttachment = skeletonBounds.containsPoint(x, y);
			if (boundingBoxAttachment != null) {
				// A touch outside every box leaves the previous name in place.
				touchDown_box = boundingBoxAttachment.getName();
			}
		}
	}
}
