// Stand-in for Minecraft's Level (host engine; not rebuilt).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.entity.LevelEntityGetter;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

/** A world: its entities, in the order they joined, and its game time. */
public abstract class Level {
    /** isClientSide */
    public final boolean f_46443_;

    private final List<Entity> entities = new ArrayList<>();
    private long gameTime;

    protected Level(boolean clientSide) {
        this.f_46443_ = clientSide;
    }

    /** isClientSide */
    public boolean m_5776_() {
        return f_46443_;
    }

    /** getGameTime */
    public long m_46467_() {
        return gameTime;
    }

    /** getEntitiesOfClass: entities of the class whose bounding box overlaps the box. */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            // No spectator filter is applied here. The game's two-argument getEntitiesOfClass
            // leaves spectators out.
            if (type.isInstance(e) && e.m_20191_().intersects(box)) {
                found.add(type.cast(e));
            }
        }
        return found;
    }

    /** getEntities: a snapshot of every entity in the level. */
    protected LevelEntityGetter<Entity> m_142646_() {
        List<Entity> snapshot = List.copyOf(entities);
        return () -> snapshot;
    }

    /**
     * addFreshEntity: posts EntityJoinLevelEvent first; a cancelled join, or a removed entity,
     * stays out. Returns whether it joined.
     */
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entities.contains(entity)) {
            return false;
        }
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) {
            return false;
        }
        if (entity.isRemoved()) {
            return false;
        }
        entities.add(entity);
        return true;
    }

    /** Takes a removed entity out of the level (called by Entity's remove). */
    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /** One game tick: game time goes up, then every entity still present ticks. */
    public void tick() {
        gameTime++;
        for (Entity e : List.copyOf(entities)) {
            if (!e.isRemoved()) {
                e.f_19797_++;
                e.m_8119_();
            }
        }
    }
}
