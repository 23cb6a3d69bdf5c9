/*
 * Holds the column tree for the whole process. It is set by whoever loads it and can be searched
 * by id from anywhere.
 */
package com.norrenia.lscms.app.business;

import com.norrenia.lscms.app.model.ColumnCmsEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The column tree loaded at start.
 */
public class ColumnBasicListManager {

    private static final ColumnBasicListManager INSTANCE = new ColumnBasicListManager();

    /**
     * Empty until setColumns is called, so lookups before loading find nothing.
     */
    private List<ColumnCmsEntry> columns = new ArrayList<>();

    public static ColumnBasicListManager getInstance() {
        return INSTANCE;
    }

    public List<ColumnCmsEntry> getColumns() {
        return columns;
    }

    public void setColumns(List<ColumnCmsEntry> columns) {
        this.columns = columns;
    }

    /**
     * The column with this id anywhere in the tree, or null.
     */
    public ColumnCmsEntry findEntryById(long id) {
        return findEntryById(columns, id);
    }

    private ColumnCmsEntry findEntryById(List<ColumnCmsEntry> entries, long id) {
        for (ColumnCmsEntry entry : entries) {
            // The search is depth-first: each entry is tested before its sub-columns, and an
            // earlier sibling's whole subtree before the next sibling. If ids repeat, the first
            // match in that order wins.
            ColumnCmsEntry found = entry.getId() == id ? entry
                    : entry.getDlist() == null ? null : findEntryById(entry.getDlist(), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
