/*
 * Process-wide Volley loader that adapts a LoaderRequest into a GsonRequest. It picks the Class or
 * TypeToken constructor, copies headers, params and retry settings, and wires Volley's success and
 * error callbacks to the LoaderCallback. When a LoaderInterceptor is set it serves three roles:
 * response parser, success dispatcher through handleCallback then afterCallback, and sole error
 * handler.
 */
package com.tornerio.android.network.volley;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tornerio.android.network.ErrorInfo;
import com.tornerio.android.network.LoaderRequest;

public class GsonVolleyLoader extends AbstractVolleyGsonLoader {
    protected static Context context;

    private static GsonVolleyLoader instance;

    @Override
    public Context getContext() {
        return context;
    }

    private GsonVolleyLoader(Context context) {
        this.context = context;
    }

    /**
     * Only the first call creates the instance, so any Context passed on later calls is ignored.
     */
    public static GsonVolleyLoader getInstance(Context context) {
        synchronized (GsonVolleyLoader.class) {
            if (instance == null) {
                instance = new GsonVolleyLoader(context);
            }
            return instance;
        }
    }

    @Override
    <RespD> GsonRequest<RespD> createGsonRequest(final LoaderRequest<RespD> loaderRequest) {
        Response.Listener<RespD> listener = new Response.Listener<RespD>() {
            @Override
            public void onResponse(RespD respD) {
                // With an interceptor, this branch never calls success itself: handleCallback
                // decides what happens, and afterCallback always follows with that decision.
                if(getLoaderInterceptor()!=null){
                    boolean interceptor = getLoaderInterceptor().handleCallback(respD, loaderRequest.getLoaderCallback());
                    getLoaderInterceptor().afterCallback(loaderRequest, interceptor, respD);
                    return;
                }
                loaderRequest.getLoaderCallback().success(respD);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // With an interceptor, the raw VolleyError goes to it and the callback's error
                // method is not called here.
                if(getLoaderInterceptor()!=null){
                    getLoaderInterceptor().onErrorResponse(volleyError, loaderRequest);
                    return;
                }
                ErrorInfo errorInfo = parseErrorInfo(volleyError);
                loaderRequest.getLoaderCallback().error(errorInfo);
            }
        };

        GsonRequest<RespD> gsonRequest;
        // Class is preferred and the TypeToken is used only when no Class is given. Having neither
        // throws before anything is queued.
        if(loaderRequest.getReturnType()==null){
            if(loaderRequest.getReturnTypeToken()==null){
                throw new RuntimeException("subclass of LoaderRequest must implements getReturnTypeToken() or getReturnTypeToken()");
            }
            gsonRequest = new GsonRequest<RespD>(loaderRequest.getMethod(), loaderRequest.getUrl(),
                    loaderRequest.getReturnTypeToken(), listener, errorListener);
        }else{
            gsonRequest = new GsonRequest<RespD>(loaderRequest.getMethod(), loaderRequest.getUrl(),
                    loaderRequest.getReturnType(), listener, errorListener);
        }

        // The interceptor also becomes the ResponseParser, so its parseNetworkResponse replaces
        // plain Gson parsing.
        if(getLoaderInterceptor()!=null){
            gsonRequest.setResponseParser(getLoaderInterceptor());
        }

        //获取respone header
        gsonRequest.setOnResponseListener(new GsonRequest.OnResponseListener() {
            @Override
            public void onResponse(NetworkResponse networkResponse) {
                // Runs during parsing, before the success or error callback, so those callbacks
                // can already read the headers through getResponseHeaders.
                loaderRequest.setResponseHeaders(networkResponse.headers);
            }
        });
        gsonRequest.setHeaders(loaderRequest.getHeaders());
        gsonRequest.setParams(loaderRequest.getParams());
        // getMaxRetryNum becomes Volley's retry count, so the default of 0 means one attempt and
        // no retries.
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(loaderRequest.getTimeOutMs(), loaderRequest.getMaxRetryNum(), DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return gsonRequest;
    }
}
