/*
 * On creation the application object publishes itself as the static instance, prepares SPUtils and
 * registers with AppManager as its IApp. Other code then reaches the token and server urls through
 * it. Server roots and the mobile web url come from string resources, and the token comes from the
 * "token" preference.
 */
package com.norrenia.lscms.app;

import android.app.Application;

import com.norrenia.core.common.Util.SPUtils;
import com.norrenia.lzcms.liveroom.business.AppManager;
import com.norrenia.lzcms.liveroom.business.IApp;

public class App extends Application implements IApp {

    private static App instance;

    private final Session session = new Session();

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Must run before any SPUtils call, including getCurrentToken below.
        SPUtils.init(this);
        AppManager.getInstance().setIApp(this);
    }

    public Session getmSession() {
        return session;
    }

    /**
     * The signed-in user's token as stored (sign-in is not part of this app), empty when none.
     */
    @Override
    public String getCurrentToken() {
        return SPUtils.get("token", "");
    }

    @Override
    public String getMobileWebUrl() {
        return getString(R.string.mobile_web_url);
    }

    /**
     * The server roots, from the settings in res/values.
     */
    public class Session {

        public String getContentcmsServerUrl() {
            return getString(R.string.content_cms_server_url);
        }

        public String getCommunityServerUrl() {
            return getString(R.string.community_server_url);
        }
    }
}
