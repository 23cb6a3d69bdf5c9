/*
 * Hosts a header and a tabbed pager whose first page is always a LiveChannelFragment for this
 * column, with subclasses supplying the header, any further pages and the actual start and pause
 * of playback. The channel list reports each entry to play through onItemStartPlay, which
 * remembers it and starts it only while this fragment is marked visible. Visibility changes
 * through setUserVisibleHint restart the remembered channel after a short delay or pause it. A
 * main-thread handler holds the delayed start so it can be cancelled when hidden again or when the
 * view is destroyed.
 */
package com.norrenia.lscms.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norrenia.lscms.app.R;
import com.norrenia.lscms.app.adapter.MyFragmentPagerAdapter;
import com.norrenia.lscms.app.model.ContentCmsInfoEntry;

import java.util.ArrayList;

/**
 * Function: 直播混合页
 */
public abstract class LiveChannelPagerFragment extends Fragment implements LiveChannelFragment.OnItemStartPlayListener {

    /**
     * Argument key for the column id read in onCreate and passed on to the channel list.
     */
    public static final String LIVE_CHANNEL_ID = "Live_channel_id";

    private TabLayout tab;

    private ViewPager pager;

    /**
     * Page fragments and their tab titles, kept in matching order; as fields they outlive a
     * recreated view.
     */
    protected ArrayList<Fragment> fragments;

    protected ArrayList<String> titles;

    private FrameLayout frameHeader;

    private LiveChannelFragment liveChannelFragment;

    protected long columnId = 0;

    /**
     * Last channel reported by the list; null until the first report.
     */
    private ContentCmsInfoEntry playingChannel;

    private Handler handler = new Handler(Looper.getMainLooper());
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            columnId = getArguments().getLong(LIVE_CHANNEL_ID);
        }
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_pager_live_channel, container, false);
        frameHeader = (FrameLayout) root.findViewById(R.id.frame_header);
        // Subclasses fill the header container before the tab strip and pager are looked up.
        initHeader(inflater, frameHeader);
        tab = (TabLayout) root.findViewById(R.id.tab_text);
        pager = (ViewPager) root.findViewById(R.id.pager_frag);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Pages are built only once; when the view is recreated, the existing pages and listener
        // wiring are reused.
        if (fragments == null || titles == null) {
            fragments = new ArrayList<>();
            titles = new ArrayList<>();
            fragments.add(liveChannelFragment = LiveChannelFragment.newInstance(columnId));
            liveChannelFragment.setOnItemStartPlayListener(this);
            titles.add("频道");
            // Subclass pages are appended after the channel page, so the channel list is always
            // page 0.
            initFragments(fragments, titles);
        }
        // With only the channel page the tab strip is hidden.
        if (fragments.size() < 2) {
            tab.setVisibility(View.GONE);
        }
        pager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragments, titles));
        tab.setupWithViewPager(pager);
        pager.setCurrentItem(0);
        // Keeps up to two pages on each side of the current one alive, so switching tabs does not
        // recreate them.
        pager.setOffscreenPageLimit(2);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any pending delayed start so it cannot run after the view is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns -1 while no channel has been reported.
     */
    public long getChannelId(){
        if (playingChannel != null) {
            return playingChannel.getId();
        }else{
            return -1;
        }
    }

    @Override
    public void onItemStartPlay(ContentCmsInfoEntry entry) {
        this.playingChannel = entry;
        if(visibleToUser){
            startPlay(playingChannel);
        }
    }
    /**
     * Starts true, so a channel reported before any visibility hint plays at once.
     */
    private boolean visibleToUser = true;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
        if(playingChannel != null){
            if(isVisibleToUser){
                // Restarts the remembered channel 200 ms after becoming visible, on the main
                // thread, unless hidden again or destroyed before then.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startPlay(playingChannel);
                    }
                },200);
            }else{
                // Cancels a pending restart before pausing, so showing and then quickly hiding
                // does not start playback.
                handler.removeCallbacksAndMessages(null);
                pausePlay(playingChannel);
            }
        }
    }



    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Passes the new hidden state to the current page's fragment as its visibility hint; e.g.
        // hiding this fragment while page 0 shows sets the channel list's hint to false.
        if(fragments.size() > 0){
            Fragment f = fragments.get(pager.getCurrentItem());
            f.setUserVisibleHint(!hidden);
        }
    }

    protected abstract void initHeader(LayoutInflater inflater, FrameLayout header);

    protected abstract void initFragments(ArrayList<Fragment> fragments, ArrayList<String> titles);

    protected abstract void startPlay(ContentCmsInfoEntry entry);

    protected abstract void pausePlay(ContentCmsInfoEntry entry);
}
