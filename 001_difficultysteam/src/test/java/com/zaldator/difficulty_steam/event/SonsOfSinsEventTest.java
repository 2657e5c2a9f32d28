/*
 * Tests the REMOVE_SONS_OF_SINS_GUZZLER switch with the sons_of_sins mod id loaded. While the
 * switch is on, entities of the guzzler and betrayed_guzzler types are refused when added, and
 * those already in the world are removed within twenty server ticks. Other types are left alone,
 * and with the switch off guzzlers stay.
 */
package com.zaldator.difficulty_steam.event;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaldator.difficulty_steam.TestGame;
import com.zaldator.difficulty_steam.config.Config;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import org.junit.jupiter.api.Test;

/** Sons of Sins present: its two guzzlers are kept out while the switch is on. */
class SonsOfSinsEventTest {
    static final TestGame GAME = new TestGame("sons_of_sins");
    final ServerLevel level = GAME.server.overworld();

    Monster mob(String path) {
        // Splits a namespace:path id; an id without a colon throws on id[1].
        String[] id = path.split(":");
        return new Monster(new EntityType<>(new ResourceLocation(id[0], id[1])), level);
    }

    @Test
    void guzzlersAreRefusedOnJoinAndSweptWithinTwentyTicks() {
        // The switch is off while these two are added, so they get in and only the tick sweep can
        // remove them.
        Config.REMOVE_SONS_OF_SINS_GUZZLER.set(false);
        Monster early = mob("sons_of_sins:guzzler"), betrayedEarly = mob("sons_of_sins:betrayed_guzzler");
        level.addFreshEntity(early);
        level.addFreshEntity(betrayedEarly);
        Config.REMOVE_SONS_OF_SINS_GUZZLER.set(true);

        Monster late = mob("sons_of_sins:betrayed_guzzler"), zombie = mob("minecraft:zombie");
        // A refused entity makes addFreshEntity return false and is also marked removed.
        assertFalse(level.addFreshEntity(late));
        assertTrue(late.isRemoved());
        assertTrue(level.addFreshEntity(zombie));

        for (int i = 0; i < 20; i++) GAME.server.tick();
        assertTrue(early.isRemoved() && betrayedEarly.isRemoved());
        assertFalse(zombie.isRemoved());
    }

    @Test
    void switchedOffGuzzlersStay() {
        Config.REMOVE_SONS_OF_SINS_GUZZLER.set(false);
        Monster guzzler = mob("sons_of_sins:guzzler");
        assertTrue(level.addFreshEntity(guzzler));
        for (int i = 0; i < 20; i++) GAME.server.tick();
        assertFalse(guzzler.isRemoved());
    }
}
