// Stand-in for Minecraft's CommandSource (host engine; not rebuilt).
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

/** Where the messages of a command source go. */
@FunctionalInterface
public interface CommandSource {
    CommandSource NULL = message -> { };

    void sendSystemMessage(Component message);
}
