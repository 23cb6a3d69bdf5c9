/*
 * Process-wide singleton that holds the IApp the live-room code calls back into. getIApp returns
 * null until setIApp has run, so callers such as VoteWebFragment.getWebUrlParams depend on
 * registration happening first.
 */
package com.norrenia.lzcms.liveroom.business;

/**
 * Holds the application that the live room runs in; the application registers itself at start.
 */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    private IApp iApp;

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public IApp getIApp() {
        return iApp;
    }

    public void setIApp(IApp iApp) {
        this.iApp = iApp;
    }
}
