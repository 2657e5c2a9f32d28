// Stand-in for GoetyAwaken's VaultBlockEntity (only its client particle helpers are named).
package com.k1sak1.goetyawaken.common.blocks.entity;

import com.k1sak1.goetyawaken.common.blocks.entity.vault.VaultSharedData;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class VaultBlockEntity {
    public static final class Client {
        /** Ambient particles around the vault (none in the stand-in level). */
        public static void spawnAmbientParticles(Level world, BlockPos pos, VaultSharedData sharedData) {
        }

        /** Particles when the vault activates (none in the stand-in level). */
        public static void spawnActivateParticles(Level world, BlockPos pos, BlockState state, VaultSharedData sharedData) {
        }
    }
}
