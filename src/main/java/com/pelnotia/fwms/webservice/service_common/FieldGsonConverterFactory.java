package com.pelnotia.fwms.webservice.service_common;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;

/**
 * Sends each value of a @FieldMap as its JSON text, so a list posted under one form field (as
 * NewUserService posts its workers under "data") reaches the server as a JSON list. Other
 * parameters keep Retrofit's plain toString.
 */
public class FieldGsonConverterFactory extends Converter.Factory {

    private final Gson gson;

    private FieldGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static FieldGsonConverterFactory create(Gson gson) {
        return new FieldGsonConverterFactory(gson);
    }

    @Override
    public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        for (Annotation annotation : annotations) {
            if (annotation instanceof FieldMap) {
                return value -> gson.toJson(value, type);
            }
        }
        return null;
    }
}
