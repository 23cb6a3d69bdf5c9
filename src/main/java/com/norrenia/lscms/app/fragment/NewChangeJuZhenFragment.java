/*
 * Shows a horizontal strip of a column's sub-columns and, below it, a vertical list of the
 * sub-columns whose ids appear in the comma-separated "dingyue" preference. onViewCreated reads
 * the arguments and looks the column up in ColumnBasicListManager. It then fills the strip, wires
 * both lists in initTopView, and builds the subscribed list with getDySuccess. onResume calls
 * getDySuccess again, so on first display it runs twice and later reflects the stored ids on each
 * resume. For each subscribed entry the latest content title and publish time are fetched off the
 * main thread, and the list is shown again newest first.
 */
package com.norrenia.lscms.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrenia.core.common.Util.SPUtils;
import com.norrenia.core.common.Util.Util;
import com.norrenia.core.common.adapter.BaseAdapter;
import com.norrenia.core.common.adapter.BaseHolder;
import com.norrenia.core.common.view.CircleImageView;
import com.norrenia.lscms.app.R;
import com.norrenia.lscms.app.act.DzTopBarActivity;
import com.norrenia.lscms.app.act.JuZhenListActivity;
import com.norrenia.lscms.app.business.ColumnBasicListManager;
import com.norrenia.lscms.app.business.ContentCmsApi;
import com.norrenia.lscms.app.business.NewsDatailHelper;
import com.norrenia.lscms.app.model.ColumnCmsEntry;
import com.norrenia.lscms.app.model.ContentCmsEntry;
import com.norrenia.lscms.app.model.NewsGridMenu;
import com.norrenia.lscms.app.util.UtilHelp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NewChangeJuZhenFragment extends Fragment {
    /**
     * Created with the field, so onViewCreated can fill it before initTopView attaches it to
     * hRecyclerView.
     */
    private HorizontalAdapter adapter = new HorizontalAdapter();
    private RecyclerView hRecyclerView;

    /**
     * Sub-columns shown in the strip, and the only pool that getDySuccess picks subscribed entries
     * from; it starts empty so that method still works without arguments.
     */
    private List<ColumnCmsEntry> entryList = new ArrayList<>();
    private SuccessAdapter successAdapter;
    private RecyclerView dyRecyclerView;
    private View view;
    private LinearLayout dingyueLL;
    private LinearLayout emptyLL;
    private ImageView findMore;
    private long columnId;
    private long slideId;
    private long dynamicId;
    private String type;
    protected NewsDatailHelper newsDatailHelper;
    private ContentCmsApi contentCmsApi;
    /**
     * Subscribed subset of entryList, cleared and refilled on every getDySuccess call.
     */
    private List<ColumnCmsEntry> dySuccessList = new  ArrayList<>();
    private String value;


    /**
     * The four values go under "id", "type", "slideId" and "dynamicId"; onViewCreated reads them
     * back and the find-more icon passes them on unchanged.
     */
    public static NewChangeJuZhenFragment newInstance(long mId, String type , long slideId,long dynamicId) {
        NewChangeJuZhenFragment fragment = new NewChangeJuZhenFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("id", mId);
        bundle.putString("type", type);
        bundle.putLong("slideId", slideId);
        bundle.putLong("dynamicId", dynamicId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // contentCmsApi comes from this helper and is used by the background fetch in
        // getDySuccess.
        newsDatailHelper = new NewsDatailHelper(getContext());
        contentCmsApi = newsDatailHelper.getmContentCmsApi();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because initTopView looks up every child view from it.
        view = inflater.inflate(R.layout.fragment_newchange_juzheng, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            columnId = bundle.getLong("id");
            dynamicId = bundle.getLong("dynamicId");
            slideId = bundle.getLong("slideId");
            type = bundle.getString("type");
            // With no matching entry, or an entry without sub-columns, the strip stays empty.
            ColumnCmsEntry entry = ColumnBasicListManager.getInstance().findEntryById(columnId);
            if(entry != null) {
                List<ColumnCmsEntry> dlist = entry.getDlist();
                if(dlist != null) {
                    // Only the first 18 sub-columns are kept, in a fresh list each time the view
                    // is made. With 18 or fewer, entryList becomes the manager's own dlist object.
                    if(dlist.size() > 18) {
                        entryList = new ArrayList<>();
                        for (int i = 0; i < 18; i++) {
                            entryList.add(entry.getDlist().get(i));
                        }
                    } else {
                        entryList = entry.getDlist();
                    }
                    adapter.update(entryList, false);
                }
            }
        }
            // Runs even without arguments or sub-columns, with an empty strip.
            initTopView();
            getDySuccess();

    }

    /**
     * Depends on initTopView having run, since it uses dingyueLL, emptyLL and successAdapter.
     * Example: stored "12,7" with strip ids 7, 9 and 12 gives a list of 7 and 12, in strip order.
     * With no stored ids it returns before touching successAdapter, so the adapter keeps its
     * previous data inside the hidden layout.
     */
    public void getDySuccess() {
        dySuccessList.clear();
        value = SPUtils.get("dingyue", "");
        if (!TextUtils.isEmpty(value)) {
            dingyueLL.setVisibility(View.VISIBLE);
            emptyLL.setVisibility(View.GONE);
        } else {
            dingyueLL.setVisibility(View.GONE);
            emptyLL.setVisibility(View.VISIBLE);
            return;
        }
        for (int i = 0; i < entryList.size(); i++) {
            // An entry counts as subscribed when its whole id is one of the stored
            // comma-separated ids.
            if (!Arrays.asList(value.split(",")).contains(entryList.get(i).getId() + "")) continue;
            dySuccessList.add(entryList.get(i));
        }
        // Fetches each subscribed column's content on the io scheduler, from a copy of the list
        // that a later call can't change. toList emits once, after every entry is done, and that
        // single list is sorted and shown on the main thread.
        Observable.from(new ArrayList<>(dySuccessList)).
                subscribeOn(Schedulers.io()).
                map(new Func1<ColumnCmsEntry, ColumnCmsEntry>() {
                    @Override
                    public ColumnCmsEntry call(ColumnCmsEntry entry) {
                        // A blocking call, made on the io thread. Only the first returned item is
                        // used, and its title and time are written onto the entry object itself.
                        // The copied list holds the same objects as entryList, so the strip's
                        // entries carry these values too.
                        List<ContentCmsEntry> entries = contentCmsApi.getSyncColumnList(entry.getId());
                        if (entries != null && !entries.isEmpty()) {
                            entry.setContentTitle(entries.get(0).getTitle());
                            entry.setContentPublishTime(entries.get(0).getPublish_time());
                        }
                        return entry;
                    }
                }).toList()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<ColumnCmsEntry>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<ColumnCmsEntry> entries) {
                sort(entries);
                successAdapter.update(entries, false);
            }
        });
        // Runs at once, before any fetch finishes, showing entries in strip order. onNext later
        // replaces them with the sorted, filled list.
        successAdapter.update(dySuccessList, false);
    }
    @Override
    public void onResume() {
        super.onResume();
        getDySuccess();

    }

    /**
     * Must run before getDySuccess, because it creates the layouts and successAdapter that method
     * uses.
     */
    protected void initTopView() {
        dingyueLL = (LinearLayout) view.findViewById(R.id.juzheng_dingyue_ll);
        emptyLL = (LinearLayout) view.findViewById(R.id.juzheng_empty_ll);
        findMore = (ImageView) view.findViewById(R.id.juzheng_findmore);

        dyRecyclerView = (RecyclerView) view.findViewById(R.id.juzheng_dingyue_rc);
        hRecyclerView = (RecyclerView) view.findViewById(R.id.juzheng_horizontal_rc);
        hRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false));
        hRecyclerView.setAdapter(adapter);

        successAdapter = new SuccessAdapter();
        dyRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        dyRecyclerView.setAdapter(successAdapter);

        // The entry is read from the adapter's data at click time. Its key is sent as "type" and a
        // NewsGridMenu built from it goes under "CityNewsListFragment.GRID_MENU".
        adapter.setOnItemClickListener(new BaseAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                ColumnCmsEntry entry = adapter.getData().get(position);
                bundle.putLong("id", entry.getId());
                bundle.putString("type",entry.getKey());
                bundle.putLong("slideId", entry.getSliderId());
                bundle.putSerializable("CityNewsListFragment.GRID_MENU", new NewsGridMenu(entry));
                intent.putExtras(bundle);
                DzTopBarActivity.start(getActivity(),
                        CityNewsListFragment.class.getName(), intent);
            }
        });

        // The position indexes whatever list successAdapter holds at that moment: the sorted one
        // once onNext has run, otherwise the strip-order one.
        successAdapter.setOnItemClickListener(new BaseAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                ColumnCmsEntry entry = successAdapter.getData().get(position);
                bundle.putLong("id", entry.getId());
                bundle.putString("type",entry.getKey());
                bundle.putLong("slideId", entry.getSliderId());
                bundle.putSerializable("CityNewsListFragment.GRID_MENU", new NewsGridMenu(entry));
                intent.putExtras(bundle);
                DzTopBarActivity.start(getActivity(),
                        CityNewsListFragment.class.getName(), intent);
            }
        });

        findMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), JuZhenListActivity.class);
                intent.putExtra("id", columnId);
                intent.putExtra("type",type);
                intent.putExtra("slideId", slideId);
                intent.putExtra("dynamicId", dynamicId);
                startActivity(intent);
            }
        });
    }

    /**
     * Sorts in place, newest publish time first; times 300, 500 and 100 become 500, 300, 100.
     * Collections.sort is stable, so equal times keep their order. A null or empty list is left
     * alone.
     */
    public void sort(List<ColumnCmsEntry> data) {
        if (data != null && !data.isEmpty()) {
            Collections.sort(data, new Comparator<ColumnCmsEntry>() {
                @Override
                public int compare(ColumnCmsEntry lhs, ColumnCmsEntry rhs) {
                    if (rhs.getContentPublishTime() > lhs.getContentPublishTime()) {
                        return 1;
                    } else if (rhs.getContentPublishTime() < lhs.getContentPublishTime()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
        }
    }

    /**
     * Each item is inflated from item_horizontal_juzhen and shows the sub-column's name and icon.
     */
    public class HorizontalAdapter extends BaseAdapter<ColumnCmsEntry> {
        @Override
        public BaseHolder<ColumnCmsEntry> createHolder(ViewGroup parent, int viewType) {
            return new HorizontalHolder(R.layout.item_horizontal_juzhen, parent, viewType);
        }
    }

    public class HorizontalHolder extends BaseHolder<ColumnCmsEntry> {
        public HorizontalHolder(int layoutId, ViewGroup parent, int viewType) {
            super(layoutId, parent, viewType);
        }

        @Override
        public void setData(ColumnCmsEntry data) {
            super.setData(data);
            TextView tvTitle = (TextView) getView(R.id.text_title);
            CircleImageView newsMenuLogo = (CircleImageView) getView(R.id.news_menu_logo);
            tvTitle.setText(data.getName());
            Util.LoadThumbImage(newsMenuLogo, data.getIcon_url(), null);
        }
    }

    public class SuccessAdapter extends BaseAdapter<ColumnCmsEntry> {
        @Override
        public BaseHolder<ColumnCmsEntry> createHolder(ViewGroup parent, int viewType) {
            return new SuccessHolder(R.layout.item_juzhen_success, parent, viewType);
        }
    }

    /**
     * Each item shows the column name and icon plus the latest content title and its time,
     * formatted as "MM-dd HH:mm".
     */
    public class SuccessHolder extends BaseHolder<ColumnCmsEntry> {
        public SuccessHolder(int layoutId, ViewGroup parent, int viewType) {
            super(layoutId, parent, viewType);
        }

        @Override
        public void setData(ColumnCmsEntry data) {
            super.setData(data);
            TextView tvTitle = (TextView) getView(R.id.juzheng_success_title);
            TextView tvContent = (TextView) getView(R.id.juzheng_success_content);
            TextView tvTime = (TextView) getView(R.id.juzheng_success_time);
            CircleImageView logo = (CircleImageView) getView(R.id.juzheng_success_icon);
            tvContent.setText(data.getContentTitle());
            // Zero means no content was found, and the time text is then cleared.
            if (data.getContentPublishTime()!=0) {
            tvTime.setText(UtilHelp.getTimeString("MM-dd HH:mm",data.getContentPublishTime()));
            } else {
            tvTime.setText("");
            }
            tvTitle.setText(data.getName());
            Util.LoadThumbImage(logo, data.getIcon_url(), null);
        }
    }

}
