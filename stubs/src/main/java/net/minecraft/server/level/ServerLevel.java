// Stand-in for Minecraft's ServerLevel (host engine; not rebuilt).
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.LevelEntityGetter;

/** A server-side level of a server. */
public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** getEntities */
    @Override
    public LevelEntityGetter<Entity> m_142646_() {
        return super.m_142646_();
    }
}
