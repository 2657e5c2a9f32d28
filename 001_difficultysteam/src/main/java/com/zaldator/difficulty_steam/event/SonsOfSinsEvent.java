/*
 * Keeps entities whose type id is sons_of_sins:guzzler or sons_of_sins:betrayed_guzzler out of
 * every level while Config.REMOVE_SONS_OF_SINS_GUZZLER is on. onJoinLevel cancels the join for a
 * matching entity at highest priority. onServerTick sweeps all levels on every 20th END tick to
 * catch any that still got in. Both paths use isTarget to match, and both call m_142687_ with
 * DISCARDED only when m_6084_ returns true.
 */
package com.zaldator.difficulty_steam.event;

import com.zaldator.difficulty_steam.config.Config;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class SonsOfSinsEvent {

    private static final String GUZZLER_ID = "sons_of_sins:guzzler";
    private static final String BETRAYED_GUZZLER_ID = "sons_of_sins:betrayed_guzzler";

    /**
     * Matches on the full namespaced string of the entity type's key, so only these two exact ids
     * match. Other ids from the same namespace do not, and a null entity gives false.
     */
    private static boolean isTarget(Entity e) {
        if (e == null) return false;
        String id = EntityType.m_20613_(e.m_6095_()).toString();
        return GUZZLER_ID.equals(id) || BETRAYED_GUZZLER_ID.equals(id);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onJoinLevel(EntityJoinLevelEvent event) {
        if (!Config.REMOVE_SONS_OF_SINS_GUZZLER.get()) return;
        Entity e = event.getEntity();
        if (!isTarget(e)) return;
        // The join is cancelled whatever m_6084_ returns. The entity object itself is discarded
        // only when that check passes.
        event.setCanceled(true);
        if (e.m_6084_()) e.m_142687_(Entity.RemovalReason.DISCARDED);
    }

    /**
     * Counts only END phases while the option is on, so turning the option off pauses the 20-tick
     * cycle where it stands.
     */
    private static int tickCounter = 0;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!Config.REMOVE_SONS_OF_SINS_GUZZLER.get()) return;

        // 每20 tick低频清理
        tickCounter++;
        // Example: counts 20, 40 and 60 pass, so the sweep runs once in twenty END ticks.
        if (tickCounter % 20 != 0) return;

        for (ServerLevel level : event.getServer().m_129785_()) {
            // 先收集再移除，避免遍历实体列表时修改它
            List<Entity> toRemove = null;
            for (Entity e : level.m_142646_().m_142273_()) {
                if (e != null && isTarget(e)) {
                    if (toRemove == null) toRemove = new ArrayList<>();
                    toRemove.add(e);
                }
            }
            // toRemove stays null when a level has no match, so no list is allocated on the common
            // path.
            if (toRemove == null) continue;
            for (Entity e : toRemove) {
                // An entity collected above may no longer pass m_6084_ by the time it is reached,
                // and is then skipped.
                if (!e.m_6084_()) continue;
                e.m_142687_(Entity.RemovalReason.DISCARDED);
            }
        }
    }
}
