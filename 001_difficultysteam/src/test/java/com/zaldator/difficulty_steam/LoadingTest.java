package com.zaldator.difficulty_steam;

/** The mod loaded alone: no compat listener is registered. */
class LoadingTest extends ModLoadingChecks {
    /**
     * With no ids, every compat mod reports as not loaded.
     */
    static final TestGame GAME = new TestGame();

    @Override
    TestGame game() {
        return GAME;
    }

    @Override
    boolean compat() {
        return false;
    }
}
