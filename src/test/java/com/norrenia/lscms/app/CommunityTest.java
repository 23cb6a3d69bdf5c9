/*
 * Drives CommunityColumnDataManager.goCommunityListByIdOrmachine against the stub server's sample
 * data. A known machine code opens a list screen titled with the column's name that shows its
 * posts' titles. An unknown code toasts a message containing 404, a column without an id toasts a
 * fixed failure text, and neither starts a screen.
 */
package com.norrenia.lscms.app;

import android.app.Activity;

import com.norrenia.lscms.app.act.MainActivity;
import com.norrenia.lscms.app.business.CommunityColumnDataManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommunityTest extends Host {

    @Test
    public void machineCodeOpensTheColumnsPostsUnderItsName() throws Exception {
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        CommunityColumnDataManager.goCommunityListByIdOrmachine(launcher, "LS-HD");
        // The column is looked up over HTTP first, so the start request appears only after the
        // looper has run. 100 steps of 50 ms allow up to 5 s.
        waitFor(100, () -> shadowOf(launcher).peekNextStartedActivity() != null);
        Activity list = next(launcher).get();
        assertEquals("市民互动", list.getTitle());
        // The posts come from a second request made by the new screen, so this waits again before
        // checking both titles.
        assertTrue(waitFor(100, () -> texts(list).contains("小区路灯坏了") && texts(list).contains("公交站台建议")));
    }

    @Test
    public void unknownCodeOrColumnWithoutIdToastsAndOpensNothing() throws Exception {
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the launcher finish showing its columns before the calls under test.
        waitFor(100, () -> texts(launcher).contains("广播"));
        CommunityColumnDataManager.goCommunityListByIdOrmachine(launcher, "NOPE");
        assertTrue(waitFor(100, () -> ShadowToast.getLatestToast() != null));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("404"));
        // Clears the first toast so that the next wait sees only the toast from the second code.
        ShadowToast.reset();
        CommunityColumnDataManager.goCommunityListByIdOrmachine(launcher, "LS-ZERO");
        assertTrue(waitFor(100, () -> ShadowToast.getLatestToast() != null));
        assertEquals("获取栏目信息失败.", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity pops the oldest start request, so null proves that neither call
        // started anything.
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }
}
