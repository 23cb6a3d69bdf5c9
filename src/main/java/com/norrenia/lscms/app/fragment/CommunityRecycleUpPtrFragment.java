/*
 * Fetches the posts of one community column and hands them to the inherited showTitles as
 * ContentCmsEntry objects. load builds the URL from the session's community server address and the
 * "type" argument, and HttpUtil.doGet calls back once: onError toasts and passes null, while
 * onComplete parses the body and passes the list found under "data".
 */
package com.norrenia.lscms.app.fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.norrenia.core.common.Util.ToastUtils;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.HttpUtil;
import com.norrenia.core.network.IHttpResponseListener;
import com.norrenia.lscms.app.App;
import com.norrenia.lscms.app.model.ContentCmsEntry;

import java.util.List;

/**
 * The titles of the posts of the community column in the "type" argument.
 */
public class CommunityRecycleUpPtrFragment extends CityNewsListFragment {

    @Override
    protected void load() {
        // Only page 1 with size 20 is requested, so at most the first 20 posts arrive and nothing
        // here asks for later pages.
        String url = App.getInstance().getmSession().getCommunityServerUrl() + "/public/columns/"
                + getArguments().getLong("type") + "/posts?page=1&size=20";
        HttpUtil.doGet(url, App.getInstance().getCurrentToken(), new IHttpResponseListener() {
            @Override
            public void onError(Object object, ApiException e) {
                ToastUtils.toastApiexceFunction(getActivity(), e);
                showTitles(null);
            }

            @Override
            public void onComplete(Object object, String data) {
                JsonObject page = new Gson().fromJson(data, JsonObject.class);
                // The anonymous TypeToken subclass keeps the List element type for Gson. A body
                // with no "data" member gives a null element, and Gson turns that into null for
                // showTitles.
                showTitles(new Gson().<List<ContentCmsEntry>>fromJson(page.get("data"), new TypeToken<List<ContentCmsEntry>>() {
                }.getType()));
            }
        });
    }
}
