// Stand-in for Architectury's CompoundEventResult: an EventResult that also carries an object.
package dev.architectury.event;

public final class CompoundEventResult<T> {
    private static final CompoundEventResult<?> PASS = new CompoundEventResult<>(false, null, null);

    private final boolean interrupt;
    private final Boolean value;
    private final T object;

    private CompoundEventResult(boolean interrupt, Boolean value, T object) {
        this.interrupt = interrupt;
        this.value = value;
        this.object = object;
    }

    /** Lets the other listeners and the normal handling go on. */
    @SuppressWarnings("unchecked")
    public static <T> CompoundEventResult<T> pass() {
        return (CompoundEventResult<T>) PASS;
    }

    /** Stops here and cancels the action, handing back {@code object} as the reason. */
    public static <T> CompoundEventResult<T> interruptFalse(T object) {
        return new CompoundEventResult<>(true, Boolean.FALSE, object);
    }

    public boolean interruptsFurtherEvaluation() {
        return interrupt;
    }

    public Boolean value() {
        return value;
    }

    public T object() {
        return object;
    }
}
