// Stand-in for Minecraft's NBT Tag (host engine; not rebuilt).
package net.minecraft.nbt;

/** A value stored in a {@link CompoundTag}. */
public interface Tag {
}
