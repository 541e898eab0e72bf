/*
 * Implementations decide how adding or removing a MyActor affects the world.
 */
package com.jalnetor.world;

import com.jalnetor.actor.MyActor;

/**
 * 游戏世界添加、移除对象的接口。
 */
public interface GameWorldInterface {
	public void add(MyActor actor);
	public void remove(MyActor actor);
}
