/*
 * Interactive driver run as a JUnit test, without assertions. It keeps a stack of activity
 * controllers whose top is the current screen. After each tap it waits briefly for a start
 * request, prints a chooser's share text instead of opening it, and pushes any screen of the app's
 * own while pausing the one below. "back" pops and tears down the top screen and resumes the one
 * under it.
 */
package com.norrenia.lscms.app;

import android.app.Activity;
import android.content.Intent;

import com.norrenia.lscms.app.act.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayDeque;
import java.util.Deque;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app here (README): the stub server on the sample data, then the launcher under
 * Robolectric, printing what the screen shows. -Dtaps="a,b,back" taps the views showing those
 * texts or with those ids in turn ("back" leaves the screen), printing the screen after each.
 */
public class Start extends Host {

    @Test
    public void start() throws Exception {
        // The launcher stays at the bottom, since "back" never pops the last screen.
        Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
        screens.push(Robolectric.buildActivity(MainActivity.class).setup());
        show(screens.peek().get());
        for (String text : System.getProperty("taps", "").split(",")) {
            // Empty entries are skipped, so an unset property or "a,,b" adds no tap.
            if (text.isEmpty()) {
                continue;
            }
            System.out.println("== tap " + text);
            // On the launcher alone, "back" falls through to tapping a view that shows "back".
            if (text.equals("back") && screens.size() > 1) {
                // Runs the full teardown before the screen below resumes, as when returning in
                // Android.
                screens.pop().pause().stop().destroy();
                screens.peek().resume();
            } else if (!tap(screens.peek().get(), text)) {
                System.out.println("(nothing shows " + text + ")");
            }
            Activity top = screens.peek().get();
            // Waits up to 1 s of looper time and stops early once a start request is recorded.
            waitFor(20, () -> shadowOf(top).peekNextStartedActivity() != null);
            Intent intent = shadowOf(top).peekNextStartedActivity();
            // The chooser is consumed here so that next never sees it, and its inner intent's text
            // is printed.
            if (intent != null && Intent.ACTION_CHOOSER.equals(intent.getAction())) {
                intent = shadowOf(top).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
                System.out.println("share sheet: " + intent.getStringExtra(Intent.EXTRA_TEXT));
            }
            ActivityController<? extends Activity> next = next(top);
            // The covered screen is paused but not stopped.
            if (next != null) {
                screens.peek().pause();
                screens.push(next);
            }
            show(screens.peek().get());
        }
    }

    private static void show(Activity activity) throws Exception {
        // Gives pending requests 1 s to settle before the screen is printed.
        waitFor(20, null);
        System.out.println("-- " + activity.getTitle() + " --");
        for (String text : texts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
        // Each toast is printed once and then cleared, so later screens do not repeat it.
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }
}
