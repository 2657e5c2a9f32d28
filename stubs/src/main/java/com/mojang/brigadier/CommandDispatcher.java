// Stand-in for Brigadier's CommandDispatcher (library not available here; small working replacement).
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

/**
 * Holds the registered command tree and runs command lines against it, parsing word by word as
 * Brigadier does: a literal naming the next word wins over argument nodes, nodes whose
 * {@code requires} fails are invisible, and the parse that reads the whole line without errors is
 * the one that runs.
 */
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> parse = parseNodes(root, new StringReader(input), new Parse<>(source, new LinkedHashMap<>(), null, 0, null, Map.of()));
        if (parse.reader.canRead()) {
            if (parse.errors.size() == 1) {
                throw parse.errors.values().iterator().next();
            }
            throw new CommandSyntaxException(parse.nodes == 0 ? "Unknown command" : "Incorrect argument for command", parse.reader);
        }
        if (parse.command == null) {
            throw new CommandSyntaxException("Unknown command", parse.reader);
        }
        return parse.command.run(new CommandContext<>(source, parse.arguments));
    }

    private Parse<S> parseNodes(CommandNode<S> node, StringReader original, Parse<S> sofar) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<Parse<S>> potentials = new ArrayList<>();
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(sofar.source)) {
                continue;
            }
            StringReader reader = new StringReader(original);
            Map<String, Object> arguments = new LinkedHashMap<>(sofar.arguments);
            try {
                Object value = child.parse(reader);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader);
                }
                if (!child.isLiteral()) {
                    arguments.put(child.getName(), value);
                }
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            Parse<S> parsed = new Parse<>(sofar.source, arguments, child.getCommand(), sofar.nodes + 1, reader, Map.of());
            if (reader.canRead(2)) {
                reader.skip();
                potentials.add(parseNodes(child, reader, parsed));
            } else {
                potentials.add(parsed);
            }
        }
        return potentials.stream()
                .min(Comparator.<Parse<S>, Boolean>comparing(p -> p.reader.canRead()).thenComparing(p -> !p.errors.isEmpty()))
                .orElse(new Parse<>(sofar.source, sofar.arguments, sofar.command, sofar.nodes, original, errors));
    }

    /** One way of reading the line: what was read so far, where the reader stopped, and the errors met there. */
    private record Parse<S>(S source, Map<String, Object> arguments, Command<S> command, int nodes,
            StringReader reader, Map<CommandNode<S>, CommandSyntaxException> errors) {
    }
}
