// Stand-in for Minecraft's EntityType (host engine; not rebuilt).
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;

/** An entity kind: its registry id and the entity type tags (e.g. forge:bosses) it is in. */
public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = new EntityType<>(new ResourceLocation("minecraft", "player"));

    private final ResourceLocation id;
    private final Set<TagKey<EntityType<?>>> tags = new HashSet<>();

    public EntityType(ResourceLocation id) {
        this.id = id;
    }

    /** Puts this type in the tag (what a data pack's tag file does). */
    public EntityType<T> addTag(TagKey<EntityType<?>> tag) {
        tags.add(tag);
        return this;
    }

    /** getKey */
    public static ResourceLocation m_20613_(EntityType<?> type) {
        return type.id;
    }

    /** is(TagKey) */
    public boolean m_204039_(TagKey<EntityType<?>> tag) {
        return tags.contains(tag);
    }
}
