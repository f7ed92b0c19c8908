/*
 * Turns a failed Retrofit response's error body into an APIError, using the response-body
 * converter that ServiceGenerator.retrofit() supplies for that class.
 */
package com.pelbetix.inflightmobile.latasclient.util;

import com.pelbetix.inflightmobile.latasclient.apiclient.ServiceGenerator;
import com.pelbetix.inflightmobile.latasclient.model.APIError;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;

public class ErrorUtils {

    public static APIError parseError(Response<?> response) {
        Converter<ResponseBody, APIError> converter = ServiceGenerator.retrofit().responseBodyConverter(APIError.class, new Annotation[0]);
        try {
            return converter.convert(response.errorBody());
        } catch (IOException e) {
            return new APIError();
        }
    }
}
