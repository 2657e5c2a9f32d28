// Stand-in for Forge's LivingDropsEvent (posted when a dead living entity drops its loot; cancelling it drops nothing; host API, not rebuilt).
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public class LivingDropsEvent extends LivingEvent {
    private final DamageSource source;

    public LivingDropsEvent(LivingEntity entity, DamageSource source) {
        super(entity);
        this.source = source;
    }

    public DamageSource getSource() {
        return source;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }
}
