/*
 * Sends app requests through GsonVolleyLoader and installs, on first use, an interceptor that
 * unwraps the server's code/message/data envelope. The interceptor treats code 0 as success and
 * answers an authentication failure by logging in again and resending the request. load must run
 * before the interceptor exists, so the context it captures is the one from the call that
 * installed it. upLoad sends a single-file multipart request straight to the Volley queue, so none
 * of the interceptor's handling applies to it.
 */
package com.belleren.fleet.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.belleren.fleet.fragment.LoginFragment;
import com.belleren.fleet.model.LoginRD;
import com.belleren.fleet.model.UserModel;
import com.belleren.fleet.network.entity.BaseResponse;
import com.belleren.fleet.presenter.LoginPresenter;
import com.tornerio.android.network.ErrorInfo;
import com.tornerio.android.network.LoaderCallback;
import com.tornerio.android.network.LoaderRequest;
import com.tornerio.android.network.volley.GsonVolleyLoader;
import com.tornerio.android.network.volley.LoaderInterceptor;
import com.tornerio.android.network.volley.VolleySingleton;
import com.tornerio.android.network.volley.multipartrequest.MultipartRequest;
import com.tornerio.android.network.volley.multipartrequest.MultipartRequestParams;
import com.tornerio.android.ui.activity.ActivityStack;
import com.tornerio.android.ui.activity.SimpleActivity;

import java.io.File;

public class Loader {

    public static <RespD> int load(final Context context, final LoaderRequest<RespD> loaderRequest) {
        GsonVolleyLoader gsonVolleyLoader = GsonVolleyLoader.getInstance(context);
        // The interceptor is installed only while the loader has none, so later calls reuse the
        // first one and its captured context.
        if (gsonVolleyLoader.getLoaderInterceptor() == null) {
            gsonVolleyLoader.setLoaderInterceptor(new LoaderInterceptor() {
                @Override
                public Response<BaseResponse<RespD>> parseNetworkResponse(NetworkResponse response, String json, Gson gson, Class respDClz, TypeToken typeToken) {
                    // The body is parsed twice: first into an envelope whose data stays a raw
                    // JsonElement, then data alone is converted with respDClz. For example,
                    // {"code":0,"message":"ok","data":{...}} keeps code 0 and message "ok", and
                    // data becomes an instance of respDClz.
                    BaseResponse<JsonElement> jsonNode = gson.fromJson(json, new TypeToken<BaseResponse<JsonElement>>(){}.getType());
                    BaseResponse<RespD> respD = new BaseResponse<>();
                    respD.code = jsonNode.code;
                    respD.message = jsonNode.message;
                    respD.data = (RespD) gson.fromJson(jsonNode.data, respDClz);
                    // Cache headers come from the HTTP response, so Volley's caching still follows
                    // the server's headers.
                    return Response.success(respD, HttpHeaderParser.parseCacheHeaders(response));
                }

                @Override
                public <RespD> void onErrorResponse(VolleyError error, LoaderRequest<RespD> loaderRequest) {
                    // Only AuthFailureError starts a re-login; any other error goes straight to
                    // the request's own callback.
                    if(error instanceof AuthFailureError) {
                        LoginPresenter.autoLogin(context, new LoginPresenter.LoginCallback() {
                            @Override
                            public void loginSuccess(LoginRD loginResponseData) {
                                // The failed request goes again with the token of the new session.
                                if (loaderRequest.getHeaders() != null) {
                                    // The token is written only when the request already carries a
                                    // headers map; without one the retry goes out with no new
                                    // token.
                                    loaderRequest.getHeaders().put(LoginPresenter.AUTH_KEY, loginResponseData.getToken());
                                }
                                // The resend goes through load, so it passes through this same
                                // interceptor and its envelope and auth handling.
                                Loader.load(context, loaderRequest);
                            }

                            @Override
                            public void loginFailed(int errorCode, String message) {
                                // If re-login fails, the activity stack is cleared, the login
                                // screen opens and the saved user is logged out; the original
                                // request's callback is not called on this path.
                                ActivityStack.getInstance().clear();
                                SimpleActivity.startFragment(context, LoginFragment.class);
                                UserModel.getInstance().loginOut();
                            }
                        });
                    } else {
                        loaderRequest.getLoaderCallback().error(GsonVolleyLoader.parseErrorInfo(error));
                    }
                }

                @Override
                public <RespD> boolean handleCallback(RespD respD, LoaderCallback<RespD> callback) {
                    BaseResponse baseResp = (BaseResponse) respD;
                    // Code 0 is the only success. For example, code 1001 with message "x" reaches
                    // callback.error as ErrorInfo(1001, "x"). The same flag is returned to the
                    // loader.
                    boolean success = baseResp.code == 0;
                    if (success) {
                        ((LoaderCallback) callback).success(baseResp.data);
                    } else {
                        callback.error(new ErrorInfo(baseResp.code, baseResp.message));
                    }
                    return success;
                }

                @Override
                public void afterCallback(LoaderRequest loaderRequest, boolean success, Object respD) {

                }
            });
        }
        return gsonVolleyLoader.load(loaderRequest);
    }

    public static void upLoad(Context context, String url, String key, File imageLocalPath, Response.Listener listener, Response.ErrorListener errorListener) {
        MultipartRequestParams requestParams = new MultipartRequestParams();
        requestParams.putFile(key, imageLocalPath);
        MultipartRequest multipartRequest = new MultipartRequest(Request.Method.DEPRECATED_GET_OR_POST, requestParams, url, listener, errorListener);
        // 50000 ms timeout, 0 retries and a backoff multiplier of 1.0, so an upload is sent once
        // and never resent by Volley.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));
        // Tagging with the context lets the queue cancel all of that context's requests by tag.
        multipartRequest.setTag(context);
        VolleySingleton.getInstance(context).addRequest(multipartRequest);
    }


}
