/*
 * Loads a column's live channels through a file-cache data manager and enriches each channel with
 * its details and advertising before handing it to the UI. jsonToBean turns a response's "data"
 * array into ContentCmsEntry objects. getData requests one page of the column's contents through
 * the inherited cached request. It then maps each entry, on the io scheduler, to a
 * ContentCmsInfoEntry carrying header, pause and script ads for its live id. The entries are
 * collected into one list and delivered to the caller's callback on the main thread.
 */
package com.norrenia.lscms.app.business;

import android.content.Context;
import android.text.TextUtils;

import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.datarequest.DataFileCacheManager;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.lscms.app.App;
import com.norrenia.lscms.app.model.AdsEntry;
import com.norrenia.lscms.app.model.ContentCmsEntry;
import com.norrenia.lscms.app.model.ContentCmsInfoEntry;
import com.norrenia.lscms.app.model.RequestAdWareStyle;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LiveChannelDataManager extends DataFileCacheManager<ArrayList<ContentCmsEntry>> {

	private ContentCmsApi mContentCmsApi;

	public LiveChannelDataManager(Context context, String cacheName, String path) {
		super(context, cacheName, path);
		mContentCmsApi = new ContentCmsApi(context);
	}

	@Override
	public ArrayList<ContentCmsEntry> jsonToBean(JSONObject object) {
		// on a parse error the entries read so far are returned
		ArrayList<ContentCmsEntry> channels = null;
		try {
			// A missing object or a "data" array that is absent or empty yields null rather than
			// an empty list.
			if (object == null || TextUtils.isEmpty(object.toString())) {
				return null;
			}
			JSONArray dataArray = object.optJSONArray("data");
			if (dataArray == null || dataArray.length() <= 0) {
				return null;
			}
			channels = new ArrayList<>();
			for (int i = 0; i < dataArray.length(); i++) {
				// Each array element is expected to be a JSON object and is converted through its
				// JSON text into a ContentCmsEntry.
				JSONObject jsObj = (JSONObject) dataArray.get(i);
				channels.add(new Gson().fromJson(jsObj.toString(), ContentCmsEntry.class));
			}
			return channels;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return channels;
	}

	public void getData(long id, final DataRequest.DataCallback<List<ContentCmsInfoEntry>> callback) {
		String contentCmsServerUrl = App.getInstance().getmSession().getContentcmsServerUrl();
		// Only the first page of up to 20 contents is fetched; for id 7 the URL ends
		// "/public/columns/7/contents?page=1&size=20".
		String url = contentCmsServerUrl + "/public/columns/" + id + "/contents?page=1&size=20";
		getData(new DataRequest.HttpParamsBuilder().setUrl(url).setToken(App.getInstance().getCurrentToken()).build(), false)
				.setCallback(new DataRequest.DataCallback<ArrayList<ContentCmsEntry>>() {
			@Override
			public void onSuccess(boolean fromCache, ArrayList<ContentCmsEntry> cmsEntries) {
				// An empty or null result returns without calling the caller's callback, so
				// neither onSuccess nor onFail fires in that case.
				if (cmsEntries == null || cmsEntries.isEmpty()) {
					return;
				}

				// The per-entry calls return their results directly, so the whole map runs on the
				// io scheduler instead of the main thread.
				Observable.from(cmsEntries).subscribeOn(Schedulers.io()).map(new Func1<ContentCmsEntry, ContentCmsInfoEntry>() {
					@Override
					public ContentCmsInfoEntry call(ContentCmsEntry cmsEntry) {
						// Any exception while building an entry, including one from a null detail
						// result, ends the stream and is reported through onError.
						ContentCmsInfoEntry contentCmsInfoEntry = mContentCmsApi.getEntryFromJson(cmsEntry.getId());
						AdsEntry advert = mContentCmsApi.getVideoHeaderAdsEntry(RequestAdWareStyle.STYLE_TVLIVE_HEADER, contentCmsInfoEntry.getLiveId());
						AdsEntry pause = mContentCmsApi.getCommonAdsEntry(RequestAdWareStyle.STYLE_TVLIVE_PAUSE, contentCmsInfoEntry.getLiveId());
						AdsEntry script = mContentCmsApi.getCommonAdsEntry(RequestAdWareStyle.STYLE_TVLIVE_SCRIPT, contentCmsInfoEntry.getLiveId());
						// The single VideosBean holding the three ads replaces whatever video
						// groups the detail entry held.
						ContentCmsInfoEntry.VideosBean filmAd = new ContentCmsInfoEntry.VideosBean();
						filmAd.setHeaderFilmAd(advert);
						filmAd.setPauseAd(pause);
						filmAd.setScriptAd(script);
						List<ContentCmsInfoEntry.VideosBean> videos = new ArrayList<>();
						videos.add(filmAd);
						contentCmsInfoEntry.setVideoGroups(videos);
						return contentCmsInfoEntry;
					}
				}).toList().observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<ContentCmsInfoEntry>>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						// The throwable is wrapped so the caller receives the same ApiException
						// type as for a request failure.
						callback.onFail(new ApiException(e));
					}

					@Override
					public void onNext(List<ContentCmsInfoEntry> contentCmsInfoEntries) {
						// fromCache is always passed as false, even when the underlying list was
						// served from the cache.
						callback.onSuccess(false, contentCmsInfoEntries);
					}
				});

			}

			@Override
			public void onFail(ApiException e) {
				callback.onFail(e);
			}
		});
	}
}
