package com.tornerio.android.network;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/** 用户使用的请求
 * <pre>
 * @param <RespD> 返回数据类型
 * </pre>
 */

public interface LoaderRequest<RespD> {
    /** 获取参数对象
     * @return 参数
     */
    Map<String, String> getParams();
    Map<String, String> getHeaders();
    Map<String, String> getResponseHeaders();

    /**
     * Lets the response headers be handed back through the request object.
     */
    void setResponseHeaders(Map<String, String> headers);

    /** 返回要解释到的对象class
     * @return 返回的对象类型
     */
    Class<RespD> getReturnType();

    /**
     * A Gson TypeToken keeps generic type arguments that a plain Class loses, such as List<Item>.
     */
    TypeToken<RespD> getReturnTypeToken();

    /** 获取URL!
     * @return 请求URL
     */
    String getUrl();

    /** 获取内容类型
     * @return 内容类型
     */
    ContentType getContentType();

    int getTimeOutMs();

    boolean shouldCache();

    int getMaxRetryNum();

    Object getTag();

    int getMethod();

    LoaderCallback<RespD> getLoaderCallback();
}
