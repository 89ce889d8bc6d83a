// Stand-in for brigadier's CommandDispatcher: holds the command tree, parses a line word by word over
// literal nodes (checking each node's requirement) and runs the command of the node reached.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> built = command.build();
        root.addChild(built);
        return built;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        // This drops a leading slash, which brigadier's own execute does not do; Minecraft strips
        // it before dispatching.
        String line = input.startsWith("/") ? input.substring(1) : input;
        CommandNode<S> node = root;
        int read = 0;
        // Only literal children are matched, by name; brigadier also parses argument nodes.
        for (String word : line.trim().split(" +")) {
            CommandNode<S> child = node.getChild(word);
            if (child == null || !child.canUse(source)) {
                throw error((node == root ? "Unknown command" : "Incorrect argument for command") + " at position " + read + ": " + line);
            }
            node = child;
            read += word.length() + 1;
        }
        if (node.getCommand() == null) {
            throw error("Unknown or incomplete command: " + line);
        }
        return node.getCommand().run(new CommandContext<>(source, line));
    }

    private static CommandSyntaxException error(String text) {
        return new CommandSyntaxException(() -> text);
    }
}
