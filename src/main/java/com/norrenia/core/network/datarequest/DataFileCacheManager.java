/*
 * Subclasses turn a JSON object into T through jsonToBean. getData builds a DataRequest whose load
 * runs on a worker thread: it fetches the url, parses the body and only then writes it to the
 * cache file, falling back to parsing the file when the fetch or parse fails. Reads and writes of
 * the file are synchronized on the manager, so they do not interleave.
 */
package com.norrenia.core.network.datarequest;

import android.content.Context;

import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Fetches JSON and keeps the last good answer in a cache file (cacheName under the path folder of
 * the app's cache), which answers when the server cannot be reached.
 */
public abstract class DataFileCacheManager<T> {

    private final File cacheFile;

    public DataFileCacheManager(Context context, String cacheName, String path) {
        cacheFile = new File(new File(context.getCacheDir(), path), cacheName);
    }

    public abstract T jsonToBean(JSONObject object);

    /**
     * @param cacheFirst unused: the server is always asked first
     */
    public DataRequest<T> getData(final DataRequest.HttpParams params, boolean cacheFirst) {
        return new DataRequest<T>() {
            @Override
            protected T load() throws ApiException {
                try {
                    String body = HttpUtil.get(params.url, params.token);
                    // A body that does not parse throws ApiException, which is caught below like a
                    // network failure. It therefore never overwrites the cache, and the cached
                    // copy answers instead.
                    T data = parse(body);
                    write(body);
                    return data;
                } catch (ApiException e) {
                    // With no cache file the original error reaches the caller. Otherwise control
                    // falls through to the cached copy.
                    if (!cacheFile.exists()) {
                        throw e;
                    }
                }
                fromCache = true;
                return parse(read());
            }
        };
    }

    private T parse(String body) throws ApiException {
        try {
            return jsonToBean(new JSONObject(body));
        } catch (JSONException e) {
            throw new ApiException(e);
        }
    }

    private synchronized void write(String body) {
        // Creates the folder under the cache directory on first write. A failed write is only
        // logged, so the fresh data is still returned.
        cacheFile.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cacheFile)) {
            out.write(body.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private synchronized String read() throws ApiException {
        byte[] bytes = new byte[(int) cacheFile.length()];
        try (FileInputStream in = new FileInputStream(cacheFile)) {
            in.read(bytes);
            return new String(bytes, "UTF-8");
        } catch (IOException e) {
            throw new ApiException(e);
        }
    }
}
