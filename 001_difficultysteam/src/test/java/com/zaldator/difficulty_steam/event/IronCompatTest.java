/*
 * Tests how summons are handled when the irons_spellbooks mod id is loaded: friendly fire between
 * players and their summons, and a periodic sweep that clears summon targets. All tests share one
 * TestGame server. JUnit makes a new instance per test, so Alice and Bob are logged in again for
 * each test. defaults() resets all five config switches before every test, so a switch changed by
 * one test cannot reach the next. Summon is a Monster implementing IMagicSummon, and its
 * getSummoner returns the entity given to the constructor, which is where the sweep's owner checks
 * begin.
 */
package com.zaldator.difficulty_steam.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.zaldator.difficulty_steam.TestGame;
import com.zaldator.difficulty_steam.config.Config;

import io.redspace.ironsspellbooks.entity.mobs.IMagicSummon;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.monster.Monster;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Iron's Spellbooks present: friendly fire for its summons, and the summon target sweep. */
class IronCompatTest {
    static final TestGame GAME = new TestGame("irons_spellbooks");
    final ServerPlayer alice = GAME.server.logIn("Alice", 4);
    final ServerPlayer bob = GAME.server.logIn("Bob", 0);

    /** A spell-summoned mob as Iron's Spellbooks makes them. */
    static class Summon extends Monster implements IMagicSummon {
        /**
         * The owner reported through getSummoner; it can be a player or any other entity, such as
         * the tamed wolf below.
         */
        final Entity summoner;

        Summon(Entity summoner) {
            // The summon is typed under the irons_spellbooks namespace and adds itself to the
            // overworld at once, so every Summon built in a test is already in the world the sweep
            // scans.
            super(new EntityType<>(new ResourceLocation("irons_spellbooks", "summoned_zombie")), GAME.server.overworld());
            this.summoner = summoner;
            GAME.server.overworld().addFreshEntity(this);
        }

        @Override
        public Entity getSummoner() {
            return summoner;
        }
    }

    @BeforeEach
    void defaults() {
        Config.FRIENDLY_FIRE_DISABLED.set(true);
        Config.SUMMON_NO_HOSTILE_OWNER.set(true);
        Config.SUMMON_SAME_OWNER_NO_HOSTILE.set(true);
        Config.SUMMON_ALL_PLAYER_OWNED_NO_HOSTILE.set(false);
        // Ten ticks between sweeps; the sweep test ticks exactly this many before each check.
        Config.SUMMON_FRIENDLY_TICK_INTERVAL.set(10);
    }

    void tick(int n) {
        for (int i = 0; i < n; i++) GAME.server.tick();
    }

    @Test
    void playerSummonsAndPlayersCannotHurtEachOther() {
        Summon summon = new Summon(alice);
        // Bob hits Alice's summon with a player-typed source, and the summon hits Bob with a
        // mob-typed source. Both values read back stay at 20.0f, so both directions are blocked
        // while FRIENDLY_FIRE_DISABLED is on.
        summon.m_6469_(new DamageSource(new DamageType("player"), bob), 5);
        bob.m_6469_(new DamageSource(new DamageType("mob"), summon), 5);
        assertEquals(20.0f, summon.m_21223_());
        assertEquals(20.0f, bob.m_21223_());
    }

    @Test
    void sweepDropsTargetsPerTheThreeSwitches() {
        Summon own = new Summon(alice), sibling = new Summon(alice), bobs = new Summon(bob);
        Monster zombie = new Monster(new EntityType<>(new ResourceLocation("minecraft", "zombie")), GAME.server.overworld());
        GAME.server.overworld().addFreshEntity(zombie);
        // own targets its owner, sibling targets a summon with the same owner, and bobs targets
        // another player's summon. The zombie, which is no summon, targets Alice.
        own.m_6710_(alice);
        sibling.m_6710_(own);
        bobs.m_6710_(own);
        zombie.m_6710_(alice);

        tick(10);
        // After one interval the first two switches have cleared own and sibling. bobs keeps its
        // target because SUMMON_ALL_PLAYER_OWNED_NO_HOSTILE is off, and the zombie is never
        // touched.
        assertNull(own.m_5448_());
        assertNull(sibling.m_5448_());
        assertSame(own, bobs.m_5448_());
        assertSame(alice, zombie.m_5448_());

        // With the third switch on, a summon that targets any player's summon is cleared as well;
        // the zombie still keeps Alice.
        Config.SUMMON_ALL_PLAYER_OWNED_NO_HOSTILE.set(true);
        tick(10);
        assertNull(bobs.m_5448_());
        assertSame(alice, zombie.m_5448_());
    }

    @Test
    void ownerRuleReachesTheOwnersOwnerAndRunsEveryInterval() {
        Config.SUMMON_FRIENDLY_TICK_INTERVAL.set(7);
        TamableAnimal wolf = new TamableAnimal(new EntityType<>(new ResourceLocation("minecraft", "wolf")), GAME.server.overworld());
        wolf.tame(alice);
        Summon summon = new Summon(wolf);
        summon.m_6710_(alice);
        // The sweep can fall on any tick of the 7-tick cycle, so this ticks until the target
        // clears or 7 ticks pass. The summon's owner is a wolf tamed by Alice, so the clearing
        // shows the rule follows the wolf on to its owner.
        for (int i = 0; i < 7 && summon.m_5448_() != null; i++) tick(1);
        assertNull(summon.m_5448_());

        summon.m_6710_(alice);
        // The loop stopped on the tick that swept, so a target set again now survives 6 more ticks
        // and is cleared on the 7th, once per interval.
        tick(6);
        assertSame(alice, summon.m_5448_());
        tick(1);
        assertNull(summon.m_5448_());
    }
}
