// Stand-in for FML's FMLJavaModLoadingContext (host API, not rebuilt).
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoader;

public class FMLJavaModLoadingContext {
    private static final FMLJavaModLoadingContext INSTANCE = new FMLJavaModLoadingContext();

    public static FMLJavaModLoadingContext get() {
        return INSTANCE;
    }

    /** The bus of the mod being constructed, where its loading events (registration) are posted. */
    public IEventBus getModEventBus() {
        return ModLoader.activeModBus();
    }
}
