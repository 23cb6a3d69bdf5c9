/*
 * Three compile-time int codes, 1 to 3, one per live ad slot named by each constant. As static
 * finals they are inlined into callers.
 */
package com.norrenia.lscms.app.model;

/**
 * The ad slots asked of the ad service.
 */
public class RequestAdWareStyle {

    public static final int STYLE_TVLIVE_HEADER = 1;

    public static final int STYLE_TVLIVE_PAUSE = 2;

    public static final int STYLE_TVLIVE_SCRIPT = 3;
}
