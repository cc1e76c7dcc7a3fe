/*
 * Retrofit form-encoded POST that adds workers. Each map entry becomes one form field, and the
 * reply is parsed as a list of created workers.
 */
package com.pelnotia.fwms.webservice.new_user_service;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

interface NewUserService {

    @FormUrlEncoded
    @POST("latest/manage/workers/add.php")
    Call<List<NewUserResponse>> insertNewUsers(@FieldMap Map<String, List<NewUserRequest>> users);

}
