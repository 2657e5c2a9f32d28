// Stand-in for Minecraft's LivingEntity (host engine; not rebuilt).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;

/**
 * A living entity: health bounded by the max-health attribute, attributes, effects, hands.
 * Hurting, dying, ticking and adding effects fire the Forge events the game fires.
 */
public abstract class LivingEntity extends Entity {
    /** Ticks since death; at 20 a dead non-player is removed. */
    protected int deathTime;
    /** Set once a death went through (not cancelled). */
    protected boolean dead;

    private final AttributeMap attributes = new AttributeMap(Attributes.f_22276_);
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);
    private float health;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = m_21233_();
    }

    /** getHealth */
    public float m_21223_() {
        return health;
    }

    /** getMaxHealth: the max-health attribute's value with its modifiers. */
    public float m_21233_() {
        return (float) attributes.m_22146_(Attributes.f_22276_).m_22135_();
    }

    /** setHealth: clamped to 0..max. */
    public void m_21153_(float value) {
        health = Math.max(0.0f, Math.min(value, m_21233_()));
    }

    /** heal: only while alive. */
    public void m_5634_(float amount) {
        // Forge's LivingHealEvent is not posted here, unlike the game's heal.
        if (health > 0.0f) {
            m_21153_(health + amount);
        }
    }

    /** isDeadOrDying */
    public boolean m_21224_() {
        return health <= 0.0f;
    }

    @Override
    public boolean m_6084_() {
        return !isRemoved() && health > 0.0f;
    }

    /** getAttributes */
    public AttributeMap m_21204_() {
        return attributes;
    }

    /** getItemInHand */
    public ItemStack m_21120_(InteractionHand hand) {
        return hands.getOrDefault(hand, ItemStack.f_41583_);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands.put(hand, stack);
    }

    /**
     * hurt: LivingHurtEvent, then LivingDamageEvent with what is left, then health goes down; at
     * 0 health the entity dies. Refused on the client, when removed, or already dead.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Unlike the game, no invulnerability window, armour or immunity is checked; f_19802_ is
        // never read here.
        if (m_9236_().m_5776_() || isRemoved() || m_21224_()) {
            return false;
        }
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        float dealt = MinecraftForge.EVENT_BUS.post(hurt) ? 0.0f : hurt.getAmount();
        if (dealt > 0.0f) {
            LivingDamageEvent damage = new LivingDamageEvent(this, source, dealt);
            dealt = MinecraftForge.EVENT_BUS.post(damage) ? 0.0f : damage.getAmount();
            if (dealt != 0.0f) {
                m_21153_(health - dealt);
            }
        }
        if (m_21224_()) {
            die(source);
        }
        return true;
    }

    /** die: LivingDeathEvent (cancelling keeps it alive), then LivingDropsEvent. */
    public void die(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            return;
        }
        if (isRemoved() || dead) {
            return;
        }
        dead = true;
        MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source));
    }

    /** tick: LivingTickEvent (cancelling skips the rest), then death countdown and effects. */
    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) {
            return;
        }
        super.m_8119_();
        if (m_21224_() && ++deathTime >= 20 && !isRemoved() && !(this instanceof Player)) {
            m_142687_(RemovalReason.KILLED);
        }
        for (MobEffectInstance instance : new ArrayList<>(activeEffects.values())) {
            if (!instance.tick(this)) {
                // The game posts MobEffectEvent.Expired when an effect runs out; this stub removes
                // it silently.
                activeEffects.remove(instance.m_19544_(), instance);
            }
        }
    }

    /** addEffect */
    public boolean m_7292_(MobEffectInstance instance) {
        return m_147207_(instance, null);
    }

    /**
     * addEffect with a source: posts MobEffectEvent.Applicable (a DENY result refuses the effect),
     * then MobEffectEvent.Added, then puts the effect on or merges it into the one already there.
     */
    public boolean m_147207_(MobEffectInstance instance, @Nullable Entity source) {
        MobEffectEvent.Applicable applicable = new MobEffectEvent.Applicable(this, instance);
        MinecraftForge.EVENT_BUS.post(applicable);
        if (applicable.getResult() == Event.Result.DENY) {
            return false;
        }
        MobEffectInstance old = activeEffects.get(instance.m_19544_());
        MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Added(this, old, instance, source));
        if (old == null) {
            activeEffects.put(instance.m_19544_(), instance);
            return true;
        }
        return old.update(instance);
    }

    /** hasEffect */
    public boolean m_21023_(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    /** getEffect */
    @Nullable
    public MobEffectInstance m_21124_(MobEffect effect) {
        return activeEffects.get(effect);
    }

    /** removeEffect */
    public boolean m_21195_(MobEffect effect) {
        // No MobEffectEvent.Remove is posted, unlike the game, where cancelling it keeps the
        // effect.
        return activeEffects.remove(effect) != null;
    }
}
