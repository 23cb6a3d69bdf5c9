/*
 * Mutable holder of the four share values, with public fields and no checks, so any of them may be
 * null.
 */
package com.norrenia.thirdloginandshare.share;

/**
 * What is shared: title, description (disc), link and thumbnail url.
 */
public class ShareContent {

    public String title;

    public String disc;

    public String url;

    public String thumb;
}
