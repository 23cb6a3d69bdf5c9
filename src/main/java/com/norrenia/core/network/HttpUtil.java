/*
 * Sends blocking HTTP GETs with HttpURLConnection and turns every failure, network or status, into
 * an ApiException. doGet wraps the same call in a DataRequest, so it runs on a worker thread and
 * hands the body or the exception to an IHttpResponseListener on the main thread.
 */
package com.norrenia.core.network;

import android.text.TextUtils;

import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.datarequest.DataRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

    /**
     * Blocking GET: the body of a 2xx answer, otherwise an ApiException. The token, when not
     * empty, travels in the "token" header.
     */
    public static String get(String url, String token) throws ApiException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (!TextUtils.isEmpty(token)) {
                connection.setRequestProperty("token", token);
            }
            int code = connection.getResponseCode();
            // Codes of 400 and up carry their body in the error stream, which may be null, so the
            // read loop checks for null before reading.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            connection.disconnect();
            // Only codes 200 to 299 count as success, so a 3xx answer also lands here. For
            // example, a 404 becomes a message holding the code followed by the error body.
            if (code / 100 != 2) {
                throw new ApiException("请求失败(" + code + ") " + out.toString("UTF-8"));
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            // Timeouts and connection failures become an ApiException whose message is the
            // IOException's.
            throw new ApiException(e);
        }
    }

    /**
     * GET off the main thread; the listener answers on the main thread.
     */
    public static void doGet(final String url, final String token, final IHttpResponseListener listener) {
        new DataRequest<String>() {
            @Override
            protected String load() throws ApiException {
                return get(url, token);
            }
        }.setCallback(new DataRequest.DataCallback<String>() {
            @Override
            public void onSuccess(boolean fromCache, String data) {
                listener.onComplete(url, data);
            }

            @Override
            public void onFail(ApiException e) {
                listener.onError(url, e);
            }
        });
    }
}
