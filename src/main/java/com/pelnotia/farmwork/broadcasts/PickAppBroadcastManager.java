/*
 * Static, process-wide event bus for Broadcast objects with two delivery paths: a LiveEvent per
 * broadcast class that holds the latest value, and priority-ordered BroadcastReceivers keyed by
 * class name. send queues work on the main thread, which posts to the LiveEvent and then offers
 * the broadcast to receivers until one returns true. register and unregister keep three receiver
 * maps in step, and register replays a held sticky value.
 */
package com.pelnotia.farmwork.broadcasts;

import android.os.Handler;
import android.os.Looper;

import com.pelnotia.utils.Log;
import com.pelnotia.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PickAppBroadcastManager {

    /**
     * One LiveEvent per broadcast class, created lazily by ensureLiveEventExist and never removed
     * here; it holds the value that register checks for sticky replay.
     */
    private static final Map<Class<? extends Broadcast>, LiveEvent> liveEvents = new HashMap<>();


    /**
     * Receivers keyed by class name, each list kept highest level first and, within a level,
     * newest registration first.
     */
    private static HashMap<String, ArrayList<PrioritizedBroadcastRecieverHolder>> listeners = new HashMap<>();
    /**
     * Reverse lookup for unregister; because register unregisters first, a receiver is listed
     * under only one class at a time.
     */
    private static HashMap<BroadcastReceiver, String> broadcastNameByReceiver = new HashMap<>();
    private static HashMap<BroadcastReceiver, PrioritizedBroadcastRecieverHolder> mapToHolder = new HashMap<>();

    public synchronized static void send(final Broadcast broadcast) {
        // send only queues this work; receivers and observers see the broadcast when the main
        // thread runs it, outside this method's lock.
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.d("PickAppBroadcastManager", "SEND " + broadcast);
            ensureLiveEventExist(broadcast.getClass());
            liveEvents.get(broadcast.getClass()).post(broadcast);

            Utils.checkNotNull(broadcast);
            // Matches the runtime class exactly, so receivers registered for a superclass get no
            // subclass broadcasts.
            String name = broadcast.getClass().getName();
            if (listeners.containsKey(name)) {
                // Iterates over a copy so receivers that register or unregister inside onReceive
                // do not disturb this loop.
                ArrayList<PrioritizedBroadcastRecieverHolder> list = (ArrayList<PrioritizedBroadcastRecieverHolder>) listeners
                        .get(name).clone();
                // Delivery stops at the first receiver that consumes the broadcast
                for (PrioritizedBroadcastRecieverHolder listener : list) {
                    if (listener.br.onReceive(broadcast))
                        break;
                }

            }
        });
    }

    public synchronized static void send(Broadcast broadcast, Broadcast.Stickiness stickiness) {
        Log.d("PickAppBroadcastManager", "SEND STICKINESS " + stickiness + " " + broadcast);
        broadcast.setStickiness(stickiness);
        send(broadcast);
    }

    public synchronized static void clearLastBroadcast(Class<? extends Broadcast> cls) {
        Log.d("PickAppBroadcastManager", "clearLastBroadcast " + cls);
        String classname = cls.getName();
        LiveEvent liveEvent = liveEvents.get(cls);
        // Replaces the held value with null, which the sticky check in register skips.
        if (liveEvent != null)
            liveEvent.post(null);

    }


    public static synchronized void unregister(BroadcastReceiver brr) {
        Utils.checkNotNull(brr);
        if (!broadcastNameByReceiver.containsKey(brr))
            return;
        String name = broadcastNameByReceiver.remove(brr);
        PrioritizedBroadcastRecieverHolder holder = mapToHolder.remove(brr);
        ArrayList<PrioritizedBroadcastRecieverHolder> list = listeners.get(name);
        if (list == null)
            return;
        list.remove(holder);
        if (list.isEmpty())
            listeners.remove(name);

    }

    public static synchronized <T extends Broadcast> BroadcastReceiver<T> register(BroadcastReceiver<T> brr,
                                                                                   Class<T> clazz,
                                                                                   int level) {
        // Dropping any earlier registration first makes re-registering move the receiver to its
        // new class and level rather than adding a duplicate.
        unregister(brr);
        Log.d("PickAppBroadcastManager", "register " + brr + " " + clazz);
        ArrayList<PrioritizedBroadcastRecieverHolder> list = null;
        Utils.checkNotNull(brr, clazz);
        String name = clazz.getName();

        if (!listeners.containsKey(name)) {
            list = new ArrayList<>();
            listeners.put(name, list);
        } else {
            list = listeners.get(name);
        }
        PrioritizedBroadcastRecieverHolder prioritizedBroadcastRecieverHolder = new PrioritizedBroadcastRecieverHolder(System.currentTimeMillis(), level, brr);
        mapToHolder.put(brr, prioritizedBroadcastRecieverHolder);
        list.add(prioritizedBroadcastRecieverHolder);
        // Sorted ascending by level then timestamp, then reversed. Example: A(level 0, t=100),
        // B(level 5, t=200), C(level 0, t=300) end up B, C, A.
        Collections.sort(list);
        Collections.reverse(list);

        broadcastNameByReceiver.put(brr, name);

        LiveEvent liveEvent = liveEvents.get(clazz);
        if (liveEvent != null) {
            Broadcast value = liveEvent.getValue();
            Log.d("PickAppBroadcastManager", "event on register " + value);
            // Replays a sticky value at once on the calling thread, before register returns.
            if (value != null && value.isSticky()) {
                ((BroadcastReceiver) brr).onReceive(value);
            }
        }

        return brr;
    }

    public static synchronized <T extends Broadcast>  BroadcastReceiver<T> register(BroadcastReceiver<T> brr, Class<T> clazz) {
        return register(brr, clazz, 0);
    }



    public static synchronized <T extends Broadcast> LiveEvent<T> getLiveEvent(Class<T> cls) {
        ensureLiveEventExist(cls);
        return liveEvents.get(cls);
    }

    public static synchronized <T extends Broadcast> void ensureLiveEventExist(Class<T> cls) {
        if (liveEvents.get(cls) != null)
            return;

        liveEvents.put(cls, new LiveEvent<T>());
    }

    public static synchronized void clearBroadcast(Broadcast broadcast) {
        Log.d("PickAppBroadcastManager", "clearBroadcast " + broadcast);
        Class<? extends Broadcast> cls = broadcast.getClass();
        LiveEvent liveEvent = liveEvents.get(cls);
        // Compares by reference, so clearing an older instance does not wipe a newer broadcast of
        // the same class.
        if (liveEvent != null && liveEvent.getValue() == broadcast)
            liveEvent.post(null);

    }

    /**
     * Pairs a receiver with its level and registration time so lists can be ordered.
     */
    public static class PrioritizedBroadcastRecieverHolder implements Comparable<PrioritizedBroadcastRecieverHolder> {
        public long timestamp;
        public int level;
        public BroadcastReceiver br;

        public PrioritizedBroadcastRecieverHolder(long timestamp, int level, BroadcastReceiver br) {
            this.timestamp = timestamp;
            this.level = level;
            this.br = br;
        }

        @Override
        public boolean equals(Object obj) {
            return super.equals(obj) || br.equals(obj);
        }

        @Override
        public int compareTo(PrioritizedBroadcastRecieverHolder o) {
            int res = Integer.compare(level, o.level);
            if (res != 0) return res;
            return Long.compare(timestamp, o.timestamp);
        }
    }
}
