// Stand-in for Minecraft's ItemLike (host engine; not rebuilt).
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

/** Anything that stands for an item, such as the item itself. */
public interface ItemLike {
    /** asItem */
    Item m_5456_();
}
