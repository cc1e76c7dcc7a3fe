/*
 * A step list entered from the main flow, carrying the main-flow state that the runner moves to
 * once the branch's last step has run.
 */
package com.pelnotia.farmwork.scan.flow;

import java.util.List;

public class BranchFlow<T extends Enum<T>> extends Flow<T> {
    private final T stepToReturnTo;

    public BranchFlow(List<Step<T>> stateList, T stepToReturnTo) {
        super(stateList);
        this.stepToReturnTo = stepToReturnTo;
    }

    public T getStepStateToReturnTo() {
        return stepToReturnTo;
    }
}
