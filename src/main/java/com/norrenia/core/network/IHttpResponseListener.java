/*
 * Receives the outcome of an asynchronous GET: either the failure as an ApiException or the
 * response body as a string.
 */
package com.norrenia.core.network;

import com.norrenia.core.exception.ApiException;

/**
 * Answers of {@link HttpUtil#doGet}, on the main thread; object is the requested url.
 */
public interface IHttpResponseListener {

    void onError(Object object, ApiException e);

    void onComplete(Object object, String data);
}
