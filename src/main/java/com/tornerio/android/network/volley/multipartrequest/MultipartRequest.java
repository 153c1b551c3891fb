/*
 * Sends a multipart form body through Volley and delivers the response body as a String to the
 * listener. getBody is answered by getPostBody, which asks MultipartRequestParams for a fresh
 * HttpEntity, keeps it in httpEntity and serializes it to bytes. getBodyContentType reads the
 * content type from that kept entity, so it relies on getPostBody having run first with non-null
 * params.
 */
package com.tornerio.android.network.volley.multipartrequest;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;

public class MultipartRequest extends Request<String> {

  private static final boolean DEBUG = false;

  private static final String TAG_PREFIX = "mlrq---";

  private Response.ErrorListener errorListener = null;
  private Response.Listener listener = null;

  private MultipartRequestParams requestParams = null;
  private HttpEntity httpEntity = null;

  public MultipartRequest(int method, MultipartRequestParams params, String url,
                          Response.Listener<String> listener,
                          Response.ErrorListener errorListener) {

    super(method, url, errorListener);

    this.requestParams = params;
    this.listener = listener;
  }

  @Override
  protected Response<String> parseNetworkResponse(NetworkResponse response) {

    String jsonString;

    try {
      // parseCharset takes the charset from the Content-Type header and falls back to Volley's
      // default when none is given.
      jsonString = new String(response.data,
          HttpHeaderParser.parseCharset(response.headers));
    } catch (UnsupportedEncodingException e) {
      return Response.error(new ParseError(e));
    }

    // The response is cached according to its own cache headers.
    return Response.success(jsonString,
        HttpHeaderParser.parseCacheHeaders(response));
  }

  @Override
  protected void deliverResponse(String response) {

    listener.onResponse(response);
  }

  @Override
  public Map<String, String> getHeaders() throws AuthFailureError {
    // No headers are added here; the null check only guarantees callers a non-null map.
    Map<String, String> headers = super.getHeaders();

    if (headers == null)
      headers = new HashMap<String, String>();

    return headers;
  }

  @Override
  public String getBodyContentType() {
    return httpEntity.getContentType().getValue();
  }

  @Override
  public byte[] getBody() throws AuthFailureError {
    // POST and PUT send getBody; only DEPRECATED_GET_OR_POST sends getPostBody.
    return getPostBody();
  }

  @Override
  public byte[] getPostBody() throws AuthFailureError {

    ByteArrayOutputStream bos = new ByteArrayOutputStream();

    // Without params the body is zero bytes and httpEntity keeps its previous value.
    if (requestParams == null)
      return bos.toByteArray();

    // A new entity is built on each call and replaces the stored one.
    httpEntity = requestParams.getHttpEntity();

    try {
      // An IOException is swallowed, and the bytes written before it are still returned.
      httpEntity.writeTo(bos);
    } catch (IOException e) {
    }

    return bos.toByteArray();
  }
}
