/*
 * Shows one column's channels as a vertical list built in code, loads them through
 * LiveChannelDataManager once the view exists, and reports which channel should play to an
 * optional listener. On a successful load the first entry is marked selected and reported at once.
 * A later tap moves the selection and reports the tapped entry. Selection lives in two places that
 * must agree: each entry's selected flag, which the holder reads to colour the title, and the
 * adapter's oldSelected index, which tells setSelected which row to clear.
 */
package com.norrenia.lscms.app.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrenia.core.common.adapter.BaseAdapter;
import com.norrenia.core.common.adapter.BaseHolder;
import com.norrenia.core.common.view.CircleImageView;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.lscms.app.R;
import com.norrenia.lscms.app.business.LiveChannelDataManager;
import com.norrenia.lscms.app.model.ContentCmsInfoEntry;

import java.util.List;

/**
 * Function: 直播频道列表
 */
public class LiveChannelFragment extends Fragment {

    /**
     * Argument key for the column id; newInstance writes it and onCreate reads it back.
     */
    private static final String LIVE_CHANNEL_ID = "live_channel_id";

    /**
     * Column whose channels are loaded; stays 0 when no arguments were set.
     */
    private long columnId = 0;

    private RecyclerView recyclerView;

    private LiveChannelAdapter liveChannelAdapter;

    private LiveChannelDataManager dataManager;

    /**
     * Receives the entry to play; while it is null, taps and loads only change highlighting.
     */
    private OnItemStartPlayListener onItemStartPlayListener;

    public void setOnItemStartPlayListener(OnItemStartPlayListener onItemStartPlayListener) {
        this.onItemStartPlayListener = onItemStartPlayListener;
    }

    public static LiveChannelFragment newInstance(long channelId) {
        Bundle args = new Bundle();
        args.putLong(LIVE_CHANNEL_ID, channelId);
        LiveChannelFragment fragment = new LiveChannelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The adapter and data manager are created here, before onCreateView, so the click handler and
     * initData can use them; the column id goes to the manager as a string, e.g. 42 becomes "42".
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            columnId = getArguments().getLong(LIVE_CHANNEL_ID);
        }
        liveChannelAdapter = new LiveChannelAdapter();
        dataManager = new LiveChannelDataManager(getActivity(), columnId + "", LiveChannelFragment.class.getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The list is the whole view; no layout file is inflated for it.
        recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(liveChannelAdapter);
        liveChannelAdapter.setOnItemClickListener(new BaseAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Highlighting moves first, then playback is requested for the same position.
                liveChannelAdapter.setSelected(pos);
                startPlay(pos);
            }
        });
        return recyclerView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts each time the view is created, so a recreated view fetches the list
        // again.
        initData();
    }

    private void initData() {
        dataManager.getData(columnId, new DataRequest.DataCallback<List<ContentCmsInfoEntry>>() {
            @Override
            public void onSuccess(boolean b, List<ContentCmsInfoEntry> contentCmsInfoEntries) {
                // Entry 0 is flagged before the adapter gets the list so it renders highlighted,
                // and the adapter's selection is set back to 0 to match. A null or empty result
                // shows nothing and starts no playback.
                if (contentCmsInfoEntries != null && contentCmsInfoEntries.size() > 0) {
                    contentCmsInfoEntries.get(0).setSelected(true);
                    liveChannelAdapter.oldSelected = 0;
                    liveChannelAdapter.update(contentCmsInfoEntries, b);
                    startPlay(0);
                }
            }

            @Override
            public void onFail(ApiException e) {
                // Failures are only printed; the list stays as it was and nothing plays.
                e.printStackTrace();
            }
        });
    }

    /**
     * Reads the entry from the adapter's current data, so pos must be a valid index into the list
     * last passed to update.
     */
    private void startPlay(int pos) {
        if (onItemStartPlayListener != null) {
            onItemStartPlayListener.onItemStartPlay(liveChannelAdapter.getData().get(pos));
        }
    }

    public static class LiveChannelAdapter extends BaseAdapter<ContentCmsInfoEntry> {

        /**
         * Index of the highlighted row; the outer fragment resets it to 0 when a new list arrives.
         */
        private int oldSelected = 0;

        /**
         * Clears the old flag before setting the new one, so tapping the already selected row
         * leaves it selected; e.g. moving from 2 to 5 clears row 2, sets row 5, redraws both and
         * stores 5.
         */
        public void setSelected(int pos) {
            list.get(oldSelected).setSelected(false);
            list.get(pos).setSelected(true);
            notifyItemChanged(pos);
            notifyItemChanged(oldSelected);
            oldSelected = pos;
        }

        @Override
        public BaseHolder<ContentCmsInfoEntry> createHolder(ViewGroup parent, int viewType) {
            return new ChannelHolder(R.layout.item_live_channel, parent, viewType);
        }
    }

    /**
     * Binds one entry to an item_live_channel row: a round thumbnail and a title.
     */
    public static class ChannelHolder extends BaseHolder<ContentCmsInfoEntry> {

        private TextView textTitle;

        private CircleImageView imageThumb;

        public ChannelHolder(View root, int type) {
            super(root, type);
            initView();
        }

        public ChannelHolder(int id, ViewGroup parent, int type) {
            super(id, parent, type);
            initView();
        }

        private void initView() {
            imageThumb = (CircleImageView) getView(R.id.image_thumbnail);
            textTitle = (TextView) getView(R.id.text_title);
        }

        @Override
        public void setData(ContentCmsInfoEntry data) {
            super.setData(data);

            // Loads only the first thumbnail URL; with no URLs an empty string is passed to Glide.
            Glide.with(itemView.getContext()).load(getThumb(data.getThumbnail_urls())).into(imageThumb);
            textTitle.setText(data.getTitle());
            // Selected entries get a red title, all others grey.
            textTitle.setTextColor(Color.parseColor(data.isSelected() ? "#F44B4B" : "#8A8A8A"));
        }

        private String getThumb(List<String> list) {
            if (list != null && list.size() > 0) {
                return list.get(0);
            } else {
                return "";
            }
        }
    }

    /**
     * Implemented by LiveChannelPagerFragment to start the chosen channel.
     */
    public interface OnItemStartPlayListener {

        void onItemStartPlay(ContentCmsInfoEntry entry);
    }

}
