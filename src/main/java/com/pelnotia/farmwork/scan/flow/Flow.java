/*
 * An ordered list of steps that the runner walks one at a time.
 */
package com.pelnotia.farmwork.scan.flow;

import java.util.List;

public abstract class Flow<T extends Enum<T>> {
    protected final List<Step<T>> steps;

    public Flow(List<Step<T>> steps) {
        this.steps = steps;
    }

    /**
     * Null means nothing has run yet, so the first step is returned. A step not in the list gives
     * indexOf -1 and so step 0. After the last step the result is null.
     */
    public Step<T> getNextStep(Step<T> step) {
        if (step == null) {
            return steps.get(0);
        }
        int index = steps.indexOf(step);

        int nextIndex = index + 1;

        if (nextIndex >= steps.size()) {
            return null;
        }

        return steps.get(nextIndex);
    }
}
