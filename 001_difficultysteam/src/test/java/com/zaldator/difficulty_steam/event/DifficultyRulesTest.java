/*
 * Pins down the arithmetic under the difficulty jobs, with a zombie of 1000 health at x 5 and
 * Alice at the origin. It covers which nearby player's level counts, how the curve, innate levels
 * and the boss list change that level, the reduction and increase caps, damage that keeps its
 * amount, the limits on adaptation and rapid-hit scaling, kill-boost cooldowns and clamping, and
 * gluttony revives through the death event. Expected losses use 0.1% per level, and every config
 * change goes through Arena.set so the after-each restore undoes it.
 */
package com.zaldator.difficulty_steam.event;

import static com.zaldator.difficulty_steam.event.Arena.WITHER;
import static com.zaldator.difficulty_steam.event.Arena.ZOMBIE;
import static com.zaldator.difficulty_steam.event.Arena.all;
import static com.zaldator.difficulty_steam.event.Arena.elite;
import static com.zaldator.difficulty_steam.event.Arena.hit;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaldator.difficulty_steam.config.Config;
import com.zaldator.difficulty_steam.registry.EffectRegistry;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.monster.Monster;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The rules under the difficulty jobs: how the level is found, curve, caps, bypass, cooldown, clamping. */
class DifficultyRulesTest {
    final Arena arena = new Arena();
    final ServerPlayer alice = arena.player("Alice", 0, 0, 0);
    final Monster zombie = arena.mob(ZOMBIE, 5, 1000);

    @AfterEach
    void restore() {
        arena.restore();
    }

    @Test
    void nearbyPlayersGiveTheHighestOrTheAverageLevelScaledByTheirNumber() {
        // Bob at 10 is in range with 300 and Carol at 100 is not. Highest gives 30% less (7); the
        // average of Alice and Bob, 200, gives 20% less (8); and two players scale that 20% by
        // 1.05.
        Arena.difficulty(alice, 0, 100);
        arena.player("Bob", 10, 0, 300);
        arena.player("Carol", 100, 0, 900);

        assertEquals(7.0f, hit(zombie, alice, 10), 1e-3);
        arena.set(Config.USE_HIGHEST_DIFFICULTY, false);
        assertEquals(8.0f, hit(zombie, alice, 10), 1e-3);
        arena.set(Config.MULTIPLAYER_SCALING_ENABLED, true);
        assertEquals(10 * (1 - 0.2 * 1.05), hit(zombie, alice, 10), 1e-3);
    }

    @Test
    void curveInnateLevelsAndTheBossListShapeTheLevel() {
        Arena.difficulty(alice, 100, 500);
        arena.set(Config.CURVE_ENABLED, true);
        // Exponent 2 bends all 500 from a 50% cut down to 25%; elite 100 does not touch the
        // non-elite zombie.
        arena.set(Config.CURVE_EXPONENT, 2.0);
        assertEquals(7.5f, hit(zombie, alice, 10), 1e-3);
        arena.set(Config.CURVE_ENABLED, false);
        arena.set(Config.INNATE_ALL_ENABLED, true);
        // Innate all adds 2 levels to the zombie here, so 502 gives a 50.2% cut.
        assertEquals(10 * (1 - 0.502), hit(zombie, alice, 10), 1e-3);
        arena.set(Config.BOSS_LIST_ENABLED, true);
        // Listing the zombie as a boss makes it elite, so Alice's elite 100 takes another 10%. The
        // wither, absent from the enabled list, loses only the 50% from all.
        arena.set(Config.BOSS_ID_LIST, List.of(List.of("minecraft:zombie")));
        assertEquals(10 * 0.9 * (1 - 0.502), hit(zombie, alice, 10), 1e-3);
        assertEquals(10 * (1 - 0.5), hit(arena.mob(WITHER, 5, 100), alice, 10), 1e-3);
    }

    @Test
    void negativeDifficultyHelpsPlayersOnlyWhenEnabled() {
        // Negative levels are ignored by default, so the hit is whole. Once enabled, Alice deals
        // 1.21 times as much and takes 0.81 times as much.
        Arena.difficulty(alice, -10, -10);
        assertEquals(10.0f, hit(zombie, alice, 10), 1e-3);
        arena.set(Config.NEGATIVE_DIFFICULTY_ENABLED, true);
        assertEquals(10 * 1.1 * 1.1, hit(zombie, alice, 10), 1e-3);
        assertEquals(10 * 0.9 * 0.9, hit(alice, zombie, 10), 1e-3);
    }

    @Test
    void reductionAndIncreaseStopAtTheirCaps() {
        Arena.difficulty(alice, 0, 1000);
        // All 1000 would erase the hit, but the default cap leaves 1e-4 of the 10; a mob with 1
        // health shows the exact loss.
        assertEquals(1e-4f, hit(arena.mob(ZOMBIE, 5, 1), alice, 10), 1e-6);
        arena.set(Config.ALL_MAX_DAMAGE_REDUCTION, 0.5);
        arena.set(Config.ALL_MAX_DAMAGE_INCREASE, 0.5);
        // With both caps at 0.5, the same level halves damage dealt and adds half to damage taken.
        assertEquals(5.0f, hit(zombie, alice, 10), 1e-3);
        assertEquals(15.0f, hit(alice, zombie, 10), 1e-3);
    }

    @Test
    void bypassedDamageKeepsItsAmount() {
        Arena.difficulty(alice, 0, 100);
        TagKey<DamageType> tag = TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("minecraft", "bypasses_resistance"));
        DamageSource magic = new DamageSource(new DamageType("magic", tag), alice);

        // The magic source carries the bypasses_resistance tag, yet it is cut like any other hit
        // until the bypass option is on.
        assertEquals(9.0f, hit(zombie, magic, 10), 1e-3);
        arena.set(Config.REDUCTION_BYPASS_RESISTANCE, true);
        assertEquals(10.0f, hit(zombie, magic, 10), 1e-3);
        // With the option on, the blood cauldron source and a fall with no attacker also keep
        // their amount.
        assertEquals(10.0f, hit(zombie, Arena.source("irons_spellbooks:blood_cauldron", alice), 10), 1e-3);
        assertEquals(10.0f, hit(zombie, Arena.source("fall", null), 10), 1e-3);
    }

    @Test
    void adaptationAndRapidHitsStopAtTheirLimits() {
        Arena.difficulty(alice, 10, 0);
        arena.set(Config.DAMAGE_ADAPT_EXTRA_ENABLED, true);
        // The zombie row limits adaptation to half, so the repeat hit two ticks later still deals
        // 5.
        arena.set(Config.DAMAGE_ADAPT_EXTRA_LIST, List.of(List.of("minecraft:zombie", "0", "100", "0.5")));
        hit(zombie, alice, 10);
        arena.ticks(2);
        assertEquals(5.0f, hit(zombie, alice, 10), 1e-3);
        // Restoring here keeps the adaptation row from also cutting the rapid hits below.
        arena.restore();

        arena.set(Config.RAPID_DAMAGE_REDUCTION_ENABLED, true);
        arena.set(Config.RAPID_DAMAGE_REDUCTION_ELITE_ONLY, false);
        // With count scaling, each further rapid hit adds 10% more reduction, giving 25%, 35% and
        // 45%; a 0.5 max stops the fourth hit at 50%.
        arena.set(Config.RAPID_DAMAGE_SCALE_WITH_COUNT, true);
        arena.set(Config.RAPID_DAMAGE_SCALE_COUNT, 3);
        Monster other = arena.mob(ZOMBIE, 5, 1000);
        hit(other, alice, 10);
        assertEquals(7.5f, hit(other, alice, 10), 1e-3);
        assertEquals(6.5f, hit(other, alice, 10), 1e-3);
        assertEquals(5.5f, hit(other, alice, 10), 1e-3);
        arena.set(Config.RAPID_DAMAGE_MAX_REDUCTION, 0.5);
        assertEquals(5.0f, hit(other, alice, 10), 1e-3);
    }

    @Test
    void killBoostsWaitForTheirCooldownAndStayWithinLimits() {
        arena.set(Config.KILL_COUNT_REQUIRED, 1);
        arena.ticks(10);
        hit(arena.mob(WITHER, 3, 300), alice, 1e9f);
        hit(arena.mob(WITHER, 3, 300), alice, 1e9f);
        // The second wither kill in the same tick adds nothing, so elite stays at 10 while the
        // boost waits on its cooldown.
        assertEquals(10.0, elite(alice));
        hit(zombie, alice, 1e9f);
        hit(arena.mob(ZOMBIE, 3, 20), alice, 1e9f);
        // Two zombie kills raise all only once, to 11, and leave the kill count at 1.
        assertEquals(11.0, all(alice));
        assertEquals(1, alice.getPersistentData().m_128451_("difficulty_steam:kill_count"));

        arena.ticks(10);
        // Elite near its 1000 ceiling and a -50 change to all show both clamps: elite stops at
        // 1000 and all stops at 0.
        Arena.difficulty(alice, 995, 5);
        arena.set(Config.ELITE_KILL_ALL_INCREASE, -50.0);
        hit(arena.mob(WITHER, 3, 300), alice, 1e30f);
        assertEquals(1000.0, elite(alice));
        assertEquals(0.0, all(alice));
        arena.ticks(10);
        arena.set(Config.NEGATIVE_DIFFICULTY_ENABLED, true);
        hit(arena.mob(WITHER, 3, 300), alice, 1e30f);
        // With negatives allowed, all goes from 0 down by 50 and stops at -10.
        assertEquals(-10.0, all(alice));
    }

    @Test
    void aDeathOfAGluttonousEntityIsCancelledAndRevivesIt() {
        zombie.m_7292_(new MobEffectInstance(EffectRegistry.GLUTTONY_ENHANCEMENT.get(), 200, 0));
        // Calling die directly fires the death event, which is cancelled; the zombie lives on with
        // 10% of its 1000.
        zombie.die(Arena.source("player", alice));
        assertTrue(zombie.m_6084_());
        assertEquals(100.0f, zombie.m_21223_(), 1e-3);

        // A hit below the health that the all difficulty raises past it ends in the death event.
        Arena.difficulty(alice, 0, 500);
        alice.m_7292_(new MobEffectInstance(EffectRegistry.GLUTTONY_ENHANCEMENT.get(), 200, 0));
        // The zombie's 15 becomes 22.5 on Alice at all 500, more than her 20 health. The hurt ends
        // in the death event, and the revive leaves her at 2 health with a max of 19.
        hit(alice, Arena.source("mob", arena.mob(ZOMBIE, 3, 20)), 15);
        assertTrue(alice.m_6084_());
        assertEquals(2.0f, alice.m_21223_(), 1e-3);
        assertEquals(19.0f, alice.m_21233_(), 1e-3);
        assertFalse(alice.m_21023_(EffectRegistry.GLUTTONY_ENHANCEMENT.get()));
    }
}
