/*
 * Builds a multiple-choice list from the sub-columns of a column found in ColumnBasicListManager.
 * It checks the rows whose ids are in the "dingyue" preference and rewrites that preference on
 * every tap. The subscribed ids live in an in-memory list for the screen and are joined back on
 * each change.
 */
package com.norrenia.lscms.app.act;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norrenia.core.common.Util.SPUtils;
import com.norrenia.lscms.app.business.ColumnBasicListManager;
import com.norrenia.lscms.app.model.ColumnCmsEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * All sub-columns of the column in the "id" extra, checked when subscribed; a tap subscribes or
 * unsubscribes, keeping the ids comma-separated in the "dingyue" preference.
 */
public class JuZhenListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ListView listView = new ListView(this);
        setContentView(listView);
        // A missing extra gives id 0. An unknown id, or a column without sub-columns, shows an
        // empty list.
        ColumnCmsEntry column = ColumnBasicListManager.getInstance().findEntryById(getIntent().getLongExtra("id", 0));
        final List<ColumnCmsEntry> columns = column == null || column.getDlist() == null
                ? new ArrayList<ColumnCmsEntry>() : column.getDlist();
        final List<String> subscribed = new ArrayList<>(Arrays.asList(SPUtils.get("dingyue", "").split(",")));
        // Splitting an empty preference yields one empty string, which is dropped here so it is
        // never joined back. For example, "" gives [""] and then [].
        subscribed.remove("");
        List<String> names = new ArrayList<>();
        for (ColumnCmsEntry entry : columns) {
            names.add(entry.getName());
        }
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < columns.size(); i++) {
            // Ids are compared as strings, so a column with id 7 is checked when "7" is among the
            // stored ids.
            listView.setItemChecked(i, subscribed.contains(columns.get(i).getId() + ""));
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String columnId = columns.get(position).getId() + "";
                // Removing first and adding only when checked keeps a tap from adding the id
                // twice. For example, "3,7" with 3 unchecked becomes "7", and checking 3 again
                // gives "7,3".
                subscribed.remove(columnId);
                if (listView.isItemChecked(position)) {
                    subscribed.add(columnId);
                }
                SPUtils.put("dingyue", TextUtils.join(",", subscribed));
            }
        });
    }
}
