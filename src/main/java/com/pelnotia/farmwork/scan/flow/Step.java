/*
 * One named state in a flow: the event condition that enters it, the action run on entry, and an
 * optional exit hook.
 */
package com.pelnotia.farmwork.scan.flow;

public class Step<T extends Enum<T>> {
    public final T state;
    public final Condition condition;
    public final Runnable action;
    public final Runnable onExit;

    public Step(T state, Condition condition, Runnable action, Runnable onExit) {
        this.state = state;
        this.condition = condition;
        this.action = action;
        this.onExit = onExit;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Step step = (Step) o;
        return state.equals(step.state);
    }

    @Override
    public int hashCode() {
        return state.hashCode();
    }
}
