/*
 * Retrofit interface that posts time records as a form: the device id goes as one field, and each
 * map entry goes as a further field converted by the Retrofit instance's string converters.
 */
package com.pelnotia.fwms.webservice.time_service;

import com.pelnotia.farmwork.db.datatypes.time.Time;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

interface TimeService {

    @FormUrlEncoded
    @POST("latest/process/times/add.php")
    Call<List<Boolean>> insertTimes(@Field("deviceId") String deviceId, @FieldMap Map<String, List<Time>> times);

}
