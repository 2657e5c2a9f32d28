// Stand-in for Minecraft's LevelEntityGetter (host engine; not rebuilt).
package net.minecraft.world.level.entity;

public interface LevelEntityGetter<T> {
    /** getAll */
    Iterable<T> m_142273_();
}
