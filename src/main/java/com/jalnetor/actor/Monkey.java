package com.jalnetor.actor;

import com.badlogic.gdx.math.MathUtils;
import com.esotericsoftware.spine.AnimationState;
import com.jalnetor.actor.element.MonsterElement;
import com.jalnetor.myclass.Constant;

public class Monkey extends Monster {
	MyActor target;

	boolean steal = false;

	public Monkey(MonsterElement animalElement) {
		super(animalElement);

	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// While stealing, the monkey chases its target until it is within attack range, then
		// stops and starts the steal animation.
		if (steal) {
			float distance =  getDistance(target);
			if (distance <= getAttackRange()) {
				steal();
				System.out.println("steal");
			} else
				chase(true, target);

		}
	}

	@Override
	public void checkImpact(MyActor item, boolean finish) {
		if (!isDie) {
			checkTarget(item);
			// Normal monster reactions are skipped while stealing.
			if (!steal)
				super.checkImpact(item, finish);
		}
	}

	public void checkTarget(MyActor item) {
		if (item instanceof Target) {

			// Only the first Target seen within 500 is kept; it starts a steal 99% of the time.
			if (target == null && getDistance(item) <= 500) {
				target = item;
				float random = MathUtils.random();
				if (random < 0.99f) {
					steal = true;

				}

			}
		}
	}

	@Override
	public void complete(AnimationState.TrackEntry entry) {
		// Index 19 marks the steal animation; when it finishes, the theft is applied to the
		// target and the monkey goes back to its free state.
		if (animationIndex == 19) {
			steal = false;
			animationIndex = 0;
			((Target) target).beSteal();
		} else
			super.complete(entry);
	}

	@Override
	public short getAnimalType() {
		return Constant.MONKEY;
	}

	public void steal() {
		// The guard keeps the animation from restarting every frame while in range.
		if (animationIndex != 19) {
			isMoving = false;
			spineObject.setAnimation("touqie", false);
			animationIndex = 19;
		}
	}
}
