/*
 * Drives each difficulty job through the entry points the game uses: hits go through the target's
 * hurt call, spawns through addFreshEntity, time through server ticks, and deaths through lethal
 * hits. Each test builds a fresh Arena with Alice at the origin on level 0/0. It sets only the
 * config values it needs through Arena.set, so the after-each restore puts them back, and then
 * asserts the health lost or the stored difficulty. Personal settings are cleared bit by bit with
 * bitOff to show that each job also obeys the player's own switch.
 */
package com.zaldator.difficulty_steam.event;

import static com.zaldator.difficulty_steam.event.Arena.WITHER;
import static com.zaldator.difficulty_steam.event.Arena.ZOMBIE;
import static com.zaldator.difficulty_steam.event.Arena.all;
import static com.zaldator.difficulty_steam.event.Arena.bitOff;
import static com.zaldator.difficulty_steam.event.Arena.elite;
import static com.zaldator.difficulty_steam.event.Arena.hit;
import static com.zaldator.difficulty_steam.event.Arena.source;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaldator.difficulty_steam.client.DifficultyClientData;
import com.zaldator.difficulty_steam.config.Config;
import com.zaldator.difficulty_steam.registry.EffectRegistry;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Each DifficultyEvents job driven as the game drives it: hurt, join, tick, death (default config otherwise). */
class DifficultyEventsTest {
    /**
     * A new Arena per test instance gives each test its own server, so entities and per-entity
     * counters from one test never reach another.
     */
    final Arena arena = new Arena();
    final ServerPlayer alice = arena.player("Alice", 0, 0, 0);

    @AfterEach
    void restore() {
        // The Config values are static, so without this restore a value set in one test would leak
        // into every later one.
        arena.restore();
    }

    @Test
    void playersHitMobsForLessAndMobsHitPlayersForMoreWithElitesScaledTwice() {
        // Levels work out at 0.1% each. The zombie is not elite, so it feels only the all level:
        // 10 becomes 9 against it, and 10 becomes 11 on Alice.
        Arena.difficulty(alice, 200, 100);
        Monster zombie = arena.mob(ZOMBIE, 3, 1000);
        Monster wither = arena.mob(WITHER, 4, 1000);

        assertEquals(9.0f, hit(zombie, alice, 10), 1e-3);
        assertEquals(11.0f, hit(alice, zombie, 10), 1e-3);
        // Alice is reset to 20 health so the next loss is measured from a known value.
        alice.m_21153_(20);
        // Elite 200 + the wither's innate 5 = 20.5% less, then all 100 = 10% less.
        assertEquals(10 * 0.795 * 0.9, hit(wither, alice, 10), 1e-3);
        // Alice has no innate difficulty: 20% more as elite, 10% more as mob.
        assertEquals(5 * 1.2 * 1.1, hit(alice, wither, 5), 1e-3);
    }

    @Test
    void distanceReductionGrowsFromMinToMaxDistance() {
        arena.set(Config.DISTANCE_REDUCTION_ENABLED, true);
        // Elite 10 does not touch the non-elite zombie and all is 0, so any loss below comes from
        // distance alone: none at 3, a quarter at 12.5, half at 30.
        Arena.difficulty(alice, 10, 0);
        Monster near = arena.mob(ZOMBIE, 3, 1000);
        Monster mid = arena.mob(ZOMBIE, 12.5, 1000);
        Monster far = arena.mob(ZOMBIE, 30, 1000);

        assertEquals(10.0f, hit(near, alice, 10), 1e-3);
        assertEquals(7.5f, hit(mid, alice, 10), 1e-3);
        assertEquals(5.0f, hit(far, alice, 10), 1e-3);
        arena.set(Config.DISTANCE_REDUCTION_EXTRA_ENABLED, true);
        // The zombie row raises the loss at 12.5 from 2.5 to 4.
        arena.set(Config.DISTANCE_REDUCTION_EXTRA_LIST, List.of(List.of("minecraft:zombie", "0", "100", "0.8")));
        assertEquals(6.0f, hit(mid, alice, 10), 1e-3);
        // Bit 2 is Alice's own distance-reduction switch; with it off the hit is whole again even
        // though the config stays on.
        bitOff(alice, 2);
        assertEquals(10.0f, hit(mid, alice, 10), 1e-3);
    }

    @Test
    void dynamicReductionCompressesBigHitsOnALogCurve() {
        arena.set(Config.DYNAMIC_REDUCTION_ENABLED, true);
        Monster zombie = arena.mob(ZOMBIE, 3, 1000);

        // 30 is compressed to ln(1 + 0.3 × 30) / ln 1.3 = ln 10 / ln 1.3 ≈ 8.78.
        assertEquals(Math.log(1 + 0.3 * 30) / Math.log(1.3), hit(zombie, alice, 30), 1e-3);
        // 100 is held to 20 while 15 passes unchanged, so the curve has bounds on both sides.
        assertEquals(20.0f, hit(zombie, alice, 100), 1e-3);
        assertEquals(15.0f, hit(zombie, alice, 15), 1e-3);
        // Bit 0 switches dynamic reduction off for this attacker.
        bitOff(alice, 0);
        assertEquals(100.0f, hit(zombie, alice, 100), 1e-3);
    }

    @Test
    void damageAdaptationWeakensRepeatedDamageTypes() {
        arena.set(Config.DAMAGE_ADAPT_ENABLED, true);
        // Lifting elite-only and the difficulty requirement lets a plain zombie adapt.
        arena.set(Config.DAMAGE_ADAPT_ELITE_ONLY, false);
        arena.set(Config.DAMAGE_ADAPT_REQUIRE_DIFFICULTY, false);
        Arena.difficulty(alice, 10, 0);
        Monster zombie = arena.mob(ZOMBIE, 3, 1000);

        // Two hits in the same tick land whole; two ticks later the third loses 85%, so 10 becomes
        // 1.5.
        assertEquals(10.0f, hit(zombie, alice, 10), 1e-3);
        assertEquals(10.0f, hit(zombie, alice, 10), 1e-3);
        arena.ticks(2);
        assertEquals(1.5f, hit(zombie, alice, 10), 1e-3);
        // An arrow is a different damage type, so it starts whole.
        assertEquals(10.0f, hit(zombie, source("arrow", alice), 10), 1e-3);
        // Bit 7 is Alice's adaptation switch.
        bitOff(alice, 7);
        assertEquals(10.0f, hit(zombie, alice, 10), 1e-3);
    }

    @Test
    void rapidHitsWithinTheIntervalAreReduced() {
        arena.set(Config.RAPID_DAMAGE_REDUCTION_ENABLED, true);
        arena.set(Config.RAPID_DAMAGE_REDUCTION_ELITE_ONLY, false);
        Arena.difficulty(alice, 10, 0);
        Monster zombie = arena.mob(ZOMBIE, 3, 1000);

        // A second hit in the same tick counts as rapid and loses a quarter; five ticks later the
        // interval has passed and the hit is whole.
        assertEquals(10.0f, hit(zombie, alice, 10), 1e-3);
        assertEquals(7.5f, hit(zombie, alice, 10), 1e-3);
        arena.ticks(5);
        assertEquals(10.0f, hit(zombie, alice, 10), 1e-3);
    }

    @Test
    void friendlyFireBetweenPlayersFollowsTheAttackersBit10() {
        // Bob stands at x 2 with no difficulty. By default Alice's hit on him does nothing, and
        // clearing her bit 10 lets it through, so the attacker's setting decides.
        ServerPlayer bob = arena.player("Bob", 2, 0, 0);
        assertEquals(0.0f, hit(bob, alice, 5));
        bitOff(alice, 10);
        assertEquals(5.0f, hit(bob, alice, 5));
    }

    @Test
    void damageCapLimitsEachHitOnElites() {
        arena.set(Config.DAMAGE_CAP_ENABLED, true);
        // In percent mode the elite wither takes at most 5% of its 300 max health per hit, which
        // is 15; the non-elite zombie takes all 60.
        Monster wither = arena.mob(WITHER, 3, 300);
        Monster zombie = arena.mob(ZOMBIE, 3, 200);

        assertEquals(15.0f, hit(wither, alice, 100), 1e-3);
        assertEquals(60.0f, hit(zombie, alice, 60), 1e-3);
        // Flat mode caps the wither at 50 instead.
        arena.set(Config.DAMAGE_CAP_PERCENT_MODE, false);
        assertEquals(50.0f, hit(wither, alice, 100), 1e-3);
        arena.set(Config.DAMAGE_CAP_EXTRA_ENABLED, true);
        // The zombie row caps each hit on it at 25; clearing bit 9 lifts that cap for Alice.
        arena.set(Config.DAMAGE_CAP_EXTRA_LIST, List.of(List.of("minecraft:zombie", "0", "10", "25")));
        assertEquals(25.0f, hit(zombie, alice, 30), 1e-3);
        bitOff(alice, 9);
        assertEquals(30.0f, hit(zombie, alice, 30), 1e-3);
    }

    @Test
    void mobsSpawningNearAPlayerGetEffectsAttributesAndFullHealth() {
        arena.set(Config.STATUS_EFFECTS_ENABLED, true);
        arena.set(Config.ATTRIBUTE_MODIFIERS_ENABLED, true);
        arena.set(Config.GROWTH_ATTRIBUTE_ENABLED, true);
        // Alice's 5/5 plus the wither's innate elite 5 give the wither level 10. The mob at x 200
        // is out of range and stays as spawned.
        Arena.difficulty(alice, 5, 5);
        Monster wither = arena.mob(WITHER, 5, 100);
        Monster zombie = arena.mob(ZOMBIE, 5, 20);
        Monster far = arena.mob(ZOMBIE, 200, 20);

        // Strength at amplifier 1 with duration -1, the game's infinite duration.
        MobEffectInstance strength = wither.m_21124_(MobEffects.f_19600_);
        assertEquals(1, strength.m_19564_());
        assertEquals(-1, strength.m_19557_());
        // Growth +2 a level (10) = +20, then x3 at level 10 (+ innate 5 for the wither).
        assertEquals(360.0f, wither.m_21233_());
        // Current health equals the raised max, so the first join fills the mob up.
        assertEquals(360.0f, wither.m_21223_());
        // The zombie is no elite (no effect) and has +10 from the special list.
        assertNull(zombie.m_21124_(MobEffects.f_19600_));
        assertEquals(150.0f, zombie.m_21223_());
        assertEquals(20.0f, far.m_21223_());
        assertEquals(20.0f, far.m_21233_());
        // A wounded mob joining again, as when its chunk is reloaded, keeps its health.
        zombie.m_21153_(40);
        // Removing and re-adding stands for a chunk reload. If the join logic treated this as a
        // first spawn, the 40 would be refilled.
        arena.level.removeEntity(zombie);
        arena.level.addFreshEntity(zombie);
        assertEquals(40.0f, zombie.m_21223_());
    }

    @Test
    void mobsRegenerateOnTheirInterval() {
        arena.set(Config.ENEMY_REGEN_ENABLED, true);
        // All 30 is the lowest level shown to regenerate; at 29 nothing is healed.
        Arena.difficulty(alice, 0, 30);
        Monster zombie = arena.mob(ZOMBIE, 5, 100);
        zombie.m_21153_(50);

        // The default interval is 100 ticks: nothing after 99, then 5% of the 100 max health on
        // the hundredth tick.
        arena.ticks(99);
        assertEquals(50.0f, zombie.m_21223_());
        arena.ticks(1);
        assertEquals(55.0f, zombie.m_21223_());
        // Flat mode adds 5 per pass on a 10-tick interval.
        arena.set(Config.ENEMY_REGEN_PERCENT_MODE, false);
        arena.set(Config.ENEMY_REGEN_INTERVAL, 10);
        arena.ticks(10);
        assertEquals(60.0f, zombie.m_21223_());
        Arena.difficulty(alice, 0, 29);
        arena.ticks(10);
        assertEquals(60.0f, zombie.m_21223_());
    }

    @Test
    void nearbyModifiersFollowAChangedPlayerDifficulty() {
        arena.set(Config.ATTRIBUTE_MODIFIERS_ENABLED, true);
        arena.set(Config.ATTRIBUTE_MODIFIERS_REAL_TIME_UPDATE, true);
        Monster zombie = arena.mob(ZOMBIE, 5, 20);
        // After 20 ticks at level 0 the zombie keeps its base 20.
        arena.ticks(20);
        assertEquals(20.0f, zombie.m_21233_());

        Arena.difficulty(alice, 0, 10);
        arena.ticks(20);
        // The list row (x3) keeps the health ratio; the special +10 comes after it.
        assertEquals(90.0f, zombie.m_21233_());
        assertEquals(60.0f, zombie.m_21223_());

        // An extra +20 row keeps the ratio too, on every refresh of it.
        arena.set(Config.ATTRIBUTE_MODIFIERS_EXTRA_ENABLED, true);
        arena.set(Config.ATTRIBUTE_MODIFIERS_EXTRA_LIST,
                List.of(List.of("minecraft:zombie", "0", "100", "minecraft:generic.max_health", "20", "ADDITION")));
        // Levels 11 and 12 both leave 150/100, so each refresh replaces the earlier modifiers
        // instead of stacking them or compounding the ratio.
        for (int level = 11; level <= 12; level++) {
            Arena.difficulty(alice, 0, level);
            arena.ticks(20);
            assertEquals(150.0f, zombie.m_21233_());
            assertEquals(100.0f, zombie.m_21223_());
        }
    }

    @Test
    void timeRaisesDifficultyEveryIntervalAndSyncsIt() {
        arena.set(Config.TIME_DIFFICULTY_ENABLED, true);
        // All rises every 5 ticks and elite every 10. After 10 ticks all is 2 and elite 1, and the
        // client copy already reads 2.
        arena.set(Config.TIME_ALL_INTERVAL, 5);
        arena.set(Config.TIME_ELITE_INTERVAL, 10);
        arena.ticks(10);
        assertEquals(1.0, elite(alice));
        assertEquals(2.0, all(alice));
        assertEquals(2.0, DifficultyClientData.getAllDifficulty());

        // With the max at 2.5, the next step from 2 to 3 is clamped.
        arena.set(Config.MAX_ALL_DIFFICULTY, 2.5);
        arena.ticks(5);
        assertEquals(2.5, all(alice));
        // Bit 4 stops time increases for Alice, so elite stays at 1 through another 10 ticks.
        bitOff(alice, 4);
        arena.ticks(10);
        assertEquals(1.0, elite(alice));
    }

    @Test
    void everyThirdDeathHealsTheMobsAroundThePlayer() {
        arena.set(Config.DEATH_HEAL_ENABLED, true);
        // The zombie at 5 is in Alice's range and the one at 30 is not.
        Arena.difficulty(alice, 20, 10);
        Monster near = arena.mob(ZOMBIE, 5, 100);
        Monster far = arena.mob(ZOMBIE, 30, 100);
        near.m_21153_(10);
        far.m_21153_(10);

        ServerPlayer player = alice;
        for (int death = 1; death <= 3; death++) {
            // The near zombie kills Alice in one hit; only the third death heals it, from 10 to
            // 85.
            hit(player, near, 1e6f);
            assertFalse(player.m_6084_());
            assertEquals(death == 3 ? 85.0f : 10.0f, near.m_21223_());
            // Respawn returns a new player object, so later deaths and the final count check use
            // the respawned one.
            player = arena.server.respawn(player, true);
        }
        assertEquals(10.0f, far.m_21223_());
        assertEquals(0, player.getPersistentData().m_128451_("difficulty_steam:death_count"));
    }

    @Test
    void aLethalHitOnAGluttonousMobRevivesItWithoutDrops() {
        int[] drops = {0};
        // Counts every drops event at lowest priority, so a revive that suppresses drops leaves
        // the count at 0.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, LivingDropsEvent.class, e -> drops[0]++);
        MobEffect gluttony = EffectRegistry.GLUTTONY_ENHANCEMENT.get();
        Monster zombie = arena.mob(ZOMBIE, 3, 40);
        // Amplifier 1 is gluttony level 2.
        zombie.m_7292_(new MobEffectInstance(gluttony, 600, 1));

        hit(zombie, alice, 100);
        // Level 2: heal 2 x 10% of 40; max health x0.95.
        assertEquals(8.0f, zombie.m_21223_(), 1e-3);
        assertEquals(38.0f, zombie.m_21233_(), 1e-3);
        // Each revive spends one level. The next revive removes the effect, heals 10% of the new
        // max 38, which is 3.8, and shrinks the max to 36.1.
        assertEquals(0, zombie.m_21124_(gluttony).m_19564_());
        hit(zombie, alice, 100);
        assertEquals(3.8f, zombie.m_21223_(), 1e-3);
        assertEquals(36.1f, zombie.m_21233_(), 1e-3);
        assertFalse(zombie.m_21023_(gluttony));
        assertEquals(0, drops[0]);
        arena.ticks(1); // the revive mark lasts until the mob's next tick
        // With no effect left, this lethal hit kills the zombie and the drops event runs once.
        hit(zombie, alice, 100);
        assertFalse(zombie.m_6084_());
        assertEquals(1, drops[0]);
    }

    @Test
    void killsByThePlayerOrItsPetRaiseDifficulty() {
        arena.set(Config.KILL_COUNT_REQUIRED, 3);
        // Bob at 10 is in Alice's range; Carol at 40 is not.
        ServerPlayer bob = arena.player("Bob", 10, 0, 0);
        ServerPlayer carol = arena.player("Carol", 40, 0, 0);
        TamableAnimal wolf = new TamableAnimal(new EntityType<>(new ResourceLocation("minecraft", "wolf")), arena.level);
        wolf.tame(alice);
        arena.level.addFreshEntity(wolf);
        arena.ticks(10);

        // An elite kill raises Alice's elite to 10 and the all of Bob, who is in range, to 10;
        // Carol stays at 0.
        hit(arena.mob(WITHER, 3, 300), alice, 1e9f);
        assertEquals(10.0, elite(alice));
        assertEquals(10.0, all(bob));
        assertEquals(0.0, all(carol));
        hit(arena.mob(ZOMBIE, 3, 20), alice, 1e9f);
        hit(arena.mob(ZOMBIE, 3, 20), alice, 1e9f);
        assertEquals(2, alice.getPersistentData().m_128451_("difficulty_steam:kill_count"));
        // The wolf's kill counts for its owner: the count reaches 3, resets to 0, and raises
        // Alice's elite and Bob's all by 1.
        hit(arena.mob(ZOMBIE, 3, 20), wolf, 1e9f);
        assertEquals(0, alice.getPersistentData().m_128451_("difficulty_steam:kill_count"));
        assertEquals(11.0, elite(alice));
        assertEquals(11.0, all(bob));
    }
}
