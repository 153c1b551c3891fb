/*
 * Base for Volley-backed Loaders: load asks the subclass for a GsonRequest built from the
 * LoaderRequest, then queues it on the VolleySingleton obtained with the subclass's Context. It
 * also holds the optional LoaderInterceptor that subclasses consult, and maps Volley errors to
 * ErrorInfo.
 */
package com.tornerio.android.network.volley;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.tornerio.android.network.ErrorInfo;
import com.tornerio.android.network.Loader;
import com.tornerio.android.network.LoaderRequest;

public abstract class AbstractVolleyGsonLoader implements Loader {

    private LoaderInterceptor loaderInterceptor;

    public void setLoaderInterceptor(LoaderInterceptor loaderInterceptor) {
        this.loaderInterceptor = loaderInterceptor;
    }

    public LoaderInterceptor getLoaderInterceptor() {
        return loaderInterceptor;
    }

    @Override
    public <RespD> int load(LoaderRequest<RespD> loaderRequest) {
        GsonRequest<RespD> gsonRequest = createGsonRequest(loaderRequest);
        VolleySingleton.getInstance(getContext()).addRequest(gsonRequest);
        return gsonRequest.getMethod();
    }

    abstract <RespD> GsonRequest<RespD> createGsonRequest(LoaderRequest<RespD> loaderRequest);
    
    abstract Context getContext();
    
    /**
     * Checks the error's class in order. Anything unmatched, including a plain VolleyError or
     * null, keeps the unknown-error code and message.
     */
    public static ErrorInfo parseErrorInfo(VolleyError volleyError){
        String msg = "未知异常";
        int code = ErrorInfo.CODE_UNKNOW_ERROR;
        if(volleyError instanceof TimeoutError){
            code = ErrorInfo.CODE_TIMEOUT_ERROR;
            msg = "网络超时";
        }else if(volleyError instanceof ParseError || volleyError instanceof AuthFailureError || volleyError instanceof ServerError){
            code = ErrorInfo.CODE_SERVER_ERROR;
            msg = "服务器内部错误";
        }else if(volleyError instanceof NoConnectionError){
            code = ErrorInfo.CODE_NETWORK_ERROR;
            msg = "网络不可用";
        }
        return new ErrorInfo(code, msg);
    }

}
