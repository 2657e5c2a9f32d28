/*
 * Drives the difficulty_steam command tree as an operator at permission 4 and a player at 0. It
 * checks the stored values in persistent data, the chat replies, the returned counts, the bounds
 * read from a config file, every feature switch, and the permission gate. The game is shared for
 * the JVM, so each test instance logs in a fresh numbered pair from the static counter. said()
 * drains chat, so each assertion sees only the replies since its previous call.
 */
package com.zaldator.difficulty_steam.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaldator.difficulty_steam.TestGame;
import com.zaldator.difficulty_steam.util.PersonalSettings;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModLoader;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DifficultyCommandTest {
    static final TestGame GAME = new TestGame();
    static final AtomicInteger N = new AtomicInteger();
    /**
     * N is incremented for the operator and only read for Bob, so each pair shares a number, such
     * as Op3 and Bob3.
     */
    final ServerPlayer op = GAME.server.logIn("Op" + N.incrementAndGet(), 4);
    final ServerPlayer bob = GAME.server.logIn("Bob" + N.get(), 0);

    static double elite(ServerPlayer p) {
        return p.getPersistentData().m_128459_("difficulty_steam:elite_difficulty");
    }

    static double all(ServerPlayer p) {
        return p.getPersistentData().m_128459_("difficulty_steam:all_difficulty");
    }

    /** The messages the player got since the last call, as en_us text with no raw key or empty slot left. */
    static List<String> said(ServerPlayer p) {
        List<String> text = p.getMessages().stream().map(Component::getString).toList();
        p.getMessages().clear();
        // Each line is checked for a leftover %s and for a raw key starting command., common. or
        // feature., so any untranslated reply fails the test.
        text.forEach(s -> assertTrue(!s.contains("%s") && !s.matches(".*\\b(command|common|feature)\\.\\w.*"), s));
        return text;
    }

    int run(ServerPlayer p, String args) {
        return GAME.run(p, "difficulty_steam " + args);
    }

    @Test
    void bossAndAllChangeTheStoredValue() {
        // add 5 then reduce 2 leaves elite at 3, and each change replies with the new value to two
        // decimals.
        run(op, "boss add 5");
        run(op, "boss reduce 2");
        assertEquals(List.of("Elite difficulty: 5.00", "Elite difficulty: 3.00"), said(op));
        run(op, "boss set 7.5");
        run(op, "all add 4");
        run(op, "all reduce 1.5");
        assertEquals(List.of("Elite difficulty: 7.50", "Global difficulty: 4.00", "Global difficulty: 2.50"), said(op));
        // With a target name, the command returns the number of players changed, here 1. Bob's
        // elite ends at 2.0 from the add.
        assertEquals(1, run(op, "all set 12 " + bob.getScoreboardName()));
        assertEquals(1, run(op, "boss add 2 " + bob.getScoreboardName()));
        assertEquals(List.of(7.5, 2.5, 2.0, 12.0), List.of(elite(op), all(op), elite(bob), all(bob)));
        // @a returns the number of all logged-in players, which includes the pairs left behind by
        // earlier methods in this JVM.
        assertEquals(GAME.server.getPlayers().size(), run(op, "boss add 1 @a"));
        assertEquals(3.0, elite(bob));
    }

    @Test
    void valuesStayWithinTheConfigBounds(@TempDir Path game) throws Exception {
        // Under default bounds, elite floors at 0 and global caps at 1000. So reducing 100 from 0
        // stays at 0, and adding 5000 gives 1000.
        run(op, "boss reduce 100");
        run(op, "all add 5000");
        assertEquals(List.of(0.0, 1000.0), List.of(elite(op), all(op)));
        said(op);
        // set checks its argument against the 1000 maximum while parsing, so 1000.5 is a syntax
        // error that returns 0.
        assertEquals(0, run(op, "boss set 1000.5"));
        assertEquals(List.of("Double must not be more than 1000.0, found 1000.5 at position 26: ... boss set <--[HERE]"), said(op));
        Files.createDirectories(game.resolve("config"));
        Files.writeString(game.resolve("config/difficulty_steam-common.toml"), """
                [difficulty]
                max_elite_difficulty = 20.0
                [negative_difficulty]
                enabled = true
                min_all = -8.0
                """);
        // Loads the written file, which sets the elite cap to 20, turns negatives on and sets the
        // global floor to -8. Adding 30 to elite 0 clamps to 20, and reducing global 1000 by 2000
        // clamps to -8.
        ModLoader.loadConfigs(game);
        try {
            run(op, "boss add 30");
            run(op, "all reduce 2000");
            assertEquals(List.of(20.0, -8.0), List.of(elite(op), all(op)));
        } finally {
            // Reloads from a path with no config file, inside finally, so later tests never run
            // with these bounds even if an assertion fails.
            ModLoader.loadConfigs(game.resolve("none"));
        }
    }

    @Test
    void everyFeatureOpensClosesTogglesAndQueries() {
        String other = bob.getScoreboardName();
        for (FeatureRegistry.Feature f : FeatureRegistry.all()) {
            String name = Component.m_237115_(f.langKey()).getString();
            String server = f.serverEnabled().getAsBoolean() ? "on" : "off";
            assertEquals(1, run(op, f.name() + " close"));
            assertEquals(1, run(op, f.name()));
            assertEquals(List.of(name + ": off", name + ": off",
                    op.getScoreboardName() + " " + name + ": personal off, server " + server + ", not in effect"), said(op));
            run(op, f.name() + " open");
            assertTrue(PersonalSettings.isEnabled(op, f.bit()));
            // Toggling another player sends the new state to that player, not to the operator.
            run(op, f.name() + " toggle " + other);
            assertEquals(List.of(name + ": off"), said(bob));
            run(op, f.name() + " query " + other);
            assertTrue(said(op).contains(other + " " + name + ": personal off, server " + server + ", not in effect"));
            run(op, f.name() + " toggle");
            // After the last toggle both are off: Bob from the earlier toggle, and the operator
            // because toggling flips the switch he had opened.
            assertTrue(!PersonalSettings.isEnabled(op, f.bit()) && !PersonalSettings.isEnabled(bob, f.bit()));
            said(op);
        }
        // damage_cap is checked as bit 9. Opening it for @a returns the player count and sets the
        // bit for Bob.
        assertEquals(GAME.server.getPlayers().size(), run(op, "damage_cap open @a"));
        assertTrue(PersonalSettings.isEnabled(bob, 9));
    }

    @Test
    void resetClearsTheChosenCountersAndStatusReportsThem() {
        CompoundTag data = bob.getPersistentData();
        data.m_128405_("difficulty_steam:kill_count", 7);
        data.m_128405_("difficulty_steam:death_count", 3);
        data.m_128356_("difficulty_steam:time_all_ticks", 99L);
        // Bob's settings are zeroed first so that reset settings can be seen restoring ALL_ON.
        PersonalSettings.put(bob, 0);
        String b = " " + bob.getScoreboardName();
        // Each reset clears only its own counter. Kills go from 7 to 0 while deaths stay at 3.
        run(op, "reset kill_count" + b);
        assertEquals(List.of(0, 3), List.of(data.m_128451_("difficulty_steam:kill_count"), data.m_128451_("difficulty_steam:death_count")));
        run(op, "reset time" + b);
        assertEquals(0L, data.m_128454_("difficulty_steam:time_all_ticks"));
        run(op, "reset settings" + b);
        assertEquals(PersonalSettings.ALL_ON, PersonalSettings.get(bob));
        assertEquals(List.of("Reset kill count for 1 player(s)", "Reset time counters for 1 player(s)",
                "Reset personal settings for 1 player(s)"), said(op));
        data.m_128405_("difficulty_steam:kill_count", 4);
        run(op, "boss set 10" + b);
        said(op);
        assertEquals(1, run(op, "status" + b));
        List<String> status = said(op);
        // Status prints a header, a difficulty line and a counters line, then one line per
        // feature.
        assertEquals(3 + FeatureRegistry.all().size(), status.size());
        // Elite 10 shows as 1.00% for both resistance and damage increase, while global 0 shows
        // 0.00%.
        assertEquals(List.of("Difficulty status of" + b + ":",
                "Elite difficulty 10.00 (mob resistance 1.00%, mob damage increase 1.00%); "
                        + "global difficulty 0.00 (mob resistance 0.00%, mob damage increase 0.00%)",
                "Kills: 4, deaths: 3, display: on"), status.subList(0, 3));
        // Bob, at permission 0, may reset all on himself, which clears both kills and deaths.
        run(bob, "reset all");
        assertEquals(List.of(0, 0), List.of(data.m_128451_("difficulty_steam:kill_count"), data.m_128451_("difficulty_steam:death_count")));
    }

    @Test
    void aPlayerWithoutLevelTwoActsOnlyOnHimself() {
        String alice = " " + op.getScoreboardName();
        // Each of these either changes difficulty, even on himself, or names another player. At
        // permission 0 every one returns 0 with an Incorrect argument reply and changes nothing.
        for (String args : List.of("all add 5", "boss set 1", "boss add 1" + alice, "status" + alice,
                "damage_cap close" + alice, "reset kill_count" + alice)) {
            assertEquals(0, run(bob, args), args);
        }
        assertEquals(List.of(0.0, 0.0, 0.0), List.of(all(bob), elite(bob), elite(op)));
        assertTrue(PersonalSettings.isEnabled(op, 9));
        assertTrue(said(bob).stream().allMatch(s -> s.startsWith("Incorrect argument for command")));
        // Self-only forms still work at permission 0 and return 1. reset settings turns bit 9 back
        // on after his own damage_cap close.
        assertEquals(List.of(1, 1, 1), List.of(run(bob, "damage_cap close"), run(bob, "status"), run(bob, "reset settings")));
        assertTrue(PersonalSettings.isEnabled(bob, 9));
    }

    @Test
    void anUnknownWordOrAWordForANumberIsASyntaxError() {
        run(op, "all set 3");
        said(op);
        // Each bad input returns 0, prints Brigadier's parse error with its position, and leaves
        // global at 3.
        assertEquals(0, run(op, "frob 3"));
        assertEquals(0, run(op, "all add abc"));
        assertEquals(0, run(op, "all set"));
        assertEquals(List.of("Incorrect argument for command at position 17: ...lty_steam <--[HERE]",
                "Expected double at position 25: ...m all add <--[HERE]",
                "Unknown command at position 24: ...am all set<--[HERE]"), said(op));
        assertEquals(3.0, all(op));
    }
}
