// Stand-in for Minecraft's EntityArgument (host engine; not rebuilt): the players() form.
package net.minecraft.commands.arguments;

import java.util.Collection;
import java.util.List;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;

/** Players by name (up to 16 characters), or @s (the source's player) or @a (every player). */
public class EntityArgument implements ArgumentType<EntitySelector> {

    /** players */
    public static EntityArgument m_91470_() {
        return new EntityArgument();
    }

    /** getPlayers: the selected players; none found is an error. */
    public static Collection<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        // Unlike vanilla, using @s or @a needs no permission level here.
        List<ServerPlayer> players = context.getArgument(name, EntitySelector.class).findPlayers(context.getSource());
        if (players.isEmpty()) {
            throw new CommandSyntaxException("No player was found");
        }
        return players;
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            if (!reader.canRead()) {
                throw new CommandSyntaxException("Missing selector type", reader);
            }
            char type = reader.read();
            // Vanilla also parses @p, @r and bracketed options; here any other type fails.
            if (type != 's' && type != 'a') {
                reader.setCursor(start);
                throw new CommandSyntaxException("Unknown selector type '@" + type + "'", reader);
            }
            return new EntitySelector(null, type == 's');
        }
        String playerName = reader.readUnquotedString();
        // Vanilla also accepts a UUID here; this stub rejects one.
        if (playerName.isEmpty() || playerName.length() > 16) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Invalid name or UUID", reader);
        }
        return new EntitySelector(playerName, false);
    }
}
