/*
 * Sets the mod up when it loads. The constructor binds the common config and the item, effect and
 * creative-tab registers to the mod event bus. It adds each handler class for another mod to the
 * Forge bus only when that mod is present. It then registers the single sync packet, and finally
 * subscribes this instance and a DifficultyEvents instance to the Forge bus. Command registration
 * waits until Forge fires RegisterCommandsEvent, which reaches registerCommands through the
 * registration of this instance.
 */
package com.zaldator.difficulty_steam;

import com.zaldator.difficulty_steam.command.DifficultyCommand;
import com.zaldator.difficulty_steam.config.Config;
import com.zaldator.difficulty_steam.event.DifficultyEvents;
import com.zaldator.difficulty_steam.event.GoetyAwakenEvent;
import com.zaldator.difficulty_steam.event.HurtEvent;
import com.zaldator.difficulty_steam.event.IronHurtEvent;
import com.zaldator.difficulty_steam.event.SonsOfSinsEvent;
import com.zaldator.difficulty_steam.event.SummonFriendlyEvent;
import com.zaldator.difficulty_steam.event.TOtickEvent;
import com.zaldator.difficulty_steam.network.PacketSyncDifficulty;
import com.zaldator.difficulty_steam.registry.EffectRegistry;
import com.zaldator.difficulty_steam.registry.ItemRegistry;
import com.zaldator.difficulty_steam.registry.ModCreativeTab;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

@Mod(DifficultySteam.MODID)

public class DifficultySteam {

    public static final String MODID = "difficulty_steam";

    private static final String PROTOCOL_VERSION = "1";
    /**
     * Both accept-predicates compare against PROTOCOL_VERSION, so a client and server connect only
     * when both report "1". Changing that constant makes mixed installs refuse each other.
     */
    public static final SimpleChannel NETWORK = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(MODID, "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    public DifficultySteam() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC);

        // Deferred registers must be attached to the mod bus here in the constructor, before the
        // registry events fire. Attached later, their entries would never be created.
        ItemRegistry.ITEMS.register(modBus);
        EffectRegistry.EFFECTS.register(modBus);

        ModCreativeTab.CREATIVE_MODE_TABS.register(modBus);

        // Passing a Class subscribes only its static @SubscribeEvent methods. The isLoaded check
        // keeps the class off the bus entirely when goetyawaken is absent.
        if (ModList.get().isLoaded("goetyawaken")) {
            MinecraftForge.EVENT_BUS.register(GoetyAwakenEvent.class);
        }

        // The only handler class added to the Forge bus whatever other mods are loaded.
        MinecraftForge.EVENT_BUS.register(HurtEvent.class);

        if (ModList.get().isLoaded("irons_spellbooks")) {
            MinecraftForge.EVENT_BUS.register(IronHurtEvent.class);
            MinecraftForge.EVENT_BUS.register(SummonFriendlyEvent.class);
            // Nested check: TOtickEvent is registered only when both irons_spellbooks and
            // traveloptics are loaded.
            if (ModList.get().isLoaded("traveloptics")) {
                MinecraftForge.EVENT_BUS.register(TOtickEvent.class);
            }
        }

        if (ModList.get().isLoaded("sons_of_sins")) {
            MinecraftForge.EVENT_BUS.register(SonsOfSinsEvent.class);
        }

        // Discriminator 0 belongs to this packet. Any further message on NETWORK needs a different
        // id.
        NETWORK.registerMessage(0,
                PacketSyncDifficulty.class,
                PacketSyncDifficulty::encode,
                PacketSyncDifficulty::decode,
                PacketSyncDifficulty::handle
        );

        // Registering the instance rather than the class is what subscribes the non-static
        // registerCommands below.
        MinecraftForge.EVENT_BUS.register(this);
        MinecraftForge.EVENT_BUS.register(new DifficultyEvents());
    }

    @SubscribeEvent
    public void registerCommands(RegisterCommandsEvent event) {
        // Hands Forge's command dispatcher to DifficultyCommand, which adds its commands to it.
        DifficultyCommand.register(event.getDispatcher());
    }

}
