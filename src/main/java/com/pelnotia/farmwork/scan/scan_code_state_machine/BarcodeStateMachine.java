/*
 * Drives a barcode source through setup, scanning, pausing and timeout by declaring a flow of
 * states and the event classes that move between them, then feeding those events to one
 * FlowRunner. Public calls (init, onUserInputEvent, release), the source's setup callbacks, the
 * scan listener and a Handler timeout all become handleEvent calls on that runner, so every state
 * change goes through it. Step actions act on the source (setup, start or stop emitting, release),
 * and the exit actions of PAUSED and TRYING cancel pending timeouts. In CONTINUOUS mode a scan
 * keeps scanning, while in SCAN_BY_SCAN mode each scan pauses.
 */
package com.pelnotia.farmwork.scan.scan_code_state_machine;

import android.os.Handler;
import android.util.Log;

import com.pelnotia.farmwork.broadcasts.PickAppBroadcastManager;
import com.pelnotia.farmwork.broadcasts.types.BarcodeInputBroadcast;
import com.pelnotia.farmwork.scan.flow.FlowBuilder;
import com.pelnotia.farmwork.scan.flow.FlowRunner;
import com.pelnotia.farmwork.scan.flow.MainFlow;

import javax.annotation.Nullable;

public class BarcodeStateMachine {
    private static final String TAG = "BarcodeStateMachine";

    private final BarcodeSource barcodeSource;

    /**
     * Delay in milliseconds given to postDelayed; -1 turns timeouts off. Until setExpirationTime
     * is called it stays 0, so timeouts are posted with zero delay.
     */
    private long expirationTime;
    /**
     * The no-argument Handler binds to the looper of the constructing thread, so timeout events
     * reach the runner on that thread.
     */
    private final Handler expireHandler = new Handler();

    private final FlowRunner<State> flowRunner;
    private StateMachineMode mode;

    /**
     * One runnable is reused for every scheduled timeout; running it sends a TimeOutEvent.
     */
    private final Runnable timeout;

    /**
     * Empty event classes: the flow matches on their class, so instances carry no data.
     */
    private class ResumeCommand {
    }

    private class InitCommand {
    }

    private class DeviceInitialized {
    }

    private class StopCommand {
    }

    private class PauseCommand {
    }

    private class TimeOutEvent {
    }


    /**
     * Read on each scan not starting with T/, which decides whether scanning goes on or pauses.
     */
    public enum StateMachineMode {
        SCAN_BY_SCAN,
        CONTINUOUS
    }

    /**
     * SUCCESS_TO_RETRY and TRANSTION_TO_PAUSE are passing steps whose actions send the next event
     * at once.
     */
    public enum State {
        FIRST,
        PAUSED,
        TRYING,
        EXPIRED,
        WAIT,
        UNINITIALIZED,
        SUCCESS_TO_RETRY,
        TRANSTION_TO_PAUSE
    }

    public BarcodeStateMachine(BarcodeSource barcodeSource,
                               StateMachineMode mode,
                               FlowRunner.OnStateChangedListener onStateChangedListener) {
        this.mode = mode;


        // Main path: InitCommand enters FIRST and sets up the source; DeviceInitialized from the
        // setup callback moves to PAUSED, which arms the timeout; ResumeCommand moves to TRYING,
        // which starts emitting barcodes.
        FlowBuilder<State> flowBuilder = new FlowBuilder<>();
        flowBuilder
                .happyCase()
                    .step(State.FIRST)
                    .on(InitCommand.class)
                    .perform(this::firstStateAction)
                .step(State.PAUSED)
                    .on(DeviceInitialized.class)
                    .onExit(this::disableHandler)
                    .perform(this::pauseAction)
                .step(State.TRYING)
                    .on(ResumeCommand.class)
                    .onExit(this::cleanUpTrying)
                    .perform(this::tryingAction)
        ;
        // From PAUSED, a timeout releases the source into EXPIRED; InitCommand, sent by
        // onUserInputEvent, reaches WAIT, which sets the source up again before continuing at
        // TRYING.
        flowBuilder
                .flowAfter(State.PAUSED)
                    .step(State.EXPIRED)
                    .on(TimeOutEvent.class)
                    .perform(this::releaseBarcodeSource)
                    .step(State.WAIT)
                    .on(InitCommand.class)
                    .perform(this::waitAction)
                    .continueAt(State.TRYING)

        ;
        // Same expiry path from TRYING; TRYING's exit action also stops emission and cancels the
        // timer.
        flowBuilder
                .flowAfter(State.TRYING)
                    .step(State.EXPIRED)
                    .on(TimeOutEvent.class)
                    .perform(this::onTryingExpired)
                    .step(State.WAIT)
                    .on(InitCommand.class)
                    .perform(this::waitAction)
                    .continueAt(State.TRYING)
        ;

        // A ResumeCommand while TRYING (a CONTINUOUS scan) passes through SUCCESS_TO_RETRY, whose
        // action sends another ResumeCommand to get back to TRYING.
        flowBuilder
                .flowAfter(State.TRYING)
                    .step(State.SUCCESS_TO_RETRY)
                    .on(ResumeCommand.class)
                    .perform(this::toRetryAction)
                    .continueAt(State.TRYING)
        ;

        // A PauseCommand while TRYING passes through TRANSTION_TO_PAUSE, whose action sends
        // DeviceInitialized to land in PAUSED.
        flowBuilder
                .flowAfter(State.TRYING)
                    .step(State.TRANSTION_TO_PAUSE)
                    .on(PauseCommand.class)
                    .perform(this::toPauseAction)
                    .continueAt(State.PAUSED)
        ;

        // A StopCommand in any state releases the source into UNINITIALIZED; the next InitCommand
        // starts again from FIRST.
        flowBuilder
                .flowAfterAny()
                    .step(State.UNINITIALIZED)
                    .on(StopCommand.class)
                    .perform(this::releaseBarcodeSource)
                    .continueAt(State.FIRST);

        MainFlow<State> flow = flowBuilder.build();
        flowRunner = new FlowRunner<>(flow);
        flowRunner.setOnStateChangedListener(onStateChangedListener);
        this.barcodeSource = barcodeSource;
        timeout = () -> flowRunner.handleEvent(new TimeOutEvent());
    }

    /**
     * Takes effect the next time rescheduleTimeOut runs.
     */
    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }

    /**
     * Read on every scan, so a change applies from the next barcode without rebuilding the flow.
     */
    public void setMode(StateMachineMode mode) {
        this.mode = mode;
    }

    private void onTryingExpired() {
        releaseBarcodeSource();
    }

    private void releaseBarcodeSource() {
        barcodeSource.release();
    }

    private void toPauseAction() {
        flowRunner.handleEvent(new DeviceInitialized());
    }

    private void toRetryAction() {
        flowRunner.handleEvent(new ResumeCommand());
    }

    /**
     * On success the source resumes scanning; on failure StopCommand drops the machine to
     * UNINITIALIZED.
     */
    private void waitAction() {
        barcodeSource.setup(() -> flowRunner.handleEvent(new ResumeCommand()), () -> flowRunner.handleEvent(new StopCommand()));
    }

    /**
     * Example: in SCAN_BY_SCAN a scan sends PauseCommand, TRYING exits (emission and timer stop),
     * TRANSTION_TO_PAUSE sends DeviceInitialized, and PAUSED arms the timeout again.
     */
    private void onSuccessfulScan() {
        switch (mode) {
            case CONTINUOUS:
                flowRunner.handleEvent(new ResumeCommand());
                break;
            case SCAN_BY_SCAN:
                flowRunner.handleEvent(new PauseCommand());
                break;
            default:
                throw new IllegalStateException("Unknown mode");
        }
    }

    /**
     * Exit action of TRYING; removing pending callbacks keeps a stale TimeOutEvent from firing
     * after the step is left.
     */
    private void cleanUpTrying() {
        barcodeSource.stopEmittingBarcodes();
        disableHandler();
    }

    /**
     * Each barcode first pushes the timeout back, so the timer counts from the last scan.
     */
    private void tryingAction() {
        barcodeSource.startEmittingBarcodes((barcode, inputSource) -> {
            rescheduleTimeOut();

            // barcodes starting with "T/" are broadcast without advancing the state machine
            if (!barcode.startsWith("T/")) {
                onSuccessfulScan();
            }
            // Sent for every barcode, including those starting with T/.
            PickAppBroadcastManager.send(new BarcodeInputBroadcast(barcode, inputSource));
        });
        // Armed on entry so TRYING expires even when no barcode arrives.
        rescheduleTimeOut();
    }
    
    private void disableHandler() {
        cancelScheduledTasks();
    }

    /**
     * Entry action of PAUSED: staying paused past expirationTime leads to EXPIRED.
     */
    private void pauseAction() {
        rescheduleTimeOut();
    }

    private void firstStateAction() {
        // A failure in this setup is ignored, which leaves the machine in FIRST.
        barcodeSource.setup(() -> {
            // Setup completes later; if release ran meanwhile the state is UNINITIALIZED, and
            // DeviceInitialized is held back so the machine is not pushed into PAUSED.
            if (flowRunner.getCurrentStep().state != State.UNINITIALIZED) {
                flowRunner.handleEvent(new DeviceInitialized());
            } else {
                Log.w(TAG, "firstStateAction: state machine was stopped midprocess");
            }
        }, () -> {});
    }

    /**
     * Cancels first so at most one timeout is pending; with expirationTime -1 it only cancels.
     */
    private void rescheduleTimeOut() {
        cancelScheduledTasks();
        if (expirationTime != -1) {
            expireHandler.postDelayed(timeout, expirationTime);
        }
    }

    private void cancelScheduledTasks() {
        // A null token removes every callback and message posted to this Handler.
        expireHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Maps a user action onto the current state: PAUSED resumes, TRYING pauses, EXPIRED sets up
     * again; any other state, including the passing steps, throws IllegalStateException.
     */
    public void onUserInputEvent() {
        State state = flowRunner.getCurrentStep().state;
        switch (state) {
            case PAUSED:
                flowRunner.handleEvent(new ResumeCommand());
                break;
            case TRYING:
                flowRunner.handleEvent(new PauseCommand());
                break;
            case EXPIRED:
                flowRunner.handleEvent(new InitCommand());
                break;
            default:
                throw new IllegalStateException("Cant handle input in state: " + flowRunner.getCurrentStep().state);
        }
    }

    public void release() {
        // No current step means the runner has not started, so there is nothing to stop.
        if (flowRunner.getCurrentStep() == null) {
            return;
        }
        flowRunner.handleEvent(new StopCommand());
    }

    public void init() {
        flowRunner.handleEvent(new InitCommand());
    }

    /**
     * Null while the runner has no current step.
     */
    @Nullable
    public State getState() {
        if (flowRunner == null) {
            return null;
        }
        if (flowRunner.getCurrentStep() == null) {
            return null;
        }
        return flowRunner.getCurrentStep().state;
    }

}
