/*
 * Scales combat and mob strength by per-player difficulty values kept in persistent data under the
 * elite and all keys. onHurt merges those values from players near the attacker and the target,
 * adds per-type innate values, then runs the amount through a chain of multiplying rules whose
 * factors compound. Join and tick handlers give mobs near players status effects and attribute
 * modifiers, while kill, death and time handlers raise, clamp and sync the stored values.
 * Adaptation and rapid-hit state sit in weak per-entity maps, and each feature needs its config
 * switch plus a bit in the involved player's personal settings.
 */
package com.zaldator.difficulty_steam.event;

import com.zaldator.difficulty_steam.config.Config;
import com.zaldator.difficulty_steam.item.DifficultyDetectorItem;
import com.zaldator.difficulty_steam.registry.EffectRegistry;
import com.zaldator.difficulty_steam.util.FOOUtil;
import com.zaldator.difficulty_steam.util.IronUtil;
import com.zaldator.difficulty_steam.util.PersonalSettings;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Every handler here is static, so the annotation registers them with the event bus for the mod id
 * and all state lives in the static fields below.
 */
@Mod.EventBusSubscriber(modid = "difficulty_steam")
public class DifficultyEvents {

    /**
     * Set on an entity when a gluttony revive happens; the drops handler cancels loot while it is
     * set, and the tick handler clears it once the entity is back above zero.
     */
    private static final String GLUTTONY_REVIVED_KEY = "difficulty_steam:gluttony_revived_this_tick";

    /**
     * Last boost tick per player: index 0 for elite-kill boosts, index 1 for kill-count boosts.
     * Both start at 0, so the first boost passes once world time reaches the cooldown. Entries are
     * never removed here.
     */
    private static final Map<Player, long[]> BOOST_COOLDOWNS = new HashMap<>();

    /**
     * Filled once by getManagedEffects from the config lists on first use and reused after that,
     * so later config edits do not change which effects get purged.
     */
    private static Set<MobEffect> MANAGED_EFFECTS = null;

    /**
     * True when the damage must keep its raw amount: any enabled bypass tag matches the damage
     * type, or the source's message id exactly equals, case-sensitively, one of the configured
     * ids.
     */
    private static boolean shouldBypassDifficultyReduction(DamageSource source) {
        if (Config.REDUCTION_BYPASS_RESISTANCE.get() && source.m_269533_(TAG_BYPASSES_RESISTANCE)) {
            return true;
        }
        if (Config.REDUCTION_BYPASS_INVULNERABILITY.get() && source.m_269533_(TAG_BYPASSES_INVULNERABILITY)) {
            return true;
        }
        if (Config.REDUCTION_BYPASS_ENCHANTMENTS.get() && source.m_269533_(TAG_BYPASSES_ENCHANTMENTS)) {
            return true;
        }
        if (Config.REDUCTION_BYPASS_COOLDOWN.get() && source.m_269533_(TAG_BYPASSES_COOLDOWN)) {
            return true;
        }
        String msgId = source.m_19385_();
        for (String id : Config.REDUCTION_BYPASS_DAMAGE_IDS.get()) {
            if (msgId.equals(id)) {
                return true;
            }
        }
        return false;
    }

    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        // Returns at once when the level's m_5776_ is true, so none of the scaling below runs for
        // that level.
        if (event.getEntity().m_9236_().m_5776_()) return;
        LivingEntity target = event.getEntity();
        // The gluttony check runs before every other rule and compares the unscaled amount with
        // the target's m_21223_ value. A hit that would reach it is cancelled and turned into a
        // revive instead.
        if (target.m_21124_(EffectRegistry.GLUTTONY_ENHANCEMENT.get()) != null &&
                event.getAmount() >= target.m_21223_()) {
            event.setCanceled(true);
            triggerGluttonyEnhancement(target);
            return;
        }
        // Damage with no living source entity, such as environmental damage, is left unchanged
        // from here on.
        if (!(event.getSource().m_7639_() instanceof LivingEntity attacker)) return;

        // Settings come from the attacker's side first (the player, its owner, or an Iron's
        // summoner), then from a player target or the target's owner. With nobody found, every bit
        // is read from 0.
        Player involvedPlayer = getInvolvedPlayer(attacker, target);
        int personalSettings = (involvedPlayer != null)
                ? involvedPlayer.getPersistentData().m_128451_("difficulty_steam:personal_settings")
                : 0;

        // Friendly fire is blocked only when both sides count as a player or a player's summon,
        // and only if bit 10 is set. Cancelling also sets the amount to 0.
        if (Config.FRIENDLY_FIRE_DISABLED.get() && isSettingEnabled(personalSettings, 10)) {
            boolean attackerIsFriendly = isPlayerOrSummon(attacker);
            boolean targetIsFriendly = isPlayerOrSummon(target);
            if (attackerIsFriendly && targetIsFriendly) {
                event.setCanceled(true);
                event.setAmount(0.0f);
                return;
            }
        }

        // Bypassed damage returns only here, after the gluttony and friendly-fire checks, so those
        // two still apply to it.
        if (shouldBypassDifficultyReduction(event.getSource())) return;

        int radius = Config.PLAYER_DETECTION_RANGE.get();
        // Both scans are merged into one insertion-ordered set, so a player near both sides counts
        // once. For example, two players near the attacker, one of whom is also near the target,
        // give nearbyCount 2.
        Set<Player> playersNearAttacker = new LinkedHashSet<>(FOOUtil.PlayerList(radius, attacker));
        Set<Player> playersNearTarget = new LinkedHashSet<>(FOOUtil.PlayerList(radius, target));
        Set<Player> allNearbyPlayers = new LinkedHashSet<>();
        allNearbyPlayers.addAll(playersNearAttacker);
        allNearbyPlayers.addAll(playersNearTarget);

        // The owner, or the Iron's spell summoner, is added even when out of range, so a pet's hit
        // always includes its owner's difficulty.
        if (attacker instanceof OwnableEntity ownable && ownable.m_269323_() instanceof Player owner) {
            allNearbyPlayers.add(owner);
        }
        if (ModList.get().isLoaded("irons_spellbooks") && IronUtil.isPlayerSummon(attacker)) {
            allNearbyPlayers.add(IronUtil.playerSummon(attacker));
        }
        // With no players at all the amount stays untouched, since every later rule needs a
        // difficulty.
        if (allNearbyPlayers.isEmpty()) return;

        int nearbyCount = allNearbyPlayers.size();
        double finalElite;
        double finalAll;
        // Highest mode takes the maximum of each value separately, so elite and all may come from
        // different players. Otherwise both are plain averages over the merged set.
        if (Config.USE_HIGHEST_DIFFICULTY.get()) {
            double highestElite = -Double.MAX_VALUE;
            double highestAll = -Double.MAX_VALUE;
            for (Player p : allNearbyPlayers) {
                double e = p.getPersistentData().m_128459_("difficulty_steam:elite_difficulty");
                double a = p.getPersistentData().m_128459_("difficulty_steam:all_difficulty");
                if (e > highestElite) highestElite = e;
                if (a > highestAll) highestAll = a;
            }
            finalElite = highestElite;
            finalAll = highestAll;
        } else {
            double sumElite = 0.0;
            double sumAll = 0.0;
            for (Player p : allNearbyPlayers) {
                sumElite += p.getPersistentData().m_128459_("difficulty_steam:elite_difficulty");
                sumAll += p.getPersistentData().m_128459_("difficulty_steam:all_difficulty");
            }
            finalElite = sumElite / nearbyCount;
            finalAll = sumAll / nearbyCount;
        }

        // Innate values for the target's entity type are added after aggregation, so they are
        // never divided by the player count.
        finalElite += getInnateElite(target);
        finalAll += getInnateAll(target);

        // Scaling grows linearly with extra players: three players at 0.1 per player give 1 + 2 ×
        // 0.1 = 1.2. In elite-only mode the all value is left unscaled.
        if (Config.MULTIPLAYER_SCALING_ENABLED.get()) {
            if (Config.MULTIPLAYER_SCALING_ELITE_ONLY.get()) {
                double scale = 1.0 + (nearbyCount - 1) * Config.MULTIPLAYER_ELITE_PER_PLAYER.get();
                finalElite *= scale;
            } else {
                double scaleAll = 1.0 + (nearbyCount - 1) * Config.MULTIPLAYER_ALL_PER_PLAYER.get();
                double scaleElite = 1.0 + (nearbyCount - 1) * Config.MULTIPLAYER_ELITE_PER_PLAYER.get();
                finalAll *= scaleAll;
                finalElite *= scaleElite;
            }
        }

        // From here on, damage is multiplied step by step, so every factor compounds with the ones
        // before it.
        double damage = event.getAmount();

        // Boss targets take less damage. The curve-adjusted level times the per-level rate is
        // capped, e.g. level 25 × 0.01 gives a 0.25 reduction unless the cap is lower.
        if (finalElite > 0.0
                && FOOUtil.isBossEntity(target.m_6095_())
                && (Config.POSITIVE_DIFFICULTY_APPLIES_TO_SUMMON.get() || !isPlayerSummon(target))) {
            double effective = getEffectiveLevel(finalElite, Config.MAX_ELITE_DIFFICULTY.get());
            double reduction = Math.min(
                    effective * Config.ELITE_DAMAGE_REDUCTION_PER_LEVEL.get(),
                    Config.ELITE_MAX_DAMAGE_REDUCTION.get()
            );
            damage *= (1.0 - reduction);
        }

        // The same elite level makes boss attackers hit harder, using its own per-level rate and
        // cap.
        if (finalElite > 0.0
                && FOOUtil.isBossEntity(attacker.m_6095_())
                && (Config.POSITIVE_DIFFICULTY_APPLIES_TO_SUMMON.get() || !isPlayerSummon(attacker))) {
            double effective = getEffectiveLevel(finalElite, Config.MAX_ELITE_DIFFICULTY.get());
            double increase = Math.min(
                    effective * Config.ELITE_DAMAGE_INCREASE_PER_LEVEL.get(),
                    Config.ELITE_MAX_DAMAGE_INCREASE.get()
            );
            damage *= (1.0 + increase);
        }

        // The all value lowers damage to any non-player target and raises damage from any
        // non-player attacker, so a mob hitting another mob gets both factors.
        if (finalAll > 0.0
                && !(target instanceof Player)
                && (Config.POSITIVE_DIFFICULTY_APPLIES_TO_SUMMON.get() || !isPlayerSummon(target))) {
            double effective = getEffectiveLevel(finalAll, Config.MAX_ALL_DIFFICULTY.get());
            double reduction = Math.min(
                    effective * Config.ALL_DAMAGE_REDUCTION_PER_LEVEL.get(),
                    Config.ALL_MAX_DAMAGE_REDUCTION.get()
            );
            damage *= (1.0 - reduction);
        }

        if (finalAll > 0.0
                && !(attacker instanceof Player)
                && (Config.POSITIVE_DIFFICULTY_APPLIES_TO_SUMMON.get() || !isPlayerSummon(attacker))) {
            double effective = getEffectiveLevel(finalAll, Config.MAX_ALL_DIFFICULTY.get());
            double increase = Math.min(
                    effective * Config.ALL_DAMAGE_INCREASE_PER_LEVEL.get(),
                    Config.ALL_MAX_DAMAGE_INCREASE.get()
            );
            damage *= (1.0 + increase);
        }

        // Negative values turn the scaling in the players' favour. With finalAll -4 and 0.05 per
        // level, a player's hit gains 20%, capped by the positive maximums. Summons join in only
        // when NEGATIVE_DIFFICULTY_APPLIES_TO_SUMMON is on.
        if (Config.NEGATIVE_DIFFICULTY_ENABLED.get()) {
            if (finalAll < 0.0) {
                double posAll = -finalAll;
                double playerIncrease = Math.min(
                        posAll * Config.NEGATIVE_ALL_DAMAGE_INCREASE.get(),
                        Config.ALL_MAX_DAMAGE_INCREASE.get()
                );
                double playerReduction = Math.min(
                        posAll * Config.NEGATIVE_ALL_DAMAGE_REDUCTION.get(),
                        Config.ALL_MAX_DAMAGE_REDUCTION.get()
                );
                if (attacker instanceof Player || (Config.NEGATIVE_DIFFICULTY_APPLIES_TO_SUMMON.get() && isPlayerSummon(attacker))) {
                    damage *= (1.0 + playerIncrease);
                }
                if (target instanceof Player || (Config.NEGATIVE_DIFFICULTY_APPLIES_TO_SUMMON.get() && isPlayerSummon(target))) {
                    damage *= (1.0 - playerReduction);
                }
            }
            // The elite part follows the same pattern with no boss check, so it applies to any
            // attacker or target.
            if (finalElite < 0.0) {
                double posElite = -finalElite;
                double playerEliteIncrease = Math.min(
                        posElite * Config.NEGATIVE_ELITE_DAMAGE_INCREASE.get(),
                        Config.ELITE_MAX_DAMAGE_INCREASE.get()
                );
                double playerEliteReduction = Math.min(
                        posElite * Config.NEGATIVE_ELITE_DAMAGE_REDUCTION.get(),
                        Config.ELITE_MAX_DAMAGE_REDUCTION.get()
                );
                if (attacker instanceof Player || (Config.NEGATIVE_DIFFICULTY_APPLIES_TO_SUMMON.get() && isPlayerSummon(attacker))) {
                    damage *= (1.0 + playerEliteIncrease);
                }
                if (target instanceof Player || (Config.NEGATIVE_DIFFICULTY_APPLIES_TO_SUMMON.get() && isPlayerSummon(target))) {
                    damage *= (1.0 - playerEliteReduction);
                }
            }
        }

        // Distance reduction only shields non-player targets from hits traced back to a player,
        // owner or Iron's summoner, and it needs bit 2 of the involved player's settings.
        if ((Config.DISTANCE_REDUCTION_ENABLED.get() || Config.DISTANCE_REDUCTION_EXTRA_ENABLED.get()) && isSettingEnabled(personalSettings, 2)
                && !(target instanceof Player)
                && (Config.DISTANCE_REDUCTION_APPLIES_TO_SUMMON.get() || !isPlayerSummon(target))) {

            Player attackerPlayer = null;
            if (attacker instanceof Player) {
                attackerPlayer = (Player) attacker;
            } else if (attacker instanceof OwnableEntity ownable && ownable.m_269323_() instanceof Player) {
                attackerPlayer = (Player) ownable.m_269323_();
            } else if (ModList.get().isLoaded("irons_spellbooks") && IronUtil.isPlayerSummon(attacker)) {
                attackerPlayer = IronUtil.playerSummon(attacker);
            }

            if (attackerPlayer != null) {
                // Elite-only mode skips non-boss targets only while the extra list is off. With
                // the list on, a matching extra entry decides instead.
                boolean skip = Config.DISTANCE_REDUCTION_ELITE_ONLY.get()
                        && !FOOUtil.isBossEntity(target.m_6095_())
                        && !Config.DISTANCE_REDUCTION_EXTRA_ENABLED.get();
                if (!skip) {
                    // A value of -1 means no reduction has been chosen yet. An extra entry wins,
                    // capped at 1, and only without one does the main threshold on elite plus all
                    // apply.
                    double maxReduction = -1.0;
                    if (Config.DISTANCE_REDUCTION_EXTRA_ENABLED.get()) {
                        double extraLevel = Config.DISTANCE_REDUCTION_EXTRA_USE_SUM.get()
                                ? (finalElite + finalAll)
                                : (Config.DISTANCE_REDUCTION_EXTRA_USE_GLOBAL.get() ? finalAll : finalElite);
                        ExtraEntry ee = matchExtraEntry(target, extraLevel, Config.DISTANCE_REDUCTION_EXTRA_LIST.get());
                        if (ee != null) {
                            maxReduction = Math.min(1.0, parseExtraParam(ee, 0, Config.DISTANCE_REDUCTION_MAX_REDUCTION.get()));
                        }
                    }
                    if (maxReduction < 0.0 && Config.DISTANCE_REDUCTION_ENABLED.get()
                            && finalElite + finalAll >= Config.DISTANCE_REDUCTION_THRESHOLD.get()) {
                        maxReduction = Config.DISTANCE_REDUCTION_MAX_REDUCTION.get();
                    }
                    // The reduction grows linearly from minDist to maxDist, then stays at the
                    // maximum. With min 8, max 32, distance 20 and a 0.6 maximum, factor 0.5 gives
                    // 30% less damage. Closer than minDist, nothing changes.
                    if (maxReduction >= 0.0) {
                        double dist = target.m_20270_(attackerPlayer);
                        double minDist = Config.DISTANCE_REDUCTION_MIN_DIST.get();
                        double maxDist = Config.DISTANCE_REDUCTION_MAX_DIST.get();
                        if (dist >= minDist) {
                            double factor = (dist - minDist) / (maxDist - minDist);
                            if (factor > 1.0) factor = 1.0;
                            double reduction = factor * maxReduction;
                            damage *= (1.0 - reduction);
                        }
                    }
                }
            }
        }

        // ---------- 动态伤害减免（对数） ----------
        if ((Config.DYNAMIC_REDUCTION_ENABLED.get() || Config.DYNAMIC_REDUCTION_EXTRA_ENABLED.get()) && isSettingEnabled(personalSettings, 0)
                && !(target instanceof Player)
                && (Config.DYNAMIC_REDUCTION_APPLIES_TO_SUMMON.get() || !isPlayerSummon(target))) {

            // Same elite-only skip as the distance rule: a non-boss target passes only when the
            // extra list is enabled.
            boolean skip = Config.DYNAMIC_REDUCTION_ELITE_ONLY.get()
                    && !FOOUtil.isBossEntity(target.m_6095_())
                    && !Config.DYNAMIC_REDUCTION_EXTRA_ENABLED.get();
            if (!skip) {
                boolean active = false;
                // Default ceiling on the reduction; a matching extra entry replaces it with its
                // first parameter, capped at 1.
                double maxReduction = Config.DYNAMIC_REDUCTION_MAX_REDUCTION.get();

                // 额外条目优先
                if (Config.DYNAMIC_REDUCTION_EXTRA_ENABLED.get()) {
                    double extraLevel = Config.DYNAMIC_REDUCTION_EXTRA_USE_SUM.get()
                            ? (finalElite + finalAll)
                            : (Config.DYNAMIC_REDUCTION_EXTRA_USE_GLOBAL.get() ? finalAll : finalElite);
                    ExtraEntry ee = matchExtraEntry(target, extraLevel, Config.DYNAMIC_REDUCTION_EXTRA_LIST.get());
                    if (ee != null) {
                        active = true;
                        maxReduction = Math.min(1.0, parseExtraParam(ee, 0, Config.DYNAMIC_REDUCTION_MAX_REDUCTION.get()));
                    }
                }
                // 主开关
                if (!active && Config.DYNAMIC_REDUCTION_ENABLED.get()) {
                    // The main path has two optional gates: a difficulty threshold, then a raw
                    // threshold tested against the damage as already scaled by the rules above.
                    boolean difficultyMet = true;
                    if (Config.DYNAMIC_REDUCTION_REQUIRE_DIFFICULTY.get()) {
                        double currentDiff;
                        if (Config.DYNAMIC_REDUCTION_DIFFICULTY_USE_SUM.get()) {
                            currentDiff = finalElite + finalAll;
                        } else if (Config.DYNAMIC_REDUCTION_DIFFICULTY_USE_GLOBAL.get()) {
                            currentDiff = finalAll;
                        } else {
                            currentDiff = finalElite;
                        }
                        if (currentDiff < Config.DYNAMIC_REDUCTION_DIFFICULTY_THRESHOLD.get()) {
                            difficultyMet = false;
                        }
                    }
                    if (difficultyMet) {
                        if (Config.DYNAMIC_REDUCTION_REQUIRE_DAMAGE_THRESHOLD.get()) {
                            if (damage >= Config.DYNAMIC_REDUCTION_THRESHOLD.get()) {
                                active = true;
                            }
                        } else {
                            active = true;
                        }

                        // 生命百分比保护
                        if (active) {
                            // A hit at or below this fraction of the target's m_21233_ value is
                            // left alone, so only large hits get compressed. With 0.1 of 200, hits
                            // up to 20 pass unchanged.
                            double healthPct = Config.DYNAMIC_REDUCTION_HEALTH_PERCENT.get();
                            if (healthPct > 0.0) {
                                double hpThreshold = target.m_21233_() * healthPct;
                                if (damage <= hpThreshold) {
                                    active = false;
                                }
                            }
                        }
                    }
                }

                if (active) {
                    double originalDamage = damage;
                    double base = Config.DYNAMIC_REDUCTION_BASE.get();

                    // The base rises only with positive difficulty and is capped, so negative
                    // values never lower it.
                    if (Config.DYNAMIC_REDUCTION_SCALE_WITH_DIFFICULTY.get()) {
                        double scaleAll = Math.max(0.0, finalAll);
                        double scaleElite = Math.max(0.0, finalElite);
                        base += scaleAll * Config.DYNAMIC_REDUCTION_ALL_PER_LEVEL.get();
                        base += scaleElite * Config.DYNAMIC_REDUCTION_ELITE_PER_LEVEL.get();
                        if (base > Config.DYNAMIC_REDUCTION_BASE_CAP.get()) {
                            base = Config.DYNAMIC_REDUCTION_BASE_CAP.get();
                        }
                    }

                    // Log compression turns damage d into log(1 + (b−1)·d) / log(b). With base 10,
                    // a hit of 100 becomes log10(901) ≈ 2.95 and a hit of 1 stays 1. Smaller hits,
                    // which the formula would raise, are clamped back to the original.
                    double computed = Math.log(1.0 + (base - 1.0) * damage) / Math.log(base);
                    if (computed >= originalDamage) {
                        computed = originalDamage;
                    }

                    damage = computed;

                    // The max reduction puts a floor under the result. With 100 compressed to 2.95
                    // and a 0.9 maximum, the reduction of 0.97 exceeds it, so damage becomes 10.
                    if (maxReduction > 0.0) {
                        double reduction = 1.0 - (damage / originalDamage);
                        if (reduction > maxReduction) {
                            damage = originalDamage * (1.0 - maxReduction);
                        }
                    }
                    if (damage < 0.0) damage = 0.0;
                }
            }
        }

        // ---------- 伤害适应 ----------
        if ((Config.DAMAGE_ADAPT_ENABLED.get() || Config.DAMAGE_ADAPT_EXTRA_ENABLED.get()) && isSettingEnabled(personalSettings, 7)
                && !(target instanceof Player)
                && (Config.DAMAGE_ADAPT_APPLIES_TO_SUMMON.get() || !isPlayerSummon(target)) && (!Config.DAMAGE_ADAPT_ELITE_ONLY.get() || FOOUtil.isBossEntity(target.m_6095_()) || Config.DAMAGE_ADAPT_EXTRA_ENABLED.get())) {

            boolean adaptActive = false;
            double maxReduction = Config.DAMAGE_ADAPT_MAX_REDUCTION.get();

            // 额外条目优先
            if (Config.DAMAGE_ADAPT_EXTRA_ENABLED.get()) {
                double extraLevel = Config.DAMAGE_ADAPT_EXTRA_USE_SUM.get()
                        ? (finalElite + finalAll)
                        : (Config.DAMAGE_ADAPT_EXTRA_USE_GLOBAL.get() ? finalAll : finalElite);
                ExtraEntry ee = matchExtraEntry(target, extraLevel, Config.DAMAGE_ADAPT_EXTRA_LIST.get());
                if (ee != null) {
                    adaptActive = true;
                    maxReduction = Math.min(1.0, parseExtraParam(ee, 0, Config.DAMAGE_ADAPT_MAX_REDUCTION.get()));
                }
            }
            // 主开关
            double configuredDifficulty = configuredDifficulty(finalElite, finalAll, Config.DAMAGE_ADAPT_USE_SUM.get(), Config.DAMAGE_ADAPT_USE_GLOBAL.get());
            double triggerDifficulty = configuredDifficulty(finalElite, finalAll, Config.DAMAGE_ADAPT_DIFFICULTY_USE_SUM.get(), Config.DAMAGE_ADAPT_DIFFICULTY_USE_GLOBAL.get());
            boolean difficultyMet = !Config.DAMAGE_ADAPT_REQUIRE_DIFFICULTY.get()
                    || triggerDifficulty >= Config.DAMAGE_ADAPT_DIFFICULTY_THRESHOLD.get();
            if (!adaptActive && Config.DAMAGE_ADAPT_ENABLED.get() && configuredDifficulty > 0.0 && difficultyMet) {
                adaptActive = true;
            }

            if (adaptActive) {
                // Adaptation is tracked per damage message id, so different sources sharing an id
                // share one counter.
                String msgId = event.getSource().m_19385_();
                // The entry is created on the synchronized weak map, then locked, so the three
                // collections are read and updated together.
                DamageAdaptData data = ENTITY_ADAPT_DATA.computeIfAbsent(target, k -> new DamageAdaptData());
                synchronized (data) {
                    long now = target.m_9236_().m_46467_();
                    int count = data.adaption.getOrDefault(msgId, 0);
                    long last = data.lastStackTick.getOrDefault(msgId, Long.MIN_VALUE);
                    // With a cooldown, repeat hits inside it are still reduced at the current
                    // count but do not raise it.
                    boolean canStack = Config.DAMAGE_ADAPT_COOLDOWN.get() <= 0
                            || last == Long.MIN_VALUE
                            || now - last >= Config.DAMAGE_ADAPT_COOLDOWN.get();

                    // memory is kept most-recent-first, so a known id moves to the front and the
                    // least recent ids sit at the tail.
                    if (data.memory.contains(msgId)) {
                        data.memory.remove(msgId);
                        data.memory.add(0, msgId);
                        if (canStack) {
                            // The count starts at 1 on first sight, so the first repeat stacks to
                            // 2.
                            count = Math.max(1, count + 1);
                            data.adaption.put(msgId, count);
                            data.lastStackTick.put(msgId, now);
                        }

                        // factor = base^(count−1), floored at 1 − maxReduction. With base 0.8 and
                        // count 3 the factor is 0.64; with a 0.5 maximum it never drops below 0.5.
                        double factor = Math.pow(Config.DAMAGE_ADAPT_BASE_REDUCTION.get(), count - 1);
                        double maxFactor = 1.0 - maxReduction;
                        if (factor < maxFactor) factor = maxFactor;
                        damage *= factor;
                    } else {
                        data.memory.add(0, msgId);
                        data.adaption.put(msgId, 1);
                        data.lastStackTick.put(msgId, now);
                        // The bonus widens memory with difficulty: 3 types with finalElite 25 at
                        // 10 per level give a bonus of 2, so 5 ids are remembered.
                        int maxTypes = Config.DAMAGE_ADAPT_MAX_TYPES.get();
                        if (Config.DAMAGE_ADAPT_MAX_TYPES_SCALE.get()) {
                            int bonus;
                            if (Config.DAMAGE_ADAPT_USE_SUM.get()) {
                                bonus = (int) (Math.max(0.0, finalAll) / Config.DAMAGE_ADAPT_MAX_TYPES_ALL_PER_LEVEL.get()
                                        + Math.max(0.0, finalElite) / Config.DAMAGE_ADAPT_MAX_TYPES_ELITE_PER_LEVEL.get());
                            } else if (Config.DAMAGE_ADAPT_USE_GLOBAL.get()) {
                                bonus = (int) (Math.max(0.0, finalAll) / Config.DAMAGE_ADAPT_MAX_TYPES_ALL_PER_LEVEL.get());
                            } else {
                                bonus = (int) (Math.max(0.0, finalElite) / Config.DAMAGE_ADAPT_MAX_TYPES_ELITE_PER_LEVEL.get());
                            }
                            maxTypes += bonus;
                        }
                        // At least one id is always kept. The oldest ids are dropped from the tail
                        // together with their counts and ticks, so a returning id starts over.
                        maxTypes = Math.max(1, maxTypes);
                        while (data.memory.size() > maxTypes) {
                            String old = data.memory.remove(data.memory.size() - 1);
                            data.adaption.remove(old);
                            data.lastStackTick.remove(old);
                        }
                    }
                }
            }
        }

        // Rapid-hit reduction needs bit 8, with the same elite-only and summon gates as
        // adaptation.
        if ((Config.RAPID_DAMAGE_REDUCTION_ENABLED.get() || Config.RAPID_DAMAGE_REDUCTION_EXTRA_ENABLED.get()) && isSettingEnabled(personalSettings, 8)
                && !(target instanceof Player)
                && (Config.RAPID_DAMAGE_REDUCTION_APPLIES_TO_SUMMON.get() || !isPlayerSummon(target))
                && (!Config.RAPID_DAMAGE_REDUCTION_ELITE_ONLY.get() || FOOUtil.isBossEntity(target.m_6095_()) || Config.RAPID_DAMAGE_REDUCTION_EXTRA_ENABLED.get())) {

            boolean rapidActive = false;
            double maxReduction = Config.RAPID_DAMAGE_MAX_REDUCTION.get();

            if (Config.RAPID_DAMAGE_REDUCTION_EXTRA_ENABLED.get()) {
                double extraLevel = Config.RAPID_DAMAGE_REDUCTION_EXTRA_USE_SUM.get()
                        ? (finalElite + finalAll)
                        : (Config.RAPID_DAMAGE_REDUCTION_EXTRA_USE_GLOBAL.get() ? finalAll : finalElite);
                ExtraEntry ee = matchExtraEntry(target, extraLevel, Config.RAPID_DAMAGE_REDUCTION_EXTRA_LIST.get());
                if (ee != null) {
                    rapidActive = true;
                    maxReduction = Math.min(1.0, parseExtraParam(ee, 0, Config.RAPID_DAMAGE_MAX_REDUCTION.get()));
                }
            }

            // The main switch needs only a positive configured difficulty; there is no threshold
            // here.
            double configuredDifficulty = configuredDifficulty(finalElite, finalAll, Config.RAPID_DAMAGE_REDUCTION_USE_SUM.get(), Config.RAPID_DAMAGE_REDUCTION_USE_GLOBAL.get());
            if (!rapidActive && Config.RAPID_DAMAGE_REDUCTION_ENABLED.get() && configuredDifficulty > 0.0) {
                rapidActive = true;
            }

            if (rapidActive) {
                long currentTick = target.m_9236_().m_46467_();
                RapidDamageData rData = ENTITY_RAPID_DATA.computeIfAbsent(target, k -> new RapidDamageData());

                // A hit is rapid when the previous hit on this entity, of any type, landed within
                // the interval. The tick is updated either way, so a steady stream of hits stays
                // rapid.
                boolean isRapid = rData.hasPreviousDamage
                        && (currentTick - rData.lastDamageTick <= Config.RAPID_DAMAGE_INTERVAL_TICKS.get());
                rData.lastDamageTick = currentTick;
                rData.hasPreviousDamage = true;

                if (isRapid) {
                    String msgId = event.getSource().m_19385_();
                    int effectiveCount;
                    // Combined mode counts every rapid hit. Per-type mode counts by message id,
                    // but timing still uses any hit.
                    if (Config.RAPID_DAMAGE_COMBINE_TYPES.get()) {
                        rData.consecutiveCount++;
                        effectiveCount = rData.consecutiveCount;
                    } else {
                        effectiveCount = rData.typeCounts.compute(msgId, (k, v) -> (v == null) ? 1 : v + 1);
                    }
                    double reduction = Config.RAPID_DAMAGE_BASE_REDUCTION.get();
                    // With base 0.1, scale count 3 and amount 0.05: count 2 gives 0.1, count 3
                    // gives 0.15, count 4 gives 0.2, then the total is capped at maxReduction.
                    if (Config.RAPID_DAMAGE_SCALE_WITH_COUNT.get()) {
                        int threshold = Config.RAPID_DAMAGE_SCALE_COUNT.get();
                        if (effectiveCount >= threshold) {
                            int extraSteps = effectiveCount - threshold + 1;
                            reduction += extraSteps * Config.RAPID_DAMAGE_SCALE_AMOUNT.get();
                        }
                    }
                    if (reduction > maxReduction) reduction = maxReduction;
                    damage *= (1.0 - reduction);
                } else {
                    if (Config.RAPID_DAMAGE_COMBINE_TYPES.get()) {
                        rData.consecutiveCount = 1;
                    } else {
                        rData.typeCounts.clear();
                        rData.typeCounts.put(event.getSource().m_19385_(), 1);
                    }
                }
            }
        }

        // NaN, infinite or negative results from the chain become 0 before the amount is written
        // back as a float.
        if (!Double.isFinite(damage) || damage < 0.0) damage = 0.0;
        event.setAmount((float) damage);
    }

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // On joining, a non-player living entity with a player within SCAN_RADIUS gets status
        // effects, growth modifiers and difficulty modifiers, in that order.
        if (event.getLevel().m_5776_()) return;
        if (!(event.getEntity() instanceof LivingEntity entity)) return;
        if (entity instanceof Player) return;

        List<Player> players = event.getLevel().m_45976_(Player.class, entity.m_20191_().m_82400_(PersonalSettings.SCAN_RADIUS));
        if (players.isEmpty()) return;
        // Read before any modifiers are added, so the refill below depends on the state the entity
        // joined with.
        boolean joinedAtFullHealth = entity.m_21223_() >= entity.m_21233_();

        if ((Config.STATUS_EFFECTS_ENABLED.get() || Config.STATUS_EFFECTS_EXTRA_ENABLED.get())
                && (Config.STATUS_EFFECTS_APPLIES_TO_SUMMON.get() || !isPlayerSummon(entity))) {
            applyStatusEffects(entity, players, false);
        }

        // No summon check is needed here, because applyGrowthAttributes makes its own.
        applyGrowthAttributes(entity);

        if (Config.ATTRIBUTE_MODIFIERS_APPLIES_TO_SUMMON.get() || !isPlayerSummon(entity)) {
            applyAttributeModifiers(entity);
            if (Config.ATTRIBUTE_MODIFIERS_ENABLED.get() && joinedAtFullHealth) {
                // Health is refilled to the new maximum so that a spawn with raised maximum health
                // starts full. A mob that joins wounded, such as one reloaded with its chunk, keeps
                // its health.
                entity.m_21153_(entity.m_21233_());
            }
        }
    }

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        // Caps the amount at the later damage stage, after onHurt's scaling. A non-boss entity is
        // skipped in elite-only mode unless the extra list is on.
        if (event.getEntity().m_9236_().m_5776_()) return;
        if (!(Config.DAMAGE_CAP_ENABLED.get() || Config.DAMAGE_CAP_EXTRA_ENABLED.get())) return;
        LivingEntity entity = event.getEntity();
        if (Config.DAMAGE_CAP_ELITE_ONLY.get()
                && !FOOUtil.isBossEntity(entity.m_6095_())
                && !Config.DAMAGE_CAP_EXTRA_ENABLED.get()) return;
        if (!Config.DAMAGE_CAP_APPLIES_TO_SUMMON.get() && isPlayerSummon(entity)) return;

        List<Player> players = entity.m_9236_().m_45976_(Player.class, entity.m_20191_().m_82400_(PersonalSettings.SCAN_RADIUS));
        if (players.isEmpty()) return;
        // At least one player within the scan radius must have bit 9 set.
        if (!PersonalSettings.anyEnabled(players, 9)) return;

        // -1 means no cap. A cap of 0 is real and blocks all damage.
        float maxDamage = -1;

        if (Config.DAMAGE_CAP_EXTRA_ENABLED.get()) {
            double extraLevel = computeDifficultyLevel(players,
                    Config.DAMAGE_CAP_EXTRA_USE_SUM.get(),
                    Config.DAMAGE_CAP_EXTRA_USE_GLOBAL.get(),
                    Config.DAMAGE_CAP_EXTRA_USE_HIGHEST.get());
            ExtraEntry ee = matchExtraEntry(entity, extraLevel, Config.DAMAGE_CAP_EXTRA_LIST.get());
            if (ee != null) {
                // The first extra parameter is the cap. In percent mode it is a fraction of
                // m_21233_ capped at 1, e.g. 0.25 of 200 gives 50.
                double v = parseExtraParam(ee, 0, -1);
                if (v >= 0) {
                    maxDamage = Config.DAMAGE_CAP_PERCENT_MODE.get()
                            ? (float) (entity.m_21233_() * Math.min(1.0, v))
                            : (float) v;
                }
            }
        }

        if (maxDamage < 0 && Config.DAMAGE_CAP_ENABLED.get()) {
            // The main cap always uses the highest player value, since useHighest is passed as
            // true.
            double checkLevel = computeDifficultyLevel(players,
                    Config.DAMAGE_CAP_USE_SUM.get(),
                    Config.DAMAGE_CAP_USE_GLOBAL.get(),
                    true);
            // Below the threshold the handler returns and no cap applies.
            if (checkLevel < Config.DAMAGE_CAP_DIFFICULTY_THRESHOLD.get()) return;

            if (Config.DAMAGE_CAP_PERCENT_MODE.get()) {
                maxDamage = (float) (entity.m_21233_() * Config.DAMAGE_CAP_PERCENT.get());
            } else {
                maxDamage = Config.DAMAGE_CAP_FIXED.get();
            }
        }

        // The cap only lowers damage; smaller hits keep their amount.
        if (maxDamage >= 0) {
            float damage = event.getAmount();
            if (damage > maxDamage) {
                event.setAmount(maxDamage);
            }
        }
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        // Runs for every living entity each tick and returns at once when m_5776_ is true for the
        // level.
        if (event.getEntity().m_9236_().m_5776_()) return;

        LivingEntity entity = event.getEntity();

        // The revive flag is cleared once the entity has m_21223_ above zero and m_6084_ is true,
        // so loot is cancelled only around the revive itself.
        if (entity.getPersistentData().m_128471_(GLUTTONY_REVIVED_KEY)
                && entity.m_21223_() > 0 && entity.m_6084_()) {
            entity.getPersistentData().m_128473_(GLUTTONY_REVIVED_KEY);
        }

        if (!(entity instanceof Player)) {
            // A non-player with no health left, or failing m_6084_, loses its managed effects and
            // skips the rest of the tick.
            if (entity.m_21223_() <= 0 || !entity.m_6084_()) {
                purgeManagedEffects(entity);
                return;
            }
        }

        if ((Config.ENEMY_REGEN_ENABLED.get() || Config.ENEMY_REGEN_EXTRA_ENABLED.get())
                && entity instanceof Mob && entity.m_6084_()
                && (Config.ENEMY_REGEN_APPLIES_TO_SUMMON.get() || !isPlayerSummon(entity))) {
            float customAmount = -1;
            // A matching extra entry supplies the amount (in percent mode a fraction of m_21233_
            // capped at 1) and skips the elite-only and threshold checks.
            if (Config.ENEMY_REGEN_EXTRA_ENABLED.get()) {
                double extraLevel = computeExtraLevel(entity,
                        Config.ENEMY_REGEN_EXTRA_USE_SUM.get(),
                        Config.ENEMY_REGEN_EXTRA_USE_GLOBAL.get(),
                        Config.ENEMY_REGEN_EXTRA_USE_HIGHEST.get());
                ExtraEntry ee = matchExtraEntry(entity, extraLevel, Config.ENEMY_REGEN_EXTRA_LIST.get());
                if (ee != null) {
                    double v = parseExtraParam(ee, 0, -1);
                    if (v >= 0) {
                        customAmount = Config.ENEMY_REGEN_PERCENT_MODE.get()
                                ? (float) (entity.m_21233_() * Math.min(1.0, v))
                                : (float) v;
                    }
                }
            }
            if (customAmount >= 0 || Config.ENEMY_REGEN_ENABLED.get()) {
                boolean canRegen = true;
                if (customAmount < 0) {
                    if (Config.ENEMY_REGEN_ELITE_ONLY.get() && !FOOUtil.isBossEntity(entity.m_6095_())) {
                        canRegen = false;
                    }
                }
                // The threshold uses the average or the highest of one value, all or elite, with
                // no sum option. With no players nearby, regeneration is off.
                if (canRegen && customAmount < 0 && Config.ENEMY_REGEN_REQUIRE_DIFFICULTY.get()) {
                    List<Player> players = entity.m_9236_().m_45976_(
                            Player.class,
                            entity.m_20191_().m_82400_(PersonalSettings.SCAN_RADIUS));
                    if (!players.isEmpty()) {
                        double diffVal;
                        if (Config.ENEMY_REGEN_USE_HIGHEST.get()) {
                            double max = -Double.MAX_VALUE;
                            for (Player p : players) {
                                double val = Config.ENEMY_REGEN_USE_GLOBAL.get()
                                        ? p.getPersistentData().m_128459_("difficulty_steam:all_difficulty")
                                        : p.getPersistentData().m_128459_("difficulty_steam:elite_difficulty");
                                if (val > max) max = val;
                            }
                            diffVal = max;
                        } else {
                            double sum = 0;
                            for (Player p : players) {
                                sum += Config.ENEMY_REGEN_USE_GLOBAL.get()
                                        ? p.getPersistentData().m_128459_("difficulty_steam:all_difficulty")
                                        : p.getPersistentData().m_128459_("difficulty_steam:elite_difficulty");
                            }
                            diffVal = sum / players.size();
                        }
                        if (diffVal < Config.ENEMY_REGEN_DIFFICULTY_THRESHOLD.get()) {
                            canRegen = false;
                        }
                    } else {
                        canRegen = false;
                    }
                }
                // Healing fires when f_19797_ is a multiple of ENEMY_REGEN_INTERVAL and
                // PersonalSettings.anyEnabledNearOrNoPlayer allows bit 3.
                if (canRegen
                        && entity.f_19797_ % Config.ENEMY_REGEN_INTERVAL.get() == 0
                        && PersonalSettings.anyEnabledNearOrNoPlayer(entity, 3)) {
                    // Priority is the extra amount, then a percent of m_21233_, then the fixed
                    // amount.
                    float healAmount = customAmount >= 0 ? customAmount
                            : (Config.ENEMY_REGEN_PERCENT_MODE.get()
                            ? (float) (entity.m_21233_() * Config.ENEMY_REGEN_PERCENT_AMOUNT.get())
                            : Config.ENEMY_REGEN_FIXED_AMOUNT.get());
                    entity.m_5634_(healAmount);
                }
            }
        }


        // Continuous mode reapplies only the entries marked to repeat, every interval ticks. An
        // interval of 0 or less turns it off.
        if ((Config.STATUS_EFFECTS_ENABLED.get() || Config.STATUS_EFFECTS_EXTRA_ENABLED.get())
                && Config.STATUS_EFFECTS_CONTINUOUS_ENABLED.get()
                && !(entity instanceof Player)
                && (Config.STATUS_EFFECTS_APPLIES_TO_SUMMON.get() || !isPlayerSummon(entity))) {
            int interval = Config.STATUS_EFFECTS_CONTINUOUS_INTERVAL.get();
            if (interval > 0 && entity.f_19797_ % interval == 0) {
                List<Player> nearbyPlayers = entity.m_9236_().m_45976_(
                        Player.class,
                        entity.m_20191_().m_82400_(PersonalSettings.SCAN_RADIUS));
                if (!nearbyPlayers.isEmpty()) {
                    applyStatusEffects(entity, nearbyPlayers, true);
                }
            }
        }

        // One-time setup on the first tick with a player nearby, covering entities that joined
        // with no players close. The join handler does not add to this set, so an entity that
        // joined near a player is processed again here. Modifiers reuse fixed UUIDs and replace
        // themselves rather than stacking.
        if (!(entity instanceof Player) && !STATUS_EFFECT_PLAYER_SEEN.contains(entity)) {
            List<Player> nearbyPlayers = entity.m_9236_().m_45976_(Player.class, entity.m_20191_().m_82400_(PersonalSettings.SCAN_RADIUS));
            if (!nearbyPlayers.isEmpty()) {
                STATUS_EFFECT_PLAYER_SEEN.add(entity);
                if (Config.STATUS_EFFECTS_ENABLED.get() || Config.STATUS_EFFECTS_EXTRA_ENABLED.get()) {
                    applyStatusEffects(entity, nearbyPlayers, false);
                }
                applyGrowthAttributes(entity);
                applyAttributeModifiers(entity);
            }
        }


        // Periodic refresh keeps growth modifiers in line with the current difficulty of nearby
        // players.
        if (Config.GROWTH_ATTRIBUTE_ENABLED.get()
                && !(entity instanceof Player)
                && (Config.GROWTH_ATTRIBUTE_APPLIES_TO_SUMMON.get() || !isPlayerSummon(entity))) {
            int interval = Config.GROWTH_ATTRIBUTE_REFRESH_INTERVAL.get();
            if (interval > 0 && entity.f_19797_ % interval == 0) {
                applyGrowthAttributes(entity);
            }
        }


        if (entity instanceof ServerPlayer player && player.m_6084_()) {

            // Every 20 ticks the player is synced. If their values changed since the last check,
            // nearby non-players get their modifiers reapplied, so they follow the new level.
            if (player.f_19797_ % 20 == 0) {
                DifficultyDetectorItem.syncToClient(player);

                if (Config.ATTRIBUTE_MODIFIERS_REAL_TIME_UPDATE.get()) {
                    double currentElite = player.getPersistentData().m_128459_("difficulty_steam:elite_difficulty");
                    double currentAll = player.getPersistentData().m_128459_("difficulty_steam:all_difficulty");
                    // The first check for a player finds null and always refreshes; after that,
                    // any change in either value triggers a refresh.
                    double[] last = LAST_DIFFICULTY.get(player);
                    if (last == null || last[0] != currentElite || last[1] != currentAll) {
                        LAST_DIFFICULTY.put(player, new double[]{currentElite, currentAll});
                        List<LivingEntity> nearbyEntities = player.m_9236_().m_45976_(
                                LivingEntity.class,
                                player.m_20191_().m_82400_(PersonalSettings.SCAN_RADIUS)
                        );
                        for (LivingEntity e : nearbyEntities) {
                            if (!(e instanceof Player) && (Config.ATTRIBUTE_MODIFIERS_APPLIES_TO_SUMMON.get() || !isPlayerSummon(e))) {
                                applyAttributeModifiers(e);
                            }
                        }
                    }
                }
            }

            // Time difficulty needs bit 4. Tick counters live in persistent data, each grows by 1
            // per tick, and at the interval it resets and adds the amount. With interval 1200 and
            // amount 0.1, the value gains 0.1 every 1200 ticks.
            if (Config.TIME_DIFFICULTY_ENABLED.get() && PersonalSettings.isEnabled(player, 4)) {
                long elapsedAll = player.getPersistentData().m_128454_("difficulty_steam:time_all_ticks");
                long elapsedElite = player.getPersistentData().m_128454_("difficulty_steam:time_elite_ticks");

                int allInterval = Config.TIME_ALL_INTERVAL.get();
                int eliteInterval = Config.TIME_ELITE_INTERVAL.get();

                if (allInterval > 0) {
                    elapsedAll++;
                    player.getPersistentData().m_128356_("difficulty_steam:time_all_ticks", elapsedAll);
                    if (elapsedAll >= allInterval) {
                        player.getPersistentData().m_128356_("difficulty_steam:time_all_ticks", 0L);
                        double cur = player.getPersistentData().m_128459_("difficulty_steam:all_difficulty");
                        double amount = Config.TIME_ALL_AMOUNT.get();
                        double newVal = cur + amount;
                        // The lower bound is MIN_NEGATIVE_ALL when negative difficulty is enabled,
                        // otherwise 0; the upper bound is MAX_ALL_DIFFICULTY.
                        double min = Config.NEGATIVE_DIFFICULTY_ENABLED.get()
                                ? Config.MIN_NEGATIVE_ALL.get()
                                : 0;
                        double max = Config.MAX_ALL_DIFFICULTY.get();
                        newVal = Math.max(min, Math.min(newVal, max));
                        player.getPersistentData().m_128347_("difficulty_steam:all_difficulty", newVal);
                        DifficultyDetectorItem.syncToClient(player);
                    }
                }

                // The elite counter runs independently of the all counter, with its own interval,
                // amount and bounds.
                if (eliteInterval > 0) {
                    elapsedElite++;
                    player.getPersistentData().m_128356_("difficulty_steam:time_elite_ticks", elapsedElite);
                    if (elapsedElite >= eliteInterval) {
                        player.getPersistentData().m_128356_("difficulty_steam:time_elite_ticks", 0L);
                        double cur = player.getPersistentData().m_128459_("difficulty_steam:elite_difficulty");
                        double amount = Config.TIME_ELITE_AMOUNT.get();
                        double newVal = cur + amount;
                        double min = Config.NEGATIVE_DIFFICULTY_ENABLED.get()
                                ? Config.MIN_NEGATIVE_ELITE.get()
                                : 0;
                        double max = Config.MAX_ELITE_DIFFICULTY.get();
                        newVal = Math.max(min, Math.min(newVal, max));
                        player.getPersistentData().m_128347_("difficulty_steam:elite_difficulty", newVal);
                        DifficultyDetectorItem.syncToClient(player);
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        // Counts player deaths when the feature and bit 1 are on; at the trigger count, mobs near
        // the player heal.
        if (event.getEntity().m_9236_().m_5776_()) return;

        if (event.getEntity() instanceof Player player) {
            if (!Config.DEATH_HEAL_ENABLED.get()) return;

            int personalSettings = player.getPersistentData().m_128451_("difficulty_steam:personal_settings");
            if (!isSettingEnabled(personalSettings, 1)) return;

            int deathCount = player.getPersistentData().m_128451_("difficulty_steam:death_count") + 1;
            player.getPersistentData().m_128405_("difficulty_steam:death_count", deathCount);

            // The count is reset only after a heal. Deaths while difficulty is too low keep
            // counting, so each later death retries.
            if (deathCount >= Config.DEATH_HEAL_TRIGGER_COUNT.get()) {
                double playerElite = player.getPersistentData().m_128459_("difficulty_steam:elite_difficulty");
                double playerAll = player.getPersistentData().m_128459_("difficulty_steam:all_difficulty");
                double difficultyValue = Config.DEATH_HEAL_USE_SUM.get()
                        ? playerElite + playerAll
                        : (Config.DEATH_HEAL_USE_GLOBAL.get() ? playerAll : playerElite);

                if (difficultyValue >= Config.DEATH_HEAL_REQUIRED_DIFFICULTY.get()) {
                    double healPercent = Config.DEATH_HEAL_PERCENT.get();
                    // Only mobs within 16 blocks that FOOUtil.canAttack reports as able to attack
                    // the player are healed.
                    for (Mob mob : FOOUtil.mobList(16, player)) {
                        if (!Config.DEATH_HEAL_APPLIES_TO_SUMMON.get() && isPlayerSummon(mob)) continue;
                        if (!FOOUtil.canAttack(mob, player)) continue;

                        // Modifiers are synced first, so the maximum used for the heal reflects
                        // the current difficulty.
                        synchronizeHealthModifiersBeforeDeathHeal(mob);
                        float maxHealth = mob.m_21233_();
                        float currentHealth = mob.m_21223_();
                        if (!mob.m_6084_() || currentHealth <= 0.0f || maxHealth <= 0.0f || !Float.isFinite(maxHealth)) {
                            continue;
                        }
                        // The heal is a share of the maximum, capped at it: a maximum of 100 at
                        // 0.3 gives +30, but a mob at 90 only reaches 100.
                        float amount = maxHealth * (float) healPercent;
                        if (!Float.isFinite(amount) || amount <= 0.0f) continue;
                        mob.m_21153_(Math.min(maxHealth, currentHealth + amount));
                    }
                    player.getPersistentData().m_128405_("difficulty_steam:death_count", 0);
                }
            }
        }
    }

    /**
     * Reapplies growth and difficulty modifiers to a living mob just before a death heal, so the
     * heal uses up-to-date maximums.
     */
    private static void synchronizeHealthModifiersBeforeDeathHeal(Mob mob) {
        if (!mob.m_6084_() || mob.m_21223_() <= 0.0f) {
            return;
        }

        if (Config.GROWTH_ATTRIBUTE_ENABLED.get()) {
            applyGrowthAttributes(mob);
        }
        if (Config.ATTRIBUTE_MODIFIERS_ENABLED.get() || Config.ATTRIBUTE_MODIFIERS_EXTRA_ENABLED.get()) {
            applyAttributeModifiers(mob);
        }
    }

    @SubscribeEvent
    public static void onGluttonyEnhancementDeath(LivingDeathEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        LivingEntity entity = event.getEntity();
        if (entity.m_21124_(EffectRegistry.GLUTTONY_ENHANCEMENT.get()) == null) return;
        triggerGluttonyEnhancement(entity);
        event.setCanceled(true);
    }

    /**
     * Revives an entity that has the gluttony effect: consumes one effect level, gives brief
     * invulnerability, applies a maximum-health penalty, then sets health from the heal amount.
     */
    private static void triggerGluttonyEnhancement(LivingEntity entity) {
        MobEffectInstance effect = entity.m_21124_(EffectRegistry.GLUTTONY_ENHANCEMENT.get());
        if (effect == null || entity.m_21233_() <= 0.0f) return;
        // The level is the amplifier plus one, so amplifier 0 counts as level 1.
        int level = effect.m_19564_() + 1;
        float maxHealth = entity.m_21233_();
        // The heal is computed from the maximum before the penalty: a maximum of 40 at 0.25 per
        // level with amplifier 1 gives level 2 and a heal of 20.
        float heal = maxHealth * Config.GLUTTONY_HEAL_PER_LEVEL.get().floatValue() * level;

        // Each revive uses up one level. Level 1 removes the effect; higher levels re-add it with
        // amplifier level − 2, keeping the same duration and flags.
        if (level <= 1) {
            entity.m_21195_(EffectRegistry.GLUTTONY_ENHANCEMENT.get());
        } else {
            entity.m_21195_(EffectRegistry.GLUTTONY_ENHANCEMENT.get());
            entity.m_7292_(new MobEffectInstance(
                    EffectRegistry.GLUTTONY_ENHANCEMENT.get(),
                    effect.m_19557_(),
                    level - 2,
                    effect.m_19571_(),
                    effect.m_19572_(),
                    effect.m_19575_()
            ));
        }

        // Sets the field found as invulnerableTime, or else as f_19802_, to 20 by reflection. If
        // neither exists, nothing happens.
        try {
            Field field;
            try {
                field = Entity.class.getDeclaredField("invulnerableTime");
            } catch (NoSuchFieldException ignored) {
                field = Entity.class.getDeclaredField("f_19802_");
            }
            field.setAccessible(true);
            field.setInt(entity, 20);
        } catch (ReflectiveOperationException ignored) {}

        // Each revive adds a modifier with a fresh random UUID, so penalties pile up: a 0.1
        // penalty applied twice multiplies the total by 0.9 twice.
        AttributeInstance maxHealthAttribute = entity.m_21204_().m_22146_(Attributes.f_22276_);
        double penalty = Config.GLUTTONY_MAX_HEALTH_PENALTY.get();
        if (maxHealthAttribute != null && penalty > 0.0) {
            maxHealthAttribute.m_22118_(new AttributeModifier(
                    UUID.randomUUID(),
                    "gluttony_max_health_penalty",
                    -penalty,
                    AttributeModifier.Operation.MULTIPLY_TOTAL
            ));
        }

        // Health is set to the heal amount, at least 1 and at most the reduced maximum, then the
        // flag is set and the death state cleared.
        float newMaxHealth = entity.m_21233_();
        entity.m_21153_(Math.min(newMaxHealth, Math.max(1.0f, heal)));
        entity.getPersistentData().m_128379_(GLUTTONY_REVIVED_KEY, true);
        clearDeathState(entity);
    }

    @SubscribeEvent
    public static void onGluttonyDrops(LivingDropsEvent event) {
        // Cancels loot from an entity revived this tick and clears the flag, so only the first
        // drop event after a revive is suppressed.
        LivingEntity entity = event.getEntity();
        if (entity.getPersistentData().m_128471_(GLUTTONY_REVIVED_KEY)) {
            event.setCanceled(true);
            entity.getPersistentData().m_128473_(GLUTTONY_REVIVED_KEY);
        }
    }

    /**
     * Resets two death fields by reflection, trying each name in turn and stopping at the first
     * one that exists. The second field is only written when it is a boolean.
     */
    private static void clearDeathState(LivingEntity entity) {
        for (String name : new String[]{"deathTime", "f_20922_"}) {
            try {
                Field field = LivingEntity.class.getDeclaredField(name);
                field.setAccessible(true);
                field.setInt(entity, 0);
                break;
            } catch (ReflectiveOperationException ignored) {}
        }
        for (String name : new String[]{"dead", "f_19804_"}) {
            try {
                Field field = LivingEntity.class.getDeclaredField(name);
                field.setAccessible(true);
                if (field.getType() == boolean.class) {
                    field.setBoolean(entity, false);
                }
                break;
            } catch (ReflectiveOperationException ignored) {}
        }
    }

    @SubscribeEvent
    public static void onEntityDeath(LivingDeathEvent event) {
        // A kill by a player, a player's pet or an Iron's summon raises difficulty: boss kills at
        // once, other kills by count, both behind a per-player cooldown.
        if (event.getEntity().m_9236_().m_5776_()) return;
        // A death already cancelled by an earlier handler gets neither the purge nor a boost.
        if (event.isCanceled()) return;

        LivingEntity dead = event.getEntity();
        if (dead instanceof Player) return;
        // The purge runs before the Mob check, so non-Mob living entities also lose their managed
        // effects.
        purgeManagedEffects(dead);
        if (!(dead instanceof Mob)) return;

        // Kill credit goes to the killer, its owner or its Iron's summoner; kills with no player
        // behind them are ignored.
        Entity killer = event.getSource().m_7639_();
        Player player = null;
        if (killer instanceof Player) {
            player = (Player) killer;
        } else if (killer instanceof OwnableEntity ownable && ownable.m_269323_() instanceof Player) {
            player = (Player) ownable.m_269323_();
        } else if (ModList.get().isLoaded("irons_spellbooks") && killer instanceof LivingEntity living && IronUtil.isPlayerSummon(living)) {
            player = IronUtil.playerSummon(living);
        }
        if (player == null) return;

        long currentTick = dead.m_9236_().m_46467_();
        int cooldown = Config.DIFFICULTY_BOOST_COOLDOWN.get();
        // A boss kill raises difficulty for every player within 16 blocks of the credited player,
        // but the cooldown is checked and stored only for the credited player.
        if (FOOUtil.isBossEntity(dead.m_6095_())) {
            if (Config.ELITE_KILL_BOOST_ENABLED.get()) {
                long[] times = BOOST_COOLDOWNS.computeIfAbsent(player, k -> new long[2]);
                if (cooldown <= 0 || currentTick - times[0] >= cooldown) {
                    double eliteInc = Config.ELITE_KILL_ELITE_INCREASE.get();
                    double allInc = Config.ELITE_KILL_ALL_INCREASE.get();
                    List<Player> nearby = FOOUtil.PlayerList(16, player);
                    for (Player p : nearby) {
                        addPlayerDifficulty(p, eliteInc, allInc);
                    }
                    times[0] = currentTick;
                }
            }
        } else {
            if (Config.KILL_COUNT_BOOST_ENABLED.get()) {
                // The kill count keeps growing during the cooldown, so the first kill after the
                // cooldown ends triggers at once.
                int count = player.getPersistentData().m_128451_("difficulty_steam:kill_count") + 1;
                player.getPersistentData().m_128405_("difficulty_steam:kill_count", count);
                if (count >= Config.KILL_COUNT_REQUIRED.get()) {
                    long[] times = BOOST_COOLDOWNS.computeIfAbsent(player, k -> new long[2]);
                    if (cooldown <= 0 || currentTick - times[1] >= cooldown) {
                        player.getPersistentData().m_128405_("difficulty_steam:kill_count", 0);
                        double eliteInc = Config.KILL_COUNT_ELITE_INCREASE.get();
                        double allInc = Config.KILL_COUNT_ALL_INCREASE.get();
                        List<Player> nearby = FOOUtil.PlayerList(16, player);
                        for (Player p : nearby) {
                            addPlayerDifficulty(p, eliteInc, allInc);
                        }
                        times[1] = currentTick;
                    }
                }
            }
        }
    }

    /**
     * Adds to both stored values and clamps each to [minimum, maximum]: elite 99.5 + 1 with a
     * maximum of 100 gives 100. The values are synced after the write.
     */
    private static void addPlayerDifficulty(Player player, double eliteInc, double allInc) {
        double curElite = player.getPersistentData().m_128459_("difficulty_steam:elite_difficulty");
        double newElite = curElite + eliteInc;
        double minElite = Config.NEGATIVE_DIFFICULTY_ENABLED.get()
                ? Config.MIN_NEGATIVE_ELITE.get()
                : 0;
        double maxElite = Config.MAX_ELITE_DIFFICULTY.get();
        newElite = Math.max(minElite, Math.min(newElite, maxElite));
        player.getPersistentData().m_128347_("difficulty_steam:elite_difficulty", newElite);

        double curAll = player.getPersistentData().m_128459_("difficulty_steam:all_difficulty");
        double newAll = curAll + allInc;
        double minAll = Config.NEGATIVE_DIFFICULTY_ENABLED.get()
                ? Config.MIN_NEGATIVE_ALL.get()
                : 0;
        double maxAll = Config.MAX_ALL_DIFFICULTY.get();
        newAll = Math.max(minAll, Math.min(newAll, maxAll));
        player.getPersistentData().m_128347_("difficulty_steam:all_difficulty", newAll);

        // Only a ServerPlayer can be synced; other Player objects just keep the new values.
        if (player instanceof ServerPlayer sp) {
            DifficultyDetectorItem.syncToClient(sp);
        }
    }

    /**
     * True when the entity is a tamable animal or ownable entity with a player owner, or, when
     * Iron's Spellbooks is loaded, one of its player summons.
     */
    private static boolean isPlayerSummon(LivingEntity entity) {
        if (entity instanceof TamableAnimal tamable && tamable.m_269323_() instanceof Player) {
            return true;
        }
        if (entity instanceof OwnableEntity ownable && ownable.m_269323_() instanceof Player) {
            return true;
        }
        if (ModList.get().isLoaded("irons_spellbooks") && IronUtil.isPlayerSummon(entity)) {
            return true;
        }
        return false;
    }

    private static boolean isPlayerOrSummon(LivingEntity entity) {
        return entity instanceof Player || isPlayerSummon(entity);
    }

    /**
     * Resolves whose personal settings govern a hit, preferring the attacker's side; an Iron's
     * summon counts only as an attacker. Returns null when neither side leads to a player.
     */
    private static Player getInvolvedPlayer(LivingEntity attacker, LivingEntity target) {
        if (attacker instanceof Player) {
            return (Player) attacker;
        }
        if (attacker instanceof OwnableEntity ownable && ownable.m_269323_() instanceof Player) {
            return (Player) ownable.m_269323_();
        }
        if (ModList.get().isLoaded("irons_spellbooks") && IronUtil.isPlayerSummon(attacker)) {
            return IronUtil.playerSummon(attacker);
        }

        if (target instanceof Player) {
            return (Player) target;
        }
        if (target instanceof OwnableEntity ownable && ownable.m_269323_() instanceof Player) {
            return (Player) ownable.m_269323_();
        }

        return null;
    }

    /**
     * Delegates the bit test to PersonalSettings.isEnabled.
     */
    private static boolean isSettingEnabled(int settings, int bit) {
        return PersonalSettings.isEnabled(settings, bit);
    }

    /**
     * Gives status effects from the extra list and the main list. When periodic is true, only main
     * entries marked to repeat are applied.
     */
    private static void applyStatusEffects(LivingEntity entity, List<Player> players, boolean periodic) {
        if (!entity.m_6084_() || entity.m_21223_() <= 0) return;

        // 仅对非玩家、非召唤物的敌对生物或非 Mob 生物生效
        if (entity instanceof Player || isPlayerSummon(entity)
                || !(entity instanceof Enemy || !(entity instanceof Mob))) {
            return;
        }

        // At least one listed player must have bit 5 set.
        if (!PersonalSettings.anyEnabled(players, 5)) {
            return;
        }

        // Extra entries hold an effect id and a level; an unreadable level becomes 1. The
        // amplifier is level − 1 clamped to 0..254, and -1 is passed as the duration.
        if (Config.STATUS_EFFECTS_EXTRA_ENABLED.get()
                && (Config.STATUS_EFFECTS_APPLIES_TO_SUMMON.get() || !isPlayerSummon(entity))) {
            double extraLevel = computeDifficultyLevel(players,
                    Config.STATUS_EFFECTS_EXTRA_USE_SUM.get(),
                    Config.STATUS_EFFECTS_EXTRA_USE_GLOBAL.get(),
                    Config.STATUS_EFFECTS_EXTRA_USE_HIGHEST.get());
            ExtraEntry ee = matchExtraEntry(entity, extraLevel, Config.STATUS_EFFECTS_EXTRA_LIST.get());
            if (ee != null && ee.params.size() >= 2) {
                String effectId = ee.params.get(0).trim();
                int level;
                try {
                    level = Integer.parseInt(ee.params.get(1).trim());
                } catch (NumberFormatException e) {
                    level = 1;
                }
                ResourceLocation rl = ResourceLocation.m_135820_(effectId);
                if (rl != null && ForgeRegistries.MOB_EFFECTS.containsKey(rl)) {
                    MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(rl);
                    if (effect != null
                            && (effect != EffectRegistry.GLUTTONY_ENHANCEMENT.get() || !entity.m_21023_(effect))) {
                        FOOUtil.addEffect(entity, effect, -1, Math.min(254, Math.max(0, level - 1)));
                    }
                }
            }
        }

        if (!Config.STATUS_EFFECTS_ENABLED.get()) return;
        if (!Config.STATUS_EFFECTS_APPLIES_TO_SUMMON.get() && isPlayerSummon(entity)) return;
        if (Config.STATUS_EFFECTS_ELITE_MOBS_ONLY.get() && !FOOUtil.isBossEntity(entity.m_6095_())) return;

        // The elite-only flag is inverted into useGlobal: with STATUS_ELITE_ONLY off, the all
        // value is used.
        double checkLevel = computeDifficultyLevel(players,
                Config.STATUS_USE_SUM.get(),
                !Config.STATUS_ELITE_ONLY.get(),
                Config.STATUS_EFFECT_USE_HIGHEST.get());

        if (checkLevel <= 0) return;

        // Each main entry is one string "required,effect id,level,duration,repeat", for example
        // "5,minecraft:strength,1,-1,false". Entries without exactly five parts are skipped.
        for (List<String> sub : Config.STATUS_EFFECTS_LIST.get()) {
            if (sub.size() != 1) continue;
            String[] parts = sub.get(0).split(",");
            if (parts.length != 5) continue;

            double req;
            try {
                req = Double.parseDouble(parts[0].trim());
            } catch (NumberFormatException e) {
                continue;
            }
            if (checkLevel < req) continue;

            String effectId = parts[1].trim();
            int level;
            int duration;
            try {
                level = Integer.parseInt(parts[2].trim());
                duration = Integer.parseInt(parts[3].trim());
            } catch (NumberFormatException e) {
                continue;
            }
            // Repeat must read literally true or false, in any case, or the entry is skipped
            // rather than treated as false.
            if (!(parts[4].trim().equalsIgnoreCase("true") || parts[4].trim().equalsIgnoreCase("false"))) continue;
            boolean repeat = Boolean.parseBoolean(parts[4].trim());
            if (periodic && !repeat) continue;

            // Level must be at least 1 and duration at least -1.
            if (level < 1 || duration < -1) continue;

            ResourceLocation rl = ResourceLocation.m_135820_(effectId);
            if (rl == null || !ForgeRegistries.MOB_EFFECTS.containsKey(rl)) continue;

            MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(rl);
            if (effect != null)
            {
                if (effect == EffectRegistry.GLUTTONY_ENHANCEMENT.get() && entity.m_21023_(effect))
                        continue;
                FOOUtil.addEffect(entity, effect, duration, Math.min(254, Math.max(0, level - 1)));
            }
        }
    }

    /**
     * Removes each managed effect whose instance reports m_19557_ below zero; other instances and
     * unmanaged effects stay.
     */
    private static void purgeManagedEffects(LivingEntity entity) {
        Set<MobEffect> managed = getManagedEffects();
        if (managed.isEmpty()) {
            return;
        }

        for (MobEffect effect : managed) {
            MobEffectInstance instance = entity.m_21124_(effect);
            if (instance != null && instance.m_19557_() < 0) {
                entity.m_21195_(effect);
            }
        }
    }

    /**
     * Builds the set on first call from the lists whose switches are on at that moment.
     */
    private static Set<MobEffect> getManagedEffects() {
        if (MANAGED_EFFECTS == null) {
            Set<MobEffect> set = new HashSet<>();
            if (Config.STATUS_EFFECTS_ENABLED.get()) {
                collectMainStatusEffects(Config.STATUS_EFFECTS_LIST.get(), set);
            }
            if (Config.STATUS_EFFECTS_EXTRA_ENABLED.get()) {
                collectExtraStatusEffects(Config.STATUS_EFFECTS_EXTRA_LIST.get(), set);
            }
            MANAGED_EFFECTS = set;
        }
        return MANAGED_EFFECTS;
    }

    /**
     * Collects the effect id from the second field of each well-formed main entry.
     */
    private static void collectMainStatusEffects(List<? extends List<String>> list, Set<MobEffect> out) {
        if (list == null) {
            return;
        }
        for (List<String> sub : list) {
            if (sub == null || sub.size() != 1) continue;
            String[] parts = sub.get(0).split(",");
            if (parts.length != 5) continue;
            addEffectById(out, parts[1].trim());
        }
    }

    /**
     * In an extra entry, index 3 is the first parameter, which holds the effect id.
     */
    private static void collectExtraStatusEffects(List<? extends List<String>> list, Set<MobEffect> out) {
        if (list == null) {
            return;
        }
        for (List<String> entry : list) {
            if (entry == null || entry.size() < 4) continue;
            addEffectById(out, entry.get(3).trim());
        }
    }

    /**
     * Ids that fail to parse or are not registered are skipped.
     */
    private static void addEffectById(Set<MobEffect> out, String id) {
        ResourceLocation rl = ResourceLocation.m_135820_(id);
        if (rl == null) return;
        MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(rl);
        if (effect != null) {
            out.add(effect);
        }
    }

    /**
     * Picks elite plus all, all, or elite, in that priority.
     */
    private static double configuredDifficulty(double finalElite, double finalAll, boolean useSum, boolean useGlobal) {
        return useSum ? finalElite + finalAll : (useGlobal ? finalAll : finalElite);
    }

    /**
     * Highest or average of each player's chosen value; an empty list gives 0. Two players with
     * elite 10 and 30 give an average of 20 and a highest of 30.
     */
    private static double computeDifficultyLevel(List<Player> players, boolean useSum, boolean useGlobal, boolean useHighest) {
        if (players.isEmpty()) return 0.0;
        if (useHighest) {
            double max = -Double.MAX_VALUE;
            for (Player p : players) {
                double e = p.getPersistentData().m_128459_("difficulty_steam:elite_difficulty");
                double a = p.getPersistentData().m_128459_("difficulty_steam:all_difficulty");
                double level = useSum ? e + a : (useGlobal ? a : e);
                if (level > max) max = level;
            }
            return max;
        } else {
            double sum = 0;
            for (Player p : players) {
                double e = p.getPersistentData().m_128459_("difficulty_steam:elite_difficulty");
                double a = p.getPersistentData().m_128459_("difficulty_steam:all_difficulty");
                sum += useSum ? e + a : (useGlobal ? a : e);
            }
            return sum / players.size();
        }
    }

    /**
     * Applies extra-list modifiers, then tiered difficulty modifiers, then special per-type
     * modifiers. The whole call needs a player nearby with bit 6 set.
     */
    private static void applyAttributeModifiers(LivingEntity entity) {
        boolean extraEnabled = Config.ATTRIBUTE_MODIFIERS_EXTRA_ENABLED.get();
        if (!Config.ATTRIBUTE_MODIFIERS_ENABLED.get() && !extraEnabled) return;
        if (entity.m_9236_().m_5776_()) return;
        if (!entity.m_6084_() || entity.m_21223_() <= 0) return;
        if (!Config.ATTRIBUTE_MODIFIERS_APPLIES_TO_SUMMON.get() && isPlayerSummon(entity)) return;
        // The elite-only restriction is ignored whenever the extra list is on.
        if (Config.ATTRIBUTE_MODIFIERS_ELITE_ONLY.get() && !FOOUtil.isBossEntity(entity.m_6095_()) && !extraEnabled) return;

        List<Player> players = entity.m_9236_().m_45976_(Player.class, entity.m_20191_().m_82400_(PersonalSettings.SCAN_RADIUS));
        if (players.isEmpty()) return;
        if (!PersonalSettings.anyEnabled(players, 6)) return;

        if (extraEnabled) {
            // The maximum is read before the old extra modifiers go, so a health update compares
            // with the maximum the entity had.
            double oldMax = entity.m_21233_();
            // All extra modifiers for this type are removed before matching, so leaving a level
            // range takes the old modifier away.
            removeExtraAttributeModifiers(entity);
            double extraLevel = computeExtraLevel(players,
                    Config.ATTRIBUTE_MODIFIERS_EXTRA_USE_SUM.get(),
                    Config.ATTRIBUTE_MODIFIERS_EXTRA_USE_GLOBAL.get(),
                    Config.ATTRIBUTE_MODIFIERS_EXTRA_USE_HIGHEST.get());
            ExtraEntry ee = matchExtraEntry(entity, extraLevel, Config.ATTRIBUTE_MODIFIERS_EXTRA_LIST.get());
            if (ee != null && ee.params.size() >= 3) {
                String attrId = ee.params.get(0).trim();
                double value;
                try {
                    value = Double.parseDouble(ee.params.get(1).trim());
                } catch (NumberFormatException e) {
                    // An unreadable value becomes 0.0 rather than skipping the entry.
                    value = 0.0;
                }
                AttributeModifier.Operation op = parseOperation(ee.params.get(2).trim().toUpperCase());
                if (op != null) {
                    ResourceLocation attrRL = ResourceLocation.m_135820_(attrId);
                    if (attrRL != null) {
                        Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(attrRL);
                        if (attribute != null && entity.m_21204_().m_22171_(attribute)) {
                            // The UUID comes from the type id and attribute id, matching the one
                            // rebuilt in removeExtraAttributeModifiers.
                            UUID uuid = UUID.nameUUIDFromBytes(("extra_attr_" + EntityType.m_20613_(entity.m_6095_()) + attrId).getBytes());
                            AttributeInstance instance = entity.m_21204_().m_22146_(attribute);
                            if (instance != null) {
                                instance.m_22120_(uuid);
                                instance.m_22118_(new AttributeModifier(uuid, "difficulty_extra_attr", value, op));
                                // Health is scaled in proportion to the maximum: 10 of 20, with
                                // the maximum becoming 30, turns into 15.
                                if (Config.ATTRIBUTE_MODIFIERS_UPDATE_HEALTH_ON_CHANGE.get() && attribute == Attributes.f_22276_) {
                                    double newMax = instance.m_22135_();
                                    if (oldMax > 0.0 && newMax > 0.0) {
                                        float newHealth = (float) (entity.m_21223_() * (newMax / oldMax));
                                        if (newHealth < 0.0f || !Float.isFinite(newHealth)) newHealth = 0.0f;
                                        entity.m_21153_(newHealth);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        if (!Config.ATTRIBUTE_MODIFIERS_ENABLED.get()) return;

        double playerLevel = computeDifficultyLevel(players,
                Config.ATTRIBUTE_MODIFIERS_USE_SUM.get(),
                Config.ATTRIBUTE_MODIFIERS_USE_GLOBAL.get(),
                Config.STATUS_EFFECT_USE_HIGHEST.get());

        // Innate values are added to match the value being used: both for sum mode, otherwise all
        // or elite.
        double innateElite = getInnateElite(entity);
        double innateAll = getInnateAll(entity);
        if (Config.ATTRIBUTE_MODIFIERS_USE_SUM.get()) {
            playerLevel += innateElite + innateAll;
        } else {
            playerLevel += Config.ATTRIBUTE_MODIFIERS_USE_GLOBAL.get() ? innateAll : innateElite;
        }

        // A level of zero or below strips every tier.
        if (playerLevel <= 0) {
            removeAllDifficultyModifiers(entity);
            return;
        }

        // Entries are [required level, attribute id, value, operation]. Tiers at or below the
        // level are applied, and higher ones removed, so a drop in difficulty takes them away.
        for (List<String> entry : Config.ATTRIBUTE_MODIFIERS_LIST.get()) {
            if (entry.size() != 4) continue;
            double requiredLevel;
            try { requiredLevel = Double.parseDouble(entry.get(0)); }
            catch (NumberFormatException e) { continue; }
            String attrId = entry.get(1);
            double value;
            try { value = Double.parseDouble(entry.get(2)); }
            catch (NumberFormatException e) { continue; }
            String opStr = entry.get(3).toUpperCase();
            AttributeModifier.Operation op = parseOperation(opStr);
            if (op == null) continue;

            ResourceLocation attrRL = ResourceLocation.m_135820_(attrId);
            if (attrRL == null) continue;
            Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(attrRL);
            if (attribute == null || !entity.m_21204_().m_22171_(attribute)) continue;

            // The UUID is keyed by attribute and the parsed level, so tiers of one attribute
            // stack, and "10" and "10.0" name the same tier.
            UUID modifierUUID = UUID.nameUUIDFromBytes(("attr_" + attrId + requiredLevel).getBytes());
            AttributeInstance instance = entity.m_21204_().m_22146_(attribute);

            if (playerLevel >= requiredLevel) {
                if (instance != null) {
                    double oldMax = entity.m_21233_();
                    instance.m_22120_(modifierUUID);
                    instance.m_22118_(new AttributeModifier(modifierUUID, "difficulty_steam_attr", value, op));
                    if (Config.ATTRIBUTE_MODIFIERS_UPDATE_HEALTH_ON_CHANGE.get() && attribute == Attributes.f_22276_) {
                        double newMax = instance.m_22135_();
                        if (oldMax > 0.0 && newMax > 0.0) {
                            float newHealth = (float) (entity.m_21223_() * (newMax / oldMax));
                            if (newHealth < 0.0f || !Float.isFinite(newHealth)) newHealth = 0.0f;
                            entity.m_21153_(newHealth);
                        }
                    }
                }
            } else {
                if (instance != null) {
                    instance.m_22120_(modifierUUID);
                }
            }
        }

        // 特殊怪物专属属性
        if (Config.ATTRIBUTE_MODIFIERS_SPECIAL_ENABLED.get()) {
            // Special modifiers apply by entity id at any level above zero, and they are
            // never removed here.
            String entityId = EntityType.m_20613_(entity.m_6095_()).toString();
            // Entries are [entity id, attribute id, value, operation]. The UUID per type and
            // attribute means re-adding replaces the modifier.
            for (List<String> entry : Config.ATTRIBUTE_MODIFIERS_SPECIAL_LIST.get()) {
                if (entry.size() != 4) continue;
                if (!entry.get(0).equals(entityId)) continue;
                String attrId = entry.get(1);
                double value;
                try { value = Double.parseDouble(entry.get(2)); }
                catch (NumberFormatException e) { continue; }
                String opStr = entry.get(3).toUpperCase();
                AttributeModifier.Operation op = parseOperation(opStr);
                if (op == null) continue;
                ResourceLocation attrRL = ResourceLocation.m_135820_(attrId);
                if (attrRL == null) continue;
                Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(attrRL);
                if (attribute == null || !entity.m_21204_().m_22171_(attribute)) continue;
                UUID uuid = UUID.nameUUIDFromBytes(("special_attr_" + entityId + attrId).getBytes());
                AttributeInstance instance = entity.m_21204_().m_22146_(attribute);
                if (instance != null) {
                    instance.m_22120_(uuid);
                    instance.m_22118_(new AttributeModifier(uuid, "difficulty_special_attr", value, op));
                }
            }
        }
    }

    /**
     * Rebuilds each tier's UUID the same way as applyAttributeModifiers and removes it.
     */
    private static void removeAllDifficultyModifiers(LivingEntity entity) {
        for (List<String> entry : Config.ATTRIBUTE_MODIFIERS_LIST.get()) {
            if (entry.size() != 4) continue;
            String attrId = entry.get(1);
            double requiredLevel;
            try { requiredLevel = Double.parseDouble(entry.get(0)); }
            catch (NumberFormatException e) { continue; }
            UUID uuid = UUID.nameUUIDFromBytes(("attr_" + attrId + requiredLevel).getBytes());
            ResourceLocation attrRL = ResourceLocation.m_135820_(attrId);
            if (attrRL == null) continue;
            Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(attrRL);
            if (attribute == null || !entity.m_21204_().m_22171_(attribute)) continue;
            AttributeInstance instance = entity.m_21204_().m_22146_(attribute);
            if (instance != null) instance.m_22120_(uuid);
        }
    }

    /**
     * Removes every extra modifier listed for this entity's type, whatever the current level.
     */
    private static void removeExtraAttributeModifiers(LivingEntity entity) {
        String entityId = EntityType.m_20613_(entity.m_6095_()).toString();
        for (List<String> entry : Config.ATTRIBUTE_MODIFIERS_EXTRA_LIST.get()) {
            if (entry.size() < 4 || !entry.get(0).trim().equals(entityId)) continue;
            String attrId = entry.get(3).trim();
            ResourceLocation attrRL = ResourceLocation.m_135820_(attrId);
            if (attrRL == null) continue;
            Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(attrRL);
            if (attribute == null || !entity.m_21204_().m_22171_(attribute)) continue;
            UUID uuid = UUID.nameUUIDFromBytes(("extra_attr_" + entityId + attrId).getBytes());
            AttributeInstance instance = entity.m_21204_().m_22146_(attribute);
            if (instance != null) instance.m_22120_(uuid);
        }
    }

    /**
     * Adds one modifier per listed attribute that grows with the difficulty of nearby players; a
     * level of zero or below removes them all.
     */
    private static void applyGrowthAttributes(LivingEntity entity) {
        if (!Config.GROWTH_ATTRIBUTE_ENABLED.get()) return;
        if (entity.m_9236_().m_5776_()) return;
        if (!entity.m_6084_() || entity.m_21223_() <= 0) return;
        if (!Config.GROWTH_ATTRIBUTE_APPLIES_TO_SUMMON.get() && isPlayerSummon(entity)) return;

        List<Player> players = entity.m_9236_().m_45976_(Player.class,
                entity.m_20191_().m_82400_(PersonalSettings.SCAN_RADIUS));
        if (players.isEmpty()) return;

        double level = computeDifficultyLevel(players,
                Config.GROWTH_ATTRIBUTE_USE_SUM.get(),
                Config.GROWTH_ATTRIBUTE_USE_GLOBAL.get(),
                Config.GROWTH_ATTRIBUTE_USE_HIGHEST.get());

        if (level <= 0) {
            removeAllGrowthModifiers(entity);
            return;
        }

        // The maximum matches the value in use: the sum of both maximums, the all maximum, or the
        // elite maximum.
        double maxLevel;
        if (Config.GROWTH_ATTRIBUTE_USE_SUM.get()) {
            maxLevel = Config.MAX_ALL_DIFFICULTY.get() + Config.MAX_ELITE_DIFFICULTY.get();
        } else if (Config.GROWTH_ATTRIBUTE_USE_GLOBAL.get()) {
            maxLevel = Config.MAX_ALL_DIFFICULTY.get();
        } else {
            maxLevel = Config.MAX_ELITE_DIFFICULTY.get();
        }

        // Entries are [attribute id, value per level, operation].
        for (List<String> entry : Config.GROWTH_ATTRIBUTE_LIST.get()) {
            if (entry.size() != 3) continue;
            String attrId = entry.get(0);
            double value;
            try {
                value = Double.parseDouble(entry.get(1));
            } catch (NumberFormatException e) {
                continue;
            }
            String opStr = entry.get(2).toUpperCase();
            AttributeModifier.Operation op = parseOperation(opStr);
            if (op == null) continue;

            String[] ns = attrId.split(":", 2);
            // The attribute id's namespace must be a loaded mod id, otherwise the entry is
            // skipped.
            if (ns.length < 2 || !ModList.get().isLoaded(ns[0])) continue;

            ResourceLocation attrRL = ResourceLocation.m_135820_(attrId);
            if (attrRL == null) continue;
            Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(attrRL);
            if (attribute == null || !entity.m_21204_().m_22171_(attribute)) continue;

            double growth;
            // Scaled mode uses the share of the maximum: value 0.5 at level 40 of 100 gives 0.2.
            // Unscaled it gives 20.
            if (Config.GROWTH_ATTRIBUTE_MAX_SCALED.get()) {
                growth = value * (level / Math.max(1.0, maxLevel));
            } else {
                growth = value * level;
            }

            // One UUID per attribute id, so each refresh replaces the previous growth value.
            UUID uuid = UUID.nameUUIDFromBytes(("growth_attr_" + attrId).getBytes());
            AttributeInstance instance = entity.m_21204_().m_22146_(attribute);
            if (instance != null) {
                double oldMax = entity.m_21233_();
                instance.m_22120_(uuid);
                instance.m_22118_(new AttributeModifier(uuid, "difficulty_growth_attr", growth, op));

                if (Config.GROWTH_ATTRIBUTE_UPDATE_HEALTH_ON_CHANGE.get() &&
                        attribute == Attributes.f_22276_) {
                    double newMax = instance.m_22135_();
                    if (oldMax > 0.0 && newMax > 0.0) {
                        float newHealth = (float) (entity.m_21223_() * (newMax / oldMax));
                        if (newHealth < 0.0f || !Float.isFinite(newHealth)) newHealth = 0.0f;
                        entity.m_21153_(newHealth);
                    }
                }
            }
        }
    }

    /**
     * Removes growth modifiers without the namespace check that applyGrowthAttributes makes.
     */
    private static void removeAllGrowthModifiers(LivingEntity entity) {
        for (List<String> entry : Config.GROWTH_ATTRIBUTE_LIST.get()) {
            if (entry.size() != 3) continue;
            String attrId = entry.get(0);
            ResourceLocation attrRL = ResourceLocation.m_135820_(attrId);
            if (attrRL == null) continue;
            Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(attrRL);
            if (attribute == null || !entity.m_21204_().m_22171_(attribute)) continue;
            UUID uuid = UUID.nameUUIDFromBytes(("growth_attr_" + attrId).getBytes());
            AttributeInstance instance = entity.m_21204_().m_22146_(attribute);
            if (instance != null) instance.m_22120_(uuid);
        }
    }

    /**
     * Expects an upper-case name; any other name gives null and the entry is skipped.
     */
    private static AttributeModifier.Operation parseOperation(String opStr) {
        return switch (opStr) {
            case "ADDITION" -> AttributeModifier.Operation.ADDITION;
            case "MULTIPLY_BASE" -> AttributeModifier.Operation.MULTIPLY_BASE;
            case "MULTIPLY_TOTAL" -> AttributeModifier.Operation.MULTIPLY_TOTAL;
            default -> null;
        };
    }

    /**
     * Returns the value of the first "id,value" entry for this type. An unreadable number moves on
     * to later entries, and no match gives 0.
     */
    private static double getInnateElite(LivingEntity entity) {
        if (!Config.INNATE_ELITE_ENABLED.get()) return 0;
        String id = EntityType.m_20613_(entity.m_6095_()).toString();
        for (List<String> sub : Config.INNATE_ELITE_LIST.get()) {
            if (sub.size() == 1) {
                String[] parts = sub.get(0).split(",");
                if (parts.length == 2 && parts[0].trim().equals(id)) {
                    try {
                        return Double.parseDouble(parts[1].trim());
                    } catch (NumberFormatException ignored) {}
                }
            }
        }
        return 0;
    }

    /**
     * Same lookup as getInnateElite, on the all list.
     */
    private static double getInnateAll(LivingEntity entity) {
        if (!Config.INNATE_ALL_ENABLED.get()) return 0;
        String id = EntityType.m_20613_(entity.m_6095_()).toString();
        for (List<String> sub : Config.INNATE_ALL_LIST.get()) {
            if (sub.size() == 1) {
                String[] parts = sub.get(0).split(",");
                if (parts.length == 2 && parts[0].trim().equals(id)) {
                    try {
                        return Double.parseDouble(parts[1].trim());
                    } catch (NumberFormatException ignored) {}
                }
            }
        }
        return 0;
    }

    /**
     * Bends the level along a power curve: level 50 of 100 with exponent 2 gives 100 × 0.25 = 25,
     * and exponent 1 leaves it unchanged.
     */
    private static double getEffectiveLevel(double level, double maxLevel) {
        if (!Config.CURVE_ENABLED.get() || maxLevel <= 0) return level;
        double ratio = level / maxLevel;
        return maxLevel * Math.pow(ratio, Config.CURVE_EXPONENT.get());
    }

    /**
     * Damage type tags tested by shouldBypassDifficultyReduction, each behind its own config
     * switch.
     */
    private static final TagKey<DamageType> TAG_BYPASSES_RESISTANCE =
            TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("minecraft", "bypasses_resistance"));
    private static final TagKey<DamageType> TAG_BYPASSES_INVULNERABILITY =
            TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("minecraft", "bypasses_invulnerability"));
    private static final TagKey<DamageType> TAG_BYPASSES_ENCHANTMENTS =
            TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("minecraft", "bypasses_enchantments"));
    private static final TagKey<DamageType> TAG_BYPASSES_COOLDOWN =
            TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("minecraft", "bypasses_cooldown"));

    /**
     * Per-entity adaptation state: ids most-recent-first, stack counts, and the tick of the last
     * stack, kept in step under the entry's lock.
     */
    private static class DamageAdaptData {
        final List<String> memory = new ArrayList<>();
        final Map<String, Integer> adaption = new HashMap<>();
        final Map<String, Long> lastStackTick = new HashMap<>();
    }
    /**
     * Weak keys let an entity's data go away with the entity; the synchronized wrapper guards
     * lookups and inserts.
     */
    private static final Map<LivingEntity, DamageAdaptData> ENTITY_ADAPT_DATA =
            Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Per-entity rapid-hit state: the last hit tick, whether any hit happened, the combined count
     * and per-type counts.
     */
    private static class RapidDamageData {
        long lastDamageTick = 0;
        boolean hasPreviousDamage = false;
        int consecutiveCount = 0;
        Map<String, Integer> typeCounts = new HashMap<>();
    }
    private static final Map<LivingEntity, RapidDamageData> ENTITY_RAPID_DATA =
            Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * The last elite and all values seen per player, compared every 20 ticks to decide on a
     * modifier refresh.
     */
    private static final Map<Player, double[]> LAST_DIFFICULTY = new HashMap<>();

    /**
     * One parsed extra-list row: entity id, inclusive level range, and the remaining fields as
     * parameters.
     */
    private static class ExtraEntry {
        final String entityId;
        final double minLevel;
        final double maxLevel;
        final List<String> params;

        ExtraEntry(String entityId, double minLevel, double maxLevel, List<String> params) {
            this.entityId = entityId;
            this.minLevel = minLevel;
            this.maxLevel = maxLevel;
            this.params = params;
        }
    }

    /**
     * Rows are [entity id, min, max, params...]. Fewer than three fields or unreadable bounds give
     * null; the parameters are copied.
     */
    private static ExtraEntry parseExtraEntry(List<String> entry) {
        if (entry.size() < 3) return null;
        String entityId = entry.get(0).trim();
        double minLevel;
        double maxLevel;
        try {
            minLevel = Double.parseDouble(entry.get(1).trim());
            maxLevel = Double.parseDouble(entry.get(2).trim());
        } catch (NumberFormatException e) {
            return null;
        }
        List<String> params = new ArrayList<>(entry.subList(3, entry.size()));
        return new ExtraEntry(entityId, minLevel, maxLevel, params);
    }

    /**
     * Returns the first row for this type with min ≤ level ≤ max, so overlapping ranges go to the
     * earlier row. Rows are parsed again on every call.
     */
    private static ExtraEntry matchExtraEntry(LivingEntity entity, double level, List<? extends List<String>> list) {
        if (list == null || list.isEmpty()) return null;
        String entityId = EntityType.m_20613_(entity.m_6095_()).toString();
        for (List<String> entry : list) {
            ExtraEntry ee = parseExtraEntry(entry);
            if (ee == null) continue;
            if (!ee.entityId.equals(entityId)) continue;
            if (level >= ee.minLevel && level <= ee.maxLevel) {
                return ee;
            }
        }
        return null;
    }

    /**
     * Parses one parameter, returning the fallback when it is missing or unreadable.
     */
    private static double parseExtraParam(ExtraEntry ee, int index, double fallback) {
        if (ee == null || ee.params.size() <= index) return fallback;
        try {
            return Double.parseDouble(ee.params.get(index).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Same as computeDifficultyLevel, for a list that has already been scanned.
     */
    private static double computeExtraLevel(List<Player> players, boolean useSum, boolean useGlobal, boolean useHighest) {
        return computeDifficultyLevel(players, useSum, useGlobal, useHighest);
    }

    /**
     * Scans for players within SCAN_RADIUS first and gives 0 when there are none.
     */
    private static double computeExtraLevel(LivingEntity entity, boolean useSum, boolean useGlobal, boolean useHighest) {
        List<Player> players = entity.m_9236_().m_45976_(Player.class, entity.m_20191_().m_82400_(PersonalSettings.SCAN_RADIUS));
        if (players.isEmpty()) return 0.0;
        return computeDifficultyLevel(players, useSum, useGlobal, useHighest);
    }

    /**
     * Non-players that have had their first player-nearby setup; weak keys drop entities that are
     * no longer referenced.
     */
    private static final Set<LivingEntity> STATUS_EFFECT_PLAYER_SEEN = Collections.newSetFromMap(new WeakHashMap<>());

}
