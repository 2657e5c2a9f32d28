/*
 * Holds the fixed list of feature descriptors that FeatureCommands turns into subcommands, plus a
 * lookup by name built from that list. Each Feature ties a command word to a DifficultySteamData
 * bit, a translation key and a supplier that reports whether the server config enables the
 * feature. The list order sets the order in which features are attached under the root command.
 * The map is filled once in the static block and keeps that same order.
 */
package com.zaldator.difficulty_steam.command;

import com.zaldator.difficulty_steam.DifficultySteamData;
import com.zaldator.difficulty_steam.config.Config;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.annotation.Nullable;

/**
 * Single source of truth for transparent-stream features:
 * name -> PersonalSettings bit -> lang key -> server enabled.
 */
public final class FeatureRegistry {

    /**
     * serverEnabled is evaluated on every call, so a status line reflects the config value at
     * query time rather than at startup.
     */
    public record Feature(String name, int bit, String langKey, BooleanSupplier serverEnabled) {
    }

    /**
     * List.of returns an immutable list, so all() can hand it out without callers adding or
     * removing features. Each entry's bit decides which PersonalSettings flag that feature's
     * commands read and write. Entries with an OR supplier count as enabled when either of their
     * two config switches is on.
     */
    private static final List<Feature> FEATURES = List.of(
            // 0 动态降难：常规 / 拓展触发都算"开"
            new Feature("dynamic_reduction", DifficultySteamData.BIT_DYNAMIC_REDUCTION, "feature.difficulty_steam.dynamic_reduction",
                    () -> Config.DYNAMIC_REDUCTION_ENABLED.get()
                            || Config.DYNAMIC_REDUCTION_EXTRA_ENABLED.get()),
            // 1 死亡回血（仅常规档）
            new Feature("death_heal", DifficultySteamData.BIT_DEATH_HEAL, "feature.difficulty_steam.death_heal",
                    () -> Config.DEATH_HEAL_ENABLED.get()),
            // 2 距离降难：常规 / 拓展触发都算"开"
            new Feature("distance_reduction", DifficultySteamData.BIT_DISTANCE_REDUCTION, "feature.difficulty_steam.distance_reduction",
                    () -> Config.DISTANCE_REDUCTION_ENABLED.get()
                            || Config.DISTANCE_REDUCTION_EXTRA_ENABLED.get()),
            // 3 怪物回血：常规 / 拓展触发都算"开"
            new Feature("enemy_regen", DifficultySteamData.BIT_ENEMY_REGEN, "feature.difficulty_steam.enemy_regen",
                    () -> Config.ENEMY_REGEN_ENABLED.get()
                            || Config.ENEMY_REGEN_EXTRA_ENABLED.get()),
            // 4 时间难度（仅常规档）
            new Feature("time_difficulty", DifficultySteamData.BIT_TIME_DIFFICULTY, "feature.difficulty_steam.time_difficulty",
                    () -> Config.TIME_DIFFICULTY_ENABLED.get()),
            // 5 状态效果：常规 / 拓展触发都算"开"
            new Feature("status_effects", DifficultySteamData.BIT_STATUS_EFFECTS, "feature.difficulty_steam.status_effects",
                    () -> Config.STATUS_EFFECTS_ENABLED.get()
                            || Config.STATUS_EFFECTS_EXTRA_ENABLED.get()),
            // 6 怪物属性改变：常规 / 拓展触发都算"开"
            new Feature("attribute_modifiers", DifficultySteamData.BIT_ATTRIBUTE_MODIFIERS, "feature.difficulty_steam.attribute_modifiers",
                    () -> Config.ATTRIBUTE_MODIFIERS_ENABLED.get()
                            || Config.ATTRIBUTE_MODIFIERS_EXTRA_ENABLED.get()),
            // 7 难度适应：常规 / 拓展触发都算"开"
            new Feature("damage_adapt", DifficultySteamData.BIT_DAMAGE_ADAPT, "feature.difficulty_steam.damage_adapt",
                    () -> Config.DAMAGE_ADAPT_ENABLED.get()
                            || Config.DAMAGE_ADAPT_EXTRA_ENABLED.get()),
            // 8 单次伤害过高降低：常规 / 拓展触发都算"开"
            new Feature("rapid_damage_reduction", DifficultySteamData.BIT_RAPID_DAMAGE_REDUCTION, "feature.difficulty_steam.rapid_damage_reduction",
                    () -> Config.RAPID_DAMAGE_REDUCTION_ENABLED.get()
                            || Config.RAPID_DAMAGE_REDUCTION_EXTRA_ENABLED.get()),
            // 9 伤害上限：常规 / 拓展触发都算"开"
            new Feature("damage_cap", DifficultySteamData.BIT_DAMAGE_CAP, "feature.difficulty_steam.damage_cap",
                    () -> Config.DAMAGE_CAP_ENABLED.get()
                            || Config.DAMAGE_CAP_EXTRA_ENABLED.get()),
            // 10 误伤友善生物（仅常规档）
            new Feature("friendly_fire", DifficultySteamData.BIT_FRIENDLY_FIRE, "feature.difficulty_steam.friendly_fire",
                    () -> Config.FRIENDLY_FIRE_DISABLED.get())
    );

    /**
     * Filled only in the static block. If two features shared a name, the later one would replace
     * the earlier in this map, while both would still be attached as commands.
     */
    private static final Map<String, Feature> BY_NAME = new LinkedHashMap<>();

    static {
        for (Feature f : FEATURES) {
            BY_NAME.put(f.name(), f);
        }
    }

    private FeatureRegistry() {
    }

    public static List<Feature> all() {
        // Returns the immutable list itself; FeatureCommands iterates it to attach one node per
        // feature.
        return FEATURES;
    }

    @Nullable
    public static Feature byName(String name) {
        // Returns null for an unknown name, as the annotation warns, so callers must check the
        // result.
        return BY_NAME.get(name);
    }
}
