/*
 * Covers the radio screen and its helpers. The first channel plays on open, tapping a row switches
 * channel and highlight, the seek bar follows playback, the play button and activity lifecycle
 * pause and resume, and sharing goes through a chooser. RadioManager reports duration, end and
 * failure from ShadowMediaPlayer media infos, and LiveChannelDataManager answers from its cache
 * once the server is gone.
 */
package com.norrenia.lscms.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.lscms.app.business.LiveChannelDataManager;
import com.norrenia.lscms.app.business.RadioManager;
import com.norrenia.lscms.app.model.ContentCmsEntry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RadioTest extends Host {

    /**
     * The most recently created MediaPlayer, so every check looks at whichever player is current.
     */
    private MediaPlayer player;

    @Test
    public void firstChannelPlaysTapSwitchesPauseResumesAndShares() throws Exception {
        // Registered before the screen opens so that the first channel's player is captured, and
        // every later creation replaces it.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
        ActivityController<? extends Activity> controller = open("广播");
        Activity radio = controller.get();
        // "01:00:00" is Host's one-hour duration, shown once the player has prepared.
        assertTrue(waitFor(100, () -> texts(radio).contains("交通广播 AM738") && texts(radio).contains("01:00:00")));
        // The header shows the playing channel's title and description, then the share text and a
        // pause image while playing.
        assertEquals(Arrays.asList("新闻广播 FM93.1", "全天候新闻资讯", "分享", "[radio_pause]"), texts(radio).subList(0, 4));
        assertEquals(State.STARTED, shadowOf(player).getState());
        // The playing row's title is drawn in #F44B4B and the other rows in #8A8A8A.
        assertEquals(Color.parseColor("#F44B4B"), rowColor(radio, 0));

        tap(radio, "音乐广播 FM97.5");
        // The header's first text changes to the tapped channel, and a newly created player must
        // be playing.
        assertTrue(waitFor(100, () -> texts(radio).get(0).equals("音乐广播 FM97.5") && player.isPlaying()));
        assertEquals(Color.parseColor("#F44B4B"), rowColor(radio, 1));
        assertEquals(Color.parseColor("#8A8A8A"), rowColor(radio, 0));
        // With 560 s of a 3600 s stream played, which is 15.6%, the bar reads 15. That matches a 0
        // to 100 scale whose value is truncated.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(560));
        assertEquals(15, ((SeekBar) radio.findViewById(R.id.radio_seek_bar)).getProgress());

        // Tapped by id entry name; the same button toggles between pause and play.
        tap(radio, "radio_plays_btn");
        assertEquals(State.PAUSED, shadowOf(player).getState());
        assertTrue(texts(radio).contains("[radio_play]"));
        tap(radio, "radio_plays_btn");
        assertEquals(State.STARTED, shadowOf(player).getState());
        // Activity pause and resume also pause and restart the stream.
        controller.pause();
        assertEquals(State.PAUSED, shadowOf(player).getState());
        controller.resume();
        assertEquals(State.STARTED, shadowOf(player).getState());

        tap(radio, "分享");
        // Sharing starts a chooser, and the real send intent is carried in its EXTRA_INTENT. The
        // text joins title, description and share link with newlines.
        Intent send = shadowOf(radio).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("音乐广播 FM97.5\n流行与经典\nhttp://127.0.0.1:18080/m/live/102", send.getStringExtra(Intent.EXTRA_TEXT));

        // Becoming hidden to the user, as a pager does when swiping away, pauses playback after
        // the posted work has run.
        fragment(radio).setUserVisibleHint(true);
        fragment(radio).setUserVisibleHint(false);
        waitFor(10, null);
        assertEquals(State.PAUSED, shadowOf(player).getState());
    }

    private static int rowColor(Activity radio, int row) {
        // The list is the first child of pager_frag. getChildAt(row) counts only laid-out rows, so
        // this works only for rows on screen.
        RecyclerView list = (RecyclerView) ((ViewGroup) radio.findViewById(R.id.pager_frag)).getChildAt(0);
        return ((TextView) list.getChildAt(row).findViewById(R.id.text_title)).getCurrentTextColor();
    }

    @Test
    public void radioManagerReportsDurationFailureAndEnd() throws Exception {
        // A 60 s source that raises an error 1 s after it starts playing.
        ShadowMediaPlayer.MediaInfo failing = new ShadowMediaPlayer.MediaInfo(60000, 0);
        failing.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        // "short" lasts 2 s, "failing" is the one above, and any other source has no media info.
        ShadowMediaPlayer.setMediaInfoProvider(source -> source.equals(DataSource.toDataSource("short"))
                ? new ShadowMediaPlayer.MediaInfo(2000, 0) : source.equals(DataSource.toDataSource("failing")) ? failing : null);
        List<String> events = new ArrayList<>();
        RadioManager manager = new RadioManager(new RadioManager.OnRadioEventListener() {
            @Override
            public void getTotalDuration(long duration) {
                events.add("total " + duration);
            }

            @Override
            public void getCurrentDuration(long position) {
            }

            @Override
            public void onStateChanged(int state) {
                events.add("state " + state);
            }
        });
        manager.start("short");
        waitFor(60, null);
        manager.start("failing");
        waitFor(30, null);
        manager.start("unknown");
        // Trace: "short" reports 2000 and, within 3 s, its end as state 4. "failing" reports
        // 60000, then its error as state 3 within 1.5 s. "unknown" reports state 3 at once, with
        // no wait. No other events occur.
        assertEquals(Arrays.asList("total 2000", "state 4", "total 60000", "state 3", "state 3"), events);
    }

    @Test
    public void cacheAnswersWhenTheServerIsGone() throws Exception {
        List<String> answers = new ArrayList<>();
        DataRequest.DataCallback<ArrayList<ContentCmsEntry>> callback = new DataRequest.DataCallback<ArrayList<ContentCmsEntry>>() {
            @Override
            public void onSuccess(boolean fromCache, ArrayList<ContentCmsEntry> data) {
                // Records whether the data came from the cache, together with the first title.
                answers.add(fromCache + " " + data.get(0).getTitle());
            }

            @Override
            public void onFail(ApiException e) {
                answers.add("failed");
            }
        };
        DataRequest.HttpParams params = new DataRequest.HttpParamsBuilder().setUrl(
                App.getInstance().getmSession().getContentcmsServerUrl() + "/public/columns/1/contents?page=1&size=20").build();
        // The second constructor argument keys the cache, so the manager built with "2" below has
        // nothing cached.
        LiveChannelDataManager manager = new LiveChannelDataManager(RuntimeEnvironment.getApplication(), "1", "test");
        // The first answer comes from the server, so fromCache is false.
        manager.getData(params, false).setCallback(callback);
        waitFor(100, () -> answers.size() == 1);
        // With the server stopped, the same manager answers from its cache, so fromCache is true.
        server.stop();
        manager.getData(params, false).setCallback(callback);
        waitFor(100, () -> answers.size() == 2);
        // The same URL under another cache key has no saved answer and no server, so it fails.
        new LiveChannelDataManager(RuntimeEnvironment.getApplication(), "2", "test").getData(params, false).setCallback(callback);
        waitFor(100, () -> answers.size() == 3);
        assertEquals(Arrays.asList("false 新闻广播 FM93.1", "true 新闻广播 FM93.1", "failed"), answers);
    }
}
