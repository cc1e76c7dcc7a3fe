package com.pelnotia.fwms.webservice.service_common;

import android.util.Base64;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.db.FarmWorkDatabase;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Identifies the logged-in farmer and this device on every REST call: the same Basic
 * "<farmerId>:pass" Authorization the SOAP binding sends, and the server's device id, since the
 * requests themselves carry neither. Both are read on each call, so a new login takes effect at
 * once.
 */
public class AddAuthTokenInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        String auth = FarmWorkDatabase.getInstance().getFarmerId() + ":" + "pass";
        Request request = chain.request().newBuilder()
                .header("Authorization", "Basic " + Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP))
                .header("X-Device-Id", String.valueOf(FarmWorkApplication.SERVER_DEVICE_ID))
                .build();
        return chain.proceed(request);
    }
}
