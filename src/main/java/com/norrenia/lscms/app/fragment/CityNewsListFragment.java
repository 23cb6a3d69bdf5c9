/*
 * When the view is created, loads a column's first page of contents through ContentCmsApi on Rx's
 * io scheduler and shows their titles on the main thread. load and showTitles are protected, and
 * subclasses may override either.
 */
package com.norrenia.lscms.app.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;

import com.norrenia.lscms.app.business.ContentCmsApi;
import com.norrenia.lscms.app.model.ContentCmsEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The titles of the contents of the column in the "id" argument.
 */
public class CityNewsListFragment extends ListFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        load();
    }

    protected void load() {
        final ContentCmsApi api = new ContentCmsApi(getActivity());
        // The arguments carry the column id as a long under "id". A missing key reads as 0.
        final long columnId = getArguments().getLong("id");
        Observable.fromCallable(new Callable<List<ContentCmsEntry>>() {
            @Override
            public List<ContentCmsEntry> call() {
                return api.getSyncColumnList(columnId);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<ContentCmsEntry>>() {
            @Override
            public void call(List<ContentCmsEntry> entries) {
                showTitles(entries);
            }
        });
    }

    /**
     * Lists the entries' titles; null shows an empty list.
     */
    protected void showTitles(List<ContentCmsEntry> entries) {
        // The result may arrive after the fragment is detached, when there is no activity to build
        // the adapter with.
        if (getActivity() == null) {
            return;
        }
        List<String> titles = new ArrayList<>();
        for (ContentCmsEntry entry : entries == null ? new ArrayList<ContentCmsEntry>() : entries) {
            titles.add(entry.getTitle());
        }
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
    }
}
