/*
 * Read-only content item. CommunityRecycleUpPtrFragment fills lists of these with Gson, so the
 * snake_case field names must match the JSON keys.
 */
package com.norrenia.lscms.app.model;

/**
 * One content of a column's content list; publish_time is in milliseconds.
 */
public class ContentCmsEntry {

    private long id;

    private String title;

    private long publish_time;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getPublish_time() {
        return publish_time;
    }
}
