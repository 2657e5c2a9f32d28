package com.zaldator.difficulty_steam;

/** The mod loaded with the four compat mods present: their listeners are registered. */
class CompatLoadingTest extends ModLoadingChecks {
    /**
     * The game loads once per JVM, so these four ids are the compat set for every check in this
     * class.
     */
    static final TestGame GAME = new TestGame("irons_spellbooks", "traveloptics", "sons_of_sins", "goetyawaken");

    @Override
    TestGame game() {
        return GAME;
    }

    @Override
    boolean compat() {
        return true;
    }
}
