/*
 * Exercises the public difficulty API on one shared game with Alice at permission 4 and Bob at 0.
 * Writes are clamped to the config bounds, stored on the player and mirrored into
 * DifficultyClientData. By default they are also announced in the player's chat, and the false or
 * collection forms stay silent.
 */
package com.zaldator.difficulty_steam.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaldator.difficulty_steam.TestGame;
import com.zaldator.difficulty_steam.client.DifficultyClientData;
import com.zaldator.difficulty_steam.config.Config;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The public API: reads and clamped, synced writes of a player's two difficulties. */
class DifficultySteamAPITest {
    static final TestGame GAME = new TestGame();
    final ServerPlayer alice = GAME.server.logIn("Alice", 4);
    final ServerPlayer bob = GAME.server.logIn("Bob", 0);

    /**
     * Runs before each test because the game and config are shared. It sets the caps to 100 global
     * and 50 elite. Negative floors apply only while NEGATIVE_DIFFICULTY_ENABLED is true, and
     * otherwise values floor at 0, as the -5 to 0.0 case shows.
     */
    @BeforeEach
    void bounds() {
        Config.MAX_ALL_DIFFICULTY.set(100.0);
        Config.MAX_ELITE_DIFFICULTY.set(50.0);
        Config.NEGATIVE_DIFFICULTY_ENABLED.set(false);
        Config.MIN_NEGATIVE_ALL.set(-10.0);
        Config.MIN_NEGATIVE_ELITE.set(-5.0);
        alice.getMessages().clear();
    }

    @Test
    void setClampsStoresSyncsAndNotifies() {
        assertEquals(0.0, DifficultySteamAPI.getGlobalDifficulty(alice));
        // 150 is clamped to the global cap of 100, and set returns the clamped value, not the
        // requested one.
        assertEquals(100.0, DifficultySteamAPI.setGlobalDifficulty(alice, 150));
        assertEquals(100.0, DifficultySteamAPI.getGlobalDifficulty(alice));
        assertEquals(100.0, DifficultyClientData.getAllDifficulty());
        assertEquals(42.5, DifficultySteamAPI.setEliteDifficulty(alice, 42.5));
        assertEquals(42.5, DifficultyClientData.getEliteDifficulty());
        assertEquals(List.of("Global difficulty: 100.00", "Elite difficulty: 42.50"),
                alice.getMessages().stream().map(m -> m.getString()).toList());
    }

    @Test
    void silentSetAndLowerBounds() {
        assertEquals(0.0, DifficultySteamAPI.setGlobalDifficulty(alice, -5, false));
        Config.NEGATIVE_DIFFICULTY_ENABLED.set(true);
        // With negatives on, -50 clamps to MIN_NEGATIVE_ALL, which is -10, and the elite value
        // clamps to -5.
        assertEquals(-10.0, DifficultySteamAPI.setGlobalDifficulty(alice, -50, false));
        assertEquals(-5.0, DifficultySteamAPI.setEliteDifficulty(alice, -50, false));
        assertEquals(-5.0, DifficultySteamAPI.getEliteDifficulty(alice));
        assertTrue(alice.getMessages().isEmpty());
    }

    @Test
    void collectionSetsEachPlayerSilently() {
        // Each collection form returns how many players it set. Bob's elite of 70 clamps to 50,
        // and the client mirror then holds that last synced value.
        assertEquals(2, DifficultySteamAPI.setGlobalDifficulty(List.of(alice, bob), 20));
        assertEquals(1, DifficultySteamAPI.setEliteDifficulty(List.of(bob), 70));
        assertEquals(20.0, DifficultySteamAPI.getGlobalDifficulty(alice));
        assertEquals(20.0, DifficultySteamAPI.getGlobalDifficulty(bob));
        assertEquals(50.0, DifficultySteamAPI.getEliteDifficulty(bob));
        assertEquals(50.0, DifficultyClientData.getEliteDifficulty());
        assertTrue(alice.getMessages().isEmpty() && bob.getMessages().isEmpty());
    }
}
