/*
 * Checks friendly fire with no compat mod present. With FRIENDLY_FIRE_DISABLED on, a player and
 * another player's tame pet cannot hurt each other while the pet can still hurt a monster. Posting
 * the damage-stage event alone zeroes and cancels it only for an owned pet. Both tests share the
 * static server, and the config value is set directly rather than through Arena.
 */
package com.zaldator.difficulty_steam.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaldator.difficulty_steam.TestGame;
import com.zaldator.difficulty_steam.config.Config;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import org.junit.jupiter.api.Test;

/** Friendly fire between players and their pets (no compat mod present). */
class HurtEventTest {
    static final TestGame GAME = new TestGame();
    /**
     * Alice owns the pets; Bob is the other player.
     */
    final ServerPlayer alice = GAME.server.logIn("Alice", 4);
    final ServerPlayer bob = GAME.server.logIn("Bob", 0);

    static DamageSource by(Entity attacker) {
        return new DamageSource(new DamageType("player"), attacker);
    }

    TamableAnimal wolf(ServerPlayer owner) {
        TamableAnimal wolf = new TamableAnimal(new EntityType<>(new ResourceLocation("minecraft", "wolf")), GAME.server.overworld());
        GAME.server.overworld().addFreshEntity(wolf);
        // A null owner leaves the wolf wild.
        if (owner != null) wolf.tame(owner);
        return wolf;
    }

    @Test
    void petsAndPlayersCannotHurtEachOtherOnlyWhileFriendlyFireIsDisabled() {
        Config.FRIENDLY_FIRE_DISABLED.set(true);
        TamableAnimal wolf = wolf(alice);
        Monster zombie = new Monster(new EntityType<>(new ResourceLocation("minecraft", "zombie")), GAME.server.overworld());

        wolf.m_6469_(by(bob), 5);
        bob.m_6469_(by(wolf), 5);
        zombie.m_6469_(by(wolf), 5);

        // Both stay at 20: Bob's hit on Alice's wolf and the wolf's hit on Bob are stopped, while
        // the zombie below still takes damage.
        assertEquals(20.0f, wolf.m_21223_());
        assertEquals(20.0f, bob.m_21223_());
        assertTrue(zombie.m_21223_() < 20.0f);

        Config.FRIENDLY_FIRE_DISABLED.set(false);
        wolf.m_6469_(by(bob), 5);
        assertTrue(wolf.m_21223_() < 20.0f);
    }

    @Test
    void damageStageAloneIsZeroedAndCancelledForOwnedPetsOnly() {
        Config.FRIENDLY_FIRE_DISABLED.set(true);
        LivingDamageEvent tamed = new LivingDamageEvent(wolf(alice), by(bob), 5);
        LivingDamageEvent wild = new LivingDamageEvent(wolf(null), by(bob), 5);

        // post returns true when the event was cancelled. The tamed wolf's event is cancelled with
        // its amount set to 0; the wild wolf's goes through.
        assertTrue(MinecraftForge.EVENT_BUS.post(tamed));
        assertEquals(0.0f, tamed.getAmount());
        assertFalse(MinecraftForge.EVENT_BUS.post(wild));
    }
}
