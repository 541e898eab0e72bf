/*
 * A roaming creature driven by a Spine skeleton whose current action is recorded as a code in
 * animationIndex. Each animation method sets a code, and complete reads it when the animation ends
 * to choose what follows. updateBehavior chooses fighting, chasing, fleeing, idling, sleeping or
 * going home from scare, aggressive, active and the distance to enemy. A parent/children link
 * pairs two monsters: an attack alarms both, and a partner's death turns the survivor crazy.
 * Day-stage callbacks switch active off when the element says so and back on at actBegin. crazy is
 * the only field added to the saved state.
 */
package com.jalnetor.actor;

import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.DataInput;
import com.badlogic.gdx.utils.DataOutput;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import com.jalnetor.actor.element.MonsterElement;
import com.jalnetor.myclass.Constant;

import java.io.IOException;

public class Monster extends Animal {
	
	
	
	/**
	 * Codes: 0 free, 1 idle, 3 dying, 4 walking, 5 running, 6 sleeping, 8 attacking, 9 attack
	 * recovery, 10 unable to fight, 11 hurt, 12 eating, 13 warning, 14 crying. stay starts only
	 * from 0, walk and run only from 0 or 1.
	 */
	int animationIndex;
	boolean beCaught;
	protected Monster parent;
	protected Monster children;
	protected boolean scare;
	protected boolean aggressive;
	protected boolean sleeping;
	boolean active = true;
	boolean crazy = false;	
	int actBegin;
	
	
	public Monster(MonsterElement animalElement) {
		super(animalElement);

		aggressive = animalElement.aggressive;
		canFight = animalElement.canFight;
		actBegin = animalElement.getActBegin();
		

		direction = MathUtils.random(7);
		angleRad = convertDirToAngle(direction);
		categoryBits = 1;
		maskBits = 2;
		
		
	}

	




	@Override
	public void beAttacked(Animal enemy) {
		System.out.println(getName()+"...beAttacted");
		super.beAttacked(enemy);
		scare = true;
		this.enemy = enemy;
		if (sleeping)
			wakeUp();
		// Only a monster without a parent turns aggressive from its own hit. Each partner is
		// alarmed, woken, and made aggressive if its element can fight.
		if (animalElement.canFight() && parent == null)
			aggressive = true;

		if (children != null) {

			children.enemy = enemy;
			children.scare = true;
			if (children.sleeping)
				children.wakeUp();
			if (children.animalElement.canFight())
				children.aggressive = true;
			// When this hit kills the monster, the surviving partner goes crazy and drops its link
			// back, so it chases the enemy at any distance.
			if (isDie){
				children.crazy = true;
				children.parent = null;
			}
		}
		if (parent != null) {
			
				parent.enemy = enemy;
				parent.scare = true;
				if (parent.sleeping)
					parent.wakeUp();
				if (parent.animalElement.canFight())
					parent.aggressive = true;
			if (isDie){
				parent.crazy = true;
				parent.children = null;}
			
		}
	}

	public void beCaught(Trap trap) {

		beCaught = true;
		health -= trap.attack;
		MonsterElement monsterElement = (MonsterElement) animalElement;
		// A trap death uses Animal's die, skipping the death animation: the drop script gets the
		// trap and the actor leaves at once. A survivor resets to code 0 so stay can play, and
		// beCaught pauses updateBehavior until that idle animation completes.
		if (health <= 0) {
			super.die();
			
			gameScreen.runScript(monsterElement.dropScript, trap);
			removeFromWorld();
			remove();

		} else {
			isMoving = false;
			animationIndex = 0;
			stay();
		}

	}

	@Override
	public void checkImpact(MyActor item, boolean finish) {
		if (!isDie && !sleeping) {
			if (Intersector.overlapConvexPolygons(impactBox,
					item.getImpactBox(), null)) {
				speedX = (float) (speedX * 0.1);
				speedY = (float) (speedY * 0.1);
			}
			if (item instanceof Animal) {
				Animal animal = (Animal) item;
				// A new enemy must be alive, pass checkEnemy, carry a different name and be within
				// warnRange, and the monster must not already be scared. Only a non-aggressive
				// monster that can fight plays the warning.
				if ((!animal.isDie) && !scare && checkEnemy(animal)) {
					if (!getName().equals(animal.getName()))
						if (getDistance(animal) <= animalElement.warnRange) {

							enemy = animal;
							scare = true;
							if (!aggressive && canFight)
								warn();

						}
				}
			}
		}
	}


	@Override
	public void complete(AnimationState.TrackEntry entry) {
		switch (animationIndex) {
		case 1:
			animationIndex = 0;
			if(beCaught)
				beCaught = false;
			relax();
			break;
		case 3:
			remove();
			break;
		case 4:
			animationIndex = 0;
			// After a walk the monster relaxes again unless its child is beyond warnRange; code 0
			// then lets updateBehavior lead it toward the child.
			if (children == null
					|| getDistance(children) <= animalElement.warnRange)
				relax();
			break;
		case 5:
			System.out.println("runComplete");
			animationIndex = 0;
			break;
		case 8:
			if (enemy != null) {
				// The hit lands only if the enemy is still in range when the swing ends, and a
				// kill restores the element's defaults. fightEnd always follows, and its
				// completion (case 9) clears scare.
				if (getDistance(enemy) <= getAttackRange()) {
					enemy.beAttacked(this);
					if (enemy.isDie) {
						scare = false;
						aggressive = animalElement.getAggressive();
						canFight = animalElement.canFight();
						System.out.println(getName()+".update1:"+enemy.getName());
						enemy = null;
					}
				}
			}
			fightEnd();

			break;
		case 9:
			animationIndex = 0;
			scare = false;
			break;
		case 10:
			animationIndex = 0;
			break;
		case 11:
			// A hurt monster with a parent cries. No case here handles code 14, so it holds until
			// another path resets the index to 0.
			if (parent == null)
				animationIndex = 0;
			else
				cry();
			break;
		case 12:
			animationIndex = 0;
			break;
		case 13:
			animationIndex = 0;
			break;
		}
	}

	
	public void cry() {
		isMoving = false;
		spineObject.setAnimation("ku_dunxia", false);
		spineObject.addAnimation("ku_ku", true, 0);
		animationIndex = 14;
	}

	@Override
	protected void die() {
		super.die();
		MonsterElement ae = (MonsterElement) animalElement;
		// The drop script gets this monster, and case 3 removes the monster when the death
		// animation ends.
		gameScreen.runScript(ae.dropScript, this);
		spineObject.setAnimation("siwang", false);
		animationIndex = 3;
		removeFromWorld();
	}

	@Override
	protected void directionChanged() {
		animationIndex = 0;
	}

	
	@Override
	public void dispose(AnimationState.TrackEntry entry) {

	}

	@Override
	public void event(AnimationState.TrackEntry entry, Event event) {

	}

	@Override
	protected void eat() {
		super.eat();
		spineObject.setAnimation("chi", false);
		animationIndex = 12;
	}

	@Override
	public void end(AnimationState.TrackEntry entry) {

	}

	@Override
	protected void fightBegin() {
		// The guard keeps repeated calls from restarting the swing.
		if (animationIndex != 8) {
			super.fightBegin();
			spineObject.setAnimation("gongji1", false);
			animationIndex = 8;

		}

	}

	@Override
	protected void fightEnd() {
		super.fightEnd();
		spineObject.setAnimation("gongji2", false);
		animationIndex = 9;
	}

	@Override
	protected void fightUnable() {
		if (animationIndex == 0) {
			super.fightUnable();
			spineObject.setAnimation("gongji_jingzhi", false);
			animationIndex = 10;
		}
	}

	@Override
	public short getAnimalType() {
		return Constant.MONSTER;
	}

	@Override
	protected void hurt() {
		super.hurt();
		if (animationIndex == 8)
			canFight = true;
		spineObject.setAnimation("beida", false);
		animationIndex = 11;
	}

	@Override
	public void interrupt(AnimationState.TrackEntry entry) {

	}
	
	@Override
	public void load(DataInput input) throws IOException {
		super.load(input);
		crazy = input.readBoolean();
	}
	
	protected void relax() {
		// Picks one of the eight directions, then walks or stays with equal chance.
		if (MathUtils.randomBoolean()) {
			int direction = MathUtils.random(7);
			float angleRad = convertDirToAngle(direction);

			setDirection(direction);
			setAngleRad(angleRad);

			walk();
		} else {
			int direction = MathUtils.random(7);
			float angleRad = convertDirToAngle(direction);
			setDirection(direction);
			setAngleRad(angleRad);
			stay();
		}
	}

	@Override
	public void run() {
		if (animationIndex <= 1) {
			super.run();
			System.out.println("crazy=="+crazy);
			if(crazy)
			spineObject.setAnimation("si_pao", false);
			else  
				spineObject.setAnimation("pao", false);
			animationIndex = 5;
		}
	}

	public void runToHome() {
		System.out.println(getName()+".runToHome");
		if(birthUpdater instanceof AnimalHome){
			AnimalHome animalHome = (AnimalHome) birthUpdater;
			// Within half the home's width the monster hides. Otherwise it turns toward the home's
			// horizontal center and runs; directionChanged resets the code on a turn so run can
			// start.
			if(getDistance(animalHome)<=animalHome.getWidth()/2)
				setVisible(false);

			else{
	
		float angleRad = getRelativeAngle(animalHome.getX(Align.center), animalHome.getY());

		int dir = convertAngleToDir(angleRad);

		if (direction != dir) {
			setDirection(dir);
			directionChanged();
		}
		setAngleRad(angleRad);
		run();
	}
		}
	


}
	@Override
	public void save(DataOutput output) throws IOException {
		super.save(output);
		output.writeBoolean(crazy);
	}
	public void setChildren(Monster child) {
		children = child;
	}

	public void setParent(Monster parent) {
		this.parent = parent;
	}

	@Override
	public void show() {
		super.show();
		setDirection(direction);
		tagChanged(tag);
		setAngleRad(angleRad);
		animationIndex = 0;
		stay();
		footPositionChanged();
		positionChanged();

	}
	

	protected void sleep() {
		if(animationIndex!=6){
		isMoving = false;
		sleeping = true;

		System.out.println("direction."+direction);
		System.out.println("tag."+tag);
		// Sleep faces direction 4 for directions 2 to 5 and direction 0 for the rest.
		if(direction>=2&&direction<6)
			setDirection(4);
		else
			setDirection(0);
		System.out.println("name" + getName()+".sleep");
		System.out.println("direction."+direction);
		System.out.println("tag."+tag);
		spineObject.setAnimation("shuijiao", true);
		animationIndex = 6;}
	}

	@Override
	public void stageOfDayChanged(int stage) {
		
		// Unlike timeStart, this does not hide the monster when it goes inactive; updateBehavior
		// then makes it sleep or head home. At actBegin it reappears and idles if shown.
		if (active && animalElement.changeActive(stage)) {
			active = false;

		}
		if (!active && stage == actBegin) {
			active = true;
			setVisible(true);
			if(show)
				stay();
		}
	}
	@Override
	public void start(AnimationState.TrackEntry entry) {

	}
	@Override
	protected void stay() {
		// Starts only from code 0, so repeated calls don't restart the idle animation.
		if(animationIndex == 0){
		super.stay();
		spineObject.setAnimation("jingzhi", false);
		animationIndex = 1;}
	}
	@Override
	public void timeStart(int day, int hour, int sec, int season, int stage) {
		super.timeStart(day, hour, sec, season, stage);
		if (active && animalElement.changeActive(stage)) {
			active = false;
			setVisible(false);
		}
		if (!active && stage == actBegin) {
			active = true;
			setVisible(true);
		}
	}
	@Override
	protected void updateBehavior(float pastFrameTime) {
		super.updateBehavior(pastFrameTime);
		if (!beCaught)
			if (scare) {
				// An enemy that no longer passes checkEnemy ends the alarm and restores the
				// element's defaults.
				if (!checkEnemy(enemy)) {
					aggressive = animalElement.getAggressive();
					canFight = animalElement.canFight();
					scare = false;
					enemy = null;
					animationIndex = 0;
					stay();
				} else {
					if (aggressive) {
						float distance = getDistance(enemy);
						// In attack range the monster swings, or plays the unable animation if it
						// can't fight. Within followRange it chases, a crazy monster chases at any
						// distance, and otherwise it gives up.
						if (distance <= getAttackRange()) {
							if (canFight) {
								chase(true, enemy);
								fightBegin();
							} else
								fightUnable();
						} else if (distance <= animalElement.followRange)
							chase(true, enemy);
						else if(crazy)
							chase(true, enemy);
						else {
							scare = false;
							aggressive = animalElement.getAggressive();
							canFight = animalElement.canFight();
							enemy = null;
							animationIndex = 0;
							stay();
						}
					} else {
						// A non-aggressive monster stays alert up to 150 past warnRange, for
						// example 450 for a warnRange of 300. A monster that can fight stands
						// still; others escape.
						if (getDistance(enemy) <= animalElement.warnRange+150) {
							if (animalElement.canFight())
								stay();
							else
								escape();
						} else {
							scare = false;
							enemy = null;
							animationIndex = 0;
							stay();
						}
					}
				}
			} else if (active) {
				// When calm and active, it follows the child once the child strays beyond
				// warnRange, and otherwise idles.
				if (children != null
						&& getDistance(children) > animalElement.warnRange) {
					chase(false, children);
				} else
					stay();
			} else {
				
				if (animalElement.sleep())
					sleep();
				else
					runToHome();
			}

	}
	@Override
	protected void updateFight(float pastFrameTime) {
		if (aggressive)
			super.updateFight(pastFrameTime);
	}

	@Override
	protected void walk() {
		if (animationIndex <= 1) {
			super.walk();
			spineObject.setAnimation("sanbu", false);
			animationIndex = 4;
		}
	}

	protected void warn() {
		float angleRad = getRelativeAngle(enemy);
		int direction = convertAngleToDir(angleRad);
		setDirection(direction);
		setAngleRad(angleRad);
		spineObject.setAnimation("jingjie", false);
		animationIndex = 13;

	}

	


	

	protected void wakeUp() {
		
		sleeping = false;
		// Waking also reactivates the monster and frees the code so the next stay can start.
		active = true;
		animationIndex = 0;
	}
	
}
