// Stand-in for Minecraft's BlockState (host engine; not rebuilt); only named in a mixin signature.
package net.minecraft.world.level.block.state;

public class BlockState {
}
