/*
 * Fetches the column list as JSON from the content CMS, stores it in ColumnBasicListManager and
 * shows the names. The adapter reads the names list, which is filled in onComplete before
 * notifyDataSetChanged. A tap maps the row position back to the stored column and opens it by its
 * key, either in DzTopBarActivity hosting a fragment or through the community list.
 */
package com.norrenia.lscms.app.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrenia.core.common.Util.ToastUtils;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.HttpUtil;
import com.norrenia.core.network.IHttpResponseListener;
import com.norrenia.lscms.app.App;
import com.norrenia.lscms.app.business.ColumnBasicListManager;
import com.norrenia.lscms.app.business.CommunityColumnDataManager;
import com.norrenia.lscms.app.fragment.LevelWebFragment;
import com.norrenia.lscms.app.fragment.NewChangeJuZhenFragment;
import com.norrenia.lscms.app.fragment.NewRadioFragment;
import com.norrenia.lscms.app.model.ColumnCmsEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: loads the column tree from the content CMS and lists the top-level columns; a tap
 * opens the screen that the column's key names.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Shared with the adapter, which shows whatever this list holds once notified.
     */
    private final List<String> names = new ArrayList<>();

    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions match the stored columns, because names is filled from that same
                // list in the same order.
                open(ColumnBasicListManager.getInstance().getColumns().get(position));
            }
        });
        setContentView(listView);
        // The request runs on a worker thread, and both callbacks come back on the main thread, so
        // views and the adapter can be touched there.
        HttpUtil.doGet(App.getInstance().getmSession().getContentcmsServerUrl() + "/public/columns",
                App.getInstance().getCurrentToken(), new IHttpResponseListener() {
            @Override
            public void onError(Object object, ApiException e) {
                ToastUtils.toastApiexceFunction(MainActivity.this, e);
            }

            @Override
            public void onComplete(Object object, String data) {
                // The body is read as a JSON array of columns, mapped by Gson through a TypeToken
                // because the target is a generic list.
                List<ColumnCmsEntry> columns = new Gson().fromJson(data, new TypeToken<List<ColumnCmsEntry>>() {
                }.getType());
                ColumnBasicListManager.getInstance().setColumns(columns);
                for (ColumnCmsEntry column : columns) {
                    names.add(column.getName());
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void open(ColumnCmsEntry column) {
        Fragment fragment;
        // String.valueOf turns a null key into "null", which falls to default instead of throwing
        // in the switch.
        switch (String.valueOf(column.getKey())) {
            case "radio":
                fragment = NewRadioFragment.newInstance(column.getId());
                break;
            case "juzhen":
                fragment = NewChangeJuZhenFragment.newInstance(column.getId(), column.getKey(), column.getSliderId(), 0);
                break;
            case "level":
                fragment = new LevelWebFragment();
                break;
            case "community":
                // Community columns open their own screen and skip the fragment host.
                CommunityColumnDataManager.goCommunityListByIdOrmachine(this, column.getId());
                return;
            default:
                return;
        }
        // The title extras go in first, then the fragment's arguments, which DzTopBarActivity
        // hands to the fragment it rebuilds by class name. A fragment created with no arguments,
        // as in the "level" case, gets only the title.
        Intent intent = new Intent().putExtras(DzTopBarActivity.getTitleBundle(0, column.getName()));
        if (fragment.getArguments() != null) {
            intent.putExtras(fragment.getArguments());
        }
        DzTopBarActivity.start(this, fragment.getClass().getName(), intent);
    }
}
