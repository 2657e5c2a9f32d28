/*
 * Removes and blocks the traveloptics effects aerial_collapse and aerial_collapse_helper, but only
 * when that mod is loaded and Config.aerial_collapse_remove is on. add denies
 * MobEffectEvent.Applicable for either effect, and tick removes one that is already present on
 * each living tick. Both handlers look the two effects up in ForgeRegistries on every call instead
 * of caching them.
 */
package com.zaldator.difficulty_steam.event;

import com.zaldator.difficulty_steam.config.Config;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

public class TOtickEvent {
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void tick(LivingEvent.LivingTickEvent event) {
        // The registry lookups below are reached only when traveloptics is loaded.
        if(ModList.get().isLoaded("traveloptics")) {
            if(Config.aerial_collapse_remove.get()) {
                LivingEntity livingEntity = event.getEntity();
                // requireNonNull makes a missing registry entry throw a NullPointerException here
                // instead of passing null on to m_21023_.
                MobEffect aerialCollapseHelper = Objects.requireNonNull(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("traveloptics","aerial_collapse_helper")));
                MobEffect aerialCollapse = Objects.requireNonNull(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("traveloptics","aerial_collapse")));

                // The else-if handles at most one effect per tick. If both are present, the helper
                // is removed first and aerial_collapse on a later tick.
                if(livingEntity.m_21023_(aerialCollapseHelper)) {
                    livingEntity.m_21195_(aerialCollapseHelper);
                }
                else if(livingEntity.m_21023_(aerialCollapse)){
                    livingEntity.m_21195_(aerialCollapse);
                }
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void add(MobEffectEvent.Applicable event) {
        // Effects other than these two pass through with the event result left as it was.
        if(ModList.get().isLoaded("traveloptics")) {
            if(Config.aerial_collapse_remove.get()) {
                MobEffect aerialCollapseHelper = Objects.requireNonNull(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("traveloptics","aerial_collapse_helper")));
                MobEffect aerialCollapse = Objects.requireNonNull(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("traveloptics","aerial_collapse")));
                // Denying the applicable event keeps either effect from being applied at all. The
                // tick handler catches any that are already present.
                if (event.getEffectInstance().m_19544_() == aerialCollapse
                || event.getEffectInstance().m_19544_() == aerialCollapseHelper) {
                    event.setResult(Event.Result.DENY);
                }
            }
        }
    }
}
