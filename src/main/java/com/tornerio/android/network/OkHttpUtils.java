/*
 * Sets up OkHttp clients once through an eager singleton: a base client with 30000 ms read and
 * connect timeouts, an OkUrlFactory over a derived client that adds a write timeout, and a second
 * derived client that adds a 50 MB disk cache. All three share one in-memory CookiesManager. The
 * derived clients come from newBuilder, so they reuse the base client's connection pool. Because
 * instance is built in the static initializer, AppWrapper's application context must already be
 * available when this class is first loaded.
 */
package com.tornerio.android.network;

import com.tornerio.android.context.AppWrapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.ConnectionPool;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;
import okhttp3.Request;
import okhttp3.Response;

/** OKHttp 工具类
 */
public class OkHttpUtils {

    private static final boolean DEBUG = false;
    private static final String TAG = OkHttpUtils.class.getSimpleName();
    /**
     * Name of the subdirectory created under the app's cache directory.
     */
    private static final String CACHE_DIR_NAME = "okhttp_readbean";  // 缓存目录的名字
    /**
     * Cache limit in bytes: 50 * 1024 * 1024 = 52,428,800.
     */
    private static final int mMaxCacheSize = 50 * 1024 * 1024; // 缓存大小50M

    /** 默认 读取超时时限 ms
     */
    public final static int DEFAULT_TIMEOUT_MS = 30000;

    /** 默认 写入超时时限 ms
     */
    public final static int DEFAULT_WRITE_TIMEOUT_MS = 30000;

    /** 短 超时时限 ms
     */
    public final static int SHORT_TIMEOUT_MS = 15000;

    /** 短 读取超时时限 ms
     */
    public final static int SHORT_READ_TIMEOUT_MS = 15000;

    /** 短 请求超时时限 ms
     */
    public final static int SHORT_CONNECT_TIMEOUT_MS = 15000;

    /** 单例实例
     */
    public static final OkHttpUtils instance = new OkHttpUtils();
    /**
     * Returns the same object as the public instance field.
     */
    public static OkHttpUtils getInstance(){
        return instance;
    }

    /** cookies管理
     */
    private CookieJar mCookieJar;

    /** 获取请求Client
     */
    private final OkHttpClient mOkHttpClient;
    public OkHttpClient getOkHttpClient(){
        return mOkHttpClient;
    }

    /** 传递URL Factory
     */
    private OkUrlFactory mOkUrlFactory;
    public OkUrlFactory getOkUrlFactory() {
        return mOkUrlFactory;
    }

    /** 带缓存的请求Client
     */
    private final OkHttpClient mOkHttpClient2;
    /**
     * This is the only client with the disk cache; its responses go through OkHttp's HTTP caching
     * rules.
     */
    public OkHttpClient getOkHttpClient2() {
        return mOkHttpClient2;
    }

    /** 缓存路径
     */
    private File mCachePath;
    private Cache mCache;

    /**
     * Order matters here: the base client and mCache must exist before the builder methods run.
     * Both builders derive from mOkHttpClient, and builderShortCient attaches mCache only if it is
     * non-null.
     */
    public OkHttpUtils() {
        // 初始化缓存路径
        mCachePath = new File(AppWrapper.getApplicationContext().getCacheDir(),CACHE_DIR_NAME);

        // 初始化请求
        mCookieJar = new CookiesManager();
        // The write timeout stays at OkHttp's default here, and the pool keeps up to 5 idle
        // connections for 5 minutes each.
        mOkHttpClient = new OkHttpClient.Builder()
                .cookieJar(mCookieJar)
                .retryOnConnectionFailure(true)
                .readTimeout(DEFAULT_TIMEOUT_MS,TimeUnit.MILLISECONDS)
                .connectTimeout(DEFAULT_TIMEOUT_MS,TimeUnit.MILLISECONDS)
                .connectionPool(new ConnectionPool(5,5,TimeUnit.MINUTES))
                .build();
        mCache = new Cache(mCachePath, mMaxCacheSize);
        // 初始化URL请求
        builderUrlFactory();
        // 初始化带缓存的请求
        mOkHttpClient2 = builderShortCient();
    }

    private void builderUrlFactory() {
        // newBuilder copies the base settings, and the cookie jar, retry flag and read/connect
        // timeouts are re-set to the same values, so the only change is the 30000 ms write
        // timeout.
        OkHttpClient.Builder okUrlFactoryBuilder = mOkHttpClient.newBuilder()
                .cookieJar(mCookieJar)
                .retryOnConnectionFailure(true)
                .writeTimeout(DEFAULT_TIMEOUT_MS,TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_TIMEOUT_MS,TimeUnit.MILLISECONDS)
                .connectTimeout(DEFAULT_TIMEOUT_MS,TimeUnit.MILLISECONDS);
        mOkUrlFactory = new OkUrlFactory(okUrlFactoryBuilder.build());
    }

    /**
     * Both null checks pass when this is called from the constructor. The connect timeout is
     * inherited from the base client, so every timeout on this client is 30000 ms.
     */
    private OkHttpClient builderShortCient() {
        OkHttpClient.Builder builder = mOkHttpClient.newBuilder();
        if (mCache != null) {
            builder.cache(mCache);
        }
        if (mCookieJar != null) {
            builder.cookieJar(mCookieJar);
        }
        builder.retryOnConnectionFailure(true)
                .writeTimeout(DEFAULT_WRITE_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS);

        return builder.build();
    }


    /** okHttpClient 的cookie管理
     */
    public static class CookiesManager implements CookieJar {
        /**
         * Cookies are held in memory only and are lost when the process ends. They are keyed by
         * the URL's host, so they come back for every path on that host.
         */
        private HashMap<String, List<Cookie>> cookieStore = new HashMap<>();

        /** 暂存cookie信息 */
        @Override
        public void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {
            // Replaces any list already stored for this host instead of merging with it.
            cookieStore.put(httpUrl.host(), list);
        }

        /** 根据url提取cookie信息 */
        @Override
        public List<Cookie> loadForRequest(HttpUrl httpUrl) {
            List<Cookie> cookies = cookieStore.get(httpUrl.host());
            // Never returns null: a host with nothing stored gets an empty list.
            return cookies != null ? cookies : new ArrayList<Cookie>();
        }
    }

   /**
    * This is an inner, not static, class, so creating one needs an enclosing instance, for example
    * OkHttpUtils.getInstance().new LoggingInterceptor().
    */
   public class LoggingInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            System.nanoTime();

            // Forwards the request unchanged down the chain and returns the response as is; any
            // IOException propagates to the caller.
            Response response = chain.proceed(request);

            System.nanoTime();

            return response;
        }
    }

}
