/*
 * Shared constants: eight string keys, all prefixed "difficulty_steam:", and eleven BIT_ indices.
 * Nothing in this class reads or writes data with them; it only fixes their values.
 */
package com.zaldator.difficulty_steam;

public class DifficultySteamData {

    public static final String ELITE_DIFFICULTY_KEY = "difficulty_steam:elite_difficulty";
    public static final String ALL_DIFFICULTY_KEY = "difficulty_steam:all_difficulty";
    public static final String KILL_COUNT_KEY = "difficulty_steam:kill_count";
    public static final String DISPLAY_ENABLED_KEY = "difficulty_steam:display_enabled";
    public static final String TIME_ALL_TICKS = "difficulty_steam:time_all_ticks";
    public static final String TIME_ELITE_TICKS = "difficulty_steam:time_elite_ticks";
    public static final String DEATH_COUNT_KEY = "difficulty_steam:death_count";
    public static final String PERSONAL_SETTINGS_KEY = "difficulty_steam:personal_settings";

    /**
     * The indices run 0 through 10 with no gaps or repeats. A new flag should take 11, so the
     * existing flags keep their positions.
     */
    public static final int BIT_DYNAMIC_REDUCTION = 0;
    public static final int BIT_DEATH_HEAL = 1;
    public static final int BIT_DISTANCE_REDUCTION = 2;
    public static final int BIT_ENEMY_REGEN = 3;
    public static final int BIT_TIME_DIFFICULTY = 4;
    public static final int BIT_STATUS_EFFECTS = 5;
    public static final int BIT_ATTRIBUTE_MODIFIERS = 6;
    public static final int BIT_DAMAGE_ADAPT = 7;
    public static final int BIT_RAPID_DAMAGE_REDUCTION = 8;
    public static final int BIT_DAMAGE_CAP = 9;
    public static final int BIT_FRIENDLY_FIRE = 10;

}
