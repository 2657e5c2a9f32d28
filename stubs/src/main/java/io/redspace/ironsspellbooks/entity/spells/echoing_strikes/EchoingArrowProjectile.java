// Stand-in for Iron's Spellbooks' EchoingArrowProjectile (3.16+ echoing-strikes arrow; only its homing tick).
package io.redspace.ironsspellbooks.entity.spells.echoing_strikes;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class EchoingArrowProjectile extends Entity {
    /** Ticks the arrow waits, tracking its target, before it starts homing. */
    private static final int HOMING_DELAY = 15;

    private LivingEntity homingTarget;
    /** Where the target last stood; written only during the first 15 ticks while a target is locked. */
    private Vec3 lastHomingPosition;

    public EchoingArrowProjectile(EntityType<? extends EchoingArrowProjectile> type, Level level) {
        super(type, level);
    }

    public void setHomingTarget(LivingEntity target) {
        this.homingTarget = target;
    }

    /**
     * Before tick 15 it records the locked target's position; from then on it flies toward that
     * position. With no target ever locked, lastHomingPosition is null and the subtract throws.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_19797_ < HOMING_DELAY) {
            if (homingTarget != null && homingTarget.m_6084_()) {
                lastHomingPosition = feet(homingTarget.m_20191_());
            }
            return;
        }
        setDeltaMovement(lastHomingPosition.m_82546_(feet(m_20191_())));
    }

    private static Vec3 feet(AABB box) {
        return new Vec3((box.minX + box.maxX) / 2, box.minY, (box.minZ + box.maxZ) / 2);
    }
}
