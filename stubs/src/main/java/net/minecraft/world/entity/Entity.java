// Stand-in for Minecraft's Entity (host engine; not rebuilt).
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Anything in a level: type, level, position with its 0.6 x 1.8 bounding box, motion flags,
 * Forge's persistent data, and whether it was removed.
 */
public abstract class Entity {
    /**
     * Every entity gets a player-sized box here; the game takes the size from the entity type.
     */
    private static final double HALF_WIDTH = 0.3;
    private static final double HEIGHT = 1.8;

    /** tickCount: raised by the level before each tick. */
    public int f_19797_;

    /** invulnerableTime: ticks left in which hurts are ignored (read and set by the mod only). */
    public int f_19802_;

    private final EntityType<?> type;
    private final Level level;
    private double x;
    private double y;
    private double z;
    private AABB box;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private boolean onGround = true;
    private boolean sprinting;
    private boolean crouching;
    private CompoundTag persistentData;
    private RemovalReason removalReason;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        setPos(0, 0, 0);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.box = new AABB(x - HALF_WIDTH, y, z - HALF_WIDTH, x + HALF_WIDTH, y + HEIGHT, z + HALF_WIDTH);
    }

    public void setDeltaMovement(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public void setShiftKeyDown(boolean crouching) {
        this.crouching = crouching;
    }

    /** level */
    public Level m_9236_() {
        return level;
    }

    /** getType */
    public EntityType<?> m_6095_() {
        return type;
    }

    /** getBoundingBox */
    public AABB m_20191_() {
        return box;
    }

    /** distanceTo: between the two positions (feet). */
    public float m_20270_(Entity other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /** getDeltaMovement */
    public Vec3 m_20184_() {
        return deltaMovement;
    }

    /** onGround */
    public boolean m_20096_() {
        return onGround;
    }

    /** isSprinting */
    public boolean m_20142_() {
        return sprinting;
    }

    /** isCrouching */
    public boolean m_6047_() {
        return crouching;
    }

    /** getDisplayName: the type's translation key, shown as the key itself when no lang file has it. */
    public Component m_5446_() {
        ResourceLocation id = EntityType.m_20613_(type);
        return Component.m_237115_("entity." + id.getNamespace() + "." + id.getPath());
    }

    /** Forge's getPersistentData: extra data kept with the entity. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    /** hurt: a plain entity takes no damage. */
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    /** tick */
    public void m_8119_() {
    }

    /** isAlive */
    public boolean m_6084_() {
        return !isRemoved();
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    /** remove: marks it removed and takes it out of its level. */
    public void m_142687_(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
        }
        level.removeEntity(this);
    }

    public enum RemovalReason {
        KILLED,
        DISCARDED
    }
}
