/*
 * Checks what the mod writes into a player's persistent data on respawn and on login, and what the
 * client-side DifficultyClientData holds afterwards. The three tests share one TestGame, so
 * DifficultyClientData keeps whatever the last sync wrote; the login test seeds other values
 * first, so its assertions can only pass if login synced again.
 */
package com.zaldator.difficulty_steam.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaldator.difficulty_steam.TestGame;
import com.zaldator.difficulty_steam.client.DifficultyClientData;

import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** Respawn copies the player's difficulty data; login writes the default settings. Both sync the client. */
class LoginAndCloneEventTest {
    static final TestGame GAME = new TestGame();

    @Test
    void cloneCopiesKeysCountersAndKillCountsWithTheirTypesAndSyncs() {
        ServerPlayer alice = GAME.server.logIn("Alice", 4);
        CompoundTag old = alice.getPersistentData();
        // These keys use the difficulty_steam: prefix with four tag types: double, boolean, int
        // and long. They include one per-entity kill count. other:key lies outside the prefix and
        // must not be carried over.
        old.m_128347_("difficulty_steam:all_difficulty", 12.5);
        old.m_128347_("difficulty_steam:elite_difficulty", 3.0);
        old.m_128379_("difficulty_steam:display_enabled", false);
        old.m_128405_("difficulty_steam:kill_count", 7);
        old.m_128405_("difficulty_steam:personal_settings", 5);
        old.m_128356_("difficulty_steam:time_all_ticks", 1234L);
        old.m_128356_("difficulty_steam:time_elite_ticks", 99L);
        old.m_128405_("difficulty_steam:killcount_minecraft:zombie", 4);
        old.m_128405_("other:key", 1);

        // respawn returns the new player object, whose own persistent data must hold the copies.
        CompoundTag copied = GAME.server.respawn(alice, true).getPersistentData();

        for (String key : old.m_128431_()) {
            if (key.equals("other:key")) continue;
            // Both the tag class and its text must match, so a copy that changes a value's type
            // fails even where the number is the same.
            assertEquals(old.m_128423_(key).getClass(), copied.m_128423_(key).getClass(), key);
            assertEquals(old.m_128423_(key).toString(), copied.m_128423_(key).toString(), key);
        }
        assertFalse(copied.m_128441_("other:key"));
        assertEquals(12.5, DifficultyClientData.getAllDifficulty());
        assertEquals(5, DifficultyClientData.getPersonalSettings());
        assertFalse(DifficultyClientData.isDisplayEnabled());
    }

    @Test
    void cloneWritesMissingDefaults() {
        ServerPlayer bob = GAME.server.logIn("Bob", 0);
        // With personal_settings removed, respawn has to write it: -1, all bits set, which the
        // configurator test reads as every feature on. display_enabled must be a ByteTag holding
        // true.
        bob.getPersistentData().m_128473_("difficulty_steam:personal_settings");
        CompoundTag copied = GAME.server.respawn(bob, false).getPersistentData();
        assertTrue(copied.m_128423_("difficulty_steam:display_enabled") instanceof ByteTag);
        assertTrue(copied.m_128471_("difficulty_steam:display_enabled"));
        assertEquals(-1, copied.m_128451_("difficulty_steam:personal_settings"));
    }

    @Test
    void loginWritesTheSettingsDefaultAndSyncs() {
        // Seeds the client data with values that the login sync must overwrite.
        DifficultyClientData.set(false, 1, 1, 1, 1);
        ServerPlayer carol = GAME.server.logIn("Carol", 0);
        assertEquals(-1, carol.getPersistentData().m_128451_("difficulty_steam:personal_settings"));
        assertEquals(-1, DifficultyClientData.getPersonalSettings());
        assertTrue(DifficultyClientData.isDisplayEnabled());
        assertEquals(0.0, DifficultyClientData.getAllDifficulty());
    }
}
