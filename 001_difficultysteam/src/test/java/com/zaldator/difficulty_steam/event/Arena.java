package com.zaldator.difficulty_steam.event;

import com.zaldator.difficulty_steam.TestGame;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Test helper for the difficulty jobs: the mod loaded once per JVM, a fresh server per test with
 * players and mobs on the x axis, hits through the entity's hurt, ticks through the server, and
 * config changes undone by {@link #restore()}.
 */
final class Arena {
    /**
     * Static, so the mod is loaded once per JVM and every Arena in the run shares it.
     */
    static final TestGame GAME = new TestGame();
    static final EntityType<Monster> ZOMBIE = new EntityType<>(new ResourceLocation("minecraft", "zombie"));
    /** In forge:bosses, so an elite; the default innate elite list gives it 5. */
    static final EntityType<Monster> WITHER = new EntityType<Monster>(new ResourceLocation("minecraft", "wither"))
            .addTag(TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("forge", "bosses")));

    /**
     * Each Arena builds its own server, so players and mobs from one test never meet those of
     * another.
     */
    final MinecraftServer server = new MinecraftServer();
    final ServerLevel level = server.overworld();
    /**
     * The first value seen for each setting, in the order they were first changed.
     */
    private final Map<ForgeConfigSpec.ConfigValue<Object>, Object> changed = new LinkedHashMap<>();

    /**
     * The player logs in first and is then placed and given its levels, so anything it joins with
     * sees x = 0 and no difficulty.
     */
    ServerPlayer player(String name, double x, double elite, double all) {
        ServerPlayer p = server.logIn(name, 0);
        p.setPos(x, 0, 0);
        difficulty(p, elite, all);
        return p;
    }

    static void difficulty(Player p, double elite, double all) {
        p.getPersistentData().m_128347_("difficulty_steam:elite_difficulty", elite);
        p.getPersistentData().m_128347_("difficulty_steam:all_difficulty", all);
    }

    static double elite(Player p) {
        return p.getPersistentData().m_128459_("difficulty_steam:elite_difficulty");
    }

    static double all(Player p) {
        return p.getPersistentData().m_128459_("difficulty_steam:all_difficulty");
    }

    /** Turns one personal-settings bit of the player off. */
    static void bitOff(Player p, int bit) {
        CompoundTag data = p.getPersistentData();
        // Clears only the given bit and keeps the rest of the stored settings word, e.g. bit 2 off
        // turns 0b111 into 0b011.
        data.m_128405_("difficulty_steam:personal_settings", data.m_128451_("difficulty_steam:personal_settings") & ~(1 << bit));
    }

    /** A mob of that type and max health, spawned (joined) at x. */
    Monster mob(EntityType<Monster> type, double x, double maxHealth) {
        Monster m = new Monster(type, level);
        m.setPos(x, 0, 0);
        // The base max health is set and health is matched to it before the mob joins, so join
        // handlers see a full-health mob of that size.
        m.m_21204_().m_22146_(Attributes.f_22276_).setBaseValue(maxHealth);
        m.m_21153_((float) maxHealth);
        level.addFreshEntity(m);
        return m;
    }

    /** The health the target lost to the hit. */
    static float hit(LivingEntity target, DamageSource source, float amount) {
        float before = target.m_21223_();
        target.m_6469_(source, amount);
        // A cancelled or zeroed hit gives 0 here.
        return before - target.m_21223_();
    }

    static float hit(LivingEntity target, Entity attacker, float amount) {
        return hit(target, source("player", attacker), amount);
    }

    static DamageSource source(String msgId, Entity attacker) {
        return new DamageSource(new DamageType(msgId), attacker);
    }

    void ticks(int n) {
        for (int i = 0; i < n; i++) server.tick();
    }

    @SuppressWarnings("unchecked")
    <T> void set(ForgeConfigSpec.ConfigValue<T> value, T to) {
        // putIfAbsent keeps the value from before the first change, so setting the same value
        // twice in a test still restores the original.
        changed.putIfAbsent((ForgeConfigSpec.ConfigValue<Object>) value, value.get());
        value.set(to);
    }

    void restore() {
        // Clearing afterwards makes a second restore a no-op, so calling it mid-test and again
        // after the test is harmless.
        changed.forEach(ForgeConfigSpec.ConfigValue::set);
        changed.clear();
    }
}
