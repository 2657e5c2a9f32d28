// Stand-in for Minecraft's ClientLevel (host engine; not rebuilt).
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

/** The client's copy of a level: a level whose isClientSide is true. */
public class ClientLevel extends Level {
    public ClientLevel() {
        super(true);
    }
}
