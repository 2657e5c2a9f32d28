/*
 * Runs server-side fixes for entities from other mods, keyed by their registry id strings. Most
 * handlers act only while Config.goety_awaken_fix is on. Two servant types and a boulder
 * projectile are blocked on join or discarded when they tick. Each nameless-one boss is raised to
 * full health once, guarded by a persistent flag. Death-fire entities are counted every 20 server
 * ticks and discarded on the fifth count; this timer does not check the config flag. Plague
 * zombies are held to at most three per level: new ones are refused at join, and every 20 ticks
 * any excess is trimmed by priority and health.
 */
package com.zaldator.difficulty_steam.event;

import com.zaldator.difficulty_steam.config.Config;
import com.zaldator.difficulty_steam.util.GoetyAwakenUtil;
import com.k1sak1.goetyawaken.common.entities.hostile.undead.necromancer.AbstractNamelessOne;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class GoetyAwakenEvent {

    /**
     * Persistent boolean flag marking a nameless one that has already been synced and healed, so
     * the heal runs only once per entity.
     */
    public static final String namelessSt = "difficulty_steam:nameless";

    /**
     * Compares the full registry id string, so only these two exact entity types are cancelled
     * before they enter the level.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void addMode(EntityJoinLevelEvent event) {
        if (Config.goety_awaken_fix.get()) {
            Entity entity = event.getEntity();
            if(EntityType.m_20613_(entity.m_6095_()).toString().equals("goetyawaken:endersent_servant") || EntityType.m_20613_(entity.m_6095_()).toString().equals("goetyawaken:ender_keeper_servant")) {
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void tick(LivingEvent.LivingTickEvent event) {
        if (!Config.goety_awaken_fix.get()) {return;}

        LivingEntity livingEntity = event.getEntity();

        // Discards the same two servant types, and also the boulder projectile, whenever one of
        // them ticks. Processing then continues to the flag check below.
        if (EntityType.m_20613_(livingEntity.m_6095_()).toString().equals("goetyawaken:endersent_servant") || EntityType.m_20613_(livingEntity.m_6095_()).toString().equals("goetyawaken:ender_keeper_servant")) {
            livingEntity.m_142687_(Entity.RemovalReason.DISCARDED);
        } else if(EntityType.m_20613_(livingEntity.m_6095_()).toString().equals("mowziesmobs:boulder_projectile")) {
            livingEntity.m_142687_(Entity.RemovalReason.DISCARDED);
        }

        if (!livingEntity.getPersistentData().m_128471_(namelessSt)) {
            // While f_19797_ is 0 or 1 the entity is skipped without setting the flag, so the
            // check runs again on later ticks; from a value of 2 onward the nameless-one branch
            // can run.
            if (livingEntity.f_19797_ < 2) {
                return;
            }
            if (livingEntity instanceof AbstractNamelessOne abstractNamelessOne) {
                // The flag is set before the sync and heal, so every later tick skips this whole
                // block for this entity.
                livingEntity.getPersistentData().m_128379_(namelessSt,true);
                GoetyAwakenUtil.syncMaxCombatProgress(abstractNamelessOne);
                // Sets health to max and then heals by max as well, leaving the entity at full
                // health after syncMaxCombatProgress runs.
                abstractNamelessOne.m_21153_(abstractNamelessOne.m_21233_());
                abstractNamelessOne.m_5634_(abstractNamelessOne.m_21233_());
            }
        }

    }

    // ── Death Fire 定时清理 ───────────────────────────────────────────────────
    // 每 DEATH_FIRE_INTERVAL tick 为每个死亡之火计数一次，
    // 计数达到 DEATH_FIRE_MAX 后将其移除。

    private static final String DEATH_FIRE_ID = "goetyawaken:death_fire";
    private static final String DEATH_FIRE_COUNT_KEY = "difficulty_steam:death_fire_count";
    private static final int DEATH_FIRE_INTERVAL = 20;
    private static final int DEATH_FIRE_MAX = 5;

    /**
     * A single counter shared by all levels. It increases once per server tick and is never reset,
     * so every 20th tick processes every level at once.
     */
    private static int deathFireTickCounter = 0;

    @SubscribeEvent
    public static void deathFireTimer(TickEvent.ServerTickEvent event) {
        // Only the END phase counts, which keeps the counter at one step per server tick.
        if (event.phase != TickEvent.Phase.END) return;
        deathFireTickCounter++;
        if (deathFireTickCounter % DEATH_FIRE_INTERVAL != 0) return;

        for (ServerLevel level : event.getServer().m_129785_()) {
            // 先收集待移除的实体，避免在遍历中修改 list
            List<Entity> toRemove = null;
            for (Entity e : level.m_142646_().m_142273_()) {
                if (e == null) continue;
                if (!EntityType.m_20613_(e.m_6095_()).toString().equals(DEATH_FIRE_ID)) continue;

                // 用实体 PersistentData 记录已经历的计数周期
                var tag = e.getPersistentData();
                // A missing count reads as 0, so the first period stores 1. Periods 1 to 4 store
                // their values, and the fifth yields 5, which is at least DEATH_FIRE_MAX, so the
                // entity is queued instead. Because the first count can land anywhere within 20
                // ticks of spawning, a death fire lasts about 80 to 100 ticks.
                int count = tag.m_128451_(DEATH_FIRE_COUNT_KEY) + 1;

                if (count >= DEATH_FIRE_MAX) {
                    if (toRemove == null) toRemove = new ArrayList<>();
                    toRemove.add(e);
                } else {
                    tag.m_128405_(DEATH_FIRE_COUNT_KEY, count);
                }
            }
            // Removal happens after the scan, and only entities for which m_6084_ is true are
            // discarded.
            if (toRemove != null) {
                for (Entity e : toRemove) {
                    if (e.m_6084_()) {
                        e.m_142687_(Entity.RemovalReason.DISCARDED);
                    }
                }
            }
        }
    }
    //conquest plague control
    private static final String PLAGUE_BRINGER = "goetyawaken:bouldering_zombie";
    private static final String PLAGUE_BDOWNED = "goetyawaken:frozen_zombie";
    private static final String PLAGUE_BRINGER_P2 = "faded_conquest_2:pbprefight";
    private static final int PLAGUE_MAX = 3;

    /**
     * Kept separate from the death-fire counter and advanced only while the config flag is on, so
     * its phase freezes while the fix is disabled.
     */
    private static int plagueTickCounter = 0;

    /** 优先击杀顺序：PLAGUE_BDOWNED → PLAGUE_BRINGER → PLAGUE_BRINGER_P2, 其余最低优先 */
    private static int plaguePriority(String id) {
        if (PLAGUE_BDOWNED.equals(id)) return 0;
        if (PLAGUE_BRINGER.equals(id)) return 1;
        if (PLAGUE_BRINGER_P2.equals(id)) return 2;
        return 3;
    }

    private static boolean isPlagueEntity(Entity e) {
        String id = EntityType.m_20613_(e.m_6095_()).toString();
        return PLAGUE_BRINGER.equals(id)
                || PLAGUE_BDOWNED.equals(id)
                || PLAGUE_BRINGER_P2.equals(id);
    }

    @SubscribeEvent
    public static void conquestPlagueControl(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!Config.goety_awaken_fix.get()) return;
        plagueTickCounter++;
        if (plagueTickCounter % 20 != 0) return;

        for (ServerLevel level : event.getServer().m_129785_()) {
            enforcePlagueLimit(level);
        }
    }

    /**
     * Only LivingEntity instances with one of the three plague ids are considered.
     */
    private static void enforcePlagueLimit(ServerLevel level) {
        List<LivingEntity> candidates = new ArrayList<>();
        for (Entity e : level.m_142646_().m_142273_()) {
            if (!(e instanceof LivingEntity le)) continue;
            if (!isPlagueEntity(e)) continue;
            candidates.add(le);
        }

        // Three or fewer candidates are left alone, so trimming starts at the fourth.
        if (candidates.size() <= PLAGUE_MAX) return;

        // 按优先级排序
        // 排序策略：
        //   1. 分类优先级（数字越小越优先击杀）：
        //      PLAGUE_BDOWNED(0) → PLAGUE_BRINGER(1) → PLAGUE_BRINGER_P2(2) → 其他(3)
        //   2. 同类别内：剩余血量越多越优先击杀（return Float.compare(b, a) → 大血量排前面被移除）
        //   3. 计算在 3 上限外的部分，从头开始清理高优先级候选
        // 只保留排在最后的 3 个，其余全部移除。
        candidates.sort((a, b) -> {
            String ka = EntityType.m_20613_(a.m_6095_()).toString();
            String kb = EntityType.m_20613_(b.m_6095_()).toString();
            int pa = plaguePriority(ka);
            int pb = plaguePriority(kb);
            if (pa != pb) return Integer.compare(pa, pb);
            // 同类型：血量高的优先击杀
            return Float.compare(b.m_21223_(), a.m_21223_());
        });

        // Example: two frozen zombies, two bouldering zombies and one pbprefight give 5
        // candidates, so toRemove is 2. Both frozen zombies are discarded, the one with more
        // health first in order, and the other three stay.
        int toRemove = candidates.size() - PLAGUE_MAX;
        for (int i = 0; i < toRemove; i++) {
            LivingEntity e = candidates.get(i);
            if (e.m_6084_()) {
                e.m_142687_(Entity.RemovalReason.DISCARDED);
            }
        }
    }

    /**
     * 阻止新生成的瘟疫实体累积：
     * 当世界中瘟疫实体总数 ≥ PLAGUE_MAX 个时，新实体直接取消加入世界。
     */
    @SubscribeEvent
    public static void conquestPlagueJoinControl(EntityJoinLevelEvent event) {
        if (!Config.goety_awaken_fix.get()) return;
        Entity e = event.getEntity();
        if (!isPlagueEntity(e)) return;

        // Only server levels are counted; on any other level the join goes ahead unchanged.
        if (event.getLevel() instanceof ServerLevel level) {
            long existing = countPlagueEntities(level);
            // Example: with three plague entities already counted, a fourth is cancelled and also
            // marked discarded, so it never enters the level.
            if (existing >= PLAGUE_MAX) {
                event.setCanceled(true);
                e.m_142687_(Entity.RemovalReason.DISCARDED);
            }
        }
    }

    /**
     * Counts every entity with a plague id, not just LivingEntity ones, so the join check can
     * reach the limit on entities that the trim step ignores.
     */
    private static long countPlagueEntities(ServerLevel level) {
        long count = 0;
        for (Entity e : level.m_142646_().m_142273_()) {
            if (isPlagueEntity(e)) count++;
        }
        return count;
    }


}
