/*
 * Plugs OkHttp into Volley by replacing HurlStack's connection creation, so each request opens its
 * HttpURLConnection through an OkUrlFactory, by default the one from OkHttpUtils.
 */
package com.tornerio.android.network.volley;

import com.android.volley.toolbox.HurlStack;
import com.tornerio.android.network.OkHttpUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;

public class OkHttpStack extends HurlStack{
    private final OkUrlFactory urlFactory;
    public OkHttpStack() {
        this(OkHttpUtils.getInstance().getOkUrlFactory());
    }

    public OkHttpStack(OkUrlFactory okUrlFactory) {
        // A null factory fails at construction rather than on the first request.
        if (okUrlFactory == null) {
            throw new NullPointerException("Client must not be null.");
        }
        this.urlFactory = okUrlFactory;
    }

    @Override protected HttpURLConnection createConnection(URL url) throws IOException {
        return this.urlFactory.open(url);
    }

    public OkHttpClient getClient() {
        return this.urlFactory.client();
    }
}
