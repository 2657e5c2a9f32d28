/*
 * Tests the aerial_collapse_remove switch with the irons_spellbooks and traveloptics mod ids
 * loaded. At class load two effects are registered under the traveloptics namespace. While the
 * switch is on, adding either effect to a player is refused, and effects already on a player are
 * stripped on server ticks. Each test sets the switch itself, because Config is shared across
 * tests.
 */
package com.zaldator.difficulty_steam.event;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaldator.difficulty_steam.TestGame;
import com.zaldator.difficulty_steam.config.Config;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** Traveloptics (with Iron's Spellbooks, which it needs) present: its aerial collapse effects. */
class TOtickEventTest {
    static final TestGame GAME = new TestGame("irons_spellbooks", "traveloptics");
    static final MobEffect COLLAPSE = effect("aerial_collapse");
    static final MobEffect HELPER = effect("aerial_collapse_helper");
    final ServerPlayer alice = GAME.server.logIn("Alice", 4);

    static MobEffect effect(String path) {
        // Any harmful effect with colour 0 will do; only its registry name under traveloptics
        // marks it for removal.
        MobEffect effect = new MobEffect(MobEffectCategory.HARMFUL, 0);
        ForgeRegistries.MOB_EFFECTS.register(new ResourceLocation("traveloptics", path), effect);
        return effect;
    }

    @Test
    void effectsAreRefusedWhenAddedAndStrippedOnTheLivingTick() {
        // Given to Alice with the switch off, so they are already on her when the ticks run.
        Config.aerial_collapse_remove.set(false);
        alice.m_7292_(new MobEffectInstance(COLLAPSE, 200, 0));
        alice.m_7292_(new MobEffectInstance(HELPER, 200, 0));
        Config.aerial_collapse_remove.set(true);
        ServerPlayer bob = GAME.server.logIn("Bob", 0);

        assertFalse(bob.m_7292_(new MobEffectInstance(COLLAPSE, 200, 0)));
        // The two-argument add, with Alice as source, is refused in the same way.
        assertFalse(bob.m_147207_(new MobEffectInstance(HELPER, 200, 0), alice));
        // An effect with no traveloptics registry name still goes on.
        assertTrue(bob.m_7292_(new MobEffectInstance(new MobEffect(MobEffectCategory.HARMFUL, 0), 200, 0)));
        assertFalse(bob.m_21023_(COLLAPSE) || bob.m_21023_(HELPER));

        // The first tick removes only the helper, COLLAPSE goes on the next one, and the test pins
        // this two-tick order.
        GAME.server.tick();
        assertTrue(alice.m_21023_(COLLAPSE) && !alice.m_21023_(HELPER));
        GAME.server.tick();
        assertFalse(alice.m_21023_(COLLAPSE));
    }

    @Test
    void switchedOffLeavesTheEffects() {
        Config.aerial_collapse_remove.set(false);
        assertTrue(alice.m_7292_(new MobEffectInstance(COLLAPSE, 200, 0)));
        GAME.server.tick();
        assertTrue(alice.m_21023_(COLLAPSE));
    }
}
