// Stand-in for Minecraft's CommandSourceStack (host engine; not rebuilt).
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * Who runs a command: the entity (null for the console), the server, the permission level, and
 * where replies go. Every reply is also kept in {@link #getMessages()}.
 */
public class CommandSourceStack {
    private final CommandSource source;
    private final Entity entity;
    private final MinecraftServer server;
    private final int permissionLevel;
    private final List<Component> messages = new ArrayList<>();

    public CommandSourceStack(CommandSource source, Entity entity, MinecraftServer server, int permissionLevel) {
        this.source = source;
        this.entity = entity;
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    /** The source of a player's own commands: replies go to that player, at the player's permission level. */
    public static CommandSourceStack forPlayer(ServerPlayer player) {
        return new CommandSourceStack(player::sendSystemMessage, player, player.getServer(), player.getPermissionLevel());
    }

    /** hasPermission */
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** sendSuccess: the reply goes to this source (broadcasting to other operators is not modelled). */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        // allowLogging is ignored. Vanilla uses it to decide whether operators and the log also
        // get the reply, and it sends nothing for a silent source.
        send(message.get());
    }

    public void sendFailure(Component message) {
        send(Component.m_237113_("").m_7220_(message).m_130940_(ChatFormatting.RED));
    }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public Entity getEntity() {
        return entity;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** Every reply this source received, oldest first. */
    public List<Component> getMessages() {
        return messages;
    }

    private void send(Component message) {
        messages.add(message);
        source.sendSystemMessage(message);
    }
}
