/*
 * A Volley Request that turns the response body into RespD with Gson, using either the Class or
 * the TypeToken chosen by the constructor. Params go out one of two ways: as form fields, or, when
 * the params map holds JSON_KEY, as that single JSON string in the body with JSON headers added.
 * When a response arrives, parseNetworkResponse saves the headers, notifies the OnResponseListener
 * and decodes the body, gunzipping when needed. It then hands the text to a custom ResponseParser
 * or to plain Gson, and the parsed value reaches the Response.Listener through deliverResponse.
 */
package com.tornerio.android.network.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class GsonRequest<RespD> extends Request<RespD> {
    private final Response.Listener<RespD> listener;
    /**
     * Marker key in the params map for a raw JSON body; Api.Builder.postJson writes this same
     * string.
     */
    public static final String JSON_KEY="$key_json$";

    /**
     * When set, this parser takes over all parsing in parseNetworkResponse, including building the
     * Response and its cache entry.
     */
    public interface ResponseParser {

        /**
         * 自定义解析Response数据
         */
        <RespD> Response<RespD> parseNetworkResponse(NetworkResponse response, String jsonString, Gson gson, Class<RespD> returnType, TypeToken<RespD> returnTypeToken);


    }

    private ResponseParser responseParser;
    private OnResponseListener onResponseListener;

    public ResponseParser getResponseParser() {
        return responseParser;
    }

    public void setResponseParser(ResponseParser responseParser) {
        this.responseParser = responseParser;
    }

    public OnResponseListener getOnResponseListener() {
        return onResponseListener;
    }

    public void setOnResponseListener(OnResponseListener onResponseListener) {
        this.onResponseListener = onResponseListener;
    }

    private Map<String, String> headers;
    private Map<String,String> params;
    private Map<String, String> responseHeaders;
    /**
     * The constructor sets only one of clazz and token. When parsing, clazz is tried first.
     */
    private Class<RespD> clazz;
    private TypeToken<RespD> token;


    /**
     * Builds a new default Gson on each call. Being protected, it can be overridden to configure
     * Gson differently.
     */
    protected Gson getGson() {
        return new GsonBuilder().create();
    }

    public void setHeaders(Map<String, String> headers){
        this.headers=headers;
    }

    public void setParams(Map<String, String> params){
        this.params = params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        //true 说明是 postjson
        boolean result = (this.params!=null && this.params.containsKey(JSON_KEY));
        Map<String, String> headers;
        // With neither caller headers nor a JSON body, Volley's default headers are used.
        // Otherwise the caller's map is used, and for a JSON body the two JSON headers are written
        // into it; when no map was set, a new one is created and kept in this.headers.
        if (this.headers == null && !result) {
            headers = super.getHeaders();
        }else{
            headers=this.headers;
            if(result){
                if(headers==null){
                    headers = new HashMap<>();
                    this.headers=headers;
                }
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
            }
        }
        return headers;
    }

    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // The JSON string is sent as UTF-8 bytes. If encoding fails, super.getBody runs, and the
        // getParams it reads returns Volley's default, because the map holds JSON_KEY.
        if(this.params!=null && this.params.containsKey(JSON_KEY)){
            try {
                return this.params.get(JSON_KEY).getBytes("utf8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return super.getBody();
        }else{
            return super.getBody();
        }
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Form params are exposed only when the map has no JSON_KEY, so in JSON mode the marker
        // entry never reaches Volley's form encoding.
        if(this.params!=null && !this.params.containsKey(JSON_KEY)){
            return this.params;
        }else{
            return super.getParams();
        }
    }

    public GsonRequest(int method, String url, TypeToken<RespD> token,
                       Response.Listener<RespD> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.token=token;
    }

    public GsonRequest(String url, TypeToken<RespD> token, Response.Listener<RespD> listener,
                       Response.ErrorListener errorListener) {
        this(Method.GET, url, token, listener, errorListener);
    }


    public GsonRequest(int method, String url, Class<RespD> clazz,
                       Response.Listener<RespD> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.clazz=clazz;
    }

    public GsonRequest(String url, Class<RespD> clazz, Response.Listener<RespD> listener,
                       Response.ErrorListener errorListener) {
        this(Method.GET, url, clazz, listener, errorListener);
    }

    @Override
    protected Response<RespD> parseNetworkResponse(NetworkResponse response) {
        // Runs on a Volley worker thread. The headers are saved and the listener is called before
        // parsing, so both happen even when parsing fails.
        responseHeaders=response.headers;
        if(onResponseListener!=null){
            onResponseListener.onResponse(response);
        }
        try {

            String jsonString = getString(response, getCacheKey());
            // A body that could not be read (a broken gzip, an unsupported charset) is an error.
            if (jsonString == null) return Response.error(new ParseError(response));
            Response<RespD> parseResult;
            // A custom parser gets the decoded text plus a Gson, the Class and the TypeToken, and
            // the Response it returns is used as is.
            if(responseParser!=null){
                parseResult = responseParser.parseNetworkResponse(response, jsonString, getGson(), clazz, token);
            }else{
                RespD result=null;
                // Class wins over TypeToken. If neither is set, result stays null and is still
                // delivered as a success.
                if(clazz!=null){
                    result = getGson().fromJson(jsonString, clazz);
                }else if(token!=null){
                    result = getGson().fromJson(jsonString, token.getType());
                }
                parseResult = Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
            }
            return parseResult;
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }


    @Override
    protected void deliverResponse(RespD response) {
        listener.onResponse(response);
    }



    /**
     * Returns the response body as a string, unzipping it when gzip encoded.
     */
    public static String getString(NetworkResponse networkResponse, String url) {
        return getStringFromResponse(networkResponse, url);
    }


    private static String getStringFromResponse(NetworkResponse networkResponse, String url){
        // Only the exact value "gzip" takes the unzip path. Gzipped bodies ignore the charset
        // header.
        String contentEncoding = networkResponse.headers.get("Content-Encoding");
        if(contentEncoding!=null && contentEncoding.equals("gzip")){
            return unZip(networkResponse);
        }
        try {
            // The charset comes from the Content-Type header and falls back to Volley's default.
            // An unsupported charset name yields null.
            return new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }


    private static String unZip(NetworkResponse networkResponse){
        StringBuilder stringBuffer  = new StringBuilder();
        try{
            // Reads line by line with the platform default charset and appends "\n" after each
            // line, so "\r\n" becomes "\n" and any non-empty text ends with a newline. An
            // IOException, such as a corrupt gzip stream, returns null.
            GZIPInputStream gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(networkResponse.data));
            InputStreamReader isr = new InputStreamReader(gzipInputStream);
            BufferedReader in = new BufferedReader(isr);
            String line = in.readLine(); // 读取第一行
            while(line != null) {
                stringBuffer.append(line).append("\n");
                line = in.readLine();
            }
            isr.close();
            in.close();
            gzipInputStream.close();
            return stringBuffer.toString();
        } catch (IOException e) {
        }
        return null;
    }

    public interface OnResponseListener {
        void onResponse(NetworkResponse networkResponse);
    }


}
