/*
 * Checks that script-driven effects reach the player, items and HUD on map 1, using the shared
 * screen gs from SurvivalTest. Each test calls the hook that runs a script directly (secChanged,
 * runScript, used, beCollect) instead of waiting for real time. It then checks the fields, buffs
 * or visible HUD actors that the script should have changed.
 */
package com.jalnetor.game.screen;

import static com.jalnetor.game.screen.SurvivalTest.*;
import static org.junit.Assert.*;

import com.jalnetor.actor.Build;
import com.jalnetor.actor.LightSource;
import com.jalnetor.actor.Material;
import com.jalnetor.actor.MyActor;
import com.jalnetor.actor.Weapon;
import com.jalnetor.actor.WaterPool;
import com.jalnetor.game.GameHarness;
import org.junit.BeforeClass;
import org.junit.Test;

/** Each family of game scripts does its part in the game on the zhu map. */
public class GameScriptsTest {
	@BeforeClass
	public static void setUp() throws Exception {
		enter(1);
	}

	@Test
	public void theStateScriptChangesThePlayerEachSecondAndTheHudShowsIt() {
		// Hunger starts at a known 80 so a single second shows as a drop below it; one frame later
		// the HUD text must equal the whole-number part.
		gs.player.hunger = 80;
		gs.secChanged(1);
		assertTrue(gs.player.hunger < 80);
		GameHarness.frames(game, 1);
		assertEquals(String.valueOf((int) gs.player.hunger), gs.text_hunger.getText().toString());
	}

	@Test
	public void theEquipScriptSetsTheWeaponsAttackAndTheTorchBurnsDown() throws Exception {
		Weapon knife = gs.newActor("shidao");
		gs.addInBag(knife, true, false);
		assertSame(knife, gs.weaponBox.getMaterial());
		// One second on the equipped knife runs its equip script, which sets its attack to exactly
		// 10.
		knife.secChanged(1);
		assertEquals(10, knife.getAttack(), 0);
		knife.reset();
		knife.addInBagAgain();
		Weapon torch = gs.newActor("huoba");
		gs.addInBag(torch, true, false);
		float durability = GameHarness.field(torch, "durability");
		// A second of burning lowers the torch's durability by exactly one, and the player's light
		// is on while the torch is held.
		torch.secChanged(1);
		assertEquals(durability - 1, GameHarness.<Float>field(torch, "durability"), 0);
		assertTrue(gs.playerLight().isActive());
	}

	@Test
	public void poisonDrainsHealthShowsItsIconAndTheHerbCuresIt() {
		gs.player.health = 50;
		// The poison buff is started straight from its script with no owner actor; five seconds of
		// ticks must then lower health from 50.
		gs.runScript("jiaoben/buff/ct/zhongdu.ct", null);
		assertNotNull(gs.findBuff("zhongdu"));
		assertTrue(gs.zhujiemian.findActor("btn2_zhongdu").isVisible());
		for (int s = 0; s < 5; s++) gs.secChanged(s);
		assertTrue(gs.player.health < 50);
		Material herb = give("caoyao", 1);
		float health = gs.player.health;
		herb.used();
		// A single use of the herb adds 20 health and removes both the buff and its icon.
		assertEquals(health + 20, gs.player.health, 0.01);
		assertNull(gs.findBuff("zhongdu"));
		assertFalse(gs.zhujiemian.findActor("btn2_zhongdu").isVisible());
	}

	@Test
	public void aDropScriptDropsMeatAndThePondGivesWater() {
		MyActor snake = place("she", 300, 0);
		// The world's child count before the drop is the index where the dropped item gets
		// appended.
		int n = gs.getGameWorld().getChildren().size;
		gs.runScript("jiaoben/diaoluo/ct/she.ct", snake);
		assertEquals("rou", gs.getGameWorld().getChildren().get(n).getName());
		WaterPool pond = place("shuitan", -300, 0);
		// Likewise, the pickList size before collecting is the index of the water taken from the
		// pond.
		int picked = gs.pickList.size;
		pond.beCollect();
		assertEquals("shui", gs.pickList.get(picked).getName());
	}

	@Test
	public void theWindChimeCheersThePlayerNearItAndTheCampfireRestoresSanity() throws Exception {
		Build chime = built("fengling");
		gs.player.sanity = 50;
		chime.secChanged(1);
		assertNotNull(gs.findBuff("xingfen"));
		assertTrue(gs.zhujiemian.findActor("btn2_xingfen").isVisible());
		for (int s = 0; s < 3; s++) gs.secChanged(s);
		// Moving the chime 2000 away takes the player out of its reach; eight more seconds let the
		// buff run out and hide its icon.
		chime.setFootPosition(chime.getFootX() + 2000, chime.getFootY());
		for (int s = 0; s < 8; s++) gs.secChanged(s);
		assertNull(gs.findBuff("xingfen"));
		assertFalse(gs.zhujiemian.findActor("btn2_xingfen").isVisible());

		LightSource fire = built("shitouhuodui");
		// Fuel is added first so the fire is burning when its second ticks and raises sanity.
		fire.addburnValue(20);
		float sanity = gs.player.sanity;
		fire.secChanged(1);
		assertTrue(gs.player.sanity > sanity);
	}
}
