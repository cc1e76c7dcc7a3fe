/*
 * Holds the main step list plus branches keyed by start-position predicates, and checks them at
 * construction. For a position predicate, the main step after that state and every branch's first
 * step must have distinct event classes. For the any-position predicate, the branch first steps
 * are checked this way against each main step. At a checked position, one event class thus selects
 * at most one of these steps.
 */
package com.pelnotia.farmwork.scan.flow;

import com.pelnotia.farmwork.scan.flow.predicates.AnyPositionPredicate;
import com.pelnotia.farmwork.scan.flow.predicates.FlowPositionPredicate;
import com.pelnotia.utils.collection_utils.Predicate;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MainFlow<T extends Enum<T>> extends Flow<T> {
    final Map<Predicate<T>, List<BranchFlow<T>>> branchConditions;

    public MainFlow(List<Step<T>> stateList, Map<Predicate<T>, List<BranchFlow<T>>> branchConditions) {
        super(stateList);
        this.branchConditions = branchConditions;

        ensureNoDuplicatingStates();
    }

    private void ensureNoDuplicatingStates() {
        for (Predicate<T> predicate : branchConditions.keySet()) {

            if (predicate instanceof FlowPositionPredicate) {
                T stepState = ((FlowPositionPredicate<T>) predicate).getStepState();
                // getByName throws if the state is not in the main list. For the last main state
                // the next step is null, so only branch first steps are compared.
                Step<T> step = getNextStep(getByName(stepState));

                List<BranchFlow<T>> flows = branchConditions.get(predicate);
                checkForConditionDuplication(step, flows);
            } else if (predicate instanceof AnyPositionPredicate) {
                List<BranchFlow<T>> flows = branchConditions.get(predicate);

                // For example, with main steps A and B and one any-position branch starting on
                // class X, X is compared with A's class and then with B's.
                for (Step<T> step : steps) {
                    checkForConditionDuplication(step, flows);
                }
            }
        }
    }

    private void checkForConditionDuplication(Step<T> step, List<BranchFlow<T>> flows) {
        Set<Condition> conditions = new HashSet<>();

        if (step != null) {
            conditions.add(step.condition);
        }

        for (BranchFlow<T> flow : flows) {
            // Each branch must hold at least one step, or get(0) throws.
            Step<T> firstStep = flow.steps.get(0);
            if (conditions.contains(firstStep.condition)) {
                throw new IllegalArgumentException("Duplicating condition:" + firstStep.condition);
            }
            conditions.add(firstStep.condition);
        }
    }

    public Map<Predicate<T>, List<BranchFlow<T>>> getBranchConditions() {
        return branchConditions;
    }

    /**
     * A linear search by state where the first match wins. An unknown state throws instead of
     * returning null, so branch return targets must be main states.
     */
    public Step<T> getByName(T state) {
        for (Step<T> step : steps) {
            if (step.state.equals(state)) {
                return step;
            }
        }
        throw new IllegalArgumentException("No state found for query: " + state);
    }


}
