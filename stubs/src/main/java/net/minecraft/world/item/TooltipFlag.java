// Stand-in for Minecraft's TooltipFlag (host engine; not rebuilt).
package net.minecraft.world.item;

/** Whether a tooltip is built in advanced (F3+H) mode. */
public interface TooltipFlag {
    TooltipFlag NORMAL = () -> false;

    boolean isAdvanced();
}
