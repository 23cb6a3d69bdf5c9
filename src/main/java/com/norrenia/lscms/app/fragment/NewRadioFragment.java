/*
 * Plays a live radio stream in the header of a LiveChannelPagerFragment page and keeps the
 * header's controls in step with a RadioManager. startPlay and pausePlay override the parent's
 * hooks. startPlay starts the stream, fills the title, summary, thumbnail and blurred background,
 * and marks playback as started. RadioManager reports back through getTotalDuration,
 * getCurrentDuration and onStateChanged, which drive the seek bar, the time labels and the play
 * button. The manager is paused in onPause, stopped in onDestroyView and released in onDestroy.
 */
package com.norrenia.lscms.app.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.norrenia.core.common.Util.ToastUtils;
import com.norrenia.core.common.Util.Util;
import com.norrenia.lscms.app.R;
import com.norrenia.lscms.app.business.NewsDatailHelper;
import com.norrenia.lscms.app.business.RadioManager;
import com.norrenia.lscms.app.model.ContentCmsInfoEntry;
import com.norrenia.thirdloginandshare.share.ShareContent;
import com.fivehundredpx.android.blur.BlurringView;

import java.util.ArrayList;

public class NewRadioFragment extends LiveChannelPagerFragment implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, RadioManager.OnRadioEventListener {
    /**
     * Bound to the main looper, so the delayed blur redraws run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private ImageView mImgTopBackground, mCircleImage;
    private TextView radioPlayTime, radioPlayTotal, mHZView, summaryText;
    /**
     * Drives both the play/pause icon and the restart in onResume. onPause pauses the manager
     * without clearing it, so a fragment that was playing starts again when it resumes.
     */
    private boolean isStartPlaying;
    private ImageView mStartBtn;
    private View topShareBtn;
    private BlurringView mBlurringView;
    private SeekBar mProgress;
    private RadioManager radioManager;
    private ContentCmsInfoEntry playingInfo;
    /**
     * Treated as milliseconds by generateTime. Zero means unknown: seeking is skipped and the seek
     * bar is disabled.
     */
    private long duration;
    private boolean mDragging;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This fragment is passed in as the listener for duration, position and state events.
        radioManager = new RadioManager(this);
    }

    public static NewRadioFragment newInstance(long channelId) {
        Bundle args = new Bundle();
        args.putLong(LIVE_CHANNEL_ID, channelId);
        NewRadioFragment fragment = new NewRadioFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void startPlay(ContentCmsInfoEntry info) {
        // Kept so the share button has something to share.
        playingInfo = info;
        radioManager.start(info.getUrl());
        setHeaderData(info);
        isStartPlaying = true;
        updatePausePlay();
    }

    private void setHeaderData(ContentCmsInfoEntry info) {
        mHZView.setText(info.getTitle());
        summaryText.setText(info.getSummary());
        Util.LoadThumbImage(mCircleImage, info.getThumb(), null);
        buildBlurring(info.getThumb());
    }

    /**
     * An empty URL skips the load and leaves the previous background in place. After a load or a
     * failure, the blur overlay is told to redraw 100 ms later, so it blurs the new background.
     */
    private void buildBlurring(String imgUrl) {
        if (!TextUtils.isEmpty(imgUrl)) {
            Glide.with(getActivity())
                    .load(imgUrl)
                    .error(R.drawable.icon_defalut_no_login_logo)
                    .into(new GlideDrawableImageViewTarget(mImgTopBackground) {
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mBlurringView.invalidate();
                                }
                            }, 100);
                        }

                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                            super.onResourceReady(resource, animation);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mBlurringView.invalidate();
                                }
                            }, 100);
                        }
                    });
        }
    }

    @Override
    protected void pausePlay(ContentCmsInfoEntry info) {
        radioManager.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts only when the page is the visible one and playback had been started before.
        if (getUserVisibleHint() && isStartPlaying) {
            radioManager.restart();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        radioManager.pause();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        radioManager.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        radioManager.release();
    }

    @Override
    protected void initFragments(ArrayList<Fragment> fragments, ArrayList<String> titles) {

    }

    @Override
    protected void initHeader(LayoutInflater inflater, FrameLayout header) {
        // Attached straight to the parent's header frame before its views are looked up.
        View topView = inflater.inflate(R.layout.header_radio_live, header, true);
        initView(topView);
    }

    private void initView(View topView) {
        mImgTopBackground = (ImageView) topView.findViewById(R.id.top_bangrond_view);
        mBlurringView = (BlurringView) topView.findViewById(R.id.room_home_filter);
        mBlurringView.setBlurredView(mImgTopBackground);
        topShareBtn = topView.findViewById(R.id.radio_top_share_btn);
        radioPlayTime = (TextView) topView.findViewById(R.id.radio_play_tiem_txt);
        radioPlayTotal = (TextView) topView.findViewById(R.id.radio_play_total_txt);
        mCircleImage = (ImageView) topView.findViewById(R.id.fm_ciru_lay);
        mStartBtn = (ImageView) topView.findViewById(R.id.radio_plays_btn);
        mHZView = (TextView) topView.findViewById(R.id.HZ_TextView);
        summaryText = (TextView) topView.findViewById(R.id.HZ_describr_Text);
        mProgress = (SeekBar) topView.findViewById(R.id.radio_seek_bar);
        // A maximum of 100 makes the progress a percentage of duration.
        mProgress.setMax(100);
        topShareBtn.setOnClickListener(this);
        mStartBtn.setOnClickListener(this);
        mProgress.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // The manager is paused or restarted first, then the flag flips and the icon follows it.
        if (v == mStartBtn) {
            if (isStartPlaying) {
                radioManager.pause();
            } else {
                radioManager.restart();
            }
            isStartPlaying = !isStartPlaying;
            updatePausePlay();
        } else if (v == topShareBtn) {
            // Does nothing until startPlay has set playingInfo.
            if(playingInfo != null) {
                ShareContent shareContent = new ShareContent();
                shareContent.title = playingInfo.getTitle();
                shareContent.disc = playingInfo.getSummary();
                shareContent.url = playingInfo.getLiveShareurl();
                shareContent.thumb = playingInfo.getThumb();
                new NewsDatailHelper(getActivity()).shareliveUrlWnd(v.getRootView(), shareContent);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Also fires for the setProgress calls from getCurrentDuration. Example: with a duration
        // of 200000 ms and progress 25, the label shows 50000 ms as "00:50".
        radioPlayTime.setText(generateTime((long) (duration * progress * 1.0f / 100)));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mDragging = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mDragging = false;
        if (duration > 0) {
            // Example: with a duration of 120000 ms and progress 50, it seeks to 60000 ms. With
            // zero duration no seek happens, but the icon is still refreshed.
            long newposition = (long) (duration * seekBar.getProgress() * 1.0f / 100);
            seekChannel(newposition);
        }
        updatePausePlay();
    }

    private void seekChannel(long newposition) {
        radioManager.seekTo(newposition);
    }

    /**
     * Example: 3723000 ms is 3723 s and gives "01:02:03", while 83000 ms has no hours and gives
     * "01:23".
     */
    private String generateTime(long position) {
        int totalSeconds = (int) (position / 1000);

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes,
                seconds) : String.format("%02d:%02d", minutes, seconds);
    }

    private void updatePausePlay() {
        // Guards the drawable change once the fragment has no activity.
        if (getActivity() == null) {
            return;
        }
        if (isStartPlaying) {
            mStartBtn.setImageResource(R.drawable.radio_pause);
        } else {
            mStartBtn.setImageResource(R.drawable.radio_play);
        }
    }

    private void progressEnable(boolean enable) {
        mProgress.setEnabled(enable);
    }

    @Override
    public void getTotalDuration(long duration) {
        this.duration = duration;
        if (radioPlayTotal != null) {
            // Zero shows "--:--" and disables the seek bar, since no position can be derived from
            // it.
            radioPlayTotal.setText(duration == 0 ? "--:--" : generateTime(duration));
        }
        progressEnable(duration != 0);
    }

    @Override
    public void getCurrentDuration(long position) {
        // The bar follows playback, except while the user drags it.
        if (!mDragging && duration > 0) {
            // Integer arithmetic: a position of 30000 ms in 120000 ms gives 25.
            mProgress.setProgress((int) (position * 100 / duration));
        }
        if (radioPlayTime != null) {
            // Overwrites the label that onProgressChanged has just set from the rounded percentage
            // with the exact position.
            radioPlayTime.setText(position == 0 ? "--:--" : generateTime(position));
        }
    }

    @Override
    public void onStateChanged(int state) {
        // Both failure and end clear the flag, so the next tap restarts playback instead of
        // pausing it.
        if (state == RadioManager.STATE_FAILED) {
            ToastUtils.toastMsgFunction(getActivity(), "广播播放失败，请重试.");
        }
        if (state == RadioManager.STATE_FAILED || state == RadioManager.STATE_ENDED) {
            isStartPlaying = false;
            updatePausePlay();
        }
    }
}
