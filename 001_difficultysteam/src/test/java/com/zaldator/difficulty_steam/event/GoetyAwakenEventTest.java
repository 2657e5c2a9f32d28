/*
 * Checks the GoetyAwaken fixes on one static server loaded with that mod. Servants are refused
 * while the fix is on and removed on the next tick if they joined earlier. The Nameless One gets
 * its damage cap and full health once, death fire is removed on its fifth 20-tick pass, and plague
 * mobs are held to three. All tests share the server and Config.goety_awaken_fix, which is
 * switched on before each test.
 */
package com.zaldator.difficulty_steam.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.k1sak1.goetyawaken.common.entities.hostile.undead.necromancer.AbstractNamelessOne;
import com.zaldator.difficulty_steam.TestGame;
import com.zaldator.difficulty_steam.config.Config;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** GoetyAwaken present: servants, the Nameless One, death fire and the plague cap. One server ticks here. */
class GoetyAwakenEventTest {
    /**
     * One instance for the whole class means game time keeps running across its tests.
     */
    static final TestGame GAME = new TestGame("goetyawaken");
    final ServerLevel level = GAME.server.overworld();

    static class Nameless extends AbstractNamelessOne {
        Nameless(Level level) {
            super(new EntityType<>(new ResourceLocation("goetyawaken", "nameless_one")), level);
        }
    }

    /**
     * Builds a mob with the given id and health but does not add it to the level.
     */
    Monster mob(String id, float health) {
        Monster mob = new Monster(new EntityType<>(ResourceLocation.m_135820_(id)), level);
        mob.m_21153_(health);
        return mob;
    }

    void tick(int n) {
        for (int i = 0; i < n; i++) GAME.server.tick();
    }

    @BeforeEach
    void fixOn() {
        Config.goety_awaken_fix.set(true);
    }

    @Test
    void servantsAreRefusedAndDiscarded() {
        // Added while the fix is off, the servant gets in, so the tick after the fix is turned
        // back on has to remove it.
        Config.goety_awaken_fix.set(false);
        Monster early = mob("goetyawaken:endersent_servant", 20);
        assertTrue(level.addFreshEntity(early));
        Config.goety_awaken_fix.set(true);

        assertFalse(level.addFreshEntity(mob("goetyawaken:ender_keeper_servant", 20)));
        tick(1);
        assertTrue(early.isRemoved());
    }

    @Test
    void namelessOneGetsItsCapAndFullHealthOnceAfterItsSecondTick() {
        Nameless nameless = new Nameless(level);
        nameless.m_21204_().m_22146_(Attributes.f_22276_).setBaseValue(400);
        nameless.m_21153_(100);
        level.addFreshEntity(nameless);

        // The cap is still 0 after one tick. The second tick sets it to the 400 max health and
        // fills health, and a later drop to 50 is not refilled.
        tick(1);
        assertEquals(0.0f, nameless.getDamageCapManager().getMaxCombatProgress());
        tick(1);
        assertEquals(400.0f, nameless.getDamageCapManager().getMaxCombatProgress());
        assertEquals(400.0f, nameless.m_21223_());
        nameless.m_21153_(50);
        tick(1);
        assertEquals(50.0f, nameless.m_21223_());
    }

    @Test
    void deathFireIsRemovedOnItsFifthPass() {
        // Only this server ticks in this JVM, so the 20-tick counter follows the game time.
        tick((int) (20 - level.m_46467_() % 20) % 20);
        // Joining on a 20-tick boundary, the fire is counted at ticks 20, 40, 60 and 80, so the
        // count is 4 after 99 ticks and the fire is removed at the fifth pass on tick 100.
        Monster fire = mob("goetyawaken:death_fire", 20);
        level.addFreshEntity(fire);
        tick(99);
        assertEquals(4, fire.getPersistentData().m_128451_("difficulty_steam:death_fire_count"));
        tick(1);
        assertTrue(fire.isRemoved());
    }

    @Test
    void plagueKeepsThreeRemovingByTypeThenHighestHealth() {
        // The frozen zombie, the bouldering zombie and the faded_conquest_2 pbprefight all count
        // toward the cap of three.
        Monster frozen = mob("goetyawaken:frozen_zombie", 20), boulder20 = mob("goetyawaken:bouldering_zombie", 20);
        Monster p2 = mob("faded_conquest_2:pbprefight", 20), fourth = mob("goetyawaken:bouldering_zombie", 20);
        for (Monster m : List.of(frozen, boulder20, p2)) assertTrue(level.addFreshEntity(m));
        assertFalse(level.addFreshEntity(fourth));
        assertTrue(fourth.isRemoved());

        Config.goety_awaken_fix.set(false);
        // Two boulders added with the fix off bring the count to five. The next 20 ticks remove
        // two: the frozen zombie by type, then the 20-health boulder as the highest, leaving p2
        // and the boulders at 5 and 10.
        Monster boulder5 = mob("goetyawaken:bouldering_zombie", 5), boulder10 = mob("goetyawaken:bouldering_zombie", 10);
        level.addFreshEntity(boulder5);
        level.addFreshEntity(boulder10);
        Config.goety_awaken_fix.set(true);
        tick(20);

        assertTrue(frozen.isRemoved() && boulder20.isRemoved());
        assertFalse(boulder5.isRemoved() || boulder10.isRemoved() || p2.isRemoved());
    }
}
