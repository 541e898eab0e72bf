/*
 * Holds the world's actors and an isometric ground grid. add registers an actor at once; remove
 * only queues it, and update later drops queued actors from children, so remove can be called
 * while children is being iterated. Every TimerListener event is forwarded to each child.
 * setGround builds the type grid from a tiled layer, and checkGround relies on convertToIJ to map
 * world points onto staggered tiles 384 wide and 128 tall.
 */
package com.jalnetor.world;

import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.jalnetor.actor.MyActor;
import com.jalnetor.myclass.IJIndex;

/**
 * 世界是管理所有玩家、NPC和怪物的容器。
 * 负责对象的行动
 * 封装了所有游戏方法的接口。
 */
public class GameWorld implements GameWorldInterface,TimerListener{
	
	/**子对象列表*/
	Array<MyActor> children = new Array();
	/**
	 * Actors waiting for update to take them out of children.
	 */
	Array<MyActor> removeChildren = new Array();
	/**地图的存储数据，地图上有多少格，游戏世界的范围。*/
	public int [][] ground;
	//地图的尺寸的格子数
	public int mapWidth, mapHeight ;
	//游戏世界的尺寸,用于计算单位的坐标
	public int worldWidth, worldHeight;
	//world的有效格子数量
	public int size;

	
	public GameWorld(){
	}


	/*--------------------GameWorldInterface__________________*/
	
	@Override
	public void add(MyActor actor) {
		actor.setWorld(this);
		children.add(actor);
	}
	
	@Override
	public void remove(MyActor actor) {
		actor.setWorld(null);
		removeChildren.add( actor);
	}
	/**
	 * 检测地图上某个世界坐标的方块属性。
	 * @param x 渲染世界的中心横坐标。
	 * @param y 渲染世界的中心上坐标。
	 * @return IJ方块的属性，0为出界。
	 */
	public int checkGround( float x, float y ){
		IJIndex ij = convertToIJ(x, y);
		if( ij == null )	return 0;
		// Only the last decimal digit of a cell's type is returned, for example 23 gives 3; empty
		// cells and points off the map both give 0.
		return ground[ij.i][ij.j]%10;
	}
	/**将世界的一个点，转换为i,j的格子。*/
	public IJIndex convertToIJ( float x, float y ){
		// i and j pick the 384 by 128 rectangle holding the point; p is the point's offset inside
		// it.
		int i = MathUtils.floor(x/384);
		int j = MathUtils.floor( y / 128 );

		Vector2 p = new Vector2( (x)%( 384 ) , (y) % 128);
		Vector2 upL = new Vector2( 0, 0 );
		Vector2 upR = new Vector2( 384, 0 );
		Vector2 lowR = new Vector2( 384, 128 );
		Vector2 lowL = new Vector2( 0, 128 );
		Vector2 mid = new Vector2( 192, 64 );
		int curJ = j * 2;
		// Four triangles fan from the rectangle's centre to its sides: left selects the column to
		// the left on row 2j, top row 2j-1, right row 2j, bottom row 2j+1. Example: (500, 300)
		// gives i=1, j=2, p=(116,44), which lies in the left triangle, so the cell is (0, 4).
		if( Intersector.isPointInTriangle( p, mid, lowL, upL)){
			i--;
			curJ = j*2 ;
		}else if( Intersector.isPointInTriangle( p, mid, upL, upR)){
			curJ = j * 2 -1;
		}else if( Intersector.isPointInTriangle( p, mid, upR, lowR)){
			curJ = j * 2 ;
		}else if( Intersector.isPointInTriangle( p, mid, lowR, lowL)){
			curJ = j * 2 + 1;
		}
		
		// Null means off the grid, which checkGround turns into 0.
		if( i < 0 || i >= mapWidth || curJ < 0 || curJ >= mapHeight ) return null;
		IJIndex ij = new IJIndex(i,curJ);
		return ij;
	}
	
	public void clear(){
		children.clear();
		removeChildren.clear();
	}
	
	/**移除待删除的对象。*/
	public void update(){
		// Runs after iteration over children, so actors queued by remove are taken out here.
		if(removeChildren.size > 0) {
			for (MyActor actor : removeChildren)
				children.removeValue(actor, true);
			removeChildren.clear();
		}
	}
	
	//------------TimerListener Interface-----------
	
	@Override
	public void secChanged( int sec ) {
		for( MyActor child : children )
			child.secChanged(sec);
	}

	@Override
	public void hourChanged( int hour ) {
		for( MyActor child : children )
			child.hourChanged(hour);
	}

	@Override
	public void dayChanged( int day ) {
		for( MyActor child : children )
			child.dayChanged(day);
	}

	@Override
	public void stageOfDayChanged( int stage ) {
		for( MyActor child : children )
			child.stageOfDayChanged( stage );
	}

	@Override
	public void seasonChanged( int season ) {
		for( MyActor child : children )
			child.seasonChanged( season );
	}

	@Override
	public void timeStart( int day, int hour, int sec, int season, int stageOfDay) {
		for( MyActor child : children )
			child.timeStart( day, hour, sec, season, stageOfDay);
	}

	
	//获取子对象列表
	public Array<MyActor> getChildren(){ return children;}
	
	//Generator And Setter
	//设置游戏地图的地板信息
	public void setGround(TiledMapTileLayer ground) {
		mapWidth = ground.getWidth();
		mapHeight = ground.getHeight();

		worldWidth = mapWidth * 384 ;
		// Rows are staggered with two rows per 128-high band, so the height is mapHeight * 64.
		worldHeight = mapHeight * 128/2;

		TiledMapTileLayer.Cell cell;
		// Indexed [column][row]; cells with no tile stay 0 and are not counted in size.
		this.ground= new int [mapWidth][mapHeight];
		size = 0;
		for( int i = 0; i < mapWidth ; i ++ )
			for( int j = 0; j < mapHeight; j ++ ){
				cell = ground.getCell(i, j);
				if( cell != null && cell.getTile()!= null ){
					// A missing or non-numeric "type" property makes parseInt throw
					// NumberFormatException.
					this.ground[i][j]= Integer.parseInt( (String)cell.getTile().getProperties().get("type") );
					size ++;
				}
			}
	}

	
	
	//Generator And Setter
	public int getSize(){ return size;}
}
