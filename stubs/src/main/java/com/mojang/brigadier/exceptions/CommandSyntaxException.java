// Stand-in for Brigadier's CommandSyntaxException: a command error, with where in the input it happened.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    /** How many characters before the cursor the context shows. */
    public static final int CONTEXT_AMOUNT = 10;

    private final CommandExceptionType type;
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(CommandExceptionType type, Message message) {
        this(type, message, null, -1);
    }

    public CommandSyntaxException(CommandExceptionType type, Message message, String input, int cursor) {
        super(message.getString(), null, false, false);
        this.type = type;
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** The message plus, when the input is known, the position and the text before it. */
    @Override
    public String getMessage() {
        String context = getContext();
        String text = message.getString();
        return context == null ? text : text + " at position " + cursor + ": " + context;
    }

    /** The message alone, without the input context. */
    public Message getRawMessage() {
        return message;
    }

    public String getContext() {
        if (input == null || cursor < 0) return null;
        int at = Math.min(input.length(), cursor);
        StringBuilder builder = new StringBuilder();
        if (at > CONTEXT_AMOUNT) builder.append("...");
        builder.append(input, Math.max(0, at - CONTEXT_AMOUNT), at);
        builder.append("<--[HERE]");
        return builder.toString();
    }

    public CommandExceptionType getType() { return type; }
}
