package android.device;

/**
 * Stands for the Urovo devices' system scanner service (android.device.ScanManager exists only in
 * Urovo firmware): it keeps the chosen output mode (0: scans are sent as intents, 1: typed into
 * the focused field); there is no scan engine behind it.
 */
public class ScanManager {
    private int outputMode;

    public boolean switchOutputMode(int mode) {
        outputMode = mode;
        return true;
    }
}
