// Stand-in for Minecraft's client Minecraft (host engine; not rebuilt).
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.player.LocalPlayer;

/** The client: its player (null until the host sets one, as outside a world) and its font. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** player */
    public LocalPlayer f_91074_;
    /** font */
    public final Font f_91062_ = new Font();

    /** getInstance */
    public static Minecraft m_91087_() {
        return INSTANCE;
    }
}
