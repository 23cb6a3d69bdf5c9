/*
 * Read-only community column (id, name and extra tag strings) that nothing here sets, so it is
 * filled reflectively, for example by a JSON parser.
 */
package com.norrenia.lscms.app.model;

import java.util.List;

/**
 * A community column, as the community server describes it.
 */
public class ColumnEntry {

    private long id;

    private String name;

    private List<String> extraTags;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getExtraTags() {
        return extraTags;
    }
}
