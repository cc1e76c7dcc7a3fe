package com.pelnotia.fwms.webservice.time_service;

import com.pelnotia.farmwork.db.datatypes.time.Time;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Sends the device's time records to the server, like NewUserDataSource sends new workers.
 */
public class TimeServerDataSource {

    private final TimeService timeService;
    private final Supplier<String> deviceIdSupplier;

    public TimeServerDataSource(Retrofit retrofit, Supplier<String> deviceIdSupplier) {
        this.timeService = retrofit.create(TimeService.class);
        this.deviceIdSupplier = deviceIdSupplier;
    }

    /**
     * One result per time, in order: true when the server stored it. An empty list (never null)
     * when the call fails, so the caller leaves the times as they are.
     */
    public List<Boolean> insert(List<Time> times) {
        try {
            final Map<String, List<Time>> requestMap = new HashMap<>();
            requestMap.put("data", times);
            final Response<List<Boolean>> response = timeService.insertTimes(deviceIdSupplier.get(), requestMap).execute();
            if (response.isSuccessful() && response.body() != null) {
                return response.body();
            } else {
                return Collections.emptyList();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }
}
