/*
 * Checks that the launcher lists the top columns from the sample data and that tapping one opens
 * DzTopBarActivity with the fragment that column calls for and its arguments. It also checks that
 * the level page's WebView loads the mobile web URL with the saved token appended.
 */
package com.norrenia.lscms.app;

import android.app.Activity;
import android.webkit.WebView;

import com.norrenia.core.common.Util.SPUtils;
import com.norrenia.lscms.app.act.MainActivity;
import com.norrenia.lscms.app.fragment.NewChangeJuZhenFragment;
import com.norrenia.lscms.app.fragment.NewRadioFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LauncherTest extends Host {

    @Test
    public void listsTopColumnsAndTapOpensTheScreenOfTheKey() throws Exception {
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The columns arrive over HTTP, so this waits until all four are shown.
        assertTrue(waitFor(100, () -> texts(launcher).containsAll(Arrays.asList("广播", "矩阵", "互动", "我的等级"))));

        Activity juzhen = open("矩阵").get();
        assertEquals("矩阵", juzhen.getTitle());
        assertTrue(fragment(juzhen) instanceof NewChangeJuZhenFragment);
        // The sample data gives this column a slider id of 20, and the fragment receives it as
        // "slideId".
        assertEquals(20, fragment(juzhen).getArguments().getLong("slideId"));
        assertTrue(fragment(open("广播").get()) instanceof NewRadioFragment);
    }

    @Test
    public void levelPageLoadsUserLevelWithTheToken() throws Exception {
        // The token saved here is what the level page's URL must end with, through
        // getWebUrlParams.
        SPUtils.put("token", "t0k");
        Activity level = open("我的等级").get();
        // The fragment's view is the WebView itself, so its last loaded URL is the page address.
        assertEquals(level.getString(R.string.mobile_web_url) + "/user/level?token=t0k",
                shadowOf((WebView) fragment(level).getView()).getLastLoadedUrl());
    }
}
