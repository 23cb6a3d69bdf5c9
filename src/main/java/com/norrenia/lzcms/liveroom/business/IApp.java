/*
 * Callback interface into the host application. VoteWebFragment reads getCurrentToken through
 * AppManager.
 */
package com.norrenia.lzcms.liveroom.business;

/**
 * What the live room asks of the application it runs in.
 */
public interface IApp {

    String getMobileWebUrl();

    String getCurrentToken();
}
