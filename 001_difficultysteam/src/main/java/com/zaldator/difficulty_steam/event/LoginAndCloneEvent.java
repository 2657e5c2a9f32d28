/*
 * Carries this mod's per-player NBT over when a player entity is replaced, and fills in defaults
 * on clone and login, followed each time by a client sync. On clone, six keys are copied by their
 * stored tag type, the two tick totals are copied as longs, and every `killcount_`-prefixed key is
 * copied as an int. After copying, display_enabled defaults to true and personal_settings to
 * PersonalSettings.ALL_ON where they are still missing. Login applies only the personal_settings
 * default before syncing.
 */
package com.zaldator.difficulty_steam.event;

import com.zaldator.difficulty_steam.item.DifficultyDetectorItem;
import com.zaldator.difficulty_steam.util.PersonalSettings;

import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The annotation registers these static handlers on the event bus under the `difficulty_steam` mod
 * id.
 */
@Mod.EventBusSubscriber(modid = "difficulty_steam")
public class LoginAndCloneEvent {

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Returns early when f_46443_ is set on the new player's level.
        if (event.getEntity().m_9236_().f_46443_) return;

        Player original = event.getOriginal();
        Player newPlayer = event.getEntity();
        CompoundTag originalData = original.getPersistentData();
        CompoundTag newData = newPlayer.getPersistentData();

        String[] keys = {
                "difficulty_steam:elite_difficulty",
                "difficulty_steam:all_difficulty",
                "difficulty_steam:display_enabled",
                "difficulty_steam:kill_count",
                "difficulty_steam:personal_settings",
                "difficulty_steam:death_count"
        };

        // Each key is copied with the accessor matching its tag type. Keys absent from the old
        // data are skipped, and any other tag type is ignored, so the value on the new player
        // stays unchanged.
        for (String k : keys) {
            if (originalData.m_128441_(k)) {
                Tag tag = originalData.m_128423_(k);
                if (tag instanceof ByteTag) {
                    newData.m_128379_(k, originalData.m_128471_(k));
                } else if (tag instanceof IntTag) {
                    newData.m_128405_(k, originalData.m_128451_(k));
                } else if (tag instanceof DoubleTag) {
                    newData.m_128347_(k, originalData.m_128459_(k));
                } else if (tag instanceof LongTag) {
                    newData.m_128356_(k, originalData.m_128454_(k));
                } else if (tag instanceof StringTag) {
                    newData.m_128359_(k, originalData.m_128461_(k));
                }
            }
        }

        if (originalData.m_128441_("difficulty_steam:time_all_ticks")) {
            newData.m_128356_("difficulty_steam:time_all_ticks", originalData.m_128454_("difficulty_steam:time_all_ticks"));
        }
        if (originalData.m_128441_("difficulty_steam:time_elite_ticks")) {
            newData.m_128356_("difficulty_steam:time_elite_ticks", originalData.m_128454_("difficulty_steam:time_elite_ticks"));
        }

        // Each prefixed key is read with the int accessor, so a non-int value under such a key is
        // written as 0.
        for (String key : originalData.m_128431_()) {
            if (key.startsWith("difficulty_steam:killcount_")) {
                int value = originalData.m_128451_(key);
                newData.m_128405_(key, value);
            }
        }

        // The defaults run after copying, so they only fill keys that the old player never had.
        if (!newData.m_128441_("difficulty_steam:display_enabled")) {
            newData.m_128379_("difficulty_steam:display_enabled", true);
        }
        if (!newData.m_128441_("difficulty_steam:personal_settings")) {
            // ALL_ON (-1) is the initial value for personal settings on players who never had one
            // set.
            newData.m_128405_("difficulty_steam:personal_settings", PersonalSettings.ALL_ON);
        }

        // Only a ServerPlayer can be synced; the client then receives the copied values right
        // away.
        if (newPlayer instanceof ServerPlayer sp) {
            DifficultyDetectorItem.syncToClient(sp);
        }
    }

    /**
     * Login writes only the personal_settings default; display_enabled can stay absent, and status
     * treats an absent flag as on.
     */
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            if (!sp.getPersistentData().m_128441_("difficulty_steam:personal_settings")) {
                sp.getPersistentData().m_128405_("difficulty_steam:personal_settings", PersonalSettings.ALL_ON);
            }
            DifficultyDetectorItem.syncToClient(sp);
        }
    }

}
