// Stand-in for Minecraft's EntitySelector (host engine; not rebuilt): player name, @s or @a.
package net.minecraft.commands.arguments.selector;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

/** A parsed player selector: a name, the source itself (@s), or everyone (@a, when both are unset). */
public class EntitySelector {
    private final String playerName;
    private final boolean currentEntity;

    public EntitySelector(String playerName, boolean currentEntity) {
        this.playerName = playerName;
        this.currentEntity = currentEntity;
    }

    /** The online players this selects, looked up on the source's server; names ignore case. */
    public List<ServerPlayer> findPlayers(CommandSourceStack source) {
        if (currentEntity) {
            return source.getEntity() instanceof ServerPlayer self ? List.of(self) : List.of();
        }
        return source.getServer().getPlayers().stream()
                .filter(p -> playerName == null || p.getScoreboardName().equalsIgnoreCase(playerName))
                .toList();
    }
}
