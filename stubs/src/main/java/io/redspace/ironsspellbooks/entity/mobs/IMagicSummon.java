// Stand-in for Iron's Spellbooks' IMagicSummon (a spell-summoned mob).
package io.redspace.ironsspellbooks.entity.mobs;

import net.minecraft.world.entity.Entity;

public interface IMagicSummon {
    /** The entity that summoned this mob, or null. */
    Entity getSummoner();
}
