/*
 * Fragment whose view is a new WebView that loads the URL a subclass returns from getWebUrl.
 * Subclasses can append getWebUrlParams, which fetches the current token through AppManager's
 * registered IApp.
 */
package com.norrenia.lzcms.liveroom.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.norrenia.lzcms.liveroom.business.AppManager;

/**
 * A WebView that loads the page of getWebUrl.
 */
public abstract class VoteWebFragment extends Fragment {

    protected abstract String getWebUrl();

    /**
     * The query string that pages inherit: the signed-in user's token.
     */
    protected String getWebUrlParams() {
        // The token is concatenated as is, so "t0k" gives "?token=t0k". This throws if no IApp has
        // been registered yet.
        return "?token=" + AppManager.getInstance().getIApp().getCurrentToken();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new WebView is made on every view creation, so page state is not kept and the URL
        // loads again each time.
        WebView webView = new WebView(getActivity());
        webView.loadUrl(getWebUrl());
        return webView;
    }
}
