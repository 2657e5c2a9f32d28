// Stand-in for Forge's MobEffectEvent, MobEffectEvent.Applicable and MobEffectEvent.Added (host API, not rebuilt).
package net.minecraftforge.event.entity.living;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public abstract class MobEffectEvent extends LivingEvent {
    private final MobEffectInstance effectInstance;

    protected MobEffectEvent(LivingEntity entity, MobEffectInstance effectInstance) {
        super(entity);
        this.effectInstance = effectInstance;
    }

    public MobEffectInstance getEffectInstance() {
        return effectInstance;
    }

    /**
     * Posted before an effect goes on an entity; a result of DENY keeps it off (as Forge's
     * canBeAffected hook does). Not cancellable.
     */
    public static class Applicable extends MobEffectEvent {
        public Applicable(LivingEntity entity, MobEffectInstance effectInstance) {
            super(entity, effectInstance);
        }
    }

    /** Posted when an effect is added or changed on an entity. As in Forge, it cannot be cancelled. */
    public static class Added extends MobEffectEvent {
        private final MobEffectInstance oldEffectInstance;
        private final Entity source;

        public Added(LivingEntity entity, MobEffectInstance oldEffectInstance, MobEffectInstance newEffectInstance,
                Entity source) {
            super(entity, newEffectInstance);
            this.oldEffectInstance = oldEffectInstance;
            this.source = source;
        }

        /** The effect instance the entity had before, or null. */
        public MobEffectInstance getOldEffectInstance() {
            return oldEffectInstance;
        }

        /** The entity that applied the effect, or null. */
        public Entity getEffectSource() {
            return source;
        }
    }
}
