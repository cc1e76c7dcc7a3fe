/*
 * A fluent builder that assembles a MainFlow. happyCase() starts collecting main steps,
 * flowAfter(state) or flowAfterAny() opens a branch, and step(...).on(eventClass).perform(action)
 * appends a step to whichever list is active. continueAt(state) closes the branch and stores it
 * under a predicate for its starting position. build() wraps both collections as unmodifiable and
 * lets MainFlow validate them. Both lists start null, so perform needs happyCase() or a branch
 * start first.
 */
package com.pelnotia.farmwork.scan.flow;

import com.pelnotia.farmwork.scan.flow.predicates.AnyPositionPredicate;
import com.pelnotia.farmwork.scan.flow.predicates.FlowPositionPredicate;
import com.pelnotia.utils.collection_utils.Predicate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlowBuilder<T extends Enum<T>> {
    private List<Step<T>> basicFlow;

    private List<Step<T>> branchFlow;

    private T branchStartingState;

    /**
     * Selects the list perform() appends to. Branch starts clear it, and calling happyCase() again
     * resumes appending to the same main list.
     */
    private boolean buildingHappyFlow = false;

    /**
     * Branches are grouped by the position where they may start; branches under an equal predicate
     * key share one list.
     */
    private Map<Predicate<T>, List<BranchFlow<T>>> branchConditions = new HashMap<>();


    public FlowBuilder() {
    }

    public StepBuilder step(T stateName) {
        return new StepBuilder(stateName);
    }

    public FlowBuilder<T> happyCase() {
        if (basicFlow == null) {
            basicFlow = new ArrayList<>();
        }
        buildingHappyFlow = true;
        return this;
    }

    public MainFlow<T> build() {
        // A branch that was opened but never closed by continueAt() is rejected.
        if (branchFlow != null) {
            throw new IllegalStateException("Creation of branch isn't finished");
        }

        return new MainFlow<T>(
                Collections.unmodifiableList(basicFlow),
                Collections.unmodifiableMap(branchConditions));
    }

    public FlowBuilder<T> flowAfter(T branchStartingState) {
        branchFlow = new ArrayList<>();
        buildingHappyFlow = false;
        this.branchStartingState = branchStartingState;
        return this;
    }

    public void continueAt(T stateToReturnTo) {
        Predicate<T> predicate;
        // A null starting state, set by flowAfterAny(), maps to the shared any-position predicate.
        if (branchStartingState != null) {
            predicate = new FlowPositionPredicate<>(branchStartingState);
        } else {
            predicate = AnyPositionPredicate.getInstance();
        }

        List<BranchFlow<T>> branchFlows = branchConditions.get(predicate);
        if (branchFlows == null) {
            branchFlows = new ArrayList<>();
        }
        branchFlows.add(new BranchFlow<T>(branchFlow, stateToReturnTo));
        // The put is needed because a newly created list is not yet in the map.
        branchConditions.put(predicate, branchFlows);

        // Clearing marks the branch as closed, which build() checks.
        branchFlow = null;
    }

    public FlowBuilder<T> flowAfterAny() {
        branchFlow = new ArrayList<>();
        buildingHappyFlow = false;
        branchStartingState = null;
        return this;
    }

    public class StepBuilder {
        private final T stepName;

        private Class klass;
        private Runnable onExit;

        StepBuilder(T stepName) {
            this.stepName = stepName;
        }

        public StepBuilder on(Class eventClass) {
            this.klass = eventClass;
            return this;
        }

        public StepBuilder onExit(Runnable onExit) {
            this.onExit = onExit;
            return this;
        }

        public FlowBuilder<T> perform(Runnable action) {
            // on() must come before perform(); onExit is optional and may stay null.
            if (klass == null) {
                throw new IllegalStateException("Enter event class cant be null");
            }

            Step<T> step = new Step<T>(stepName, new Condition(klass), action, onExit);

            if (buildingHappyFlow) {
                basicFlow.add(step);
            } else {
                branchFlow.add(step);
            }

            return FlowBuilder.this;
        }
    }
}
