/*
 * Drives the player character: it reads the on-screen touchpad and the fight and collect buttons
 * each frame, picks the nearest enemy, collectable and material reported through checkImpact, and
 * starts the matching Spine animation. The int animationIndex acts as a small state machine:
 * action methods refuse to restart while their own index is set, and complete() settles each
 * action when its animation ends, such as dealing damage, collecting, picking or producing, and
 * then resets the index to 0 so stay() can run again. Equipment, suits and transformation into
 * another animal change the attachments, skins, carried weight, stats and the collect-tool bit
 * mask. show() must run before act() or tagChanged(), because it builds the face skeletons that
 * those methods index.
 */
package com.jalnetor.actor;

import box2dLight.Light;
import box2dLight.RayHandler;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.DataInput;
import com.badlogic.gdx.utils.DataOutput;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.attachments.SkeletonAttachment;
import com.jalnetor.actor.element.ActorElement;
import com.jalnetor.actor.element.AnimalElement;
import com.jalnetor.actor.element.BuildElement;
import com.jalnetor.actor.element.PlayerElement;
import com.jalnetor.actor.element.WeaponElement;
import com.jalnetor.game.JalneTorGame;
import com.jalnetor.myclass.BuildList;
import com.jalnetor.myclass.Collectable;
import com.jalnetor.myclass.Constant;
import com.jalnetor.myclass.Productive;

import java.io.IOException;

import psd.reflect.PsdButton;

public class Player extends Animal implements Productive, Target{
    /**
     * One head skeleton per body skeleton file, indexed by the same tag as the body; curFace and
     * curFaceState point at the entry for the current tag.
     */
    Skeleton[] face;
    AnimationState[] faceState;
    Skeleton curFace;
    AnimationState curFaceState;
    Armor myArmor;
    Weapon myWeapon;
    Skeleton torch;
    AnimationState torchState;
    SkeletonAttachment torchAttachment;
    Skeleton windmill;
    AnimationState windmillState;
    SkeletonAttachment windmillAttachment;
    boolean updateTorch,updateWindmill;
    /**
     * Extra load from armor and weapon; run() divides speed by 1 + weight.
     */
    float weight;
    Touchpad touchpad;
    Collectable collectable;
    float collectableDistance;
    Material material;
    float materialDistance;
    float enemyDistance;
    MyActor aim;
    public boolean transform=false;
    /**
     * Suffix chosen from the weapon element and appended to the standing, running and fightUnable
     * animation names; it is 1 without a weapon.
     */
    int animationTag=1;
    /**
     * Bit mask of tools the player can collect with; bit 1 is always kept by setCollectWay, and a
     * collectable qualifies when its single collect-way bit is in this mask.
     */
    short collectWay=1;
    Array<Material> array=new Array<>();
    boolean lockMove;
    /**
     * Area the feet may not leave while lockMove is set; lockMove() centres it on the feet.
     */
    Rectangle moveZone=new Rectangle(0,0,1920,1080);
    /**
     * Current action: 0 idle, 1 standing, 3 dead, 4 walking, 5 running, 8 attack swing, 9 attack
     * recovery, 10 fightUnable, 11 hurt, 12 eating, 15 working, 16 picking, 17 making, 18
     * collecting, 19 playBambooDragonfly; complete() reads it to finish the action.
     */
    protected int animationIndex;
    PsdButton btn_fight,btn_collect;
    PlayerElement playerElement;
    Light playerLight;
    BuildList.BuildData productionData;
    public float hunger,sanity,thirst,
            attack,
            defence;
    float speed;
    public float curTemp;
    /**
     * Copies the starting stats from the element, so later changes through setValue stay on this
     * player and the element keeps the maximums used by setValue and getPercentValue.
     */
    public Player(PlayerElement playerElement){
        super(playerElement);
        this.playerElement=playerElement;
        hunger=playerElement.hunger;
        sanity=playerElement.sanity;
        thirst=playerElement.thirst;
        speed=playerElement.runSpeed;
        attack=playerElement.attackValue;
        defence=playerElement.defenceValue;
        canFight=true;
        categoryBits=2;
        maskBits=1;
        setTouchable(Touchable.disabled);
    }

    // the animation depends on the tool the collectable needs
    private void collect(){
        // The guard stops repeated calls from the held collect button from restarting the
        // animation every frame; needTool is a single bit, and a value outside the listed ones
        // keeps the current animation but still sets the index.
        if(animationIndex!=18){
            short needTool=collectable.getCollectWay();
            isMoving=false;
            switch (needTool){
                case 1:
                    spineObject.setAnimation("caiji",false);
                    break;
                case 2:
                    spineObject.setAnimation("qiao",false);
                    break;
                case 4:
                    spineObject.setAnimation("za",false);
                    break;
                case 8:
                    spineObject.setAnimation("kan",false);
                    break;
                case 16:
                    spineObject.setAnimation("ge",false);
                    break;
                case 32:
                    spineObject.setAnimation("chan",false);
                    break;
                default:
                    break;
            }
            animationIndex=18;
        }
    }

    @Override
    public void act(float v) {
        // The face state is ticked separately because the head is a separate skeleton attached to
        // the body; curFaceState is null until show() has run tagChanged.
        super.act(v);
        curFaceState.update(v);
        curFaceState.apply(curFace);
        curFace.updateWorldTransform();
        // Torch and windmill animations advance only while that weapon is held, as set by
        // setWeapon.
        if(updateTorch){
            torchState.update(v);
            torchState.apply(torch);
        }
        if(updateWindmill){
            windmillState.update(v);
            windmillState.apply(windmill);
        }
    }

    @Override
    public void draw(Batch batch, float v) {
        super.draw(batch, v);
    }

    public void addWeight(float value){
        weight+=value;
    }

    @Override
    public void auto(int sec) {
        super.auto(sec);
        setValue(Constant.HUNGER,hunger-sec/10);
        setValue(Constant.THIRST,thirst-sec/10);
        setValue(Constant.SANITY,sanity-sec/25);
        if(myWeapon!=null)
            myWeapon.secChanged(sec);
        if(myArmor!=null){
            myArmor.secChanged(sec);
        }

    }

    @Override
    public void beAttacked(Animal animal) {
        // In the teaching mode, when a hit of attack minus defence would leave under 20 health,
        // health is first raised by that amount before the base class handles the attack.
        if(gameScreen.isTeaching()){
            float value=animal.getAttack()-getDefence();
            if(health-value<20)
            health+=value;
        }
        super.beAttacked(animal);
        String animalName=animal.getName();
        if(animalName.equals("xiezi")||animalName.equals("she")){
            // random(99) returns 0..99, so values 0..4 give a 5 in 100 chance to run the poison
            // script after a hit from these two animal names.
            if(MathUtils.random(99)<5){
                gameScreen.runScript("jiaoben/buff/ct/zhongdu.ct",this);
            }
        }

        // Each hit taken costs the worn armor one point of durability.
        if(myArmor!=null)
            myArmor.addDurability(-1);
    }

    /**
     * Clamps health at 0 and calls die() once it reaches 0.
     */
    public void loseHealth(float value){
        health-=value;
        if(health<=0){
            health=0;
            die();
        }
    }

    @Override
    public void beSteal() {
        gameScreen.beSteal();
    }

    @Override
    public void cancelProduce() {
    }

    @Override
    public void checkImpact(MyActor target, boolean enemy) {
        // Keeps the nearest target of each kind seen in this pass: an enemy must first be within
        // warnRange, while a collectable or material must first be within 100 units; after that, a
        // candidate replaces the stored one only if it is closer than the stored distance.
        if(!isDie){
            if(target instanceof Animal){
                Animal animal=(Animal)target;
                if(animal.isDie)
                    return;
                if(checkEnemy(animal)){
                    float distance=getDistance(target);
                    if(this.enemy==null){
                        if(distance<=animalElement.warnRange){
                            this.enemy=animal;
                            enemyDistance=distance;
                        }
                    }else if(distance<enemyDistance){
                        this.enemy=animal;
                        enemyDistance=distance;
                    }
                }
            }else if(target instanceof Collectable){
                float distance=getDistance(target);
                Collectable collectable=(Collectable)target;
                if(!collectable.canCollect())
                    return;
                short needTool=collectable.getCollectWay();
                // Example: collectWay 9 (bits 1 and 8) accepts needTool 8 because 9 & 8 = 8, but
                // rejects needTool 4 because 9 & 4 = 0.
                if((collectWay&needTool)!=0){
                    if (this.collectable == null) {
                        if (distance <= 100f) {
                            this.collectable = collectable;
                            collectableDistance = distance;
                        }
                    } else if (distance<collectableDistance) {
                        this.collectable = collectable;
                        collectableDistance = distance;
                    }
                }
            }else if(target instanceof Material){
                float distance=getDistance(target);
                if (material == null) {
                    if (distance <= 100f) {
                        material = (Material)target;
                        materialDistance = distance;
                    }
                } else if (distance <materialDistance) {
                    material = (Material)target;
                    materialDistance = distance;
                }
            }
        }
    }

    @Override
    public void complete(AnimationState.TrackEntry trackEntry) {
        switch (animationIndex){
            case 5:
                System.out.println("runComplete");
                animationIndex=0;
                break;
            case 4:
                animationIndex=0;
                relax();
                break;
            case 1:
                animationIndex=0;
                relax();
                break;
            case 8:
                // Damage is applied only at the end of the swing and only if the enemy is still
                // within attack range, so moving out of range during the swing avoids the hit;
                // each landed hit also costs the weapon one durability point.
                if(enemy!=null){
                    if(getDistance(enemy)<=getAttackRange()){
                        if(myWeapon!=null)
                            myWeapon.addDurability(-1);
                        enemy.beAttacked(this);
                        if(enemy.isDie){
                            gameScreen.teachNext(14);
                            enemy=null;
                        }
                    }
                }
                // Every swing, whether it hit or not, goes on to the recovery animation; case 9
                // then clears enemy so checkImpact picks a target again.
                fightEnd();
                break;
            case 9:
                animationIndex=0;
                enemy=null;
                break;
            case 10:
                animationIndex=0;
                break;
            case 11:
                animationIndex=0;
                break;
            case 12:
                animationIndex=0;
                break;
            case 16:
                if(material!=null){
                    gameScreen.pick(material);
                    material=null;
                }
                animationIndex=0;
                break;
            // A collect way other than 1 uses up one point of durability of the weapon held, if any.
            case 18:
                if(collectable!=null){
                    collectable.beCollect();
                    if(myWeapon!=null&&collectable.getCollectWay()!=1)
                        myWeapon.addDurability(-1);
                    collectable=null;
                }
                animationIndex=0;
                break;
            case 19:
                gameScreen.playBambooDragonfly();
                animationIndex=0;
                break;
            case 17:
                // A name starting with "beibao" upgrades the bag instead of creating an item;
                // anything else is built as a Material actor and picked up at once.
                if(productionData!=null){
                    if(productionData.getName().startsWith("beibao")){
                        gameScreen.upgradeBag();
                    }else{
                        Material material=(Material)gameScreen.newActor(productionData.getName());
                        gameScreen.pick(material);
                    }
                    gameScreen.showUI();
                    productionData=null;
                }
                animationIndex=0;
                break;
        }
    }

    @Override
    public void confirmProduce(BuildList.BuildData buildData) {
        productionData=buildData;
        ActorElement actorElement=gameScreen.findActorElement(productionData.getName());
        if(actorElement instanceof  BuildElement){
            Build build=(Build)gameScreen.newActor(actorElement);
            build.setFootPosition(footX,footY);
            gameScreen.insertActor(build);
            gameScreen.hideUI();
            build.setMaker(this);
            gameScreen.showBuildToFront(build);
        }else{
            gameScreen.consumeList(productionData);
            gameScreen.hideUI();
            make();
        }
    }

    @Override
    public void die() {
        // The isDie guard makes repeated calls, such as from loseHealth and secChanged in the same
        // frame, end the game only once.
        if(!isDie){
            super.die();
            // Directions 3 to 6 collapse to 4 and all others to 0: direction 5 gives 4, and
            // direction 7 or 1 gives 0.
            if (direction > 2 && direction <= 6)
                setDirection(4);
            else
                setDirection(0);
            gameScreen.gameEnd();
            spineObject.setAnimation("siwang", false);
            animationIndex = 3;
            System.out.println("player is die");
        }
    }

    @Override
    protected void directionChanged() {
        // Resetting to idle lets run() switch to the animation for the new direction on the same
        // frame.
        animationIndex=0;
    }

    @Override
    public void dispose(AnimationState.TrackEntry trackEntry) {
    }

    @Override
    public void eat() {
        super.eat();
        gameScreen.teachNext(2);

        setDirection(6);
        spineObject.setAnimation("chi", false);
        setFaceAnimation("chi");
        animationIndex = 12;
    }

    @Override
    public void end(AnimationState.TrackEntry trackEntry) {
    }

    @Override
    protected void fightBegin() {
        // The guard stops a held fight button from restarting the swing each frame.
        if(animationIndex!=8){
            super.fightBegin();
            spineObject.setAnimation("gongji1", false);
            animationIndex = 8;
        }
    }

    @Override
    protected void fightEnd() {
        super.fightEnd();
        spineObject.setAnimation("gongji2",false);
        animationIndex = 9;
    }

    @Override
    public void fightUnable() {
        // Only starts from idle, so it doesn't cut into a running action.
        if(animationIndex==0){
            super.fightUnable();
            if(transform){
                spineObject.setAnimation("gongji_jingzhi", false);

            }else{
                spineObject.setAnimation("jingzhi"+ animationTag, false);
            }
            animationIndex = 10;
        }
    }

    public boolean findCollectable(){
        return collectable!=null;
    }

    public boolean findEnemy(){
        return enemy!=null;
    }

    public boolean findMaterial(){
        return material!=null;
    }

    @Override
    protected void footPositionChanged() {
        super.footPositionChanged();
        recordPath();
    }

    @Override
    public void event(AnimationState.TrackEntry trackEntry, Event event) {
    }

    @Override
    public short getAnimalType() {
        return Constant.PLAYER;
    }

    @Override
    public float getAttack() {
        // While transformed, the animal's own attack is used, ignoring the player's base stat and
        // weapon.
        if(transform)
            return super.getAttack();
        float fz=attack;
        if(myWeapon!=null)
            fz+=myWeapon.getAttack();
        return fz;
    }

    @Override
    protected int getAttackRange() {
        if(myWeapon!=null)
            return myWeapon.getAttackRange();
        return super.getAttackRange();
    }

    public float getCurTemp(){
        return curTemp;
    }

    @Override
    public float getDefence() {
        if(transform)
            return super.getDefence();
        float fy=defence;
        if(myArmor!=null)
            fy+=myArmor.getDefence();
        return fy;
    }

    /**
     * Returns the stat as a fraction of the element's maximum, such as hunger 50 of 100 giving
     * 0.5; an index that isn't matched gives 0.
     */
    public float getPercentValue(int index) {
        float value=0;
        switch (index){
            case Constant.HEALTH:
                value=health/animalElement.health;
                break;
            case Constant.HUNGER:
                value=hunger/playerElement.hunger;
                break;
            case Constant.SANITY:
                value=sanity/playerElement.sanity;
                break;
            case Constant.THIRST:
                value=thirst/playerElement.thirst;
                break;
            default:
                break;
        }
        return value;
    }

    public float getValue(int index){
        float value=0;
        switch (index){
            case Constant.HEALTH:
                value=health;
                break;
            case Constant.HUNGER:
                value=hunger;
                break;
            case Constant.SANITY:
                value=sanity;
                break;
            case Constant.THIRST:
                value=thirst;
                break;
            case Constant.SPEED:
                value=speed;
                break;
            case Constant.ATTACK:
                value=attack;
                break;
            case Constant.DEFENCE:
                value=defence;
                break;
        }
        return value;
    }

    /**
     * Multiplier by the held weapon's name: 2 or 1.1 for the two listed names, otherwise 1.
     */
    public float getWorkEfficiency(){
        if(myWeapon!=null){
            String name=myWeapon.getName();
            if(name.equals("tiechui"))
                return 2;
            if(name.equals("shichui"))
                return 1.1f;
        }
        return 1;
    }

    @Override
    public float getX(int anchor) {
        return super.getX(anchor);
    }

    @Override
    public float getY(int anchor) {
        return super.getY(anchor);
    }

    @Override
    protected void hitByFlash() {
        // A flash costs a flat 10 health, without using defence.
        health-=10;
        if(health<=0)
            die();
        else
            hurt();
    }

    @Override
    protected void hurt() {
        super.hurt();
        // If the hit lands during the attack swing, canFight is set back to true before the hurt
        // animation replaces the swing.
        if(animationIndex==8)
        canFight=true;
        gameScreen.shakeAndRed();
        spineObject.setAnimation("beida", false);
        animationIndex =11;
    }

    /**
     * Must run before tagChanged, because tagChanged indexes face and faceState built here.
     */
    public void initSkeletonAttachment(){
        int length= playerElement.fileName.length;
        face=new Skeleton[length];
        faceState=new AnimationState[length];
        for (int i = 0; i <length ; i++) {
            // Each head skeleton path is the body file name with "shenti" replaced by "tou", and
            // it is attached to the "tou" slot of the body skeleton with the same index.
            SkeletonData skeletonData=JalneTorGame.assetManager.get(playerElement.fileName[i].replace("shenti","tou"),SkeletonData.class);
            face[i]=new Skeleton(skeletonData);
            face[i].setSlotsToSetupPose();
            faceState[i]=new AnimationState(new AnimationStateData(skeletonData));
            SkeletonAttachment skeletonAttachment=new SkeletonAttachment("faceAttachment");
            skeletonAttachment.setSkeleton(face[i]);
            spineObject.setAttachment(i,"tou", skeletonAttachment);
        }
        // The torch and windmill skeletons start their looping animations here but are attached to
        // the weapon slot only by updateClothes.
        SkeletonData skeletonData=JalneTorGame.assetManager.get("donghuawenjian/wujian/huoba/huoba.json",SkeletonData.class);
        torch=new Skeleton(skeletonData);
        torchState=new AnimationState(new AnimationStateData(skeletonData));
        torchState.setAnimation(0,"huoba", true);
        torchAttachment=new SkeletonAttachment("torchAttachment");
        torchAttachment.setSkeleton(torch);
        skeletonData=JalneTorGame.assetManager.get("donghuawenjian/wujian/xiaofengche/xiaofengche.json",SkeletonData.class);
        windmill=new Skeleton(skeletonData);
        windmillState=new AnimationState(new AnimationStateData(skeletonData));
        windmillState.setAnimation(0,"xiaofengche",true);
        windmillAttachment=new SkeletonAttachment("windmillAttachment");
        windmillAttachment.setSkeleton(windmill);
    }

    @Override
    public void interrupt(AnimationState.TrackEntry trackEntry) {
    }

    @Override
    public void load(DataInput input) throws IOException {
        // Reads hunger, sanity and thirst after the base class data, in the same order save()
        // writes them.
        super.load(input);
        System.out.println("loadPlayer");
        hunger=input.readFloat();
        sanity=input.readFloat();
        thirst=input.readFloat();
    }

    public void lockMove(float x,float y){
        // The zone keeps its size and is centred on the current feet; updateBehavior then pushes
        // the feet back whenever they leave it.
        moveZone.setCenter(footX,footY);
        lockMove=true;
    }

    public void make(){
        if(animationIndex !=17){
            isMoving=false;
            spineObject.setAnimation("zhizuo",false);
            animationIndex =17;
        }
    }

    @Override
    public boolean openBuildBox() {
        return true;
    }

    public void pick(){
        if(animationIndex !=16){
            isMoving=false;
            spineObject.setAnimation("jianqu",false);
            animationIndex =16;
        }
    }

    public void playBambooDragonfly(){
        isMoving=false;
        setDirection(6);
        spineObject.setAnimation("fangfei",false);
        setFaceAnimation("fangfei");
        animationIndex =19;
    }

    @Override
    protected void positionChanged() {
        super.positionChanged();
        // The torch light follows the actor at anchor 1 on each move.
        if(playerLight!=null){
            playerLight.setPosition(getX(1), getY(1));
        }
    }

    public void recordPath(){
        // Marks the tile under the feet and three cells next to it as visited; the
        // non-short-circuit | makes all four updateGround calls run even after one returns true,
        // and a map point is added if any cell was new.
        int num_x=MathUtils.floor(footX/Constant.TILE_WIDTH);
        int num_y=MathUtils.floor(footY/Constant.TILE_HEIGHT);
        if(updateGround(num_x-1,num_y*2)|updateGround(num_x,num_y*2-1)|updateGround(num_x,num_y*2)|updateGround(num_x,num_y*2+1))
            gameScreen.addMapPoint(footX,footY);
    }

    public void relax(){
        // Only a transformed player wanders, picking one of 8 directions at random and then
        // walking or standing with equal chance; otherwise the player just stays idle.
        if(transform){
            if(MathUtils.randomBoolean()){
                int dir=MathUtils.random(7);
                float angle=convertDirToAngle(dir);
                setDirection(dir);
                setAngleRad(angle);
                walk();
            }else{
                int dir=MathUtils.random(7);
                float angle=convertDirToAngle(dir);
                setDirection(dir);
                setAngleRad(angle);
                stay();
            }

        }
    }

    /**
     * Reverses transform(): restores the player element and skeleton, then recomputes the tag from
     * the current direction through the lookup table that matches pureDirection.
     */
    public void reliveTransform(){
        animalElement=playerElement;
        setName(playerElement.name);
        spineObject.initSpineObject(playerElement.skeletonData);
        if(playerElement.pureDirection)
            tag=Constant.DIRECTION_INDEX0[direction];
        else
            tag=Constant.DIRECTION_INDEX1[direction];
        tagChanged(tag);
        updateFlip();
        setFootPosition(footX,footY);
        transform=false;
        stay();
    }

    /**
     * Restores every vital stat to the element maximum and resets the action so stay() can run.
     */
    public void revive(){
        isDie=false;
        canFight = true;
        health=playerElement.health;
        hunger=playerElement.hunger;
        sanity =playerElement.sanity;
        thirst=playerElement.thirst;
        animationIndex=0;
        stay();
    }

    @Override
    public void run() {
        // Starts only from idle or standing, so the touchpad cannot cut into an attack, collect or
        // other action.
        if (animationIndex <= 1) {
            super.run();
            if(transform){
                spineObject.setAnimation("pao", false);
            }else {
                // Example: speed 300 with weight 0.5 gives a movement speed of 200.
                updateSpeed(speed / (1 + weight));
                spineObject.setAnimation("paobu" + animationTag, false);
            }
            animationIndex = 5;
        }
    }


    @Override
    public void save(DataOutput output) throws IOException {
        // Writes after the base class data; load() reads these three floats in the same order.
        super.save(output);
        output.writeFloat(hunger);
        output.writeFloat(sanity);
        output.writeFloat(thirst);
    }

    @Override
    public void secChanged(int sec) {
        // Catches health that reached 0 by any path that didn't call die() itself.
        if(health<=0){
            System.out.println("11111111111111111111111111111");
            die();
        }
        if(myWeapon!=null){
            myWeapon.secChanged(sec);
        }
        if(myArmor!=null)
            myArmor.secChanged(sec);
    }

    public void setAim(MyActor target){
        aim=target;
    }

    public void setArmor(Armor armor){
        // Does nothing when both the old and new armor are null; removing subtracts the old
        // armor's weight and undoes the name, touchpad and categoryBits changes that equipping
        // applied.
        if(myArmor!=null||armor!=null){
            if(armor==null){
                addWeight(-myArmor.getWeight());
                myArmor=null;
                setName(playerElement.name);
                gameScreen.touchpadTouchable(Touchable.enabled);
                categoryBits=2;
            }else{
                myArmor=armor;
                addWeight(myArmor.getWeight());
                String name=myArmor.getName();
                if(name.equals("goupidayi")){
                    setName("liegou");
                }else if(name.equals("yikeshu")){
                    categoryBits=1;
                    gameScreen.touchpadTouchable(Touchable.disabled);
                }
            }
            if(show)
                updateClothes();
        }
    }

    public void setCollectWay(short collectWay){
        // Bit 1 is always kept, so a tool of 8 gives a mask of 9 and the player can still collect
        // bare-handed.
        this.collectWay = (short) (collectWay|1);
    }

    public void setFaceAnimation(String name){
        // Plays the named face animation once, then queues the looping "jingzhi" animation on the
        // same track with no delay.
        curFaceState.setAnimation(0,name,false);
        curFaceState.addAnimation(0,"jingzhi",true,0);

    }

    public void setFaceSkin(String name){
        for(Skeleton skeleton:face)
            skeleton.setSkin(name);
    }

    public void setHandle(Touchpad touchpad,PsdButton fight,PsdButton collect){
        this.touchpad=touchpad;
        btn_fight=fight;
        btn_collect=collect;
    }

    public void setValue(int index, float value) {
        // Negative values become 0; the four vital stats are also capped at the element maximum,
        // while speed, attack and defence have no upper cap.
        if(value<0)
            value=0;
        switch (index){
            case Constant.HEALTH:
                health=((value<animalElement.health)?value:animalElement.health);
                break;
            case Constant.HUNGER:
                hunger=((value<playerElement.hunger)?value:playerElement.hunger);
                break;
            case Constant.SANITY:
                sanity=((value<playerElement.sanity)?value:playerElement.sanity);
                break;
            case Constant.THIRST:
                thirst=((value<playerElement.thirst)?value:playerElement.thirst);
                break;
            case Constant.SPEED:
                speed=value;
                break;
            case Constant.ATTACK:
                attack=value;
                break;
            case Constant.DEFENCE:
                defence=value;
                break;
        }
    }

    public void setWeapon(Weapon weapon){
        // Does nothing when both the old and new weapon are null; the current collectable is
        // dropped because the collect-way mask changes.
        if(myWeapon!=null||weapon!=null){
            collectable=null;
            if(weapon==null){
                if(playerLight!=null){
                    playerLight.setActive(false);
                    playerLight=null;
                }
                addWeight(-myWeapon.getWeight());
                myWeapon=null;
                // Only one of the two flags is cleared, which is enough because equipping sets at
                // most one of them.
                if(updateTorch)
                    updateTorch=false;
                else if(updateWindmill)
                    updateWindmill=false;
                animationTag=1;
                setCollectWay((short)1);
            }else{
                myWeapon=weapon;
                WeaponElement element=(WeaponElement) myWeapon.materialElement;
                addWeight(element.weight);
                String name=element.name;
                animationTag=element.animationIndex;
                setCollectWay(element.collectWay);
                if(name.equals("huoba")){
                    updateTorch=true;
                    // The torch gets its light from the screen; positionChanged keeps it on the
                    // player until the weapon is removed.
                    playerLight=gameScreen.playerLight();
                    playerLight.setActive(true);
                    playerLight.setPosition(footX,footY);
                }else if(name.equals("xiaofengche")){
                    updateWindmill=true;
                }
            }
            if(show)
                updateClothes();
        }
    }

    @Override
    public void show() {
        super.show();
        // The faces are built first, because tagChanged uses them and setFaceSkin and
        // setFaceAnimation go through them.
        initSkeletonAttachment();
        int dir= MathUtils.random(7);
        float angle=convertDirToAngle(dir);
        setDirection(dir);
        // tagChanged sets curFace and curFaceState, which act() and setFaceAnimation need.
        tagChanged(tag);
        setAngleRad(angle);
        stay();
        footPositionChanged();
        positionChanged();
        if(gameScreen.highestBuff!=null)
            setFaceSkin(gameScreen.highestBuff.name);
        else
            setFaceSkin("zhengchang");
        setFaceAnimation("jingzhi");
        gameScreen.updateSuit();
    }

    @Override
    public void start(AnimationState.TrackEntry trackEntry) {
    }

    @Override
    public void stay() {
        // Only acts from idle; most actions reach idle through complete() or stop().
        if(animationIndex==0){
            super.stay();
            if(transform){
                spineObject.setAnimation("jingzhi",false);
            }else{
                spineObject.setAnimation("jingzhi"+ animationTag, false);
            }
            animationIndex = 1;
        }
    }

    public void stop(){
        // Forces the action back to idle from any state, including the looping work animation that
        // complete() never ends, and restores the screen's touch mode that work() disabled.
        gameScreen.setTouchable(Touchable.childrenOnly);
        isMoving=false;
        animationIndex=0;
        stay();
    }

    /**
     * Index of the worn suit; -1 until suit() is called.
     */
    int curSuit=-1;

    public void suit(int index){
        // Skips the update when the same suit is chosen again.
        if(curSuit!=index){
            curSuit=index;
            updateClothes();
        }
    }

    @Override
    public void tagChanged(int tag) {
        super.tagChanged(tag);
        curFace=face[tag];
        curFaceState=faceState[tag];
    }

    @Override
    public void timeStart(int day, int hour, int sec, int season, int stageOfDay) {
        super.timeStart(day, hour, sec, season, stageOfDay);
        printFootPosition();
        System.out.println("player.land=="+landform);
    }

    public void transform(AnimalElement animalElement){
        this.animalElement=animalElement;
        setName(animalElement.name);
        spineObject.initSpineObject(animalElement.skeletonData);
        // The new body tag comes from the current direction through one of two lookup tables
        // chosen by pureDirection; tagChanged then swaps the face to match.
        if(animalElement.pureDirection)
            tag=Constant.DIRECTION_INDEX0[direction];
        else
            tag=Constant.DIRECTION_INDEX1[direction];
        tagChanged(tag);
        updateFlip();
        setFootPosition(footX,footY);
        transform=true;
        stay();
    }

    public void unLockMove(){
        lockMove=false;
    }

    @Override
    protected void updateBehavior(float delta) {
        super.updateBehavior(delta);
        // 未解锁，且身体触点离开可移动区
        if(lockMove&& !moveZone.contains(footX,footY))
            setFootPosition(footX-speedX*delta, footY-speedY*delta);
        // The fight button is enabled only while a visible enemy is within followRange; otherwise
        // the enemy is dropped. While the button is held, an enemy in attack range is attacked if
        // canFight allows it, and one farther away is chased; either way the frame ends there.
        if(enemy!=null&&enemy.isVisible()&&getDistance(enemy)<=animalElement.followRange){
            btn_fight.setTouchable(Touchable.enabled);
            if(btn_fight.isPressed()){
                if(getDistance(enemy)<=getAttackRange()){
                    if(canFight){
                        System.out.println("player.canfight");
                        chase(true,enemy);
                        fightBegin();
                    }else{
                        System.out.println("player.!canfight");
                        fightUnable();
                    }
                }else{
                    System.out.println("player.chase");
                    // A running state is kept so the chase doesn't restart the run animation; any
                    // other state is reset to idle.
                    if(animationIndex!=5)
                        animationIndex=0;
                    chase(true,enemy);
                }
                return;
            }

        }else{
            btn_fight.setTouchable(Touchable.disabled);
            enemy=null;
        }
        if(collectable!=null){
            MyActor collect=(MyActor)collectable;
            float distance=getDistance(collect);
            // With both a collectable and a material in reach, the nearer one is handled when
            // collect is pressed; picking the material drops the collectable so checkImpact
            // chooses one again.
            if(distance <=100) {
                btn_collect.setTouchable(Touchable.enabled);
                if(btn_collect.isPressed()){
                    if(material!=null){
                        float distance2=getDistance(material);
                        if(distance2<distance){
                            chase(true,material);
                            pick();
                            collectable=null;
                        }else{
                            chase(true,collect);
                            collect();
                        }
                    }else{
                        chase(true,collect);
                        collect();
                    }
                    return;
                }
            }else{
                // A collectable farther than 100 units is dropped, and a material still in reach
                // can take over the collect button.
                collectable=null;
                if(material!=null){
                    System.out.println("material=="+material.getName());
                    if(getDistance(material)<=100){
                        btn_collect.setTouchable(Touchable.enabled);
                        if(btn_collect.isPressed()){
                            chase(true,material);
                            pick();
                            return;
                        }


                    }else{
                        material=null;
                    }
                }
                btn_collect.setTouchable(Touchable.disabled);
            }
        }else if(material!=null){
                System.out.println("material=="+material.getName());
                if(getDistance(material)<=100){
                    btn_collect.setTouchable(Touchable.enabled);
                    if(btn_collect.isPressed()){
                        pick();
                        return;
                    }
                }else{
                    material=null;
                    btn_collect.setTouchable(Touchable.disabled);
                }
        }else{
            btn_collect.setTouchable(Touchable.disabled);
            }

        if(touchpad.isTouched()){
            float touchpadX = touchpad.getKnobPercentX(), touchpadY = touchpad.getKnobPercentY();
            // Dead zone: a knob at (0.2, 0.5) still moves because |0.5| > 0.3, while (0.2, 0.1)
            // counts as released.
            if(Math.abs(touchpadX)>0.3||Math.abs(touchpadY)>0.3){
                float angle=MathUtils.atan2(touchpadY,touchpadX);
                System.out.println("touchpadTouchable..."+touchpad.isTouchable());
                int dir=convertAngleToDir(angle);
                if(direction!=dir){
                    setDirection(dir);
                    directionChanged();
                }
                setAngleRad(angle);
                run();
            }else{
                // Releasing the knob ends only a run; other actions carry on until their animation
                // completes.
                if(animationIndex==5)
                    animationIndex=0;
            }
        }else{
            if(animationIndex==5)
                animationIndex=0;
        }
        // Any path that left the action idle falls back to the standing animation.
        if(animationIndex==0)
            stay();
    }

    public void updateClothes(){
        // curSuit 0 to 4 means a suit is worn; the initial -1 also counts as worn, but no case in
        // the switch below matches it, so skin and face are left unchanged.
        boolean wearSuit=false;
        if(curSuit<5)
            wearSuit=true;
        if(myArmor!=null){
            String name=myArmor.getName();
            // The "yikeshu" armor goes to its own slot and cancels the suit, so the default skin
            // is used; other armor is hidden under a suit and otherwise shown in the "fuzhuang"
            // slot.
            if(myArmor.getName().equals("yikeshu")){
                spineObject.setAttachmentByName("yikeshu",name);
                wearSuit=false;
            }else if(wearSuit){
                spineObject.setAttachmentByName("fuzhuang",null);
            }else{
                spineObject.setAttachmentByName("fuzhuang",name);
            }
        }else{
            spineObject.setAttachment("yikeshu",null);
            spineObject.setAttachment("fuzhuang",null);
        }
        if(myWeapon!=null){
            String name=myWeapon.getName();
            // Torch and windmill use the animated skeleton attachments built in
            // initSkeletonAttachment; any other weapon uses the attachment with the weapon's name.
            if(name.equals("huoba")){
                spineObject.setAttachment("wq",torchAttachment);
            }else if(name.equals("xiaofengche")){
                spineObject.setAttachment("wq",windmillAttachment);
            }else{
                spineObject.setAttachmentByName("wq",name);
            }
        }else{
            spineObject.setAttachment("wq",null);
        }
        if(!wearSuit){
            spineObject.setSkin("zhengchang");
            for(Skeleton skeleton:face){
                skeleton.setAttachment("tou","tou");
                skeleton.setAttachment("maozi",null);
            }
        }else{
            switch (curSuit){
                case 0:
                    spineObject.setSkin("yeren");
                    for(Skeleton skeleton:face){
                        skeleton.setAttachment("tou","tou_yr");
                        skeleton.setAttachment("maozi","toushi");
                    }
                    break;
                case 1:
                    spineObject.setSkin("wushi");
                    for(Skeleton skeleton:face){
                        skeleton.setAttachment("tou","tou_ws");
                        skeleton.setAttachment("maozi","wt_t");
                    }
                    break;
                case 2:
                    spineObject.setSkin("duizhang");
                    for(Skeleton skeleton:face){
                        skeleton.setAttachment("tou","tou");
                        skeleton.setAttachment("maozi",null);
                    }
                    break;
                case 3:
                    spineObject.setSkin("guaidao");
                    for(Skeleton skeleton:face){
                        skeleton.setAttachment("tou",null);
                        skeleton.setAttachment("maozi","guaidao");
                    }
                    break;
                case 4:
                    spineObject.setSkin("mali");
                    for(Skeleton skeleton:face){
                        skeleton.setAttachment("tou","tou");
                        skeleton.setAttachment("maozi","mali");
                    }
                    break;
            }
        }
    }

    @Override
    public void updateFlip() {
        super.updateFlip();
        // Keeps the head flipped the same way as the body.
        curFace.setFlipX(spineObject.getFlipX());
    }

    public boolean updateGround(int num_x,int num_y){
        boolean value=false;
        // Cell values below 10 mean not yet visited; adding 10 marks a cell, so each cell returns
        // true only once. Negative indices are skipped.
        if(num_x>=0&&num_y>=0&&gameWorld.ground[num_x][num_y]<10){
            gameWorld.ground[num_x][num_y]+=10;
            value=true;
        }
        return value;
    }

    @Override
    public void updateLandform(int value) {
        System.out.println("landform=="+landform+",,,type=="+ value);
        // A value of 0 never replaces the current landform.
        if(value!=landform&&value!=0)
            setLandform(value);
    }

    public void updateTemp(float obj){
        // Moves the temperature toward the target by at most 1 per call: with curTemp 20 and
        // target 23.5, it becomes 21.
        float tp=obj-curTemp;
        if(tp>=0){
            if(tp>1)
                tp=1;
            curTemp+=tp;
        }else{
            if(tp<-1)
                tp=-1;
            curTemp+=tp;
        }
    }

    @Override
    protected void walk() {
        if (animationIndex <= 1) {
            super.walk();
            spineObject.setAnimation("sanbu", false);
            animationIndex = 4;
        }
    }

    public boolean walkInDark(RayHandler rayHandler){
        // Standing in shadow, as RayHandler reports it, kills the player at once.
        if(rayHandler.pointAtShadow(footX,footY)){
            die();
            return true;
        }
        return false;
    }

    public void work(){
        // Loops until stop() is called, because complete() has no case for 15; screen touch stays
        // disabled until then.
        if(animationIndex !=15){
            gameScreen.setTouchable(Touchable.disabled);
            isMoving=false;
            spineObject.setAnimation("zhizuo",true);
            animationIndex =15;
        }
    }
}
