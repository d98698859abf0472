// Stand-in for Mojang's brigadier com.mojang.brigadier.exceptions.CommandSyntaxException: a command that cannot run.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private final CommandExceptionType type;
    private final Message message;

    public CommandSyntaxException(CommandExceptionType type, Message message) {
        // No stack trace is recorded, unlike brigadier, where command traces are on by default.
        super(message.getString(), null, false, false);
        this.type = type;
        this.message = message;
    }
}
