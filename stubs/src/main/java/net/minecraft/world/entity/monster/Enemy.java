// Stand-in for Minecraft's Enemy (host engine; not rebuilt): marks hostile mobs.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
