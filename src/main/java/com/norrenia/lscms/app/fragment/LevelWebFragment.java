/*
 * Points the inherited web page at the user level page by appending "/user/level" and the
 * inherited URL parameters to the app's mobile web base URL, and logs the result.
 */
package com.norrenia.lscms.app.fragment;

import android.util.Log;

import com.norrenia.lzcms.liveroom.business.AppManager;
import com.norrenia.lzcms.liveroom.fragment.VoteWebFragment;

public class LevelWebFragment extends VoteWebFragment {
    @Override
    protected String getWebUrl() {
        String originUrl = AppManager.getInstance().getIApp().getMobileWebUrl() + "/user/level" + getWebUrlParams();
        Log.e("TAG","web url == " + originUrl);
        return originUrl;
    }
}
