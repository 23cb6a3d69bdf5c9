/*
 * Builds content-CMS urls from the server root in App's session and fetches them with the stored
 * token through HttpUtil. Gson then maps the JSON answer to the requested type.
 */
package com.norrenia.lscms.app.business;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.HttpUtil;
import com.norrenia.lscms.app.App;
import com.norrenia.lscms.app.model.AdsEntry;
import com.norrenia.lscms.app.model.ContentCmsEntry;
import com.norrenia.lscms.app.model.ContentCmsInfoEntry;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Blocking requests to the content CMS, for io threads; each answers null when the request fails.
 */
public class ContentCmsApi {

    private final Gson gson = new Gson();

    public ContentCmsApi(Context context) {
    }

    public ContentCmsInfoEntry getEntryFromJson(long id) {
        return get("/public/contents/" + id, ContentCmsInfoEntry.class);
    }

    public AdsEntry getVideoHeaderAdsEntry(int style, long liveId) {
        // Video header ads use the same slot lookup as every other ad.
        return getCommonAdsEntry(style, liveId);
    }

    /**
     * The ad for a slot, or null when there is none.
     */
    public AdsEntry getCommonAdsEntry(int style, long liveId) {
        return get("/public/ads?style=" + style + "&liveId=" + liveId, AdsEntry.class);
    }

    /**
     * The first page of a column's contents, newest first.
     */
    public List<ContentCmsEntry> getSyncColumnList(long columnId) {
        // Only the first 20 entries are requested. The answer is an object whose "data" member
        // holds them, and that member is mapped to the entry list.
        JsonObject page = get("/public/columns/" + columnId + "/contents?page=1&size=20", JsonObject.class);
        return page == null ? null : gson.<List<ContentCmsEntry>>fromJson(page.get("data"), new TypeToken<List<ContentCmsEntry>>() {
        }.getType());
    }

    private <T> T get(String path, Type type) {
        try {
            // The token is read on every request, so a change to the stored token applies from the
            // next call.
            String url = App.getInstance().getmSession().getContentcmsServerUrl() + path;
            return gson.fromJson(HttpUtil.get(url, App.getInstance().getCurrentToken()), type);
        } catch (ApiException | JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
