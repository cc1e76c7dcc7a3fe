package android.device;

/**
 * Stands for the Urovo devices' system scanner service (android.device.ScanManager exists only in
 * Urovo firmware): there is no scan engine behind it, so choosing how scans are handed on (0: as
 * intents) changes nothing.
 */
public class ScanManager {
    public boolean switchOutputMode(int mode) {
        return true;
    }
}
