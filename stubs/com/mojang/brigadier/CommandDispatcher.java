// Stand-in for Mojang's brigadier com.mojang.brigadier.CommandDispatcher: registers command trees and runs input lines.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    private static final SimpleCommandExceptionType UNKNOWN_COMMAND =
            new SimpleCommandExceptionType(new LiteralMessage("Unknown command"));
    private static final SimpleCommandExceptionType UNKNOWN_ARGUMENT =
            new SimpleCommandExceptionType(new LiteralMessage("Incorrect argument for command"));
    private static final SimpleCommandExceptionType INCOMPLETE =
            new SimpleCommandExceptionType(new LiteralMessage("Unknown or incomplete command"));
    private static final SimpleCommandExceptionType EXPECTED_SEPARATOR = new SimpleCommandExceptionType(
            new LiteralMessage("Expected whitespace to end one argument, but found trailing data"));

    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /**
     * Walks the tree word by word (single spaces between them): a usable literal child matching
     * the word wins, else the first usable argument child that parses; the last node's command runs.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        // Errors here carry no reader or cursor context, and no redirect or fork is followed.
        // Brigadier builds its errors with the reader's position and follows redirects.
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') {
                    throw EXPECTED_SEPARATOR.create();
                }
                reader.skip();
            }
            CommandNode<S> next = null;
            CommandSyntaxException failure = null;
            int start = reader.getCursor();
            for (CommandNode<S> child : node.getChildren()) {
                if (child instanceof LiteralCommandNode<S> literal && child.canUse(source)
                        && literal.getLiteral().equals(reader.readUnquotedString())) {
                    next = child;
                    break;
                }
                reader.setCursor(start);
            }
            // Stops at the first usable argument child that parses. Brigadier instead parses every
            // relevant child and keeps the best result.
            for (CommandNode<S> child : node.getChildren()) {
                if (next != null) {
                    break;
                }
                if (child instanceof ArgumentCommandNode<S, ?> argument && child.canUse(source)) {
                    try {
                        Object value = argument.getType().parse(reader);
                        if (reader.canRead() && reader.peek() != ' ') {
                            throw EXPECTED_SEPARATOR.create();
                        }
                        arguments.put(argument.getName(), value);
                        next = child;
                    } catch (CommandSyntaxException e) {
                        if (failure == null) {
                            failure = e;
                        }
                        reader.setCursor(start);
                    }
                }
            }
            if (next == null) {
                if (failure != null) {
                    throw failure;
                }
                throw (node == root ? UNKNOWN_COMMAND : UNKNOWN_ARGUMENT).create();
            }
            node = next;
        }
        // Brigadier reports a final node without a command as its unknown-command error, not as a
        // separate incomplete message.
        if (node.getCommand() == null) {
            throw INCOMPLETE.create();
        }
        return node.getCommand().run(new CommandContext<>(source, input, arguments));
    }
}
