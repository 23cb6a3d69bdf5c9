/*
 * Exercises the "矩阵" screen, NewChangeJuZhenFragment inside DzTopBarActivity. Subscriptions are
 * saved under the SPUtils key "dingyue" as comma-separated column ids. The screen shows a strip of
 * child columns, a find-more icon, and one section per subscribed column with its newest content.
 * The tests cover whole-id matching and order, opening a column's news, growing the strip,
 * subscribing from the list with a toggle, and an unknown column id.
 */
package com.norrenia.lscms.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.norrenia.core.common.Util.SPUtils;
import com.norrenia.lscms.app.act.DzTopBarActivity;
import com.norrenia.lscms.app.business.ColumnBasicListManager;
import com.norrenia.lscms.app.fragment.NewChangeJuZhenFragment;
import com.norrenia.lscms.app.model.ColumnCmsEntry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JuZhenTest extends Host {

    @Test
    public void subscribedColumnsShowNewestFirstByWholeIdAndOpenTheirNews() throws Exception {
        // Two ids saved before launch. Following the test's name, they must match whole ids, so
        // the strip column that is not subscribed must have no section.
        SPUtils.put("dingyue", "22,212");
        Activity juzhen = open("矩阵").get();
        // Section content comes from further requests, so the check waits for one of its titles.
        assertTrue(waitFor(100, () -> texts(juzhen).contains("市运会闭幕")));
        List<String> texts = texts(juzhen);
        // The strip's three columns and the find-more icon come first, then the sections, with
        // "体育" before "文化旅游", which is newest first. Index 6 is not asserted.
        assertEquals(Arrays.asList("城市新闻", "文化旅游", "体育", "[icon_find_more]", "体育", "市运会闭幕"), texts.subList(0, 6));
        assertEquals(Arrays.asList("文化旅游", "冬季旅游线路发布"), texts.subList(7, 9));
        assertFalse(texts.contains("地铁三号线今日开通"));

        tap(juzhen, "城市新闻");
        Activity news = next(juzhen).get();
        // Tapping a strip column opens a news screen that loads that column's contents.
        assertTrue(waitFor(100, () -> texts(news).containsAll(Arrays.asList("地铁三号线今日开通", "老城区改造启动"))));

        Fragment page = fragment(juzhen);
        // getDlist returns the list held by the ColumnBasicListManager singleton, so adding 16
        // copies in place changes what the fragment will read.
        List<ColumnCmsEntry> dlist = ColumnBasicListManager.getInstance().findEntryById(page.getArguments().getLong("id")).getDlist();
        dlist.addAll(Collections.nCopies(16, dlist.get(0)));
        // Detach followed by attach, each with commitNow, tears down and rebuilds the fragment's
        // view at once, so the adapter is rebuilt from the grown list. It then reports 18 items.
        page.getFragmentManager().beginTransaction().detach(page).commitNow();
        page.getFragmentManager().beginTransaction().attach(page).commitNow();
        assertEquals(18, ((RecyclerView) juzhen.findViewById(R.id.juzheng_horizontal_rc)).getAdapter().getItemCount());
    }

    @Test
    public void subscribingInTheListShowsOnReturnAndNoneShowsTheEmptyView() throws Exception {
        ActivityController<? extends Activity> juzhen = open("矩阵");
        // No "dingyue" value has been saved in this test, so the empty-state text shows.
        assertTrue(texts(juzhen.get()).contains("还没有订阅的栏目"));
        // The find-more button is tapped by its id's entry name.
        tap(juzhen.get(), "juzheng_findmore");
        Activity list = next(juzhen.get()).get();
        tap(list, "文化旅游");
        tap(list, "体育");
        // The second tap on the same column removes it again, leaving only the id saved for
        // "文化旅游".
        tap(list, "体育");
        assertEquals("22", SPUtils.get("dingyue", ""));
        // Pausing and resuming makes the screen re-read the saved ids, so the new subscription
        // appears without reopening.
        juzhen.pause().resume();
        assertTrue(waitFor(100, () -> texts(juzhen.get()).contains("冬季旅游线路发布")));
        // Both the empty text and the unsubscribed column's content must be gone.
        assertFalse(texts(juzhen.get()).contains("还没有订阅的栏目") || texts(juzhen.get()).contains("市运会闭幕"));
    }

    @Test
    public void unknownColumnOpensWithAnEmptyStrip() throws Exception {
        // 999 is an id absent from the sample data. The fragment's arguments are copied into the
        // intent's extras.
        Intent intent = new Intent().putExtras(NewChangeJuZhenFragment.newInstance(999, "juzhen", 0, 0).getArguments());
        // A start from the application context needs FLAG_ACTIVITY_NEW_TASK under Android's rules.
        DzTopBarActivity.start(RuntimeEnvironment.getApplication(), NewChangeJuZhenFragment.class.getName(),
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // The request is recorded on the application's shadow, and the activity is built from it
        // by hand.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity juzhen = Robolectric.buildActivity(DzTopBarActivity.class, started).setup().get();
        // With no child columns the strip is empty, so the find-more icon comes first and the
        // empty text follows.
        assertEquals(Arrays.asList("[icon_find_more]", "还没有订阅的栏目"), texts(juzhen).subList(0, 2));
    }
}
