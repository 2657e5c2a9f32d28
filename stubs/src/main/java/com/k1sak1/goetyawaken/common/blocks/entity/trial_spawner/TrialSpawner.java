// Stand-in for GoetyAwaken's TrialSpawner (trial spawner logic; only its particle methods are named).
package com.k1sak1.goetyawaken.common.blocks.entity.trial_spawner;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class TrialSpawner {
    /** Client tick of the spawner: its flame and smoke particles (none in the stand-in level). */
    public void tickClient(Level level, BlockPos pos) {
    }

    public static void addSpawnParticles(Level level, BlockPos pos) {
    }

    public static void addEjectItemParticles(Level level, BlockPos pos) {
    }
}
