package com.zaldator.difficulty_steam.util;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class PersonalSettings {
    /**
     * All 32 bits set, so every setting bit from 0 to 31 reads as on.
     */
    public static final int ALL_ON = 0xFFFFFFFF; // 전체 ON

    public static final double SCAN_RADIUS = 64.0;

    private PersonalSettings() {}

    /** 원시 비트마스크 읽기 */
    public static int get(Player player) {
        // A player with no stored value reads 0 here, meaning every bit off, not ALL_ON.
        return player.getPersistentData().m_128451_("difficulty_steam:personal_settings");
    }

    /** 특정 비트가 켜져 있는지 (순수 유틸) */
    public static boolean isEnabled(int settings, int bit) {
        // bit should be 0 to 31; Java masks shift counts, so 32 acts like 0.
        return (settings & (1 << bit)) != 0;
    }

    /** 플레이어에 대해 특정 비트가 켜져 있는지 */
    public static boolean isEnabled(Player player, int bit) {
        return isEnabled(get(player), bit);
    }

    /** 여러 플레이어 중 하나라도 해당 비트가 ON이면 true */
    public static boolean anyEnabled(List<Player> players, int bit) {
        // An empty list returns false.
        for (Player p : players) {
            if (isEnabled(p, bit)) return true;
        }
        return false;
    }

    /**
     * “플레이어 없으면 전부 ON”인 경우까지 포함해서 하나라도 ON이면 true
     * - 엔티티 중심 64블록 내에 플레이어가 없다 → true (전부 ON)
     * - 있다 → anyEnabled(players, bit)
     */
    public static boolean anyEnabledNearOrNoPlayer(LivingEntity entity, int bit) {
        List<Player> nearby = nearbyPlayers(entity);
        return nearby.isEmpty() || anyEnabled(nearby, bit);
    }

    /** 근처 플레이어 목록 */
    public static List<Player> nearbyPlayers(LivingEntity entity) {
        // The entity's bounding box is grown by 64 blocks on each axis, so this is a cube, not a
        // sphere.
        return entity.m_9236_().m_45976_(Player.class, entity.m_20191_().m_82400_(SCAN_RADIUS));
    }

    /** 원시 비트마스크 쓰기 */
    public static int put(Player player, int settings) {
        player.getPersistentData().m_128405_("difficulty_steam:personal_settings", settings);
        return settings;
    }

    /** 특정 비트 켜기/끄기 (변경 뒤의 값을 반환) */
    public static int set(Player player, int bit, boolean on) {
        int s = get(player);
        s = on ? (s | (1 << bit)) : (s & ~(1 << bit));
        return put(player, s);
    }

    /** 특정 비트 토글 (토글 뒤의 값을 반환) */
    public static int toggle(Player player, int bit) {
        // Toggle does a read followed by a write, with the stored value replaced.
        return put(player, get(player) ^ (1 << bit));
    }

    /** 전체 초기화 */
    public static int resetAll(Player player) {
        return put(player, ALL_ON);
    }
}
