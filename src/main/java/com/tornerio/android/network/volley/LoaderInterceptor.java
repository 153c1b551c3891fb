/*
 * One object that parses responses, as a GsonRequest.ResponseParser, and also takes over success
 * and error dispatch once it is set on the loader.
 */
package com.tornerio.android.network.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tornerio.android.network.LoaderCallback;
import com.tornerio.android.network.LoaderRequest;

/**
 * handleCallback's result is passed on to afterCallback. onErrorResponse receives every Volley
 * error in place of the default ErrorInfo mapping and error callback.
 */
public interface LoaderInterceptor extends GsonRequest.ResponseParser{

    /**
     * @return true 拦截，callback 后续方法不再执行
     */
    <RespD> boolean handleCallback(RespD response, LoaderCallback<RespD> callback);

    <RespD> void onErrorResponse(VolleyError volleyError, LoaderRequest<RespD> loaderRequest);

    /**
     * Called after handleCallback, with the value handleCallback returned.
     */
    <RespD> void afterCallback(LoaderRequest<RespD> loaderRequest, boolean interceptor, RespD response);

    @Override
    <RespD> Response<RespD> parseNetworkResponse(NetworkResponse response, String jsonString, Gson gson, Class<RespD> returnType, TypeToken<RespD> returnTypeToken);
}
