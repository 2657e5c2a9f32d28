// Stand-in for Minecraft's ServerPlayer (host engine; not rebuilt).
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

/** A player on the server, with its operator permission level (0 = none, 2 = commands, 4 = owner). */
public class ServerPlayer extends Player {
    private final ServerLevel serverLevel;
    private final int permissionLevel;

    public ServerPlayer(ServerLevel level, String name, int permissionLevel) {
        super(level, name);
        this.serverLevel = level;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer getServer() {
        return serverLevel.getServer();
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }
}
