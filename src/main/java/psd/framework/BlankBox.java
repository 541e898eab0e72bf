/*
 * Turns a PSD-built group into one inventory slot that holds at most one Material actor, plus a
 * count or durability label and a freshness bar. A drag runs as touchDown, then drag on each move,
 * then one of the dragTo methods to finish. setMaterial is the single place that attaches a
 * material, refreshes both indicators and notifies the listener. The slot type, set through
 * setType, chooses the rule in suit and can lower the stack limit.
 */
package psd.framework;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.SnapshotArray;
import com.jalnetor.actor.Equipment;
import com.jalnetor.actor.Food;
import com.jalnetor.actor.LightSource;
import com.jalnetor.actor.Material;
import com.jalnetor.actor.Trap;
import com.jalnetor.myclass.Constant;

import psd.Folder;
import psd.reflect.PsdGroup;
import psd.reflect.PsdReflectListener;
import psd.reflect.PsdTexture;

/**
 * 背包、储藏箱
 */
public class BlankBox extends PsdGroup {
	
	/**
	 * Notified only from setMaterial, after the slot's contents and indicators have been updated.
	 */
	BlankBoxListener boxListener;
	
	Material material;
	
	/**
	 * Bit mask ANDed with the material type in suit for CLICKBOX and EQUIPBOX slots; -1 has every
	 * bit set, so any nonzero type would pass, but the constructor replaces it.
	 */
	protected short maskBits = -1;
	
	int type;

	/**
	 * Most units this slot may hold; getFreeNum also caps it by the material's own maximum, and
	 * setType lowers it to 1 for COOKBOX.
	 */
	int limit = 99;
	
	/**展示材料数量或者耐久度百分比*/
	Label label;
	
	PsdTexture freshnessTex;
	
	public BlankBox(Folder psd, AssetManager assetManager, PsdReflectListener listener) {
		super(psd, assetManager, listener);
		
		maskBits = 95;
		
		// The PSD must contain children with these names and types, or the cast or the setVisible
		// call throws during construction.
		label = (Label) findActor("text_sl");
		label.setVisible(false);
		
		freshnessTex = (PsdTexture) findActor("img_xxd");
		freshnessTex.setVisible(false);
		
		// Only the children present at construction are made untouchable; a material added later
		// keeps its own touchable setting.
		SnapshotArray<Actor> children = getChildren(); 
		int i = 0, len = children.size;
		while (i < len) {
			Actor actor = children.get(i++);
			actor.setTouchable(Touchable.disabled);
		}
	}
	
	/**
	 * The position is in the material's current parent; after touchDown that parent is the stage
	 * root, so x and y are stage coordinates.
	 */
	public void drag(float x, float y) {
		if(material != null) {
			material.setPosition(x, y, Align.center);
		}
	}
	
	public void dragToBlank() {
		if(material != null) {
			material.pushed();
		}
	}
	
	/**
	 * burn may use up the stack; at zero the actor is removed from the world and the scene and the
	 * slot is cleared, otherwise reset lays the rest back in the slot.
	 */
	public void dragToLightSource(LightSource lightSource) {
		if(material != null) {
			material.burn(lightSource);
			if(material.getNum() == 0) {
				material.removeFromWorld();
				material.remove();
				setMaterial(null);
			} else {
				reset();
			}
		}
	}
	
	public void dragToOtherBox(BlankBox otherBox) {
		
		if(material == null) {
			return;
		}
		
		Material dragMaterial = material;
		Material otherMaterial = otherBox.material;
		
		// Both directions must fit, because a swap can move otherMaterial back here; suit(null) is
		// true, so an empty target needs only the first check, and a failed check snaps the item
		// back through reset.
		if(otherBox.suit(dragMaterial) && suit(otherMaterial)) {
			if(type == Constant.EQUIPBOX) {
				// 锻造栏
				if(otherMaterial != null) {
					otherMaterial.used();
				} else {
					dragMaterial.reset();
					otherBox.setMaterial(dragMaterial);
				}
			} else if(otherBox.type == Constant.EQUIPBOX) {
				// 锻造栏
				dragMaterial.used();
			} else {
				// 普通格子
				if(otherMaterial != null) {
					// 均有物品
					int hasNum = dragMaterial.getNum();
					// Example: the target has limit 99 and holds 90 of a stack whose maximum is
					// 99, so freeNum is 9; dragging 15 takes the else branch, combines split(9)
					// and leaves 6 here.
					int freeNum = otherBox.getFreeNum();
					if(dragMaterial.same(otherMaterial) && freeNum > 0) {
						// If everything fits, the stacks merge and this slot empties; otherwise
						// only split(freeNum) is combined and dragMaterial is laid out here again.
						if(hasNum <= freeNum) {
							otherMaterial.combine(dragMaterial);
							dragMaterial.remove();
							dragMaterial.removeFromWorld();
							setMaterial(null);
						} else {
							otherMaterial.combine(dragMaterial.split(freeNum));
							reset();
						}
					} else {
						// 不能合并
						if(hasNum > otherBox.limit) {
							// 提起部分交换
							otherBox.setMaterial(dragMaterial.split(otherBox.limit));
							setMaterial(otherMaterial);
							
							dragMaterial.remove();
							dragMaterial.addInBagAgain();
						}  else if(otherMaterial.getNum() > limit){
							// 放下部分
							Material pickupMaterial = otherMaterial.split(limit);
							otherBox.setMaterial(dragMaterial);
							setMaterial(pickupMaterial);
							
							otherMaterial.remove();
							otherMaterial.addInBagAgain();
						} else {
							// 完全互换
							otherBox.setMaterial(dragMaterial);
							setMaterial(otherMaterial);
						}
					}
				} else {
					// Example: 5 items dropped on an empty COOKBOX move only one; reset puts the
					// other 4 back here.
					if(dragMaterial.getNum() > otherBox.limit) {
						otherBox.setMaterial(dragMaterial.split(otherBox.limit));
						reset();
					} else {
						otherBox.setMaterial(dragMaterial);
						setMaterial(null);
					}
				}
				
			}
		} else {
			reset();
		}
	}
	
	public boolean empty() {
		return material == null;
	}
	
	/**
	 * Example: with limit 1 and a material count of 1 the result is 0, so merging into this slot
	 * is refused.
	 */
	public int getFreeNum() {
		return material == null ? limit : Math.min(limit, material.getMaxNum()) - material.getNum();
	}

	public Material getMaterial() {
		return material;
	}

	public int getType() {
		return type;
	}

	/**重新摆放*/
	public void reset() {
		System.out.println("BlankBox reset");
		if(material != null) {
			material.setBounds(0, 0, getWidth(), getHeight());
			addActor(material);
			updateText();
			updateFreshness();
		}
	}
	
	public void setBoxListener(BlankBoxListener boxListener) {
		this.boxListener = boxListener;
	}

	public void setMask(short maskBits) {
		this.maskBits = maskBits;
	}
	
	/**
	 * Passing null only clears the field and does not detach the old actor, so callers remove it
	 * first as dragToLightSource does; the field is set before the updates so they see the new
	 * contents.
	 */
	public void setMaterial(Material material) {
		if(material != null) {
			addActor(material);
			material.setBounds(0, 0, getWidth(), getHeight());
			material.setBox(this);
		}
		this.material = material;
		
		updateText();
		updateFreshness();
		
		if(boxListener != null) {
			boxListener.materialChanged();
		}
	}

	public void setType(int type) {
		this.type = type;
		// Only COOKBOX changes the limit, and setting another type later does not restore it.
		if(type == Constant.COOKBOX) {
			limit = 1;
		}
	}
	
	/**
	 * A null material always fits, and any type not listed rejects every material.
	 */
	public boolean suit(Material material) {
		boolean result = true;
		
		if(material != null) {
			switch(type) {
			case Constant.CLICKBOX:	// 普通格子
			case Constant.EQUIPBOX:	// 锻造
				if((maskBits & material.getMaterialType()) == 0) {
					// 不满足背包的要求
					result = false;
				}
				break;
			case Constant.COOKBOX:	// 料理
				if(material.cookable() == false) {
					result = false;
				}
				break;
			case Constant.BURNBOX:	// 炼金
				if(material.burnable() == false) {
					result = false;
				}
				break;
			default:
				result = false;
				break;
			}
		}
		
		return result;
	}
	
	/**触摸箱子
	 * @return 是否成功提起物体
	 */
	public boolean touchDown (float x, float y) {
		// The material moves to the stage root so it draws above every slot while dragged; this
		// needs the group to be on a stage, and the returned flag tells the caller whether a drag
		// began.
		if(material != null) {
			getStage().addActor(material);
			material.setPosition(x, y, Align.center);
			label.setVisible(false);
			freshnessTex.setVisible(false);
			return true;
		}
		return false;
	}
	
	public void updateFreshness() {
		if(material != null && material instanceof Food) {
			// The rate is passed straight to setPercentY to size the bar vertically.
			float percent = ((Food)material).getFreshnessRate();
			freshnessTex.setVisible(true);
			freshnessTex.setPercentY(percent);
			
			System.out.println(getName() + ".getFreshnessPercent::" + percent);
			
		} else {
			freshnessTex.setVisible(false);
		}
	}
	
	public void updateText() {
		if(material == null) {
			label.setVisible(false);
			
		} else {
			if(material instanceof Equipment) {
				Equipment equip = (Equipment) material;
				// Equipment and traps show durability in the bottom-right corner, and every other
				// material shows its count centred 10 units below the top.
				label.setText(equip.getDurabilityPercent() + "%");
				
				label.setAlignment(Align.right);
				label.setPosition(getWidth(), 0, Align.bottomRight);
				
			} else if(material instanceof Trap) {
				Trap trap = (Trap) material;
				label.setText(trap.getDurabilityPercent() + "%");
				
				label.setAlignment(Align.right);
				label.setPosition(getWidth(), 0, Align.bottomRight);
				
			} else {
				label.setText("" + material.getNum());
				
				label.setAlignment(Align.center);
				label.setPosition(getWidth() / 2, getHeight() - 10, Align.top);
			}
			
			label.setVisible(true);
		
			// The label goes to the front because the material actor is added after it and would
			// otherwise cover it.
			label.toFront();
		}
	}
}
