/*
 * Reads and writes two per-player difficulty values kept in the player's persistent data under
 * fixed keys. Each setter clamps the requested value to a range taken from config, stores it,
 * pushes it to the client through the detector item's sync, and can message the player. The
 * collection overloads loop over the single-player setter with notification off. The getters
 * return the stored value unclamped.
 */
package com.zaldator.difficulty_steam.api;

import com.zaldator.difficulty_steam.config.Config;
import com.zaldator.difficulty_steam.item.DifficultyDetectorItem;

import java.util.Collection;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Difficulty Steam 公共 API
 * <p>
 * 提供对玩家难度值的读取与设置接口，供其他模组直接调用。
 * 设置方法（setXxx）会将数值裁剪到 {@link Config} 中配置的上下限，
 * 并触发客户端同步。读取方法（getXxx）读取玩家持久化 NBT 中的值。
 * </p>
 */
public final class DifficultySteamAPI {

    /**
     * Holds only static helpers, so instantiation is blocked.
     */
    private DifficultySteamAPI() {
    }

    // ==================== 难度值 获取 ====================

    /**
     * 获取指定玩家的全局难度值（通用难度）。
     */
    public static double getGlobalDifficulty(Player player) {
        // The key must match the one setGlobalDifficulty writes, and the value comes back as
        // stored, without clamping.
        return player.getPersistentData().m_128459_("difficulty_steam:all_difficulty");
    }

    /**
     * 获取指定玩家的精英/BOSS 难度值。
     */
    public static double getEliteDifficulty(Player player) {
        return player.getPersistentData().m_128459_("difficulty_steam:elite_difficulty");
    }

    // ==================== 难度值 设置 ====================

    // 单玩家设置（带通知）
    public static double setGlobalDifficulty(ServerPlayer player, double value) {
        return setGlobalDifficulty(player, value, true);
    }

    // 单玩家设置（可选是否通知）
    public static double setGlobalDifficulty(ServerPlayer player, double value, boolean notify) {
        // The lower bound is the configured negative minimum only when negative difficulty is
        // enabled, and 0.0 otherwise, so negative requests clamp up to zero.
        double min = Config.NEGATIVE_DIFFICULTY_ENABLED.get()
                ? Config.MIN_NEGATIVE_ALL.get() : 0.0;
        double max = Config.MAX_ALL_DIFFICULTY.get();
        // With min 0 and max 100, a value of 150 becomes 100 and a value of -5 becomes 0.
        double newVal = Math.max(min, Math.min(value, max));
        player.getPersistentData().m_128347_("difficulty_steam:all_difficulty", newVal);
        // The sync runs after the write, so the client gets the clamped value, and it runs even
        // when notify is false.
        DifficultyDetectorItem.syncToClient(player);
        if (notify) {
            // The message shows the stored value with two decimals, so 12.3 shows as 12.30.
            player.m_5661_(Component.m_237110_("common.all_difficulty", String.format("%.2f", newVal)), false);
        }
        return newVal;
    }

    // 多玩家设置（静默，只同步，无通知）
    public static int setGlobalDifficulty(Collection<ServerPlayer> players, double value) {
        // Each player is clamped and synced separately, with no chat message.
        for (ServerPlayer p : players) {
            setGlobalDifficulty(p, value, false);
        }
        // The count is the collection size, and it includes players whose value did not change.
        return players.size();
    }

    // 单玩家设置（带通知）
    public static double setEliteDifficulty(ServerPlayer player, double value) {
        return setEliteDifficulty(player, value, true);
    }

    // 单玩家设置（可选是否通知）
    public static double setEliteDifficulty(ServerPlayer player, double value, boolean notify) {
        // The elite value uses its own configured minimum and maximum, separate from the global
        // bounds.
        double min = Config.NEGATIVE_DIFFICULTY_ENABLED.get()
                ? Config.MIN_NEGATIVE_ELITE.get() : 0.0;
        double max = Config.MAX_ELITE_DIFFICULTY.get();
        double newVal = Math.max(min, Math.min(value, max));
        player.getPersistentData().m_128347_("difficulty_steam:elite_difficulty", newVal);
        DifficultyDetectorItem.syncToClient(player);
        if (notify) {
            player.m_5661_(Component.m_237110_("common.boss_difficulty", String.format("%.2f", newVal)), false);
        }
        return newVal;
    }

    // 多玩家设置（静默，只同步，无通知）
    public static int setEliteDifficulty(Collection<ServerPlayer> players, double value) {
        for (ServerPlayer p : players) {
            setEliteDifficulty(p, value, false);
        }
        return players.size();
    }
}
