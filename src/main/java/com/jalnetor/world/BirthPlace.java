/*
 * Spawns and keeps up to maxNum actors of one type inside a rectangle. updateLimit sets the cap
 * and refresh period for a season and fills the area at once; points that miss ground become
 * zero-delay seeds. updateSeed lowers each pending seed's delay and, when a seed reaches zero,
 * spawns on a random ground point and drops that seed. oneChildDie lowers the count and queues a
 * seed with the refresh delay. The spawner becomes the actors' birth updater only when the data is
 * refreshable, and load reads back exactly what save writes, in the same order.
 */
package com.jalnetor.world;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.DataInput;
import com.badlogic.gdx.utils.DataOutput;
import com.jalnetor.actor.Monster;
import com.jalnetor.actor.MyActor;
import com.jalnetor.game.screen.GameScreen;
import com.jalnetor.myclass.BirthUpdater;
import com.jalnetor.myclass.RefreshData;

import java.io.IOException;

/**
 * 出生点类
 */
public class BirthPlace implements BirthUpdater {
	public String name;
	RefreshData data;
	public float x,y,width,height;
	/**
	 * Rectangle size in units of 1920×1080, used by data.getMaxNum to scale the cap.
	 */
	float area;
	public float getCenterX(){ return x+width/2;}
	public float getCenterY(){ return y+height/2;}
	//生成多少个同类
	int maxNum,num;
	int refreshTime;//刷新周期
	GameScreen gameScreen;
	GameWorld gameWorld;
	//子对象列表
	Array<MyActor> children = new Array();
	Array<Seed> seeds = new Array();
	public BirthPlace( GameScreen gameScreen,GameWorld gameWorld,RefreshData data ){
		this.gameScreen = gameScreen;
		this.gameWorld = gameWorld;
		this.data = data ;
	}
	
	//----------------BirthUpdater----------------

	@Override
	public void addSeed( int timeLeft ) {
		//种籽与容量满足，到时候才能生成
		int numSeed = seeds.size ;
		// Pending seeds count as future actors, so live actors plus seeds stay below maxNum.
		if( num + numSeed < maxNum ){
			Seed seed = new Seed( timeLeft );
			seeds.add( seed );
		}
	}

	@Override
	public void updateSeed() {
		for( Seed seed : seeds ){
			// A ready seed whose random point misses ground stays at 0 and retries on the next
			// call.
			if( seed.time != 0 ){ seed.time -- ; continue; }
			System.out.println( "AnimalHome.num." + num );
			float randX = MathUtils.random( width ) + x;
			float randY = MathUtils.random( height ) + y;
			if( gameWorld.checkGround( randX, randY )!= 0 ){
				birthChildren( randX, randY );
				// The loop breaks right after removing, so it never continues over the changed
				// array.
				seeds.removeValue( seed, true );
				break;
			}
		}
	}


	@Override
	public void birthChildren( float x, float y ) {
		//创建第一个
		num ++ ;
		MyActor animal = gameScreen.newActor( data.name );
		animal.setFootPosition( x, y );
		children.add( animal );
		gameScreen.insertActor( animal );
		if( data.refreshAble() )
			animal.setBirthUpdater( this );
		
		//创建第二个
		String attachment = data.getAttachment();
		// The string "null" means no attachment; the attachment goes 100 units to a random side
		// and up to 50 lower, and is skipped if that point is off the ground.
		if(!attachment.equals("null")){
			float randX = x + MathUtils.randomSign()* 100;
			float randY = y - MathUtils.random( 50 );
			if( gameWorld.checkGround( randX, randY )!= 0 ){
				MyActor attach = gameScreen.newActor( attachment );
				children.add( attach );
				gameWorld.add(attach);
				gameScreen.insertActor( attach );
				attach.setFootPosition( randX, randY );
				if( data.refreshAble() )
					attach.setBirthUpdater( this );
				//为monster时设置父子关系
				if( animal instanceof Monster ){
					((Monster)attach).setParent( (Monster)animal );
					((Monster)animal).setChildren( (Monster)attach );
				}
			}
		}
	}

	@Override
	public void oneChildDie( MyActor animal ) {
		//更新数据区
		if( animal.getName().equals( data.name )){
			// Only main-type deaths free a slot; a seed is queued only while below the cap.
			num -- ;
			if( num < maxNum ){
				Seed seed = new Seed( refreshTime );
				seeds.add(seed);
			}
		}
		// The false flag makes removeValue compare with equals rather than identity.
		children.removeValue( animal, false);
	}

	//周期刷新转换
	@Override
	public void updateLimit( int season ) {
		maxNum = data.getMaxNum( area, season );
		refreshTime = data.getRefreshTime( season );
		//刷到最大容量
		for( int i = num; i < maxNum; i ++ ){
			float randX = MathUtils.random( width ) + x ;
			float randY = MathUtils.random( height )+  y ;
			if( gameWorld.checkGround( randX, randY ) != 0 )
				birthChildren( randX, randY );
			else 
				addSeed( 0 );
		}
		//如果此刷新点无需更新，
		if( !data.refreshAble() )	gameScreen.removeBirthPlace( this );
	}
	
	public RefreshData getData(){ return data; }
	public void setArea( float x, float y, float width, float height ){
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		// Example: a 960 by 540 rectangle gives 0.5 × 0.5 = 0.25.
		area = width / 1920 * ( height / 1080 );
	}
	@Override
	public void load(DataInput input) throws IOException {
		x = input.readFloat();
		y = input.readFloat();
		width = input.readFloat();
		height = input.readFloat();
		area =  width / 1920 * ( height / 1080 );
		// Ints were written with writeInt(value, true), so they must be read with readInt(true).
		num =  input.readInt(true);
		//读取种籽
		int numberSeed = input.readInt(true);
		int time ;
		Seed seed;
		for( int i = 0; i < numberSeed ; i ++ ){
			time = input.readInt(true);
			seed = new Seed( time );
			seeds.add( seed );
		}
		//读取生物
		int numberActor = input.readInt(true);
		MyActor actor;
		for( int i = 0; i < numberActor ; i ++ ){
			actor = gameScreen.loadActor( input );
			// Actors that loadActor returns as null are dropped, while num keeps its saved value.
			if( actor != null ) {
				actor.setBirthUpdater(this);
				children.add(actor);
				gameScreen.insertActor(actor);
			}
		}
	}

	@Override
	public void save(DataOutput output) throws IOException {
		//写入位置信息
		output.writeFloat(x);
		output.writeFloat(y);
		output.writeFloat(width);
		output.writeFloat(height);
		//写入数量
		output.writeInt( num, true );
		//写入种籽
		output.writeInt( seeds.size, true );
		for( Seed seed : seeds ){
			output.writeInt( seed.time, true );
		}
	
		//写入actor
		output.writeInt( children.size, true );
		for( MyActor actor:children ){
			gameScreen.saveActor( output, actor );
		}
	}

	
}
