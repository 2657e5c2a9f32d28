/*
 * Sets an AbstractNamelessOne's damage-cap manager max combat progress to what the entity's
 * m_21233_ returns, skipping entities whose manager is null.
 */
package com.zaldator.difficulty_steam.util;

import com.k1sak1.goetyawaken.common.entities.hostile.undead.necromancer.AbstractNamelessOne;
import com.k1sak1.goetyawaken.common.entities.hostile.undead.necromancer.damagecap.DamageCapManager;

public class GoetyAwakenUtil {
    public static void syncMaxCombatProgress(AbstractNamelessOne nameless){
        DamageCapManager dcm = nameless.getDamageCapManager();

        if (dcm != null) {
            dcm.setMaxCombatProgress(nameless.m_21233_());
        }
    }
}
