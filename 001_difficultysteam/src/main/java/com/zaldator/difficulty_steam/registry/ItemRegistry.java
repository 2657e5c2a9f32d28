/*
 * Holds the deferred item register for the difficulty_steam namespace and three items: detector,
 * controller and configurator. Each is built by its own item class from a fresh Item.Properties
 * passed through m_41487_(1).
 */
package com.zaldator.difficulty_steam.registry;

import com.zaldator.difficulty_steam.item.DifficultyConfiguratorItem;
import com.zaldator.difficulty_steam.item.DifficultyControllerItem;
import com.zaldator.difficulty_steam.item.DifficultyDetectorItem;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ItemRegistry {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "difficulty_steam");

    /**
     * Each supplier runs only when the register fires, so get() on these holders works only after
     * that; before then no item object exists.
     */
    public static final RegistryObject<Item> DIFFICULTY_DETECTOR =
            ITEMS.register("difficulty_detector", () ->
                    new DifficultyDetectorItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> DIFFICULTY_CONTROLLER =
            ITEMS.register("difficulty_controller", () ->
                    new DifficultyControllerItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> DIFFICULTY_CONFIGURATOR =
            ITEMS.register("difficulty_configurator", () ->
                    new DifficultyConfiguratorItem(new Item.Properties().m_41487_(1)));
}
