/*
 * Declares every tunable setting of the difficulty system as a static Forge config handle and
 * builds them all into one ForgeConfigSpec inside a single static initializer. The initializer
 * drives one ForgeConfigSpec.Builder from top to bottom. Each push opens a named TOML section,
 * each comment/define pair adds one key with its default and its range or list check, and each pop
 * closes the section, so the order of the define calls is the order of the keys in the file. After
 * the last pop, build() freezes the layout into SPEC. Nested list settings are checked per
 * element, either by inline lambdas or by the shared validExtraEntry predicate.
 */
package com.zaldator.difficulty_steam.config;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * 全局配置类
 */
public class Config {
    /**
     * Assigned last, by the final build() call, so a key defined after that call would not be part
     * of the spec. Every field here is static final and is assigned only inside the static block,
     * so Java requires each one to be assigned exactly once there. A new field therefore will not
     * compile until it gets its own define call in that block.
     */
    public static final ForgeConfigSpec SPEC;

    // 难度提升冷却、每级增减伤与上限
    public static final ForgeConfigSpec.IntValue DIFFICULTY_BOOST_COOLDOWN;
    /**
     * The per-level and maximum reduction handles in this group are limited by their ranges to [0,
     * 1]. The matching increase handles accept values up to 3.3550336E07. So a reduction of 1.5
     * fails its range check when the file is loaded, while an increase of 1.5 is accepted.
     */
    public static final ForgeConfigSpec.DoubleValue ELITE_DAMAGE_REDUCTION_PER_LEVEL;
    public static final ForgeConfigSpec.DoubleValue ELITE_DAMAGE_INCREASE_PER_LEVEL;
    public static final ForgeConfigSpec.DoubleValue ALL_DAMAGE_REDUCTION_PER_LEVEL;
    public static final ForgeConfigSpec.DoubleValue ALL_DAMAGE_INCREASE_PER_LEVEL;
    public static final ForgeConfigSpec.DoubleValue MAX_ELITE_DIFFICULTY;
    public static final ForgeConfigSpec.DoubleValue MAX_ALL_DIFFICULTY;
    public static final ForgeConfigSpec.DoubleValue ELITE_MAX_DAMAGE_REDUCTION;
    public static final ForgeConfigSpec.DoubleValue ELITE_MAX_DAMAGE_INCREASE;
    public static final ForgeConfigSpec.DoubleValue ALL_MAX_DAMAGE_REDUCTION;
    public static final ForgeConfigSpec.DoubleValue ALL_MAX_DAMAGE_INCREASE;

    // 曲线增长策略
    public static final ForgeConfigSpec.BooleanValue CURVE_ENABLED;
    /**
     * Paired with CURVE_ENABLED, which defaults to false, so the exponent (default 1.0, range 0.01
     * to 10.0) sits in the file unused until that switch is turned on.
     */
    public static final ForgeConfigSpec.DoubleValue CURVE_EXPONENT;

    // 击杀提升设置
    public static final ForgeConfigSpec.BooleanValue ELITE_KILL_BOOST_ENABLED;
    /**
     * The two increase handles for elite kills accept negative values down to -3.3550336E07, so
     * the same keys can also lower a difficulty. Both default to 10.0.
     */
    public static final ForgeConfigSpec.DoubleValue ELITE_KILL_ELITE_INCREASE;
    public static final ForgeConfigSpec.DoubleValue ELITE_KILL_ALL_INCREASE;
    public static final ForgeConfigSpec.BooleanValue KILL_COUNT_BOOST_ENABLED;
    /**
     * An integer handle whose range of 1 to 33550336 excludes zero. The default requirement is 100
     * kills.
     */
    public static final ForgeConfigSpec.IntValue KILL_COUNT_REQUIRED;
    public static final ForgeConfigSpec.DoubleValue KILL_COUNT_ELITE_INCREASE;
    public static final ForgeConfigSpec.DoubleValue KILL_COUNT_ALL_INCREASE;

    // 死亡回复
    public static final ForgeConfigSpec.BooleanValue DEATH_HEAL_ENABLED;
    /**
     * The death-heal group follows a pattern used by many features below. use_sum, when true,
     * compares the global+elite sum against the threshold and makes use_global irrelevant.
     * Otherwise, use_global picks the global value (true) or the elite value (false).
     */
    public static final ForgeConfigSpec.DoubleValue DEATH_HEAL_REQUIRED_DIFFICULTY;
    public static final ForgeConfigSpec.DoubleValue DEATH_HEAL_PERCENT;
    public static final ForgeConfigSpec.IntValue DEATH_HEAL_TRIGGER_COUNT;
    public static final ForgeConfigSpec.BooleanValue DEATH_HEAL_USE_SUM;
    /**
     * Declared after the trigger count, but defined in the builder in a different order. The
     * position of a key in the file follows the define calls, not the order of these declarations.
     */
    public static final ForgeConfigSpec.BooleanValue DEATH_HEAL_USE_GLOBAL;

    // 贪饕强化
    public static final ForgeConfigSpec.DoubleValue GLUTTONY_HEAL_PER_LEVEL;
    /**
     * Both gluttony values are fractions limited to [0, 1]. Their defaults are 0.1 for healing and
     * 0.05 for the max-health penalty.
     */
    public static final ForgeConfigSpec.DoubleValue GLUTTONY_MAX_HEALTH_PENALTY;

    // 距离减伤
    public static final ForgeConfigSpec.BooleanValue DISTANCE_REDUCTION_ENABLED;
    public static final ForgeConfigSpec.BooleanValue DISTANCE_REDUCTION_ELITE_ONLY;
    /**
     * Defaults to 10.0. Its key comment says it is compared against the sum of elite and global
     * difficulty; unlike several other features, this group has no use_sum or use_global switch.
     */
    public static final ForgeConfigSpec.DoubleValue DISTANCE_REDUCTION_THRESHOLD;
    public static final ForgeConfigSpec.DoubleValue DISTANCE_REDUCTION_MIN_DIST;
    public static final ForgeConfigSpec.DoubleValue DISTANCE_REDUCTION_MAX_DIST;
    /**
     * Bounded to [0, 1] with a default of 0.5. The two distance handles above are each bounded on
     * their own to [0, 256], with defaults of 5.0 and 20.0.
     */
    public static final ForgeConfigSpec.DoubleValue DISTANCE_REDUCTION_MAX_REDUCTION;
    // 距离减伤 独立白名单
    public static final ForgeConfigSpec.BooleanValue DISTANCE_REDUCTION_EXTRA_ENABLED;
    public static final ForgeConfigSpec.BooleanValue DISTANCE_REDUCTION_EXTRA_USE_SUM;
    public static final ForgeConfigSpec.BooleanValue DISTANCE_REDUCTION_EXTRA_USE_GLOBAL;
    public static final ForgeConfigSpec.BooleanValue DISTANCE_REDUCTION_EXTRA_USE_HIGHEST;
    /**
     * Each whitelist handle of type List<? extends List<String>> holds rows that are inner lists
     * of strings. The distance rows carry four columns: mob id, lowest difficulty, highest
     * difficulty and maximum reduction. Only the first three columns are type-checked when loaded,
     * through validExtraEntry.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends List<String>>> DISTANCE_REDUCTION_EXTRA_LIST;

    // 动态减伤
    public static final ForgeConfigSpec.BooleanValue DYNAMIC_REDUCTION_ENABLED;
    public static final ForgeConfigSpec.BooleanValue DYNAMIC_REDUCTION_ELITE_ONLY;
    public static final ForgeConfigSpec.BooleanValue DYNAMIC_REDUCTION_REQUIRE_DIFFICULTY;
    public static final ForgeConfigSpec.BooleanValue DYNAMIC_REDUCTION_DIFFICULTY_USE_SUM;
    public static final ForgeConfigSpec.BooleanValue DYNAMIC_REDUCTION_DIFFICULTY_USE_GLOBAL;
    public static final ForgeConfigSpec.DoubleValue DYNAMIC_REDUCTION_DIFFICULTY_THRESHOLD;
    public static final ForgeConfigSpec.BooleanValue DYNAMIC_REDUCTION_REQUIRE_DAMAGE_THRESHOLD;
    /**
     * The upper bound of this damage threshold is Double.MAX_VALUE, so any finite non-negative
     * damage is a legal threshold. The default is 20.0.
     */
    public static final ForgeConfigSpec.DoubleValue DYNAMIC_REDUCTION_THRESHOLD;
    /**
     * The lower bound of 1.01 keeps this base strictly above 1. The upper bound is
     * Integer.MAX_VALUE, widened to the double 2147483647.0. The default is 1.3.
     */
    public static final ForgeConfigSpec.DoubleValue DYNAMIC_REDUCTION_BASE;
    public static final ForgeConfigSpec.DoubleValue DYNAMIC_REDUCTION_MAX_REDUCTION;
    public static final ForgeConfigSpec.DoubleValue DYNAMIC_REDUCTION_HEALTH_PERCENT;
    public static final ForgeConfigSpec.BooleanValue DYNAMIC_REDUCTION_SCALE_WITH_DIFFICULTY;
    public static final ForgeConfigSpec.DoubleValue DYNAMIC_REDUCTION_ALL_PER_LEVEL;
    public static final ForgeConfigSpec.DoubleValue DYNAMIC_REDUCTION_ELITE_PER_LEVEL;
    /**
     * Shares the 1.01 lower bound with the base handle above. Its default of 2.0 lies above the
     * base default of 1.3, but the spec does not relate the two values to each other.
     */
    public static final ForgeConfigSpec.DoubleValue DYNAMIC_REDUCTION_BASE_CAP;
    // 动态减伤 独立白名单
    public static final ForgeConfigSpec.BooleanValue DYNAMIC_REDUCTION_EXTRA_ENABLED;
    public static final ForgeConfigSpec.BooleanValue DYNAMIC_REDUCTION_EXTRA_USE_SUM;
    public static final ForgeConfigSpec.BooleanValue DYNAMIC_REDUCTION_EXTRA_USE_GLOBAL;
    public static final ForgeConfigSpec.BooleanValue DYNAMIC_REDUCTION_EXTRA_USE_HIGHEST;
    public static final ForgeConfigSpec.ConfigValue<List<? extends List<String>>> DYNAMIC_REDUCTION_EXTRA_LIST;

    // 敌人回血
    public static final ForgeConfigSpec.BooleanValue ENEMY_REGEN_ENABLED;
    public static final ForgeConfigSpec.BooleanValue ENEMY_REGEN_ELITE_ONLY;
    /**
     * An integer tick interval from 1 to 33550336 with a default of 100. Zero is excluded by the
     * range.
     */
    public static final ForgeConfigSpec.IntValue ENEMY_REGEN_INTERVAL;
    public static final ForgeConfigSpec.BooleanValue ENEMY_REGEN_PERCENT_MODE;
    public static final ForgeConfigSpec.DoubleValue ENEMY_REGEN_PERCENT_AMOUNT;
    /**
     * Used in place of the percent amount when percent_mode is false. It is an integer from 0 to
     * 33550336, while the percent amount is a double in [0, 1].
     */
    public static final ForgeConfigSpec.IntValue ENEMY_REGEN_FIXED_AMOUNT;
    public static final ForgeConfigSpec.BooleanValue ENEMY_REGEN_REQUIRE_DIFFICULTY;
    public static final ForgeConfigSpec.BooleanValue ENEMY_REGEN_USE_HIGHEST;
    public static final ForgeConfigSpec.BooleanValue ENEMY_REGEN_USE_GLOBAL;
    public static final ForgeConfigSpec.DoubleValue ENEMY_REGEN_DIFFICULTY_THRESHOLD;
    // 敌人回血 独立白名单（回血数值对齐 percent_mode：true百分比/false固定值）
    public static final ForgeConfigSpec.BooleanValue ENEMY_REGEN_EXTRA_ENABLED;
    public static final ForgeConfigSpec.BooleanValue ENEMY_REGEN_EXTRA_USE_SUM;
    public static final ForgeConfigSpec.BooleanValue ENEMY_REGEN_EXTRA_USE_GLOBAL;
    public static final ForgeConfigSpec.BooleanValue ENEMY_REGEN_EXTRA_USE_HIGHEST;
    /**
     * Regen whitelist rows put the regen amount in the fourth column. The key comment says that
     * value follows percent_mode: a fraction when it is true, a fixed amount when it is false.
     * validExtraEntry still checks only the first three columns.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends List<String>>> ENEMY_REGEN_EXTRA_LIST;

    // 时间难度
    public static final ForgeConfigSpec.BooleanValue TIME_DIFFICULTY_ENABLED;
    public static final ForgeConfigSpec.IntValue TIME_ALL_INTERVAL;
    /**
     * Both interval handles range from 0 upward, and each defaults to 0. So even after
     * TIME_DIFFICULTY_ENABLED is switched on, the key comments say neither difficulty changes
     * until an interval is set.
     */
    public static final ForgeConfigSpec.IntValue TIME_ELITE_INTERVAL;
    public static final ForgeConfigSpec.DoubleValue TIME_ALL_AMOUNT;
    public static final ForgeConfigSpec.DoubleValue TIME_ELITE_AMOUNT;

    // 负难度效果与下限
    public static final ForgeConfigSpec.BooleanValue NEGATIVE_DIFFICULTY_ENABLED;
    public static final ForgeConfigSpec.DoubleValue NEGATIVE_ALL_DAMAGE_INCREASE;
    public static final ForgeConfigSpec.DoubleValue NEGATIVE_ALL_DAMAGE_REDUCTION;
    public static final ForgeConfigSpec.DoubleValue NEGATIVE_ELITE_DAMAGE_INCREASE;
    public static final ForgeConfigSpec.DoubleValue NEGATIVE_ELITE_DAMAGE_REDUCTION;
    public static final ForgeConfigSpec.DoubleValue MIN_NEGATIVE_ALL;
    /**
     * The two floor handles for negative difficulty range from -3.3550336E07 up to 0.0, so a
     * positive floor fails the range check. Both default to -10.0.
     */
    public static final ForgeConfigSpec.DoubleValue MIN_NEGATIVE_ELITE;

    // 自带难度
    public static final ForgeConfigSpec.BooleanValue INNATE_ELITE_ENABLED;
    /**
     * Each innate row is a one-element list holding a single "id,level" string, for example
     * ["minecraft:wither,5"]. The id and the level are not separate elements.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends List<String>>> INNATE_ELITE_LIST;
    public static final ForgeConfigSpec.BooleanValue INNATE_ALL_ENABLED;
    public static final ForgeConfigSpec.ConfigValue<List<? extends List<String>>> INNATE_ALL_LIST;

    // 联机
    public static final ForgeConfigSpec.BooleanValue MULTIPLAYER_SCALING_ENABLED;
    public static final ForgeConfigSpec.BooleanValue MULTIPLAYER_SCALING_ELITE_ONLY;
    public static final ForgeConfigSpec.DoubleValue MULTIPLAYER_ALL_PER_PLAYER;
    public static final ForgeConfigSpec.DoubleValue MULTIPLAYER_ELITE_PER_PLAYER;

    // Boss 列表模式
    public static final ForgeConfigSpec.BooleanValue BOSS_LIST_ENABLED;
    /**
     * Boss rows are one-element lists holding only a mob id, for example ["minecraft:wither"].
     * This differs from the comma-joined innate rows.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends List<String>>> BOSS_ID_LIST;

    public static final ForgeConfigSpec.BooleanValue STATUS_EFFECTS_ENABLED;
    public static final ForgeConfigSpec.BooleanValue STATUS_EFFECTS_ELITE_MOBS_ONLY;
    public static final ForgeConfigSpec.BooleanValue STATUS_USE_SUM;
    /**
     * The key comment says elite_only, when true, ignores both global difficulty and the sum mode,
     * so it overrides STATUS_USE_SUM. With STATUS_USE_SUM false and elite_only false, the higher
     * of the two difficulties is taken.
     */
    public static final ForgeConfigSpec.BooleanValue STATUS_ELITE_ONLY;
    /**
     * Each effect row is one string with exactly five comma-separated fields, for example
     * "10,minecraft:strength,2,-1,false".
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends List<String>>> STATUS_EFFECTS_LIST;
    // 状态效果 独立白名单
    public static final ForgeConfigSpec.BooleanValue STATUS_EFFECTS_EXTRA_ENABLED;
    public static final ForgeConfigSpec.BooleanValue STATUS_EFFECTS_EXTRA_USE_SUM;
    public static final ForgeConfigSpec.BooleanValue STATUS_EFFECTS_EXTRA_USE_GLOBAL;
    public static final ForgeConfigSpec.BooleanValue STATUS_EFFECTS_EXTRA_USE_HIGHEST;
    /**
     * Status whitelist rows carry five columns, the last two being an effect id and an effect
     * level. Only the first three columns are type-checked.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends List<String>>> STATUS_EFFECTS_EXTRA_LIST;

    // 显示
    public static final ForgeConfigSpec.IntValue DISPLAY_X;
    public static final ForgeConfigSpec.IntValue DISPLAY_Y;
    public static final ForgeConfigSpec.ConfigValue<String> DISPLAY_ALL_COLOR;
    /**
     * Both colour handles are plain string values. Their "0xRRGGBB" form is described only in the
     * key comments and is not checked when the file is loaded.
     */
    public static final ForgeConfigSpec.ConfigValue<String> DISPLAY_ELITE_COLOR;
    public static final ForgeConfigSpec.BooleanValue SHOW_DETAILED_TOOLTIP;
    public static final ForgeConfigSpec.BooleanValue TOOLTIP_SCROLL_UP;

    // 属性添加
    public static final ForgeConfigSpec.BooleanValue ATTRIBUTE_MODIFIERS_ENABLED;
    public static final ForgeConfigSpec.BooleanValue ATTRIBUTE_MODIFIERS_ELITE_ONLY;
    public static final ForgeConfigSpec.BooleanValue ATTRIBUTE_MODIFIERS_USE_SUM;
    public static final ForgeConfigSpec.BooleanValue ATTRIBUTE_MODIFIERS_USE_GLOBAL;
    /**
     * Difficulty-gated attribute rows are four strings: level, attribute id, value and operation
     * name. Only the string type of each column is checked here; the content is not parsed.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends List<String>>> ATTRIBUTE_MODIFIERS_LIST;
    public static final ForgeConfigSpec.BooleanValue ATTRIBUTE_MODIFIERS_REAL_TIME_UPDATE;
    public static final ForgeConfigSpec.BooleanValue ATTRIBUTE_MODIFIERS_UPDATE_HEALTH_ON_CHANGE;
    public static final ForgeConfigSpec.BooleanValue ATTRIBUTE_MODIFIERS_SPECIAL_ENABLED;
    /**
     * Special rows have the same four-string shape, but the first column is an entity id instead
     * of a difficulty level.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends List<String>>> ATTRIBUTE_MODIFIERS_SPECIAL_LIST;
    // 属性增幅 独立白名单
    public static final ForgeConfigSpec.BooleanValue ATTRIBUTE_MODIFIERS_EXTRA_ENABLED;
    public static final ForgeConfigSpec.BooleanValue ATTRIBUTE_MODIFIERS_EXTRA_USE_SUM;
    public static final ForgeConfigSpec.BooleanValue ATTRIBUTE_MODIFIERS_EXTRA_USE_GLOBAL;
    public static final ForgeConfigSpec.BooleanValue ATTRIBUTE_MODIFIERS_EXTRA_USE_HIGHEST;
    /**
     * Attribute whitelist rows carry six columns: mob id, lowest difficulty, highest difficulty,
     * attribute id, value and operation. Only the first three are type-checked.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends List<String>>> ATTRIBUTE_MODIFIERS_EXTRA_LIST;

    // 伤害适应
    public static final ForgeConfigSpec.BooleanValue DAMAGE_ADAPT_ENABLED;
    public static final ForgeConfigSpec.BooleanValue DAMAGE_ADAPT_ELITE_ONLY;
    public static final ForgeConfigSpec.BooleanValue DAMAGE_ADAPT_USE_SUM;
    public static final ForgeConfigSpec.BooleanValue DAMAGE_ADAPT_USE_GLOBAL;
    /**
     * This group keeps two separate sum/global pairs. USE_SUM and USE_GLOBAL pick the difficulty
     * the main system reads. The DIFFICULTY_USE_SUM and DIFFICULTY_USE_GLOBAL pair below picks the
     * difficulty that is compared with the threshold.
     */
    public static final ForgeConfigSpec.BooleanValue DAMAGE_ADAPT_REQUIRE_DIFFICULTY;
    // 伤害适应 独立难度阈值
    public static final ForgeConfigSpec.BooleanValue DAMAGE_ADAPT_DIFFICULTY_USE_SUM;
    public static final ForgeConfigSpec.BooleanValue DAMAGE_ADAPT_DIFFICULTY_USE_GLOBAL;
    public static final ForgeConfigSpec.DoubleValue DAMAGE_ADAPT_DIFFICULTY_THRESHOLD;
    public static final ForgeConfigSpec.IntValue DAMAGE_ADAPT_MAX_TYPES;
    public static final ForgeConfigSpec.BooleanValue DAMAGE_ADAPT_MAX_TYPES_SCALE;
    /**
     * Integer steps from 1 to 33550336, both defaulting to 500. The minimum of 1 keeps each step
     * positive.
     */
    public static final ForgeConfigSpec.IntValue DAMAGE_ADAPT_MAX_TYPES_ALL_PER_LEVEL;
    public static final ForgeConfigSpec.IntValue DAMAGE_ADAPT_MAX_TYPES_ELITE_PER_LEVEL;
    public static final ForgeConfigSpec.DoubleValue DAMAGE_ADAPT_BASE_REDUCTION;
    public static final ForgeConfigSpec.IntValue DAMAGE_ADAPT_COOLDOWN;
    /**
     * Bounded to [0, 1] with a default of 0.9999. The base reduction above defaults to 0.15 in the
     * same range.
     */
    public static final ForgeConfigSpec.DoubleValue DAMAGE_ADAPT_MAX_REDUCTION;

    public static final ForgeConfigSpec.BooleanValue DAMAGE_ADAPT_EXTRA_ENABLED;
    public static final ForgeConfigSpec.BooleanValue DAMAGE_ADAPT_EXTRA_USE_SUM;
    public static final ForgeConfigSpec.BooleanValue DAMAGE_ADAPT_EXTRA_USE_GLOBAL;
    public static final ForgeConfigSpec.BooleanValue DAMAGE_ADAPT_EXTRA_USE_HIGHEST;
    /**
     * Adaptation whitelist rows use the same four-column layout as the distance whitelist, with
     * the maximum reduction in the fourth column.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends List<String>>> DAMAGE_ADAPT_EXTRA_LIST;

    public static final ForgeConfigSpec.BooleanValue RAPID_DAMAGE_REDUCTION_ENABLED;
    public static final ForgeConfigSpec.BooleanValue RAPID_DAMAGE_REDUCTION_ELITE_ONLY;
    public static final ForgeConfigSpec.BooleanValue RAPID_DAMAGE_REDUCTION_USE_SUM;
    public static final ForgeConfigSpec.BooleanValue RAPID_DAMAGE_REDUCTION_USE_GLOBAL;
    public static final ForgeConfigSpec.IntValue RAPID_DAMAGE_INTERVAL_TICKS;
    public static final ForgeConfigSpec.DoubleValue RAPID_DAMAGE_BASE_REDUCTION;
    public static final ForgeConfigSpec.BooleanValue RAPID_DAMAGE_SCALE_WITH_COUNT;
    public static final ForgeConfigSpec.BooleanValue RAPID_DAMAGE_COMBINE_TYPES;
    /**
     * The count range of 1 to 100 excludes zero. The key comments say the reduction grows by
     * scale_amount (default 0.1) each time this count (default 5) is reached, and only when
     * scale_with_count is true.
     */
    public static final ForgeConfigSpec.IntValue RAPID_DAMAGE_SCALE_COUNT;
    public static final ForgeConfigSpec.DoubleValue RAPID_DAMAGE_SCALE_AMOUNT;
    /**
     * The ceiling for the rapid-hit reduction is in [0, 1] with a default of 0.9999. The base of
     * 0.25 and the 0.1 step both sit in the same range.
     */
    public static final ForgeConfigSpec.DoubleValue RAPID_DAMAGE_MAX_REDUCTION;
    // 高频伤害减免 独立白名单
    public static final ForgeConfigSpec.BooleanValue RAPID_DAMAGE_REDUCTION_EXTRA_ENABLED;
    public static final ForgeConfigSpec.BooleanValue RAPID_DAMAGE_REDUCTION_EXTRA_USE_SUM;
    public static final ForgeConfigSpec.BooleanValue RAPID_DAMAGE_REDUCTION_EXTRA_USE_GLOBAL;
    public static final ForgeConfigSpec.BooleanValue RAPID_DAMAGE_REDUCTION_EXTRA_USE_HIGHEST;
    public static final ForgeConfigSpec.ConfigValue<List<? extends List<String>>> RAPID_DAMAGE_REDUCTION_EXTRA_LIST;

    // 友军伤害
    public static final ForgeConfigSpec.BooleanValue FRIENDLY_FIRE_DISABLED;

    // 限伤（单次最大伤害上限）
    public static final ForgeConfigSpec.BooleanValue DAMAGE_CAP_ENABLED;
    public static final ForgeConfigSpec.BooleanValue DAMAGE_CAP_ELITE_ONLY;
    public static final ForgeConfigSpec.BooleanValue DAMAGE_CAP_USE_SUM;
    public static final ForgeConfigSpec.BooleanValue DAMAGE_CAP_USE_GLOBAL;
    /**
     * The threshold defaults to 0.0 and cannot go lower, so with an untouched file any selected
     * difficulty of zero or more already meets it.
     */
    public static final ForgeConfigSpec.DoubleValue DAMAGE_CAP_DIFFICULTY_THRESHOLD;
    public static final ForgeConfigSpec.BooleanValue DAMAGE_CAP_PERCENT_MODE;
    public static final ForgeConfigSpec.DoubleValue DAMAGE_CAP_PERCENT;
    /**
     * An integer cap from 0 to 33550336 with a default of 50, used when percent_mode is false. The
     * percent handle above is a double in [0, 1] with a default of 0.05.
     */
    public static final ForgeConfigSpec.IntValue DAMAGE_CAP_FIXED;
    // 限伤 独立白名单（数值对齐 percent_mode：true百分比/false固定值）
    public static final ForgeConfigSpec.BooleanValue DAMAGE_CAP_EXTRA_ENABLED;
    public static final ForgeConfigSpec.BooleanValue DAMAGE_CAP_EXTRA_USE_SUM;
    public static final ForgeConfigSpec.BooleanValue DAMAGE_CAP_EXTRA_USE_GLOBAL;
    public static final ForgeConfigSpec.BooleanValue DAMAGE_CAP_EXTRA_USE_HIGHEST;
    /**
     * Damage-cap whitelist rows put the cap value in the fourth column. Its key comment says it
     * follows percent_mode in the same way the regen whitelist does.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends List<String>>> DAMAGE_CAP_EXTRA_LIST;

    // 通用
    public static final ForgeConfigSpec.IntValue PLAYER_DETECTION_RANGE;
    public static final ForgeConfigSpec.BooleanValue USE_HIGHEST_DIFFICULTY;
    /**
     * A separate highest-or-average switch for the effects given when an entity spawns. It sits in
     * the general section, alongside the broader USE_HIGHEST_DIFFICULTY.
     */
    public static final ForgeConfigSpec.BooleanValue STATUS_EFFECT_USE_HIGHEST;
    // 减伤穿透：拥有指定伤害tag或伤害id的伤害跳过难度系统的全部减伤
    public static final ForgeConfigSpec.BooleanValue REDUCTION_BYPASS_RESISTANCE;
    public static final ForgeConfigSpec.BooleanValue REDUCTION_BYPASS_INVULNERABILITY;
    public static final ForgeConfigSpec.BooleanValue REDUCTION_BYPASS_ENCHANTMENTS;
    public static final ForgeConfigSpec.BooleanValue REDUCTION_BYPASS_COOLDOWN;
    /**
     * Unlike the other list handles, this one is a flat list of strings, not a list of inner
     * lists. Each element is validated on its own.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> REDUCTION_BYPASS_DAMAGE_IDS;
    // 随从开关：true=该效果对玩家随从也生效
    public static final ForgeConfigSpec.BooleanValue POSITIVE_DIFFICULTY_APPLIES_TO_SUMMON;
    public static final ForgeConfigSpec.BooleanValue DISTANCE_REDUCTION_APPLIES_TO_SUMMON;
    public static final ForgeConfigSpec.BooleanValue DYNAMIC_REDUCTION_APPLIES_TO_SUMMON;
    public static final ForgeConfigSpec.BooleanValue DAMAGE_ADAPT_APPLIES_TO_SUMMON;
    public static final ForgeConfigSpec.BooleanValue RAPID_DAMAGE_REDUCTION_APPLIES_TO_SUMMON;
    /**
     * Among the summon toggles, the negative-difficulty, status, regen, cap and death-heal toggles
     * default to true. The other summon toggles in this group default to false.
     */
    public static final ForgeConfigSpec.BooleanValue NEGATIVE_DIFFICULTY_APPLIES_TO_SUMMON;
    public static final ForgeConfigSpec.BooleanValue STATUS_EFFECTS_APPLIES_TO_SUMMON;
    public static final ForgeConfigSpec.BooleanValue ATTRIBUTE_MODIFIERS_APPLIES_TO_SUMMON;
    public static final ForgeConfigSpec.BooleanValue ENEMY_REGEN_APPLIES_TO_SUMMON;
    public static final ForgeConfigSpec.BooleanValue DAMAGE_CAP_APPLIES_TO_SUMMON;
    public static final ForgeConfigSpec.BooleanValue DEATH_HEAL_APPLIES_TO_SUMMON;
    // 状态效果 持续补发
    public static final ForgeConfigSpec.BooleanValue STATUS_EFFECTS_CONTINUOUS_ENABLED;
    /**
     * An integer interval from 0 to 33550336 with a default of 100. Its key comment treats 0 as
     * off, on top of the separate enabled switch.
     */
    public static final ForgeConfigSpec.IntValue STATUS_EFFECTS_CONTINUOUS_INTERVAL;

    // 成长型属性（随难度线性成长，无等级门槛）
    public static final ForgeConfigSpec.BooleanValue GROWTH_ATTRIBUTE_ENABLED;
    // 成长型属性 难度选择
    public static final ForgeConfigSpec.BooleanValue GROWTH_ATTRIBUTE_USE_SUM;
    public static final ForgeConfigSpec.BooleanValue GROWTH_ATTRIBUTE_USE_GLOBAL;
    public static final ForgeConfigSpec.BooleanValue GROWTH_ATTRIBUTE_USE_HIGHEST;
    /**
     * Picks between two formulas, which the key comment gives as value × (effective difficulty /
     * highest difficulty) when true and value × effective difficulty when false.
     */
    public static final ForgeConfigSpec.BooleanValue GROWTH_ATTRIBUTE_MAX_SCALED;
    public static final ForgeConfigSpec.BooleanValue GROWTH_ATTRIBUTE_APPLIES_TO_SUMMON;
    public static final ForgeConfigSpec.BooleanValue GROWTH_ATTRIBUTE_UPDATE_HEALTH_ON_CHANGE;
    /**
     * An integer refresh interval from 0 to 33550336 with a default of 100. The key comment gives
     * 0 a special meaning: the value is computed once at spawn.
     */
    public static final ForgeConfigSpec.IntValue GROWTH_ATTRIBUTE_REFRESH_INTERVAL;
    /**
     * Growth rows are exactly three strings: an attribute id, an amount and an operation name.
     * Unlike most other lists here, all three columns are validated by content when the file is
     * loaded.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends List<String>>> GROWTH_ATTRIBUTE_LIST;

    // 诡厄觉醒兼容
    public static final ForgeConfigSpec.BooleanValue goety_awaken_fix;
    /**
     * Stored in the goety_awaken section under the camelCase key restoreVanillaEffectAdd, next to
     * goety_awaken_fix. The Java field name does not match the key string.
     */
    public static final ForgeConfigSpec.BooleanValue RESTORE_VANILLA_EFFECT_ADD;

    // 无名者伤害减压：高额伤害命中时先清除受击冷却，并把受击冷却钳到上限以内
    public static final ForgeConfigSpec.BooleanValue NAMELESS_DAMAGE_RELIEF;
    // 高额伤害判定方式：true=按无名者最大战斗生命百分比计算阈值，false=按固定值
    public static final ForgeConfigSpec.BooleanValue NAMELESS_HIGH_DAMAGE_MODE;
    // 高额伤害判定百分比（百分比模式生效）：单次伤害超过无名者最大战斗生命值的该比例即触发减压处理
    public static final ForgeConfigSpec.DoubleValue NAMELESS_HIGH_DAMAGE_PERCENT;
    // 高额伤害判定固定值（固定模式生效）：单次伤害超过该数值即触发减压处理
    public static final ForgeConfigSpec.DoubleValue NAMELESS_HIGH_DAMAGE_FIXED;
    // 高额伤害命中后无名者的强制无敌/受击冷却时长上限（tick，20tick=1秒）；
    // 开启减压后，其受击冷却将被钳到不超过该值（0=彻底解除冷却压制）
    public static final ForgeConfigSpec.IntValue NAMELESS_FORCE_INVULN_TICKS;
    // 无名者彻底禁用无敌：与上方减压逻辑相互独立，优先级更高
    public static final ForgeConfigSpec.BooleanValue DISABLE_NAMELESS_INVULN;
    // 无名者受击诊断日志（NamelessOneDamageProbeMixin）
    public static final ForgeConfigSpec.BooleanValue NAMELESS_ONE_DAMAGE_PROBE;

    // Goety ServantEvents.LivingEffects 空指针修复
    public static final ForgeConfigSpec.BooleanValue FIX_SERVANT_EVENTS_TARGET_NPE;

    // 铁魔法 3.16.x 回响打击(EchoingArrowProjectile) 空指针修复
    public static final ForgeConfigSpec.BooleanValue FIX_ECHOING_ARROW_NPE;

    // 七罪之子(sons_of_sins) Guzzler 系列实体移除，仅按实体 id 匹配
    public static final ForgeConfigSpec.BooleanValue REMOVE_SONS_OF_SINS_GUZZLER;

    // 随从友军化：同主人或主人的主人的随从互相无仇恨
    public static final ForgeConfigSpec.BooleanValue SUMMON_SAME_OWNER_NO_HOSTILE;
    // 扩展：主人都是玩家(哪怕不是同一个玩家)的随从互相无仇恨（默认关闭，在 sameOwnerNoHostile 之外生效）
    public static final ForgeConfigSpec.BooleanValue SUMMON_ALL_PLAYER_OWNED_NO_HOSTILE;
    // 随从不仇恨自己的主人本人（默认开启）。支持主人为原版/魔法随从的套娃情况（追溯 2 层）
    public static final ForgeConfigSpec.BooleanValue SUMMON_NO_HOSTILE_OWNER;
    // 仇恨清理扫描间隔（tick），默认 10（0.5 秒）。值越小响应越快、开销越高
    public static final ForgeConfigSpec.IntValue SUMMON_FRIENDLY_TICK_INTERVAL;
    // traveloptics 空者陷落 buff 清除开关
    public static final ForgeConfigSpec.BooleanValue aerial_collapse_remove;

    static {
        // This one builder produces the whole spec, and its current section path changes with
        // every push and pop. Each define lands in whichever section is open at that moment, so
        // the sequence must stay balanced up to build().
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        // ============ traveloptics ============
        builder.push("traveloptics");
        // The traveloptics section holds only this boolean, which defaults to false. Its full path
        // in the file is traveloptics.aerial_collapse_remove.
        aerial_collapse_remove = builder
                .comment("是否尝试清除空者陷落buff问题")
                .define("aerial_collapse_remove", false);
        // Closes the one-key section before the next push. Without this pop, goety_awaken would
        // open as a child of traveloptics and every later key path would shift.
        builder.pop();
        // ============ 诡厄觉醒 ============
        builder.push("goety_awaken");
        // The following entries down to the matching pop all live under "goety_awaken". The key
        // names here, goety_awaken_fix aside, are camelCase, unlike the snake_case used in most
        // later sections.
        goety_awaken_fix = builder
                .comment("是否修复诡厄觉醒1.3.4的粒子问题")
                .define("goety_awaken_fix", false);

        // 复原原版 addEffect 判定
        RESTORE_VANILLA_EFFECT_ADD = builder.comment(
                        "复原诡厄觉醒buff施加，修复被哞菇巨兽攻击后的0移速问题。\n" +
                        "背景：诡厄觉醒通过 MobEffectUtils.forceAdd 反射绕过原版 addEffect 直接向 activeEffects 写入效果，" +
                        "跳过了原版的免疫、强弱覆盖与到期移除判定，导致被哞菇巨兽攻击后可能残留 0 移速等异常状态。\n" +
                        "开启后：改为只走原版 addEffect，原版拒绝（免疫、更弱覆盖等）即拒绝，不再反射强塞。默认关闭。")
                .define("restoreVanillaEffectAdd", false);

        // 无名者伤害减压（独立开关）
        NAMELESS_DAMAGE_RELIEF = builder
                .comment("[无名者减压/独立] 是否对诡厄觉醒1.3.4 无名者的\"高额伤害强制无敌（受击冷却压制）\"逻辑进行处理，" +
                        "以适配高伤害数值游戏环境：开启后，超过下方阈值的高额伤害在进入其伤害管理前会先清除受击冷却，" +
                        "不再被\"每次高伤命中即刷新冷却→持续攻击被压制\"的机制挡住；同时受击冷却总量被钳到namelessDamageForceInvulnTicks 以内。" +
                        "默认关闭（完全保持原版行为）。")
                .define("namelessDamageRelief", false);

        // 无名者彻底禁用无敌（独立开关，优先级高于减压）
        DISABLE_NAMELESS_INVULN = builder
                .comment("[无名者彻底禁用/独立] 是否直接禁止诡厄觉醒1.3.4 无名者(AbstractNamelessOne)的无敌代码执行，" +
                        "使其走普通生物的正常受击逻辑。\n" +
                        "背景：无名者的\"受击冷却拒绝 + 每次命中写死10tick无敌帧 + 非法伤害标志拦截\"这套自定义伤害管理在持续攻击下表现异常：" +
                        "成功一击后会锁死后续所有尝试（cd>0 直接拒绝），表现为\"受到一次攻击后进入莫名其妙的无敌状态、不会解除\"。" +
                        "该机制适配原版数值尚可，但在高伤害/高攻速环境全是漏洞。\n" +
                        "开启后：命中判定不再被 DamageCapManager 冷却拒绝（handleHurt 恒放行），受击链中写入的原版无敌帧被持续清空，" +
                        "伤害管理标志被置为\"正常受击\"，无名者像普通怪物一样连续受击扣血；" +
                        "goetyawaken 自带的血量上限截断（单次伤害不得超过最大战斗生命一定比例）仍保留，避免被秒杀。\n" +
                        "此开关与上方的 namelessDamageRelief 相互独立、优先级更高（开启时减压逻辑自动让路）。" +
                        "默认关闭（完全保持原版行为）。")
                .define("disableNamelessOneInvuln", false);
        // 无名者减压高额伤害判定
        NAMELESS_HIGH_DAMAGE_MODE = builder
                .comment("[无名者减压] 高额伤害判定模式：true=按无名者最大战斗生命值的百分比计算阈值，false=按固定值。默认百分比。")
                .define("namelessHighDamageMode", true);
        // Accepts values from 0.0 to 100.0 with a default of 0.5. It is only consulted in the
        // percent mode chosen by namelessHighDamageMode, which defaults to true.
        NAMELESS_HIGH_DAMAGE_PERCENT = builder
                .comment("[无名者减压] 高额伤害判定百分比（百分比模式生效）：单次伤害超过无名者最大战斗生命值的该比例即视为\"高额伤害\"，触发减压处理；默认 0.5 即 50% 最大生命。")
                .defineInRange("namelessHighDamagePercent", 0.5, 0.0, 100.0);
        // The fixed threshold ranges from 0 to 1.0e9 with a default of 111.0. It applies only when
        // namelessHighDamageMode is false, so at most one of the two thresholds is meant to be in
        // effect at a time.
        NAMELESS_HIGH_DAMAGE_FIXED = builder
                .comment("[无名者减压] 高额伤害判定固定值（固定模式生效）：单次伤害超过该数值即视为\"高额伤害\"，触发减压处理；默认 111 点。")
                .defineInRange("namelessHighDamageFixed", 111.0, 0.0, 1.0e9);
        // 无名者强制无敌/受击冷却时长上限
        NAMELESS_FORCE_INVULN_TICKS = builder
                .comment("[无名者减压] 高额伤害命中后无名者的强制无敌/受击冷却时长上限（单位 tick，20 tick=1 秒）：开启减压后，其受击冷却将被钳制到不超过该值；" +
                        "设 0 表示彻底解除冷却压制（每次高额伤害都直接放行）。默认 200（10 秒，与原版观感相当，作为安全基线）。")
                .defineInRange("namelessForceInvulnTicks", 200, 0, 72000);
        // 无名者受击诊断日志
        NAMELESS_ONE_DAMAGE_PROBE = builder
                .comment("[无名者诊断] 是否在无名者 hurt 前后输出诊断日志（伤害来源、攻击者、数值、无敌帧、血量与伤害管理器状态）。默认关闭。")
                .define("namelessOneDamageProbe", false);

        // Ends goety_awaken, which now holds nine keys: goety_awaken_fix, restoreVanillaEffectAdd
        // and the seven nameless keys. The next push opens a sibling section at the root rather
        // than a child.
        builder.pop();

        // goety_compat is a separate root section, so its one toggle has the path
        // goety_compat.fixServantEventsTargetNpe and is unaffected by the goety_awaken keys.
        builder.push("goety_compat");
        // Goety - ServantEvents.LivingEffects 空指针修复（独立开关）
        FIX_SERVANT_EVENTS_TARGET_NPE = builder
                .comment("是否修复诡厄巫法(Goety) 2.5.52.x 的 ServantEvents.LivingEffects 空指针崩溃。\n" +
                        "适用版本：Goety 1.20.1-2.5.52.0 / 2.5.52.1（反汇编确认写入点 = 源码第 87 行）；" +
                        "自 2.5.56.5 起上游已自行给该处补上判空（已核对 2.5.56.5 与 2.5.58.3 的该方法字节码逐条一致），" +
                        "本补丁在 2.5.56.5 及更高版本上只会命中一处已受保护的调用，行为与原版完全等价、无副作用。\n" +
                        "问题：LivingEffects 的\"目标曾是 Goety 仆从(IOwned)\"分支里，先执行 mob.setTarget(((IOwned) target).getTrueOwner())，" +
                        "紧接着无条件执行 mob.getTarget().isDeadOrDying()；当 getTrueOwner() 返回 null 时" +
                        "（被 tick 的实体并非真正的仆从，例如 goety:vizier 灾厄宰相这类非 IOwned / 非 OwnableEntity 实体），" +
                        "目标被清空后立刻解引用 → NullPointerException 抛在服务端 tick 循环里，导致整局服务器崩溃。" +
                        "同一方法内相邻的同类判定都做了判空，唯独这一处漏了，属 Goety 上游缺陷。\n" +
                        "崩溃栈：ServantEvents.LivingEffects(ServantEvents.java:87) → LivingEntity.m_21224_() ← Mob.m_5448_() 返回 null。\n" +
                        "开启后：目标为 null 时视作\"失效目标\"放行（走原版清目标分支），不再空指针；" +
                        "目标非 null 时行为与原版逐字节一致。\n" +
                        "默认关闭：本修复会介入 Goety 自身的事件逻辑，仅在确实遇到上述崩溃的整合包/版本下才需要开启。")
                .define("fixServantEventsTargetNpe", false);
        // Pops back to the root so that irons_compat opens as a sibling section.
        builder.pop();

        // irons_compat holds a single boolean defaulting to false, with the key
        // fixEchoingArrowNpe.
        builder.push("irons_compat");
        // 铁魔法兼容 - 回响打击 EchoingArrowProjectile 空指针修复（独立开关）
        FIX_ECHOING_ARROW_NPE = builder
                .comment("是否修复铁魔法3.16.x \"回响打击\" EchoingArrowProjectile 空指针崩溃。\n" +
                        "背景：铁魔法 1.20.1-3.16.x 的 EchoingArrowProjectile 在出生满 15 tick 后无条件调用 " +
                        "lastHomingPosition.subtract(...)（用于开始追踪），但该字段只在出生前 15 tick 且成功锁定 homing 目标时才会赋值；" +
                        "若期间目标未同步/已消失/从未锁定，字段为 null，客户端实体 tick 即抛 NullPointerException 崩溃（栈：EchoingArrowProjectile.tick / ClientLevel tick）。\n" +
                        "本模组对 tick 中这处 subtract 调用做空指针兜底：字段为 null 时改为返回零向量，箭头原地停下而非崩溃。\n" +
                        "默认关闭：目标类 EchoingArrowProjectile 仅存在于铁魔法 3.16+，3.15.4 没有该类，mixin 使用 @Pseudo 自动跳过、零影响。" +
                        "此开关为双保险，建议铁魔法 3.16+ 用户开启。")
                .define("fixEchoingArrowNpe", false);
        // Returns to the root before the sons_of_sins section.
        builder.pop();
        // ============ 七罪之子(sons_of_sins) Guzzler 清理 ============
        builder.push("sons_of_sins");
        // The text given to comment() attaches only to the define that follows it, so each
        // comment/define pair must stay adjacent. A define placed between them would take this
        // description instead.
        REMOVE_SONS_OF_SINS_GUZZLER = builder
                .comment("是否移除七罪之子(sons_of_sins)的 Guzzler 系列实体（sons_of_sins:guzzler / sons_of_sins:betrayed_guzzler）。\n" +
                        "参考诡厄巫法觉醒\"末影遣使\"处理：实体加入世界时直接取消/移除，并叠加服务端周期性 tick 兜底清理，" +
                        "彻底不让这两类实体存在。【这俩会抢劫你手上的物品】\n" +
                        "仅按实体 id 字符串匹配，不引用/依赖 sons_of_sins 的任何类——未安装该模组时零影响，安装后即可生效。默认关闭。")
                .define("removeGuzzler", false);
        // Closes sons_of_sins, which holds the single key removeGuzzler.
        builder.pop();

        // ============ 随从友军化 / 独立开关 ============
        builder.push("summon_friendly");
        // This switch and the next two default differently: same-owner true, all-player-owned
        // false, owner true.
        SUMMON_SAME_OWNER_NO_HOSTILE = builder
                .comment("[随从友军化] 同主人 / 同主人的主人 的随从互相无仇恨（默认开启）。\n" +
                        "对服务端所有 Mob 扫描其仇恨目标：若施法方与目标方的\"主人\"相同，或\"主人的主人\"相同，则清除该仇恨。" +
                        "同时兼容原版随从(OwnableEntity)与铁魔法随从(IMagicSummon)；主人本身是随从的套娃情况向上追溯 2 层。")
                .define("sameOwnerNoHostile", true);
        // Its key comment says this switch applies on top of sameOwnerNoHostile, not instead of
        // it. Both can be on together.
        SUMMON_ALL_PLAYER_OWNED_NO_HOSTILE = builder
                .comment("[随从友军化] 主人都是玩家（哪怕不是同一个玩家）的随从互相无仇恨（默认关闭）。\n" +
                        "在上方 sameOwnerNoHostile 之外生效：只要双方的可追溯主人都是 Player，即清除双方仇恨。")
                .define("allPlayerOwnedNoHostile", false);
        // Defaults to true, so with an untouched file summons are set not to target their own
        // owner.
        SUMMON_NO_HOSTILE_OWNER = builder
                .comment("[随从友军化] 随从不仇恨自己的主人本人（默认开启）。\n" +
                        "清除\"随从对自己主人\"的仇恨目标；支持主人为原版/魔法随从的套娃（追溯 2 层）。")
                .define("summonNoHostileOwner", true);
        // The key name tickInterval is generic, but because summon_friendly is open its full path
        // is summon_friendly.tickInterval. The lower bound of 1 excludes a zero interval.
        SUMMON_FRIENDLY_TICK_INTERVAL = builder
                .comment("[随从友军化] 仇恨清理扫描间隔（tick）。默认 10（0.5 秒）。值越小响应越快、开销越高。")
                .defineInRange("tickInterval", 10, 1, 72000);
        // Closes summon_friendly before the difficulty section opens.
        builder.pop();

        // ============ 难度倍率 ============
        builder.push("difficulty");
        // A per-level reduction of 0.001 is valid in [0, 1], whereas 1.5 fails the range check.
        // The increase keys that follow accept values up to 3.3550336E07, so 1.5 is accepted for
        // them.
        ELITE_DAMAGE_REDUCTION_PER_LEVEL = builder.comment("每级精英难度对精英生物带来的伤害减免百分比")
                .defineInRange("elite_damage_reduction_per_level", 0.001, 0.0, 1.0);
        ELITE_DAMAGE_INCREASE_PER_LEVEL = builder.comment("每级精英难度使精英生物造成的额外伤害百分比")
                .defineInRange("elite_damage_increase_per_level", 0.001, 0.0, 3.3550336E07);
        ALL_DAMAGE_REDUCTION_PER_LEVEL = builder.comment("每级全局难度对非玩家、非随从生物带来的伤害减免百分比")
                .defineInRange("all_damage_reduction_per_level", 0.001, 0.0, 1.0);
        ALL_DAMAGE_INCREASE_PER_LEVEL = builder.comment("每级全局难度使非玩家、非随从生物造成的额外伤害百分比")
                .defineInRange("all_damage_increase_per_level", 0.001, 0.0, 3.3550336E07);
        // Both maximum levels share a range from 0.0 to 3.3550336E07 and default to 1000.0.
        MAX_ELITE_DIFFICULTY = builder.comment("精英难度的最大等级")
                .defineInRange("max_elite_difficulty", 1000.0, 0.0, 3.3550336E07);
        MAX_ALL_DIFFICULTY = builder.comment("全局难度的最大等级")
                .defineInRange("max_all_difficulty", 1000.0, 0.0, 3.3550336E07);
        // The default of 0.99999 stays just under the 1.0 upper bound. The all-difficulty
        // reduction ceiling below uses the same default and range.
        ELITE_MAX_DAMAGE_REDUCTION = builder.comment("精英难度减伤比例上限 (0~1)")
                .defineInRange("elite_max_damage_reduction", 0.99999, 0.0, 1.0);
        ELITE_MAX_DAMAGE_INCREASE = builder.comment("精英难度增伤比例上限")
                .defineInRange("elite_max_damage_increase", 0.99999, 0.0, 3.3550336E07);
        ALL_MAX_DAMAGE_REDUCTION = builder.comment("全局难度减伤比例上限 (0~1)")
                .defineInRange("all_max_damage_reduction", 0.99999, 0.0, 1.0);
        ALL_MAX_DAMAGE_INCREASE = builder.comment("全局难度增伤比例上限")
                .defineInRange("all_max_damage_increase", 0.99999, 0.0, 3.3550336E07);
        // DIFFICULTY_BOOST_COOLDOWN is declared next to these fields but is not defined in this
        // section. It is defined later under general, so its key path is
        // general.difficulty_boost_cooldown.
        builder.pop();

        // ============ 曲线增长 ============
        builder.push("curve_growth");
        CURVE_ENABLED = builder.comment("是否启用曲线成长").define("enabled", false);
        // The curve exponent is bounded to 0.01 through 10.0. The lower bound keeps it above zero.
        CURVE_EXPONENT = builder.comment("曲线指数").defineInRange("exponent", 1.0, 0.01, 10.0);
        builder.pop();

        // ============ 击杀提升 ============
        builder.push("kill_boost");
        // Both kill-boost switches in this section default to true, unlike most feature switches
        // in the file, which default to false.
        ELITE_KILL_BOOST_ENABLED = builder.comment("是否开启击杀精英自动提升难度").define("elite_kill_boost_enabled", true);
        // The key comments say these accept negative decimals. The range of -3.3550336E07 to
        // 3.3550336E07 allows them, so a kill can also be set to reduce difficulty.
        ELITE_KILL_ELITE_INCREASE = builder.comment("每击杀一个精英，精英难度提升值（可为负数小数）")
                .defineInRange("elite_kill_elite_increase", 10.0, -3.3550336E07, 3.3550336E07);
        ELITE_KILL_ALL_INCREASE = builder.comment("每击杀一个精英，全局难度提升值（可为负数小数）")
                .defineInRange("elite_kill_all_increase", 10.0, -3.3550336E07, 3.3550336E07);
        KILL_COUNT_BOOST_ENABLED = builder.comment("是否开启击杀数自动提升难度").define("kill_count_boost_enabled", true);
        // The integer bound 33550336 is numerically equal to the double bound 3.3550336E07 used
        // for the decimal keys.
        KILL_COUNT_REQUIRED = builder.comment("需要击杀的敌人数量").defineInRange("kill_count_required", 100, 1, 33550336);
        KILL_COUNT_ELITE_INCREASE = builder.comment("满足击杀数后，精英难度提升值（可为负数小数）")
                .defineInRange("kill_count_elite_increase", 1.0, -3.3550336E07, 3.3550336E07);
        KILL_COUNT_ALL_INCREASE = builder.comment("满足击杀数后，全局难度提升值（可为负数小数）")
                .defineInRange("kill_count_all_increase", 1.0, -3.3550336E07, 3.3550336E07);
        builder.pop();

        // ============ 死亡回复 ============
        builder.push("death_heal");
        DEATH_HEAL_ENABLED = builder.comment("玩家死亡时，是否回复周边敌对实体的生命值").define("enabled", false);
        // Defined before required_difficulty, so it appears first in the death_heal section even
        // though its field is declared after the threshold field.
        DEATH_HEAL_TRIGGER_COUNT = builder.comment("第x次死亡触发").defineInRange("trigger_death_count", 3, 1, 33550336);
        DEATH_HEAL_REQUIRED_DIFFICULTY = builder.comment("触发所需的难度阈值").defineInRange("required_difficulty", 25.0, 0.0, 3.3550336E07);
        // A fraction in [0, 1] with a default of 0.75.
        DEATH_HEAL_PERCENT = builder.comment("回复百分比").defineInRange("heal_percent", 0.75, 0.0, 1.0);
        // Defaults to true, which makes use_global below irrelevant unless this key is switched
        // off.
        DEATH_HEAL_USE_SUM = builder.comment("阈值是否为全局+精英之和。若true，下方选项无效。").define("use_sum", true);
        DEATH_HEAL_USE_GLOBAL = builder.comment("若use_sum为false，则以全局(true)还是精英(false)为准。").define("use_global", true);
        builder.pop();

        // ============ 贪饕强化 ============
        builder.push("gluttony_enhancement");
        // Both gluttony fractions are limited to [0, 1]. This section has no enabled switch of its
        // own.
        GLUTTONY_HEAL_PER_LEVEL = builder.comment("贪饕强化每级触发时回复的最大生命值比例")
                .defineInRange("heal_per_level", 0.1, 0.0, 1.0);
        GLUTTONY_MAX_HEALTH_PENALTY = builder.comment("贪饕强化每次触发附加的最大生命值削减比例（MULTIPLY_TOTAL）")
                .defineInRange("max_health_penalty", 0.05, 0.0, 1.0);
        builder.pop();

        // ============ 距离减伤 ============
        builder.push("distance_reduction");
        // distance_reduction keeps its main keys at its own level and its whitelist in the nested
        // extra table, giving paths such as distance_reduction.extra.entries.
        DISTANCE_REDUCTION_ENABLED = builder.comment("是否开启距离减伤").define("enabled", false);
        DISTANCE_REDUCTION_ELITE_ONLY = builder.comment("仅精英生效").define("elite_only", false);
        // Unlike the later sections, this threshold has no use_sum or use_global switch.
        DISTANCE_REDUCTION_THRESHOLD = builder.comment("生效所需的精英+全局难度之和").defineInRange("threshold", 10.0, 0.0, 3.3550336E07);
        // The minimum and maximum distances are each limited to [0, 256] on their own, and the
        // spec does not compare them. Their defaults of 5.0 and 20.0 keep the minimum below the
        // maximum.
        DISTANCE_REDUCTION_MIN_DIST = builder.comment("开始减伤的最小距离").defineInRange("min_distance", 5.0, 0.0, 256.0);
        DISTANCE_REDUCTION_MAX_DIST = builder.comment("达到最大减伤的距离").defineInRange("max_distance", 20.0, 0.0, 256.0);
        DISTANCE_REDUCTION_MAX_REDUCTION = builder.comment("最大减伤比例").defineInRange("max_reduction", 0.5, 0.0, 1.0);

        // 距离减伤 独立白名单
        builder.push("extra");
        // The nested extra tables reuse the key names enabled, use_sum, use_global, use_highest
        // and entries. Keys only need to be unique within their own section path, so these repeats
        // do not clash.
        DISTANCE_REDUCTION_EXTRA_ENABLED = builder.comment("是否启用距离减伤的独立白名单。启用后，命中白名单（生物ID+难度区间）的目标将使用条目内的自定义最大减伤比例；未命中的目标在系统开启时维持默认行为。主系统关闭时，仅白名单命中目标生效。").define("enabled", false);
        DISTANCE_REDUCTION_EXTRA_USE_SUM = builder.comment("白名单难度基准：true=全局+精英之和，false=按下方 use_global 取单个难度").define("use_sum", true);
        DISTANCE_REDUCTION_EXTRA_USE_GLOBAL = builder.comment("若 use_sum=false，true=全局难度，false=精英难度").define("use_global", true);
        DISTANCE_REDUCTION_EXTRA_USE_HIGHEST = builder.comment("难度取值：true=周围玩家最高，false=平均（伤害事件中自动沿用主设定的最高/平均）").define("use_highest", true);
        // Defaults to an empty List.of(), so no rows exist until they are added to the file. A row
        // such as ["minecraft:zombie","0","50","0.3"] passes validExtraEntry because its first
        // three elements are strings. The numeric text is not parsed here.
        DISTANCE_REDUCTION_EXTRA_LIST = builder.comment("独立白名单列表，每行 [\"生物ID\", \"最低难度\", \"最高难度\", \"自定义最大减伤比例(0~1)\"]")
                .defineList("entries", List.of(), Config::validExtraEntry);
        // Closes only the extra table. The following pop closes distance_reduction itself, so both
        // pops are needed to get back to the root.
        builder.pop();

        // After this second pop the builder is back at the root, ready for the dynamic_reduction
        // section.
        builder.pop();
        // ============ 动态减伤 ============
        builder.push("dynamic_reduction");
        // The dynamic section keeps two separate gates, each with its own switch.
        // require_difficulty gates on a difficulty threshold, and require_damage_threshold gates
        // on incoming damage.
        DYNAMIC_REDUCTION_ENABLED = builder.comment("是否开启动态减伤").define("enabled", false);
        DYNAMIC_REDUCTION_ELITE_ONLY = builder.comment("仅精英生效").define("elite_only", false);
        DYNAMIC_REDUCTION_REQUIRE_DIFFICULTY = builder.comment("是否需要最低难度要求").define("require_difficulty", false);
        DYNAMIC_REDUCTION_DIFFICULTY_USE_SUM = builder.comment("若需要难度要求，是否求和").define("difficulty_use_sum", true);
        DYNAMIC_REDUCTION_DIFFICULTY_USE_GLOBAL = builder.comment("若use_sum为false，以全局(true)还是精英(false)为准").define("difficulty_use_global", true);
        // The difficulty threshold defaults to 10.0. Its key comments tie it to
        // require_difficulty, which defaults to false, so it is off in an untouched file.
        DYNAMIC_REDUCTION_DIFFICULTY_THRESHOLD = builder.comment("难度阈值").defineInRange("difficulty_threshold", 10.0, 0.0, 3.3550336E07);
        DYNAMIC_REDUCTION_REQUIRE_DAMAGE_THRESHOLD = builder.comment("是否有伤害阈值要求").define("require_damage_threshold", true);
        // The damage threshold can be any non-negative double up to Double.MAX_VALUE. It defaults
        // to 20.0, and require_damage_threshold defaults to true.
        DYNAMIC_REDUCTION_THRESHOLD = builder.comment("触发所需最低伤害").defineInRange("threshold", 20.0, 0.0, Double.MAX_VALUE);
        // Integer.MAX_VALUE is widened to the double 2147483647.0 as the upper bound. The lower
        // bound of 1.01 keeps the base strictly above 1.
        DYNAMIC_REDUCTION_BASE = builder.comment("基础参数").defineInRange("base", 1.3, 1.01, Integer.MAX_VALUE);
        DYNAMIC_REDUCTION_MAX_REDUCTION = builder.comment("最高减伤比例").defineInRange("max_reduction", 0.8, 0.0, 1.0);
        DYNAMIC_REDUCTION_HEALTH_PERCENT = builder.comment("生命百分比条件").defineInRange("health_percent", 0.0, 0.0, 1.0);
        // The two per-level handles below and base_cap are tied to this switch by their key
        // comments, and it defaults to false.
        DYNAMIC_REDUCTION_SCALE_WITH_DIFFICULTY = builder.comment("参数是否随难度变化").define("scale_with_difficulty", false);
        DYNAMIC_REDUCTION_ALL_PER_LEVEL = builder.comment("每级全局难度提升值").defineInRange("all_per_level", 0.001, 0.0, 3.3550336E07);
        DYNAMIC_REDUCTION_ELITE_PER_LEVEL = builder.comment("每级精英难度提升值").defineInRange("elite_per_level", 0.001, 0.0, 3.3550336E07);
        // Has the same 1.01 minimum as the base. Its default of 2.0 exceeds the base default of
        // 1.3.
        DYNAMIC_REDUCTION_BASE_CAP = builder.comment("参数上限").defineInRange("base_cap", 2.0, 1.01, 3.3550336E07);
        // 动态减伤 独立白名单
        builder.push("extra");
        // Its key comment describes whitelist hits as skipping the main difficulty and damage
        // gates. This is the only whitelist that makes that claim.
        DYNAMIC_REDUCTION_EXTRA_ENABLED = builder.comment("是否启用动态减伤的独立白名单。启用后，命中白名单（生物ID+难度区间）的目标直接进入动态减伤流程（跳过主系统的难度/伤害阈值前置条件），并使用条目内的自定义最大减伤比例；未命中的目标在系统开启时维持默认行为。主系统关闭时，仅白名单命中目标生效。").define("enabled", false);
        DYNAMIC_REDUCTION_EXTRA_USE_SUM = builder.comment("白名单难度基准：true=全局+精英之和，false=按下方 use_global 取单个难度").define("use_sum", true);
        DYNAMIC_REDUCTION_EXTRA_USE_GLOBAL = builder.comment("若 use_sum=false，true=全局难度，false=精英难度").define("use_global", true);
        DYNAMIC_REDUCTION_EXTRA_USE_HIGHEST = builder.comment("难度取值：true=周围玩家最高，false=平均（伤害事件中自动沿用主设定的最高/平均）").define("use_highest", true);
        // Uses the same four-column row format as the distance whitelist and the same shared
        // validator.
        DYNAMIC_REDUCTION_EXTRA_LIST = builder.comment("独立白名单列表，每行 [\"生物ID\", \"最低难度\", \"最高难度\", \"自定义最大减伤比例(0~1)\"]")
                .defineList("entries", List.of(), Config::validExtraEntry);
        // The first of two pops, leaving dynamic_reduction.extra. The next pop returns to the
        // root.
        builder.pop();
        builder.pop();

        // ============ 敌人回血 ============
        builder.push("enemy_regen");
        // The regen section mixes its main keys with a nested extra table in the same way as the
        // reduction sections.
        ENEMY_REGEN_ENABLED = builder.comment("是否开启敌人间隔回血").define("enabled", false);
        ENEMY_REGEN_ELITE_ONLY = builder.comment("回血是否仅限精英生物").define("elite_only", false);
        // The interval runs from 1 to 33550336 ticks with a default of 100, so a zero interval is
        // rejected by the range.
        ENEMY_REGEN_INTERVAL = builder.comment("回血间隔（tick）").defineInRange("interval", 100, 1, 33550336);
        ENEMY_REGEN_PERCENT_MODE = builder.comment("回血模式：true为百分比，false为固定值").define("percent_mode", true);
        // The percent amount is a double in [0, 1] with a default of 0.05, used when percent_mode
        // is true. The integer fixed amount below is used otherwise.
        ENEMY_REGEN_PERCENT_AMOUNT = builder.comment("百分比回血数额（0.01 = 1%）").defineInRange("percent_amount", 0.05, 0.0, 1.0);
        ENEMY_REGEN_FIXED_AMOUNT = builder.comment("固定回血数额").defineInRange("fixed_amount", 5, 0, 33550336);
        // Defaults to true, so with an untouched file the 30.0 threshold below must be met,
        // measured by use_highest and use_global.
        ENEMY_REGEN_REQUIRE_DIFFICULTY = builder.comment("实体间隔回血是否对周围玩家难度有要求（半径64）").define("require_difficulty", true);
        ENEMY_REGEN_USE_HIGHEST = builder.comment("难度计算方式：true = 取周围玩家最高，false = 取平均").define("use_highest", true);
        ENEMY_REGEN_USE_GLOBAL = builder.comment("以全局难度为准（true）还是精英难度（false）").define("use_global", true);
        ENEMY_REGEN_DIFFICULTY_THRESHOLD = builder.comment("回血所需的难度阈值").defineInRange("difficulty_threshold", 30.0, 0.0, 3.3550336E07);
        // 敌人回血 独立白名单
        builder.push("extra");
        // Per its key comment, whitelist hits ignore the main elite-only and threshold rules. The
        // amount in each row follows percent_mode.
        ENEMY_REGEN_EXTRA_ENABLED = builder.comment("是否启用敌人回血的独立白名单。启用后，命中白名单（生物ID+难度区间）的生物将使用条目内的自定义回血数值（数值跟随 percent_mode：true=百分比，false=固定值），且不受主系统的精英限定/难度阈值约束；未命中的生物在系统开启时维持默认行为。主系统关闭时，仅白名单命中目标生效。").define("enabled", false);
        ENEMY_REGEN_EXTRA_USE_SUM = builder.comment("白名单难度基准：true=全局+精英之和，false=按下方 use_global 取单个难度").define("use_sum", true);
        ENEMY_REGEN_EXTRA_USE_GLOBAL = builder.comment("若 use_sum=false，true=全局难度，false=精英难度").define("use_global", true);
        ENEMY_REGEN_EXTRA_USE_HIGHEST = builder.comment("难度取值：true=周围玩家最高，false=平均").define("use_highest", true);
        // In regen rows the fourth column is the amount, a fraction or a fixed number depending on
        // percent_mode. Only the first three columns are type-checked.
        ENEMY_REGEN_EXTRA_LIST = builder.comment("独立白名单列表，每行 [\"生物ID\", \"最低难度\", \"最高难度\", \"回血数值（percent_mode=true时为百分比0~1，false时为固定值）\"]")
                .defineList("entries", List.of(), Config::validExtraEntry);
        // Closes enemy_regen.extra. The next pop closes enemy_regen.
        builder.pop();
        builder.pop();

        // ============ 时间难度 ============
        builder.push("time_difficulty");
        // time_difficulty has no nested table, so a single pop closes it.
        TIME_DIFFICULTY_ENABLED = builder.comment("是否开启难度随时间自动增长").define("enabled", false);
        // Both intervals accept 0, which the key comments treat as off. They default to 0, so the
        // section changes nothing until an interval is set.
        TIME_ALL_INTERVAL = builder.comment("全局难度变化所需的游戏刻（0则关闭）").defineInRange("all_interval", 0, 0, 33550336);
        TIME_ELITE_INTERVAL = builder.comment("精英难度变化所需的游戏刻（0则关闭）").defineInRange("elite_interval", 0, 0, 33550336);
        // Each amount may be negative down to -3.3550336E07 and defaults to 1.0.
        TIME_ALL_AMOUNT = builder.comment("每次触发时，全局难度变化的数额（可为负数）").defineInRange("all_amount", 1.0, -3.3550336E07, 3.3550336E07);
        TIME_ELITE_AMOUNT = builder.comment("每次触发时，精英难度变化的数额（可为负数）").defineInRange("elite_amount", 1.0, -3.3550336E07, 3.3550336E07);
        builder.pop();

        // ============ 负难度效果 ============
        builder.push("negative_difficulty");
        // Defaults to false. The floors below stay in the file either way.
        NEGATIVE_DIFFICULTY_ENABLED = builder.comment("是否允许负数难度").define("enabled", false);
        // The increase keys accept values up to 3.3550336E07, while the reduction keys are limited
        // to [0, 1], the same split as the positive difficulty keys.
        NEGATIVE_ALL_DAMAGE_INCREASE = builder.comment("每级负数全局难度，自身及随从的额外增伤").defineInRange("all_damage_increase", 0.01, 0.0, 3.3550336E07);
        NEGATIVE_ALL_DAMAGE_REDUCTION = builder.comment("每级负数全局难度，自身及随从的额外减伤").defineInRange("all_damage_reduction", 0.01, 0.0, 1.0);
        NEGATIVE_ELITE_DAMAGE_INCREASE = builder.comment("每级负数精英难度，自身及随从的额外特殊增伤").defineInRange("elite_damage_increase", 0.01, 0.0, 3.3550336E07);
        NEGATIVE_ELITE_DAMAGE_REDUCTION = builder.comment("每级负数精英难度，自身及随从的额外特殊减伤").defineInRange("elite_damage_reduction", 0.01, 0.0, 1.0);
        // The range's upper bound is 0.0, so a floor must be zero or negative. Both floors default
        // to -10.0.
        MIN_NEGATIVE_ALL = builder.comment("全局难度最低可达到的负数值").defineInRange("min_all", -10.0, -3.3550336E07, 0.0);
        MIN_NEGATIVE_ELITE = builder.comment("精英难度最低可达到的负数值").defineInRange("min_elite", -10.0, -3.3550336E07, 0.0);
        builder.pop();

        // ============ 自带难度 ============
        builder.push("innate_difficulty");
        // Defaults to true. The all-difficulty counterpart below defaults to false.
        INNATE_ELITE_ENABLED = builder.comment("是否开启部分生物自带精英难度").define("elite_enabled", true);

        // The default has two rows, each a one-element list holding an "id,level" string.
        INNATE_ELITE_LIST = builder.comment("精英自带难度列表")
                .defineList("elite_list",
                        List.of(
                                List.of("minecraft:wither,5"),
                                List.of("cataclysm:ignis,3")
                        ),
                        e -> {
                            // Accepts only a list with exactly one element. Rows such as
                            // ["minecraft:wither","5"], split across two elements, fail here.
                            if (e instanceof List<?> l && l.size() == 1) {
                                Object firstValue = l.get(0);  // 获取第一个元素的值
                                // Only the presence of a comma is checked. "minecraft:wither,5"
                                // passes, "minecraft:wither" fails, and the level text is not
                                // parsed.
                                if (firstValue instanceof String s && s.contains(",")) {
                                    return true;
                                }
                            }
                            // Reached for any non-list, any list of another size, and any single
                            // element that is not a string containing a comma.
                            return false;
                        });

        INNATE_ALL_ENABLED = builder.comment("是否开启部分生物自带全局难度").define("all_enabled", false);
        // Uses the same one-string "id,level" row shape and an identical inline validator.
        INNATE_ALL_LIST = builder.comment("全局自带难度列表")
                .defineList("all_list",
                        List.of(
                                List.of("minecraft:zombie,2"),      // 给所有僵尸 2 级全局难度
                                List.of("minecraft:skeleton,1")
                        ),
                        e -> {
                            // The same size-one test as the elite list. A change to the accepted
                            // row shape has to be made in both lambdas.
                            if (e instanceof List<?> l && l.size() == 1) {
                                Object firstValue = l.get(0);  // 获取第一个元素的值
                                if (firstValue instanceof String s && s.contains(",")) {
                                    return true;
                                }
                            }
                            // Every other shape is rejected, exactly as in the elite list's
                            // lambda.
                            return false;
                        });
        builder.pop();

        // ============ 联机 ============
        builder.push("multiplayer_scaling");
        // A single switch plus two per-player rates, each ranging from 0.0 to 3.3550336E07 and
        // defaulting to 0.05.
        MULTIPLAYER_SCALING_ENABLED = builder.comment("是否开启多玩家情况下难度提升").define("enabled", false);
        MULTIPLAYER_SCALING_ELITE_ONLY = builder.comment("多玩家加成是否仅对精英难度生效").define("elite_only", false);
        MULTIPLAYER_ALL_PER_PLAYER = builder.comment("每个额外玩家提升目标全局难度的百分比（0.1 = 10%）").defineInRange("all_per_player", 0.05, 0.0, 3.3550336E07);
        MULTIPLAYER_ELITE_PER_PLAYER = builder.comment("每个额外玩家提升目标精英难度的百分比").defineInRange("elite_per_player", 0.05, 0.0, 3.3550336E07);
        builder.pop();

        // ============ Boss 列表模式 ============
        builder.push("boss_list_mode");
        BOSS_LIST_ENABLED = builder.comment("是否启用配置文件生物ID列表来判断精英（替代原有标签）").define("enabled", false);
        // The default has two one-element rows. The inline check accepts a row only if it holds
        // exactly one string.
        BOSS_ID_LIST = builder.comment("精英生物ID列表")
                .defineList("ids",
                        List.of(
                                List.of("minecraft:wither"),
                                List.of("cataclysm:ignis")
                        ),
                        e -> e instanceof List<?> l && l.size() == 1 && l.get(0) instanceof String);
        builder.pop();

        // ============ 状态效果 ============
        builder.push("status_effects");
        // Defaults to false, and elite_mobs_only defaults to true, so with an untouched file no
        // effects are configured to apply.
        STATUS_EFFECTS_ENABLED = builder.comment("是否根据难度为实体添加状态效果").define("enabled", false);
        STATUS_EFFECTS_ELITE_MOBS_ONLY = builder.comment("是否只有精英生物会被添加状态效果（关闭后所有生物均可能添加）").define("elite_mobs_only", true);
        STATUS_USE_SUM = builder.comment("是否使用双等级之和（全局+精英）。若为false，则取两者中较高者。").define("use_difficulty_sum", true);
        STATUS_ELITE_ONLY = builder.comment("是否仅判断精英难度等级。开启后将忽略全局难度及求和模式。").define("elite_only", false);
        // The default is one row: difficulty 10, minecraft:strength, level 2, duration -1 and
        // refill false.
        STATUS_EFFECTS_LIST = builder.comment("效果列表，格式：难度,效果ID,等级,持续时间,持续补发（等级为游戏显示等级，持续时间单位为tick，-1为永续；true表示每20tick补发，false表示仅出生/首次靠近时补发）")
                .defineList("effects_list",
                        List.of(List.of("10,minecraft:strength,2,-1,false")),
                        e -> {
                            if (e instanceof List<?> l && l.size() == 1) {
                                Object firstValue = l.get(0);  // 获取第一个元素的值
                                // String.split drops trailing empty fields. So
                                // "10,minecraft:strength,2,-1," yields four parts and is rejected,
                                // while an extra field makes six and is also rejected. Only
                                // exactly five parts are accepted.
                                if (firstValue instanceof String s && s.split(",").length == 5) {
                                    return true;
                                }
                            }
                            return false;
                        });
        // 状态效果 独立白名单
        builder.push("extra");
        // Per its key comment this whitelist works independently of the main enabled switch.
        STATUS_EFFECTS_EXTRA_ENABLED = builder.comment("是否启用状态效果的独立白名单。启用后，命中白名单（生物ID+难度区间）的生物将在通用效果之上追加额外药水效果（独立于主系统 enabled，主系统关闭时白名单命中目标仍会被追加效果）。").define("enabled", false);
        STATUS_EFFECTS_EXTRA_USE_SUM = builder.comment("白名单难度基准：true=全局+精英之和，false=按下方 use_global 取单个难度").define("use_sum", true);
        STATUS_EFFECTS_EXTRA_USE_GLOBAL = builder.comment("若 use_sum=false，true=全局难度，false=精英难度").define("use_global", true);
        STATUS_EFFECTS_EXTRA_USE_HIGHEST = builder.comment("难度取值：true=周围玩家最高，false=平均").define("use_highest", true);
        // Status whitelist rows carry five columns, with the effect id and level in the last two.
        // The shared validator checks only the first three.
        STATUS_EFFECTS_EXTRA_LIST = builder.comment("独立白名单列表，每行 [\"生物ID\", \"最低难度\", \"最高难度\", \"效果ID\", \"效果等级\"]")
                .defineList("entries", List.of(), Config::validExtraEntry);
        builder.pop();
        // The second pop returns from status_effects to the root, so display opens as a sibling
        // section.
        builder.pop();

        // ============ 显示 ============
        builder.push("display");
        // Both coordinates are integers limited to 0 through 5000, with defaults of 10 and 30.
        DISPLAY_X = builder.comment("难度显示器 X 坐标（屏幕左上角为原点）").defineInRange("x", 10, 0, 5000);
        DISPLAY_Y = builder.comment("难度显示器 Y 坐标").defineInRange("y", 30, 0, 5000);
        // Defined with a string default only, so any string is accepted. The 0xRRGGBB form is not
        // checked when the file is loaded.
        DISPLAY_ALL_COLOR = builder.comment("全局难度显示颜色，格式 0xRRGGBB").define("all_color", "0xC0C0C0");
        DISPLAY_ELITE_COLOR = builder.comment("精英难度显示颜色，格式 0xRRGGBB").define("elite_color", "0xFFD700");
        SHOW_DETAILED_TOOLTIP = builder.comment("是否在难度检测器上显示详细难度提示信息（翻页）").define("show_detailed_tooltip", true);
        // Defaults to true. The key comment maps true to scrolling up and false to scrolling down.
        TOOLTIP_SCROLL_UP = builder.comment("难度检测器翻页方向：true=向上滚轮翻页，false=向下滚轮翻页")
                .define("scroll_up", true);
        builder.pop();

        // ============ 属性添加 ============
        builder.push("attribute_modifiers");
        // attribute_modifiers holds a gated list, a special list and a nested extra table. All of
        // them are closed by the two pops further down.
        ATTRIBUTE_MODIFIERS_ENABLED = builder.comment("是否根据难度为实体添加属性（AttributeModifier）").define("enabled", false);
        ATTRIBUTE_MODIFIERS_ELITE_ONLY = builder.comment("是否仅对精英生物生效").define("elite_only", false);
        ATTRIBUTE_MODIFIERS_USE_SUM = builder.comment("难度是否使用全局+精英之和（true=求和，false=取单个）").define("use_sum", true);
        ATTRIBUTE_MODIFIERS_USE_GLOBAL = builder.comment("若use_sum为false，以全局难度(true)还是精英难度(false)为准").define("use_global", true);
        // The row ["10","minecraft:generic.max_health","2.0","MULTIPLY_BASE"] passes because it
        // has four string elements. A row with three elements, or with a number instead of a
        // string, is rejected. The column contents are not parsed.
        ATTRIBUTE_MODIFIERS_LIST = builder.comment("属性列表，每行一个 [\"难度等级\", \"modid:attribute_id\", \"属性值\", \"ADDITION/MULTIPLY_BASE/MULTIPLY_TOTAL\"]")
                .defineList("list",
                        List.of(List.of("10", "minecraft:generic.max_health", "2.0", "MULTIPLY_BASE")),
                        e -> e instanceof List<?> l && l.size() == 4 &&
                                l.get(0) instanceof String && l.get(1) instanceof String &&
                                l.get(2) instanceof String && l.get(3) instanceof String);
        // Defaults to false. The health-scaling key below is described as depending on this one.
        ATTRIBUTE_MODIFIERS_REAL_TIME_UPDATE = builder.comment("是否根据难度实时变化属性（注意：在实体过多时会有性能压力）")
                .define("real_time_update", false);
        // Defaults to true. Its key comment ties it to real_time_update and mentions keeping at
        // least 1 health.
        ATTRIBUTE_MODIFIERS_UPDATE_HEALTH_ON_CHANGE = builder.comment("若实时更新启用，当最大生命值变化时，是否按比例调整当前生命值（保留至少1点生命）")
                .define("update_health_on_change", true);
        // Defaults to true. Its key comment says the special list applies whether or not any
        // difficulty is met.
        ATTRIBUTE_MODIFIERS_SPECIAL_ENABLED = builder.comment("是否为特殊实体额外添加固定属性值（无论难度是否满足要求）")
                .define("special_enabled", true);
        // The default row gives minecraft:zombie an ADDITION of 10.0 to max health. It uses the
        // same four-string inline check as the gated list.
        ATTRIBUTE_MODIFIERS_SPECIAL_LIST = builder.comment("特殊实体固定属性列表，每行一个 [\"实体modid:id\", \"属性modid:id\", \"变化数值\", \"ADDITION/MULTIPLY_BASE/MULTIPLY_TOTAL\"]")
                .defineList("special_list",
                        List.of(List.of("minecraft:zombie", "minecraft:generic.max_health", "10.0", "ADDITION")),
                        e -> e instanceof List<?> l && l.size() == 4 &&
                                l.get(0) instanceof String && l.get(1) instanceof String &&
                                l.get(2) instanceof String && l.get(3) instanceof String);
        // 属性增幅 独立白名单
        builder.push("extra");
        // Independent of the main enabled switch according to its key comment, like the status
        // whitelist.
        ATTRIBUTE_MODIFIERS_EXTRA_ENABLED = builder.comment("是否启用属性增幅的独立白名单。启用后，命中白名单（生物ID+难度区间）的生物将在通用属性之上追加固定属性modifier（独立于主系统 enabled，主系统关闭时白名单命中目标仍会被追加）。").define("enabled", false);
        ATTRIBUTE_MODIFIERS_EXTRA_USE_SUM = builder.comment("白名单难度基准：true=全局+精英之和，false=按下方 use_global 取单个难度").define("use_sum", true);
        ATTRIBUTE_MODIFIERS_EXTRA_USE_GLOBAL = builder.comment("若 use_sum=false，true=全局难度，false=精英难度").define("use_global", true);
        ATTRIBUTE_MODIFIERS_EXTRA_USE_HIGHEST = builder.comment("难度取值：true=周围玩家最高，false=平均").define("use_highest", true);
        // Rows carry six columns, and the shared validator checks only the first three. A row with
        // just three strings therefore passes here.
        ATTRIBUTE_MODIFIERS_EXTRA_LIST = builder.comment("独立白名单列表，每行 [\"生物ID\", \"最低难度\", \"最高难度\", \"属性modid:id\", \"属性值\", \"ADDITION/MULTIPLY_BASE/MULTIPLY_TOTAL\"]")
                .defineList("entries", List.of(), Config::validExtraEntry);
        builder.pop();
        builder.pop();

        // ============ 伤害适应 ============
        builder.push("damage_adaptation");
        // This section defaults elite_only to true and both of its sum switches to false, so an
        // untouched file measures adaptation against elite difficulty alone.
        DAMAGE_ADAPT_ENABLED = builder.comment("是否开启伤害适应（高频同类型伤害减免）").define("enabled", false);
        DAMAGE_ADAPT_ELITE_ONLY = builder.comment("是否仅对精英生物生效").define("elite_only", true);
        // 主系统难度基准与独立难度阈值
        DAMAGE_ADAPT_USE_SUM = builder.comment("主系统难度基准：true=全局+精英之和，false=按下方 use_global 取单个；选定难度须大于0才生效").define("use_sum", false);
        DAMAGE_ADAPT_USE_GLOBAL = builder.comment("若 use_sum=false，true=全局难度，false=精英难度").define("use_global", false);
        DAMAGE_ADAPT_REQUIRE_DIFFICULTY = builder.comment("主系统是否要求达到独立难度阈值才触发伤害适应").define("require_difficulty", true);
        DAMAGE_ADAPT_DIFFICULTY_USE_SUM = builder.comment("独立难度要求是否使用全局+精英之和").define("difficulty_use_sum", false);
        DAMAGE_ADAPT_DIFFICULTY_USE_GLOBAL = builder.comment("若 difficulty_use_sum=false，true=全局难度，false=精英难度").define("difficulty_use_global", false);
        // The threshold defaults to 1000.0. With difficulty_use_sum and difficulty_use_global both
        // false, that 1000.0 is compared against elite difficulty, as the key comment states.
        DAMAGE_ADAPT_DIFFICULTY_THRESHOLD = builder.comment("主系统伤害适应独立触发难度，默认精英难度1000")
                .defineInRange("difficulty_threshold", 1000.0, 0.0, 3.3550336E07);
        // The base limit runs from 1 to 100 types with a default of 5. The two per-level step keys
        // below are integers from 1 to 33550336.
        DAMAGE_ADAPT_MAX_TYPES = builder.comment("伤害类型最多记录数量").defineInRange("max_types", 5, 1, 100);
        DAMAGE_ADAPT_MAX_TYPES_SCALE = builder.comment("最大记录数量是否随难度等级提升").define("scale_max_types", false);
        DAMAGE_ADAPT_MAX_TYPES_ALL_PER_LEVEL = builder.comment("多少级全局难度提升1个记录上限").defineInRange("max_types_all_per_level", 500, 1, 33550336);
        DAMAGE_ADAPT_MAX_TYPES_ELITE_PER_LEVEL = builder.comment("多少级精英难度提升1个记录上限").defineInRange("max_types_elite_per_level", 500, 1, 33550336);
        // A fraction in [0, 1] with a default of 0.15. Its key comment describes it as raised to
        // the power of the hit count minus one.
        DAMAGE_ADAPT_BASE_REDUCTION = builder.comment("基础伤害适应减伤系数（每受到一次该类型伤害，伤害乘以该系数的(次数-1)次方）")
                .defineInRange("base_reduction", 0.15, 0.0, 1.0);
        // The underscore literal 1_000_000 is one million. The range starts at 0, which the key
        // comment treats as no cooldown.
        DAMAGE_ADAPT_COOLDOWN = builder.comment("同一伤害类型继续叠加适应层数所需的间隔（tick），0为无冷却")
                .defineInRange("cooldown", 2, 0, 1_000_000);
        // The ceiling is in [0, 1] with a default of 0.9999, the same default as the rapid-hit
        // ceiling.
        DAMAGE_ADAPT_MAX_REDUCTION = builder.comment("伤害适应减免上限（最终伤害不低于原伤害的该比例）")
                .defineInRange("max_reduction", 0.9999, 0.0, 1.0);
        // 伤害适应 独立白名单
        builder.push("extra");
        // Per its key comment, whitelist hits ignore the main elite-only rule.
        DAMAGE_ADAPT_EXTRA_ENABLED = builder.comment("是否启用伤害适应的独立白名单。启用后，命中白名单（生物ID+难度区间）的目标将使用条目内的自定义最大减伤比例，且不受主系统的精英限定约束；未命中的目标在系统开启时维持默认行为。主系统关闭时，仅白名单命中目标生效。").define("enabled", false);
        DAMAGE_ADAPT_EXTRA_USE_SUM = builder.comment("白名单难度基准：true=全局+精英之和，false=按下方 use_global 取单个难度").define("use_sum", true);
        DAMAGE_ADAPT_EXTRA_USE_GLOBAL = builder.comment("若 use_sum=false，true=全局难度，false=精英难度").define("use_global", true);
        DAMAGE_ADAPT_EXTRA_USE_HIGHEST = builder.comment("难度取值：true=周围玩家最高，false=平均（伤害事件中自动沿用主设定的最高/平均）").define("use_highest", true);
        // Adaptation rows use the four-column reduction format, checked by the shared validator.
        DAMAGE_ADAPT_EXTRA_LIST = builder.comment("独立白名单列表，每行 [\"生物ID\", \"最低难度\", \"最高难度\", \"自定义最大减伤比例(0~1)\"]")
                .defineList("entries", List.of(), Config::validExtraEntry);
        builder.pop();
        // Leaves damage_adaptation. The next push opens rapid_damage_reduction at the root.
        builder.pop();

        // This section has only the key comments; its keys live under rapid_damage_reduction and
        // rapid_damage_reduction.extra.
        builder.push("rapid_damage_reduction");
        RAPID_DAMAGE_REDUCTION_ENABLED = builder.comment("是否开启高频伤害减免（短时间内连续受到伤害时获得额外减免）").define("enabled", false);
        RAPID_DAMAGE_REDUCTION_ELITE_ONLY = builder.comment("是否仅对精英生物生效").define("elite_only", true);
        // 主系统难度基准
        RAPID_DAMAGE_REDUCTION_USE_SUM = builder.comment("主系统难度基准：true=全局+精英之和，false=按下方 use_global 取单个；选定难度须大于0才生效").define("use_sum", false);
        RAPID_DAMAGE_REDUCTION_USE_GLOBAL = builder.comment("若 use_sum=false，true=全局难度，false=精英难度").define("use_global", false);
        // The interval runs from 1 to 100 ticks with a default of 2. Per the key comment, hits
        // this many ticks apart or closer count as rapid.
        RAPID_DAMAGE_INTERVAL_TICKS = builder.comment("高频伤害最大间隔（tick），两次伤害间隔小于等于该值触发减免")
                .defineInRange("interval_ticks", 2, 1, 100);
        RAPID_DAMAGE_BASE_REDUCTION = builder.comment("高频伤害基础减免比例（0.25 表示减免 25%）")
                .defineInRange("base_reduction", 0.25, 0.0, 1.0);
        // Defaults to false. The scale_count and scale_amount keys below only matter when this is
        // true.
        RAPID_DAMAGE_SCALE_WITH_COUNT = builder.comment("减免数额是否随连续伤害次数提升").define("scale_with_count", false);
        // Defaults to false, so each damage type keeps its own count unless this is switched on.
        RAPID_DAMAGE_COMBINE_TYPES = builder.comment("不同伤害类型是否一起计入连续次数（true=所有类型共同计数）").define("combine_types", false);
        RAPID_DAMAGE_SCALE_COUNT = builder.comment("伤害次数提升减免所需的连续次数")
                .defineInRange("scale_count", 5, 1, 100);
        RAPID_DAMAGE_SCALE_AMOUNT = builder.comment("每次触发次数提升时增加的减免比例（加算）")
                .defineInRange("scale_amount", 0.1, 0.0, 1.0);
        // The ceiling for the rapid-hit reduction is in [0, 1] with a default of 0.9999.
        RAPID_DAMAGE_MAX_REDUCTION = builder.comment("高频伤害最高减免比例（上限）")
                .defineInRange("max_reduction", 0.9999, 0.0, 1.0);
        // 高频伤害减免 独立白名单
        builder.push("extra");
        RAPID_DAMAGE_REDUCTION_EXTRA_ENABLED = builder.comment("是否启用高频伤害减免的独立白名单。启用后，命中白名单（生物ID+难度区间）的目标将使用条目内的自定义最大减免比例，且不受主系统的精英限定约束；未命中的目标在系统开启时维持默认行为。主系统关闭时，仅白名单命中目标生效。").define("enabled", false);
        RAPID_DAMAGE_REDUCTION_EXTRA_USE_SUM = builder.comment("白名单难度基准：true=全局+精英之和，false=按下方 use_global 取单个难度").define("use_sum", true);
        RAPID_DAMAGE_REDUCTION_EXTRA_USE_GLOBAL = builder.comment("若 use_sum=false，true=全局难度，false=精英难度").define("use_global", true);
        RAPID_DAMAGE_REDUCTION_EXTRA_USE_HIGHEST = builder.comment("难度取值：true=周围玩家最高，false=平均（伤害事件中自动沿用主设定的最高/平均）").define("use_highest", true);
        // Rows follow the same four-column reduction format, with the maximum reduction in the
        // fourth column.
        RAPID_DAMAGE_REDUCTION_EXTRA_LIST = builder.comment("独立白名单列表，每行 [\"生物ID\", \"最低难度\", \"最高难度\", \"自定义最大减免比例(0~1)\"]")
                .defineList("entries", List.of(), Config::validExtraEntry);
        builder.pop();
        // The second pop back to the root, after closing the extra table.
        builder.pop();

        // ============ 友军伤害 ============
        builder.push("friendly_fire");
        // The key is named disabled and defaults to true. So true means friendly fire is blocked,
        // the reverse of the enabled keys elsewhere.
        FRIENDLY_FIRE_DISABLED = builder.comment("是否禁止玩家及其随从互相伤害").define("disabled", true);
        builder.pop();

        // ============ 限伤 ============
        builder.push("damage_cap");
        // damage_cap follows the same layout as the other gated features: main keys plus a nested
        // extra table.
        DAMAGE_CAP_ENABLED = builder.comment("是否开启限制实体受到的单次最大伤害的功能").define("enabled", false);
        DAMAGE_CAP_ELITE_ONLY = builder.comment("是否仅对精英生物生效").define("elite_only", true);
        DAMAGE_CAP_USE_SUM = builder.comment("难度是否使用全局+精英之和（true=求和，false=取单个）").define("use_sum", true);
        DAMAGE_CAP_USE_GLOBAL = builder.comment("若use_sum为false，以全局难度(true)还是精英难度(false)为准").define("use_global", true);
        DAMAGE_CAP_DIFFICULTY_THRESHOLD = builder.comment("触发限伤所需的难度阈值").defineInRange("difficulty_threshold", 0.0, 0.0, 3.3550336E07);
        // Defaults to true. The percent key (default 0.05) then applies, and the integer fixed key
        // (default 50) is used only when this is false.
        DAMAGE_CAP_PERCENT_MODE = builder.comment("限伤模式：true=百分比（基于目标最大生命值），false=固定值").define("percent_mode", true);
        DAMAGE_CAP_PERCENT = builder.comment("限伤为百分比时，实体受到的单次最大伤害占最大生命值百分比（0.05=5%）").defineInRange("percent", 0.05, 0.0, 1.0);
        DAMAGE_CAP_FIXED = builder.comment("限伤为固定时，实体受到的单次最大伤害").defineInRange("fixed", 50, 0, 33550336);
        // 限伤 独立白名单
        builder.push("extra");
        DAMAGE_CAP_EXTRA_ENABLED = builder.comment("是否启用限伤的独立白名单。启用后，命中白名单（生物ID+难度区间）的目标将使用条目内的自定义限伤数值（数值跟随 percent_mode：true=百分比0~1，false=固定值），且不受主系统的精英限定/难度阈值约束；未命中的目标在系统开启时维持默认行为。主系统关闭时，仅白名单命中目标生效。").define("enabled", false);
        DAMAGE_CAP_EXTRA_USE_SUM = builder.comment("白名单难度基准：true=全局+精英之和，false=按下方 use_global 取单个难度").define("use_sum", true);
        DAMAGE_CAP_EXTRA_USE_GLOBAL = builder.comment("若 use_sum=false，true=全局难度，false=精英难度").define("use_global", true);
        DAMAGE_CAP_EXTRA_USE_HIGHEST = builder.comment("难度取值：true=周围玩家最高，false=平均").define("use_highest", true);
        // The fourth column holds the cap value. Per the key comment, it is a fraction or a fixed
        // number according to percent_mode.
        DAMAGE_CAP_EXTRA_LIST = builder.comment("独立白名单列表，每行 [\"生物ID\", \"最低难度\", \"最高难度\", \"限伤数值（percent_mode=true时为百分比0~1，false时为固定值）\"]")
                .defineList("entries", List.of(), Config::validExtraEntry);
        builder.pop();
        // Closes damage_cap after its extra table, leaving the builder at the root.
        builder.pop();

        // ============ 通用 ============
        builder.push("general");
        // The detection radius runs from 1 to 256 blocks with a default of 16.
        PLAYER_DETECTION_RANGE = builder.comment("伤害计算时检测周围玩家的半径（格）").defineInRange("player_detection_range", 16, 1, 256);
        // Defaults to true. Per the key comment, false switches to averaging the difficulty over
        // the players in range.
        USE_HIGHEST_DIFFICULTY = builder.comment("是否取范围内玩家最高难度。若为false，则取所有玩家的平均难度").define("use_highest_difficulty", true);
        STATUS_EFFECT_USE_HIGHEST = builder.comment("实体出生时获得状态效果的等级计算方式：true = 取周围玩家最高难度，false = 取平均难度")
                .define("status_effect_use_highest", true);
        // Although its field is declared at the top next to the difficulty multipliers, this key
        // is defined here, so its path is general.difficulty_boost_cooldown. The range runs from 0
        // to 1000000 ticks with a default of 10.
        DIFFICULTY_BOOST_COOLDOWN = builder.comment("难度提升的冷却时间（tick），0为无冷却。应用于击杀精英和计数提升")
                .defineInRange("difficulty_boost_cooldown", 10, 0, 1_000_000);
        builder.pop();

        // ============ 减伤穿透 ============
        builder.push("reduction_bypass");
        // All four tag switches default to false. With an untouched file, only the damage id list
        // below can let damage bypass the reductions.
        REDUCTION_BYPASS_RESISTANCE = builder.comment("拥有 bypasses_resistance 伤害tag的伤害是否无视难度系统全部减伤（穿透）")
                .define("bypasses_resistance", false);
        REDUCTION_BYPASS_INVULNERABILITY = builder.comment("拥有 bypasses_invulnerability 伤害tag的伤害是否无视难度系统全部减伤（穿透）")
                .define("bypasses_invulnerability", false);
        REDUCTION_BYPASS_ENCHANTMENTS = builder.comment("拥有 bypasses_enchantments 伤害tag的伤害是否无视难度系统全部减伤（穿透）")
                .define("bypasses_enchantments", false);
        REDUCTION_BYPASS_COOLDOWN = builder.comment("拥有 bypasses_cooldown 伤害tag的伤害是否无视难度系统全部减伤（穿透）")
                .define("bypasses_cooldown", false);
        // The flat list is checked element by element, and each element must be a string
        // containing ':'. "modid:name" passes, while a bare "name" is rejected.
        REDUCTION_BYPASS_DAMAGE_IDS = builder.comment("伤害id列表（DamageType 的 msgId，格式 modid:name）。列表中的伤害无视难度系统全部减伤。参考：irons_spellbooks:blood_cauldron")
                .defineList("damage_ids", List.of("irons_spellbooks:blood_cauldron"), e -> e instanceof String s && s.contains(":"));
        // After this pop no new section is pushed, so the summon toggles that follow are written
        // at the root of the file.
        builder.pop();

        // ============ 随从开关 ============
        POSITIVE_DIFFICULTY_APPLIES_TO_SUMMON = builder
                .comment("正难度增减伤是否也作用于玩家随从（默认false=保持现状：随从不受影响）")
                .define("positive_difficulty_applies_to_summon", false);
        // This toggle, like the positive-difficulty one before it and the rest down to
        // death_heal_applies_to_summon, is a root-level key. Their names carry the feature prefix
        // because there is no enclosing section to group them.
        DISTANCE_REDUCTION_APPLIES_TO_SUMMON = builder
                .comment("距离减伤是否也作用于玩家随从")
                .define("distance_reduction_applies_to_summon", false);
        DYNAMIC_REDUCTION_APPLIES_TO_SUMMON = builder
                .comment("动态减伤是否也作用于玩家随从")
                .define("dynamic_reduction_applies_to_summon", false);
        DAMAGE_ADAPT_APPLIES_TO_SUMMON = builder
                .comment("伤害适应是否也作用于玩家随从")
                .define("damage_adapt_applies_to_summon", false);
        RAPID_DAMAGE_REDUCTION_APPLIES_TO_SUMMON = builder
                .comment("高频伤害减免是否也作用于玩家随从")
                .define("rapid_damage_reduction_applies_to_summon", false);
        // Defaults to true. Per its key comment, summons already received negative-difficulty
        // effects.
        NEGATIVE_DIFFICULTY_APPLIES_TO_SUMMON = builder
                .comment("负数难度效果是否也作用于玩家随从（默认true=保持现状：随从已受影响）")
                .define("negative_difficulty_applies_to_summon", true);
        STATUS_EFFECTS_APPLIES_TO_SUMMON = builder
                .comment("状态效果是否也作用于玩家随从（默认true=保持现状：随从已受影响）")
                .define("status_effects_applies_to_summon", true);
        ATTRIBUTE_MODIFIERS_APPLIES_TO_SUMMON = builder
                .comment("属性添加是否也作用于玩家随从")
                .define("attribute_modifiers_applies_to_summon", false);
        ENEMY_REGEN_APPLIES_TO_SUMMON = builder
                .comment("敌人回血是否也作用于玩家随从（默认true=保持现状：随从已受影响）")
                .define("enemy_regen_applies_to_summon", true);
        // The cap and death-heal toggles also default to true. Per their key comments, summons
        // were already covered by both.
        DAMAGE_CAP_APPLIES_TO_SUMMON = builder
                .comment("限伤是否也作用于玩家随从（默认true=保持现状：随从已受影响）")
                .define("damage_cap_applies_to_summon", true);
        DEATH_HEAL_APPLIES_TO_SUMMON = builder
                .comment("死亡回血是否也作用于玩家随从（默认true=保持现状：随从已受影响）")
                .define("death_heal_applies_to_summon", true);

        // ============ 状态效果 持续补发 ============
        builder.push("status_effects_continuous");
        // status_effects_continuous is a separate root section. It is not a child of
        // status_effects, so its keys do not share that section's path.
        STATUS_EFFECTS_CONTINUOUS_ENABLED = builder.comment("是否按间隔持续重新赋予状态效果（防止效果因时间消失）").define("enabled", false);
        // The interval runs from 0 to 33550336 with a default of 100. The key comment treats 0 as
        // off.
        STATUS_EFFECTS_CONTINUOUS_INTERVAL = builder.comment("持续赋予间隔（tick），0表示关闭").defineInRange("interval", 100, 0, 33550336);
        builder.pop();

        // ============ 成长型属性 ============
        builder.push("growth_attribute");
        // growth_attribute keeps its difficulty-selection switches inside its own section instead
        // of reusing the general-section settings.
        GROWTH_ATTRIBUTE_ENABLED = builder.comment("是否根据难度为实体成长型添加属性（随难度线性成长，无等级门槛）").define("enabled", false);
        // 难度选择
        GROWTH_ATTRIBUTE_USE_SUM = builder.comment("难度是否使用全局+精英之和（true=求和，false=取单个）").define("use_sum", true);
        GROWTH_ATTRIBUTE_USE_GLOBAL = builder.comment("若use_sum为false，以全局难度(true)还是精英难度(false)为准").define("use_global", true);
        // Defaults to true. This is the section's own highest-or-average choice, separate from
        // general.use_highest_difficulty.
        GROWTH_ATTRIBUTE_USE_HIGHEST = builder.comment("取范围内玩家最高难度(true)还是平均难度(false)").define("use_highest", true);
        GROWTH_ATTRIBUTE_MAX_SCALED = builder.comment("数值模式：true=最大值按比例（数值×(有效难度/最高难度)），false=每级固定值（数值×有效难度）").define("max_scaled", false);
        GROWTH_ATTRIBUTE_APPLIES_TO_SUMMON = builder.comment("是否也作用于玩家随从").define("applies_to_summon", false);
        GROWTH_ATTRIBUTE_UPDATE_HEALTH_ON_CHANGE = builder.comment("最大生命值变化时是否按比例调整当前生命值").define("update_health_on_change", true);
        // The interval runs from 0 to 33550336 with a default of 100. The key comment treats 0 as
        // computing once at spawn.
        GROWTH_ATTRIBUTE_REFRESH_INTERVAL = builder.comment("刷新间隔（tick），0表示仅在出生时计算一次。建议较低值以跟随难度成长").defineInRange("refresh_interval", 100, 0, 33550336);
        // The default row ["minecraft:generic.max_health","2.0","ADDITION"] passes every check
        // below.
        GROWTH_ATTRIBUTE_LIST = builder.comment("成长型属性列表，每行 [\"modid:属性id\", \"每级/满难度成长数值\", \"ADDITION/MULTIPLY_BASE/MULTIPLY_TOTAL\"]。仅当该 mod 已加载且实体拥有该属性时生效；无等级门槛，随难度线性成长")
                .defineList("list",
                        List.of(List.of("minecraft:generic.max_health", "2.0", "ADDITION")),
                        e -> {
                            // Rows must have exactly three elements; a fourth column causes a
                            // rejection.
                            if (e instanceof List<?> l && l.size() == 3) {
                                Object idValue = l.get(0);
                                // The id must be a string containing ':'. "generic.max_health"
                                // without a namespace is rejected.
                                if (idValue instanceof String s0 && s0.contains(":")) {
                                    Object amountValue = l.get(1);
                                    if (amountValue instanceof String s1) {
                                        try {
                                            // Only used to test that the amount parses. "2.0",
                                            // "-1" and "1e3" parse, while "abc" throws
                                            // NumberFormatException and the row is rejected.
                                            Double.parseDouble(s1);
                                        } catch (NumberFormatException ex) {
                                            return false;
                                        }
                                        Object operationValue = l.get(2);
                                        if (operationValue instanceof String s2) {
                                            // equals is exact and case-sensitive, so "addition" or
                                            // "ADDITION " with a trailing space is rejected.
                                            return s2.equals("ADDITION") || s2.equals("MULTIPLY_BASE") || s2.equals("MULTIPLY_TOTAL");
                                        }
                                        // Reached when the third element is not a string.
                                        return false;
                                    }
                                    // Reached when the amount element is not a string.
                                    return false;
                                }
                                // Reached when the id is not a string or contains no ':'.
                                return false;
                            }
                            // Reached for anything that is not a list of exactly three elements.
                            return false;
                        });
        // The last pop, which brings the builder back to the root. Every push above is now
        // matched.
        builder.pop();

        // Freezes everything defined so far into SPEC. A define placed after this line would not
        // be part of the spec.
        SPEC = builder.build();
    }

    // 独立白名单条目有效性校验：至少 3 项且前三项为字符串（[生物ID, 最低难度, 最高难度, ...]）
    private static boolean validExtraEntry(Object e) {
        // Shared by every extra whitelist. A row passes if it is a list of at least three elements
        // whose first three are strings, so ["a","0","10"] passes and ["a",0,"10"] fails. Later
        // columns are not inspected, so rows with four, five or six columns all pass this same
        // check.
        return e instanceof List<?> l && l.size() >= 3 && l.get(0) instanceof String && l.get(1) instanceof String && l.get(2) instanceof String;
    }
}
