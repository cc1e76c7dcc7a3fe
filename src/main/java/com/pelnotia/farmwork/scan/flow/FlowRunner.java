/*
 * Drives a MainFlow with events. Each event is queued and handled one at a time, moving the runner
 * into the first step, into a branch, back from a branch, past the end of the main flow, or to the
 * next step. The current flow and step are shared state. Entering a step runs the previous step's
 * exit hook, notifies the listener, then runs the new step's action. A runner built without a flow
 * needs setFlow() before any event arrives.
 */
package com.pelnotia.farmwork.scan.flow;

import com.pelnotia.utils.collection_utils.Predicate;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class FlowRunner<T extends Enum<T>> {
    private Queue<Object> eventQueue = new LinkedList<>();

    private MainFlow<T> mainFlow;
    private Flow<T> currentFlow;
    private Step<T> currentStep;

    private OnStateChangedListener<T> listener;

    private boolean processingAllowed = true;

    public FlowRunner(MainFlow<T> flow) {
        setFlow(flow);
    }

    public FlowRunner() {

    }

    void setFlow(MainFlow<T> mainFlow) {
        if (this.mainFlow != null) {
            throw new IllegalArgumentException("Flow already was initialized");
        }

        this.mainFlow = mainFlow;
        this.currentFlow = mainFlow;
    }

    public void handleEvent(Object event) {
        eventQueue.offer(event);
        tryProcessNextEvent();
    }

    private void tryProcessNextEvent() {
        if (eventQueue.isEmpty()) {
            return;
        }

        // Events raised while a step action runs stay queued until it finishes
        if (!processingAllowed) {
            return;
        }

        // The finally block resets the flag even if an action throws, so later events are still
        // processed.
        processingAllowed = false;
        try {
            processEvent(eventQueue.poll());
        } finally {
            processingAllowed = true;
        }

        // Drains any events that were queued while the previous one ran.
        tryProcessNextEvent();
    }

    /**
     * Order matters. Branch entries are tried before the next main step, so a branch whose first
     * condition matches wins. An event that matches nothing is dropped.
     */
    private void processEvent(Object event) {
        if (handleFirstStep(event)) {
            return;
        }

        if (handleTransitionToBranch(event)) {
            return;
        }

        if (handleEndOfBranch(event)) {
            return;
        }

        if (handleEndOfMain(event)) {
            return;
        }

        handleStep(currentFlow.getNextStep(currentStep), event);
    }

    /**
     * Reached only when no branch took the event. After the last main step, any event, matching or
     * not, runs that step's exit hook and resets to the start. The next event must then match the
     * first step.
     */
    private boolean handleEndOfMain(Object event) {
        if (!(currentFlow instanceof MainFlow)) {
            return false;
        }
        Step<T> nextStep = currentFlow.getNextStep(currentStep);

        if (nextStep == null) {
            if (currentStep.onExit != null) {
                currentStep.onExit.run();
            }
            currentStep = null;
            notifyListener();
            return true;
        }

        return false;
    }

    private boolean handleEndOfBranch(Object event) {
        if (!(currentFlow instanceof BranchFlow)) {
            return false;
        }
        Step<T> nextStep = currentFlow.getNextStep(currentStep);

        // At the branch's end, the event must match the return step. If it does not, processEvent
        // tries the branch's next step, which is null, so the event is dropped.
        if (nextStep == null) {
            T stepState = ((BranchFlow<T>) currentFlow).getStepStateToReturnTo();

            if (handleStep(mainFlow.getByName(stepState), event)) {
                currentFlow = mainFlow;
                return true;
            }
        }
        return false;
    }

    private boolean handleTransitionToBranch(Object event) {
        Map<Predicate<T>, List<BranchFlow<T>>> branchConditions = mainFlow.getBranchConditions();

        for (Predicate<T> predicate : branchConditions.keySet()) {
            // currentStep is non-null here because handleFirstStep already handled the null case.
            // Inside a branch, the predicates are tested against the branch step's state.
            if (!predicate.test(currentStep.state)) {
                continue;
            }

            for (BranchFlow<T> branchFlow : branchConditions.get(predicate)) {
                // Only each branch's first step is tried. Among predicates, the HashMap key order
                // decides which one is checked first.
                if (handleStep(branchFlow.getNextStep(null), event)) {
                    currentFlow = branchFlow;
                    return true;
                }
            }
        }
        return false;
    }

    private boolean handleFirstStep(Object event) {
        if (currentStep != null) {
            return false;
        }
        // Before any step, whether at start or after the main flow ended, the event must match the
        // first step or an exception is thrown.
        if (!handleStep(currentFlow.getNextStep(null), event)) {
            throw new IllegalArgumentException("Can't transition into first state by event:" + event);
        }
        return true;
    }

    private boolean handleStep(Step<T> step, Object event) {
        if (step == null) {
            return false;
        }

        if (!step.condition.isValid(event)) {
            return false;
        }

        if (currentStep != null && currentStep.onExit != null) {
            currentStep.onExit.run();
        }
        currentStep = step;
        // The listener sees the new step before its action runs. Events the action raises wait in
        // the queue.
        notifyListener();
        currentStep.action.run();

        return true;
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onStateChanged();
        }
    }

    public Step<T> getCurrentStep() {
        return currentStep;
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    public interface OnStateChangedListener<T extends Enum<T>> {
        void onStateChanged();
    }
}
