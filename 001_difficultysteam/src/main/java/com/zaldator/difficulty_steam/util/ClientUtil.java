/*
 * Returns the client Minecraft instance's f_91074_ player, or null when that field is unset.
 */
package com.zaldator.difficulty_steam.util;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

public class ClientUtil {
    public static Player getClientSidePlayer(){
        if (Minecraft.m_91087_().f_91074_ != null) {
            return Minecraft.m_91087_().f_91074_;
        }
        return null;
    }
}
