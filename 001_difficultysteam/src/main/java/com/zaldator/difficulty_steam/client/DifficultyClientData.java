/*
 * Client-side copy of the detector data, kept in static fields. set replaces all five values
 * together, and the getters return them until the next set.
 */
package com.zaldator.difficulty_steam.client;

/**
 * 客户端缓存的难度探测器数据。
 * <p>
 * 客户端 HUD 渲染（{@link DifficultyHudRenderer}）从此类读取最新数据。
 * {@code personalSettings} 以位掩码形式保存个人设置开关。
 * </p>
 */
public class DifficultyClientData {
    /**
     * Display stays off until the first set call.
     */
    private static boolean displayEnabled = false;
    private static double eliteDifficulty = 0.0;
    private static double allDifficulty = 0.0;
    private static int killCount = 0;
    private static int personalSettings = 0;

    public static void set(boolean enabled, double elite, double all, int kills, int settings) {
        displayEnabled = enabled;
        eliteDifficulty = elite;
        allDifficulty = all;
        killCount = kills;
        personalSettings = settings;
    }

    public static boolean isDisplayEnabled() { return displayEnabled; }
    public static double getEliteDifficulty() { return eliteDifficulty; }
    public static double getAllDifficulty() { return allDifficulty; }
    public static int getKillCount() { return killCount; }
    public static int getPersonalSettings() { return personalSettings; }
    /**
     * Tests one bit: with settings 5 (binary 101), bits 0 and 2 are on and bit 1 is off. Java
     * masks shift distances to five bits, so bit 32 tests bit 0.
     */
    public static boolean isSettingEnabled(int bit) { return (personalSettings & (1 << bit)) != 0; }
}
