// Stand-in helper for Brigadier's built-in parse errors (bad numbers, unknown command...): one type, message given by the caller.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;

public final class BuiltInExceptions implements CommandExceptionType {
    private static final BuiltInExceptions TYPE = new BuiltInExceptions();

    private BuiltInExceptions() {
    }

    /** An error at the reader's cursor. */
    public static CommandSyntaxException create(StringReader reader, String message) {
        return new CommandSyntaxException(TYPE, new LiteralMessage(message), reader.getString(), reader.getCursor());
    }

    @Override
    public String toString() {
        return "BuiltIn";
    }
}
