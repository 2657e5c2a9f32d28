/*
 * Registers one creative-mode tab in the difficulty_steam namespace whose icon and contents both
 * come from ItemRegistry holders. The builder lambdas run lazily, so they call get() on those
 * holders only after the item register has filled them.
 */
package com.zaldator.difficulty_steam.registry;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;

public class ModCreativeTab {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.f_279569_, "difficulty_steam");

    public static final Supplier<CreativeModeTab> DIFFICULTY_TAB = CREATIVE_MODE_TABS.register("difficulty_steam_tab",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.difficulty_steam"))
                    .m_257737_(() -> new ItemStack(ItemRegistry.DIFFICULTY_DETECTOR.get()))
                    .m_257501_((params, output) -> {
                        // Items are passed to the output in this fixed order: detector, then
                        // controller, then configurator.
                        output.m_246326_(ItemRegistry.DIFFICULTY_DETECTOR.get());
                        output.m_246326_(ItemRegistry.DIFFICULTY_CONTROLLER.get());
                        output.m_246326_(ItemRegistry.DIFFICULTY_CONFIGURATOR.get());
                    })
                    .m_257652_());
}
