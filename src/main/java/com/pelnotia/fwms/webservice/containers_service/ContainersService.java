/*
 * Retrofit GET endpoint that returns the container list; the argument is sent as the data query
 * parameter.
 */
package com.pelnotia.fwms.webservice.containers_service;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

interface ContainersService {

    @GET("latest/process/containers/get.php?")
    Call<List<ContainersResponse>> getContainers(@Query("data") Integer data);

}
