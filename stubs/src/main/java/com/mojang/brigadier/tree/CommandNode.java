// Stand-in for Brigadier's CommandNode (library not available here; small working replacement).
package com.mojang.brigadier.tree;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A literal word (when {@code type} is null) or a typed argument, with its children. */
public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final Predicate<S> requirement;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private Command<S> command;

    public CommandNode(String name, ArgumentType<?> type, Command<S> command, Predicate<S> requirement) {
        this.name = name;
        this.type = type;
        this.command = command;
        this.requirement = requirement;
    }

    public String getName() {
        return name;
    }

    public boolean isLiteral() {
        return type == null;
    }

    public Command<S> getCommand() {
        return command;
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    /** Adds a child; one of the same name is merged into the existing child, as Brigadier does. */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.get(node.name);
        if (existing == null) {
            children.put(node.name, node);
            return;
        }
        if (node.command != null) {
            existing.command = node.command;
        }
        node.children.values().forEach(existing::addChild);
    }

    /** The literal child naming the next word if there is one, else the argument children. */
    public Collection<CommandNode<S>> getRelevantNodes(StringReader reader) {
        String rest = reader.getString().substring(reader.getCursor());
        String word = rest.contains(" ") ? rest.substring(0, rest.indexOf(' ')) : rest;
        CommandNode<S> literal = children.get(word);
        if (literal != null && literal.isLiteral()) {
            return List.of(literal);
        }
        return children.values().stream().filter(c -> !c.isLiteral()).toList();
    }

    /** Parses this node at the cursor: the literal word itself, or the argument's value. */
    public Object parse(StringReader reader) throws CommandSyntaxException {
        if (type != null) {
            return type.parse(reader);
        }
        String rest = reader.getString().substring(reader.getCursor());
        if (!rest.startsWith(name) || rest.length() > name.length() && rest.charAt(name.length()) != ' ') {
            throw new CommandSyntaxException("Expected literal " + name, reader);
        }
        reader.setCursor(reader.getCursor() + name.length());
        return name;
    }
}
