// Stand-in for Architectury's EventResult: a listener's answer (go on, or stop with a value).
package dev.architectury.event;

public final class EventResult {
    private static final EventResult PASS = new EventResult(false, null);
    private static final EventResult INTERRUPT_TRUE = new EventResult(true, Boolean.TRUE);
    private static final EventResult INTERRUPT_FALSE = new EventResult(true, Boolean.FALSE);
    private static final EventResult INTERRUPT_DEFAULT = new EventResult(true, null);

    private final boolean interrupt;
    private final Boolean value;

    private EventResult(boolean interrupt, Boolean value) {
        this.interrupt = interrupt;
        this.value = value;
    }

    /** Lets the other listeners and the normal handling go on. */
    public static EventResult pass() {
        return PASS;
    }

    /** Stops here: false cancels the action, true lets it through at once, null keeps the default. */
    public static EventResult interrupt(Boolean value) {
        if (value == null) return INTERRUPT_DEFAULT;
        return value ? INTERRUPT_TRUE : INTERRUPT_FALSE;
    }

    public boolean interruptsFurtherEvaluation() {
        return interrupt;
    }

    public Boolean value() {
        return value;
    }
}
