package com.pelnotia.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.pelnotia.preferences.pickapp.Prefs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the weight from the paired Bluetooth scale named in Prefs.btWeightDeviceName. The scale
 * sends one reading per line over a serial (SPP) connection, for example "ST,GS,+  12.34kg";
 * the number of each line becomes the next value of getWeight().
 */
public class WeightConnector {
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final Pattern NUMBER = Pattern.compile("([-+]?)\\s*(\\d+(?:\\.\\d+)?)");

    private final Context context;
    private final ErrorListener errorListener;
    private final MutableLiveData<Float> weight = new MutableLiveData<>();
    private volatile boolean running;
    private volatile BluetoothSocket socket;
    private volatile Thread readerThread;

    public interface ErrorListener {
        /** Bluetooth is off or missing, so nothing was started. */
        void onBluetoothOff();

        /** The scale is not paired or the connection failed or broke; called off the UI thread. */
        void onDeviceUnreachable();
    }

    public WeightConnector(Context context, ErrorListener errorListener) {
        this.context = context.getApplicationContext();
        this.errorListener = errorListener;
    }

    public LiveData<Float> getWeight() {
        return weight;
    }

    /** Connects on a background thread and keeps reading until stop(). */
    public synchronized void start() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            errorListener.onBluetoothOff();
            return;
        }
        if (running) return;
        running = true;
        Thread reader = new Thread(() -> read(adapter), "WeightConnector");
        readerThread = reader;
        reader.setDaemon(true);
        reader.start();
    }

    public synchronized void stop() {
        running = false;
        close();
    }

    private void read(BluetoothAdapter adapter) {
        String name = Prefs.btWeightDeviceName.get();
        BluetoothDevice scale = null;
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (name != null && name.equals(device.getName())) scale = device;
        }
        BluetoothSocket s;
        try {
            if (scale == null) throw new IOException("No paired device named " + name);
            s = scale.createRfcommSocketToServiceRecord(SERIAL_PORT);
            synchronized (this) {
                if (!isCurrent()) {
                    s.close();
                    return;
                }
                socket = s;
            }
            s.connect();
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
            String line;
            while (isCurrent() && (line = in.readLine()) != null) {
                Float value = parse(line);
                if (value != null) weight.postValue(value);
            }
        } catch (IOException e) {
            if (isCurrent()) errorListener.onDeviceUnreachable();
        } finally {
            synchronized (this) {
                if (isCurrent()) {
                    running = false;
                    close();
                }
            }
        }
    }

    private boolean isCurrent() {
        return running && readerThread == Thread.currentThread();
    }

    private void close() {
        BluetoothSocket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The first number of a line, with its sign; null when the line has none. */
    static Float parse(String line) {
        Matcher m = NUMBER.matcher(line);
        return m.find() ? Float.valueOf(m.group(1) + m.group(2)) : null;
    }
}
