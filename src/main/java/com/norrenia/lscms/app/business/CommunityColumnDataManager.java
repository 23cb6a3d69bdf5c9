/*
 * Looks up an interactive community column by its id or institution code and can open that
 * column's list screen. The lookup method builds the URL from the session's community server
 * address, issues an authenticated GET, parses the body with Gson and answers through the
 * listener. The navigation method chains onto that lookup. On success it packs the column's name,
 * id and tags into the extras for the top-bar activity hosting the list fragment. On failure it
 * shows a toast.
 */
package com.norrenia.lscms.app.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.norrenia.core.common.Util.ToastUtils;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.HttpUtil;
import com.norrenia.core.network.IHttpResponseListener;
import com.norrenia.lscms.app.App;
import com.norrenia.lscms.app.act.DzTopBarActivity;
import com.norrenia.lscms.app.fragment.CommunityRecycleUpPtrFragment;
import com.norrenia.lscms.app.model.ColumnEntry;
import com.google.gson.Gson;

import java.io.Serializable;

public class CommunityColumnDataManager {

	public static interface ICommunityColumnListener {
		public void getSucceed(ColumnEntry data);

		public void getFailed(ApiException apie);
	}

	/**
	 * 通过id或者机构码获取互动栏目信息
	 * 
	 * @param idOrMachine
	 *            栏目ID或者机构码
	 */
	public static void getCommunityColumnByIdOrMachine(Object idOrMachine, @NonNull final ICommunityColumnListener columnListener) {
		// The key is joined by its string form, so 42 gives "<server>/public/columns/42".
		String url = App.getInstance().getmSession().getCommunityServerUrl() + "/public/columns" + "/" + idOrMachine;
		HttpUtil.doGet(url, App.getInstance().getCurrentToken(), new IHttpResponseListener() {
			@Override
			public void onError(Object object, ApiException e) {
				columnListener.getFailed(e);
			}

			@Override
			public void onComplete(Object object, String data) {
				Gson gson = new Gson();
				ColumnEntry columnEntry = gson.fromJson(data, ColumnEntry.class);
				// A body that parses to null, or an entry whose id is 0, is reported as a failure,
				// so getSucceed only ever sees entries with a non-zero id.
				if (columnEntry == null || columnEntry.getId() == 0L) {
					columnListener.getFailed(new ApiException("获取栏目信息失败."));
				} else {
					columnListener.getSucceed(columnEntry);
				}
			}
		});
	}

	/**
	 * 通过id或者机构码 打开对应互动列表
	 * 
	 * @param context
	 * @param idOrMachine
	 */
	public static void goCommunityListByIdOrmachine(final Context context, Object idOrMachine) {
		getCommunityColumnByIdOrMachine(idOrMachine, new ICommunityColumnListener() {
			public void getSucceed(ColumnEntry data) {
				Intent intent = new Intent();
				// The title bundle carries the column name; the fragment reads the column id under
				// "type" and the tags under "tags".
				Bundle bundle = DzTopBarActivity.getTitleBundle(0, data.getName());
				bundle.putLong("type", data.getId());
				// The cast requires the tags object to implement Serializable; a null value passes
				// through the cast unchanged.
				bundle.putSerializable("tags", (Serializable) data.getExtraTags());
				intent.putExtras(bundle);
				DzTopBarActivity.start(context, CommunityRecycleUpPtrFragment.class.getName(), intent);
			}

			public void getFailed(ApiException apie) {
				ToastUtils.toastApiexceFunction(context, apie);
			}
		});
	}
}
