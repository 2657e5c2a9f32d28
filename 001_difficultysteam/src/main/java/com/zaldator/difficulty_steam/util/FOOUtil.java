package com.zaldator.difficulty_steam.util;

import com.zaldator.difficulty_steam.config.Config;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraftforge.fml.ModList;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * Shared lookups of the difficulty logic: nearby players and mobs, the elite test, effects and
 * Curios slots.
 */
public class FOOUtil {

    /** The entity tag that marks elite mobs when the config id list is off. */
    private static final TagKey<EntityType<?>> BOSSES =
            TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("forge", "bosses"));

    /**
     * The players whose boxes touch the entity's box grown by radius on each axis, the entity
     * itself included when it is a player.
     */
    public static List<Player> PlayerList(double radius, LivingEntity entity) {
        // The test is box overlap, not distance, so a player near a corner can be up to about
        // radius times the square root of 3 away. With radius 0 it still finds players whose boxes
        // overlap the entity's own box.
        return entity.m_9236_().m_45976_(Player.class, entity.m_20191_().m_82400_(radius));
    }

    /** The mobs within radius of the player, by the same box test as PlayerList. */
    public static List<Mob> mobList(double radius, Player player) {
        return player.m_9236_().m_45976_(Mob.class, player.m_20191_().m_82400_(radius));
    }

    /**
     * False for a summon of that player (Iron's Spellbooks) or any Terra Entity summon; each check
     * runs only when its mod is loaded, so its classes are touched only when present.
     */
    public static boolean canAttack(Mob mob, Player player) {
        // In each &&, the isLoaded test must stay first, so the compat class is never resolved
        // without its mod.
        if (ModList.get().isLoaded("irons_spellbooks") && !IronUtil.canAttack(mob, player)) {
            return false;
        }
        if (ModList.get().isLoaded("terra_entity") && !TerraUtil.canAttack(mob)) {
            return false;
        }
        return true;
    }

    /**
     * The elite test: with the config id list enabled, the type's id must be one of its entries;
     * otherwise the type must be in the forge:bosses entity tag.
     */
    public static boolean isBossEntity(EntityType<?> type) {
        if (Config.BOSS_LIST_ENABLED.get()) {
            // The id has the form namespace:path. It is compared exactly, so case must match.
            String id = EntityType.m_20613_(type).toString();
            for (List<String> entry : Config.BOSS_ID_LIST.get()) {
                // Only the first element of each entry is the id, and later elements are ignored
                // here. Empty entries are skipped so that get(0) cannot throw. The entry is
                // trimmed but the id is not.
                if (!entry.isEmpty() && id.equals(entry.get(0).trim())) {
                    return true;
                }
            }
            // With the list enabled the tag is never consulted, so an empty list marks no mob as
            // elite.
            return false;
        }
        return type.m_204039_(BOSSES);
    }

    /** Adds the effect through the entity's normal add path; duration -1 lasts forever. */
    public static void addEffect(LivingEntity entity, MobEffect effect, int duration, int amplifier) {
        entity.m_7292_(new MobEffectInstance(effect, duration, amplifier));
    }

    /** Whether the item sits in any of the entity's Curios slots. */
    public static boolean isCurioEquipped(LivingEntity entity, Item item) {
        // An entity with no Curios inventory resolves to empty and counts as not equipped.
        return CuriosApi.getCuriosInventory(entity)
                .resolve()
                .flatMap(handler -> handler.findFirstCurio(item))
                .isPresent();
    }
}
