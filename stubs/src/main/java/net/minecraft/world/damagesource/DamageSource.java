// Stand-in for Minecraft's DamageSource (host engine; not rebuilt).
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

/** One hit: its damage type and the entity responsible (the attacker, or a projectile's owner). */
public class DamageSource {
    private final DamageType type;
    @Nullable
    private final Entity causingEntity;

    public DamageSource(DamageType type, @Nullable Entity causingEntity) {
        this.type = type;
        this.causingEntity = causingEntity;
    }

    /** getMsgId */
    public String m_19385_() {
        return type.msgId();
    }

    /** is(TagKey) */
    public boolean m_269533_(TagKey<DamageType> tag) {
        return type.is(tag);
    }

    /** getEntity */
    @Nullable
    public Entity m_7639_() {
        return causingEntity;
    }
}
