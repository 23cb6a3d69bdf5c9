/*
 * Data holder for one node of the column tree, nested through dlist. Most fields have no setter or
 * constructor, so something outside this class fills them reflectively by field name, as a JSON
 * parser does. Only the newest-content title and time can be written afterwards.
 */
package com.norrenia.lscms.app.model;

import java.util.List;

/**
 * A column of the content CMS's column tree; key names the screen that shows it. The content
 * fields hold the column's newest content once it has been fetched.
 */
public class ColumnCmsEntry {

    private long id;

    private String name;

    private String key;

    private long sliderId;

    /**
     * The snake_case name is kept so that it matches the JSON key by field name.
     */
    private String icon_url;

    /**
     * Children are of the same type, so the tree can be any depth. The value is null, not empty,
     * when the source has no dlist.
     */
    private List<ColumnCmsEntry> dlist;

    private String contentTitle;

    private long contentPublishTime;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public long getSliderId() {
        return sliderId;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public List<ColumnCmsEntry> getDlist() {
        return dlist;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public long getContentPublishTime() {
        return contentPublishTime;
    }

    public void setContentPublishTime(long contentPublishTime) {
        this.contentPublishTime = contentPublishTime;
    }
}
