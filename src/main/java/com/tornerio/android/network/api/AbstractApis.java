/*
 * Turns a server address set through setServer into request URLs, form maps and JSON bodies, and
 * wraps an Api into the LoaderRequest a Loader consumes. Every URL builder starts from the shared
 * static server, so setServer has to run before any of them, and a later call changes the base for
 * all URLs built after it. The parameter builders share one pairing rule: arguments are read as
 * key, value, key, value, and a key must be a String. buildRequest passes almost every getter
 * through to the Api and only adds storage for the response headers, which the loader fills in
 * once the response arrives.
 */
package com.tornerio.android.network.api;

import android.net.Uri;

import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.tornerio.android.network.ContentType;
import com.tornerio.android.network.LoaderCallback;
import com.tornerio.android.network.LoaderRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractApis
{
    /**
     * Base address shared by every build method; being static, there is one value for the whole
     * process.
     */
    private static String server;

    /**
     * 设置服务器地址
     */
    public static void setServer(String server){
        AbstractApis.server = server;
    }

    /**
     * The returned request is a live view, not a snapshot: each getter calls through to api on
     * every call. loaderCallback and shouldCache are captured as given.
     */
    public static <RespD> LoaderRequest<RespD> buildRequest(final Api api, final LoaderCallback<RespD> loaderCallback, final boolean shouldCache){
        return new LoaderRequest<RespD>() {
            // Null until the loader passes the network response headers in through
            // setResponseHeaders.
            private Map<String, String> responseHeaders;

            @Override
            public Map<String, String> getResponseHeaders() {
                return responseHeaders;
            }

            @Override
            public void setResponseHeaders(Map<String, String> headers) {
                this.responseHeaders = headers;
            }

            @Override
            public LoaderCallback<RespD> getLoaderCallback() {
                return loaderCallback;
            }

            @Override
            public boolean shouldCache() {
                return shouldCache;
            }

            @Override
            public String getUrl() {
                return api.getUrl();
            }

            @Override
            public ContentType getContentType() {
                return api.getContentType();
            }

            @Override
            public Object getTag() {
                return api.getTag();
            }

            @Override
            public Class<RespD> getReturnType() {
                return api.getReturnType();
            }

            @Override
            public TypeToken<RespD> getReturnTypeToken() {
                return api.getReturnTypeToken();
            }

            @Override
            public int getMethod() {
                return api.getMethod();
            }

            @Override
            public int getMaxRetryNum() {
                return api.getMaxRetryNum();
            }

            @Override
            public int getTimeOutMs() {
                return api.getTimeOutMs();
            }

            @Override
            public Map<String, String> getHeaders() {
                // For ContentType.JSON the two JSON headers are put into the map the Api returns,
                // and a new map is created only when it returns null. Other content types pass the
                // Api's map through unchanged, null included.
                Map<String, String> headers = api.getHeaders();
                if(api.getContentType() == ContentType.JSON){
                    if(headers==null){
                        headers = new HashMap<>();
                    }
                    headers.put("Accept", "application/json");
                    headers.put("Content-Type", "application/json; charset=UTF-8");
                }
                return headers;
            }

            @Override
            public Map<String, String> getParams() {
                return api.getParams();
            }
        };
    }

    /**
     * 构建地址
     */
    public static String buildUrl(String... paths){
        Uri.Builder builder = Uri.parse(server).buildUpon();
        for (String p : paths){
            builder.appendPath(p);
        }
        return builder.toString();
    }

    /**
     * 构建地址
     */
    public static String buildUrl(String path){
        Uri.Builder builder = Uri.parse(server).buildUpon();
        // Splitting on "/" lets one string carry several segments: "user/1" gives the same URL as
        // buildUrl("user", "1").
        String[] paths = path.split("/");
        for (String s : paths){
            builder.appendPath(s);
        }
        return builder.toString();
    }

    /**
     * 构建带参数的地址
     */
    public static String buildUrlWithParams(String path, Object... params){
        Uri.Builder builder = Uri.parse(server).buildUpon();
        String[] paths = path.split("/");
        for (String s : paths){
            builder.appendPath(s);
        }
        // key holds a String waiting for its value. A non-String in key position is skipped, so
        // (5, "a", 1) still yields a=1, and a trailing key with no value is dropped. Values go
        // through value+"", so a null value is sent as the text null.
        String key=null;
        for(Object value : params){
            if(key!=null){
                builder.appendQueryParameter(key, value+"");
                key=null;
            }else{
                if(value instanceof String){
                    key=(String)value;
                }
            }
        }
        return builder.toString();
    }

    /**
     * 构建带参数的地址(跳过 null)
     */
    public static String buildUrlWithParamsSkipNull(String path, Object... params){
        Uri.Builder builder = Uri.parse(server).buildUpon();
        String[] paths = path.split("/");
        for (String s : paths){
            builder.appendPath(s);
        }
        String key=null;
        for(Object value : params){
            if(key!=null){
                // A null value drops the whole pair instead of sending the text null.
                if(value==null){
                    key=null;
                    continue;
                }
                // A List value repeats the key once per element: ("id", [1, 2]) gives id=1&id=2.
                // An empty list adds nothing for that key.
                if(value instanceof List){
                    List r = (List) value;
                    for(Object s: r){
                        builder.appendQueryParameter(key, s+"");
                    }
                    key=null;
                }else {
                    builder.appendQueryParameter(key, value+"");
                    key=null;
                }
            }else{
                if(value instanceof String){
                    key=(String)value;
                }
            }
        }
        return builder.toString();
    }

    /**
     * 构建请求参数表单
     */
    public static Map<String, String> buildParams(Object... params){
        // Uses the same pairing rule as buildUrlWithParams. A repeated key keeps its last value,
        // because HashMap.put replaces the earlier one.
        Map<String, String> paramsMap = new HashMap<>();
        String key=null;
        for(Object value : params){
            if(key!=null){
                paramsMap.put(key, value+"");
                key=null;
            }else{
                if(value instanceof String){
                    key=(String)value;
                }
            }
        }
        return paramsMap;
    }


    public static String buildJson(Object... params){
        // Every value is written as a quoted JSON string, key and value escaped: ("n", 3) gives
        // {"n":"3"}. No pairs gives "{}".
        StringBuilder stringBuilder = new StringBuilder("{");

        String key=null;
        for(Object value : params){
            if(key!=null){
                // A length above 1 means a pair has already been written after the opening brace,
                // so commas go only between pairs.
                if(stringBuilder.length()>1){
                    stringBuilder.append(",");
                }
                stringBuilder.append(new JsonPrimitive(key)+":"+new JsonPrimitive(value+""));
                key=null;
            }else{
                if(value instanceof String){
                    key=(String)value;
                }
            }
        }
        stringBuilder.append("}");
        return stringBuilder.toString();
    }


    public static String buildJsonSkipNull(Object... params){
        StringBuilder stringBuilder = new StringBuilder("{");

        String key=null;
        for(Object value : params){
            if(key!=null){
                // Unlike buildJson, a null value leaves out its pair, so ("a", null, "b", 2) gives
                // {"b":"2"}.
                if(value==null){
                    key=null;
                    continue;
                }
                if(stringBuilder.length()>1){
                    stringBuilder.append(",");
                }
                stringBuilder.append(new JsonPrimitive(key)+":"+new JsonPrimitive(value+""));
                key=null;
            }else{
                if(value instanceof String){
                    key=(String)value;
                }
            }
        }
        stringBuilder.append("}");
        return stringBuilder.toString();
    }




}
