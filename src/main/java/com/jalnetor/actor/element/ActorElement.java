package com.jalnetor.actor.element;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.esotericsoftware.spine.SkeletonData;
import com.jalnetor.actor.MyActor;
import com.jalnetor.game.JalneTorGame;

/**基础元素
 * 
 * 元素唯一由 name 决定
 * 
 * */
public abstract class ActorElement {
	/* 元素加载
	 * 
	 * 0 未加载资源
	 * 1 资源放入 AssetManager
	 * 2 创建资源链接		否 -> 2
	 * */
	public int loaded = 1;
	
	public String name;
	public String[] fileName;
	
	// 资源链接
	public TextureRegion pin;
	
	boolean linked;
	
	/**获得该元素类型
	 * */
	public abstract short getElementType();
	
	/**创建该元素类型的新对象
	 * 
	 * @return 生成的角色对象
	 * */
	public abstract MyActor newActor();
	
	/**元素读取数据
	 * 
	 * 默认读取
	 * [ name ][ fileName ][ pin ]
	 * 
	 * @return 读取数据的下标
	 * */
	public int readData(String[] data) {
		// Index 0 is skipped, so fields start at data[1]. The returned index points past the last
		// field read, and each subclass continues reading from there.
		int i = 1;
		name = data[i++];
		System.out.println("readData::"+name);
		fileName = data[i++].split(",");
		String pinStr = data[i++];
		// The literal "null" means no pin. In that case the pin is left unset.
		if (!pinStr.equals("null")) pin = JalneTorGame.pinAtlas.findRegion(pinStr);
		return i;
	}
	
	/**元素比较
	 * 
	 * 元素 name 是唯一的
	 * 
	 *  @return filter名字是否相等
	 * */
	public boolean equals(ActorElement filter) {
		// This is an overload taking ActorElement, not an override of equals(Object). Only names
		// are compared, and a null filter throws.
		return filter.name.equals(this.name);
	}
	
	/**加载元素资源
	 * 
	 * 载入新的 Asset 到内存
	 * */
	public void loadAsset() {
		for (String data : fileName)
			if (data.endsWith("json"))
				JalneTorGame.assetManager.load(data, SkeletonData.class);
	}
	
	/**链接元素资源
	 * 
	 * 链接 Asset 资源到元素对象属性
	 * @return 载入过程状态
	 * */ 
	public boolean linkAsset() {
		// Only the first successful link returns true, so subclasses fill their arrays once.
		if (linked) return false; // 忽略已加载元素
		// Because loaded starts at 1, linking succeeds only after it is set to 2 or more.
		if (loaded >= 2) {
			linked = true;
			return true;
		}
		return false;
	}
	
	/**卸载元素资源
	 * 
	 * 卸载 Asset 资源
	 * */
	public void unloadAsset() {
		// Clearing linked lets a later linkAsset relink. Only json entries are unloaded, matching
		// loadAsset.
		linked = false;
		for (String data : fileName)
			if (data.endsWith("json"))
				JalneTorGame.assetManager.unload(data);
	}
}
