/*
 * Targets NeoEnderKeeper but declares no members or injections, so it changes nothing in that
 * class.
 */
package com.zaldator.difficulty_steam.Mixins.Goety.GoetyAwaken;

import com.k1sak1.goetyawaken.common.entities.ally.NeoEnderKeeper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

@Pseudo
@Mixin(value = NeoEnderKeeper.class, remap = false)
public class DisableWindBlowParticleMixin {
}
