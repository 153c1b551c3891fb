/*
 * Describes one HTTP call as a read-only interface: URL, method, headers, params, expected result
 * type, timeout and retries. Builder assembles one through fluent setters. build() returns an
 * anonymous Api that reads the builder's fields each time a getter is called, so setter calls made
 * after build() still change what the built Api reports. Several getters fill in defaults when
 * read: TEXT content type, the URL as tag, and Object as result type when neither type was given.
 */
package com.tornerio.android.network.api;

import com.google.gson.reflect.TypeToken;
import com.tornerio.android.network.ContentType;

import java.util.HashMap;
import java.util.Map;

public interface Api {

    /**
     * 请求地址
     */
    String getUrl();

    /**
     * 返回数据类型
     */
    <RespD> Class<RespD> getReturnType();

    /**
     * 返回数据类型描述
     */
    <RespD> TypeToken<RespD> getReturnTypeToken();

    /**
     * 请求Header
     */
    Map<String, String> getHeaders();

    /**
     * 请求参数
     */
    Map<String, String> getParams();

    /**
     * 请求标签
     */
    Object getTag();

    /**
     * 请求method
     */
    int getMethod();

    /**
     * 请求类型
     */
    ContentType getContentType();

    /**
     * 超时
     */
    int getTimeOutMs();

    /**
     * 最大尝试次数
     */
    int getMaxRetryNum();


    static class Builder {
        private String mUrl;
        private ContentType mContentType;
        private Object mTag;
        //用于volley
        private int mMethod;
        private Map<String, String> mHeaders;
        private Map<String, String> mParams;
        private Class<?> mReturnType;
        private TypeToken mReturnTypeToken;
        /**
         * Defaults are a 5000 ms timeout and 0 retries, which the loader hands to Volley's
         * DefaultRetryPolicy.
         */
        private int mTimeOutMs=5000;
        private int mMaxRetryNum=0;

        private Builder() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }


        /**
         * Stores the JSON text under "$key_json$", the same string as GsonRequest.JSON_KEY. That
         * key makes GsonRequest send the text as the raw request body with JSON headers instead of
         * as form fields. Calling setParams afterwards replaces the map and loses this entry;
         * calling postJson after setParams adds the entry to the caller's map.
         */
        public Builder postJson(String json){
            if(mParams==null){
                mParams = new HashMap();
            }
            mParams.put("$key_json$", json);
            return this;
        }

        public Builder setTag(Object tag){
            this.mTag = tag;
            return this;
        }

        public Builder setUrl(String url) {
            this.mUrl = url;
            return this;
        }

        public Builder setMethod(int method) {
            this.mMethod = method;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            this.mHeaders = headers;
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            this.mParams = params;
            return this;
        }

        public Builder setContentType(ContentType contentType) {
            this.mContentType = contentType;
            return this;
        }

        public Builder setReturnType(Class<?> returnType) {
            this.mReturnType = returnType;
            return this;
        }

        public Builder setReturnTypeToken(TypeToken returnTypeToken) {
            mReturnTypeToken = returnTypeToken;
            return this;
        }

        public Builder setTimeOutMs(int mTimeOutMs) {
            this.mTimeOutMs = mTimeOutMs;
            return this;
        }

        public void setMaxRetryNum(int mMaxRetryNum) {
            this.mMaxRetryNum = mMaxRetryNum;
        }

        public Api build() {
            return new Api() {
                @Override
                public String getUrl() {
                    return mUrl;
                }

                @Override
                public ContentType getContentType() {
                    return mContentType==null?ContentType.TEXT:mContentType;
                }

                @Override
                public Object getTag() {
                    // Falls back to the URL, so requests with no explicit tag share one tag per
                    // URL.
                    return mTag==null?mUrl:mTag;
                }

                // Returns Object.class only when neither type was set. When only a token was set
                // this returns null, and that null sends GsonVolleyLoader down the TypeToken path.
                @Override
                public <RespD> Class<RespD> getReturnType() {
                    //没有指定 返回类型
                    return (Class<RespD>) (mReturnType==null && mReturnTypeToken==null ? Object.class : mReturnType);
                }

                // Mirrors getReturnType: a TypeToken<Object> when nothing was set, otherwise the
                // stored token, which is null when only a class was given.
                @Override
                public <RespD> TypeToken<RespD> getReturnTypeToken() {
                    //没有指定 返回类型, 默认 返回 Object
                    return (TypeToken<RespD>) (mReturnTypeToken==null && mReturnType==null
                            ? new TypeToken<Object>(){} : mReturnTypeToken);
                }

                @Override
                public int getMethod() {
                    return mMethod;
                }

                @Override
                public Map<String, String> getHeaders() {
                    return mHeaders;
                }

                @Override
                public Map<String, String> getParams() {
                    return mParams;
                }

                @Override
                public int getTimeOutMs() {
                    return mTimeOutMs;
                }

                @Override
                public int getMaxRetryNum() {
                    return mMaxRetryNum;
                }
            };
        }
    }

}
