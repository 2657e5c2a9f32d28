/*
 * Periodically clears attack targets that the enabled config rules forbid. onServerTick walks
 * every entity of every level on each Nth END tick, with N taken from
 * SUMMON_FRIENDLY_TICK_INTERVAL, and passes each Mob holding a target other than itself to
 * shouldClearTarget. That method checks up to three rules, all built on getOwner, which reads an
 * owner from OwnableEntity or IMagicSummon. Nothing here stops a target from being set; it only
 * clears targets that are present at sweep time.
 */
package com.zaldator.difficulty_steam.event;

import com.zaldator.difficulty_steam.config.Config;

import io.redspace.ironsspellbooks.entity.mobs.IMagicSummon;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * 定期清理召唤物目标：
 * 1. 同主人召唤物互相不打
 * 2. 根主人（向上回溯至多两级）均为玩家的召唤物互相不打
 * 3. 召唤物不打自己的直属主人（或主人的主人）
 */
public class SummonFriendlyEvent {

    /**
     * Counts END ticks only while at least one of the three rules is enabled.
     */
    private static int tickCounter = 0;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        if (!Config.SUMMON_SAME_OWNER_NO_HOSTILE.get()
                && !Config.SUMMON_ALL_PLAYER_OWNED_NO_HOSTILE.get()
                && !Config.SUMMON_NO_HOSTILE_OWNER.get()) {
            return;
        }

        // Math.max keeps a configured interval of 0 or below from reaching the modulo. For
        // example, 0 becomes 1, so the sweep runs on every tick.
        int interval = Math.max(1, Config.SUMMON_FRIENDLY_TICK_INTERVAL.get());
        tickCounter++;
        if (tickCounter % interval != 0) return;

        for (ServerLevel level : event.getServer().m_129785_()) {
            // 遍历所有实体，找到任何Mob并清除不合规目标
            for (Entity e : level.m_142646_().m_142273_()) {
                if (!(e instanceof Mob mob)) continue;
                LivingEntity target = mob.m_5448_();
                if (target == null) continue;
                // A mob whose target is itself is skipped, so no rule ever clears that case.
                if (target == mob) continue;

                if (shouldClearTarget(mob, target)) {
                    mob.m_6710_(null);
                }
            }
        }
    }

    /**
     * Returns true on the first enabled rule that matches; since any match clears the target, the
     * order only decides how much work is done.
     */
    private static boolean shouldClearTarget(Mob mob, LivingEntity target) {
        // 召唤物不打自己的主人/主人的主人
        if (Config.SUMMON_NO_HOSTILE_OWNER.get()) {
            if (isOwnerOrOwnerOfOwner(mob, target)) return true;
        }

        // 同一直属主人
        if (Config.SUMMON_SAME_OWNER_NO_HOSTILE.get()) {
            Entity mobOwner = getOwner(mob);
            Entity targetOwner = getOwner(target);
            // Uses reference equality. Two ownerless mobs, where both owners are null, are not
            // treated as sharing an owner.
            if (mobOwner != null && mobOwner == targetOwner) return true;

            // 同一“主人的主人”
            Entity mobOwner2 = mobOwner == null ? null : getOwner(mobOwner);
            Entity targetOwner2 = targetOwner == null ? null : getOwner(targetOwner);
            // Compares the owners' owners, for example two summons whose owners are different
            // summons of one player.
            if (mobOwner2 != null && mobOwner2 == targetOwner2) return true;
        }

        // 双方根主人均为玩家
        if (Config.SUMMON_ALL_PLAYER_OWNED_NO_HOSTILE.get()) {
            Entity mobOwner = getUltimateOwner(mob);
            Entity targetOwner = getUltimateOwner(target);
            // getUltimateOwner climbs at most two steps, so for a deeper chain the entity two
            // steps up decides the result, and it may not be a Player.
            if (mobOwner instanceof Player && targetOwner instanceof Player) {
                return true;
            }
        }

        return false;
    }

    /**
     * Looks one and two steps up the mob's owner chain only; the target's own owners are not
     * consulted.
     */
    private static boolean isOwnerOrOwnerOfOwner(Mob mob, LivingEntity target) {
        Entity owner = getOwner(mob);
        if (owner == null) return false;
        if (owner == target) return true;
        Entity ownersOwner = getOwner(owner);
        return ownersOwner != null && ownersOwner == target;
    }

    /**
     * OwnableEntity is tried first. For an entity implementing both interfaces, the IMagicSummon
     * summoner is used only when the OwnableEntity owner is null.
     */
    private static Entity getOwner(Entity e) {
        if (e == null) return null;
        if (e instanceof OwnableEntity oe) {
            LivingEntity owner = oe.m_269323_();
            if (owner != null) return owner;
        }
        if (e instanceof IMagicSummon ms) {
            Entity ms_owner = ms.getSummoner();
            if (ms_owner != null) return ms_owner;
        }
        return null;
    }

    /**
     * 最多向上回溯2级，没有主人时返回null
     */
    private static Entity getUltimateOwner(Entity e) {
        Entity cur = e;
        for (int i = 0; i < 2; i++) {
            Entity next = getOwner(cur);
            if (next == null) break;
            cur = next;
        }
        // Example: a summon owned by a player returns the player after one step. An entity with no
        // owner leaves cur equal to e and yields null.
        return cur == e ? null : cur;
    }
}
