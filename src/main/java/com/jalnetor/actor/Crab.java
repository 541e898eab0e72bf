/*
 * A Spine-animated creature that wanders near its AnimalHome, runs away from a nearby living
 * Player, and goes home while inactive. Each act calls updateBehavior, which moves the crab by its
 * speed and then chooses between escape, runToHome or nothing. Spine completion callbacks pick the
 * next idle action through relax. The spineObject is created in show and cleared in hide, so act,
 * draw and positionChanged need the crab to be shown.
 */
package com.jalnetor.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import com.jalnetor.actor.element.CrabElement;
import com.jalnetor.myclass.Collectable;
import com.jalnetor.myclass.SpineObject;

public class Crab extends DirectionalActor implements AnimationState.AnimationStateListener,Collectable {

	/**
	 * active is set at day stage 0 and cleared at stage 1. isDie stops updateBehavior.
	 * animationIndex holds the last animation started: 1 stay, 4 walk, 5 run.
	 */
	boolean active=true;int animationIndex;boolean isDie;Player enemy;
	protected boolean isMoving;protected float speedX;protected float speedY;
	CrabElement crabElement;SpineObject spineObject;
    
    public Crab(CrabElement crabElement){
    	this.crabElement=crabElement;
    	setSize(crabElement.width, crabElement.height);
    }

    @Override
    public void act(float delta) {
    	if(!isDie){
    		updateBehavior(delta);
    	}
    	super.act(delta);
    	// This runs even after death, so the skeleton keeps animating while updateBehavior is
    	// skipped.
    	spineObject.update(delta);
    }
    
    public void beCaught(Trap trap) {
    	// Both capture paths set isDie so act stops driving behavior. They then run dropScript
    	// with the trap, or in beCollect the crab itself, before leaving stage and world.
    	isDie=true;
		gameScreen.runScript(crabElement.dropScript,trap);
		remove();removeFromWorld();
	}

	@Override
	public void beCollect() {
		isDie=true;
		gameScreen.runScript(crabElement.dropScript,this);
		remove();removeFromWorld();
	}

	@Override
	public boolean canCollect() {
		return true;
	}

	@Override
	public void checkImpact(MyActor actor, boolean land){
    	// Any overlap with another actor stops movement. Separately, the first living Player
    	// within warnRange becomes enemy until updateBehavior drops it.
    	if(Intersector.overlapConvexPolygons(impactBox, actor.getImpactBox(),null)){
    		speedX=0;
    		speedY=0;
    	}
    	if(enemy==null){
    		if(actor instanceof Player){
    			Player player=(Player) actor;
    			if(!player.isDie && getDistance(player)<=crabElement.warnRange){
    				enemy=player;
    			}
    		}
    	}
    }

	@Override
	public void complete(AnimationState.TrackEntry entry) {
		// The walk and stay animations loop, so this fires at the end of each cycle. Walking or
		// standing is then re-rolled through relax, and a run settles into stay.
		switch(animationIndex){
		case 4:
			relax();
			break;
		case 5:
			stay();
			break;
		case 1:
			relax();
		}
	}

	@Override
	public void dispose(AnimationState.TrackEntry entry) {
	}

	@Override
	public void draw (Batch batch, float parentAlpha) {
		spineObject.draw(batch);
	}

	@Override
	public void end(AnimationState.TrackEntry entry) {
		
	}

	public void escape(){
		float rada=getReverseAngle(enemy);
		int direction=convertAngleToDir(rada);
		// Direction and run are reissued only when idle or when the 8-way direction changes, so
		// the run animation is not restarted every frame.
		if(!isMoving || this.direction!=direction){
			setDirection(direction);
			setAngleRad(rada);
			run();
		}
	}

	@Override
	public void event(AnimationState.TrackEntry entry, Event event) {
		
	}

	public void findWay(float delta){
		// updateBehavior calls this before moving, so a zero from checkGround for this step's
		// offset keeps the crab in place.
		if(checkGround(delta*speedX, delta*speedY)==0){
			speedX=0;
			speedY=0;
		}
	}

	@Override
	public short getCollectWay() {
		return 1;
	}

	@Override
	public void hide () {
		super.hide();
		spineObject=null;
	}

	@Override
	public void interrupt(AnimationState.TrackEntry entry) {}

	@Override
	protected void positionChanged() {
		spineObject.setPosition(getX(Align.center), getY());
	}

	public void relax(){
		// Beyond 500 from home it heads back. Otherwise a coin flip picks a walk in one of
		// directions 0 to 7, or standing still.
		if(getDistance((AnimalHome) birthUpdater)>500){
			runToHome();
			return;
		}
		if(MathUtils.randomBoolean()){
			int dir=MathUtils.random(7);
			float rada=convertDirToAngle(dir);
			setDirection(dir);
			setAngleRad(rada);
			walk();
		}else{
			stay();
		}
	}

	public void run(){
		isMoving=true;
		updateSpeed(crabElement.runSpeed);
		spineObject.setAnimation("pao", true);
		animationIndex=5;
	}
	
	public void runToHome(){
		System.out.println("runToHome");
		AnimalHome animalHome=(AnimalHome) birthUpdater;
    	// Within half the home's width the crab hides and leaves the stage; stage 0 makes it
    	// visible again.
    	if(getDistance(animalHome)<=animalHome.getWidth()/2){
    		setVisible(false);
    		remove();
    	}else{
	    	float rada=getRelativeAngle(animalHome.getX(Align.center), animalHome.getY());
	    	int dir=convertAngleToDir(rada);
	    	if(!isMoving || dir!=direction){
	    		setDirection(dir);
	    		setAngleRad(rada);
	    		run();
	    	}
    	}
	}
	
	@Override
    public void setDirection(int direction) {
		super.setDirection(direction);
	}

	@Override
	public void show () {
		super.show();
		spineObject=new SpineObject(crabElement.skeletonData);
		spineObject.addListener(this);
		setDirection(direction);
		setAngleRad(angleRad);
		stay();
		footPositionChanged();
		positionChanged();
	}
    
    @Override
    public void stageOfDayChanged(int stage) {
    	super.stageOfDayChanged(stage);
    	if(stage==0){
	    	active=true;
	    	setVisible(true);
	    	if(show){
	    		stay();
	    	}
    	}else{
    		if(active && stage==1){
        		active=false;
        	}
    	}
    }

	@Override
	public void start(AnimationState.TrackEntry entry) {}
    
	public void stay(){
		isMoving=false;
		spineObject.setAnimation("jingzhi", true);
		animationIndex=1;
	}

	@Override
	public void timeStart(int day, int hour, int sec, int season, int stage) {
		super.timeStart(day, hour, sec, season, stage);
    	if(stage==0){
	    	active=true;
	    	setVisible(true);
    	}else{
    		if(active && stage==1){
        		active=false;
        	}
    	}
	}

	@Override
	public String toString() {
		return crabElement.name;
	}

	public void updateBehavior(float delta){
		if(isMoving){
			findWay(delta);
			setFootPosition(footX+delta*speedX, footY+delta*speedY);
		}
		if(enemy!=null && getDistance(enemy)<=crabElement.warnRange){
			escape();
		}else{
			enemy=null;
			if(!active){
				runToHome();
			}
		}
	}
    
	public void updateSpeed(float value){
		// The speed is split along angleRad: value 100 at angle π/2 gives speedX about 0 and
		// speedY 100.
		speedX=value*(float) Math.cos(angleRad);
		speedY=value*(float) Math.sin(angleRad);
	}
    
	public void walk(){
		isMoving=true;
		updateSpeed(crabElement.walkSpeed);
		spineObject.setAnimation("sanbu", true);
		animationIndex=4;
	}
}
