/*
 * Serializable snapshot of a column's id and name, copied once from a ColumnCmsEntry, so it can go
 * into an Intent or Bundle extra.
 */
package com.norrenia.lscms.app.model;

import java.io.Serializable;

/**
 * The column a news list was opened for.
 */
public class NewsGridMenu implements Serializable {

    private final long id;

    private final String name;

    public NewsGridMenu(ColumnCmsEntry entry) {
        id = entry.getId();
        name = entry.getName();
    }
}
