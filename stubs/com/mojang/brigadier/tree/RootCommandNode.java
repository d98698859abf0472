// Stand-in for Mojang's brigadier com.mojang.brigadier.tree.RootCommandNode: the nameless root of the tree.
package com.mojang.brigadier.tree;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super(null, source -> true);
    }

    @Override
    public String getName() {
        return "";
    }
}
