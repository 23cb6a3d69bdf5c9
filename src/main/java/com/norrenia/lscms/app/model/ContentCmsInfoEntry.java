/*
 * Adds detail fields to ContentCmsEntry: summary, thumbnails, URLs, live id and video groups. The
 * server fields are read-only, while selected and videoGroups are set from outside after parsing.
 * getThumb reduces the thumbnail list to one URL, and VideosBean carries three ad slots that are
 * written only through setters.
 */
package com.norrenia.lscms.app.model;

import java.util.List;

/**
 * One content's detail: for a live channel, its stream url, share url and live id.
 */
public class ContentCmsInfoEntry extends ContentCmsEntry {

    private String summary;

    private List<String> thumbnail_urls;

    private String url;

    private String liveShareurl;

    private long liveId;

    private List<VideosBean> videoGroups;

    /**
     * Not a content field: it has a setter and starts false on every parsed entry unless the
     * source has a matching key.
     */
    private boolean selected;

    public String getSummary() {
        return summary;
    }

    public List<String> getThumbnail_urls() {
        return thumbnail_urls;
    }

    /**
     * The first thumbnail, or null when there is none.
     */
    public String getThumb() {
        // Covers both a missing list and an empty one. For example, ["a","b"] gives "a", while []
        // and null both give null.
        return thumbnail_urls == null || thumbnail_urls.isEmpty() ? null : thumbnail_urls.get(0);
    }

    public String getUrl() {
        return url;
    }

    public String getLiveShareurl() {
        return liveShareurl;
    }

    public long getLiveId() {
        return liveId;
    }

    public void setVideoGroups(List<VideosBean> videoGroups) {
        this.videoGroups = videoGroups;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The ads that go with a video group.
     */
    public static class VideosBean {

        /**
         * The three ad slots are private and have setters only. Nothing in this class reads them.
         */
        private AdsEntry headerFilmAd;

        private AdsEntry pauseAd;

        private AdsEntry scriptAd;

        public void setHeaderFilmAd(AdsEntry headerFilmAd) {
            this.headerFilmAd = headerFilmAd;
        }

        public void setPauseAd(AdsEntry pauseAd) {
            this.pauseAd = pauseAd;
        }

        public void setScriptAd(AdsEntry scriptAd) {
            this.scriptAd = scriptAd;
        }
    }
}
