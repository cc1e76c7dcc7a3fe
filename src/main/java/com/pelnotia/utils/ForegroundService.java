/*
 * Base for services that run in the foreground and do their work on a background thread. onCreate
 * and every onStartCommand post a low-priority ongoing notification, and each start command queues
 * the subclass's doWork on a private HandlerThread. The notification's stop action broadcasts to
 * StopBroadcastReceiver, which stops the concrete service by class name.
 */
package com.pelnotia.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.R;

public abstract class ForegroundService extends Service {

    private HandlerThread handlerThread;
    protected Handler handler;

    @Override
    public void onCreate() {
        startForeground();

        super.onCreate();

        // The handler exists only after this runs, so onStartCommand depends on onCreate having
        // come first, which the service lifecycle provides.
        handlerThread = new HandlerThread("FarmWorkSyncInThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        // quitSafely still runs messages already due, so a doWork posted before destruction can
        // finish; later-scheduled messages are dropped.
        handlerThread.quitSafely();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground();

        // doWork runs on the handler thread, not the main thread, and repeated start commands
        // queue their runs one after another.
        handler.post(() -> {
            doWork();
        });

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }


    private void startForeground() {
        String channelId = FarmWorkApplication.context.createNotificationChannel("location_service", "Location Service");

        Intent pickAppIntent = new Intent(this, StopBroadcastReceiver.class);
        // The action carries the concrete subclass name, which StopBroadcastReceiver uses to stop
        // exactly this service.
        pickAppIntent.setAction(getClass().getName());

        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(this, 0, pickAppIntent, 0);

        Notification notification =
                new NotificationCompat.Builder(this, channelId)
                        .setOngoing(true)
                        .setSmallIcon(getSmallIcon())
                        .setPriority(NotificationCompat.PRIORITY_LOW)
                        .setCategory(NotificationCompat.CATEGORY_SERVICE)
                        .setContentText(getContentText())
                        .addAction(R.drawable.ic_stop_black_24dp, getString(R.string.stop_service_notification_button), pendingIntent)
                        .build();

        // Every subclass posts under the same notification id, 102.
        startForeground(102, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    protected abstract void doWork();


    protected abstract int getSmallIcon();
    protected abstract String getContentText();

    public static class StopBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Stops the service whose class name is carried in the intent action.
            context.stopService(new Intent().setClassName(context, intent.getAction()));
        }
    }
}
