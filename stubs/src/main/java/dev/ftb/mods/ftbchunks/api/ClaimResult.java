// Stand-in for FTB Chunks' ClaimResult: the outcome of a claim or unclaim.
package dev.ftb.mods.ftbchunks.api;

import net.minecraft.class_2561;

public final class ClaimResult {
    private static final ClaimResult SUCCESS = new ClaimResult("success", true, "Success");

    private final String id;
    private final boolean success;
    private final String message;

    private ClaimResult(String id, boolean success, String message) {
        this.id = id;
        this.success = success;
        this.message = message;
    }

    public static ClaimResult success() {
        return SUCCESS;
    }

    /** A failure with its id and the message shown to the player. */
    public static ClaimResult problem(String id, String message) {
        return new ClaimResult(id, false, message);
    }

    /** A failure raised by another mod; its message is the id. */
    public static ClaimResult customProblem(String id) {
        return new ClaimResult(id, false, id);
    }

    public boolean isSuccess() {
        return success;
    }

    public String getResultId() {
        return id;
    }

    public class_2561 getMessage() {
        return class_2561.method_43470(message);
    }

    @Override
    public String toString() {
        return "ClaimResult[" + id + "]";
    }
}
