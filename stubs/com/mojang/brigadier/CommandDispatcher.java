// Replacement for brigadier's CommandDispatcher: registers command trees and runs typed command lines through them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private static final String UNKNOWN = "Unknown or incomplete command";
    private final RootCommandNode<S> root = new RootCommandNode<>();


    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = parse(root, new StringReader(input), source, new LinkedHashMap<>());
        return context.getCommand().run(context);
    }

    // The reader stands just after node; finds the first path through usable children (literals first) that reaches a command at the end.
    private CommandContext<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args) throws CommandSyntaxException {
        if (!reader.canRead()) {
            if (node == root || node.getCommand() == null) throw new CommandSyntaxException(UNKNOWN);
            return new CommandContext<>(source, reader.getString(), args, node.getCommand());
        }
        if (node != root) {
            if (reader.peek() != ' ') throw new CommandSyntaxException(UNKNOWN);
            reader.skip();
        }
        int start = reader.getCursor();
        CommandSyntaxException error = null;
        // This stub returns the first path that parses to the end, trying literals before
        // arguments; Brigadier instead parses each relevant child and keeps the best result.
        for (int pass = 0; pass < 2; pass++) {
            for (CommandNode<S> child : node.getChildren()) {
                if (child instanceof LiteralCommandNode != (pass == 0) || !child.canUse(source)) continue;
                reader.setCursor(start);
                Map<String, Object> childArgs = new LinkedHashMap<>(args);
                try {
                    if (child.parse(reader, childArgs)) return parse(child, reader, source, childArgs);
                } catch (CommandSyntaxException e) {
                    // The first specific error wins over the generic one.
                    if (error == null || UNKNOWN.equals(error.getMessage())) error = e;
                }
            }
        }
        throw error != null ? error : new CommandSyntaxException(UNKNOWN);
    }
}
