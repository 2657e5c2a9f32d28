// Stand-in for Minecraft's InteractionResult (host engine; not rebuilt): the results the mod's items give.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    PASS
}
