// Stand-in for Minecraft's BlockPos (host engine; not rebuilt); only named in a mixin signature.
package net.minecraft.core;

/**
 * This class is empty, unlike vanilla's BlockPos, which holds x, y and z.
 */
public class BlockPos {
}
