/*
 * Turns scanner intents into BarcodeInputBroadcasts sent through PickAppBroadcastManager. Four
 * independent try blocks each read a different extras layout. A block whose extra is missing fails
 * on the null value and is silently skipped, so an intent carrying several layouts produces
 * several broadcasts. Only the "text" bundle path drops repeats, using static state shared by
 * every receiver instance.
 */
package com.pelnotia.farmwork.barcodereader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelnotia.farmwork.broadcasts.PickAppBroadcastManager;
import com.pelnotia.farmwork.broadcasts.types.BarcodeInputBroadcast;
import com.pelnotia.farmwork.inputsources.BarcodeInputSource;

public class HardwareBarcodeReceiver extends BroadcastReceiver {
    /**
     * These are static so they keep their values across onReceive calls, even if a new receiver
     * object handles each intent.
     */
    private static String lastCode = null;
    private static long lastTimestamp = 0;

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            String barcode = intent.getStringExtra("com.symbol.datawedge.data_string");
            // If the extra is absent, getStringExtra returns null and trim throws, so the empty
            // catch moves on to the next layout.
            barcode = barcode.trim();
            PickAppBroadcastManager.send(new BarcodeInputBroadcast(barcode, BarcodeInputSource.BARCODE_READER));
        } catch (Exception x) {
        }

        try {
            String barcode = intent.getStringExtra("data");
            barcode = barcode.trim();
            PickAppBroadcastManager.send(new BarcodeInputBroadcast(barcode, BarcodeInputSource.BARCODE_READER));
        } catch (Exception x) {
            // bypass
        }

        try {
            byte[] b = intent.getByteArrayExtra("barcode");
            intent.getIntExtra("length", 0);
            intent.getByteExtra("barcodeType", (byte) 0);
            // The bytes are decoded with the platform default charset. The length and type extras
            // are read, but their values are ignored, so the whole array is decoded.
            String barcodeStr = new String(b);
            PickAppBroadcastManager.send(new BarcodeInputBroadcast(barcodeStr, BarcodeInputSource.BARCODE_READER));
        } catch (Exception x) {
            // bypass
        }
        try{
            Bundle bundle = intent.getExtras();
            if(bundle!=null){
                String barcode = bundle.getString("text");
                barcode=barcode.trim();
                String fBarcode = barcode;
                long currentTime = System.currentTimeMillis();
                // Example: the same code at t=1000 is sent, at t=1200 it is dropped (200 ≤ 250),
                // and at t=1300 it is sent again, because lastTimestamp is still 1000. A different
                // code is always sent.
                if (!fBarcode.equals(lastCode) || currentTime - lastTimestamp > 250) {
                    lastCode = fBarcode;
                    lastTimestamp = currentTime;
                    PickAppBroadcastManager.send(new BarcodeInputBroadcast(barcode, BarcodeInputSource.BARCODE_READER));
                }
            }
        }catch(Exception e){
        }
    }
}
